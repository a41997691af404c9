/*
 * Drives the show feed in Robolectric against an in-process test server. The tests check four
 * things: a type filter narrows the listed shows, tapping the like control records the viewer at
 * the server, deleting from the "mine" tab removes the show server-side, and saving a picture from
 * the viewer adds one gallery entry. Each test seeds shows straight into the server's MediaPart
 * map with show(), opens ShowActivity with feed(), then polls rows found by rows() and row().
 * setUp starts a fresh server and logs in before every test, and tearDown stops it, so no state
 * carries across tests.
 */
package garneRio.plugin_show;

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
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONArray;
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
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_album.MediaTestLogin;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** The show feed: filter by type, amaze a show, delete one's own show from "mine". */
@RunWith(RobolectricTestRunner.class)
public class ShowFeedTest {
    private SchoolServer server;
    /**
     * Id of the account logged in by setUp. It owns the show in the delete test and is the id
     * expected in a show's likes.
     */
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Login runs before any activity is built, so the feed's requests go out as this account.
        uid = MediaTestLogin.login(server, "13800000065", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a show with function 1, phase "1" and one picture whose image and thumbnail both
     * point at the server's files/a.jpg. It then registers the show in the server's map under its
     * id, so the next feed request returns it; a second show with the same id replaces the first.
     * The object is returned so a test can change its fields or read its likes afterwards.
     */
    private MediaPart.Show show(long id, long owner, String title, String types) throws Exception {
        MediaPart.Show sh = new MediaPart.Show();
        sh.id = id;
        sh.uid = owner;
        sh.funcId = 1;
        sh.title = title;
        sh.typeIds = types;
        sh.phaseIds = "1";
        sh.addr = "";
        sh.created = "2026-04-01 10:00:00";
        sh.pics = new JSONArray().put(new JSONObject().put("img", server.base() + "files/a.jpg")
                .put("img_thumbnail", server.base() + "files/a.jpg").put("pic_index", 0));
        server.part(MediaPart.class).shows.put(sh.id, sh);
        return sh;
    }

    private ShowActivity feed() {
        // The DLIntent names the plugin package and class. setup() takes the activity through
        // creation and resume, and settle then lets pending server exchanges finish before callers
        // inspect views.
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class,
                new DLIntent("garneRio.plugin_show", "garneRio.plugin_show.ShowActivity")).setup().get();
        TestServer.settle(server);
        return show;
    }

    /** The list rows (built by the list's adapter) of every list on the pages. */
    private static List<View> rows(View root) {
        List<View> out = new ArrayList<>();
        if (root instanceof ListView) {
            ListView l = (ListView) root;
            // Asking the adapter with a null convertView builds a view for every position,
            // including rows that are not laid out. A ListView's attached children are not
            // searched further, and a null adapter adds nothing.
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) out.add(l.getAdapter().getView(i, null, l));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(rows(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first list row whose texts contain the title and which holds a visible view with
     * the given id. Matching on a specific control lets one title be checked against the control a
     * particular tab shows. Returns null when nothing matches, which is what the await loops poll
     * for.
     */
    private static View row(ShowActivity show, String title, int withId) {
        for (View r : rows(show.findViewById(R.id.func_viewpager)))
            if (MediaTestLogin.texts(r).toString().contains(title) && r.findViewById(withId) != null && r.findViewById(withId).getVisibility() == View.VISIBLE)
                return r;
        return null;
    }

    @Test
    public void filterByTypeListsOnlyShowsOfThatType() throws Exception {
        // A second account owns the seeded shows, so the viewer sees them as someone else's.
        long other = TestServer.account(server, "13800000066", "abc123").uid;
        show(601, other, "独唱", "1");
        show(602, other, "群舞", "2");
        ShowActivity show = feed();
        TestServer.await(() -> row(show, "独唱", R.id.show_item_zan) != null);//the first screen of a run may take a while

        // The right title button starts the filter screen. Robolectric only records that intent,
        // so the test builds FilterActivity from it by hand.
        show.onClickRight();
        Intent toFilter = shadowOf(show).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        TestServer.settle(server);
        assertFalse(garneRio.EduYunClient.testutil.Screens.texts(filter).toString().contains("搜索课程或老师"));//the live part's search row
        filter.findViewById(R.id.show_type_all_layout).performClick();//全部取消
        GridView types = (GridView) filter.findViewById(R.id.show_type_gridview);
        // Each grid cell is built from the adapter and only the one labelled 舞蹈 is clicked. The
        // test expects this to keep the second seeded show and drop the first.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            View item = types.getAdapter().getView(i, null, types);
            if ("舞蹈".contentEquals(((TextView) item.findViewById(R.id.item_name)).getText())) item.performClick();
        }
        // Confirming must set RESULT_OK. receiveResult then hands that result back to the feed
        // with the original request intent, as a real return would.
        filter.onClickRight();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(show).receiveResult(toFilter, Activity.RESULT_OK, null);
        // Each poll settles the server first, so the re-filtered request can complete before the
        // row is looked up again.
        TestServer.await(() -> { TestServer.settle(server); return row(show, "独唱", R.id.show_item_zan) == null; });
        assertNotNull(row(show, "群舞", R.id.show_item_zan));
    }

    @Test
    public void amazeAShowInTheFeedThenItIsAtTheServer() throws Exception {
        long other = TestServer.account(server, "13800000067", "abc123").uid;
        MediaPart.Show sh = show(603, other, "小提琴", "1");
        ShowActivity show = feed();
        TestServer.await(() -> row(show, "小提琴", R.id.show_item_zan) != null);
        row(show, "小提琴", R.id.show_item_zan).findViewById(R.id.show_item_zan).performClick();
        TestServer.settle(server);
        // The server updates the same Show object that was seeded, so the viewer's uid in its
        // likes shows the tap reached the server.
        assertTrue(sh.likes.contains(uid));
    }

    @Test
    public void deleteOwnShowFromMineThenItIsGoneAtTheServer() throws Exception {
        // Owned by the logged-in account, so the "mine" tab lists it with a delete control.
        show(604, uid, "我的书法", "3");
        ShowActivity show = feed();
        // clickText returns false when no exact label is found, so the assertion fails instead of
        // the test silently doing nothing.
        assertTrue(clickText(show.findViewById(R.id.func_title_layout), "我的"));
        TestServer.await(() -> row(show, "我的书法", R.id.show_item_del) != null);
        View mine = row(show, "我的书法", R.id.show_item_del);
        assertNotNull(mine);
        mine.findViewById(R.id.show_item_del).performClick();
        // The delete asks for confirmation in a dialog before anything is sent.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TestServer.settle(server);
        // The key is written as a long so it boxes the same way as the ids stored by show().
        assertFalse(server.part(MediaPart.class).shows.containsKey(604L));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = garneRio.plugin_commonutils.ShadowFileImageDecoder.class)
    public void savePictureOfAShowThenTheGalleryHasIt() throws Exception {
        long other = TestServer.account(server, "13800000068", "abc123").uid;
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        // A real 40x30 JPEG gives the image decoder actual bytes to load once the server serves
        // it.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
        String url = server.putFile("show/ink.jpg", jpg.toByteArray());
        show(605, other, "国画", "3").pics = new JSONArray().put(new JSONObject().put("img", url).put("img_thumbnail", url).put("pic_index", 0));
        ShowActivity show = feed();
        // Climbs from the title view to its FuncItem row, then waits until the row's multi-image
        // view holds a first bitmap, meaning the download finished before the picture is tapped.
        TestServer.await(() -> {
            View v = Ui.find(show.getWindow().getDecorView(), "国画");
            while (v != null && !(v instanceof garneRio.plugin_show.fragment.FuncItem)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return v != null && ((com.support.view.image.ImageViewMult) v.findViewById(R.id.show_item_pics)).getFirstBitmap() != null;
        });
        View item = Ui.find(show.getWindow().getDecorView(), "国画");
        while (!(item instanceof garneRio.plugin_show.fragment.FuncItem)) item = (View) item.getParent();
        View pics = item.findViewById(R.id.show_item_pics);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same time and the same point (5,5) make a tap on the picture
        // strip, which opens the picture viewer.
        pics.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        pics.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        ShowPictureActivity viewer = Ui.next(server, show, ShowPictureActivity.class);

        viewer.findViewById(R.id.show_picture_btn).performClick();
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        // The toast text is the saved file's path after the 图片已保存在： prefix.
        String saved = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("图片已保存在："));
        // the gallery gets the picture under its file's name
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> gallery = shadowOf(viewer.getContentResolver()).getInsertStatements();
        assertEquals(1, gallery.size());
        // Exactly one gallery insert is expected, and its display name must equal the file name at
        // the end of the toasted path.
        assertEquals(new java.io.File(saved.substring("图片已保存在：".length())).getName(),
                gallery.get(0).getContentValues().getAsString(android.provider.MediaStore.Images.Media.DISPLAY_NAME));
    }

    /**
     * Searches depth-first and clicks the first TextView whose text equals the label exactly, then
     * stops. Returns false if nothing matches, including for a null view, since instanceof is
     * false for null.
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
