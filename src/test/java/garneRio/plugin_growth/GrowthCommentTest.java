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
        uid = MediaTestLogin.login(server, "13800000049", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailCommentReachesTheServer() throws Exception {
        long other = TestServer.account(server, "13800000050", "abc123").uid;
        MediaPart.Post p = new MediaPart.Post();
        p.id = 300;
        p.uid = other;
        p.created = "2026-04-01 10:00:00";
        p.sent = new JSONObject().put("context", "春天来了").put("is_all", 1).put("about_me_ids", "");
        server.part(MediaPart.class).posts.put(p.id, p);
        DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
        intent.putExtra("id", p.id);
        GrowthDetailActivity detail = Robolectric.buildActivity(GrowthDetailActivity.class, intent).setup().get();
        TestServer.settle(server);

        detail.findViewById(R.id.growth_item_comment_panel).performClick();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) panel.findViewById(R.id.comment_edittext)).setText("真好看");
        panel.findViewById(R.id.comment_send).performClick();
        TestServer.settle(server);
        assertEquals("真好看", p.comments.get(0).optString("comment"));
        assertEquals(uid, p.comments.get(0).optLong("comment_uid"));
    }
}
