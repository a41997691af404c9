package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.support.receiver.MsgNotifyClickReceiver;

import org.json.JSONArray;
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
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.ValidateCoreActivity;
import schoolserver.ChatPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Verification messages: a friend request and a class invite reach A's list; agreeing makes friends / opens the class to join. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    private SchoolServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeAll();
        s.stop();
    }

    /** what B's phone sends (B's uid in the request, as the app puts it) */
    private void asB(int main, int sub, JSONObject json) {
        new TcpClient(RuntimeEnvironment.getApplication(), main, sub, json.toString(), (c, r) -> { }).start();
        TestServer.settle(s);
    }

    @Test
    public void friendRequestAndClassInviteArriveAndAreAgreed() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000012", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "王老师");
        SchoolServer.User a = ChatTestSupport.login(s, "13800000011", "小明妈妈");
        ClassesPart classes = s.part(ClassesPart.class);
        ClassesPart.Room room = classes.addClass(b.uid, "三年级二班", 0);

        asB(20, 13, new JSONObject().put("uid_from", b.uid).put("uid_to", a.uid).put("from_name", "王老师").put("message", "我是王老师"));
        asB(20, 16, new JSONObject().put("uid_from", b.uid).put("class_id", room.id).put("message", "欢迎加入")
                .put("uid_to", new JSONArray().put(a.uid)));

        // the notification of a verification message opens the list
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new MsgNotifyClickReceiver().onReceive(home, new Intent(MsgNotifyClickReceiver.NOTIFY_VALIDATE_INTENT_FLAGS));
        ValidateCoreActivity list = ChatTestSupport.next(s, home, ValidateCoreActivity.class);
        RecyclerView rows = list.findViewById(R.id.validate_core_recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("验证信息:我是王老师"));

        // agree to the friend request: the two are friends and the chat with B opens
        View friendRow = rowWith(rows, "验证信息:我是王老师");
        friendRow.findViewById(R.id.view_chatlist_agree).performClick();
        TestServer.settle(s);
        assertTrue(s.part(ChatPart.class).isFriend(a.uid, b.uid));
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(Screens.texts(list).contains("已同意"));

        // agree to the class invite: the class is looked up and its join screen opens
        View inviteRow = rowWith(rows, "验证信息:欢迎加入");
        inviteRow.findViewById(R.id.view_chatlist_agree).performClick();
        TestServer.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent join = shadowOf(list).getNextStartedActivity();
        assertNotNull(join);
        assertEquals("garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity", join.getComponent().getClassName());
    }

    private static View rowWith(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ChatTestSupport.find(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }
}
