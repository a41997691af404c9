/*
 * Walks account registration from phone entry through the SMS code, the register call and the
 * profile screen to home, against a fresh SchoolServer per test. setUp enters the number, requests
 * a code and waits until the server holds one. Every test therefore starts at the code step, with
 * the phone field in its countdown state. complete fills the remaining fields and submits. The
 * tests differ in the code they pass and in what they expect afterwards.
 */
package garneRio.EduYunClient.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import schoolserver.SchoolServer;

/** Registering: SMS code (3/5), code check (3/6), register (3/30), profile (PerfectInfoActivity), home. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String TEL = "13800000041";
    private SchoolServer server;
    /**
     * setUp leaves this activity after the code request, and each test carries on with the same
     * instance.
     */
    private RegisterActivity reg;

    @Before
    public void setUp() {
        server = TestServer.start();
        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.register_phone)).setText(TEL);
        reg.findViewById(R.id.register_next_step).performClick();
        TestServer.await(() -> TestServer.smsCode(server, TEL) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills the given code, the same password twice and the agreement checkbox, then submits. The
     * caller chooses the code, so a wrong one can be tried.
     */
    private void complete(String code) {
        ((EditText) reg.findViewById(R.id.please_enter_checkcode)).setText(code);
        ((EditText) reg.findViewById(R.id.setting_password)).setText("qwe852");
        ((EditText) reg.findViewById(R.id.please_confrim)).setText("qwe852");
        ((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
        reg.findViewById(R.id.register_complete).performClick();
    }

    @Test
    public void newAccountCompletesItsProfileAndReachesHome() {
        complete(TestServer.smsCode(server, TEL));
        // Peeking leaves the intent queued, so the get call on the next line can still take it.
        TestServer.await(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent perfect = shadowOf(reg).getNextStartedActivity();
        assertEquals(PerfectInfoActivity.class.getName(), perfect.getComponent().getClassName());
        SchoolServer.User u = server.userByTel(TEL);
        assertNotNull(u);
        // The new account's uid reaches PerfectInfoActivity in the res extra. The default of 0
        // would not match a created user.
        assertEquals(u.uid, perfect.getLongExtra("res", 0));

        PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class, perfect).setup().get();
        ((EditText) info.findViewById(R.id.perfect_nick_name)).setText("小明妈妈");
        info.findViewById(R.id.perfect_submit).performClick();
        TestServer.await(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小明妈妈", u.profile.optString("nick_name"));
        // Completing the profile must leave the account with exactly one identity.
        assertEquals(1, u.identities.size());
    }

    @Test
    public void wrongCodeShowsTheServerReason() {
        String code = TestServer.smsCode(server, TEL);
        // Picks a code that cannot match the real one. If the server issued 000000 the test sends
        // 111111, otherwise 000000.
        complete(code.equals("000000") ? "111111" : "000000");
        TestServer.await(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code creates no user, and the submit button is enabled again for another
        // attempt.
        assertNull(server.userByTel(TEL));
        assertTrue(reg.findViewById(R.id.register_complete).isEnabled());
    }

    @Test
    public void theNumberCanBeCorrectedOnceTheCodeCountdownEnds() {
        // The phone field is disabled while the code countdown runs.
        TestServer.await(() -> !reg.findViewById(R.id.register_phone).isEnabled());
        // Advancing the main looper by 62 seconds of simulated time lets the countdown end without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertTrue(reg.findViewById(R.id.register_phone).isEnabled());
    }
}
