/*
 * Runs the album plugin against an in-process test server to cover a photo upload that the server
 * refused. setUp logs in, puts one album at the server, and then runs failedUpload, which opens
 * the photo screen, removes the album at the server, picks a picture and waits until the refused
 * upload is stored locally; the album is then put back. Each test opens the album list, follows
 * its banner to the failed list and acts on that list's single row. Retry must land one photo
 * owned by the user in the server album. A confirmed delete must leave no local entry and no
 * server photo.
 */
package garneRio.plugin_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** An upload the server refused shows in the failed-upload list; there it is sent again, or deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlbumUploadFailTest {
    /**
     * A new server is started in setUp and stopped in tearDown for each test; its MediaPart albums
     * map is what the tests check.
     */
    private SchoolServer server;
    private long uid;
    private MediaPart.Album album;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        uid = MediaTestLogin.login(server, "13800000070", "abc123");
        album = new MediaPart.Album();
        // failed() matches id 11 literally, so change both together.
        album.id = 11;
        album.name = "六一";
        album.remark = "";
        album.owner = uid;
        album.createUid = uid;
        album.visible = 2;
        album.created = "2026-04-01 10:00:00";
        // The album must be at the server before the photo screen opens and settles, so that the
        // screen loads it.
        server.part(MediaPart.class).albums.put(album.id, album);
        failedUpload();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean failed() {
        // Iterates over a copy of the shared static list, because the await loop polls it while
        // the app may still be updating it.
        for (com.support.db.dbdata.album.LocalPhotoEntity e : new java.util.ArrayList<>(AlbumDBDataCenter.localPhotoEntities))
            if (e.albumId == 11 && e.status == 2) return true;
        return false;
    }

    /** A picture picked (album list, then the album) while the album is not at the server (the photo's 23/6 is refused). */
    private void failedUpload() throws Exception {
        albumList();
        IntentData_album_photoBrowseActivity data = new IntentData_album_photoBrowseActivity();
        data.albumId = album.id;
        data.albumType = 0;
        data.targetUid = uid;
        data.canUploadPicture = true;
        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoBrowse");
        intent.putExtra("IntentData", data);
        // setup() takes the screen through create, start and resume, and settle lets its requests
        // finish while the album still exists.
        Album_activity_photoBrowse photos = Robolectric.buildActivity(Album_activity_photoBrowse.class, intent).setup().get();
        TestServer.settle(server);
        // The album is removed only after the screen has loaded, so the upload goes to an album
        // the server no longer has.
        server.part(MediaPart.class).albums.remove(album.id);

        // The add button starts a picker activity; its intent is captured so that a result can be
        // sent back to it.
        photos.findViewById(R.id.btn_addPhoto).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivity();
        java.io.File jpg = new java.io.File(photos.getCacheDir(), "pick.jpg");
        // Writes a real 40x30 JPEG to the cache directory, so the picked path points at a readable
        // image.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.support.bean.PhotoBean bean = new com.support.bean.PhotoBean();
        bean.setPath(jpg.getPath());
        java.util.ArrayList<com.support.bean.PhotoBean> picked = new java.util.ArrayList<>();
        picked.add(bean);
        // Returns the picked bean under "SendPhotos" as the picker's result, which starts the
        // upload.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SendPhotos", picked));
        // Each pass drains the server's work before checking, until a status-2 entry for album 11
        // exists.
        TestServer.await(() -> { TestServer.settle(server); return failed(); });
        // The album comes back only after the entry is recorded, so the entry keeps that status
        // while a later retry can succeed.
        server.part(MediaPart.class).albums.put(album.id, album);
    }

    private Activity albumList() {
        IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
        data.albumType = 0;
        data.targetUid = uid;
        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_albumBrowse");
        intent.putExtra("IntentData", data);
        Activity browse = Robolectric.buildActivity(Album_activity_albumBrowse.class, intent).setup().get();
        TestServer.settle(server);
        return browse;
    }

    /** The failed-upload list, reached from the album list's banner. */
    private Album_activity_uploadFailed failedList() {
        Activity browse = albumList();
        View banner = browse.findViewById(R.id.btn_upload);
        // The banner is expected to be visible because of the upload that setUp left behind.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent next = shadowOf(browse).getNextStartedActivity();
        // Builds the failed-list screen from the intent the banner started, since Robolectric
        // records started activities without launching them.
        Album_activity_uploadFailed list = Robolectric.buildActivity(Album_activity_uploadFailed.class, next).setup().get();
        TestServer.settle(server);
        return list;
    }

    private static View row(Album_activity_uploadFailed list) {
        ListView rows = (ListView) list.findViewById(R.id.album_upload_falie_list);
        // Exactly one row is expected, from the single failed upload; passing a null convertView
        // makes the adapter create a new row view.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(MediaTestLogin.texts(row).contains("六一"));
        return row;
    }

    @Test
    public void retryFromTheFailedListPutsThePhotoInTheAlbum() {
        row(failedList()).findViewById(R.id.album_upload).performClick();
        // The retry is checked on the server album, polling until one photo has arrived.
        TestServer.await(() -> { TestServer.settle(server); return album.photos.size() == 1; });
        assertEquals(uid, album.photos.get(0).uid);
    }

    @Test
    public void deleteFromTheFailedListDropsTheUpload() {
        row(failedList()).findViewById(R.id.album_delete_upload).performClick();
        // The delete asks for confirmation in a dialog; the assert fails if no 确定 view is found in
        // its view tree.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TestServer.settle(server);
        // Both sides are checked: no local entry remains, and nothing was uploaded.
        assertTrue(AlbumDBDataCenter.getAlbumLocalPhotoEntities(album.id).isEmpty());
        assertTrue(album.photos.isEmpty());
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals the given string and
     * stops there; contentEquals compares any CharSequence, including styled text.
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
