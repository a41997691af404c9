/*
 * Checks that the avatar's enlarge action on the me tab opens a full-screen viewer, which loads
 * the user's picture from the server and can save it. setUp uploads a small PNG to the server,
 * points the profile's img and img_thumbnail at its URL and logs in, so the client has a real
 * image to fetch. The test walks from the home activity through the avatar dialog into
 * PictureActivity, using the intents Robolectric records.
 */
package garneRio.EduYunClient.ui.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import schoolserver.SchoolServer;

/** The picture viewer: on the me tab, the avatar's "查看大图" opens the user's picture from the server. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.account(server, "13800000082", "abc123");
        // A 32 by 32 bitmap compressed as PNG at quality 100 gives real image bytes that the
        // client can decode.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.putFile("head82.png", png.toByteArray());
        // The full image and the thumbnail share one URL, so whichever one the client requests
        // finds the uploaded file.
        server.userByTel("13800000082").profile.put("img", url).put("img_thumbnail", url);
        TestServer.login(server, "13800000082", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string.
     * It returns null when nothing matches, so a caller that clicks the result fails with a
     * NullPointerException if the label is missing.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void theAvatarOpensFullScreen() {
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        // The me tab fills in from the server. Waiting for the default nickname ensures the
        // profile has arrived before the avatar is tapped.
        TestServer.await(() -> Screens.texts(home).contains("用户0082"));
        home.findViewById(R.id.head).performClick();
        // Tapping the avatar shows a dialog rather than starting an activity, so its option is
        // searched in the dialog window's decor view.
        Dialog d = ShadowDialog.getLatestDialog();
        withText(d.getWindow().getDecorView(), "查看大图").performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), i.getComponent().getClassName());
        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, i).setup().get();
        ImageView photo = viewer.findViewById(R.id.photoView);
        // Visibility is awaited first, because the photo view is checked only after the image has
        // loaded.
        TestServer.await(() -> photo.getVisibility() == View.VISIBLE);
        assertNotNull(photo.getDrawable());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.picture_save).getVisibility());
        viewer.findViewById(R.id.picture_save).performClick();
        // The toast text doubles as the failure message, so a wrong prefix shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存在："));
    }
}
