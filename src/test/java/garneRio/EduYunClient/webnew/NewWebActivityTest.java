/*
 * Opens the task page through NewWebActivity.webActivity and checks how the page's postMessage
 * calls reach the app. setUp starts a TestServer, logs one account in and lets a settings screen
 * call webActivity. It then asserts the queued intent targets NewWebActivity, builds that screen
 * and keeps its MyWebView. Each test posts one JSON object whose single key names the call and
 * whose value holds its arguments. It then looks at what followed: a started screen, JavaScript
 * evaluated back into the page, a dialog, or the screen finishing.
 */
package garneRio.EduYunClient.webnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;

import com.support.bean.growth.GrowthShareData;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_growth.GrowthpublishActivity;
import schoolserver.SchoolServer;

/** A web page opened with NewWebActivity.webActivity, and the page's calls into the app (postMessage). */
@RunWith(RobolectricTestRunner.class)
public class NewWebActivityTest {
    private SchoolServer server;
    private NewWebActivity web;
    private MyWebView view;
    private String url;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.login(server, "13800000071", "abc123");
        Activity caller = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        url = server.base() + "h5/task.html";
        NewWebActivity.webActivity(caller, url);
        Intent i = shadowOf(caller).getNextStartedActivity();
        assertEquals(NewWebActivity.class.getName(), i.getComponent().getClassName());
        web = Robolectric.buildActivity(NewWebActivity.class, i).setup().get();
        view = (MyWebView) web.findViewById(R.id.elephant_web_view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensThePageAndItsChatCallOpensTheChat() {
        // The page loaded is exactly the URL handed to webActivity.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        SchoolServer.User friend = TestServer.account(server, "13800000072", "abc123");
        view.postMessage("{\"talkToFriendForJS\":{\"uid_to\":" + friend.uid + "}}");
        Intent chat = shadowOf(web).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The friend's uid reaches the chat as uid_target inside the IntentData extra.
        assertEquals(friend.uid, ((ActivityChatIntentDataForSingle) chat.getSerializableExtra("IntentData")).uid_target);
    }

    @Test
    public void alipayFromThePageAnswersUnpaid() {
        view.postMessage("{\"startAlipay\":{\"payParameter\":\"out_trade_no=1001\"}}");
        // The payment answer comes back later as JavaScript evaluated in the page. String.valueOf
        // turns a not-yet-set script into "null", so contains can be called before any script has
        // run.
        TestServer.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("GetAliPayResult"));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"resultStatus\":\"6001\""));
    }

    @Test
    public void sharingThePageIntoGrowthOpensTheGrowthPublisherWithTheLink() {
        view.postMessage("{\"shareInformation\":{\"shareUrl\":\"" + url + "\",\"shareTitle\":\"任务中心\","
                + "\"id\":7,\"title\":\"任务中心\",\"body\":\"完成任务领积分\",\"webShare\":1}}");
        // The share call shows a dialog of targets, and its growth button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_growth).performClick();
        Intent publish = shadowOf(web).getNextStartedActivity();
        assertEquals(GrowthpublishActivity.class.getName(), publish.getComponent().getClassName());
        GrowthShareData share = publish.getParcelableExtra(GrowthShareData.INTENT_DATA_GROWTH_SHARE);
        assertEquals("任务中心", share.title);
        // The id 7 and the title from the message arrive unchanged in the publisher's
        // GrowthShareData.
        assertEquals(7, share.id);
    }

    @Test
    public void thePageCanDialAndCloseItself() {
        view.postMessage("{\"telForJS\":{\"tel\":\"13800000072\"}}");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000072", dial.getDataString());
        // An isOnclickBack value of true closes the screen.
        view.postMessage("{\"jsRedirect\":{\"isOnclickBack\":true}}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void aFileThePageOpensIsHandedToAViewerAsAContentUri() {
        // putFile serves the bytes from the test server and returns the reference that the message
        // passes as filePath.
        String pdf = server.putFile("notice.pdf", "%PDF-1.4".getBytes());
        StrictMode.enableDeathOnFileUriExposure(); // what the platform does for targetSdkVersion >= 24
        // The finally resets the policy, so the VM setting does not carry over into tests run
        // later in the same process.
        try {
            view.postMessage("{\"openPdf\":{\"filePath\":\"" + pdf + "\",\"fileName\":\"通知.pdf\"}}");
            // Opening the file waits on it being fetched, so the test waits for the start.
            TestServer.await(() -> shadowOf(web).peekNextStartedActivity() != null);
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Under the policy enabled above, a file: URI would have thrown, so a content scheme shows
        // the file went through a content provider.
        assertEquals("content", open.getData().getScheme());
        assertEquals("application/pdf", open.getType());
    }
}
