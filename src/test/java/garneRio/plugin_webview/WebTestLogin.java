package garneRio.plugin_webview;

import android.app.Activity;

import org.robolectric.Robolectric;

import garneRio.EduYunClient.net.Net_login;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.SchoolServer;

/** Signs an account in through the app's login request (Net_login, as the password screen does). */
public final class WebTestLogin {
    private WebTestLogin() {
    }

    public static class LoginHost extends Activity implements Net_login.onLoginListener {
        public Integer result;

        @Override
        public void logon(int result, String reason) {
            this.result = result;
        }
    }

    /** Creates the account at the server if new, logs in, and returns its uid. */
    public static long login(SchoolServer server, String tel, String password) {
        SchoolServer.User u = TestServer.account(server, tel, password);
        LoginHost host = Robolectric.buildActivity(LoginHost.class).setup().get();
        new Net_login(host).beginLogin(tel, TestServer.md5(password));
        TestServer.await(() -> host.result != null);
        if (host.result != Net_login.RESULT_OK) throw new AssertionError("login result " + host.result);
        return u.uid;
    }
}
