/*
 * Puts the app's user in a class room at the test server's XMPP service beside other members'
 * plain chat clients, and checks messages in both directions. inRoom connects a member's client
 * and joins it to the room, and records the connection in phones so that tearDown can disconnect
 * it. next returns the room's next message that has a body, and classOf builds the class at the
 * server. One test checks class chat both ways and that reopening the chat does not repeat
 * messages. The other forwards a friend message into a class that was never opened, then checks
 * that messages still arrive once no screen is left.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.support.db.dbdata.chat.ChatDBImpl;
import com.ttd.chatdemo.MyExtensionElement;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.ContactsClassActivity;
import schoolserver.ChatPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/**
 * Class chat: the class chat opened from the contacts hub the first time after sign-in reaches the
 * other members (on their phones) both ways, and opened again shows each message once; a message
 * forwarded to a class whose chat was not opened reaches its members; after the user backs out of
 * every screen, a friend's and a class message are kept and notified.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassChatTest {
    private SchoolServer s;
    /**
     * Holds each client connection opened by inRoom or by hand; tearDown disconnects them after
     * the screens are closed and before the server stops.
     */
    private final List<XMPPConnection> phones = new ArrayList<>();

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ChatTestSupport.closeAll();
        for (XMPPConnection c : phones) {
            c.disconnect();
        }
        s.stop();
    }

    /** a member's phone in the class room */
    private MultiUserChat inRoom(SchoolServer.User u, ClassesPart.Room room) throws Exception {
        XMPPConnection phone = ChatTestSupport.otherDevice(s, u);
        phones.add(phone);
        // The room address is the room id at the conference subdomain of the chat host, and the
        // member joins with its uid as its nickname.
        MultiUserChat muc = new MultiUserChat(phone, room.id + "@conference." + ChatPart.XMPP_HOST);
        muc.join(String.valueOf(u.uid));
        return muc;
    }

    /** the next message with a body the room brings (the room's subject comes without one) */
    private static Message next(MultiUserChat muc) {
        // Waits up to 5000 ms for each message; null comes back when none arrives in time, and the
        // loop returns it.
        Message got = muc.nextMessage(5000);
        // Skips messages that have no body, such as the room's subject.
        while (got != null && got.getBody() == null) {
            got = muc.nextMessage(5000);
        }
        return got;
    }

    private ClassesPart.Room classOf(SchoolServer.User teacher, String name, SchoolServer.User... members) throws Exception {
        ClassesPart classes = s.part(ClassesPart.class);
        // The teacher owns the class and the listed members are joined one by one, so with no
        // members the class holds only the teacher.
        ClassesPart.Room room = classes.addClass(teacher.uid, name, 0);
        for (SchoolServer.User m : members) {
            classes.join(room, m.uid, 4, "");
        }
        return room;
    }

    @Test
    public void firstClassChatAfterSignInReachesTheMembers() throws Exception {
        SchoolServer.User teacher = TestServer.account(s, "13800000052", ChatTestSupport.PASSWORD);
        teacher.profile.put("nick_name", "孙老师");
        SchoolServer.User parent = TestServer.account(s, "13800000053", ChatTestSupport.PASSWORD);
        SchoolServer.User a = TestServer.account(s, "13800000051", ChatTestSupport.PASSWORD);
        ClassesPart.Room room = classOf(teacher, "一年级一班", parent, a);
        // Both members' clients are in the room before A signs in, so they can receive what A's
        // app sends.
        MultiUserChat teacherRoom = inRoom(teacher, room);
        MultiUserChat parentRoom = inRoom(parent, room);

        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000051", "小刚爸爸");
        ChatActivity chat = ChatTestSupport.classChat(s, home, "一年级一班");
        // Three occupants means teacher, parent and A's app; the test waits for this before
        // sending, so A's app is in the room.
        TestServer.await(() -> teacherRoom.getOccupantsCount() == 3);

        ChatTestSupport.type(chat, "请输入消息", "今天的作业是第三课");
        Ui.click(chat, "发送");
        assertEquals("今天的作业是第三课", next(teacherRoom).getBody());
        assertEquals("今天的作业是第三课", next(parentRoom).getBody());

        // the teacher writes to the class: A's chat shows it and keeps it
        Message note = teacherRoom.createMessage();
        note.setBody("明天带尺子");
        note.addExtension(new MyExtensionElement("cg_cmd_msg_type", "0"));
        teacherRoom.sendMessage(note);
        ChatDBImpl db = new ChatDBImpl(RuntimeEnvironment.getApplication(), a.uid);
        // The stored row must carry the note's text and the teacher's uid as sender name.
        TestServer.await(() -> db.getGroupMessages(String.valueOf(room.id), String.valueOf(a.uid)).stream()
                .anyMatch(m -> "明天带尺子".equals(m.content) && String.valueOf(teacher.uid).equals(m.senderName)));
        // Running the looper lets the chat screen show the stored note before its texts are read.
        TestServer.settleLooper();
        assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains("明天带尺子"));

        // A leaves and opens the chat twice more (each join replays the room's history): each note shows once
        for (String more : new String[]{"带上水彩笔", "八点到校"}) {
            // Closing every screen makes the next classChat a fresh join, and the room replays its
            // history into the new chat.
            ChatTestSupport.closeAll();
            chat = ChatTestSupport.classChat(s, home, "一年级一班");
            // Sending a new note in each round gives the test something to wait for in the
            // database after the rejoin.
            teacherRoom.sendMessage(more);
            TestServer.await(() -> db.getGroupMessages(String.valueOf(room.id), String.valueOf(a.uid)).stream()
                    .anyMatch(m -> more.equals(m.content)));
            TestServer.settleLooper();
        }
        List<String> shown = Screens.texts(chat);
        // For example, by the third opening 明天带尺子 has been replayed twice, yet each of the three
        // texts must appear exactly once on screen.
        for (String text : new String[]{"明天带尺子", "带上水彩笔", "八点到校"}) {
            assertEquals(shown.toString(), 1, shown.stream().filter(text::equals).count());
        }
    }

    @Test
    public void forwardToAClassNotOpenedReachesItsMembersAndItsMessagesComeWithNoScreenOpen() throws Exception {
        SchoolServer.User teacher = TestServer.account(s, "13800000055", ChatTestSupport.PASSWORD);
        SchoolServer.User friend = TestServer.account(s, "13800000056", ChatTestSupport.PASSWORD);
        friend.profile.put("nick_name", "周老师");
        SchoolServer.User a = TestServer.account(s, "13800000054", ChatTestSupport.PASSWORD);
        s.part(ClassesPart.class).befriend(a.uid, friend.uid);
        ClassesPart.Room room = classOf(teacher, "二年级三班", a);
        MultiUserChat teacherRoom = inRoom(teacher, room);

        // A writes to a friend, then forwards that message to the class
        a.profile.put("nick_name", "小丽妈妈").put("real_name", "小丽妈妈");
        // Signs in at the server directly and builds home with its own controller. That controller
        // is not in ChatTestSupport's list, so home is destroyed by hand below, after closeAll.
        TestServer.login(s, "13800000054", ChatTestSupport.PASSWORD);
        ActivityController<HomeFragmentActivity> homeScreen = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        HomeFragmentActivity home = homeScreen.get();
        TestServer.settle(s);
        ChatActivity chat = ChatTestSupport.friendChat(s, home, "周老师");
        ChatTestSupport.type(chat, "请输入消息", "周五下午开家长会");
        Ui.click(chat, "发送");
        TestServer.settleLooper();
        // A long click on the sent message opens a popup menu. 转发 leads to the contacts hub, where
        // choosing the class sends the forward.
        ChatTestSupport.find(chat.getWindow().getDecorView(), "周五下午开家长会").performLongClick();
        Ui.click(ChatTestSupport.latestPopup().getContentView(), "转发");
        ContactsActivity hub = ChatTestSupport.next(s, chat, ContactsActivity.class);
        Ui.click(hub, "班级");
        ContactsClassActivity classes = ChatTestSupport.next(s, hub, ContactsClassActivity.class);
        ChatTestSupport.layout(classes);
        Ui.click(classes, "二年级三班");
        TestServer.settleLooper();

        // The teacher's client has been in the room since before sign-in, and the forwarded body
        // must arrive there unchanged.
        Message got = next(teacherRoom);
        assertNotNull(got);
        assertEquals("周五下午开家长会", got.getBody());

        // A backs out of every screen, home too (the chat stays connected); the friend writes, then the teacher to the class
        ChatTestSupport.closeAll();
        home.onBackPressed();
        homeScreen.pause().stop().destroy();
        XMPPConnection friendPhone = ChatTestSupport.otherDevice(s, friend);
        phones.add(friendPhone);
        // A direct chat stanza to A's address on the chat host, sent from the friend's own client.
        Message toA = new Message(a.uid + "@" + ChatPart.XMPP_HOST, Message.Type.chat);
        toA.setBody("家长会改到周六");
        friendPhone.sendPacket(toA);
        // A notification carrying the text shows the message was handled with no screen open; the
        // class note is awaited the same way.
        TestServer.await(() -> ChatTestSupport.notification("家长会改到周六") != null);
        teacherRoom.sendMessage("周六记得带作业本");
        TestServer.await(() -> ChatTestSupport.notification("周六记得带作业本") != null);
        ChatDBImpl db = new ChatDBImpl(RuntimeEnvironment.getApplication(), a.uid);
        // Both messages must also be stored in A's database: the friend's under the pair (friend's
        // uid, A's uid) and the class note under the room id.
        assertTrue(db.getMessages(String.valueOf(friend.uid), String.valueOf(a.uid)).stream()
                .anyMatch(m -> "家长会改到周六".equals(m.content)));
        assertTrue(db.getGroupMessages(String.valueOf(room.id), String.valueOf(a.uid)).stream()
                .anyMatch(m -> "周六记得带作业本".equals(m.content)));
    }
}
