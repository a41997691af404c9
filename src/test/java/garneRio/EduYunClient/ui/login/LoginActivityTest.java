/*
 * Drives the sign-in screen against a fresh test server for each test. A helper fills in phone and
 * password and taps the login button. The tests then check the form's texts, the move to home with
 * the account data the app stores, a refused password reported by a toast, and an empty password
 * stopped before any request.
 */
package garneRio.EduYunClient.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import schoolserver.SchoolServer;

/** Signing in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SchoolServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = TestServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Typing both fields and clicking login is all a sign-in attempt needs; the click alone starts
     * the check and any request.
     */
    private void submit(String account, String password) {
        ((EditText) login.findViewById(R.id.edit_name)).setText(account);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void showsItsForm() {
        assertEquals(View.VISIBLE, login.findViewById(R.id.edit_name).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edit_pwd).getVisibility());
        List<String> texts = Screens.texts(login);
        // The bracketed entries are how the two empty fields' hints are expected to appear in the
        // collected texts.
        assertTrue(texts.toString(), texts.contains("登录") && texts.contains("注册新用户") && texts.contains("忘记密码？")
                && texts.contains("[请输入手机号或用户ID]") && texts.contains("[请输入密码]"));
    }

    @Test
    public void goodPasswordGoesHome() {
        SchoolServer.User u = TestServer.account(server, "13800000031", "abc123");
        submit("13800000031", "abc123");
        // peekNextStartedActivity leaves the intent in place, so the wait does not use up the
        // intent asserted below.
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
        // After home starts, the app must report being signed in and hold the server's uid, the
        // typed account and the nickname the server gave.
        EduYunClientApp app = EduYunClientApp.getInstance(login);
        assertTrue(app.getLoginStatus());
        assertEquals(u.uid, app.baseData.uid);
        assertEquals("13800000031", app.baseData.getAccount());
        assertEquals("用户0031", app.baseData.nick_name);
    }

    @Test
    public void wrongPasswordShowsTheServerReason() {
        TestServer.account(server, "13800000032", "abc123");
        submit("13800000032", "abc999");
        // The toast carries the server's reason, and no activity may start after a refused
        // password.
        TestServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        submit("13800000033", "");
        // Settling the server first means any request the click had sent would already be logged.
        // "3/1" must be absent from the log, and the local 请输入密码 toast is shown instead.
        TestServer.settle(server);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.toString(), server.log.contains("3/1"));
    }
}
