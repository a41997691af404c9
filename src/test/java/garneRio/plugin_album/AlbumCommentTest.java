/*
 * Drives the photo detail screen against an in-process test server. openPhotoDetail seeds album 9
 * holding photo 90, opens the detail activity through a plugin intent and stores the seeded photo
 * in the photo field. Each test then acts on the UI and checks that same photo object on the
 * server. Tests must call openPhotoDetail before reading photo. settle runs after each step that
 * reaches the server, so the asserts that follow read its state after the request.
 */
package garneRio.plugin_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.support.db.dbdata.album.IntentData.IntentData_album_photoDetailActivity;
import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** Photo detail: a comment typed in the comment panel is at the server. */
@RunWith(RobolectricTestRunner.class)
public class AlbumCommentTest {
    private SchoolServer server;
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        // login returns the uid that owns the seeded album; the comment and like assertions
        // compare against this same uid.
        uid = MediaTestLogin.login(server, "13800000048", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void photoDetailCommentIsAtTheServer() {
        Album_activity_photoDetail detail = openPhotoDetail();
        // Read only after openPhotoDetail, because that call is what assigns the photo field.
        MediaPart.Photo p = photo;
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("接力赛"));

        detail.findViewById(R.id.album_photo_detail_comment_panel).performClick();
        // Clicking the panel shows a popup; its content view, reached through mCommentSendPanel,
        // holds the edit box and send button.
        android.view.View panel = detail.mCommentSendPanel.getContentView();
        ((EditText) panel.findViewById(R.id.comment_edittext)).setText("跑得真快");
        panel.findViewById(R.id.comment_send).performClick();
        TestServer.settle(server);
        // The seeded photo starts with no comments, so index 0 must be the one just sent.
        assertEquals("跑得真快", p.comments.get(0).optString("comment_context"));
        assertEquals(uid, p.comments.get(0).optLong("commnet_uid"));
    }

    @Test
    public void likeTappedOfflineCanBeTappedAgainOnceOnline() {
        Album_activity_photoDetail detail = openPhotoDetail();
        MediaPart.Photo p = photo;

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) detail.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The original network info is saved first so it can be restored; setting null makes the
        // screen see no connection.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        android.view.View like = detail.findViewById(R.id.album_photo_detail_item_like_panel);
        like.performClick();
        // With no connection the tap shows this toast instead of sending a like.
        assertEquals("网络异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // The like view must still be enabled after the failed tap, otherwise the second tap below
        // would do nothing.
        assertTrue(like.isEnabled());
        like.performClick();
        TestServer.settle(server);
        // likes holds user ids, so the logged-in uid shows the like reached the server.
        assertTrue(p.likes.contains(uid));
    }

    /**
     * Assigned by openPhotoDetail just before the activity is built.
     */
    private MediaPart.Photo photo;

    private Album_activity_photoDetail openPhotoDetail() {
        MediaPart.Album a = new MediaPart.Album();
        a.id = 9;
        a.name = "合唱";
        a.remark = "";
        a.owner = uid;
        a.createUid = uid;
        a.created = "2026-04-01 10:00:00";
        MediaPart.Photo p = new MediaPart.Photo();
        p.id = 90;
        p.albumId = a.id;
        p.uid = uid;
        p.url = "9/p.jpg";
        p.remark = "接力赛";
        p.created = "2026-04-01 10:05:00";
        // The stored path is "album/" plus the photo url, so the screen can fetch the photo's
        // image.
        server.putFile("album/9/p.jpg", new byte[]{1, 2, 3});
        a.photos.add(p);
        server.part(MediaPart.class).albums.put(a.id, a);

        IntentData_album_photoDetailActivity data = new IntentData_album_photoDetailActivity();
        // photoId must equal the seeded photo's id (90) for the screen to find it.
        data.photoId = 90;
        data.albumType = 0;
        data.targetUid = uid;
        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoDetail");
        intent.putExtra("IntentData", data);
        photo = p;
        Album_activity_photoDetail detail = Robolectric.buildActivity(Album_activity_photoDetail.class, intent).setup().get();
        // Lets the requests the screen makes while starting finish before the caller inspects it.
        TestServer.settle(server);
        return detail;
    }
}
