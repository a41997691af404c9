/*
 * Tests the purchase path on a fresh server with a signed-in learner and a seeded teacher with
 * courses. order() opens course 1's page, buys it, confirms the dialog and checks the payment
 * screen. Each test then picks a payment method and checks the toast, the next screen and the
 * single order held in the server's order map. The assertions expect order_status 0 after an
 * unfinished payment, 1 after a completed one and 2 after the unpaid order is cancelled.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.PayActivity;
import garneRio.plugin_live.ui.PayResultActivity;
import schoolserver.SchoolServer;

/** Ordering a course and the payment screen: points complete the order at the server, Alipay answers unpaid, an unpaid order is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class LiveBuyTest {
    private SchoolServer s;
    private SchoolServer.User me;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        me = LiveTestSupport.signIn(s, "13811110001", "小明");
        LiveTestSupport.teacherWithCourses(s);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Finds a view in the latest dialog whose text matches exactly, clicks it and settles the
     * server. When nothing matches, the failure message lists every text in the dialog.
     */
    static void clickInDialog(SchoolServer s, String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + Screens.texts(d), v);
        v.performClick();
        TestServer.settle(s);
    }

    /**
     * Depth-first search that returns the first TextView, including subclasses such as Button,
     * whose whole text equals text, or null if there is none.
     */
    static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The course page as a list row opens it, then 立即购买 (the course has begun: confirm 继续购买) to the payment screen. */
    private PayActivity order() throws Exception {
        // The DLIntent names the plugin package and the page; course_id 1 is the course seeded in
        // setUp.
        Intent intent = new DLIntent("garneRio.plugin_live", CourseDetailActivity.class).putExtra("course_id", 1);
        CourseDetailActivity page = LiveBrowseTest.open(s, CourseDetailActivity.class, intent);
        page.findViewById(R.id.btn_buy_now).performClick();
        TestServer.settle(s);
        clickInDialog(s, "继续购买");
        PayActivity pay = LiveBrowseTest.next(s, page, PayActivity.class);
        assertTrue(Screens.texts(pay).toString(), Screens.texts(pay).contains(LiveTestSupport.COURSE));
        // The countdown prefix confirms that the payment screen has started its time limit.
        assertTrue(((android.widget.TextView) pay.findViewById(R.id.count_down_tv)).getText().toString().startsWith("剩余支付时间"));
        return pay;
    }

    private JSONObject theOrder() {
        // Exactly one order must exist, so buying must neither skip creating the order nor create
        // a second one.
        assertEquals(1, LiveTestSupport.live(s).orders.size());
        return LiveTestSupport.live(s).orders.values().iterator().next();
    }

    @Test
    public void payingWithPointsCompletesTheOrder() throws Exception {
        // Starting from 5000 points, the expected deduction is 99 × 10 = 990, which leaves 4010.
        LiveTestSupport.live(s).points.put(me.uid, 5000.0);
        PayActivity pay = order();
        pay.findViewById(R.id.rb_integral).performClick();
        pay.findViewById(R.id.btn_pay_now).performClick();
        TestServer.settle(s);
        PayResultActivity result = LiveBrowseTest.next(s, pay, PayResultActivity.class);
        assertNotNull(result);
        assertEquals(1, theOrder().getInt("order_status"));
        assertEquals(5000.0 - 99 * 10, LiveTestSupport.live(s).points.get(me.uid), 0.001);
    }

    @Test
    public void alipayAnswersUnpaidAndTheUnpaidOrderIsCancelled() throws Exception {
        PayActivity pay = order();
        pay.findViewById(R.id.rb_ali_pay).performClick();
        pay.findViewById(R.id.btn_pay_now).performClick();
        // Alipay's answer arrives asynchronously, so this waits for a toast before settling the
        // server and reading it.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        TestServer.settle(s);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(0, theOrder().getInt("order_status"));

        // Pressing back on an unpaid order asks for confirmation, and 确定 cancels it, which sets
        // status 2.
        pay.onBackPressed();
        clickInDialog(s, "确定");
        assertEquals(2, theOrder().getInt("order_status"));
    }

    @Test
    public void weChatPayLeavesTheOrderUnpaid() throws Exception {
        PayActivity pay = order();
        pay.findViewById(R.id.btn_pay_now).performClick(); // 微信 is the preset choice
        TestServer.settle(s);
        // With no WeChat installed, paying shows this toast, leaves the order unpaid and keeps the
        // screen open.
        assertEquals("您还没有安装微信，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(0, theOrder().getInt("order_status"));
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void aFreeCourseCompletesThroughTheServer() throws Exception {
        // The account with this phone number is expected to exist after setUp.
        SchoolServer.User t = s.userByTel("13922220002");
        JSONObject free = LiveTestSupport.live(s).addClassCourse(t.uid, "免费公开课", 0, 7, new String[][]{
                {"公开课 方程", "2030-03-01 19:00:00", "2030-03-01 19:45:00"}});
        // Unlike order(), this path clicks no confirmation dialog before the payment screen. A
        // price of 0 still completes through the server, with status 1.
        Intent intent = new DLIntent("garneRio.plugin_live", CourseDetailActivity.class).putExtra("course_id", free.getInt("course_id"));
        CourseDetailActivity page = LiveBrowseTest.open(s, CourseDetailActivity.class, intent);
        page.findViewById(R.id.btn_buy_now).performClick();
        TestServer.settle(s);
        PayActivity pay = LiveBrowseTest.next(s, page, PayActivity.class);
        pay.findViewById(R.id.btn_pay_now).performClick();
        TestServer.settle(s);
        LiveBrowseTest.next(s, pay, PayResultActivity.class);
        assertEquals(1, theOrder().getInt("order_status"));
    }
}
