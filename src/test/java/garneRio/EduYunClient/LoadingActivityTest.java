/*
 * Starts LoadingActivity under Robolectric against a local SchoolServer and checks which screen it
 * opens next. The stored int launcher_dialog_version_key decides whether the privacy dialog shows:
 * agreedBefore writes 3, the value the agree button is shown to store, so tests that call it go
 * straight to routing. nextScreen waits for the next started activity and returns its class name,
 * which tells the login, home and perfect-info routes apart. Auto-login and log-out, the shared
 * base database and the launch ad are checked through the server's request log, app state and
 * views.
 */
package garneRio.EduYunClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.support.db.dbdata.BaseDBHelper;
import com.support.db.dbdata.init.DataInit;
import com.support.db.dbdata.init.DataInitDBImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.db.DBUtils;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.ui.login.LoginActivity;
import garneRio.EduYunClient.ui.register.PerfectInfoActivity;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import schoolserver.LoginPart;
import schoolserver.SchoolServer;

/** The start: privacy dialog on first run, login check, auto-login (none after log-out) and the launch ad. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private SchoolServer server;
    private EduYunClientApp app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = (EduYunClientApp) RuntimeEnvironment.getApplication();
        // Granted before each test so the start runs with this permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void agreedBefore() {
        // commit writes synchronously, so the value is in place before the activity reads it.
        app.getAppSP().edit().putInt("launcher_dialog_version_key", 3).commit();
    }

    private String nextScreen(LoadingActivity a) {
        // Peeks without consuming while waiting, because routing can follow an asynchronous server
        // reply; the get below then consumes the Intent.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getClassName();
    }

    /** Taps the link of a text showing word. */
    private static void tapLink(View v, String word) {
        // Only texts whose content is Spanned are searched. The first ClickableSpan whose covered
        // text contains word is clicked, and that TextView's search ends there.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned t = (android.text.Spanned) ((android.widget.TextView) v).getText();
            for (android.text.style.ClickableSpan link : t.getSpans(0, t.length(), android.text.style.ClickableSpan.class))
                if (t.subSequence(t.getSpanStart(link), t.getSpanEnd(link)).toString().contains(word)) {
                    link.onClick(v);
                    return;
                }
        }
        // Sibling subtrees are still searched after a match, so each TextView holding a match gets
        // one click.
        if (v instanceof android.view.ViewGroup)
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) tapLink(((android.view.ViewGroup) v).getChildAt(k), word);
    }

    @Test
    public void firstStartShowsPrivacyDialogAndAgreeGoesToLogin() throws Exception {
        // No key is stored yet (it reads as 0), so the privacy dialog is expected.
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        // The joined text doubles as the failure message.
        String text = String.join(" ", Screens.texts(d));
        assertTrue(text, text.contains("隐私政策") && text.contains("服务协议") && text.contains("同意"));
        // 《隐私政策》 opens the policy page, which the server serves
        tapLink(d.getWindow().getDecorView(), "隐私政策");
        // The policy link starts an ACTION_VIEW Intent; its address is then fetched for real from
        // the local server.
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        try (java.io.InputStream in = new java.net.URL(policy.getDataString()).openStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the entire
            // page.
            String page = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("<title>隐私政策</title>"));
        }

        d.findViewById(R.id.agree).performClick();
        // 3 is the value agreedBefore writes to skip the dialog.
        assertEquals(3, app.getAppSP().getInt("launcher_dialog_version_key", 0));
        assertEquals(LoginActivity.class.getName(), nextScreen(a));
    }

    /** The start's close of the base database ends only its own handle: one held before still reads and writes. */
    @Test
    public void startLeavesTheSharedBaseDatabaseOpen() throws Exception {
        agreedBefore();
        // Opened before the start, so this handle must survive whatever closing the start does.
        SQLiteDatabase held = new BaseDBHelper(app).getWritableDatabase();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Blocks on an empty task's Future so the checks below run only after DB_THREAD has
        // reached that task.
        DBUtils.DB_THREAD.submit(() -> { }).get();
        assertTrue(held.isOpen());
        DataInit init = new DataInit(5);
        init.data_class = DataInit.DATA_INIT_FINISH;
        // A write and read through new DataInitDBImpl instances after the start shows the base
        // database still works.
        new DataInitDBImpl(app).replace(init);
        assertEquals(DataInit.DATA_INIT_FINISH, new DataInitDBImpl(app).get(5).data_class);
        // The same handle comes back, so the start did not replace the shared database.
        assertSame(held, new BaseDBHelper(app).getReadableDatabase());
    }

    @Test
    public void cancelClosesTheApp() {
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(a.isFinishing());
        // Cancel leaves the key unset (reads as 0), so the dialog shows again on the next start.
        assertEquals(0, app.getAppSP().getInt("launcher_dialog_version_key", 0));
    }

    @Test
    public void secondStartSkipsTheDialog() {
        agreedBefore();
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be null if none was made, or one that is not showing.
        assertTrue(d == null || !d.isShowing());
        assertEquals(LoginActivity.class.getName(), nextScreen(a));
    }

    @Test
    public void storedAccountLogsInByItself() {
        agreedBefore();
        long uid = TestServer.login(server, "13800000021", "abc123");
        // Marks the app as not logged in while the stored account stays, as on a new run.
        app.setLoginStatus(false);//a new run of the app
        // Counting requests first lets the subList below hold only requests made by this start,
        // among which "3/1" must appear.
        int before = server.requestCount();
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(HomeFragmentActivity.class.getName(), nextScreen(a));
        assertTrue(server.log.subList(before, server.log.size()).contains("3/1"));
        assertTrue(app.getLoginStatus());
        assertEquals(uid, app.baseData.uid);

        // me tab -> settings -> 退出登录, back out of the login screen, start again: the login screen
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        TestServer.settle(server);
        Ui.find(home.getWindow().getDecorView(), "我的").performClick();
        home.findViewById(R.id.setting).performClick();
        NewSettingActivity settings = Ui.next(server, home, NewSettingActivity.class);
        Ui.click(settings, "退出登录");
        // After log-out and backing out of login, a fresh start must route to login, so no stored
        // account is used any more.
        Ui.next(server, settings, LoginActivity.class).onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextScreen(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
    }

    @Test
    public void storedAccountWithoutNickNameGoesToPerfectInfo() throws Exception {
        agreedBefore();
        TestServer.login(server, "13800000022", "abc123");
        // An empty nick_name on the server is what sends the auto-login to PerfectInfoActivity.
        server.userByTel("13800000022").profile.put("nick_name", "");
        app.setLoginStatus(false);
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(PerfectInfoActivity.class.getName(), nextScreen(a));
    }

    @Test
    public void launchAdIsShownWithSkipText() {
        agreedBefore();
        byte[] png = android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        // The decoded bytes are stored as ad.png, and the address returned becomes the ad image
        // the login part hands out.
        server.part(LoginPart.class).adImageUrl = server.putFile("ad.png", png);
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View skip = a.findViewById(R.id.jump_text);
        // The skip text becomes visible only once the ad is shown, which happens asynchronously.
        TestServer.await(() -> skip.getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(a).contains("跳过"));
        skip.performClick();
        // Read without waiting: the start of LoginActivity is expected during performClick.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAdTheAppGoesStraightOn() {
        agreedBefore();
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(a));
        // The ad is still requested; with no image the skip text never becomes visible.
        assertTrue(server.log.contains("/api/advertisement/get"));
        assertFalse(a.findViewById(R.id.jump_text).getVisibility() == View.VISIBLE);
    }
}
