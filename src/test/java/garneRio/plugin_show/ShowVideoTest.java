/*
 * Checks that a signed-in user who opens the home screen with a share link carrying start_type=6
 * reaches ShowActivity, and that tapping a show's video there opens ShowVideoListActivity playing
 * it. The show is put straight into the test server's MediaPart, so no upload runs. The end checks
 * cover what the screen shows and what the player holds, and that the server counted the watch on
 * the same show object.
 */
package garneRio.plugin_show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.util.StartFromShareUtil;
import garneRio.plugin_show.video.CustomVideo;
import garneRio.plugin_show.video.ShowVideoListActivity;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** A shared show link opens the show feed; a show's video opens in the video list and plays. */
@RunWith(RobolectricTestRunner.class)
public class ShowVideoTest {
    /**
     * A new server is started before each test and stopped after it, so no show or account carries
     * over between tests.
     */
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoOfAShowPlaysInTheVideoList() throws Exception {
        // The owner account differs from the account that signs in at the link step, so the feed
        // shows a show posted by another user.
        long owner = TestServer.account(server, "13800000311", "abc123").uid;
        // putFile returns the address of the stored file. The test uses it as both img and
        // img_thumbnail, and compares the player's url against it at the end.
        String video = server.putFile("show/v1.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MediaPart.Show sh = new MediaPart.Show();
        sh.id = 701;
        sh.uid = owner;
        sh.funcId = 1;
        sh.picType = 1;
        sh.title = "街舞表演";
        sh.typeIds = "2";
        sh.phaseIds = "1";
        sh.addr = "";
        sh.created = "2026-04-01 10:00:00";
        sh.pics = new JSONArray().put(new JSONObject().put("img", video).put("img_thumbnail", video).put("pic_index", 0));
        // The show goes into the part's map under its id 701. The final watch check reads sh, so
        // it relies on the server updating this stored object.
        server.part(MediaPart.class).shows.put(sh.id, sh);

        // the link as LoadingActivity hands it to home after sign-in
        TestServer.login(server, "13800000312", "abc123");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class)
                .putExtra(StartFromShareUtil.START_APP_FROM_SHARE_EXTRA, "https://www.example.com/share?start_type=6");
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, link).setup().get();
        // Server work set off while home is built is settled before Ui.next looks for the feed
        // screen.
        TestServer.settle(server);
        ShowActivity feed = Ui.next(server, home, ShowActivity.class);

        View row = Ui.find(feed.getWindow().getDecorView(), "街舞表演");
        while (row.findViewById(R.id.show_item_video) == null) row = (View) row.getParent();
        row.findViewById(R.id.show_item_video).performClick();
        ShowVideoListActivity list = Ui.next(server, feed, ShowVideoListActivity.class);
        // The main looper is settled first and then the server, so the list's requests have been
        // sent before the server's replies are awaited.
        TestServer.settleLooper();
        TestServer.settle(server);

        assertTrue(Screens.describe(list), Screens.texts(list).toString().contains("街舞表演"));
        ListView videos = (ListView) list.findViewById(R.id.video_listview);
        // Row 0 is read because the tapped show is the only one placed on the server.
        CustomVideo player = (CustomVideo) videos.getChildAt(0).findViewById(R.id.show_item_video);
        assertEquals(video, player.getVideoUrl());
        assertTrue(player.getPlaying());
        assertEquals(1, sh.watches);
    }
}
