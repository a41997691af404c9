/*
 * Runs the class QR scan end to end against a test server: a signed-in account creates a class,
 * and frame() paints that class's QR text into a synthetic NV21 camera frame. The scanner activity
 * is opened with task 1, and its surface callbacks are fired by hand so it opens its camera. Its
 * private camera is read by reflection, and the frame goes in through the shadow preview callback
 * at the camera's preview size. The test then waits for the activity the scanner starts and checks
 * that it is the class card.
 */
package garneRio.plugin_commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.support.util.QR_StrUtil;
import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_commonutils.utils.QRCodeUtils;
import garneRio.plugin_webview.WebTestLogin;
import schoolserver.SchoolServer;

/**
 * QR scan: the scanner, opened from "join a class" (task 1), reads a class QR code from a camera
 * frame and the host routes it: the class's card opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private SchoolServer server;
    /**
     * Id of the account signed in by setUp; the class the test creates names it as creator.
     */
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        uid = WebTestLogin.login(server, "13900000181", "pass181");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A camera preview frame (NV21) of width x height showing the QR code of text. */
    static byte[] frame(String text, int width, int height) {
        // The code is drawn as a height x height square so that it spans the frame's full height;
        // the loops below copy it into the frame's luma plane.
        Bitmap qr = QRCodeUtils.getQRCode(text, height, height, null);
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane; for
        // example 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Centres the square horizontally; with width 640 and height 480 the offset is 80,
                // so x 80..559 maps to qx 0..479.
                int qx = x - (width - height) / 2;
                // Pixels outside the square are opaque white; c & 0xff keeps the low colour byte,
                // which for a black-and-white code serves as its luma.
                int c = qx >= 0 && qx < height ? qr.getPixel(qx, y) : 0xffffffff;
                nv21[y * width + x] = (byte) (c & 0xff);
            }
        }
        // 128 is neutral chroma, so the frame carries only grey levels.
        for (int i = width * height; i < nv21.length; i++) nv21[i] = (byte) 128;
        return nv21;
    }

    @Test
    public void scanningAClassCodeOpensTheClassCard() throws Exception {
        AtomicReference<TcpResult> created = new AtomicReference<>();
        // Creates the class through the TCP client; the result comes back through the callback, so
        // the test waits on the reference before reading it.
        new TcpClient(RuntimeEnvironment.getApplication(), 20, 1,
                "{\"creator\":" + uid + ",\"name\":\"四年级一班\",\"creator_name\":\"\",\"remark\":\"四年级一班\",\"addr\":\"\"}",
                (c, r) -> created.set(r)).start();
        TestServer.await(() -> created.get() != null);
        // The reply content is taken as the new class's id in text form, trimmed of whitespace.
        int classId = Integer.parseInt(created.get().getContent().trim());

        // as the class search page opens it
        DLIntent scan = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.CaptureActivity");
        scan.putExtra("task", 1);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capture_preview);
        // The fake surface holder does not call its callbacks itself; calling surfaceCreated here
        // is what makes the activity open its camera.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        // The camera is held in a private field, so it is read by reflection.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        assertNotNull(camera);
        // The frame is built at the camera's own preview size so that its byte length matches what
        // the preview callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(QR_StrUtil.getClassQrStr(scanner, classId), size.width, size.height));
        // Routing the scanned text can run asynchronously, so the test polls until some activity
        // has been started.
        TestServer.await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent card = shadowOf(scanner).getNextStartedActivity();
        // the creator is a member: the code opens the class card
        assertEquals("garneRio.plugin_class.ui.ClassSettingNoticeActivity", card.getComponent().getClassName());
    }
}
