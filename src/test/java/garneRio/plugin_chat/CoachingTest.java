/*
 * Sets up an online coaching course at the test server and sends the learner's application
 * requests straight through the app's TCP client. It then follows the teacher from the
 * notification to the coaching list. Before that, a second teacher signs in, opens 线上辅导 and signs
 * out on the same phone, so the list must open for a teacher who never visited it. Rows are read
 * through fresh adapter views built by texts and collect. After the agree and refuse buttons are
 * clicked, the results are checked in the server's ChatPart and LivePart state.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.OnLineCoachActivity;
import garneRio.plugin_live.ui.LineCoachActivity;
import schoolserver.ChatPart;
import schoolserver.LivePart;
import schoolserver.SchoolServer;

/**
 * Online coaching: a learner's 我要调课 and 我要退课 come to the teacher as applications, told by the coaching user;
 * the notification opens her list (she never visited 线上辅导; another teacher did on this phone before her);
 * 同意 moves the lesson, 拒绝 leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachingTest {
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
    public void applicationsAreNotifiedApprovedAndRefused() throws Exception {
        SchoolServer.User student = TestServer.account(s, "13800000042", ChatTestSupport.PASSWORD);
        student.profile.put("nick_name", "小林");
        SchoolServer.User teacher = TestServer.account(s, "13800000041", ChatTestSupport.PASSWORD);
        LivePart live = s.part(LivePart.class);
        live.addTeacher(teacher.uid, "周老师", 2);
        // Two days ahead (2 × 86,400,000 ms), formatted as a date, so both lessons, 10:00–11:00
        // and 15:00–16:00, lie after the present.
        String d = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 2 * 86400000L));
        JSONObject course = live.addOtoCourse(teacher.uid, "数学提高班", 120, new String[][]{
                {d + " 10:00:00", d + " 11:00:00"}, {d + " 15:00:00", d + " 16:00:00"}});
        JSONArray times = course.getJSONArray("times");
        // The first lesson is the one ordered, then asked to be moved and dropped.
        int lesson = times.getJSONObject(0).getInt("time_id");
        // The learner gets 5000 points before the lesson priced 120 is ordered.
        live.points.put(student.uid, 5000.0);
        live.addPointsOrder(student.uid, course.getInt("course_id"), lesson);
        // 刘老师 opened 线上辅导 on this phone before, and signed out
        live.addTeacher(TestServer.account(s, "13800000043", ChatTestSupport.PASSWORD).uid, "刘老师", 2);
        HomeFragmentActivity before = ChatTestSupport.home(s, "13800000043", "刘老师");
        Ui.find(before.getWindow().getDecorView(), "我的").performClick();
        TestServer.settle(s);
        Ui.click(before, "线上辅导");
        ChatTestSupport.next(s, before, LineCoachActivity.class);
        ChatTestSupport.signOut(s, before);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000041", "周老师");

        // the learner's phone asks to move the lesson to the afternoon, then to drop it
        learnerAsks(52, new JSONObject().put("old_time_id", lesson).put("new_time_id", times.getJSONObject(1).getInt("time_id"))
                .put("uid", student.uid).put("reason", "周六要去医院"));
        learnerAsks(54, new JSONObject().put("time_id", lesson).put("uid", student.uid).put("reason", "搬家了"));
        ChatPart chat = s.part(ChatPart.class);
        // The test takes the applications stored under keys 1 and 2 as the change and the refund,
        // in the order they were sent.
        ChatPart.CoachApply change = chat.coachApplies.get(1), refund = chat.coachApplies.get(2);

        // Only the refund notification is awaited and tapped, and its broadcast makes home start
        // the coaching list.
        TestServer.await(() -> ChatTestSupport.notification("小林申请退课：数学提高班") != null);
        ChatTestSupport.tap(ChatTestSupport.notification("小林申请退课：数学提高班"));
        OnLineCoachActivity list = ChatTestSupport.next(s, home, OnLineCoachActivity.class);

        ListView rows = list.findViewById(R.id.coach_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Row order is not fixed: changeAt is 0 when row 0 mentions a lesson change and 1
        // otherwise, and the refund row is the other one. For example, changeAt 1 puts the refund
        // at 0.
        int changeAt = texts(rows, 0).contains("课时变更申请") ? 0 : 1;
        // These row views are made once and kept, so the buttons clicked below belong to them.
        View changeRow = rows.getAdapter().getView(changeAt, null, rows);
        View refundRow = rows.getAdapter().getView(1 - changeAt, null, rows);
        assertTrue(texts(rows, changeAt).toString(), texts(rows, changeAt).containsAll(Arrays.asList("数学提高班", "周六要去医院")));
        assertTrue(texts(rows, 1 - changeAt).containsAll(Arrays.asList("退课申请", "搬家了")));

        changeRow.findViewById(R.id.btn_agree).performClick();
        TestServer.settle(s);
        refundRow.findViewById(R.id.btn_refuse).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm).contains("确认拒绝该用户的退课申请？"));
        ChatTestSupport.find(confirm.getWindow().getDecorView(), "确定").performClick();
        TestServer.settle(s);
        // The test expects audit status 1 after agreeing and 2 after refusing.
        assertEquals(1, change.auditStatus);
        assertEquals(2, refund.auditStatus);
        // 同意 moved the lesson; 拒绝 left it booked and paid
        assertTrue(times.getJSONObject(0).getString("begin").endsWith("15:00:00"));
        assertEquals(student.uid, times.getJSONObject(0).getLong("buyer"));
        // The balance must still be 5000 less 120 × live.rate, so refusing the refund gave no
        // points back.
        assertEquals(5000.0 - 120 * live.rate, live.points.get(student.uid), 0.001);

        // the list laid out again shows the answers, not the buttons
        assertTrue(texts(rows, changeAt).toString(), texts(rows, changeAt).contains("同意✔"));
        assertTrue(texts(rows, 1 - changeAt).toString(), texts(rows, 1 - changeAt).contains("拒绝✔"));
    }

    /** the learner's phone sends 25/sub (his app's 我要调课 / 我要退课) */
    private void learnerAsks(int sub, JSONObject request) {
        // The reply callback does nothing, and settle waits until the server has handled the
        // request.
        new TcpClient(RuntimeEnvironment.getApplication(), 25, sub, request.toString(), (ctx, r) -> { }).start();
        TestServer.settle(s);
    }

    /** the texts of the list's row at position, as a fresh layout of it shows them */
    private static List<String> texts(ListView rows, int position) {
        List<String> out = new java.util.ArrayList<>();
        // Passing a null convert view makes the adapter build a new row on each call.
        collect(rows.getAdapter().getView(position, null, rows), out);
        return out;
    }

    /**
     * Walks the view tree depth first and adds each TextView's text in the order met.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
