package garneRio.plugin_album;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.net.Net_login;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.SchoolServer;

/** Signs an account in through the app's login request (Net_login, as the password screen does). */
public final class MediaTestLogin {
    private MediaTestLogin() {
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

    /** The visible texts under a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
