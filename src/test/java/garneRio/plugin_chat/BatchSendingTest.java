/*
 * Covers batch messages sent from A's app to two friends picked in the contacts. The test sets up
 * three accounts on a test server and befriends A with B and C. B and C each get a second XMPP
 * connection whose collector keeps every chat message. The app sends once and then once more from
 * the history; each time the server must record a batch and both phones must get the text from A.
 * B is then marked read through a raw server request, and the reminder from the state screen must
 * reach only C. Each gets() call takes the next message from a collector, so the order of sends
 * and checks matters.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.BatchSendingActivity;
import garneRio.plugin_chat.ui.BatchSendingChatActivity;
import garneRio.plugin_chat.ui.BatchSendingChatDetailActivity;
import garneRio.plugin_chat.ui.BatchSendingStateDetailActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.ContactsFriendActivity;
import schoolserver.ChatPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/**
 * Batch sending to friends picked in the contacts: sent through the server to their phones, then 再次发送 from the
 * history to the same friends; 提醒 reaches the one who has not read it.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchSendingTest {
    private SchoolServer s;
    /**
     * The phones are fields so that tearDown can disconnect them even when the test fails partway.
     */
    private XMPPConnection bPhone, cPhone;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ChatTestSupport.closeAll();
        for (XMPPConnection phone : new XMPPConnection[]{bPhone, cPhone}) {
            // The null check covers a test that failed before both phones were created.
            if (phone != null) {
                phone.disconnect();
            }
        }
        s.stop();
    }

    @Test
    public void sendToFriendsThenSendAgain() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000072", ChatTestSupport.PASSWORD);
        SchoolServer.User c = TestServer.account(s, "13800000073", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "陈老师");
        c.profile.put("nick_name", "刘老师");
        SchoolServer.User a = TestServer.account(s, "13800000071", ChatTestSupport.PASSWORD);
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        s.part(ClassesPart.class).befriend(a.uid, c.uid);
        bPhone = ChatTestSupport.otherDevice(s, b);
        cPhone = ChatTestSupport.otherDevice(s, c);
        // The collectors are created before anything is sent, so no message can arrive before
        // collection starts.
        PacketCollector toB = bPhone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        PacketCollector toC = cPhone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

        // home -> 家校沟通 -> 好友: tick both, the menu's 群发助手
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000071", "小丽妈妈");
        ContactsActivity hub = ChatTestSupport.hub(s, home);
        Ui.click(hub, "好友");
        ContactsFriendActivity friends = ChatTestSupport.next(s, hub, ContactsFriendActivity.class);
        ChatTestSupport.layout(friends);
        ChatTestSupport.tick(friends, "陈老师");
        ChatTestSupport.tick(friends, "刘老师");
        ChatTestSupport.tapTitleRight(friends);
        Ui.click(ChatTestSupport.latestPopup().getContentView(), "群发助手");
        BatchSendingActivity batch = ChatTestSupport.next(s, friends, BatchSendingActivity.class);
        // The header counts the picked contacts, which shows that both ticks registered.
        assertTrue(Screens.texts(batch).toString(), Screens.texts(batch).contains("您将发送消息给2位联系人"));

        ChatTestSupport.type(batch, "请输入要群发的内容", "本周六上午开放日，欢迎参加");
        Ui.click(batch, "发送");
        TestServer.settle(s);
        List<ChatPart.Batch> sent = new ArrayList<>(s.part(ChatPart.class).batches.values());
        assertEquals(1, sent.size());
        assertEquals("本周六上午开放日，欢迎参加", sent.get(0).content);
        // The read map holds one entry per recipient, so size 2 means both friends were addressed.
        assertEquals(2, sent.get(0).read.size());
        // Waits up to 30 seconds for each phone's next chat message.
        gets(toB, a.uid);
        gets(toC, a.uid);

        // the history opens; its message -> 再次发送 goes to the same friends
        BatchSendingChatActivity history = ChatTestSupport.next(s, batch, BatchSendingChatActivity.class);
        ChatTestSupport.layout(history);
        Ui.click(history, "本周六上午开放日，欢迎参加");
        BatchSendingChatDetailActivity detail = ChatTestSupport.next(s, history, BatchSendingChatDetailActivity.class);
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("您已发送给2位联系人"));
        Ui.click(detail, "再次发送");
        BatchSendingActivity again = ChatTestSupport.next(s, detail, BatchSendingActivity.class);
        Ui.click(again, "发送");
        TestServer.settle(s);
        sent = new ArrayList<>(s.part(ChatPart.class).batches.values());
        assertEquals(2, sent.size());
        // Equal key sets mean the resend went to the same uids.
        assertEquals(sent.get(0).read.keySet(), sent.get(1).read.keySet());
        gets(toB, a.uid);
        gets(toC, a.uid);

        // B reads it on his phone (the app tells the server when a chat is opened)
        new TcpClient(RuntimeEnvironment.getApplication(), 22, 11,
                new JSONObject().put("uid_get", b.uid).put("uid_send", a.uid).toString(), (ctx, r) -> { }).start();
        TestServer.settle(s);
        // The read values are Integers, so they are compared as boxed values.
        assertEquals(Integer.valueOf(1), sent.get(0).read.get(b.uid));
        assertEquals(Integer.valueOf(0), sent.get(0).read.get(c.uid));

        // 发送详情 -> 提醒未查看的联系人: only C, who has not read it, gets it again
        Ui.click(detail, "发送详情");
        BatchSendingStateDetailActivity state = ChatTestSupport.next(s, detail, BatchSendingStateDetailActivity.class);
        Ui.click(state, "提醒未查看的联系人");
        TestServer.settle(s);
        assertEquals("已成功发送提醒", ShadowToast.getTextOfLatestToast());
        gets(toC, a.uid);
        // pollResult returns at once; null means B got nothing after his two expected messages.
        assertNull(toB.pollResult());
    }

    /** the next chat message the phone gets: the batch text from A */
    private static void gets(PacketCollector phone, long from) {
        // nextResult blocks for up to 30000 ms and returns null on timeout.
        Message m = (Message) phone.nextResult(30000);
        assertNotNull("nothing came", m);
        assertEquals("本周六上午开放日，欢迎参加", m.getBody());
        // The sender's JID must begin with A's uid followed by "@".
        assertTrue(m.getFrom(), m.getFrom().startsWith(from + "@"));
    }
}
