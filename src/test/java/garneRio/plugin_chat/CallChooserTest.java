package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.FriendImpl;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;
import com.yuntongxun.ecsdk.ECDevice;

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
import garneRio.plugin_chat.ui.IpCallActivity;
import schoolserver.ChatPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** The call chooser of a single chat: SMS hand-off; the net call only when 7/79 allows it, placed through the call service. */
@RunWith(RobolectricTestRunner.class)
public class CallChooserTest {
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

    private ChatActivity openChatWith(long uid) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
        data.uid_target = uid;
        ChatActivity.go(from, from, data);
        return ChatTestSupport.next(s, from, ChatActivity.class);
    }

    private View chooser(ChatActivity chat, String item) {
        chat.findViewById(R.id.call).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ChatTestSupport.find(panel.getContentView(), item);
    }

    @Test
    public void smsAndNetCallFromTheChooser() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000022", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "李老师");
        SchoolServer.User a = ChatTestSupport.login(s, "13800000021", "小明爸爸");
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        FriendImpl.updateFriend(RuntimeEnvironment.getApplication());
        TestServer.await(() -> DBCacheImpl.isFriend(b.uid));

        // net call closed for A: the chooser offers dial and SMS only
        ChatActivity chat = openChatWith(b.uid);
        View net = chooser(chat, "网络电话");
        assertTrue(net == null || !net.isShown());
        chooser(chat, "发送短信").performClick();
        Intent sms = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000022", sms.getData().toString());

        // the server opens the net call for A: it is offered and placed through the call service
        s.part(ChatPart.class).ipCallOpen.add(a.uid);
        ChatTestSupport.closeScreens();
        chat = openChatWith(b.uid);
        chooser(chat, "网络电话").performClick();
        IpCallActivity call = ChatTestSupport.next(s, chat, IpCallActivity.class);
        TestServer.settleLooper();
        assertTrue(Screens.texts(call).toString(), Screens.texts(call).contains("13800000022"));
        assertTrue(Screens.texts(call).toString(), Screens.texts(call).contains("等待对方接听…"));
        assertEquals(1, ECDevice.getECVoIPCallManager().getCalls().size());

        // hang up: the call is released
        call.findViewById(R.id.ip_call_shut).performClick();
        ChatTestSupport.closeScreens();
        TestServer.settleLooper();
        assertTrue(ECDevice.getECVoIPCallManager().getCalls().isEmpty());
    }
}
