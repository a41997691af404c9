/*
 * Checks the teacher daily attendance screens against a test server restarted per test, seeding
 * TEACHER records through the AttendancePart that setUp keeps in a field. One test logs in as
 * user_type 4 and opens its own record for today. It then picks the first of the month in the
 * calendar dialog and opens the recent-records dialog. The other test logs in as user_type 0,
 * lists each teacher's state for today and opens one teacher's own record from that list.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherDailyAttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherNomalAttendanceActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.AttendancePart;
import schoolserver.SchoolServer;

/** A teacher's daily check-in record by calendar day (21/49, 21/66, 21/65), and the administrator's list of all teachers (21/64). */
@RunWith(RobolectricTestRunner.class)
public class TeacherDailyAttendanceTest {
    private SchoolServer server;
    private AttendancePart att;

    @Before
    public void setUp() {
        server = TestServer.start();
        att = server.part(AttendancePart.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void teacherPicksADayInTheCalendar() throws Exception {
        // The uid returned by Hub.login owns both seeded records, so they belong to the logged-in
        // user.
        long uid = Hub.login(server, "13800000621", 4, 0, 0);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // The first-of-month record carries two times joined by a bar, and the screen is expected
        // to show them split onto two lines as 07:30 and 07:31.
        att.record(AttendancePart.TEACHER, uid, "张21", Hub.SCHOOL, 0, first.toString(), "上午签到", "07:30|07:31", 1);
        // Today's record has state 4 rather than 1, and the check below expects 未签到 on today's
        // view.
        att.record(AttendancePart.TEACHER, uid, "张21", Hub.SCHOOL, 0, AttendancePart.today(), "下午签到", "13:50", 4);
        AttendanceActivity hub = Hub.open(server, 4);
        hub.findViewById(R.id.attendance_teacher_usual).performClick();
        TeacherNomalAttendanceActivity a = Hub.next(server, hub, TeacherNomalAttendanceActivity.class);
        TestServer.await(() -> Screens.texts(a).contains("下午签到"));
        assertTrue(Screens.describe(a), Screens.texts(a).contains("未签到"));

        // The time_now button opens the calendar, which is fetched as the latest dialog straight
        // after the click.
        a.findViewById(R.id.time_now).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        TestServer.settle(server);
        assertTrue(Hub.find(calendar.getWindow().getDecorView(), "年").isShown());
        // Tapping day 1 reloads the screen for the first of this month.
        Hub.click(calendar.getWindow().getDecorView(), "1");
        TestServer.await(() -> Screens.texts(a).contains("上午签到"));
        assertTrue(Screens.describe(a), Screens.texts(a).contains("07:30\n07:31"));
        assertTrue(Screens.texts(a).contains(first.toString()));
        // When today is the first, both records fall on the same day, so the absence of 下午签到 is
        // only checked on other days.
        if (!first.toString().equals(AttendancePart.today())) assertFalse(Screens.texts(a).contains("下午签到"));

        // recent records
        Hub.click(a.getWindow().getDecorView(), "最近记录");
        // The recent-records dialog spans days, so both entries are expected under the heading
        // 张21的最近记录.
        Dialog recent = ShadowDialog.getLatestDialog();
        TestServer.settle(server);
        // Both the server and the main looper are settled before the dialog's text is read, so the
        // loaded rows are in place.
        TestServer.settleLooper();
        String text = Screens.texts(recent).toString();
        assertTrue(text, text.contains("张21的最近记录") && text.contains("上午签到") && text.contains("下午签到"));
    }

    @Test
    public void administratorListsAllTeachersOfTheDay() throws Exception {
        // Seeded under uid 200201, not the logged-in administrator, so the list must show a
        // teacher other than the viewer.
        att.record(AttendancePart.TEACHER, 200201, "周老师", Hub.SCHOOL, 0, AttendancePart.today(), "上午签到", "07:40", 1);
        Hub.login(server, "13800000622", 0, 0, 0);
        AttendanceActivity hub = Hub.open(server, 0);
        hub.findViewById(R.id.attendance_teacher_usual).performClick();
        TeacherNomalAttendanceActivity mine = Hub.next(server, hub, TeacherNomalAttendanceActivity.class);
        // all_teacher_button on the own-record screen opens the list of all teachers. 张22 has no
        // record there and is expected as 未签到.
        mine.findViewById(R.id.all_teacher_button).performClick();
        TeacherDailyAttendanceActivity all = Hub.next(server, mine, TeacherDailyAttendanceActivity.class);
        TestServer.await(() -> Screens.texts(all).contains("周老师 已签到"));
        assertTrue(Screens.describe(all), Screens.texts(all).contains("张22 未签到"));
        // Tapping a teacher's row reopens TeacherNomalAttendanceActivity for that teacher, titled
        // with the name.
        Hub.click(all.getWindow().getDecorView(), "周老师");
        TeacherNomalAttendanceActivity his = Hub.next(server, all, TeacherNomalAttendanceActivity.class);
        TestServer.await(() -> Screens.texts(his).contains("上午签到"));
        assertTrue(Screens.describe(his), Screens.texts(his).contains("周老师的到点考勤"));
    }
}
