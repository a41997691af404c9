/*
 * Feeds pass-through pushes into the app as broadcasts and follows the tap intent of the
 * notification they produce. pushAndTap builds the message JSON with keys t, c and e, broadcasts
 * it, checks that the first posted notification's title is t's value, and fires its contentIntent.
 * Each test then inspects which activity was started and what it carries. setUp logs in and keeps
 * the uid, which goes into the message's user argument and into the e fields.
 */
package garneRio.EduYunClient.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.LoadingActivity;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import garneRio.plugin_notice.EduNoticeActivity;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_growth.GrowthActivity;
import schoolserver.SchoolServer;

/** A push from the push service becomes a notification; its tap opens the home screen with the push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private SchoolServer server;
    private EduYunClientApp app;
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = (EduYunClientApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Written before any activity is built, so every screen that reads this key sees the value
        // from its start.
        app.getAppSP().edit().putInt("launcher_dialog_version_key", 3).commit();
        uid = TestServer.login(server, "13800000061", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The push service delivers a pass-through message; the notification it posts is tapped. */
    private void pushAndTap(String e) throws Exception {
        Intent in = new Intent(PushMessageReceiver.ACTION_PASS_THROUGH).setPackage(app.getPackageName());
        // e is the comma-separated field string the tests vary. The first test shows its first,
        // second, fourth and eighth fields coming back as msgType, msgID, uid and classID.
        in.putExtra("message", new MiPushMessage(new JSONObject().put("t", "作业通知").put("c", "今天的作业已布置").put("e", e).toString(), null, "u" + uid, null));
        app.sendBroadcast(in);
        TestServer.settleLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) fails with an index error if the push posted no notification.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("作业通知", shadowOf(n).getContentTitle().toString());
        // Sending the content intent stands in for the user's tap; the looper then runs so the
        // resulting activity start is recorded.
        n.contentIntent.send();
        TestServer.settleLooper();
    }

    @Test
    public void tapWithTheAppClosedStartsTheAppAndOpensHomeWithThePush() throws Exception {
        // For "2,15,3,<uid>,0,4,abc,7" the asserts below expect msgType 2, msgID 15, the logged-in
        // uid and classID 7.
        pushAndTap("2,15,3," + uid + ",0,4,abc,7");
        Intent start = shadowOf(app).getNextStartedActivity();
        // With no activity of the app built, the tap first starts LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), start.getComponent().getClassName());

        // LoadingActivity is built from the tap's own intent, so it can pass the push on to home.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, start).setup().get();
        // LoadingActivity moves on through delayed messages, which await reaches by advancing the
        // looper's clock 50 ms per round.
        TestServer.await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent home = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
        PushInfoEntity push = (PushInfoEntity) home.getSerializableExtra("IntentData");
        assertEquals(2, push.msgType);
        assertEquals(15, push.msgID);
        assertEquals(uid, push.uid);
        assertEquals(7, push.classID);
    }

    @Test
    public void tapWithTheAppRunningOpensHomeWithThePush() throws Exception {
        Robolectric.buildActivity(GrowthActivity.class).setup();
        // Drains the growth screen's own starts, so the next started intent read below is the one
        // from the push tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the growth screen's own start-up
        }
        pushAndTap("3,16,3," + uid + ",0,4,abc,7");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
        Object push = home.getSerializableExtra("IntentData");//the host hands the push on as the entity or as its text
        // Either form is accepted: the entity's msgID, or msgID parsed from the pushInfo JSON
        // text.
        assertEquals(16, push instanceof PushInfoEntity ? ((PushInfoEntity) push).msgID : new JSONObject(home.getStringExtra("pushInfo")).getLong("msgID"));
    }

    @Test
    public void aNoticePushTappedOverTheSettingsOpensTheNotice() throws Exception {
        HomeFragmentActivity home = Ui.home(server, "13800000061", "abc123");
        Ui.find(home.getWindow().getDecorView(), "我的").performClick();
        home.findViewById(R.id.setting).performClick();
        Ui.next(server, home, NewSettingActivity.class);
        // A push tapped while a settings screen sits on top of home.
        pushAndTap("2,15,0," + uid + ",0,4,abc,0");
        // The tap starts a new home screen, and that home then opens the notice screen itself.
        HomeFragmentActivity pushed = Ui.next(server, home, HomeFragmentActivity.class);
        EduNoticeActivity notice = Ui.next(server, pushed, EduNoticeActivity.class);
        assertTrue(Screens.describe(notice), Screens.texts(notice).contains("校务通知"));
    }

    @Test
    public void messageWithoutEightFieldsPostsNothing() throws Exception {
        Intent in = new Intent(PushMessageReceiver.ACTION_PASS_THROUGH).setPackage(app.getPackageName());
        // e has only three fields, and no user argument is given.
        in.putExtra("message", new MiPushMessage(new JSONObject().put("t", "x").put("c", "y").put("e", "2,15,3").toString(), null, null, null));
        app.sendBroadcast(in);
        TestServer.settleLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A malformed e field must not produce any notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
