/*
 * Exercises the album plugin's screens end to end against an in-process test server: the album
 * list, album creation, class choice, liking, uploading, reporting, unread messages and batch
 * delete. Each test seeds server state through MediaPart or ClassesPart, builds the activities
 * with Robolectric from the intents the app would send, and settles the server after steps that
 * reach it. Next screens are taken from the intent an activity started and built by hand.
 * Assertions read the seeded objects, which are the server's own, or the server's report and album
 * lists.
 */
package garneRio.plugin_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.ClassesPart;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** Albums: a user's album list, and creating an album from the empty list. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private SchoolServer server;
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The logged-in uid is the owner and target in every intent and seeded album below.
        uid = MediaTestLogin.login(server, "13800000041", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent the album screens build for a user's own albums (type 0, target = the user). */
    private Intent myAlbums() {
        IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
        data.albumType = 0;
        data.targetUid = uid;
        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_albumBrowse");
        intent.putExtra("IntentData", data);
        return intent;
    }

    @Test
    public void myAlbumListShowsTheAlbumsTheServerHolds() {
        MediaPart media = server.part(MediaPart.class);
        MediaPart.Album a = new MediaPart.Album();
        a.id = 7;
        a.name = "春游";
        a.remark = "";
        a.owner = uid;
        a.createUid = uid;
        a.visible = 2;
        a.created = "2026-04-01 10:00:00";
        media.albums.put(a.id, a);

        // myAlbums targets the logged-in user, so this is the "我的相册" view of album 7.
        Activity browse = Robolectric.buildActivity(Album_activity_albumBrowse.class, myAlbums()).setup().get();
        TestServer.settle(server);

        GridView grid = (GridView) browse.findViewById(R.id.gv_photoalbum);
        assertNotNull(grid.getAdapter());
        assertTrue(Screens.texts(browse).contains("我的相册"));
        boolean shown = false;
        // getView with no recycled view builds a fresh tile for each position, so its texts can be
        // read without laying out the grid.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View tile = grid.getAdapter().getView(i, null, grid);
            shown |= MediaTestLogin.texts(tile).contains("春游");
        }
        assertTrue(shown);
    }

    @Test
    public void createAlbumFromTheEmptyListThenItIsAtTheServer() {
        Activity browse = Robolectric.buildActivity(Album_activity_albumBrowse.class, myAlbums()).setup().get();
        TestServer.settle(server);
        // No album has been seeded in this test, so the list shows its empty-state text.
        assertTrue(Screens.texts(browse).contains("您还没有相册哟~"));

        browse.findViewById(R.id.add_album).performClick();
        Intent next = shadowOf(browse).getNextStartedActivity();
        assertEquals(Album_activity_new.class.getName(), next.getComponent().getClassName());

        Album_activity_new create = Robolectric.buildActivity(Album_activity_new.class, next).setup().get();
        ((EditText) create.findViewById(R.id.et_album_name)).setText("毕业照");
        // The title bar's right button submits the new album.
        create.onClickRight();
        TestServer.settle(server);

        MediaPart.Album made = null;
        // The server assigns the id, so the new album is found by name.
        for (MediaPart.Album a : server.part(MediaPart.class).albums.values()) if ("毕业照".equals(a.name)) made = a;
        assertNotNull(made);
        assertEquals(uid, made.createUid);
        // After creating, the screen opens the new album's photo page.
        Intent photos = shadowOf(create).getNextStartedActivity();
        assertEquals(Album_activity_photoBrowse.class.getName(), photos.getComponent().getClassName());
    }

    @Test
    public void classChoiceShowsTheSchoolOfAClassInOne() throws Exception {
        ClassesPart classes = server.part(ClassesPart.class);
        // addSchool returns the school, whose id places the first class in it; the second class
        // gets school id 0, meaning no school.
        int inSchool = classes.addClass(uid, "三年二班", classes.addSchool("实验小学", "", 0).id).id;
        int alone = classes.addClass(uid, "兴趣班", 0).id;
        Album_activity_albumBrowse browse = Robolectric.buildActivity(Album_activity_albumBrowse.class, myAlbums()).setup().get();
        TestServer.settle(server);
        browse.onClickRight(); // 班级相册
        // The class list comes from the server, so it must settle before the chooser is built from
        // the started intent.
        TestServer.settle(server);
        Album_activity_selectClass pick = Robolectric.buildActivity(Album_activity_selectClass.class,
                shadowOf(browse).getNextStartedActivity()).setup().get();
        android.widget.ListView rows = (android.widget.ListView) pick.findViewById(R.id.selectclass_lv);
        java.util.List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) seen.addAll(MediaTestLogin.texts(rows.getAdapter().getView(i, null, rows)));
        // A class in a school shows "NO:" plus its id, five spaces and the school name; with id 3
        // that is "NO:3     实验小学". A class with school 0 shows only "NO:" plus its id.
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("NO:" + inSchool + "     实验小学", "NO:" + alone)));
    }

    /**
     * Seeds album 8 with one photo, id 80, stored at album/8/p.jpg, and returns the server's own
     * album object.
     */
    private MediaPart.Album albumWithPhoto() {
        MediaPart media = server.part(MediaPart.class);
        MediaPart.Album a = new MediaPart.Album();
        a.id = 8;
        a.name = "运动会";
        a.remark = "";
        a.owner = uid;
        a.createUid = uid;
        a.visible = 2;
        a.allowRepublish = 1;
        a.created = "2026-04-01 10:00:00";
        MediaPart.Photo p = new MediaPart.Photo();
        p.id = 80;
        p.albumId = a.id;
        p.uid = uid;
        p.url = "8/p.jpg";
        p.remark = "接力赛";
        p.created = "2026-04-01 10:05:00";
        server.putFile("album/8/p.jpg", new byte[]{1, 2, 3});
        a.photos.add(p);
        media.albums.put(a.id, a);
        return a;
    }

    @Test
    public void photoViewerLikesThePhotoAtTheServer() {
        MediaPart.Album a = albumWithPhoto();
        IntentData_album_photoBrowseActivity data = new IntentData_album_photoBrowseActivity();
        data.albumId = a.id;
        data.albumType = 0;
        data.targetUid = uid;
        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoBrowse");
        intent.putExtra("IntentData", data);
        Album_activity_photoBrowse photos = Robolectric.buildActivity(Album_activity_photoBrowse.class, intent).setup().get();
        TestServer.settle(server);
        assertTrue(Screens.texts(photos).contains("运动会"));

        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) photos.findViewById(R.id.photo_show_recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // measure and layout first create the grid's view holders; the click on the photo inside
        // tile 0 starts the viewer.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_gridView_item_photo).performClick();
        Intent next = shadowOf(photos).getNextStartedActivity();
        assertEquals(Album_activity_photoPreview.class.getName(), next.getComponent().getClassName());

        Album_activity_photoPreview viewer = Robolectric.buildActivity(Album_activity_photoPreview.class, next).setup().get();
        TestServer.settle(server);
        // Tapping the like layout in the viewer sends the like for the photo shown.
        viewer.findViewById(R.id.id_my_photo_dianzan_layout).performClick();
        TestServer.settle(server);
        assertTrue(a.photos.get(0).likes.contains(uid));
    }

    @Test
    public void pickedPictureUploadsInTheBackgroundAndShowsInTheAlbum() throws Exception {
        MediaPart.Album a = albumWithPhoto();
        IntentData_album_photoBrowseActivity data = new IntentData_album_photoBrowseActivity();
        data.albumId = a.id;
        data.albumType = 0;
        data.targetUid = uid;
        // Allows picture upload on this page.
        data.canUploadPicture = true;
        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoBrowse");
        intent.putExtra("IntentData", data);
        Album_activity_photoBrowse photos = Robolectric.buildActivity(Album_activity_photoBrowse.class, intent).setup().get();
        TestServer.settle(server);

        photos.findViewById(R.id.btn_addPhoto).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivity();
        // The picker lives in another plugin, so it is named by its full class name.
        assertEquals("garneRio.plugin_commonutils.picture.select.PictureSelectActivity", pick.getComponent().getClassName());

        // A real 40 by 30 JPEG is written to the cache so the upload has a file it can read and
        // send.
        java.io.File jpg = new java.io.File(photos.getCacheDir(), "pick.jpg");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.support.bean.PhotoBean bean = new com.support.bean.PhotoBean();
        bean.setPath(jpg.getPath());
        java.util.ArrayList<com.support.bean.PhotoBean> picked = new java.util.ArrayList<>();
        picked.add(bean);
        // The picked photos travel back under "SendPhotos" as a list of PhotoBean.
        Intent result = new Intent().putParcelableArrayListExtra("SendPhotos", picked);
        // Delivers the result as the picker would, against the intent the page started.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, result);

        // The upload runs in the background, so await keeps settling the server until a second
        // photo appears.
        TestServer.await(() -> { TestServer.settle(server); return a.photos.size() == 2; });
        // The seeded photo is at index 0, so the upload is at 1.
        MediaPart.Photo up = a.photos.get(1);
        assertEquals(uid, up.uid);
        // Files are stored under "album/" plus the photo url, so this confirms the image bytes
        // arrived.
        assertNotNull(server.getFile("album/" + up.url));
    }

    @Test
    public void reportFromThePhotoThenTheSucceededScreen() {
        albumWithPhoto();
        // the intent the photo viewer's menu builds for "report"
        DLIntent report = new DLIntent("garneRio.plugin_album", ReportActivity.class);
        report.putExtra("photoId", 80);
        ReportActivity reporting = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        android.widget.ListView reasons = (android.widget.ListView) reporting.findViewById(R.id.lv_report);
        // Picks the reason in row 0, which the asserts below expect to be "情色低俗".
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        reporting.onClickRight();
        TestServer.settle(server);
        // Reports are stored as JSON objects; the photo id travels under album_photo_id.
        assertEquals(80, server.part(MediaPart.class).reports.get(0).optInt("album_photo_id"));
        assertEquals("情色低俗", server.part(MediaPart.class).reports.get(0).optString("reason"));
        assertEquals(ReportSucceedActivity.class.getName(), shadowOf(reporting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportConfirmedWithTheFirstReasonPreselectedIsSent() {
        albumWithPhoto();
        DLIntent report = new DLIntent("garneRio.plugin_album", ReportActivity.class);
        report.putExtra("photoId", 80);
        ReportActivity reporting = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        // No reason is tapped here, so the report relies on the first reason being selected when
        // the screen opens.
        reporting.onClickRight();
        TestServer.settle(server);
        assertEquals(1, server.part(MediaPart.class).reports.size());
        assertEquals("情色低俗", server.part(MediaPart.class).reports.get(0).optString("reason"));
        assertEquals(ReportSucceedActivity.class.getName(), shadowOf(reporting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentsOnMyPhotosShowAsUnreadThenInAlbumMessages() throws Exception {
        MediaPart.Album a = albumWithPhoto();
        // A second account stands for the commenter.
        long other = TestServer.account(server, "13800000052", "abc123").uid;
        // albumUnread maps a user id to that user's unread messages; a list with one message makes
        // the list screen show "有1条未读消息".
        server.part(MediaPart.class).albumUnread.put(uid, new java.util.ArrayList<>(java.util.Collections.singletonList(
                new org.json.JSONObject().put("uid", other).put("head_url", "").put("from_name", "小明").put("context", "拍得好")
                        .put("album_photo_id", 80).put("photo_url", server.base() + "files/album/8/p.jpg"))));

        Activity browse = Robolectric.buildActivity(Album_activity_albumBrowse.class, myAlbums()).setup().get();
        TestServer.settle(server);
        assertTrue(Screens.texts(browse).toString(), Screens.texts(browse).contains("有1条未读消息"));
        browse.findViewById(R.id.btn_unread).performClick();
        Intent next = shadowOf(browse).getNextStartedActivity();
        assertEquals(AlbumMessageActivity.class.getName(), next.getComponent().getClassName());

        AlbumMessageActivity messages = Robolectric.buildActivity(AlbumMessageActivity.class, next).setup().get();
        TestServer.settle(server);
        android.widget.ListView list = (android.widget.ListView) messages.findViewById(R.id.message_listview);
        // The message's context text appears in the first row.
        assertTrue(MediaTestLogin.texts(list.getAdapter().getView(0, null, list)).contains("拍得好"));
    }

    @Test
    public void batchDeleteRemovesTheCheckedPhotoAtTheServer() {
        MediaPart.Album a = albumWithPhoto();
        IntentData_album_photoBrowseActivity data = new IntentData_album_photoBrowseActivity();
        data.albumId = a.id;
        data.albumType = 0;
        data.targetUid = uid;
        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoBrowse");
        intent.putExtra("IntentData", data);
        // The photo page is built and settled first; only the server state matters afterwards.
        Robolectric.buildActivity(Album_activity_photoBrowse.class, intent).setup();
        TestServer.settle(server);

        // the intent the photo browser's "批量删除" menu item builds
        DLIntent batch = new DLIntent("garneRio.plugin_album", BatchOperationActivity.class);
        // intent_data_id carries the album id, 8, whose photos the batch screen loads.
        batch.putExtra("intent_data_id", a.id);
        batch.putExtra("intent_data_id_class", 0);
        batch.putExtra("intent_data_type", 1);
        BatchOperationActivity op = Robolectric.buildActivity(BatchOperationActivity.class, batch).setup().get();
        TestServer.settle(server);
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) op.findViewById(R.id.picture_recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Checks the album's single photo.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        op.onClickRight();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The result is not asserted here; if no "确定" button is found, the empty-album check below
        // fails instead.
        clickText(confirm.getWindow().getDecorView(), "确定");
        TestServer.settle(server);
        // The album held one photo, so empty means the checked one was deleted.
        assertTrue(a.photos.isEmpty());
    }

    /**
     * The same depth-first text search as in AlbumEditTest: it clicks the first TextView whose
     * text equals the given text and returns whether one was found.
     */
    private static boolean clickText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            v.performClick();
            return true;
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
