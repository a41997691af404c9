/*
 * Tests the growth timeline and its detail and message screens against a server started for each
 * test, signed in as one account with posts seeded from others. It checks which posts the timeline
 * lists, including a shared item's title and picture, and that a published post appears on a
 * freshly built timeline. It also checks that a like toggles on and off in the detail, and that
 * unread likes and comments show as a count and are cleared once the messages screen opens. The
 * last test checks that a second detail stacked on a first leaves the first showing its own post.
 */
package garneRio.plugin_growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_album.MediaTestLogin;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;
import schoolserver.WebPart;

/** The growth timeline: the posts the user may see, and publishing a post that then heads it. */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
    private SchoolServer server;
    /**
     * Uid of the signed-in account, which is the author of published posts and the liker in the
     * detail tests.
     */
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        uid = MediaTestLogin.login(server, "13800000042", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent the web bridge's goTask builds for the growth timeline. */
    private static DLIntent timeline() {
        return new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthActivity");
    }

    /**
     * Seeds a post whose id grows with the map size, so the first is 100 and the next 101. It
     * returns the stored object, so callers can add fields to sent after it is in the map and the
     * server still sees them.
     */
    private MediaPart.Post post(long from, String text, int isAll) throws Exception {
        MediaPart media = server.part(MediaPart.class);
        MediaPart.Post p = new MediaPart.Post();
        p.id = 100 + media.posts.size();
        p.uid = from;
        p.created = "2026-04-01 10:00:00";
        p.sent = new JSONObject().put("context", text).put("is_all", isAll).put("about_me_ids", "");
        media.posts.put(p.id, p);
        return p;
    }

    /**
     * Inflates every adapter position, including rows off screen, and gathers all of their text.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) out.addAll(MediaTestLogin.texts(a.getView(i, null, list)));
        return out;
    }

    @Test
    public void timelineListsThePostsTheUserMaySee() throws Exception {
        long other = TestServer.account(server, "13800000043", "abc123").uid;
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 12×9 PNG; its width of 12 later tells the loaded share picture apart from any other
        // drawable.
        android.graphics.Bitmap.createBitmap(12, 9, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // putFile stores the bytes and returns the URL the post points at; this post has two
        // pictures.
        post(other, "今天学会了骑车", 1).sent.put("pic", new org.json.JSONArray()
                .put(new JSONObject().put("pic_url", server.putFile("bike1.png", png.toByteArray())))
                .put(new JSONObject().put("pic_url", server.putFile("bike2.png", png.toByteArray()))));
        // An is_all of 0 from another account must not be listed.
        post(other, "只给自己看的", 0);
        // a share the other user posted (a courseware shared to 成长足迹): its box shows the share's title and picture
        WebPart.Share share = new WebPart.Share();
        share.id = 701;
        share.title = "课件分享：分数的意义";
        share.img = server.putFile("share.png", png.toByteArray());
        server.part(WebPart.class).shares.put(share.id, share);
        // The share is referenced by web_share_id with grow_up_type 4, and the post's own text is
        // empty, so the row's text comes from the share.
        post(other, "", 1).sent.put("web_share_id", share.id).put("grow_up_type", 4);

        GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, timeline()).setup().get();
        TestServer.settle(server);
        // the post's two pictures both show on this phone's fresh picture cache: the first one too
        TestServer.await(() -> {
            // Climbs from the post's text to the ancestor that holds the picture view, ending at
            // null if no such ancestor exists.
            android.view.View v = garneRio.EduYunClient.testutil.Ui.find(growth.getWindow().getDecorView(), "今天学会了骑车");
            while (v != null && v.findViewById(R.id.growth_item_pics) == null) v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
            // Waits until the first of the two pictures is decoded, not only the second.
            return v != null && ((com.support.view.image.ImageViewMult) v.findViewById(R.id.growth_item_pics)).getFirstBitmap() != null;
        });

        ListView list = (ListView) growth.findViewById(R.id.growth_list_listview);
        List<String> rows = rowTexts(list);
        assertTrue(rows.toString(), rows.contains("今天学会了骑车") && rows.contains("课件分享：分数的意义"));
        // The private post stays off the list even though its author's other posts are shown.
        assertFalse(rows.contains("只给自己看的"));
        android.widget.ImageView pic = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Keeps the picture view of the row showing the share's title.
            if (MediaTestLogin.texts(row).contains(share.title)) pic = row.findViewById(R.id.growth_item_share_image);
        }
        // A final copy, because the lambda below cannot capture a variable that is assigned in a
        // loop.
        android.widget.ImageView shown = pic;
        // Waits until the view holds a bitmap 12 pixels wide, the uploaded PNG, rather than an
        // empty or placeholder drawable.
        TestServer.await(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 12);
    }

    @Test
    public void publishedPostIsAtTheServerAndHeadsTheTimeline() throws Exception {
        GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, timeline()).setup().get();
        TestServer.settle(server);
        // The right title button starts the publish screen; the intent is cast to DLIntent because
        // the plugin starts screens with one.
        growth.onClickRight();
        DLIntent next = (DLIntent) org.robolectric.Shadows.shadowOf(growth).getNextStartedActivity();
        assertEquals(GrowthpublishActivity.class.getName(), next.getComponent().getClassName());

        GrowthpublishActivity publish = Robolectric.buildActivity(GrowthpublishActivity.class, next).setup().get();
        ((EditText) publish.findViewById(R.id.growth_publish_content_edit)).setText("第一次登台演出");
        publish.onClickRight();
        // Settling lets the publish request reach the server before the map is read.
        TestServer.settle(server);

        MediaPart.Post made = null;
        // No post was seeded, so the last value seen is the published one.
        for (MediaPart.Post p : server.part(MediaPart.class).posts.values()) made = p;
        assertNotNull(made);
        assertEquals(uid, made.uid);
        assertEquals("第一次登台演出", made.sent.optString("context"));

        // A freshly built timeline must load the new post from the server, not from the first
        // screen's state.
        GrowthActivity again = Robolectric.buildActivity(GrowthActivity.class, timeline()).setup().get();
        TestServer.settle(server);
        List<String> rows = rowTexts((ListView) again.findViewById(R.id.growth_list_listview));
        assertTrue(rows.toString(), rows.contains("第一次登台演出"));
    }

    @Test
    public void detailLikeAndUnlikeReachTheServer() throws Exception {
        long other = TestServer.account(server, "13800000046", "abc123").uid;
        MediaPart.Post p = post(other, "春天来了", 1);
        DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
        intent.putExtra("id", p.id);
        GrowthDetailActivity detail = Robolectric.buildActivity(GrowthDetailActivity.class, intent).setup().get();
        TestServer.settle(server);

        // The first tap likes the post, so the user's id must join the post's likes.
        detail.findViewById(R.id.growth_item_like_panel).performClick();
        TestServer.settle(server);
        assertTrue(p.likes.contains(uid));
        // a second tap counts only after the double-tap guard's interval
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        TestServer.settle(server);
        detail.findViewById(R.id.growth_item_like_panel).performClick();
        TestServer.settle(server);
        // The server log is the failure message, so a like request that never arrived shows in the
        // report.
        assertFalse(server.log.toString(), p.likes.contains(uid));
    }

    @Test
    public void unreadLikesAndCommentsShowInMessagesThenAreCleared() throws Exception {
        long other = TestServer.account(server, "13800000047", "abc123").uid;
        MediaPart media = server.part(MediaPart.class);
        MediaPart.Post mine = post(uid, "我的画", 1);
        java.util.List<JSONObject> unread = new java.util.ArrayList<>();
        // Two unread messages for the user's own post: type 1 with like text and type 2 with the
        // comment "画得真好".
        unread.add(new JSONObject().put("id", 1).put("grow_up_id", mine.id).put("img_uid", other).put("message_type_id", 1)
                .put("mes_push_context", "赞了你的成长足迹").put("grow_up_context", "我的画").put("real_name", "小红")
                .put("do_time", "2026-04-01 10:00:00"));
        unread.add(new JSONObject().put("id", 2).put("grow_up_id", mine.id).put("img_uid", other).put("message_type_id", 2)
                .put("mes_push_context", "画得真好").put("grow_up_context", "我的画").put("real_name", "小红")
                .put("do_time", "2026-04-01 10:01:00"));
        // Unread messages are keyed by the receiving user's uid.
        media.growthUnread.put(uid, unread);

        GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, timeline()).setup().get();
        TestServer.settle(server);
        // The banner counts both messages, so it reads "有2条未读消息".
        assertTrue(garneRio.EduYunClient.testutil.Screens.texts(growth).contains("有2条未读消息"));
        growth.findViewById(R.id.growth_message_main_layout).performClick();
        DLIntent next = (DLIntent) org.robolectric.Shadows.shadowOf(growth).getNextStartedActivity();

        GrowthMessageActivity messages = Robolectric.buildActivity(GrowthMessageActivity.class, next).setup().get();
        TestServer.settle(server);
        List<String> rows = rowTexts((ListView) messages.findViewById(R.id.message_listview));
        assertTrue(rows.toString(), rows.contains("画得真好"));
        // Opening the messages screen must remove the user's entry from the server.
        assertFalse(media.growthUnread.containsKey(uid));
    }

    @Test
    public void aSecondDetailOnTopLeavesTheFirstOnItsOwnPost() throws Exception {
        long other = TestServer.account(server, "13800000046", "abc123").uid;
        MediaPart.Post first = post(other, "春天来了", 1);
        MediaPart.Post second = post(other, "夏天到了", 1);
        DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
        intent.putExtra("id", first.id);
        // Both detail screens stay alive; the second is built on top of the first, each from its
        // own intent.
        GrowthDetailActivity under = Robolectric.buildActivity(GrowthDetailActivity.class, intent).setup().get();
        TestServer.settle(server);
        DLIntent intent2 = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
        intent2.putExtra("id", second.id);
        GrowthDetailActivity top = Robolectric.buildActivity(GrowthDetailActivity.class, intent2).setup().get();
        TestServer.settle(server);

        // "赞0" is the like label of the top detail while its post has no likes.
        garneRio.EduYunClient.testutil.Ui.click(top, "赞0");
        TestServer.settle(server);
        assertTrue(second.likes.contains(uid));
        List<String> shown = garneRio.EduYunClient.testutil.Screens.texts(under);
        // The detail underneath must still show its own post and its own zero count, unchanged by
        // the like on the top screen.
        assertTrue(shown.toString(), shown.contains("春天来了") && shown.contains("赞0"));
        assertFalse(shown.toString(), shown.contains("夏天到了"));
    }
}
