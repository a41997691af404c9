/*
 * Checks the signed-in home screen, built with Robolectric, against a fresh test server. It covers
 * what the screen shows for the identity, where tiles, tabs and news lead, how a push intent and a
 * server reminder are handled, and that updateMsg pulls in a new notice. setUp gives the first
 * identity school 7, signs in, builds the activity and waits until both the news and the 班级相册 tile
 * have appeared, since both arrive after setup. Started activities are mostly checked through the
 * intent the shadow records, without launching them.
 */
package garneRio.EduYunClient.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.ClassesPart;
import schoolserver.HomePart;
import schoolserver.SchoolServer;

/** The home screen after sign-in: its data from the server, the module tiles, the tabs, new messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private SchoolServer server;
    private long uid;
    private HomeFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SchoolServer.User u = TestServer.account(server, "13800000081", "abc123");
        u.identities.get(0).put("school_id", 7).put("school_name", "实验小学");
        uid = TestServer.login(server, "13800000081", "abc123");
        home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        TestServer.await(() -> Screens.texts(home).contains("秋季运动会圆满落幕") && tile("班级相册") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View withText(View v, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text under a hidden
        // or gone parent is never found. A match must be a TextView whose text equals the given
        // text exactly.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The tile of the module grid showing name (its clickable item view). */
    private View tile(String name) {
        View t = withText(home.findViewById(R.id.home_module_viewpager), name);
        while (t != null && !t.hasOnClickListeners()) t = (View) t.getParent();
        return t;
    }

    @Test
    public void homeShowsTheIdentityModulesBannerAndNews() {
        assertTrue(Screens.texts(home).contains("实验小学"));
        assertNotNull(tile("校务通知"));
        assertNotNull(tile("成长足迹"));
        assertTrue(Screens.texts(home).contains("期中考试安排"));
        ViewPager banner = home.findViewById(R.id.banner_viewpager);
        assertTrue(banner.getAdapter().getCount() > 0);
        View news = withText(home.findViewById(R.id.news_recycler), "秋季运动会圆满落幕");
        while (!news.hasOnClickListeners()) news = (View) news.getParent();
        news.performClick();
        // getNextStartedActivity returns and removes the latest recorded intent, so each check
        // sees only what the last click started.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("garneRio.plugin_webview.ContactSchoolActivity", detail.getComponent().getClassName());
    }

    @Test
    public void aPushOpenedFromTheNotificationOpensItsModule() {
        garneRio.EduYunClient.push.PushInfoEntity push = new garneRio.EduYunClient.push.PushInfoEntity();
        push.msgType = 2;
        push.msgID = 5;
        push.uid = uid;
        push.identityType = 4;
        push.schoolID = 7;
        // The push entity rides in the IntentData extra of a second home activity. Setting up that
        // activity must start the notice screen at once and carry the push's school id over.
        HomeFragmentActivity pushed = Robolectric.buildActivity(HomeFragmentActivity.class,
                new Intent(home, HomeFragmentActivity.class).putExtra("IntentData", push)).setup().get();
        Intent notice = shadowOf(pushed).getNextStartedActivity();
        assertEquals("garneRio.plugin_notice.EduNoticeActivity", notice.getComponent().getClassName());
        assertEquals(7, ((com.support.util.EduNoticeIntentData) notice.getSerializableExtra("IntentData")).schoolId);
        // Launching the recorded intent checks that the notice screen itself renders 校务通知.
        assertTrue(Screens.texts(Robolectric.buildActivity(garneRio.plugin_notice.EduNoticeActivity.class, notice).setup().get()).contains("校务通知"));
    }

    @Test
    public void aReminderShowsUntilTurnedOff() {
        // style is set to 1 on the reminder that addReminder returns, before the new home activity
        // loads.
        server.part(HomePart.class).addReminder("缴费提醒", "本学期", "<p>请在月底前完成缴费。</p>", "知道了").style = 1;
        HomeFragmentActivity again = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        // The dialog appears later than setup, so the wait checks the latest dialog's texts until
        // the reminder title is among them.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && Screens.texts(ShadowDialog.getLatestDialog()).contains("缴费提醒"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "不再提醒").performClick();
        TestServer.settle(server);
        // After 不再提醒 is clicked and the server has settled, the first reminder's off set must hold
        // this uid.
        assertTrue(server.part(HomePart.class).reminders.get(0).off.contains(uid));
        assertNotNull(again);
    }

    @Test
    public void moduleTilesOpenTheirScreensOrSayNotAvailable() {
        tile("班级相册").performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals("garneRio.plugin_album.Album_activity_albumBrowse", album.getComponent().getClassName());
        // Runs pending main-looper work between tile taps, so each tap is fully handled before the
        // next one.
        TestServer.settleLooper();
        tile("成长足迹").performClick();
        assertEquals("garneRio.plugin_growth.GrowthActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TestServer.settleLooper();
        tile("考试成绩").performClick();
        // 考试成绩 is checked only through its intent_data_anim extra, which must be 18; the 0 default
        // would show the extra missing.
        assertEquals(18, shadowOf(home).getNextStartedActivity().getIntExtra("intent_data_anim", 0));
        TestServer.settleLooper();
        tile("校园直播").performClick();
        // A tile with no route starts nothing, so the recorded intent is null and a toast explains
        // it instead.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSwitchPages() {
        home.findViewById(R.id.home_tab_small_class).performClick();
        // The selected tab index follows the clicks: 1 for small class, then 2 for world and 3 for
        // me, with setHomePage returning to 0.
        assertEquals(1, home.getHomePage());
        TestServer.await(() -> Screens.texts(home).contains("认识时钟"));
        // The home news must no longer be among the screen's texts once the small class page is
        // shown.
        assertFalse(Screens.texts(home).contains("秋季运动会圆满落幕"));
        home.findViewById(R.id.home_tab_small_world).performClick();
        assertEquals(2, home.getHomePage());
        assertFalse(Screens.texts(home).contains("认识时钟"));
        home.findViewById(R.id.home_tab_me).performClick();
        assertEquals(3, home.getHomePage());
        TestServer.await(() -> Screens.texts(home).contains("用户0081"));
        // the me tab's entries reach the device and class parts through the module router
        home.findViewById(R.id.user_device).performClick();
        assertEquals("garneRio.plugin_device.device.DeviceListActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.user_class).performClick();
        assertEquals("garneRio.plugin_class.ui.ClassListActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // setHomePage is static and takes the activity, switching back to tab 0 without a tap.
        HomeFragmentActivity.setHomePage(home, 0);
        assertEquals(0, home.getHomePage());
        assertTrue(Screens.texts(home).contains("秋季运动会圆满落幕"));
    }

    @Test
    public void updateMsgShowsANewNotice() throws Exception {
        assertFalse(Screens.texts(home).contains("家长会通知"));
        // Added after setUp, the notice is absent from the screen until updateMsg loads messages
        // again.
        ClassesPart.Notice n = server.part(ClassesPart.class).addNotice(1, 7, "", "家长会通知", "周五下午开家长会", "");
        n.read.put(uid, 0);
        home.updateMsg();
        TestServer.await(() -> Screens.texts(home).contains("家长会通知"));
    }
}
