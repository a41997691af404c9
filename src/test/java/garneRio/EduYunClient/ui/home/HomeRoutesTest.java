/*
 * Drives the home screen through its routes against a fresh test server: tapping module tiles, the
 * me tab and title bar buttons, then checking which activity comes next and what it shows. Several
 * tests first place the user as a parent in one teacher's class through parentInClass, so that
 * data tied to that class, such as an album or exam results, belongs to the home identity. Web
 * pages are checked by fetching the URL a web view last loaded and reading its HTML. A page link
 * is tapped by handing its data-msg text to the view's postMessage. Taps, drags and view lookups
 * are done by hand on the view tree with small depth-first finders.
 */
package garneRio.EduYunClient.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_mark.ui.OriginalPaperActivity;
import com.support.util.ActivityContactSchoolIntentData;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.webView.WebViewActivity;
import garneRio.EduYunClient.webnew.ModuleWebActivity;
import garneRio.EduYunClient.webnew.MyWebView;
import garneRio.plugin_album.Album_activity_albumBrowse;
import garneRio.plugin_webview.ContactSchoolActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.ContactsFriendActivity;
import garneRio.plugin_growth.GrowthActivity;
import garneRio.plugin_growth.GrowthpublishActivity;
import schoolserver.ClassesPart;
import schoolserver.ExamPart;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** Home's module routes: what a tile, a top button or a me-tab entry opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutesTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A parent in 三年级二班 (the class of the home identity). */
    private SchoolServer.User parentInClass(String tel) {
        // Three accounts share one password: a teacher who owns the class, a child whose uid is
        // passed when joining, and the user under test. The child's phone is fixed so a test can
        // look that child up again later.
        SchoolServer.User teacher = TestServer.account(server, "13800002300", "abc123");
        SchoolServer.User child = TestServer.account(server, "13800002309", "abc123");
        SchoolServer.User me = TestServer.account(server, tel, "abc123");
        ClassesPart classes = server.part(ClassesPart.class);
        try {
            // Joins the user to the new class with role value 3 and the child's uid as text. The
            // checked exception is rethrown unchecked, so tests need no throws clause for it.
            classes.join(classes.addClass(teacher.uid, "三年级二班", 0), me.uid, 3, String.valueOf(child.uid));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    @Test
    public void classAlbumTileOpensTheAlbumsOfTheIdentitysClass() {
        SchoolServer.User me = parentInClass("13800002301");
        MediaPart.Album a = new MediaPart.Album();
        a.id = 31;
        a.type = 1;
        // The album goes into the first class id found in rooms. The test expects this to be the
        // class parentInClass made, because the album screen must then show 三年级二班.
        a.classId = server.part(ClassesPart.class).rooms.keySet().iterator().next();
        a.name = "春游";
        a.remark = "";
        a.visible = 2;
        a.created = "2026-04-01 10:00:00";
        server.part(MediaPart.class).albums.put(a.id, a);

        HomeFragmentActivity home = Ui.home(server, me.tel, "abc123");
        Ui.click(home, "班级相册");
        Album_activity_albumBrowse album = Ui.next(server, home, Album_activity_albumBrowse.class);
        assertFalse(album.isFinishing());
        assertTrue(Screens.describe(album), Screens.texts(album).contains("三年级二班"));
        assertTrue(Screens.describe(album), Screens.texts(album).contains("春游"));
    }

    /** The me tab's button (a radio button: tapping checks it). */
    static void meTab(HomeFragmentActivity home) {
        Ui.find(home.getWindow().getDecorView(), "我的").performClick();
    }

    private int theClass() {
        // Same lookup as in the album test, the first key of rooms. It is used both to file exam
        // results and to check the class shown on the mark screen.
        return server.part(ClassesPart.class).rooms.keySet().iterator().next();
    }

    /** The page a web view loaded, as its server sends it. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty response would make next() throw
            // NoSuchElementException rather than return an empty string.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** What the page's link showing text hands the app when tapped (its postMessage text). */
    private static String linkMessage(String page, String text) {
        // Captures the single-quoted data-msg of the element whose onclick is post(this) and whose
        // text is followed directly by '<'. The text goes into the pattern unescaped, so it must
        // hold no regex special characters. A miss fails with the whole page as the message.
        Matcher m = Pattern.compile("data-msg='([^']*)' onclick=\"post\\(this\\)\">" + text + "<").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void examTileOpensTheUsersExamPageAndItsLinkOpensAMarkScreen() throws Exception {
        SchoolServer.User me = parentInClass("13800002302");
        long child = server.userByTel("13800002309").uid;
        // Two results share the class: exam 501 数学 for the parent's child and exam 502 语文 for uid
        // 1. Only the child's line may reach this user's page.
        server.part(ExamPart.class).addResult(0, theClass(), child, 501, "期中考试", "数学", 92, 100);
        server.part(ExamPart.class).addResult(0, theClass(), 1, 502, "期中考试", "语文", 88, 100);

        HomeFragmentActivity home = Ui.home(server, me.tel, "abc123");
        Ui.click(home, "考试成绩");
        ModuleWebActivity exam = Ui.next(server, home, ModuleWebActivity.class);
        MyWebView view = exam.findViewById(R.id.elephant_web_view);
        // String.valueOf turns a still-null last URL into the text "null", so the wait keeps
        // polling until a page from the test server is loaded instead of failing on null.
        TestServer.await(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(server.base()));
        String page = fetch(shadowOf(view).getLastLoadedUrl());
        assertTrue(page, page.contains("期中考试 数学"));
        assertFalse(page, page.contains("语文"));

        // Posting the 原卷 link's data-msg to the view is what tapping that link would send. The
        // mark screen that opens must show the class id and 501 as the exam subject.
        view.postMessage(linkMessage(page, "原卷"));
        OriginalPaperActivity paper = Ui.next(server, exam, OriginalPaperActivity.class);
        String shown = Screens.texts(paper).toString();
        assertTrue(shown, shown.contains("班级：" + theClass()) && shown.contains("考试科目：501"));
    }

    @Test
    public void mallOnTheMeTabOpensTheMallPage() {
        HomeFragmentActivity home = Ui.home(server, "13800002303", "abc123");
        meTab(home);
        Ui.click(home, "商城");
        WebViewActivity mall = Ui.next(server, home, WebViewActivity.class);
        // The mall opens in the general WebViewActivity. Its target travels as a serializable
        // IntentData extra, whose url must point into the packaged mall asset and carry a uid
        // query.
        ActivityContactSchoolIntentData page = (ActivityContactSchoolIntentData) mall.getIntent().getSerializableExtra("IntentData");
        assertTrue(page.url, page.url.startsWith("file:///android_asset/mall/productlist.html?uid="));
        assertTrue(Screens.describe(mall), Screens.texts(mall).containsAll(java.util.Arrays.asList("商城", "我的订单")));
    }

    /** Taps the title bar's right button (an icon without words). */
    private static void tapTitleRight(android.app.Activity a) {
        // Uses the first TitleBar met in a depth-first walk of the window. The cast and index 2
        // assume the bar is a ViewGroup whose third child is the right button; a bar with other
        // children would click a different view or throw.
        android.view.View bar = find(a.getWindow().getDecorView(), com.support.layout.TitleBar.class);
        ((android.view.ViewGroup) bar).getChildAt(2).performClick(); // left, middle, right
    }

    private static android.view.View find(android.view.View v, Class<?> type) {
        // Pre-order depth-first search: the view itself is checked before its children, children
        // in index order, and the first match wins. Returns null when nothing in the subtree has
        // that type.
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    private ContactsActivity openContacts(HomeFragmentActivity home) throws InterruptedException {
        // Two openContacts calls in a row rely on this pause, since both tap the same tile.
        Thread.sleep(250); // a tile takes one tap in 200 ms
        Ui.click(home, "家校沟通");
        ContactsActivity hub = Ui.next(server, home, ContactsActivity.class);
        assertFalse(hub.isFinishing());
        // The hub is recognised by its three tab labels; isFinishing being false means it stayed
        // open after launch.
        assertTrue(Screens.describe(hub), Screens.texts(hub).containsAll(java.util.Arrays.asList("班级", "家庭", "好友")));
        return hub;
    }

    @Test
    public void contactsTileOpensTheHubTwiceAlsoAfterAPickerWasUsed() throws Exception {
        HomeFragmentActivity home = Ui.home(server, "13800002304", "abc123");
        openContacts(home);
        openContacts(home);

        // the growth publisher's "提醒谁看" picker, left through the friends list's 完成
        Ui.click(home, "成长足迹");
        GrowthActivity growth = Ui.next(server, home, GrowthActivity.class);
        // The growth screen's publish button is a wordless title bar icon, so it is reached by
        // position rather than by text.
        tapTitleRight(growth);
        GrowthpublishActivity publish = Ui.next(server, growth, GrowthpublishActivity.class);
        Ui.click(publish, "提醒谁看");
        ContactsActivity picker = Ui.next(server, publish, ContactsActivity.class);
        Ui.click(picker, "好友");
        ContactsFriendActivity friends = Ui.next(server, picker, ContactsFriendActivity.class);
        Ui.click(friends, "完成");
        // 完成 must close the friends list. The two openContacts calls after this check that leaving
        // the picker this way still lets the home tile open a working hub twice.
        assertTrue(friends.isFinishing());

        openContacts(home);
        openContacts(home);
    }

    @Test
    public void aStudentsHomeShowsTheStudentsModulesAndANewsItemItsText() throws Exception {
        SchoolServer.User me = TestServer.account(server, "13800002305", "abc123");
        // The server-side identity is changed to user type 2 at school 7 before sign-in, so home
        // loads for that identity.
        me.identities.get(0).put("user_type", 2).put("school_id", 7).put("school_name", "实验小学");
        HomeFragmentActivity home = Ui.home(server, me.tel, "abc123");
        android.view.View grid = home.findViewById(R.id.home_module_recycler);
        android.view.View growth = home.findViewById(R.id.home_student_modules_panel);
        TestServer.await(() -> Ui.find(grid, "家庭作业") != null);
        // The modules are split between two places: 家庭作业 and 校务通知 sit in the module grid, while
        // 成长足迹 sits only in the separate student panel. Each side is checked for both presence and
        // absence.
        assertTrue(Ui.find(grid, "校务通知") != null && Ui.find(grid, "成长足迹") == null);
        assertTrue(Ui.find(growth, "成长足迹") != null && Ui.find(growth, "家庭作业") == null);

        TestServer.await(() -> Ui.find(home.getWindow().getDecorView(), "期中考试安排") != null);
        Ui.click(home, "期中考试安排");
        ContactSchoolActivity article = Ui.next(server, home, ContactSchoolActivity.class);
        android.webkit.WebView page = article.findViewById(garneRio.plugin_webview.R.id.base_webview);
        // Reads the HTML the article's web view last loaded; the page must carry both the news
        // title and its body text.
        String shown = fetch(shadowOf(page).getLastLoadedUrl());
        assertTrue(shown, shown.contains("期中考试安排") && shown.contains("期中考试将于下周一开始。"));
    }

    @Test
    public void aStudentPullsDownThenUpAndOlderNewsIsAdded() throws Exception {
        SchoolServer.User me = TestServer.account(server, "13800002307", "abc123");
        me.identities.get(0).put("user_type", 2).put("school_id", 7).put("school_name", "实验小学");
        HomeFragmentActivity home = Ui.home(server, me.tel, "abc123");
        android.view.View screen = home.getWindow().getDecorView();
        TestServer.await(() -> Ui.find(screen, "期中考试安排") != null);
        assertTrue(Ui.find(screen, "秋季运动会圆满落幕") == null); // the first page holds the newest only
        android.view.ViewGroup pull = home.findViewById(R.id.home_rf);
        // Dragging from near the top to near the bottom of the refresh layout. Settling lets the
        // refresh request and its reply finish before the list is scrolled.
        drag(pull, 10, pull.getHeight() - 10); // pull down: refresh
        TestServer.settle(server);
        for (int k = 0; k < pull.getChildCount(); k++) // scrolled to the list's end
            if (pull.getChildAt(k) instanceof android.support.v4.widget.NestedScrollView) pull.getChildAt(k).scrollTo(0, 100000);
        drag(pull, pull.getHeight() - 10, 10); // pull up: more news
        // The older item must appear only after the pull up; the check above showed it absent from
        // the first page.
        TestServer.await(() -> Ui.find(screen, "秋季运动会圆满落幕") != null);
    }

    private static void drag(android.view.View v, float fromY, float toY) {
        // All events share one down time t. Moves come 20 ms apart and the up comes at t+100, at
        // the view's horizontal middle.
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Four evenly spaced moves: with fromY 10 and toY 990 they land at 255, 500, 745 and 990.
        // The last one equals the up position.
        for (int k = 1; k <= 4; k++)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * k, android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * k / 4, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void theEmojiPanelOfAFreshInstallShowsFaces() throws Exception {
        // a fresh install: no emoji table in the process yet when the program starts
        garneRio.plugin_commonutils.CommonUtils_FaceConversionUtil.emojiLists.clear();
        garneRio.plugin_commonutils.CommonUtils_FaceConversionUtil.emojis.clear();
        garneRio.plugin_commonutils.CommonUtils_FaceConversionUtil.emojiMap.clear();
        // Rerunning the application's onCreate after emptying the three emoji collections starts
        // the app with those tables empty, as the comment above describes.
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();

        HomeFragmentActivity home = Ui.home(server, "13800002306", "abc123");
        Ui.click(home, "成长足迹");
        GrowthActivity growth = Ui.next(server, home, GrowthActivity.class);
        tapTitleRight(growth);
        GrowthpublishActivity publish = Ui.next(server, growth, GrowthpublishActivity.class);
        // The content field is clicked before the emoji button, and queued main-looper work is run
        // after each click so each click's effects are applied before the next step.
        publish.findViewById(garneRio.plugin_growth.R.id.growth_publish_content_edit).performClick();
        TestServer.settleLooper();
        publish.findViewById(garneRio.plugin_growth.R.id.growth_emoji_face).performClick();
        TestServer.settleLooper();
        android.support.v4.view.ViewPager faces = (android.support.v4.view.ViewPager)
                find(publish.findViewById(garneRio.plugin_growth.R.id.publish_emoji), android.support.v4.view.ViewPager.class);
        // The pager must be shown with at least one page, and its first grid must hold more than
        // one cell, even though the tables were cleared.
        assertTrue(faces.isShown() && faces.getAdapter().getCount() > 0);
        android.widget.GridView page = (android.widget.GridView) find(faces, android.widget.GridView.class);
        assertTrue(page.getAdapter().getCount() > 1);
    }
}
