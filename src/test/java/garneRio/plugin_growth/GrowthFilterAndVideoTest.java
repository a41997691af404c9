/*
 * Tests two growth flows against a SchoolServer started for each test. In the first, the "仅自己"
 * range chosen on the filter screen hides another account's post from the timeline. In the second,
 * a post published with a recorded clip reaches the server as type 1 with a picture URL. Each test
 * seeds posts straight into the server's MediaPart map, builds activities with Robolectric and
 * drives them by clicks. It reads each started activity from the shadow's next started intent and
 * hands results back with receiveResult. Calls to TestServer.settle let pending requests reach the
 * server before anything is asserted.
 */
package garneRio.plugin_growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_album.MediaTestLogin;
import garneRio.plugin_growth.filter.GrowthFilterActivity;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** The timeline filtered to "仅自己"; a post with a recorded video. */
@RunWith(RobolectricTestRunner.class)
public class GrowthFilterAndVideoTest {
    private SchoolServer server;
    /**
     * Account id returned by the login in setUp; the timeline loads as this account and "own"
     * posts are authored with it.
     */
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Login must come before any activity is built, or the timeline would load without this
        // account.
        uid = MediaTestLogin.login(server, "13800000068", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
        garneRio.plugin_growth.db.GrowthDBImpl.filterArray = null;//the chosen filter lives on in memory; the next run reads its own
    }

    /**
     * Seeds a visible post straight into the server's map. The id grows with the map size, so the
     * first seeded post gets 200 and the second 201. An is_all of 1 is the value GrowthTest's
     * timeline shows to other accounts.
     */
    private void post(long from, String text) throws Exception {
        MediaPart media = server.part(MediaPart.class);
        MediaPart.Post p = new MediaPart.Post();
        p.id = 200 + media.posts.size();
        p.uid = from;
        p.created = "2026-04-01 10:00:00";
        // The sent JSON is the body the client reads back; "context" is the text the row shows.
        p.sent = new JSONObject().put("context", text).put("is_all", 1).put("about_me_ids", "");
        media.posts.put(p.id, p);
    }

    /**
     * Inflates every adapter position with a null convertView, so rows that are off screen are
     * read too, and gathers the text of all of them.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) out.addAll(MediaTestLogin.texts(a.getView(i, null, list)));
        return out;
    }

    /**
     * Runs GrowthActivity through its full lifecycle from the intent that names the plugin package
     * and class. It then settles so the first page of posts is already loaded when the caller
     * looks.
     */
    private GrowthActivity timeline() {
        GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class,
                new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthActivity")).setup().get();
        TestServer.settle(server);
        return growth;
    }

    @Test
    public void filterOnlySelfListsOnlyOwnPosts() throws Exception {
        // A second account, so that one listed post is not the logged-in user's own.
        long other = TestServer.account(server, "13800000069", "abc123").uid;
        post(other, "同学的画");
        post(uid, "我的作文");
        GrowthActivity growth = timeline();
        ListView list = (ListView) growth.findViewById(R.id.growth_list_listview);
        // Precondition: before any filter is applied, the other account's post is listed.
        assertTrue(rowTexts(list).contains("同学的画"));

        // The filter button sits in the first row; clicking it only queues the filter screen's
        // intent, which the shadow hands back below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.growth_filter_button).performClick();
        Intent toFilter = shadowOf(growth).getNextStartedActivity();
        assertEquals(GrowthFilterActivity.class.getName(), toFilter.getComponent().getClassName());
        // Built from the same intent, so the filter screen sees whatever extras the timeline put
        // on it.
        GrowthFilterActivity filter = Robolectric.buildActivity(GrowthFilterActivity.class, toFilter).setup().get();
        TestServer.settle(server);
        filter.findViewById(R.id.growth_range_self).performClick();
        // The right title button confirms the chosen range; the timeline is told only through the
        // result code set here.
        filter.onClickRight();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Hands the result to the timeline, which must reload its list with the new range.
        shadowOf(growth).receiveResult(toFilter, Activity.RESULT_OK, null);
        // The reload may take more than one round trip, so settling repeats until the other
        // account's post is gone.
        TestServer.await(() -> { TestServer.settle(server); return !rowTexts(list).contains("同学的画"); });
        // The user's own post must still be listed, so the filter narrows the list rather than
        // emptying it.
        assertTrue(rowTexts(list).contains("我的作文"));
    }

    @Test
    public void postWithARecordedVideoIsAtTheServer() throws Exception {
        GrowthActivity growth = timeline();
        // The right title button opens the publish screen.
        growth.onClickRight();
        Intent next = shadowOf(growth).getNextStartedActivity();
        GrowthpublishActivity publish = Robolectric.buildActivity(GrowthpublishActivity.class, next).setup().get();
        GridView pics = (GridView) publish.findViewById(R.id.growth_publish_pictrue_show_gridview);
        android.widget.VideoView video = publish.findViewById(R.id.growth_publish_videoview);
        assertEquals(View.GONE, video.getVisibility());//no empty video box before a video is picked
        // The add cell is taken as the grid's last cell, at index count - 1.
        int add = pics.getAdapter().getCount() - 1;
        pics.performItemClick(pics.getAdapter().getView(add, null, pics), add, add);
        // The tap opens a picker dialog; clickText presses its "小视频" entry and fails the assertion
        // if no view shows that text.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小视频"));
        Intent record = shadowOf(publish).getNextStartedActivity();
        // The recorder lives in another plugin, so it is checked by its class name string.
        assertEquals("garneRio.plugin_videorecorder.MediaRecorderActivity", record.getComponent().getClassName());

        // A small file under the cache directory plays the clip the recorder would return.
        java.io.File mp4 = new java.io.File(publish.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(mp4.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // the recorder's clip: its first frame as the platform's retriever reads it
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), 0,
                android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888));
        // The recorder's answer carries the clip under "videoPath"; the publish screen must then
        // show the video view with that exact path.
        shadowOf(publish).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videoPath", mp4.getPath()));
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(mp4.getPath(), shadowOf(video).getVideoPath());
        ((android.widget.EditText) publish.findViewById(R.id.growth_publish_content_edit)).setText("跳绳比赛");
        publish.onClickRight();
        // No post was seeded, so the map is empty until the publish request arrives; settling
        // repeats until it does.
        TestServer.await(() -> { TestServer.settle(server); return !server.part(MediaPart.class).posts.isEmpty(); });

        MediaPart.Post made = server.part(MediaPart.class).posts.values().iterator().next();
        assertEquals("跳绳比赛", made.sent.optString("context"));
        // Type 1 is the type GrowthFromHomeTest gives its video post.
        assertEquals(1, made.sent.optInt("grow_up_type"));
        String url = made.sent.getJSONArray("pic").getJSONObject(0).optString("pic_url");
        // The URL is passed as the failure message, so an empty value shows up directly in the
        // report.
        assertFalse(url, url.isEmpty());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly.
     * It clicks that view and stops, and returns false if no view matches. contentEquals compares
     * against any CharSequence, so styled text still matches.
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
