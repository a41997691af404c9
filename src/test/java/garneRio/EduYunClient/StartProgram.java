/*
 * Drives the app end to end as a console run rather than an assertion test. It starts SchoolServer
 * in-process and, when the server does not know the account, registers it over TcpClient. It then
 * builds LoadingActivity and walks from screen to screen, printing a SCREEN, DIALOG, TOAST or
 * ACTION line at each step. On LoginActivity the loop fills in the login form and on
 * PerfectInfoActivity a nick name; it stops at the first screen of any other kind, or when no
 * screen starts within 15 seconds. The server is stopped in a finally block, so a failed step
 * still releases it.
 */
package garneRio.EduYunClient;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.login.LoginActivity;
import garneRio.EduYunClient.ui.register.PerfectInfoActivity;
import schoolserver.SchoolServer;

/**
 * The start command (README): starts the school server stand-in in-process, launches LoadingActivity
 * under Robolectric, registers the account given with -Daccount/-Dpassword at the stand-in if it is
 * new, logs in with it through the login screen and prints each screen it reaches.
 * Run only by name: mvn -B -q test -Dtest=StartProgram -Daccount=13800000001 -Dpassword=abc123
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    private static void print(Activity a) {
        System.out.println("SCREEN " + Screens.describe(a));
    }

    private static void print(Dialog d) {
        System.out.println("DIALOG " + String.join(" | ", Screens.texts(d)));
    }

    /**
     * Builds the activity that from last started, by loading the class named in the pending Intent
     * and running setup with that same Intent; it then settles the looper so the screen's first
     * work runs before it is printed. Returns null when nothing was started;
     * getNextStartedActivity consumes the Intent, so each started screen is built only once.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            TestServer.settleLooper();
            print(a);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls for up to 15000 ms, settling the looper first on each pass so server replies get the
     * chance to start the next screen. A toast seen while waiting is printed and then reset, so
     * the same toast is not printed again on the next pass. Returns null on timeout, which ends
     * the walk in start.
     */
    private static Activity waitNext(Activity from) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            TestServer.settleLooper();
            Activity a = next(from);
            if (a != null) return a;
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("TOAST " + toast);
                ShadowToast.reset();
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        // The defaults match the README command line, so a bare run uses 13800000001 with abc123.
        String account = System.getProperty("account", "13800000001");
        String password = System.getProperty("password", "abc123");
        SchoolServer server = TestServer.start();
        System.out.println("school server stand-in at " + server.base());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            // Registers only a tel the server does not hold yet, so repeated runs with the same
            // account go straight to login.
            if (server.userByTel(account) == null) {
                // registered at the stand-in through its register command (3/30)
                final String[] uid = new String[1];
                // The tel goes out as a number from Long.parseLong, so a non-numeric -Daccount
                // throws NumberFormatException here; the password goes out as
                // EduYunClientApp.MD5Encrypt(password). The callback stores the reply content,
                // which is printed as the new uid once await sees it set.
                new TcpClient(RuntimeEnvironment.getApplication(), 3, 30,
                        new org.json.JSONObject().put("tel", Long.parseLong(account))
                                .put("pwd", EduYunClientApp.MD5Encrypt(password)).toString(),
                        (c, r) -> uid[0] = r.getContent()).start();
                TestServer.await(() -> uid[0] != null);
                System.out.println("registered " + account + " at the stand-in: uid " + uid[0]);
            }

            Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            print(loading);
            // If LoadingActivity showed a dialog during setup, its R.id.agree button is clicked
            // before waiting for the next screen.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print(dialog);
                dialog.findViewById(R.id.agree).performClick();
                System.out.println("ACTION agree");
            }
            // The first wait follows LoadingActivity to whatever screen it starts, and each later
            // wait follows the screen just handled.
            Activity screen = waitNext(loading);
            while (screen != null) {
                if (screen instanceof LoginActivity) {
                    ((EditText) screen.findViewById(R.id.edit_name)).setText(account);
                    ((EditText) screen.findViewById(R.id.edit_pwd)).setText(password);
                    screen.findViewById(R.id.login_btn).performClick();
                    System.out.println("ACTION log in as " + account);
                } else if (screen instanceof PerfectInfoActivity) {
                    // The nick is a fixed prefix plus the last four characters of the account,
                    // e.g. 13800000001 gives 0001; Math.max keeps the start index at 0 for
                    // accounts shorter than four characters.
                    String nick = "用户" + account.substring(Math.max(0, account.length() - 4));
                    ((EditText) screen.findViewById(R.id.perfect_nick_name)).setText(nick);
                    screen.findViewById(R.id.perfect_submit).performClick();
                    System.out.println("ACTION nick name " + nick);
                } else {
                    // Any other screen ends the walk; next has already printed it.
                    break;
                }
                screen = waitNext(screen);
            }
        } finally {
            server.stop();
        }
    }
}
