package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_chat.ui.ChatActivity;
import schoolserver.SchoolServer;

/** Single chat: A writes to B over the chat server; B reads it, the history comes back from the chat DB, copy and delete. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {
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

    private ChatActivity openChatWith(long uid) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
        data.uid_target = uid;
        ChatActivity.go(from, from, data);
        return ChatTestSupport.next(s, from, ChatActivity.class);
    }

    private List<ChatMessageInfo> stored(long me, long other) {
        return new ChatDBImpl(RuntimeEnvironment.getApplication(), me).getMessages(String.valueOf(other), String.valueOf(me));
    }

    @Test
    public void textGoesFromAToBAndStaysInTheHistory() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000002", ChatTestSupport.PASSWORD);
        SchoolServer.User a = ChatTestSupport.login(s, "13800000001", "小明");
        ChatTestSupport.connectChat(s);

        ChatActivity chat = openChatWith(b.uid);
        ((EditText) chat.findViewById(R.id.sendText)).setText("明天八点到校门口集合");
        chat.findViewById(R.id.sendButton).performClick();
        TestServer.await(() -> !stored(a.uid, b.uid).isEmpty() && stored(a.uid, b.uid).get(0).status == 2);
        assertTrue(Screens.texts(chat).contains("明天八点到校门口集合"));

        // B signs in on the app: the chat server hands over what came while B was away
        ChatTestSupport.closeAll();
        ChatTestSupport.login(s, "13800000002", "小红");
        ChatTestSupport.connectChat(s);
        TestServer.await(() -> !stored(b.uid, a.uid).isEmpty());
        ChatMessageInfo got = stored(b.uid, a.uid).get(0);
        assertEquals("明天八点到校门口集合", got.content);
        assertFalse(got.bSelf);

        // the history is read back from the chat DB when the chat opens again
        ChatTestSupport.leaveChat();
        ChatTestSupport.connectChat(s);
        ChatActivity bChat = openChatWith(a.uid);
        assertTrue(Screens.texts(bChat).contains("明天八点到校门口集合"));

        // long press: copy, then delete
        View row = ChatTestSupport.find(bChat.getWindow().getDecorView(), "明天八点到校门口集合");
        row.performLongClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ChatTestSupport.find(menu.getContentView(), "复制").performClick();
        ClipboardManager clip = (ClipboardManager) bChat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天八点到校门口集合", clip.getPrimaryClip().getItemAt(0).getText().toString());
        row.performLongClick();
        ChatTestSupport.find(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除").performClick();
        TestServer.settleLooper();
        assertTrue(stored(b.uid, a.uid).isEmpty());
        assertFalse(Screens.texts(bChat).contains("明天八点到校门口集合"));
    }
}
