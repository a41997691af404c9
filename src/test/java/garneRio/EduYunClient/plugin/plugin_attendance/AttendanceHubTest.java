/*
 * Exercises AttendanceActivity as Hub.open starts it, one identity at a time, against a fresh
 * SchoolServer whose AttendancePart holds the attendance data. Each test seeds att (served
 * classes, records) first, then logs in through Hub.login and opens the hub. It then checks which
 * entries are visible, which screen each tap starts and what the server has recorded. Taps are
 * followed by Hub.next, or by reading the next started Intent after TestServer.settle, because
 * some entries talk to the server before they start a screen.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.admin.AttendanceAdminActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.parent_student.AttPictureActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.classroomstatistics.ClassroomStatisticsActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.statistics.AttendanceManualStatisticsActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.AttendanceStudentActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.StudentCourseAttActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherClassAttActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherMovingAttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherNomalAttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.MeetingAttendanceListActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.AttendancePart;
import schoolserver.SchoolServer;

/** The attendance hub (home module 3): entries per identity, the service check, unread flags. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHubTest {
    private SchoolServer server;
    private AttendancePart att;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The tests add to att's served set and records before login, so the hub's first replies
        // already include them.
        att = server.part(AttendancePart.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void teacherGetsTheTeacherEntries() throws Exception {
        // Identity type 4 with no child and has_classcheck 0; the returned uid is used below to
        // match moduleUse entries.
        long uid = Hub.login(server, "13800000601", 4, 0, 0);
        AttendanceActivity hub = Hub.open(server, 4);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.attendance_teacher_att_layout).getVisibility());
        // With has_classcheck 0, the class statistics entry stays GONE.
        assertEquals(View.GONE, hub.findViewById(R.id.attendance_teacher_class_statistical).getVisibility());
        hub.findViewById(R.id.attendance_teacher_moving).performClick();
        Hub.next(server, hub, TeacherMovingAttendanceActivity.class);
        hub.findViewById(R.id.attendance_teacher_usual).performClick();
        Hub.next(server, hub, TeacherNomalAttendanceActivity.class);
        // The two taps are expected to have left the entries uid:1016 and uid:1005 in the server's
        // moduleUse.
        assertTrue(att.moduleUse.contains(uid + ":1016"));
        assertTrue(att.moduleUse.contains(uid + ":1005"));
    }

    @Test
    public void adminEntriesOpenTheirScreens() throws Exception {
        // Type 0 with has_classcheck 1, so the class statistics entry is among those shown.
        Hub.login(server, "13800000602", 0, 0, 1);
        AttendanceActivity hub = Hub.open(server, 0);
        // entries and screens are parallel arrays: entries[k] must start screens[k], and the first
        // two both lead to AttendanceAdminActivity.
        int[] entries = {R.id.attendance_usual, R.id.attendance_dorm, R.id.attendance_moving, R.id.attendance_edit,
                R.id.attendance_teacher_moving, R.id.attendance_teacher_class_statistical, R.id.attendance_meetting};
        Class<?>[] screens = {AttendanceAdminActivity.class, AttendanceAdminActivity.class, StudentCourseAttActivity.class,
                AttendanceManualStatisticsActivity.class, TeacherClassAttActivity.class, ClassroomStatisticsActivity.class,
                MeetingAttendanceListActivity.class};
        // Only the first entry's screen is built and its text checked; for the rest, the loop
        // compares just the class in the started Intent.
        hub.findViewById(entries[0]).performClick();
        AttendanceAdminActivity admin = Hub.next(server, hub, AttendanceAdminActivity.class);
        assertTrue(Screens.describe(admin), Screens.texts(admin).contains("日常考勤"));
        for (int k = 1; k < entries.length; k++) {
            hub.findViewById(entries[k]).performClick();
            // settle lets any server round trip that an entry makes before starting its screen
            // finish, so the Intent is there to read.
            TestServer.settle(server);
            Intent i = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[k].getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void parentWithoutTheServiceGetsTheOffer() throws Exception {
        // A parent (type 1) of child 300001 whose class is not in att.served, so the hub finds no
        // service for it.
        Hub.login(server, "13800000603", 1, 300001, 0);
        AttendanceActivity hub = Hub.open(server, 1);
        hub.findViewById(R.id.attendance_usual).performClick();
        TestServer.settle(server);
        // No screen starts; the tap shows an offer dialog instead.
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(offer).toString(), Screens.texts(offer).contains("您还没有开通此服务"));
        Hub.click(offer.getWindow().getDecorView(), "查看服务");
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertTrue(web.getComponent().getClassName().endsWith("WebViewActivity"));
    }

    @Test
    public void parentWithTheServiceSeesTheChildsRecordsAndNewFlags() throws Exception {
        // Adding CLASS to served enables the service. Two records for child 300002 are dated
        // today, a daily one and a dorm one with a photo URL, and both are seeded before login so
        // the hub counts them as new.
        att.served.add(Hub.CLASS);
        att.record(AttendancePart.DAILY, 300002, "小明", Hub.SCHOOL, Hub.CLASS, AttendancePart.today(), "早上到校", "07:45", 1);
        att.record(AttendancePart.DORM, 300002, "小明", Hub.SCHOOL, Hub.CLASS, AttendancePart.today(), "晚归寝", "21:40", 2)
                .pic = "http://127.0.0.1/att/dorm.jpg";
        Hub.login(server, "13800000604", 1, 300002, 0);
        AttendanceActivity hub = Hub.open(server, 1);
        // The banner counts exactly the two seeded records.
        assertTrue(Screens.describe(hub), Screens.texts(hub).contains("有2条新考勤消息"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.attendance_usual_msg_flag).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.attendance_dorm_msg_flag).getVisibility());

        hub.findViewById(R.id.attendance_dorm).performClick();
        TestServer.settle(server);
        AttendanceStudentActivity dorm = Hub.next(server, hub, AttendanceStudentActivity.class);
        // The dorm record with result 2 must show as one line of date, name, time and 迟到.
        assertTrue(Screens.describe(dorm), Screens.texts(dorm).contains(AttendancePart.today() + " 晚归寝 21:40 迟到"));
        // the swipe's photo opens in the picture viewer
        shadowOf((ListView) dorm.findViewById(R.id.att_list)).performItemClick(0);
        // Tapping the first row starts AttPictureActivity, with the record's pic in the url extra.
        Intent picture = shadowOf(dorm).getNextStartedActivity();
        assertEquals(AttPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://127.0.0.1/att/dorm.jpg", picture.getStringExtra("url"));
        // The viewer must build from that Intent without finishing itself.
        assertTrue(!Robolectric.buildActivity(AttPictureActivity.class, picture).setup().get().isFinishing());

        // the title's menu marks everything read
        hub.onClickRight();
        // onClickRight opens a dialog menu; its 全部标为已读 item clears the flags once the server round
        // trip, awaited by settle, is done.
        Hub.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部标为已读");
        TestServer.settle(server);
        // Read flags become INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.attendance_usual_msg_flag).getVisibility());
        assertTrue(Screens.texts(hub).contains("暂无新消息"));
    }
}
