/*
 * Tests ContactSchoolActivity, the web page container, with a fresh server and a signed-in account
 * whose uid goes into page addresses. No page is rendered: the tests drive the WebViewClient on
 * BridgeWebViewEx directly through onPageFinished and shouldOverrideUrlLoading. What the container
 * sends to the page is read back as the shadow's last loaded url. callFromPage plays the page side
 * of the JS bridge, a signal url followed by a url carrying the message queue. Started activities
 * are taken from ShadowActivity, and results from other screens are fed back with receiveResult.
 */
package garneRio.plugin_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.support.db.dbdata.group.groupImpl;
import com.support.util.ActivityContactSchoolIntentData;
import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_webview.IntentData.ActivityAliPayIntentData;
import garneRio.plugin_webview.WebViewJavascriptBridge.BridgeWebViewEx;
import garneRio.plugin_webview.ui.mall.AliPayActivity;
import garneRio.plugin_webview.ui.mall.MallSelectClasslActivity;
import schoolserver.SchoolServer;

/**
 * The web container: a part opens a bundled page with a title and a right menu, the page's JS
 * calls reach the bridge handlers, and their results go back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private SchoolServer server;
    /**
     * This is the signed-in account's uid. It is built into the test intents' addresses and into
     * the urls the tests expect.
     */
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        uid = WebTestLogin.login(server, "13900000141", "pass141");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent the device list builds for "智能穿戴" (introduction page, right menu 商城). */
    Intent introductionIntent() {
        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
        data.url = "file:///android_asset/" + "customer/introduction.html";
        data.title = "智能穿戴";
        data.rights = new ArrayList<>();
        // RightOper is an inner class, so it is created through the data instance.
        ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
        rightOper.rightTitle = "商城";
        rightOper.nextTitle = "商城";
        rightOper.rightUrl = "/mall/productlist.html?uid=" + uid + "&defaultsel=1&type=0";
        rightOper.rightOperType = 1;
        data.rights.add(rightOper);
        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
        // The data travels serialized under "IntentData". The tests read the same key from the
        // intents the container starts.
        intent.putExtra("IntentData", data);
        return intent;
    }

    /**
     * Walks the tree depth first and collects the text of each visible TextView. Only the view's
     * own visibility is checked, not its parents'. Gives an empty list when nothing matches.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The visible TextView showing text, under v. */
    public static TextView findText(View v, String text) {
        // Needs the whole text to be equal, not contained. Returns the first match in depth-first
        // order, or null when no visible TextView matches.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** What the page's bridge script does for callHandler(name, data): signal, then hand over its queue. */
    public static void callFromPage(BridgeWebViewEx webView, String handler, String json) throws Exception {
        // A null callbackId leaves the callbackId field out of the message, so the page waits for
        // no reply.
        callFromPage(webView, handler, json, null);
    }

    /** The same, with the id under which the page waits for the reply (none when null). */
    static void callFromPage(BridgeWebViewEx webView, String handler, String json, String callbackId) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The signal must be taken by the container (true), and it must answer by loading the
        // script that asks the page for its queue.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastLoadedUrl());
        // The queue is a one-message JSON array. data is the json quoted as a JSON string, so
        // {"tel":"10086"} is sent as "{\"tel\":\"10086\"}" and the handler gets a string.
        String queue = "[{\"handlerName\":\"" + handler + "\",\"data\":" + org.json.JSONObject.quote(json)
                + (callbackId == null ? "" : ",\"callbackId\":\"" + callbackId + "\"") + "}]";
        // The queue is URL-encoded as UTF-8 before it goes into the url, which covers the Chinese
        // titles and quotes in the messages.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
    }

    @Test
    public void pageOpensWithTitleAndItsJsCallsReachTheBridge() throws Exception {
        ContactSchoolActivity activity = Robolectric.buildActivity(ContactSchoolActivity.class, introductionIntent()).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) activity.findViewById(R.id.base_webview);
        // The first load is data.url exactly as given.
        assertEquals("file:///android_asset/customer/introduction.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("智能穿戴"));

        // the right menu 商城 opens the mall page in a new container
        TextView mall = findText(activity.getWindow().getDecorView(), "商城");
        assertNotNull(mall);
        ((View) mall.getParent()).performClick();
        Intent toMall = shadowOf(activity).getNextStartedActivity();
        assertNotNull(toMall);
        assertEquals("file:///android_asset/mall/productlist.html?uid=" + uid + "&defaultsel=1&type=0",
                ((ActivityContactSchoolIntentData) toMall.getSerializableExtra("IntentData")).url);

        // the page has loaded: the bridge script is run in it
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/customer/introduction.html");
        // After onPageFinished, the container loads a javascript url that defines
        // _handleMessageFromNative in the page.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("_handleMessageFromNative"));

        // dial
        callFromPage(webView, "telForJS", "{\"tel\":\"10086\"}");
        // getNextStartedActivity removes what it returns, so each check sees the activity started
        // by the call just before it.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // open a class chat
        callFromPage(webView, "talkForJS", "{\"class_id\":3001,\"user_type\":1,\"class_name\":\"三年级二班\"}");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("garneRio.plugin_chat.ui.ChatActivity", chat.getComponent().getClassName());

        // select contacts: the contacts picker opens for a result
        callFromPage(webView, "selectContactsForJS", "{\"param\":[]}");
        ShadowActivity.IntentForResult contacts = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("garneRio.plugin_contact.ui.ContactsActivity", contacts.intent.getComponent().getClassName());

        // set the title
        callFromPage(webView, "resetTitle", "{\"title\":\"儿童手表\",\"children\":[]}");
        // The new title is looked for only after the main looper has been idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("儿童手表"));

        // open another page in a new container
        callFromPage(webView, "jsredirect", "{\"url\":\"/mall/productlist.html?type=0\",\"title\":\"商城\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        ActivityContactSchoolIntentData data = (ActivityContactSchoolIntentData) next.getSerializableExtra("IntentData");
        // jsredirect's relative url gets the same asset prefix as the right menu's.
        assertEquals("file:///android_asset/mall/productlist.html?type=0", data.url);
        assertEquals("商城", data.title);
    }

    @Test
    public void aPageThatSetsOnlyItsTitleShowsIt() throws Exception {
        ContactSchoolActivity activity = Robolectric.buildActivity(ContactSchoolActivity.class, introductionIntent()).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) activity.findViewById(R.id.base_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/customer/introduction.html");

        // the page sends a title and no menu: the title changes, the right menu stays
        callFromPage(webView, "resetTitle", "{\"title\":\"儿童手表\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("儿童手表"));
        assertNotNull(findText(activity.getWindow().getDecorView(), "商城"));
    }

    @Test
    public void pageLinksKeepTheirAddressAsWritten() throws Exception {
        ContactSchoolActivity mall = Robolectric.buildActivity(ContactSchoolActivity.class, mallIntent()).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) mall.findViewById(R.id.base_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // a link with a lone percent sign is left to the web view
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.example.com/sale.html?off=50%"));

        // the pay link opens the pay page with its signed parameters as the page wrote them
        String pay = "https://mapi.alipay.com/gateway.do?out_trade_no=MALL1&sign=a%2Bb%3D";
        assertTrue(client.shouldOverrideUrlLoading(webView, pay));
        // The pay page is started for a result, which is taken from the for-result queue.
        Intent toPay = shadowOf(mall).getNextStartedActivityForResult().intent;
        assertEquals(pay, ((ActivityAliPayIntentData) toPay.getSerializableExtra("IntentData")).url);
    }

    @Test
    public void aRightButtonThePageDisabledCanBeEnabledAgain() throws Exception {
        ContactSchoolActivity activity = Robolectric.buildActivity(ContactSchoolActivity.class, introductionIntent()).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) activity.findViewById(R.id.base_webview);
        // The same button title is sent both times, so findText finds the newly built button. The
        // second message leaves out disabled, and the button must be enabled again.
        callFromPage(webView, "resetTitle", "{\"title\":\"订单\",\"children\":[{\"title\":\"提交\",\"url\":\"submit()\",\"disabled\":true}]}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(findText(activity.getWindow().getDecorView(), "提交").isEnabled());

        callFromPage(webView, "resetTitle", "{\"title\":\"订单\",\"children\":[{\"title\":\"提交\",\"url\":\"submit()\"}]}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(findText(activity.getWindow().getDecorView(), "提交").isEnabled());
    }

    @Test
    public void backFromAlipayShowsTheOrderNamedLastInThePageAddress() throws Exception {
        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
        // orderno is the last parameter of this page's address.
        data.url = "file:///android_asset/mall/producttypedetail.html?uid=" + uid + "&orderno=MALL1";
        data.title = "商城";
        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
        intent.putExtra("IntentData", data);
        ContactSchoolActivity page = Robolectric.buildActivity(ContactSchoolActivity.class, intent).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) page.findViewById(R.id.base_webview);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://mapi.alipay.com/gateway.do?out_trade_no=MALL1"));
        ShadowActivity.IntentForResult toPay = shadowOf(page).getNextStartedActivityForResult();

        AliPayActivity pay = Robolectric.buildActivity(AliPayActivity.class, toPay.intent).setup().get();
        // Leaving the pay page with back still sets RESULT_OK, as the next line asserts.
        pay.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // receiveResult passes the pay page's result to the page under the request it was started
        // with.
        shadowOf(page).receiveResult(toPay.intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        // The expected url joins uid and order with ^. For example, with uid 42 it is
        // "…orderdetail.html?uid=42^MALL1&type=0".
        assertEquals("file:///android_asset/mall/orderdetail.html?uid=" + uid + "^MALL1&type=0", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aSavedNameWithAnApostropheReachesThePageWhole() throws Exception {
        ContactSchoolActivity activity = Robolectric.buildActivity(ContactSchoolActivity.class, introductionIntent()).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) activity.findViewById(R.id.base_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/customer/introduction.html");
        // Nothing comes back for setUserInfo because it is sent without a callbackId.
        callFromPage(webView, "setUserInfo", "{\"name\":\"Tom's\"}");

        // the page asks for it back, with a callback
        callFromPage(webView, "getUserInfo", "{}", "cb_1");

        // the reply's single-quoted string runs to the end of the call
        String js = shadowOf(webView).getLastLoadedUrl();
        String head = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js.startsWith(head) && js.contains("Tom"));
        // The scan starts just past the opening quote. A backslash skips two characters, so an
        // escaped \' inside 'Tom\'s' does not end the string. If the apostrophe were unescaped,
        // the scan would stop after Tom and the rest would not be exactly "');".
        int end = head.length();
        while (js.charAt(end) != '\'') {
            end += js.charAt(end) == '\\' ? 2 : 1;
        }
        assertEquals("');", js.substring(end));
    }

    @Test
    public void thePageAskingForTheNetworkStatusGetsItBack() throws Exception {
        ContactSchoolActivity activity = Robolectric.buildActivity(ContactSchoolActivity.class, introductionIntent()).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) activity.findViewById(R.id.base_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/customer/introduction.html");
        callFromPage(webView, "getNetStatus", "{}", "cb_2");
        String js = shadowOf(webView).getLastLoadedUrl();
        // The reply must carry both the page's callback id cb_2 and a responseData field.
        assertTrue(js, js.contains("cb_2") && js.contains("responseData"));
    }

    /** The mall page as the chat's gift button opens it. */
    Intent mallIntent() {
        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
        data.url = "file:///android_asset/mall/productlist.html?uid=" + uid + "&receive_uids=100&receive_names=小明&type=0";
        data.title = "商城";
        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
        intent.putExtra("IntentData", data);
        return intent;
    }

    @Test
    public void mallPicksTheUsersClassesAndAlipayAnswersUnpaid() throws Exception {
        // a class this user created, loaded into the app's class list as after sign-in
        AtomicReference<TcpResult> created = new AtomicReference<>();
        // Sends the creating request with this user as creator and stores the reply through the
        // callback.
        new TcpClient(RuntimeEnvironment.getApplication(), 20, 1,
                "{\"creator\":" + uid + ",\"name\":\"三年级二班\",\"creator_name\":\"\",\"remark\":\"三年级二班\",\"addr\":\"\"}", (c, r) -> created.set(r)).start();
        // The request answers on its own thread, so the test waits until the callback has stored a
        // reply.
        TestServer.await(() -> created.get() != null);
        // The reply content, once trimmed, is parsed as the new class id, which is compared in the
        // setClass call later.
        int classId = Integer.parseInt(created.get().getContent().trim());
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        // The class list is loaded as after sign-in. Only the arrival of the callback is awaited;
        // ok is not checked.
        groupImpl.requestClasses(RuntimeEnvironment.getApplication(), (ok, reason) -> loaded.set(ok));
        TestServer.await(() -> loaded.get() != null);

        ContactSchoolActivity mall = Robolectric.buildActivity(ContactSchoolActivity.class, mallIntent()).setup().get();
        BridgeWebViewEx webView = (BridgeWebViewEx) mall.findViewById(R.id.base_webview);
        callFromPage(webView, "selectClassForJS", "{\"param\":[]}");
        ShadowActivity.IntentForResult pick = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals(MallSelectClasslActivity.class.getName(), pick.intent.getComponent().getClassName());

        MallSelectClasslActivity picker = Robolectric.buildActivity(MallSelectClasslActivity.class, pick.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.mall_select_class_listview);
        // This user has exactly one class, the one created above, so the picker shows a single
        // row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("三年级二班", ((TextView) row.findViewById(R.id.item_class_enter_school_select_class_name)).getText().toString());
        row.performClick();
        // Clicking the row ticks its checkbox before the confirm button is pressed.
        assertTrue(((CheckBox) row.findViewById(R.id.item_class_enter_school_select_class_check)).isChecked());
        picker.findViewById(R.id.mall_select_class_comfirm).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(mall).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The picked classes reach the page as a setClass call. Its array holds one object with
        // classid and classname.
        assertEquals("javascript:setClass([{\"classid\":" + classId + ",\"classname\":\"三年级二班\"}])",
                shadowOf(webView).getLastLoadedUrl());

        // Alipay: the stand-in answers unpaid, and the page hears it
        callFromPage(webView, "startAlipay", "{\"payParameter\":\"out_trade_no=MALL1&total_amount=30.00\"}");
        TestServer.await(() -> shadowOf(webView).getLastLoadedUrl().contains("GetAliPayResult"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"resultStatus\":\"6001\""));
    }
}
