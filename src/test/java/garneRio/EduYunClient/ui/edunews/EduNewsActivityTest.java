/*
 * Exercises the education news screen, opened either from its home tile or directly through the
 * host interface with a kind number. Tests wait for article titles to appear, switch labels by
 * tapping them, and check that opening an article hands ContactSchoolActivity a bundled asset page
 * whose query carries the article's id and text. withText matches exact text without checking
 * visibility, and drawn forces a draw pass so the pager finishes scrolling.
 */
package garneRio.EduYunClient.ui.edunews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.support.util.ActivityContactSchoolIntentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import garneRio.plugin_webview.ContactSchoolActivity;
import schoolserver.SchoolServer;

/** Education news: labels from the server, each label's articles, opening one. */
@RunWith(RobolectricTestRunner.class)
public class EduNewsActivityTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Each test starts logged in, so the news screen can make its requests.
        TestServer.login(server, "13800000073", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View withText(View v, String text) {
        // Unlike Ui.find, there is no visibility check, so views on pager pages that are not shown
        // are searched as well. The first match found depth-first is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private EduNewsActivity open(int kind) {
        // NewSettingActivity only serves as the context that starts the news screen.
        Activity caller = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        // The kind number is passed through unchanged: kind 0 shows the general labels below, and
        // kind 3 shows only the class label.
        HostImpl.getHostInterface(caller).goEduNewsActivity(caller, "教育资讯", kind);
        Intent i = shadowOf(caller).getNextStartedActivity();
        assertEquals(EduNewsActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(EduNewsActivity.class, i).setup().get();
    }

    @Test
    public void listsNewsByLabelAndOpensOne() {
        garneRio.EduYunClient.ui.home.HomeFragmentActivity home = Robolectric.buildActivity(garneRio.EduYunClient.ui.home.HomeFragmentActivity.class).setup().get();
        // Lets home's first requests return, so the 教育资讯 tile is on screen before it is tapped.
        TestServer.settle(server);
        Ui.click(home, "教育资讯"); // its home tile
        EduNewsActivity news = Ui.next(server, home, EduNewsActivity.class);
        assertTrue(Screens.describe(news), Screens.texts(news).contains("教育资讯")); // its title
        TestServer.await(() -> Screens.texts(news).contains("教育部发布新学期工作要点"));
        assertTrue(Screens.describe(news), Screens.texts(news).containsAll(java.util.Arrays.asList("政策动态", "校园新闻", "家庭教育")));
        withText(news.getWindow().getDecorView(), "校园新闻").performClick();
        TestServer.await(() -> Screens.texts(news).contains("校园读书月活动启动"));
        // After the switch, an article from 家庭教育 must not appear under 校园新闻.
        assertFalse(Screens.texts(news).contains("如何陪伴孩子养成阅读习惯"));
        View title = withText(news.getWindow().getDecorView(), "校园读书月活动启动");
        View row = title;
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(ContactSchoolActivity.class.getName(), page.getComponent().getClassName());
        ActivityContactSchoolIntentData data = (ActivityContactSchoolIntentData) page.getSerializableExtra("IntentData");
        assertEquals("校园读书月活动启动", data.title);
        // the bundled article page shows the title, time and text that its address carries
        android.net.Uri url = android.net.Uri.parse(data.url);
        // Everything before '?' is the bundled page; the query after it is read through Uri below.
        assertEquals("file:///android_asset/news/detail.html", data.url.substring(0, data.url.indexOf('?')));
        assertEquals("3", url.getQueryParameter("id"));
        // The article text travels in the address itself, as the query parameter text.
        assertEquals("读书月期间每班每周安排一节阅读课。", url.getQueryParameter("text"));
    }

    /** Draws the screen as the display does, so that the pager's scroll to a tapped label ends. */
    private static boolean drawn(Activity a) {
        View d = a.getWindow().getDecorView();
        // Math.max(1, …) guards against a decor view not yet laid out, because Bitmap.createBitmap
        // rejects a zero width or height.
        d.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        // Always returns true, so the call can lead an && chain inside await and run on every
        // round.
        return true;
    }

    @Test
    public void aLabelOpenedAgainListsItsNewsAgain() {
        EduNewsActivity news = open(0);
        TestServer.await(() -> Screens.texts(news).contains("教育部发布新学期工作要点"));
        Ui.click(news, "家庭教育"); // the first label's page is let go
        // Both conditions together show that the new label's list is displayed and the first
        // label's page is no longer shown.
        TestServer.await(() -> drawn(news) && Screens.texts(news).contains("如何陪伴孩子养成阅读习惯")
                && !Screens.texts(news).contains("教育部发布新学期工作要点"));
        Ui.click(news, "政策动态");
        // Returning to the first label must show its articles again.
        TestServer.await(() -> drawn(news) && Screens.texts(news).contains("教育部发布新学期工作要点"));
    }

    @Test
    public void classNewsHasOnlyTheClassLabel() {
        EduNewsActivity news = open(3);
        TestServer.await(() -> Screens.texts(news).contains("本周班级值日安排"));
        // The class kind does not offer the general 政策动态 label.
        assertFalse(Screens.texts(news).contains("政策动态"));
    }
}
