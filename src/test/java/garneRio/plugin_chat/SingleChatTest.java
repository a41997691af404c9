package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.chat.ChatDBImpl;

import java.util.Arrays;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.LoadingActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import schoolserver.ChatPart;
import schoolserver.SchoolServer;

/**
 * Single chat with a user on another phone (B): a message that comes while the user sits on home
 * is notified, opened and answered; after a sign-out the next user of the app gets nothing of it
 * (nor the previous user's friends), and the previous user, back again or after a new start, has her friends.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {
    private SchoolServer s;
    private XMPPConnection bPhone;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ChatTestSupport.closeAll();
        if (bPhone != null) {
            bPhone.disconnect();
        }
        s.stop();
    }

    private void bWrites(long to, String text) throws Exception {
        Message m = new Message(to + "@" + ChatPart.XMPP_HOST, Message.Type.chat);
        m.setBody(text);
        bPhone.sendPacket(m);
    }

    @Test
    public void messageOnHomeIsNotifiedOpenedAndAnswered() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000002", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "赵老师");
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000001", "小明妈妈");
        long a = s.userByTel("13800000001").uid;
        bPhone = ChatTestSupport.otherDevice(s, b);
        PacketCollector toB = bPhone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        bWrites(a, "明天八点到校门口集合");

        // the notification in the bar opens the chat with B
        TestServer.await(() -> ChatTestSupport.notification("明天八点到校门口集合") != null);
        ChatTestSupport.tap(ChatTestSupport.notification("明天八点到校门口集合"));
        ChatActivity chat = ChatTestSupport.next(s, home, ChatActivity.class);
        assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains("明天八点到校门口集合"));

        // A answers; B's phone gets it
        ChatTestSupport.type(chat, "请输入消息", "好的，准时到");
        Ui.click(chat, "发送");
        Message got = (Message) toB.nextResult(5000);
        assertNotNull(got);
        assertEquals("好的，准时到", got.getBody());

        // long press: copy, then delete
        View row = ChatTestSupport.find(chat.getWindow().getDecorView(), "明天八点到校门口集合");
        row.performLongClick();
        ChatTestSupport.find(ChatTestSupport.latestPopup().getContentView(), "复制").performClick();
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天八点到校门口集合", clip.getPrimaryClip().getItemAt(0).getText().toString());
        row.performLongClick();
        ChatTestSupport.find(ChatTestSupport.latestPopup().getContentView(), "删除").performClick();
        TestServer.settleLooper();
        assertFalse(Screens.texts(chat).contains("明天八点到校门口集合"));
        assertTrue(new ChatDBImpl(RuntimeEnvironment.getApplication(), a).getMessages(String.valueOf(b.uid), String.valueOf(a))
                .stream().noneMatch(m -> "明天八点到校门口集合".equals(m.content)));
    }

    @Test
    public void notificationOpensTheChatAfterEveryScreenIsClosed() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000008", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "周老师");
        TestServer.account(s, "13800000007", ChatTestSupport.PASSWORD).profile.put("nick_name", "小华妈妈");
        long a = TestServer.login(s, "13800000007", ChatTestSupport.PASSWORD);
        ActivityController<HomeFragmentActivity> home = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        TestServer.settle(s);
        bPhone = ChatTestSupport.otherDevice(s, b);
        bWrites(a, "下午三点开家长会");
        TestServer.await(() -> ChatTestSupport.notification("下午三点开家长会") != null);

        // the user leaves home; then taps the notification: the chat with B opens
        home.pause().stop().destroy();
        ChatTestSupport.tap(ChatTestSupport.notification("下午三点开家长会"));
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void afterSignOutTheNextUserGetsNothingOfThePrevious() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000005", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "钱老师");
        long c = TestServer.account(s, "13800000004", ChatTestSupport.PASSWORD).uid;
        long a = TestServer.account(s, "13800000003", ChatTestSupport.PASSWORD).uid;
        SchoolServer.User d = TestServer.account(s, "13800000006", ChatTestSupport.PASSWORD);
        d.profile.put("nick_name", "孙老师");
        s.part(schoolserver.ClassesPart.class).befriend(a, b.uid);
        s.part(schoolserver.ClassesPart.class).befriend(a, d.uid);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000003", "小红妈妈");
        ChatTestSupport.signOut(s, home);

        // B writes to A (signed out) and to C (not signed in yet); then C signs in on the same app
        bPhone = ChatTestSupport.otherDevice(s, b);
        bWrites(a, "给小红妈妈：请回电话");
        bWrites(c, "给小刚爸爸：明天见");
        TestServer.settleLooper();
        HomeFragmentActivity cHome = ChatTestSupport.home(s, "13800000004", "小刚爸爸");

        // C gets the message to C, and nothing of A's
        TestServer.await(() -> ChatTestSupport.notification("给小刚爸爸：明天见") != null);
        TestServer.settleLooper();
        assertNull(ChatTestSupport.notification("请回电话"));
        assertTrue(new ChatDBImpl(RuntimeEnvironment.getApplication(), c).getMessages(String.valueOf(b.uid), String.valueOf(c))
                .stream().noneMatch(m -> m.content.contains("请回电话")));
        assertFalse(cHome.isFinishing());
        // nor has C's 好友 list A's friend B
        Activity friends = ChatTestSupport.friends(s, cHome);
        assertNull(Screens.describe(friends), Ui.find(friends.getWindow().getDecorView(), "钱老师"));

        // C signs out, A signs in again: the message kept for her is notified under B's name, and her 好友 lists B and D
        ChatTestSupport.signOut(s, cHome);
        HomeFragmentActivity aHome = ChatTestSupport.home(s, "13800000003", "小红妈妈");
        TestServer.await(() -> ChatTestSupport.notification("请回电话") != null);
        assertEquals("钱老师", String.valueOf(ChatTestSupport.notification("请回电话").extras.getCharSequence(Notification.EXTRA_TITLE)));
        friends = ChatTestSupport.friends(s, aHome);
        assertTrue(Screens.describe(friends), Screens.texts(friends).containsAll(Arrays.asList("钱老师", "孙老师")));

        // the app started again (a new run holds no cache) with A signed in: her 好友 lists B and D
        ChatTestSupport.closeAll();
        DBCache.dataInit = null;
        EduYunClientApp app = (EduYunClientApp) RuntimeEnvironment.getApplication();
        app.getAppSP().edit().putInt("launcher_dialog_version_key", 3).commit();
        app.setLoginStatus(false);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started before the new run are gone with it
        }
        LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TestServer.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        friends = ChatTestSupport.friends(s, ChatTestSupport.next(s, start, HomeFragmentActivity.class));
        assertTrue(Screens.describe(friends), Screens.texts(friends).containsAll(Arrays.asList("钱老师", "孙老师")));
    }
}
