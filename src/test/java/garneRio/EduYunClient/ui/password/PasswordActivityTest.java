/*
 * Drives the forgot-password flow through real activities under Robolectric, against a
 * SchoolServer started fresh for each test and stopped afterwards. setUp registers one account
 * with a known old password. Each test builds the next activity by hand from the intent the
 * previous screen recorded, then fills fields and clicks. resetWithSmsCode reads the SMS code back
 * from the server and proves the change with two logins through tryLogin. unknownPhoneGetsNoCode
 * checks the refusal for a number that has no account.
 */
package garneRio.EduYunClient.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.login.LoginActivity;
import schoolserver.SchoolServer;

/** Forgot password: from the login screen, reset with an SMS code; the new password logs in, the old one no more. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {
    /**
     * The account's phone number serves as the login name and as the key under which the server
     * records the SMS code.
     */
    private static final String TEL = "13800000051";
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // tryLogin uses this old password later to show that the reset revoked it.
        TestServer.account(server, TEL, "old123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh LoginActivity on each call, so the second attempt does not start on a screen
     * left over from the first. It only clicks; the caller waits on the toast or on the login
     * status for the outcome.
     */
    private void tryLogin(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_name)).setText(TEL);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void resetWithSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        // Robolectric does not launch the next activity itself. The started intent is taken from
        // the shadow and given to buildActivity, so PasswordActivity gets the extras the login
        // screen set.
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), forgot.getComponent().getClassName());

        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, forgot).setup().get();
        ((EditText) p.findViewById(R.id.password_phone)).setText(TEL);
        p.findViewById(R.id.password_get_code).performClick();
        // The code exists only after the server has handled the request, so the null check goes
        // through TestServer.await before the code is read.
        TestServer.await(() -> TestServer.smsCode(server, TEL) != null);
        ((EditText) p.findViewById(R.id.password_code)).setText(TestServer.smsCode(server, TEL));
        ((EditText) p.findViewById(R.id.password_new)).setText("new456");
        ((EditText) p.findViewById(R.id.password_confirm)).setText("new456");
        p.findViewById(R.id.password_submit).performClick();
        // The activity finishes once the reset is accepted, so isFinishing is the signal that the
        // toast checked next has been shown.
        TestServer.await(p::isFinishing);
        assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());

        // The old password must be refused with the wrong-password toast before the new one is
        // tried, so the two outcomes cannot be confused.
        tryLogin("old123");
        TestServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        tryLogin("new456");
        // A successful login is read from the application's login status, not from a toast.
        TestServer.await(() -> garneRio.EduYunClient.EduYunClientApp.getInstance(RuntimeEnvironment.getApplication()).getLoginStatus());
    }

    @Test
    public void unknownPhoneGetsNoCode() {
        // Built directly with an isLogonUI extra rather than from a recorded intent. No account
        // exists for the number typed below.
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class,
                new Intent().putExtra("isLogonUI", true)).setup().get();
        ((EditText) p.findViewById(R.id.password_phone)).setText("13900000000");
        p.findViewById(R.id.password_get_code).performClick();
        TestServer.await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestServer.smsCode(server, "13900000000"));
        // The get-code button must be usable again after the refusal.
        assertTrue(p.findViewById(R.id.password_get_code).isEnabled());
    }
}
