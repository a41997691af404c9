/*
 * Tests the small class screens against a fresh test server, with one user logged in by setUp. The
 * static helpers openSmallClass and openDetail open the main list and a courseware's detail, then
 * wait until the expected texts show, so later steps work on loaded data. The tests cover three
 * areas. The first is the per-type sections and their 更多 page. The second is a detail whose video
 * plays inline, whose like and collect reach the server, and whose collection list can cancel the
 * collect. The third is a search by name.
 */
package garneRio.EduYunClient.plugin.plugin_small_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.ModulesPart;
import schoolserver.SchoolServer;

/** The small class (home module 8): lists by type from the server, a courseware's detail, search. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassActivityTest {
    private SchoolServer server;
    /**
     * Compared with the likes and collects sets of the courseware on the server.
     */
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        uid = TestServer.login(server, "13800000081", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only a VISIBLE TextView can match, but children of an invisible group are still searched,
     * unlike withText in HomeworkTest.
     */
    static View withText(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void clickText(Activity a, String text) {
        // Clicks the matched view itself without climbing to a clickable parent; a text that is
        // not found throws NullPointerException.
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    /** Opens the small class as the home module does (a plain Intent) and waits for its lists. */
    static SmallClassActivity openSmallClass() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SmallClassActivity.class);
        SmallClassActivity a = Robolectric.buildActivity(SmallClassActivity.class, i).setup().get();
        TestServer.await(() -> Screens.texts(a).contains("认识时钟"));
        // Opened with a plain intent, the screen shows its back button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_back).getVisibility());
        return a;
    }

    @Test
    public void listsByTypeFromTheServer() {
        SmallClassActivity a = openSmallClass();
        // first tab: top ranking (section 1) and good classes (section 2)
        assertTrue(Screens.describe(a), Screens.texts(a).containsAll(java.util.Arrays.asList("排行榜", "好课精选")));
        // "more" of the top ranking opens that type's whole list
        clickText(a, "更多");
        // The started intent is built into the type list by hand, just as the other screens are.
        Intent more = shadowOf(a).getNextStartedActivity();
        SmallClassTypeListActivity t = Robolectric.buildActivity(SmallClassTypeListActivity.class, more).setup().get();
        TestServer.await(() -> Screens.texts(t).contains("认识时钟"));
        assertTrue(Screens.describe(t), Screens.texts(t).contains("排行榜"));
        // The ranking list holds 认识时钟 but not 分数的加减, so the 更多 page lists one type only.
        assertFalse(Screens.describe(t), Screens.texts(t).contains("分数的加减"));
        // The tab switch reloads the sections: 安全教育 appears, 认识时钟 stays and 排行榜 goes.
        clickText(a, "家庭教育");
        TestServer.await(() -> Screens.texts(a).contains("安全教育"));
        assertTrue(Screens.describe(a), Screens.texts(a).contains("认识时钟"));
        assertFalse(Screens.describe(a), Screens.texts(a).contains("排行榜"));
    }

    @Test
    public void opensADetailLikesAndCollectsIt() {
        SmallClassActivity a = openSmallClass();
        SmallClassDetailActivity d = openDetail(a);
        ModulesPart.Courseware c = server.part(ModulesPart.class).coursewares.values().iterator().next();
        assertEquals("认识时钟", c.name);
        // its video plays inline from the server's file
        String url = server.base() + "files/" + c.file;
        // Registers 60000 ms media info for the URL so the shadow media player can prepare that
        // source.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        android.support.v4.view.ViewPager pages = d.findViewById(R.id.page_view);
        pages.getChildAt(0).findViewById(R.id.image_play).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.video_layout).getVisibility());
        // The inline video view must play the server's file URL built above.
        assertEquals(url, ((garneRio.EduYunClient.view.media.SeekBarVideo) d.findViewById(R.id.video_view)).getPlayUrl());

        d.findViewById(R.id.image_zan).performClick();
        // while the detail's opening notice (31/4 type 1) is still on its way the app answers 正在处理，请稍候: tap again
        long[] tapped = {System.currentTimeMillis()};
        TestServer.await(() -> {
            if ("正在处理，请稍候".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                    && System.currentTimeMillis() - tapped[0] > 250) {   // past the double-tap guard
                // Clearing the toast keeps the same answer from an earlier tap from being read as
                // the answer to the retry.
                org.robolectric.shadows.ShadowToast.reset();
                tapped[0] = System.currentTimeMillis();
                d.findViewById(R.id.image_zan).performClick();
            }
            // The wait ends only once the like icon is selected.
            return d.findViewById(R.id.image_zan).isSelected();
        });
        assertTrue(c.likes.contains(uid));
        d.findViewById(R.id.image_collect).performClick();
        // Collect is asynchronous too, so the wait is on the icon's selected state before the
        // server's set is checked.
        TestServer.await(() -> d.findViewById(R.id.image_collect).isSelected());
        assertTrue(c.collects.contains(uid));

        // my collection (the title's right menu) lists it; cancelling there takes it off
        a.findViewById(R.id.btn_right).performClick();
        // The title's right menu is a dialog; its 我的收藏 label is climbed to the row that has the
        // click listener.
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View row = withText(menu.getWindow().getDecorView(), "我的收藏");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent mine = shadowOf(a).getNextStartedActivity();
        SmallClassTypeListActivity t = Robolectric.buildActivity(SmallClassTypeListActivity.class, mine).setup().get();
        TestServer.await(() -> Screens.texts(t).contains("认识时钟"));
        // 古诗两首 was never collected, so only the collected courseware is listed.
        assertFalse(Screens.describe(t), Screens.texts(t).contains("古诗两首"));
        // Cancelling on the collection list removes the user from the server's collects, and the
        // list then shows its empty text.
        t.findViewById(R.id.image_collect).performClick();
        TestServer.settle(server);
        assertFalse(c.collects.contains(uid));
        TestServer.await(() -> Screens.texts(t).contains("还没有收藏的课件"));
    }

    /** Opens the detail of the first courseware on the list, as a tap on it does. */
    static SmallClassDetailActivity openDetail(SmallClassActivity a) {
        View card = withText(a.getWindow().getDecorView(), "认识时钟");
        while (!(card instanceof CardView)) card = (View) card.getParent();
        card.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SmallClassDetailActivity.class.getName(), next.getComponent().getClassName());
        SmallClassDetailActivity d = Robolectric.buildActivity(SmallClassDetailActivity.class, next).setup().get();
        // Waits for a line of the detail that only appears once the courseware has loaded.
        TestServer.await(() -> Screens.texts(d).contains("微课视频 · 王老师"));
        return d;
    }

    @Test
    public void searchFindsByName() {
        SmallClassActivity a = openSmallClass();
        a.findViewById(R.id.text_search).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        SmallClassSearchActivity s = Robolectric.buildActivity(SmallClassSearchActivity.class, next).setup().get();
        EditText edit = s.findViewById(R.id.edit_search);
        edit.setText("古诗");
        // Firing IME_ACTION_SEARCH on the edit box stands for the keyboard's search key, which
        // starts the search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> Screens.texts(s).contains("古诗两首"));
        assertFalse(Screens.describe(s), Screens.texts(s).contains("认识时钟"));
    }
}
