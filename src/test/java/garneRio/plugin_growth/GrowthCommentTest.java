/*
 * Checks the comment panel of a growth post's detail screen against an in-process SchoolServer.
 * Each test seeds a MediaPart post by another account, opens GrowthDetailActivity with a DLIntent
 * carrying the post id, and settles the server so the post loads. The first test sends a comment
 * from the panel dialog and reads it back from the post's comments. The second opens the panel as
 * a reply to an existing comment, abandons it, and checks that opening the panel for the post
 * itself resets the hint and clears the text.
 */
package garneRio.plugin_growth;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_album.MediaTestLogin;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** Post detail: a comment typed in the comment panel is at the server. */
@RunWith(RobolectricTestRunner.class)
public class GrowthCommentTest {
    private SchoolServer server;
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The signed-in uid is the one later expected as comment_uid on the new comment.
        uid = MediaTestLogin.login(server, "13800000049", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailCommentReachesTheServer() throws Exception {
        // The post's author is a second account, not the signed-in user who comments on it.
        long other = TestServer.account(server, "13800000050", "abc123").uid;
        MediaPart.Post p = new MediaPart.Post();
        p.id = 300;
        p.uid = other;
        p.created = "2026-04-01 10:00:00";
        // The post body the detail screen loads, with its text under context.
        p.sent = new JSONObject().put("context", "春天来了").put("is_all", 1).put("about_me_ids", "");
        server.part(MediaPart.class).posts.put(p.id, p);
        // The DLIntent names the plugin package and the activity class, and the id extra selects
        // which seeded post the screen loads.
        DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
        intent.putExtra("id", p.id);
        GrowthDetailActivity detail = Robolectric.buildActivity(GrowthDetailActivity.class, intent).setup().get();
        TestServer.settle(server);

        // Clicking the comment panel opens a dialog, which is why the panel's views are found
        // through the latest dialog rather than the activity.
        detail.findViewById(R.id.growth_item_comment_panel).performClick();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) panel.findViewById(R.id.comment_edittext)).setText("真好看");
        panel.findViewById(R.id.comment_send).performClick();
        TestServer.settle(server);
        // The first stored comment must hold the typed text and the signed-in uid.
        assertEquals("真好看", p.comments.get(0).optString("comment"));
        assertEquals(uid, p.comments.get(0).optLong("comment_uid"));
    }

    @Test
    public void replyDraftIsNotKeptForAPlainComment() throws Exception {
        long other = TestServer.account(server, "13800000050", "abc123").uid;
        // This second account wrote the existing comment that the test replies to.
        SchoolServer.User b = TestServer.account(server, "13800000051", "abc123");
        MediaPart.Post p = new MediaPart.Post();
        p.id = 301;
        p.uid = other;
        p.created = "2026-04-01 10:00:00";
        p.sent = new JSONObject().put("context", "春游").put("is_all", 1).put("about_me_ids", "");
        p.comments.add(new JSONObject().put("id", 11).put("comment", "真好玩").put("comment_uid", b.uid).put("nick_name", "小明")
                .put("comment_time", "2026-04-01 11:00:00").put("uid2", 0).put("nick_name2", ""));
        server.part(MediaPart.class).posts.put(p.id, p);
        DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
        intent.putExtra("id", p.id);
        GrowthDetailActivity detail = Robolectric.buildActivity(GrowthDetailActivity.class, intent).setup().get();
        TestServer.settle(server);

        // a reply to 小明 is typed, then the panel is left unsent
        garneRio.EduYunClient.testutil.Ui.click(detail, "真好玩");
        // Clicking the existing comment's text opens the panel as a reply to its author, which the
        // hint shows.
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText edit = (EditText) panel.findViewById(R.id.comment_edittext);
        assertEquals("回复小明", String.valueOf(edit.getHint()));
        edit.setText("下次带上我");
        // The panel is dismissed without sending, leaving the typed reply in the field.
        panel.dismiss();
        // a comment on the post itself starts empty, not with the words meant for 小明
        garneRio.EduYunClient.testutil.Ui.click(detail, "评论1");
        // The field captured before dismissing is checked again, so the panel's edit field is
        // expected to be the same view after reopening through 评论1, the comment button showing one
        // existing comment.
        assertEquals("说点什么吧", String.valueOf(edit.getHint()));
        assertEquals("", edit.getText().toString());
    }
}
