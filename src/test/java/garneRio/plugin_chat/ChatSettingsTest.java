package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.person.FriendImpl;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.testutil.TestServer;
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
        ChatTestSupport.leaveChat();
        s.stop();
    }

    @Test
    public void doNotDisturbSearchAndClear() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000032", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "赵老师");
        SchoolServer.User a = ChatTestSupport.login(s, "13800000031", "小华妈妈");
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        FriendImpl.updateFriend(RuntimeEnvironment.getApplication());
        TestServer.await(() -> DBCacheImpl.isFriend(b.uid));
        ChatTestSupport.connectChat(s);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
        data.uid_target = b.uid;
        ChatActivity.go(from, from, data);
        ChatActivity chat = ChatTestSupport.next(s, from, ChatActivity.class);
        for (String text : new String[]{"周五开家长会", "记得带作业本"}) {
            ((EditText) chat.findViewById(R.id.sendText)).setText(text);
            chat.findViewById(R.id.sendButton).performClick();
        }
        ChatDBImpl db = new ChatDBImpl(RuntimeEnvironment.getApplication(), a.uid);
        TestServer.await(() -> db.getMessages(String.valueOf(b.uid), String.valueOf(a.uid)).size() == 2);

        chat.findViewById(R.id.setting).performClick();
        ChatSettingActivity settings = ChatTestSupport.next(s, chat, ChatSettingActivity.class);

        // do-not-disturb goes to the server
        settings.findViewById(R.id.message_avoid).performClick();
        TestServer.settle(s);
        assertEquals(Integer.valueOf(1), s.part(ChatPart.class).personMode.get(a.uid + "/" + b.uid));

        // search the history, then jump to the hit in the history view
        settings.findViewById(R.id.setting_search_layout).performClick();
        SearchChatRecordActivity search = ChatTestSupport.next(s, settings, SearchChatRecordActivity.class);
        ((EditText) search.findViewById(R.id.text_search_chat_record)).setText("作业");
        TestServer.settleLooper();
        RecyclerView hits = search.findViewById(R.id.messageRecyclerView);
        assertEquals(1, hits.getAdapter().getItemCount());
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
    }
}
