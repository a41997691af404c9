package garneRio.plugin_chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.support.layout.BasePluginTitleActivity;
import com.support.layout.TitleBar;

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
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_contact.ui.ClassMemberActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.ContactsClassActivity;
import garneRio.plugin_contact.ui.ContactsFriendActivity;
import schoolserver.ChatPart;
import schoolserver.SchoolServer;

/** The steps the chat tests share: sign in to home, the routes to a chat, another user's phone. */
final class ChatTestSupport {
    private ChatTestSupport() {
    }

    static final String PASSWORD = "pass1234";
    private static final List<ActivityController<?>> open = new ArrayList<>();

    /** tel's account at the server (made if new) with its nick name, signed in on the app: its home. */
    static HomeFragmentActivity home(SchoolServer s, String tel, String nick) throws Exception {
        TestServer.account(s, tel, PASSWORD).profile.put("nick_name", nick).put("real_name", nick);
        return Ui.home(s, tel, PASSWORD);
    }

    /** The me tab's settings -> 退出登录 (the login screen it opens is not followed). */
    static void signOut(SchoolServer s, HomeFragmentActivity home) {
        Ui.find(home.getWindow().getDecorView(), "我的").performClick();
        TestServer.settle(s);
        home.findViewById(garneRio.EduYunClient.R.id.setting).performClick();
        NewSettingActivity settings = next(s, home, NewSettingActivity.class);
        Ui.click(settings, "退出登录");
        TestServer.settleLooper();
        closeAll();
    }

    /** home -> 家校沟通 (once home shows its modules): the contacts hub. */
    static ContactsActivity hub(SchoolServer s, Activity home) {
        TestServer.await(() -> Ui.find(home.getWindow().getDecorView(), "家校沟通") != null);
        Ui.click(home, "家校沟通");
        return next(s, home, ContactsActivity.class);
    }

    /** hub -> 班级 -> the class -> the menu -> 班级会话. */
    static ChatActivity classChat(SchoolServer s, Activity home, String className) {
        ContactsActivity hub = hub(s, home);
        Ui.click(hub, "班级");
        ContactsClassActivity classes = next(s, hub, ContactsClassActivity.class);
        layout(classes);
        Ui.click(classes, className);
        ClassMemberActivity members = next(s, classes, ClassMemberActivity.class);
        tapTitleRight(members);
        Ui.click(latestPopup().getContentView(), "班级会话");
        return next(s, members, ChatActivity.class);
    }

    /** hub -> 好友: the friends list, laid out. */
    static ContactsFriendActivity friends(SchoolServer s, Activity home) {
        ContactsActivity hub = hub(s, home);
        Ui.click(hub, "好友");
        ContactsFriendActivity friends = next(s, hub, ContactsFriendActivity.class);
        layout(friends);
        return friends;
    }

    /** hub -> 好友 -> the friend ticked -> the menu -> 发起会话. */
    static ChatActivity friendChat(SchoolServer s, Activity home, String friendName) {
        ContactsFriendActivity friends = friends(s, home);
        tick(friends, friendName);
        tapTitleRight(friends);
        Ui.click(latestPopup().getContentView(), "发起会话");
        return next(s, friends, ChatActivity.class);
    }

    /** Ticks the box of the contact named name in a contacts list. */
    static void tick(Activity list, String name) {
        View row = Ui.find(list.getWindow().getDecorView(), name);
        assertNotNull("no " + name + " in the list", row);
        while (row.findViewById(garneRio.plugin_contact.R.id.contact_checkbox_layout) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(garneRio.plugin_contact.R.id.contact_checkbox_layout).performClick();
    }

    /** Taps the icon at the right of a screen's title bar (it shows no words). */
    static void tapTitleRight(BasePluginTitleActivity a) {
        ((View) ((TitleBar) a.getTitleBar()).getRightView().getParent()).performClick();
        TestServer.settleLooper();
    }

    static PopupWindow latestPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu shown", p);
        return p;
    }

    /** The last notification in the bar whose text contains text, or null. */
    static Notification notification(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification found = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (t != null && t.toString().contains(text)) {
                found = n;
            }
        }
        return found;
    }

    /** The user taps the notification: its broadcast goes to the app. */
    static void tap(Notification n) throws Exception {
        n.contentIntent.send();
        TestServer.settleLooper();
    }

    /** A full layout pass of the screen (as after a turn of the phone), so that lists make their rows. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        forceLayout(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static void forceLayout(View v) {
        v.forceLayout();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                forceLayout(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Another user's phone: a plain chat client signed in as that user. */
    static XMPPConnection otherDevice(SchoolServer s, SchoolServer.User u) throws Exception {
        ChatPart.Prosody p = s.part(ChatPart.class).prosody();
        p.account(String.valueOf(u.uid));
        ConnectionConfiguration config = new ConnectionConfiguration(ChatPart.XMPP_HOST, p.port, ChatPart.XMPP_HOST);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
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

    /**
     * Closes every screen the test opened this way (their listeners and receivers go with them) and
     * forgets the contacts ticked in them (kept in a static of the contacts part).
     */
    static void closeAll() {
        for (ActivityController<?> c : open) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        open.clear();
        com.support.util.ContactsSelectedUtils.clear();
    }

    /** Types text into the field whose hint is hint. */
    static void type(Activity a, String hint, String text) {
        android.widget.EditText field = field(a.getWindow().getDecorView(), hint);
        assertNotNull("no field " + hint, field);
        field.setText(text);
    }

    private static android.widget.EditText field(View v, String hint) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof android.widget.EditText && hint.equals(String.valueOf(((android.widget.EditText) v).getHint()))) {
            return (android.widget.EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText f = field(((android.view.ViewGroup) v).getChildAt(i), hint);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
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
