package garneRio.EduYunClient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.support.bean.DeviceInfo;
import com.support.impl.HostImpl;
import com.support.util.QR_StrUtil;
import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.user.HecenterActivity;
import garneRio.plugin_commonutils.CaptureActivity;
import schoolserver.SchoolServer;

/** A code read by the scanner (common scan, task 0) goes to the host's QrcodeHandleUitls: a user's code opens the user's page, a device's code its bind page. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private SchoolServer server;
    private CaptureActivity scanner;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.login(server, "13800000084", "abc123");
        DLIntent scan = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.CaptureActivity");
        scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent decoded(String text) {
        HostImpl.getHostInterface(scanner).handleDecode(text, 0, scanner);
        TestServer.await(() -> shadowOf(scanner).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void aUsersCodeOpensTheUsersPage() {
        SchoolServer.User other = TestServer.account(server, "13800000085", "abc123");
        Intent page = decoded(QR_StrUtil.getPersionQrStr(scanner, other.uid));
        assertEquals(HecenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(other.uid, page.getLongExtra("uid", 0));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aDevicesCodeOpensItsBindPage() {
        Intent bind = decoded("868888030000841");
        assertEquals("garneRio.plugin_device.device.bind.DeviceInfoActivity", bind.getComponent().getClassName());
        assertEquals("儿童手表(G网)", ((DeviceInfo) bind.getParcelableExtra("info")).product_name);
    }

    @Test
    public void anUnknownUsersCodeSaysSo() {
        assertEquals(null, decoded(QR_StrUtil.getPersionQrStr(scanner, 999999)));
        assertEquals("无此用户", ShadowToast.getTextOfLatestToast());
    }
}
