package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.support.db.dbdata.person.PersonData;
import com.support.util.ContactsSelectedUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_chat.ui.BatchSendingActivity;
import garneRio.plugin_chat.ui.BatchSendingChatActivity;
import schoolserver.ChatPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Batch sending to friends: picked recipients, sent through the server, kept in the history with each recipient's read state. */
@RunWith(RobolectricTestRunner.class)
public class BatchSendingTest {
    private SchoolServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeAll();
        ContactsSelectedUtils.selectedData.clear();
        s.stop();
    }

    private static PersonData person(SchoolServer.User u, String name) {
        PersonData p = new PersonData();
        p.uid = u.uid;
        p.nick_name = name;
        p.tel = u.tel;
        return p;
    }

    @Test
    public void sendToFriendsAndSeeWhoRead() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000072", ChatTestSupport.PASSWORD);
        SchoolServer.User c = TestServer.account(s, "13800000073", ChatTestSupport.PASSWORD);
        b.profile.put("real_name", "陈老师");
        c.profile.put("real_name", "刘老师");
        SchoolServer.User a = ChatTestSupport.login(s, "13800000071", "小丽妈妈");
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        s.part(ClassesPart.class).befriend(a.uid, c.uid);

        // the friends picker leaves its choice here, as the contacts screens do
        ContactsSelectedUtils.sSendType = 4;
        ContactsSelectedUtils.addSelected(b.uid, person(b, "陈老师"));
        ContactsSelectedUtils.addSelected(c.uid, person(c, "刘老师"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BatchSendingActivity batch = ChatTestSupport.open(s, BatchSendingActivity.class, new Intent(from, BatchSendingActivity.class));
        assertTrue(Screens.texts(batch).contains("您将发送消息给2位联系人"));

        ((EditText) batch.findViewById(R.id.text_batch_msg_send)).setText("本周六上午开放日，欢迎参加");
        batch.findViewById(R.id.message_batch_send).performClick();
        TestServer.settle(s);
        ChatPart chat = s.part(ChatPart.class);
        assertEquals(1, chat.batches.size());
        ChatPart.Batch sent = chat.batches.values().iterator().next();
        assertEquals("本周六上午开放日，欢迎参加", sent.content);
        assertEquals(2, sent.read.size());

        // the history of batches opens with it
        BatchSendingChatActivity history = ChatTestSupport.next(s, batch, BatchSendingChatActivity.class);
        assertTrue(Screens.texts(history).toString(), Screens.texts(history).contains("本周六上午开放日，欢迎参加"));

        // B reads it on his phone (the app tells the server when a chat is opened)
        new TcpClient(RuntimeEnvironment.getApplication(), 22, 11,
                new JSONObject().put("uid_get", b.uid).put("uid_send", a.uid).toString(), (ctx, r) -> { }).start();
        TestServer.settle(s);
        assertEquals(Integer.valueOf(1), sent.read.get(b.uid));
        assertEquals(Integer.valueOf(0), sent.read.get(c.uid));
    }
}
