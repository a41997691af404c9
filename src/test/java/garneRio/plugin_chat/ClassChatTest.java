package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.group.groupImpl;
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

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_chat.ui.ChatActivity;
import schoolserver.ChatPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Class chat: opening it joins the class room; A's message reaches the other member, whose message A sees and keeps. */
@RunWith(RobolectricTestRunner.class)
public class ClassChatTest {
    private SchoolServer s;
    private XMPPConnection teacherPhone;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ChatTestSupport.closeAll();
        if (teacherPhone != null) {
            teacherPhone.disconnect();
        }
        s.stop();
    }

    @Test
    public void messagesCrossInTheClassRoom() throws Exception {
        SchoolServer.User teacher = TestServer.account(s, "13800000052", ChatTestSupport.PASSWORD);
        teacher.profile.put("nick_name", "孙老师");
        SchoolServer.User a = ChatTestSupport.login(s, "13800000051", "小刚爸爸");
        ClassesPart classes = s.part(ClassesPart.class);
        ClassesPart.Room room = classes.addClass(teacher.uid, "一年级一班", 0);
        classes.join(room, a.uid, 4, "");
        groupImpl.requestClasses(RuntimeEnvironment.getApplication(), null);
        TestServer.await(() -> DBCacheImpl.getClassUserData(room.id) != null);
        ChatTestSupport.connectChat(s);

        // the teacher's phone is in the class room
        teacherPhone = ChatTestSupport.otherDevice(s, teacher);
        MultiUserChat teacherRoom = new MultiUserChat(teacherPhone, room.id + "@conference." + ChatPart.XMPP_HOST);
        teacherRoom.join(String.valueOf(teacher.uid));

        // A opens the class chat as the class screen does; the app joins the room
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
        data.classID = room.id;
        data.className = room.name;
        data.groupType = 0;
        ChatActivity.go(from, from, data);
        ChatActivity chat = ChatTestSupport.next(s, from, ChatActivity.class);
        TestServer.await(() -> teacherRoom.getOccupantsCount() == 2);

        ((EditText) chat.findViewById(R.id.sendText)).setText("今天的作业是第三课");
        chat.findViewById(R.id.sendButton).performClick();
        TestServer.settleLooper();
        Message got = teacherRoom.nextMessage(5000);
        while (got != null && got.getBody() == null) {
            got = teacherRoom.nextMessage(5000); // the room's subject comes first
        }
        assertNotNull(got);
        assertEquals("今天的作业是第三课", got.getBody());

        // the teacher writes to the class: A's chat shows it and the chat DB keeps it
        Message note = teacherRoom.createMessage();
        note.setBody("明天带尺子");
        note.addExtension(new MyExtensionElement("cg_cmd_msg_type", "0"));
        teacherRoom.sendMessage(note);
        ChatDBImpl db = new ChatDBImpl(RuntimeEnvironment.getApplication(), a.uid);
        TestServer.await(() -> db.getGroupMessages(String.valueOf(room.id), String.valueOf(a.uid)).stream()
                .anyMatch(m -> "明天带尺子".equals(m.content) && String.valueOf(teacher.uid).equals(m.senderName)));
        TestServer.settleLooper();
        assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains("明天带尺子"));
    }
}
