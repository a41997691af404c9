/*
 * Covers album and photo editing end to end against an in-process test server. album() seeds album
 * 9 with photos 90 and 91 and their files. photoPage opens that album's photo page. viewerMenu
 * goes on from the page to the photo viewer with its menu open. Each test clicks a menu entry by
 * its visible text through clickText, drives the screen that opens, settles the server and checks
 * the seeded album objects. Those objects are the ones stored on the server, so edits show up on
 * them directly.
 */
package garneRio.plugin_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** An album's "编辑相册" from its photo page; in the photo viewer "设为封面", "编辑描述" and "删除"; "批量转载" to another album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumEditTest {
    private SchoolServer server;
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The uid owns every seeded album, which is what lets the owner-only menu entries such as
        // edit and delete appear.
        uid = MediaTestLogin.login(server, "13800000064", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds album 9 with two photos, ids 90 and 91, whose urls 9/p0.jpg and 9/p1.jpg are stored
     * under album/. The photos' created times differ by one minute. It registers the album on the
     * server and returns the same object, so assertions can read server-side changes from it.
     */
    private MediaPart.Album album() {
        MediaPart.Album a = new MediaPart.Album();
        a.id = 9;
        a.name = "春游";
        a.remark = "公园";
        a.owner = uid;
        a.createUid = uid;
        // Starts at 2 so the edit test can tell that choosing oneself_visible changed it to 0.
        a.visible = 2;
        a.allowRepublish = 1;
        a.created = "2026-04-01 10:00:00";
        for (int i = 0; i < 2; i++) {
            MediaPart.Photo p = new MediaPart.Photo();
            p.id = 90 + i;
            p.albumId = a.id;
            p.uid = uid;
            p.url = "9/p" + i + ".jpg";
            p.remark = "";
            p.created = "2026-04-01 10:0" + i + ":00";
            server.putFile("album/9/p" + i + ".jpg", new byte[]{1, 2, 3});
            a.photos.add(p);
        }
        server.part(MediaPart.class).albums.put(a.id, a);
        return a;
    }

    /**
     * Builds the photo page from the album's id, type and classId, so class albums are opened as
     * class albums. It settles before returning so the grid holds the server's photos.
     */
    private Album_activity_photoBrowse photoPage(MediaPart.Album a) {
        IntentData_album_photoBrowseActivity data = new IntentData_album_photoBrowseActivity();
        data.albumId = a.id;
        data.albumType = a.type;
        data.classId = a.classId;
        data.targetUid = uid;
        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoBrowse");
        intent.putExtra("IntentData", data);
        Album_activity_photoBrowse photos = Robolectric.buildActivity(Album_activity_photoBrowse.class, intent).setup().get();
        TestServer.settle(server);
        return photos;
    }

    @Test
    public void editAlbumNameAndRemarkThenTheyAreAtTheServer() {
        MediaPart.Album a = album();
        Album_activity_photoBrowse photos = photoPage(a);
        photos.findViewById(R.id.ibtn_more).performClick();
        // The more button opens a dialog menu; the latest dialog is that menu.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(clickText(menu.getWindow().getDecorView(), "编辑相册"));
        // Choosing the entry starts the edit screen instead of editing in place; the test builds
        // that activity itself from the captured intent.
        Intent next = shadowOf(photos).getNextStartedActivity();
        assertEquals(Album_activity_new.class.getName(), next.getComponent().getClassName());

        Album_activity_new edit = Robolectric.buildActivity(Album_activity_new.class, next).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.et_album_name);
        // The edit screen arrives pre-filled with the current name.
        assertEquals("春游", name.getText().toString());
        name.setText("秋游");
        ((EditText) edit.findViewById(R.id.album_content)).setText("植物园");
        edit.findViewById(R.id.oneself_visible).performClick();
        // The title bar's right button submits the form.
        edit.onClickRight();
        TestServer.settle(server);
        assertEquals("秋游", a.name);
        assertEquals("植物园", a.remark);
        // The album started at visible 2, so 0 proves the visibility choice was sent.
        assertEquals(0, a.visible);
    }

    @Test
    public void editClassAlbumSendsItsClassId() {
        MediaPart.Album a = album();
        a.type = 1;
        a.classId = 5;
        // A one-element array lets the lambda store the request it sees.
        JSONObject[] sent = new JSONObject[1];
        // The handler captures the JSON body of the request sent on this key and answers with
        // result 1, so the test can inspect exactly what the edit screen sent.
        server.on(23, 3, r -> {
            sent[0] = r.json();
            return "{\"result\":1}";
        });
        Album_activity_photoBrowse photos = photoPage(a);
        photos.findViewById(R.id.ibtn_more).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑相册"));
        Album_activity_new edit = Robolectric.buildActivity(Album_activity_new.class, shadowOf(photos).getNextStartedActivity()).setup().get();
        edit.onClickRight();
        TestServer.settle(server);
        // class_id must come from the album opened as a class album (classId 5); a 0 here would
        // mean the class was dropped.
        assertEquals(5, sent[0].optInt("class_id"));
    }

    /** The photo viewer opened on the album's first photo, its menu shown. */
    private Album_activity_photoPreview viewerMenu(MediaPart.Album a) {
        Album_activity_photoBrowse photos = photoPage(a);
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) photos.findViewById(R.id.photo_show_recyclerView);
        // A RecyclerView creates view holders only after measure and layout; without these two
        // calls findViewHolderForAdapterPosition(0) returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_gridView_item_photo).performClick();
        Intent next = shadowOf(photos).getNextStartedActivity();
        Album_activity_photoPreview viewer = Robolectric.buildActivity(Album_activity_photoPreview.class, next).setup().get();
        TestServer.settle(server);
        // Opens the viewer's menu dialog, which callers then reach through
        // ShadowDialog.getLatestDialog.
        viewer.findViewById(R.id.preview_title_right).performClick();
        return viewer;
    }

    @Test
    public void setCoverFromThePhotoViewerThenTheAlbumShowsIt() {
        MediaPart.Album a = album();
        viewerMenu(a);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为封面"));
        TestServer.settle(server);
        assertEquals("已成功设置为封面", ShadowToast.getTextOfLatestToast());
        // Either seeded photo is accepted, so the check does not depend on which one the viewer
        // shows first.
        assertTrue(a.coverPhoto == 90 || a.coverPhoto == 91);
    }

    @Test
    public void editDescriptionFromThePhotoViewerThenItIsAtTheServer() {
        MediaPart.Album a = album();
        Album_activity_photoPreview viewer = viewerMenu(a);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑描述"));
        Intent next = shadowOf(viewer).getNextStartedActivity();
        Album_activity_editPhotoDescription edit = Robolectric.buildActivity(Album_activity_editPhotoDescription.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.et_editinfo)).setText("第一名");
        edit.onClickRight();
        TestServer.settle(server);
        // The photo id is read from the intent the viewer built. A missing extra gives 0, which
        // matches no photo and fails the range check below.
        int id = next.getIntExtra("photoId", 0);
        // Only the photo with that id is checked; the other keeps its empty remark.
        for (MediaPart.Photo p : a.photos) if (p.id == id) assertEquals("第一名", p.remark);
        assertTrue(id == 90 || id == 91);
    }

    @Test
    public void deleteFromThePhotoViewerRemovesThePhotoAtTheServer() {
        MediaPart.Album a = album();
        viewerMenu(a);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        // Delete asks for confirmation in a second dialog, which must be accepted before any
        // request goes out.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TestServer.settle(server);
        // Two photos were seeded, so one left means exactly one was removed.
        assertEquals(1, a.photos.size());
    }

    @Test
    public void batchReprintCopiesTheCheckedPhotoIntoTheChosenAlbum() {
        MediaPart.Album from = album();
        MediaPart.Album to = new MediaPart.Album();
        to.id = 10;
        to.name = "收藏";
        to.remark = "";
        to.owner = uid;
        to.createUid = uid;
        to.visible = 2;
        to.allowRepublish = 1;
        to.created = "2026-04-02 10:00:00";
        // The target album must be on the server for the album chooser to list it.
        server.part(MediaPart.class).albums.put(to.id, to);

        Album_activity_photoBrowse photos = photoPage(from);
        photos.findViewById(R.id.ibtn_more).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "批量转载"));
        Intent batch = shadowOf(photos).getNextStartedActivity();
        BatchOperationActivity op = Robolectric.buildActivity(BatchOperationActivity.class, batch).setup().get();
        // The batch screen loads the album's photos from the server, so the grid is empty until
        // this settles.
        TestServer.settle(server);
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) op.findViewById(R.id.picture_recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Tapping a tile checks that photo; only position 0 is checked.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With photos checked, the right button moves on to choosing a destination album.
        op.onClickRight();
        Intent choose = shadowOf(op).getNextStartedActivity();
        assertEquals(Album_activity_albumBrowse.class.getName(), choose.getComponent().getClassName());

        Album_activity_albumBrowse albums = Robolectric.buildActivity(Album_activity_albumBrowse.class, choose).setup().get();
        TestServer.settle(server);
        android.widget.GridView tiles = (android.widget.GridView) albums.findViewById(R.id.gv_photoalbum);
        // Builds a fresh view for each tile and taps the one whose texts include the target
        // album's name.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++)
            if (MediaTestLogin.texts(tiles.getAdapter().getView(i, null, tiles)).contains("收藏"))
                tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
        TestServer.settle(server);
        assertEquals("转载成功", ShadowToast.getTextOfLatestToast());
        // Reprint copies: the target gains the single checked photo and the source keeps both of
        // its photos.
        assertEquals(1, to.photos.size());
        assertEquals(2, from.photos.size());
    }

    /**
     * Searches the view tree depth-first and clicks the first TextView whose text equals the given
     * text. It returns whether one was found, so callers can assert the entry exists.
     * contentEquals compares against any CharSequence, which covers styled text as well as plain
     * strings.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
