/*
 * Drives the scanner's decode handling in two ways: text handed straight to the host's
 * handleDecode, and camera frames pushed through the preview callback of a running
 * CaptureActivity. Every test gets a freshly started TestServer with one account logged in, and
 * the server is stopped again afterwards. decoded is the shared path for the first way: it passes
 * the text with task 0, waits until either a screen start or a toast appears, and returns the
 * queued start, which is null when only a toast came. The last test reaches the scanner from the
 * home screen instead and builds NV21 frames from bitmaps with frame.
 */
package garneRio.EduYunClient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;


import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.ui.user.HecenterActivity;
import garneRio.EduYunClient.ui.user.QrCodeActivity;
import garneRio.EduYunClient.ui.user.UserCenterActivity;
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
        // The scanner is built from a DLIntent naming its plugin package and class, so the tests
        // have a live scanner to hand to handleDecode.
        DLIntent scan = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.CaptureActivity");
        scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent decoded(String text) {
        HostImpl.getHostInterface(scanner).handleDecode(text, 0, scanner);
        // Handling may finish after handleDecode returns, so this waits for either outcome.
        // peekNextStartedActivity looks without consuming, which leaves the start for the next
        // line to take.
        TestServer.await(() -> shadowOf(scanner).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void aUsersCodeOpensTheUsersPage() {
        SchoolServer.User other = TestServer.account(server, "13800000085", "abc123");
        Intent page = decoded(QR_StrUtil.getPersionQrStr(scanner, other.uid));
        assertEquals(HecenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(other.uid, page.getLongExtra("uid", 0));
        // A usable code also closes the scanner.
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
        // No account has uid 999999 on the fresh server, so nothing is started and decoded returns
        // null; only the toast tells the user.
        assertEquals(null, decoded(QR_StrUtil.getPersionQrStr(scanner, 999999)));
        assertEquals("无此用户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDissolvedClassesOrGroupsCodeSaysSo() throws Exception {
        schoolserver.ClassesPart classes = server.part(schoolserver.ClassesPart.class);
        int room = classes.addClass(TestServer.account(server, "13800000085", "abc123").uid, "三年级2班", 0).id;
        // The class is created and then dropped from the server's rooms, which leaves an id that
        // was valid but now matches nothing.
        classes.rooms.remove(room);
        assertEquals(null, decoded(QR_StrUtil.getClassQrStr(scanner, room)));
        assertEquals("无此班级或该班级已解散!", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the next assertion reads the group message, not the class
        // message still held from before.
        ShadowToast.reset();
        assertEquals(null, decoded(QR_StrUtil.getGroupQrStr(scanner, room)));
        assertEquals("无此群组或该群组已解散!", ShadowToast.getTextOfLatestToast());
    }

    /** A camera frame (NV21, the luminance first) of the scanner's preview size showing picture in its middle. */
    private static byte[] frame(Bitmap picture, Camera camera) {
        // The frame is sized from the camera's own preview parameters, so its byte count matches
        // what the preview callback would deliver.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // at two fifths of the frame's height every card code reads (at three quarters one in 15 does not)
        Bitmap shown = Bitmap.createScaledBitmap(picture, h * 2 / 5, h * 2 / 5, false);
        // NV21 holds w*h luminance bytes followed by half as many interleaved chroma bytes. For a
        // 640x480 preview that is 307200 + 153600 = 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Shifts frame coordinates so the picture sits centred. With w 640, h 480 and a
                // 192-pixel picture the offsets are 224 and 144, so frame pixel (224,144) is
                // picture pixel (0,0).
                int px = x - (w - shown.getWidth()) / 2, py = y - (h - shown.getHeight()) / 2;
                boolean in = px >= 0 && px < shown.getWidth() && py >= 0 && py < shown.getHeight();
                // Pixels outside the picture become 0xff, which is white. Inside the picture, the
                // low byte of the ARGB colour is taken, which for a black and white code is 0 or
                // 255.
                nv21[y * w + x] = (byte) ((in ? shown.getPixel(px, py) : 0xffffffff) & 0xff);
            }
        }
        // Every chroma byte is 128, the neutral value, so the frame carries no colour.
        for (int i = w * h; i < nv21.length; i++) nv21[i] = (byte) 128;
        return nv21;
    }

    @Test
    public void myQrCardScannedWithTheScannerOpensMyPageAlsoAfterACodeItCannotUse() throws Exception {
        // Registers a camera with id 0 so the scanner finds one to open under Robolectric.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        HomeFragmentActivity home = Ui.home(server, "13800000084", "abc123");
        Ui.find(home.getWindow().getDecorView(), "我的").performClick();
        home.findViewById(R.id.image_qr).performClick();
        QrCodeActivity card = Ui.next(server, home, QrCodeActivity.class);
        // The bitmap the card screen actually shows is kept, so the scan later reads what the user
        // would point the camera at.
        Bitmap myCode = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code)).getDrawable()).getBitmap();

        Ui.find(home.getWindow().getDecorView(), "首页").performClick();
        home.findViewById(R.id.scan).performClick();
        CaptureActivity scan = Ui.next(server, home, CaptureActivity.class);
        SurfaceView preview = scan.findViewById(garneRio.plugin_commonutils.R.id.capture_preview);
        // Fires surfaceCreated on every callback the preview registered, as a real surface would
        // once created; the camera is read from the scanner only after this.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
        // The scanner keeps its camera in a private field, which is read by reflection so its
        // shadow can be handed frames.
        java.lang.reflect.Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan);

        // a code the app cannot use (a bare number is looked up as a device): its message, the page stays
        ShadowToast.reset();
        shadowOf(camera).invokePreviewCallback(frame(garneRio.plugin_commonutils.utils.QRCodeUtils.getQRCode("100001", 200, 200, null), camera));
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        // The scanner must stay open after a code it could not use.
        assertEquals(false, scan.isFinishing());
        // after the message the scanner reads the frames again (the camera keeps sending them): my card
        byte[] myFrame = frame(myCode, camera);
        // The same frame is pushed on every try because the scanner may drop frames while its
        // message is up. The wait ends once a screen start is queued.
        TestServer.await(() -> {
            shadowOf(camera).invokePreviewCallback(myFrame);
            return shadowOf(scan).peekNextStartedActivity() != null;
        });
        // The user's own code leads to UserCenterActivity, whereas another user's code leads to
        // HecenterActivity.
        assertEquals(UserCenterActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }
}
