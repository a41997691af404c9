/*
 * Drives the attendance hub against a fresh test school server that is started before each test
 * and stopped after it. The server is first seeded with a manual report, two course lessons for
 * the child and the served class. A parent identity then logs in and goes from home through 校园考勤
 * to the manual, course and temperature screens, checking what each shows. The temperature the
 * parent enters is what the later user_type 4 account finds in the class statistics, so the two
 * halves must run in this order.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingAttendanceParentAdminActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.AttendanceManualStudentActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.temperature.TemperatureSingleActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.temperature.TemperatureStatisticsStudentActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import schoolserver.AttendancePart;
import schoolserver.ManualAttendancePart;
import schoolserver.SchoolServer;

/** A parent from home -> 校园考勤: the child's manual result, every course lesson, and a temperature the class list names. */
@RunWith(RobolectricTestRunner.class)
public class ParentAttendanceTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clears every identity of the account and adds a single one in the Hub school and class, so
     * logging in gives exactly this user_type and uid_child.
     */
    private void identity(String tel, int userType, long child) throws Exception {
        SchoolServer.User u = TestServer.account(server, tel, "abc123");
        u.identities.clear();
        u.identities.add(new JSONObject().put("user_type", userType).put("school_id", Hub.SCHOOL).put("class_id", Hub.CLASS)
                .put("uid_child", child).put("child_name", "张小明").put("show_item_apply", -1));
    }

    /**
     * Logs in with the fixed password, taps 校园考勤 on home and returns the AttendanceActivity that
     * the tap started.
     */
    private Activity hub(String tel) {
        Activity home = Ui.home(server, tel, "abc123");
        Ui.click(home, "校园考勤");
        return Ui.next(server, home, AttendanceActivity.class);
    }

    /**
     * Adds a COURSE record for today's first lesson at 08:00. Subject and moving flag are set on
     * the returned record afterwards, because record() takes neither.
     */
    private void lesson(long child, String subject, boolean moving) {
        AttendancePart.Record r = server.part(AttendancePart.class).record(AttendancePart.COURSE, child, "张小明", Hub.SCHOOL,
                Hub.CLASS, AttendancePart.today(), "第一节", "08:00", 1);
        r.subjectName = subject;
        r.moving = moving;
    }

    @Test
    public void aParentSeesTheChildsAttendance() throws Exception {
        // The child is an account of its own, and only its uid is kept; that uid ties the manual
        // report, the lessons and the parent identity together.
        long child = TestServer.account(server, "13800000641", "abc123").uid;
        ManualAttendancePart manual = server.part(ManualAttendancePart.class);
        // The 302 given here is the same key the report's place is read from below.
        manual.student(child, "张小明", 302, 0);
        ManualAttendancePart.Report rep = new ManualAttendancePart.Report();
        rep.id = 8;
        rep.type = manual.types.get(2);
        rep.place = manual.structs.get(302);
        rep.attendanceTime = System.currentTimeMillis();
        // The child's result in report 8 is 3, for which the child's screen is expected to show
        // 请假.
        rep.results.put(child, 3);
        manual.reports.put(rep.id, rep);
        // One lesson has moving true and one false, and both subjects must appear on the parent's
        // course screen.
        lesson(child, "数学", true);
        lesson(child, "语文", false);
        server.part(AttendancePart.class).served.add(Hub.CLASS);
        identity("13800000642", 1, child);

        Activity hub = hub("13800000642");
        Ui.click(hub, "手动考勤");
        AttendanceManualStudentActivity mine = Ui.next(server, hub, AttendanceManualStudentActivity.class);
        TestServer.await(() -> Screens.texts(mine).contains("晚自习考勤 一年级2班"));
        assertTrue(Screens.describe(mine), Screens.texts(mine).contains("请假"));

        // Every button is tapped on the same hub activity, and Ui.next picks up the activity that
        // tap started.
        Ui.click(hub, "课程考勤");
        TestServer.settle(server);
        MovingAttendanceParentAdminActivity lessons = Ui.next(server, hub, MovingAttendanceParentAdminActivity.class);
        TestServer.await(() -> Screens.texts(lessons).toString().contains("数学"));
        assertTrue(Screens.describe(lessons), Screens.texts(lessons).toString().contains("语文"));

        Ui.click(hub, "体温");
        TemperatureSingleActivity report = Ui.next(server, hub, TemperatureSingleActivity.class);
        // The value is typed straight into att_input before 确定 submits it.
        report.<android.widget.EditText>findViewById(garneRio.EduYunClient.R.id.att_input).setText("36.6");
        Ui.click(report, "确定");
        TestServer.await(() -> Screens.texts(report).toString().contains("36.6℃"));

        // A second account of user_type 4 with no child uses the same server, so it can see the
        // 36.6 the parent just sent.
        identity("13800000643", 4, 0);
        Activity teacher = hub("13800000643");
        Ui.click(teacher, "体温");
        // For this identity the 体温 button opens a dialog rather than a screen. Its 学生体温统计 entry
        // leads to the class list.
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "学生体温统计");
        TemperatureStatisticsStudentActivity list = Ui.next(server, teacher, TemperatureStatisticsStudentActivity.class);
        // The list names the child with the value entered above.
        TestServer.await(() -> Screens.texts(list).toString().contains("张小明 36.6℃"));
    }
}
