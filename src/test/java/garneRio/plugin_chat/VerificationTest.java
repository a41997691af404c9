/*
 * Tests verification notices against a local SchoolServer by sending B's commands from the app's
 * own TcpClient while A is signed in. The first test sends a friend request and a class invite and
 * opens the list from the notification. It agrees to the request, which makes the two friends and
 * opens a chat, and uses 去加入 on the invite to open the class join screen. The second test answers
 * the request on the server first, then taps 同意 in the app, and checks that the waiting dialog
 * goes away. rowWith finds a list row by its text, and the list must be laid out before it is
 * used.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.ValidateCoreActivity;
import schoolserver.ChatPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/**
 * Verification messages: B's friend request and class invite come to A as notices of the
 * verification user; the notification opens A's list, where A agrees to both.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    /**
     * A fresh server for each test.
     */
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

    /**
     * Looks only at the RecyclerView's attached children, so the list must be laid out first. A
     * row that is missing fails the test with an AssertionError that names the text.
     */
    private static View rowWith(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ChatTestSupport.find(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void friendRequestIsNotifiedListedAndAgreed() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000012", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "王老师");
        SchoolServer.User a = TestServer.account(s, "13800000011", ChatTestSupport.PASSWORD);
        ClassesPart.Room room = s.part(ClassesPart.class).addClass(b.uid, "三年级二班", 0);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000011", "小明妈妈");

        // Two commands are sent one after another. The request gives uid_to as one uid, while the
        // invite gives it as a JSON array holding A's uid.
        asB(20, 13, new JSONObject().put("uid_from", b.uid).put("uid_to", a.uid).put("from_name", "王老师").put("message", "我是王老师"));
        asB(20, 16, new JSONObject().put("uid_from", b.uid).put("class_id", room.id).put("message", "欢迎加入")
                .put("uid_to", new JSONArray().put(a.uid)));

        // the verification user's notices in the bar (the latest stands for both) open the list
        TestServer.await(() -> ChatTestSupport.notification("王老师邀请您加入三年级二班") != null);
        // The wait looks for the invite's text, while the tap finds the notice by the verification
        // user's title.
        ChatTestSupport.tap(ChatTestSupport.notification("通知消息: 王老师"));
        ValidateCoreActivity list = ChatTestSupport.next(s, home, ValidateCoreActivity.class);
        // Binds the RecyclerView's rows so that the item count and rowWith can see them.
        ChatTestSupport.layout(list);
        RecyclerView rows = list.findViewById(R.id.validate_core_recyclerView);
        // One row for each of the two commands B sent.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("验证信息:我是王老师"));

        // agree to the friend request: the two are friends and the chat with B opens
        Ui.click(rowWith(rows, "验证信息:我是王老师"), "同意");
        TestServer.settle(s);
        // After 同意, the server's ChatPart records A and B as friends.
        assertTrue(s.part(ChatPart.class).isFriend(a.uid, b.uid));
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The agreed row now shows 已同意 in place of the button.
        assertTrue(Screens.texts(list).contains("已同意"));

        // the class invite's 去加入: the class is looked up and its join screen opens
        ChatTestSupport.layout(list);
        Ui.click(rowWith(rows, "验证信息:欢迎加入"), "去加入");
        // The join screen starts only after the class lookup returns, so the test waits for a
        // started activity.
        TestServer.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent join = shadowOf(list).getNextStartedActivity();
        // Checked by class name, since the join screen lives in another module.
        assertEquals("garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity", join.getComponent().getClassName());
    }

    @Test
    public void aRequestAnsweredOnAnotherPhoneDoesNotLockTheRow() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000014", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "李老师");
        SchoolServer.User a = TestServer.account(s, "13800000013", ChatTestSupport.PASSWORD);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000013", "小红妈妈");
        asB(20, 13, new JSONObject().put("uid_from", b.uid).put("uid_to", a.uid).put("from_name", "李老师").put("message", "我是李老师"));
        TestServer.await(() -> ChatTestSupport.notification("请求添加您为好友") != null);
        ChatTestSupport.tap(ChatTestSupport.notification("请求添加您为好友"));
        ValidateCoreActivity list = ChatTestSupport.next(s, home, ValidateCoreActivity.class);
        ChatTestSupport.layout(list);

        // A refuses it on his other phone, then taps 同意 here: the server refuses, the wait ends
        int apply = s.part(ClassesPart.class).applies.values().iterator().next().id;
        // Sent through the same TcpClient, with uid set to A, as the answer from A's other phone.
        asB(20, 15, new JSONObject().put("apply_id", apply).put("confirm_type", 2).put("uid_from", b.uid).put("uid", a.uid));
        Ui.click(rowWith(list.findViewById(R.id.validate_core_recyclerView), "验证信息:我是李老师"), "同意");
        TestServer.settle(s);
        // After the server refuses the second answer, the dialog shown by 同意 is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
