/*
 * Opens the task page in NewWebActivity from a settings screen and posts it a goTask message for
 * id 11. It then follows the started WebViewActivity to its right-hand "我的订单" control and checks
 * that the orders page is started with a local asset URL and a title. Each test has a TestServer
 * with one logged-in account. withText finds the control's label by a depth-first walk of the view
 * tree.
 */
package garneRio.EduYunClient.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.support.util.ActivityContactSchoolIntentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import garneRio.EduYunClient.webnew.MyWebView;
import garneRio.EduYunClient.webnew.NewWebActivity;
import schoolserver.SchoolServer;

/** The web page screen: the task page's "去逛商城" opens the mall with its right-hand "我的订单", which opens the orders page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.login(server, "13800000083", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View withText(View v, String text) {
        // contentEquals compares against any CharSequence, so styled text matches as well. The
        // first match in depth-first order is returned, or null when there is none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void theMallOpensAndItsRightHandOperationOpensTheOrders() {
        Activity caller = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        // webActivity only starts the screen from the caller; the test builds the screen itself
        // from the intent that was queued.
        NewWebActivity.webActivity(caller, server.base() + "h5/task.html");
        NewWebActivity task = Robolectric.buildActivity(NewWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ((MyWebView) task.findViewById(R.id.elephant_web_view)).postMessage("{\"goTask\":{\"id\":11}}");
        // The intent is read at once without waiting, so this relies on the message having started
        // the screen before postMessage returns.
        Intent i = shadowOf(task).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());

        WebViewActivity mall = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        View right = withText(mall.getWindow().getDecorView(), "我的订单");
        while (!right.isClickable()) right = (View) right.getParent();
        // By now right is either the label itself or its nearest clickable ancestor, found by
        // climbing the parents.
        right.performClick();
        Intent orders = shadowOf(mall).getNextStartedActivity();
        ActivityContactSchoolIntentData data = (ActivityContactSchoolIntentData) orders.getSerializableExtra("IntentData");
        // The URL serves as the failure message, so a wrong target is shown.
        assertTrue(data.url, data.url.startsWith("file:///android_asset/mall/orderlist.html?uid="));
        assertEquals("我的订单", data.title);
    }
}
