/*
 * Seeds one post by the logged-in account with is_all 2 and view_range "0", the post the timeline
 * labels "部分可见". The first test follows that label to the range screen and expects a "部分人" row.
 * The second opens the post's detail directly, deletes it and confirms the dialog, then expects it
 * gone from the server's map.
 */
package garneRio.plugin_growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_album.MediaTestLogin;
import garneRio.plugin_growth.range.GrowthShowRangeActivity;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** One's own post: who can see it (from its "部分可见" label), and deleting it from its detail. */
@RunWith(RobolectricTestRunner.class)
public class GrowthOwnPostTest {
    private SchoolServer server;
    /**
     * Rebuilt by setUp for every test; both tests look it up by its id, 400.
     */
    private MediaPart.Post post;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Login comes before seeding so the post's author is the logged-in user.
        long uid = MediaTestLogin.login(server, "13800000071", "abc123");
        post = new MediaPart.Post();
        post.id = 400;
        post.uid = uid;
        post.created = "2026-04-01 10:00:00";
        post.sent = new JSONObject().put("context", "给家人看的").put("is_all", 2).put("view_range", "0").put("about_me_ids", "");
        server.part(MediaPart.class).posts.put(post.id, post);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void partLabelOpensWhoCanSeeThePost() {
        GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class,
                new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthActivity")).setup().get();
        TestServer.settle(server);
        ListView list = (ListView) growth.findViewById(R.id.growth_list_listview);
        View label = null;
        // Takes the first row whose part label is visible; the loop condition stops the scan once
        // it is found.
        for (int i = 0; i < list.getAdapter().getCount() && label == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            View part = row.findViewById(R.id.growth_item_part_show);
            if (part != null && part.getVisibility() == View.VISIBLE) label = part;
        }
        assertEquals("部分可见", ((TextView) label).getText().toString());
        label.performClick();
        // Clicking the label only queues the range screen's intent, which the shadow hands back
        // here.
        Intent next = shadowOf(growth).getNextStartedActivity();
        assertEquals(GrowthShowRangeActivity.class.getName(), next.getComponent().getClassName());

        GrowthShowRangeActivity range = Robolectric.buildActivity(GrowthShowRangeActivity.class, next).setup().get();
        TestServer.settle(server);
        ListView rows = (ListView) range.findViewById(R.id.growth_range_listview);
        // The range screen's first row must read "部分人".
        assertTrue(MediaTestLogin.texts(rows.getAdapter().getView(0, null, rows)).contains("部分人"));
    }

    @Test
    public void deleteOwnPostFromItsDetail() {
        // The detail is opened straight from an intent carrying the post id, the same extra the
        // detail tests in GrowthTest use.
        DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
        intent.putExtra("id", post.id);
        GrowthDetailActivity detail = Robolectric.buildActivity(GrowthDetailActivity.class, intent).setup().get();
        TestServer.settle(server);
        View delete = detail.findViewById(R.id.growth_item_delete);
        // On the user's own post, the test expects the delete control to show.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks first; the post leaves the server only after "确定" is pressed.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TestServer.settle(server);
        assertFalse(server.part(MediaPart.class).posts.containsKey(post.id));
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; it clicks that
     * view and reports whether any view matched.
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
