package garneRio.plugin_chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.support.bean.BaseData;
import com.support.db.dbdata.chat.utils.ChatUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.login.LoginActivity;
import schoolserver.ChatPart;
import schoolserver.SchoolServer;

/** Sign-in, the chat connection and the steps the chat tests share. */
final class ChatTestSupport {
    private ChatTestSupport() {
    }

    static final String PASSWORD = "pass1234";
    private static final List<ActivityController<?>> open = new ArrayList<>();

    /** Makes the account at the server (if new) and signs in with it on the login screen. */
    static SchoolServer.User login(SchoolServer s, String tel, String nick) throws Exception {
        SchoolServer.User u = TestServer.account(s, tel, PASSWORD);
        u.profile.put("nick_name", nick).put("real_name", nick);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(garneRio.EduYunClient.R.id.edit_name)).setText(tel);
        ((EditText) login.findViewById(garneRio.EduYunClient.R.id.edit_pwd)).setText(PASSWORD);
        login.findViewById(garneRio.EduYunClient.R.id.login_btn).performClick();
        final long uid = u.uid;
        TestServer.await(() -> BaseData.getInstance(login).uid == uid);
        TestServer.settle(s);
        // the home screen the login opens is not followed here
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        return u;
    }

    /** The signed-in user's chat connection (20/21, then the chat server), connected. */
    static XMPPConnection connectChat(SchoolServer s) {
        Context app = RuntimeEnvironment.getApplication();
        ChatUtils.getXMPPConnection(app, new Handler(Looper.getMainLooper()));
        TestServer.await(ChatUtils::isXmppConnectionExist);
        TestServer.settle(s);
        XMPPConnection c = ChatUtils.getXMPPConnection(app, new Handler(Looper.getMainLooper()));
        assertNotNull(c);
        return c;
    }

    /** The app signs the current user out of the chat (as a change of account does). */
    static void leaveChat() {
        ChatUtils.initXMPPConnection(RuntimeEnvironment.getApplication());
        TestServer.settleLooper();
    }

    /** Another user's phone: a plain chat client signed in as that user. */
    static XMPPConnection otherDevice(SchoolServer s, SchoolServer.User u) throws Exception {
        ChatPart.Prosody p = s.part(ChatPart.class).prosody();
        p.account(String.valueOf(u.uid));
        ConnectionConfiguration config = new ConnectionConfiguration(ChatPart.XMPP_HOST, p.port, ChatPart.XMPP_HOST);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection c = new XMPPTCPConnection(config);
        c.connect();
        c.login(String.valueOf(u.uid), ChatPart.XMPP_PASSWORD, "");
        c.sendPacket(new Presence(Presence.Type.available));
        return c;
    }

    /** Starts the screen the intent names and lets its requests finish. */
    static <T extends Activity> T open(SchoolServer s, Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        TestServer.settle(s);
        return c.get();
    }

    /** The screen the given one started last, opened. */
    static <T extends Activity> T next(SchoolServer s, Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        }
        return open(s, type, intent);
    }

    /** Closes every screen the test opened (their listeners and receivers go with them). */
    static void closeAll() {
        closeScreens();
        leaveChat();
    }

    /** Closes the screens only; the chat connection stays. */
    static void closeScreens() {
        for (ActivityController<?> c : open) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        open.clear();
    }

    /** The view showing text (or null). */
    static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
