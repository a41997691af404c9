/*
 * Drives one signed-in user's chat with a friend through its settings screen against a local test
 * server. After two sent messages reach the user's chat database, the same settings screen is used
 * in turn for do-not-disturb, history search with a jump to the hit, and clearing the history.
 * Each step is checked in the server's ChatPart state, in the database or on screen. A last switch
 * click is made while the server fails that request, to check that the switch is put back.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;

import com.support.db.dbdata.chat.ChatDBImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.ChatRecordShowActivity;
import garneRio.plugin_chat.ui.ChatSettingActivity;
import garneRio.plugin_chat.ui.SearchChatRecordActivity;
import schoolserver.ChatPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Single-chat settings: do-not-disturb at the server, search the history and jump to the hit, clear the history. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {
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

    @Test
    public void doNotDisturbSearchAndClear() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000032", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "赵老师");
        SchoolServer.User a = TestServer.account(s, "13800000031", ChatTestSupport.PASSWORD);
        // Befriending at the server puts the friend in the user's friends list, where friendChat
        // finds and ticks it by the nick name 赵老师.
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000031", "小华妈妈");
        ChatActivity chat = ChatTestSupport.friendChat(s, home, "赵老师");
        for (String text : new String[]{"周五开家长会", "记得带作业本"}) {
            ChatTestSupport.type(chat, "请输入消息", text);
            Ui.click(chat, "发送");
            TestServer.settleLooper();
        }
        ChatDBImpl db = new ChatDBImpl(RuntimeEnvironment.getApplication(), a.uid);
        // Waits until both messages are stored under the pair (friend's uid, user's uid), since
        // the search below counts hits among them.
        TestServer.await(() -> db.getMessages(String.valueOf(b.uid), String.valueOf(a.uid)).size() == 2);

        Ui.click(chat, "设置");
        ChatSettingActivity settings = ChatTestSupport.next(s, chat, ChatSettingActivity.class);

        // do-not-disturb goes to the server
        settings.findViewById(R.id.message_avoid).performClick();
        TestServer.settle(s);
        // The server keeps the mode per "user/friend" key, and 1 is expected after one click.
        assertEquals(Integer.valueOf(1), s.part(ChatPart.class).personMode.get(a.uid + "/" + b.uid));

        // search the history, then jump to the hit in the history view
        settings.findViewById(R.id.setting_search_layout).performClick();
        SearchChatRecordActivity search = ChatTestSupport.next(s, settings, SearchChatRecordActivity.class);
        // Only the second message, 记得带作业本, contains 作业, so exactly one hit is expected.
        ChatTestSupport.type(search, "查找聊天记录", "作业");
        TestServer.settleLooper();
        RecyclerView hits = search.findViewById(R.id.messageRecyclerView);
        assertEquals(1, hits.getAdapter().getItemCount());
        // Measuring and laying out the list at 720 × 1280 makes it create its row views, so
        // getChildAt(0) has a row to click.
        hits.measure(0, 0);
        hits.layout(0, 0, 720, 1280);
        hits.getChildAt(0).performClick();
        ChatRecordShowActivity shown = ChatTestSupport.next(s, search, ChatRecordShowActivity.class);
        assertTrue(garneRio.EduYunClient.testutil.Screens.texts(shown).contains("记得带作业本"));

        // clear the history after the confirmation
        settings.findViewById(R.id.setting_broom_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ChatTestSupport.find(confirm.getWindow().getDecorView(), "确定").performClick();
        TestServer.settleLooper();
        assertTrue(db.getMessages(String.valueOf(b.uid), String.valueOf(a.uid)).isEmpty());

        // a change the server refuses is undone: the switch shows it on again
        s.on(20, 43, req -> {
            throw new SchoolServer.Fail("网络繁忙");
        });
        settings.findViewById(R.id.message_avoid).performClick();
        TestServer.settle(s);
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        ImageView avoid = settings.findViewById(R.id.message_avoid).findViewById(R.id.checkbox_img);
        // The switch image must again come from R.drawable.open, the on state set by the first
        // click.
        assertEquals(R.drawable.open, shadowOf(avoid.getDrawable()).getCreatedFromResId());
    }
}
