/*
 * Drives the picture viewer from a web page inside the web container, against a test server that
 * holds two small JPEGs. The page's showPicsDetail bridge call starts ImageDetailActivity when the
 * request is not editable. The viewer shows the position, loads the picture from the server, and
 * on a long press offers a save; the save writes a file, shows a toast, inserts a MediaStore row
 * and sends a media scan broadcast. With isEditable set, the same call instead shows a popup panel
 * with a pager and a delete entry. The custom ImageDecoder shadow lets the file decode that the
 * gallery insert performs run under Robolectric.
 */
package garneRio.plugin_commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.support.util.ActivityContactSchoolIntentData;
import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_commonutils.common.CommonBottomOperateDialog;
import garneRio.plugin_commonutils.picture.ImageDetailActivity;
import garneRio.plugin_webview.ContactSchoolActivity;
import garneRio.plugin_webview.WebContainerTest;
import garneRio.plugin_webview.WebTestLogin;
import garneRio.plugin_webview.WebViewJavascriptBridge.BridgeWebViewEx;
import schoolserver.SchoolServer;

/**
 * Image detail: a page shows its pictures in the viewer (position, the picture loaded from the
 * server); a long press offers save, which writes the picture to EduYun/savepicture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class ImageDetailTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        WebTestLogin.login(server, "13900000171", "pass171");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A blank ARGB bitmap compressed as JPEG at quality 90; the two sizes used, 60x40 and 40x60,
     * give distinct files.
     */
    static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Opens the web container on a bundled asset page, passing its data the way the host does, so
     * that the page's bridge can be called.
     */
    private static ContactSchoolActivity openPage() {
        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
        data.url = "file:///android_asset/customer/introduction.html";
        data.title = "智能穿戴";
        DLIntent open = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
        open.putExtra("IntentData", data);
        return Robolectric.buildActivity(ContactSchoolActivity.class, open).setup().get();
    }

    @Test
    public void pageOpensPicturesInTheViewerAndSavesOne() throws Exception {
        // putFile returns the address the page passes on to the viewer.
        String first = server.putFile("show/a.jpg", jpeg(60, 40));
        String second = server.putFile("show/b.jpg", jpeg(40, 60));
        ContactSchoolActivity page = openPage();
        BridgeWebViewEx webView = (BridgeWebViewEx) page.findViewById(garneRio.plugin_webview.R.id.base_webview);

        WebContainerTest.callFromPage(webView, "showPicsDetail",
                "{\"url\":[\"" + first + "\",\"" + second + "\"],\"index\":1}");
        // Index 1 selects the second picture; because the request is not editable, the viewer is
        // started as an activity.
        Intent show = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), show.getComponent().getClassName());

        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, show).setup().get();
        // The position label is 1-based: index 1 of 2 pictures reads "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.position_image)).getText().toString());
        ImageView photo = (ImageView) viewer.findViewById(R.id.photoView);
        assertNotNull(photo);
        // The picture is fetched from the server asynchronously, so the test polls until it has
        // been drawn.
        TestServer.await(() -> photo.getDrawable() != null);

        // Set before the long press, because the save writes under external storage and needs it
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The save entry is the menu's first view.
        TextView save = ((CommonBottomOperateDialog) menu).getView(0);
        assertEquals("保存图片", save.getText().toString());
        save.performClick();

        // Exactly one file is expected in the save folder, and it must decode as an image.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "EduYun/savepicture").listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
        // The toast carries the saved file's full path.
        assertEquals("图片已保存在：" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        // the picture is also handed to the gallery (MediaStore row) and the media scanner
        ShadowContentResolver resolver = shadowOf(viewer.getContentResolver());
        assertEquals(saved[0].getName(), resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        List<Intent> sent = shadowOf(viewer.getApplication()).getBroadcastIntents();
        // The media scan request is the last broadcast sent, so it is read from the end of the
        // list.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void editablePicturesOpenInThePanelLoadedFromTheServer() throws Exception {
        String first = server.putFile("show/c.jpg", jpeg(60, 40));
        String second = server.putFile("show/d.jpg", jpeg(40, 60));
        ContactSchoolActivity page = openPage();
        BridgeWebViewEx webView = (BridgeWebViewEx) page.findViewById(garneRio.plugin_webview.R.id.base_webview);

        WebContainerTest.callFromPage(webView, "showPicsDetail",
                "{\"url\":[\"" + first + "\",\"" + second + "\"],\"index\":1,\"isEditable\":true}");
        // Idling lets the container show the panel before the test looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        // Both the position label and the delete entry are looked up by their text inside the
        // panel.
        assertNotNull(WebContainerTest.findText(panel.getContentView(), "2/2"));
        assertNotNull(WebContainerTest.findText(panel.getContentView(), "删除"));
        // The pager is taken as the panel's first child, and its last child as the picture shown
        // at index 1.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) panel.getContentView()).getChildAt(0);
        ImageView shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
        // Idles the main looper on every poll so that work posted to it during the load can run
        // while the test waits.
        TestServer.await(() -> { shadowOf(android.os.Looper.getMainLooper()).idle(); return shown.getDrawable() != null; });
    }
}
