/*
 * Tests the call chooser that the 电话 button opens in a chat between friends A and B; its popup is
 * found through the application shadow. The first test checks that, while A is not in ipCallOpen,
 * the net-call item is absent or hidden and the SMS item starts a SENDTO to B's number. After A is
 * added and the chat reopened, the net call opens IpCallActivity, places one call with the
 * ECDevice manager and releases it on hang-up. The second test holds the server's 7/79 reply on a
 * latch until after the hang-up and checks that no call is added.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.yuntongxun.ecsdk.ECDevice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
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
        // Closes any screens the test left open before the server stops.
        ChatTestSupport.closeAll();
        s.stop();
    }

    private View chooser(ChatActivity chat, String item) {
        Ui.click(chat, "电话");
        // chooser() returns the named item's view from the latest popup, or null if that item is
        // missing.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ChatTestSupport.find(panel.getContentView(), item);
    }

    @Test
    public void smsAndNetCallFromTheChooser() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000022", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "李老师");
        SchoolServer.User a = TestServer.account(s, "13800000021", ChatTestSupport.PASSWORD);
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000021", "小明爸爸");

        // net call closed for A: the chooser offers dial and SMS only
        ChatActivity chat = ChatTestSupport.friendChat(s, home, "李老师");
        View net = chooser(chat, "网络电话");
        // Either outcome passes: the item is absent, or it is present but not shown.
        assertTrue(net == null || !net.isShown());
        chooser(chat, "发送短信").performClick();
        Intent sms = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS target is B's account number.
        assertEquals("smsto:13800000022", sms.getData().toString());

        // the server opens the net call for A: it is offered and placed through the call service
        s.part(ChatPart.class).ipCallOpen.add(a.uid);
        // The chat is reopened after the server change, so the chooser is built again.
        ChatTestSupport.closeAll();
        chat = ChatTestSupport.friendChat(s, home, "李老师");
        chooser(chat, "网络电话").performClick();
        IpCallActivity call = ChatTestSupport.next(s, chat, IpCallActivity.class);
        // Runs the pending main-looper work, so the call screen shows its number and status text.
        TestServer.settleLooper();
        assertTrue(Screens.texts(call).toString(), Screens.texts(call).contains("13800000022"));
        assertTrue(Screens.texts(call).toString(), Screens.texts(call).contains("等待对方接听…"));
        // Exactly one call is held by the SDK's call manager.
        assertEquals(1, ECDevice.getECVoIPCallManager().getCalls().size());

        // hang up: the call is released
        call.findViewById(R.id.ip_call_shut).performClick();
        ChatTestSupport.closeAll();
        TestServer.settleLooper();
        assertTrue(ECDevice.getECVoIPCallManager().getCalls().isEmpty());
    }

    @Test
    public void hangUpBeforeTheServerAnswersPlacesNoCall() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000024", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "赵老师");
        SchoolServer.User a = TestServer.account(s, "13800000023", ChatTestSupport.PASSWORD);
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        s.part(ChatPart.class).ipCallOpen.add(a.uid);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000023", "小明爸爸");
        ChatActivity chat = ChatTestSupport.friendChat(s, home, "赵老师");
        // a slow network: the server's "net call open" comes after the user hung up
        CountDownLatch hungUp = new CountDownLatch(1);
        // The handler blocks on the latch for up to 10 seconds before answering "1"; the timeout
        // stops a failed test from leaving the server thread stuck.
        s.on(7, 79, req -> {
            hungUp.await(10, TimeUnit.SECONDS);
            return "1";
        });
        chooser(chat, "网络电话").performClick();
        // The baseline is read while the server's answer is still blocked, so no call can have
        // been placed yet.
        int calls = ECDevice.getECVoIPCallManager().getCalls().size();
        IpCallActivity call = ChatTestSupport.next(s, chat, IpCallActivity.class);
        call.findViewById(R.id.ip_call_shut).performClick();
        ChatTestSupport.closeAll();
        // Releases the answer only after the hang-up and closeAll, so it arrives late.
        hungUp.countDown();
        TestServer.settle(s);
        TestServer.settleLooper();
        // An unchanged count means the late answer placed no call.
        assertEquals(calls, ECDevice.getECVoIPCallManager().getCalls().size());
    }
}
