/*
 * Drives the manual attendance screens against ManualAttendancePart, whose reports, types and
 * structs the tests read and seed directly. The helpers find views by exact visible text, climb to
 * a RecyclerView row or a clickable parent, and pass results between separately built screens with
 * receiveResult. The admin tests first filter the statistics to one type and class through
 * openFilteredStatistics, then create or edit a report and compare part.reports with what was
 * tapped. The student test seeds a report and checks the student's view, and the last test checks
 * the refusals when no type is chosen.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.AttendanceManualListActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.AttendanceManualStudentActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.edit.AttendanceManualEditActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.edit.ManualPreviewActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.select.ManualSelectActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.select.ManualSelectAttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.select.ManualSelectStructActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.statistics.AttendanceManualStatisticsActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.ManualAttendancePart;
import schoolserver.SchoolServer;

/**
 * Manual attendance (home module 3 -> 手动考勤): the admin filters the statistics, creates a report for a
 * class (students from 21/32, a status each), previews and sends it; my records (21/33) and a report's
 * statistics; a student sees his own result (21/36).
 */
@RunWith(RobolectricTestRunner.class)
public class ManualAttendanceTest {
    private SchoolServer server;
    private ManualAttendancePart part;

    @Before
    public void setUp() {
        server = TestServer.start();
        part = server.part(ManualAttendancePart.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Rewrites the account's first identity to userType at school 7 before logging in, and returns
     * the uid from TestServer.login.
     */
    private long login(String tel, int userType) throws Exception {
        SchoolServer.User u = TestServer.account(server, tel, "abc123");
        u.identities.get(0).put("user_type", userType).put("school_id", 7).put("school_name", "实验小学");
        return TestServer.login(server, tel, "abc123");
    }

    /**
     * Depth-first search for the first visible TextView whose text equals text exactly; a view
     * that is not VISIBLE hides its whole subtree. Returns null when nothing matches.
     */
    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The row (a direct child of a RecyclerView) holding text. */
    static View row(Activity a, String text) {
        // The text must be shown inside a RecyclerView row: a text that is not found gives null
        // here, and the climb below then throws.
        View v = withText(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Clicks the text (or the nearest parent that takes clicks, as in the title bar). */
    static void click(Activity a, String text) {
        // The climb stops at the nearest ancestor with a click listener, so a label in the title
        // bar fires its container's handler.
        View v = withText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Consumes the next started Intent, asserts its class and builds the screen from that Intent.
     */
    private <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Picks in a list screen started for a result and hands the result back to the caller. */
    private void pick(Activity caller, Class<? extends Activity> c, String text) {
        // The request Intent is peeked first, because next consumes the started activity.
        Intent i = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity picker = next(caller, c);
        TestServer.await(() -> Screens.texts(picker).contains(text));
        // A row tap must set the picker's result and finish it; the assert checks this before the
        // result goes back with RESULT_OK.
        row(picker, text).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(i, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The attendance hub as home module 3 opens it (a plain Intent), after a tap on 手动考勤. */
    private AttendanceActivity openHubManual() {
        // A plain Intent with no extras; settle lets the hub's first server round trip finish
        // before the tap.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class);
        AttendanceActivity hub = Robolectric.buildActivity(AttendanceActivity.class, home).setup().get();
        TestServer.settle(server);
        // The screen this tap starts depends on the user type: in these tests, type 0 gets
        // AttendanceManualStatisticsActivity and type 2 gets AttendanceManualStudentActivity.
        hub.findViewById(R.id.attendance_edit).performClick();
        return hub;
    }

    /** The statistics screen as the hub opens it for an admin (no extras), filtered to 晨检考勤 of 一年级1班. */
    private ActivityController<AttendanceManualStatisticsActivity> openFilteredStatistics() {
        Intent i = shadowOf(openHubManual()).getNextStartedActivity();
        assertEquals(AttendanceManualStatisticsActivity.class.getName(), i.getComponent().getClassName());
        // The controller is returned rather than just the activity, so a caller can pause and
        // resume the statistics.
        ActivityController<AttendanceManualStatisticsActivity> sc = Robolectric.buildActivity(AttendanceManualStatisticsActivity.class, i).setup();
        AttendanceManualStatisticsActivity st = sc.get();
        TestServer.settle(server);
        click(st, "筛选");
        Intent filterIntent = shadowOf(st).peekNextStartedActivityForResult().intent;
        ManualSelectActivity filter = next(st, ManualSelectActivity.class);
        filter.findViewById(R.id.select_time).performClick();
        pick(filter, ManualSelectAttendanceActivity.class, "晨检考勤");
        filter.findViewById(R.id.select_class).performClick();
        pick(filter, ManualSelectStructActivity.class, "一年级1班");
        filter.findViewById(R.id.select_query).performClick();
        // The filter's result reaches the statistics as the answer to its filter request; settle
        // then waits for the refreshed counts.
        shadowOf(st).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        TestServer.settle(server);
        return sc;
    }

    @Test
    public void adminCreatesPreviewsAndSendsAReport() throws Exception {
        login("13800000091", 0);
        ActivityController<AttendanceManualStatisticsActivity> sc = openFilteredStatistics();
        AttendanceManualStatisticsActivity st = sc.get();
        st.findViewById(R.id.statistics_add).performClick();
        AttendanceManualEditActivity edit = next(st, AttendanceManualEditActivity.class);
        // Waits until 李小红 appears, since the editor's student list comes from the server.
        TestServer.await(() -> Screens.texts(edit).contains("李小红"));
        // The choices here are stored as results 4 and 1 for uids 900001 and 900002, as the report
        // check below shows.
        row(edit, "张小明").findViewById(R.id.edit_radio_2).performClick();
        row(edit, "李小红").findViewById(R.id.edit_radio_3).performClick();
        edit.findViewById(R.id.manual_edit_preview).performClick();
        ManualPreviewActivity preview = next(edit, ManualPreviewActivity.class);
        // 应到人数：3 counts three students, although only two were given a status.
        assertTrue(Screens.describe(preview), Screens.texts(preview).containsAll(java.util.Arrays.asList("晨检考勤", "应到人数：3", "张小明")));
        // banner_radio_4 switches the preview list; 王小刚, the third student, appears under it.
        preview.findViewById(R.id.banner_radio_4).performClick();
        TestServer.settleLooper();
        assertTrue(Screens.describe(preview), Screens.texts(preview).contains("王小刚"));
        preview.findViewById(R.id.manual_edit_send).performClick();
        // Sending finishes the preview only after the server reply, hence await rather than one
        // settle.
        TestServer.await(preview::isFinishing);

        ManualAttendancePart.Report rep = part.reports.values().iterator().next();
        assertEquals("晨检考勤", rep.type.name);
        assertEquals(Integer.valueOf(4), rep.results.get(900001L));
        assertEquals(Integer.valueOf(1), rep.results.get(900002L));
        // Only the two students given a status are saved; the third has no entry.
        assertEquals(2, rep.results.size());
        // back on the statistics, the counts come from the report
        sc.pause().resume();
        // After the pause and resume, the statistics reload: result 4 counts as 旷课, result 1 as
        // 迟到, and the student without a result as 正常.
        TestServer.settle(server);
        assertTrue(Screens.describe(st), Screens.texts(st).containsAll(java.util.Arrays.asList("旷课 1", "迟到 1", "正常 1", "一年级1班")));
    }

    @Test
    public void myRecordsOpenAReportsStatisticsAndEditIt() throws Exception {
        login("13800000092", 0);
        AttendanceManualStatisticsActivity st = openFilteredStatistics().get();
        st.findViewById(R.id.statistics_add).performClick();
        AttendanceManualEditActivity edit = next(st, AttendanceManualEditActivity.class);
        TestServer.await(() -> Screens.texts(edit).contains("李小红"));
        // edit_radio_1 is stored as result 3, which the statistics count as 请假.
        row(edit, "张小明").findViewById(R.id.edit_radio_1).performClick();
        edit.findViewById(R.id.manual_edit_send).performClick();
        TestServer.await(edit::isFinishing);
        ManualAttendancePart.Report rep = part.reports.values().iterator().next();
        assertEquals(Integer.valueOf(3), rep.results.get(900001L));

        // 我发布的 opens the list of reports this account sent.
        click(st, "我发布的");
        AttendanceManualListActivity mine = next(st, AttendanceManualListActivity.class);
        TestServer.await(() -> Screens.texts(mine).contains("晨检考勤 一年级1班"));
        row(mine, "晨检考勤 一年级1班").performClick();
        AttendanceManualStatisticsActivity one = next(mine, AttendanceManualStatisticsActivity.class);
        TestServer.await(() -> Screens.texts(one).contains("请假 1"));
        // The two students without a result count as 正常 2.
        assertTrue(Screens.describe(one), Screens.texts(one).containsAll(java.util.Arrays.asList("正常 2", "旷课 0")));
        // 修改考勤 reopens the report with its saved results; the change updates the same report
        click(one, "修改考勤");
        AttendanceManualEditActivity change = next(one, AttendanceManualEditActivity.class);
        TestServer.await(() -> Screens.texts(change).contains("李小红"));
        // The editor reopens with the saved choice checked.
        assertTrue(((android.widget.RadioButton) row(change, "张小明").findViewById(R.id.edit_radio_1)).isChecked());
        row(change, "李小红").findViewById(R.id.edit_radio_2).performClick();
        change.findViewById(R.id.manual_edit_send).performClick();
        TestServer.await(change::isFinishing);
        // Still one report: the change updates it in place, so rep, read earlier, now holds 4 for
        // 900002 and keeps 3 for 900001.
        assertEquals(1, part.reports.size());
        assertEquals(Integer.valueOf(4), rep.results.get(900002L));
        assertEquals(Integer.valueOf(3), rep.results.get(900001L));
    }

    @Test
    public void aStudentSeesHisOwnResults() throws Exception {
        long uid = login("13800000093", 2);
        // Seeds the student into struct 302, then a report of type 2 at that struct, dated now,
        // with result 1 for this uid.
        part.student(uid, "陈小雨", 302, 0);
        ManualAttendancePart.Report rep = new ManualAttendancePart.Report();
        rep.id = 7;
        rep.type = part.types.get(2);
        rep.place = part.structs.get(302);
        rep.attendanceTime = System.currentTimeMillis();
        rep.results.put(uid, 1);
        part.reports.put(rep.id, rep);
        // the hub opens this screen for user types 1 and 2
        AttendanceManualStudentActivity a = next(openHubManual(), AttendanceManualStudentActivity.class);
        // The list line joins the report type and the class name; result 1 reads as 迟到.
        TestServer.await(() -> Screens.texts(a).contains("晚自习考勤 一年级2班"));
        assertTrue(Screens.describe(a), Screens.texts(a).contains("迟到"));
    }

    @Test
    public void aReportNeedsATypeAndAClass() throws Exception {
        login("13800000094", 0);
        // The statistics are opened directly with no filter applied, so no attendance type is
        // selected.
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), AttendanceManualStatisticsActivity.class);
        AttendanceManualStatisticsActivity st = Robolectric.buildActivity(AttendanceManualStatisticsActivity.class, hub).setup().get();
        TestServer.settle(server);
        st.findViewById(R.id.statistics_add).performClick();
        // Adding without a type only shows a toast and starts nothing.
        assertEquals("请选择考勤类型", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(st).getNextStartedActivity());
        // the filter refuses a query without a type
        click(st, "筛选");
        // The filter refuses a query as well: it shows the same toast and stays open.
        ManualSelectActivity filter = next(st, ManualSelectActivity.class);
        filter.findViewById(R.id.select_query).performClick();
        assertEquals("请选择考勤类型", ShadowToast.getTextOfLatestToast());
        assertTrue(!filter.isFinishing());
    }
}
