/*
 * Runs the picture pick flow from a web page: the page's selectImgForJS call shows a menu, and the
 * album entry starts PictureSelectActivity for result with the page's limit. The picker reads the
 * device's photos through DeviceMedia, a test provider registered under the media authority that
 * serves three JPEGs written in setUp. Three photos are ticked against a limit of 2, and the
 * picker's result is fed back to the page. The container then uploads the pictures and loads a
 * showImage call on the web view that carries the uploaded addresses, which the test waits for.
 */
package garneRio.plugin_commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.support.bean.PhotoBean;
import com.support.util.ActivityContactSchoolIntentData;
import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_commonutils.picture.select.PictureSelectActivity;
import garneRio.plugin_webview.ContactSchoolActivity;
import garneRio.plugin_webview.WebContainerTest;
import garneRio.plugin_webview.WebTestLogin;
import garneRio.plugin_webview.WebViewJavascriptBridge.BridgeWebViewEx;
import schoolserver.SchoolServer;

/**
 * Pick pictures: a page asks for pictures, the picker lists the device's photos, takes up to the
 * page's limit and sends them back; the container uploads them and hands their addresses to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePickTest {
    private SchoolServer server;

    /** The device's photo store: the pictures the test puts on the device. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so that setUp can fill the list and the provider instance Robolectric creates
         * can read it.
         */
        static final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, projection, selection and sort, and returns every photo with ids
            // counting from 1 and its absolute path in the data column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < photos.size(); i++) c.addRow(new Object[]{i + 1, photos.get(i).getAbsolutePath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert returns null, and delete and update report 0 rows; only query serves data.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        WebTestLogin.login(server, "13900000161", "pass161");
        // Cleared first so that every test starts with exactly the three photos written below.
        DeviceMedia.photos.clear();
        for (int i = 0; i < 3; i++) {
            // Each photo is a 40x30 JPEG under the app's files directory; its parent folder is
            // made before the file is written.
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/photo" + i + ".jpg");
            f.getParentFile().mkdirs();
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            DeviceMedia.photos.add(f);
        }
        // Registered under the authority that MediaStore URIs use, so the picker's image queries
        // reach DeviceMedia; this is done after the files exist.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageGetsPickedPicturesUploaded() throws Exception {
        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
        data.url = "file:///android_asset/customer/introduction.html";
        data.title = "智能穿戴";
        DLIntent open = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
        open.putExtra("IntentData", data);
        ContactSchoolActivity page = Robolectric.buildActivity(ContactSchoolActivity.class, open).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) page.findViewById(garneRio.plugin_webview.R.id.base_webview);

        // the page asks for at most 2 pictures; the menu's "from the album" opens the picker
        WebContainerTest.callFromPage(webView, "selectImgForJS", "{\"resultCount\":2,\"targetType\":1,\"folder\":\"web\"}");
        // The request first shows a popup menu; the picker opens only from its album entry.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.cameramenu_pick_photo).performClick();
        // Started for result, so the picker's answer can be handed back to the page with
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PictureSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The page's resultCount of 2 arrives as maxCount.
        assertEquals(2, pick.intent.getIntExtra("maxCount", 0));

        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, pick.intent).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.picture_recyclerView);
        // Photos load asynchronously; the wait ends once there is one row for each of the three
        // photos.
        TestServer.await(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // All three are ticked so that the limit is put to the test.
            grid.getChildAt(i).findViewById(R.id.select_picture_checkbox).performClick();
        }
        picker.findViewById(R.id.select_confirm).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<PhotoBean> chosen = shadow.getResultIntent().getParcelableArrayListExtra("input_picture_select_extra");
        assertEquals(2, chosen.size());   // the third one is over the page's limit

        // back on the page: the pictures are uploaded and the page is given their addresses
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadow.getResultIntent());
        // The upload and the call back into the page run asynchronously, so the test waits for the
        // showImage URL.
        TestServer.await(() -> shadowOf(webView).getLastLoadedUrl().contains("showImage"));
        // Escaped slashes are undone so that the uploaded address can be matched as plain text.
        String shown = shadowOf(webView).getLastLoadedUrl().replace("\\/", "/");
        // The request's folder "web" appears in each uploaded file's address.
        assertTrue(shown, shown.contains(server.base() + "files/web"));
    }
}
