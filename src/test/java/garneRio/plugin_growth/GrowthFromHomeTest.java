/*
 * Tests growth screens reached from home's 成长足迹 tile, using Ui helpers that sign in, click by
 * visible text and return the next started activity. setUp creates account a, which authors every
 * seeded post unless a test reassigns it. Tests then sign in as a viewer or as a itself. They
 * check that a sender's avatar opens that sender's timeline and detail, and that tapping a comment
 * replies to it while a long press deletes it. They also check that the detail's picture pager
 * loads older posts once the loaded page is used up.
 */
package garneRio.plugin_growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_album.MediaTestLogin;
import garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity;
import garneRio.plugin_growth.someone.GrowthSomeoneDetailActivity;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** From home's 成长足迹 tile: someone's timeline from the avatar, and the comment rows of a post's detail. */
@RunWith(RobolectricTestRunner.class)
public class GrowthFromHomeTest {
    private SchoolServer server;
    /**
     * Uid of the account that post() uses as author.
     */
    private long a;

    @Before
    public void setUp() {
        server = TestServer.start();
        a = TestServer.account(server, "13800000301", "abc123").uid;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeds a post with the given id; created is the day plus a fixed time, and type goes to
     * grow_up_type. When file is non-null a one-picture array points at server.base() + "files/" +
     * file, so "growth/p1.jpg" becomes base + "files/growth/p1.jpg". The post is returned so a
     * caller can change its author or add comments; the map holds the same object.
     */
    private MediaPart.Post post(int id, String day, String text, int type, String file) throws Exception {
        MediaPart.Post p = new MediaPart.Post();
        p.id = id;
        p.uid = a;
        p.created = day + " 10:00:00";
        p.sent = new JSONObject().put("context", text).put("is_all", 1).put("grow_up_type", type).put("about_me_ids", "");
        if (file != null) p.sent.put("pic", new JSONArray().put(new JSONObject().put("pic_url", server.base() + "files/" + file)));
        server.part(MediaPart.class).posts.put(p.id, p);
        return p;
    }

    /**
     * The nickname is "用户" plus the phone number from index 7 on; for an 11-digit number that is
     * its last four digits, as in "用户0303", which the reply hint asserts. uid2 of 0 with an empty
     * nick_name2 leaves a comment with no reply target; a reply instead carries the replied-to
     * uid, which the reply test checks.
     */
    private static JSONObject comment(int id, SchoolServer.User by, String text) throws Exception {
        return new JSONObject().put("id", id).put("comment", text).put("comment_uid", by.uid).put("nick_name", "用户" + by.tel.substring(7))
                .put("comment_time", "2026-04-01 11:00:00").put("uid2", 0).put("nick_name2", "");
    }

    /**
     * Signs in through home, taps the tile and waits for the GrowthActivity it starts.
     */
    private GrowthActivity growth(String tel) {
        garneRio.EduYunClient.ui.home.HomeFragmentActivity home = Ui.home(server, tel, "abc123");
        Ui.click(home, "成长足迹");
        return Ui.next(server, home, GrowthActivity.class);
    }

    @Test
    public void avatarOpensTheSendersTimelineWithPictureAndVideoRows() throws Exception {
        // A viewer other than the author, so the avatar leads to someone else's timeline.
        TestServer.account(server, "13800000302", "abc123");
        post(1, "2026-04-01", "画了一只猫", 0, "growth/p1.jpg");
        post(2, "2026-04-02", "跳绳比赛", 1, "growth/v1.mp4");
        GrowthActivity growth = growth("13800000302");

        // Finds the author's nickname, then climbs parents until the view that holds the avatar,
        // which is the row's root.
        View row = Ui.find(growth.getWindow().getDecorView(), "用户0301");
        while (row.findViewById(R.id.growth_item_avatar) == null) row = (View) row.getParent();
        row.findViewById(R.id.growth_item_avatar).performClick();
        GrowthPublishedBySomebodyActivity timeline = Ui.next(server, growth, GrowthPublishedBySomebodyActivity.class);

        ListView list = (ListView) timeline.findViewById(R.id.growth_published_by_somebody_listview);
        List<String> rows = new ArrayList<>();
        // Inflates every row so both the picture post and the video post are read.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.addAll(MediaTestLogin.texts(list.getAdapter().getView(i, null, list)));
        assertTrue(rows.toString(), rows.contains("跳绳比赛") && rows.contains("画了一只猫"));

        // Tapping the picture post's text must open its detail, which shows the same text.
        Ui.click(timeline, "画了一只猫");
        GrowthSomeoneDetailActivity detail = Ui.next(server, timeline, GrowthSomeoneDetailActivity.class);
        assertTrue(Screens.describe(detail), Screens.texts(detail).toString().contains("画了一只猫"));
    }

    @Test
    public void commentRowRepliesOnTapAndDeletesOnLongPress() throws Exception {
        // b writes the comment that gets a reply; a writes the one that gets deleted.
        SchoolServer.User b = TestServer.account(server, "13800000303", "abc123");
        MediaPart.Post p = post(3, "2026-04-01", "春游", 0, null);
        // The two seeded comments take indexes 0 and 1, so a reply is appended at index 2.
        p.comments.add(comment(11, b, "真好玩"));
        p.comments.add(comment(12, server.user(a), "谢谢"));
        GrowthActivity growth = growth("13800000301");
        Ui.click(growth, "春游");
        GrowthDetailActivity detail = Ui.next(server, growth, GrowthDetailActivity.class);

        // Tapping a comment opens the reply panel as a dialog, whose hint names that comment's
        // author.
        Ui.click(detail, "真好玩");
        Dialog panel = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) panel.findViewById(R.id.comment_edittext);
        assertEquals("回复用户0303", String.valueOf(edit.getHint()));
        edit.setText("下次一起去");
        Ui.click(panel.getWindow().getDecorView(), "发送");
        TestServer.settle(server);
        // The new comment at index 2 must target b, the author of the tapped comment.
        assertEquals(b.uid, p.comments.get(2).optLong("uid2"));

        // A long press on one's own comment opens a popup window rather than a dialog.
        // settleLooper lets it show before the application shadow's latest popup is read.
        Ui.find(detail.getWindow().getDecorView(), "谢谢").performLongClick();
        TestServer.settleLooper();
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        TestServer.settle(server);
        // Checks the whole list's text, so the deleted comment must be gone wherever it sat.
        assertFalse(p.comments.toString(), p.comments.toString().contains("谢谢"));
    }

    @Test
    public void swipingPastTheLoadedPicturesShowsTheNextOlderPostOnce() throws Exception {
        TestServer.account(server, "13800000302", "abc123");
        long c = TestServer.account(server, "13800000304", "abc123").uid;
        // Twelve picture posts on days 1 to 12, reassigned to c after they are stored; %02d pads
        // the day, so i = 3 gives day 03. Post 12 is the newest.
        for (int i = 1; i <= 12; i++) post(i, String.format("2026-03-%02d", i), "第" + i + "张画", 0, "growth/p" + i + ".jpg").uid = c;
        GrowthActivity growth = growth("13800000302");

        // Opens c's timeline from the avatar on the newest post's row.
        View row = Ui.find(growth.getWindow().getDecorView(), "第12张画");
        while (row.findViewById(R.id.growth_item_avatar) == null) row = (View) row.getParent();
        row.findViewById(R.id.growth_item_avatar).performClick();
        GrowthPublishedBySomebodyActivity timeline = Ui.next(server, growth, GrowthPublishedBySomebodyActivity.class);
        Ui.click(timeline, "第12张画");
        GrowthSomeoneDetailActivity detail = Ui.next(server, timeline, GrowthSomeoneDetailActivity.class);

        // the first page holds the ten newest; swiping onto the last one loads the two older posts
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) detail.findViewById(R.id.growth_detail_for_pictures_view_pager);
        // Steps one page at a time so that each page change fires; page i shows post 12 - i, so
        // page 9 shows "第3张画".
        for (int i = 1; i <= 9; i++) pager.setCurrentItem(i);
        assertTrue(Screens.describe(detail), Screens.texts(detail).contains("第3张画"));
        // Reaching the last loaded page requested the older posts; settling lets that answer
        // arrive before the pager moves on.
        TestServer.settle(server);
        // Page 10 holds the first of the two older posts, "第2张画".
        pager.setCurrentItem(10);
        TestServer.settleLooper();
        assertTrue(Screens.describe(detail), Screens.texts(detail).contains("第2张画"));
        // Page 11 holds the oldest, "第1张画".
        pager.setCurrentItem(11);
        TestServer.settleLooper();
        assertTrue(Screens.describe(detail), Screens.texts(detail).contains("第1张画"));
    }
}
