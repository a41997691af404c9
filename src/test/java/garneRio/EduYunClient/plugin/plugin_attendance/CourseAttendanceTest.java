/*
 * Checks the course attendance statistics and the class check detail as an identity of type 0 with
 * has_classcheck 1 reaches them from the hub. Each test seeds course records through lesson, plus
 * a class check in AttendancePart where it needs one. It then opens the hub, taps an entry and
 * uses TestServer.await until the tab counts or list texts match. The radio tabs switch between
 * record sets that load through the server, so the assertions wait instead of reading once.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingitem.AttNewMoveThredItem;
import garneRio.EduYunClient.plugin.plugin_attendance.classroomstatistics.ClassroomDetailActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.classroomstatistics.ClassroomStatisticsActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.StudentCourseAttActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherClassAttActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.AttendancePart;
import schoolserver.SchoolServer;

/** Course attendance statistics (21/38) and the class check detail, as a school administrator reaches them from the hub. */
@RunWith(RobolectricTestRunner.class)
public class CourseAttendanceTest {
    private SchoolServer server;
    private AttendancePart att;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        att = server.part(AttendancePart.class);
        // The login happens before each test; records seeded after it are read by the screens when
        // they open.
        Hub.login(server, "13800000611", 0, 0, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds one COURSE record for today at 第一节 08:00 in Hub.CLASS and fills in its subject and
     * teacher fields. subjectId keeps the low 16 bits of the subject's hashCode, so equal subject
     * names give equal ids and the id is never negative.
     */
    private AttendancePart.Record lesson(long uid, String name, String subject, long teacherUid, String teacher, boolean moving, int result) {
        AttendancePart.Record r = att.record(AttendancePart.COURSE, uid, name, Hub.SCHOOL, Hub.CLASS, AttendancePart.today(), "第一节", "08:00", result);
        r.subjectName = subject;
        r.subjectId = subject.hashCode() & 0xffff;
        r.teacherUid = teacherUid;
        r.teacherName = teacher;
        r.moving = moving;
        return r;
    }

    /**
     * Reads the text of the index-th radio button in statistics_tabs; each label holds a name and
     * a count, as in 缺卡 1.
     */
    private static String tab(android.app.Activity a, int index) {
        RadioGroup tabs = a.findViewById(R.id.statistics_tabs);
        return ((RadioButton) tabs.getChildAt(index)).getText().toString();
    }

    @Test
    public void courseStatisticsByResultSubjectAndTeacher() {
        // Three records: two moving 数学 lessons by 王老师 with results 4 and 1, and one non-moving 语文
        // lesson with result 2.
        lesson(300101, "小明", "数学", 200101, "王老师", true, 4);
        lesson(300102, "小红", "数学", 200101, "王老师", true, 1);
        lesson(300103, "小刚", "语文", 200102, "李老师", false, 2);
        AttendanceActivity hub = Hub.open(server, 0);
        hub.findViewById(R.id.attendance_moving).performClick();
        StudentCourseAttActivity a = Hub.next(server, hub, StudentCourseAttActivity.class);
        // left tab: class change lessons; first list: absent
        TestServer.await(() -> tab(a, 0).equals("缺卡 1"));
        // The left tab counts only the two moving lessons: result 4 gives the first tab 缺卡 1,
        // result 1 gives the fourth tab 正常 1, and 应到 is 2.
        assertTrue(tab(a, 3).equals("正常 1"));
        assertTrue(Screens.describe(a), Screens.texts(a).contains("应到：2人次"));
        assertTrue(Screens.describe(a), Screens.texts(a).contains("数学"));
        // The list is the first child of statistics_list_layout; group 0 is expanded so that the
        // teacher row exists to be clicked.
        ExpandableListView list = (ExpandableListView) ((ViewGroup) a.findViewById(R.id.statistics_list_layout)).getChildAt(0);
        list.expandGroup(0);
        TestServer.settleLooper();
        Hub.click(list, "王老师");
        AttNewMoveThredItem detail = Hub.next(server, a, AttNewMoveThredItem.class);
        assertTrue(Screens.describe(detail), Screens.texts(detail).toString().contains("数学 小明 缺卡"));
        // The non-moving 语文 record must not appear in the detail for the moving lessons.
        assertFalse(Screens.describe(detail), Screens.texts(detail).toString().contains("小刚"));
        // right tab: normal lessons
        a.<RadioButton>findViewById(R.id.radio_right).setChecked(true);
        // The right tab counts only the non-moving lesson: its result 2 gives 迟到 1, and 缺卡 drops
        // to 0.
        TestServer.await(() -> tab(a, 1).equals("迟到 1") && tab(a, 0).equals("缺卡 0"));
    }

    @Test
    public void teacherCourseCentreAndClassCheckDetail() {
        // Student 300104 gets one record without a checkId; the same student then gets a second
        // record, which is tied to the check.
        lesson(300104, "小强", "英语", 200103, "赵老师", false, 3);
        AttendancePart.ClassCheck check = att.classCheck(Hub.SCHOOL, "三年级一班", "第二节", "英语", "赵老师", 1);
        lesson(300104, "小强", "英语", 200103, "赵老师", false, 3).checkId = check.id;
        lesson(300105, "小丽", "英语", 200103, "赵老师", false, 4).checkId = check.id;
        AttendanceActivity hub = Hub.open(server, 0);
        hub.findViewById(R.id.attendance_teacher_moving).performClick();
        TeacherClassAttActivity centre = Hub.next(server, hub, TeacherClassAttActivity.class);
        centre.<RadioButton>findViewById(R.id.radio_right).setChecked(true);
        // In the teacher centre's right tab, both result-3 records of 300104 count as 请假, giving
        // 请假 2.
        TestServer.await(() -> tab(centre, 2).equals("请假 2"));

        hub.findViewById(R.id.attendance_teacher_class_statistical).performClick();
        ClassroomStatisticsActivity list = Hub.next(server, hub, ClassroomStatisticsActivity.class);
        TestServer.settleLooper();
        Hub.click(list.getWindow().getDecorView(), "三年级一班");
        ClassroomDetailActivity detail = Hub.next(server, list, ClassroomDetailActivity.class);
        // The detail opens on the absent tab, so only 小丽 (result 4) shows; 应到 2 counts the two
        // records tied to the check.
        TestServer.await(() -> Screens.texts(detail).contains("小丽"));
        assertTrue(Screens.describe(detail), Screens.texts(detail).containsAll(java.util.Arrays.asList("第二节", "课程：英语", "应到：2人")));
        assertFalse(Screens.texts(detail).contains("小强"));
        detail.<RadioButton>findViewById(R.id.banner_radio_leave).setChecked(true);
        // The leave tab shows 小强 (result 3) and drops 小丽.
        TestServer.await(() -> Screens.texts(detail).contains("小强") && !Screens.texts(detail).contains("小丽"));
    }

    @Test
    public void classCheckDetailReloadShowsTheAbsentTabChecked() {
        AttendancePart.ClassCheck check = att.classCheck(Hub.SCHOOL, "三年级一班", "第二节", "英语", "赵老师", 1);
        lesson(300104, "小强", "英语", 200103, "赵老师", false, 3).checkId = check.id;
        lesson(300105, "小丽", "英语", 200103, "赵老师", false, 4).checkId = check.id;
        AttendanceActivity hub = Hub.open(server, 0);
        hub.findViewById(R.id.attendance_teacher_class_statistical).performClick();
        ClassroomStatisticsActivity list = Hub.next(server, hub, ClassroomStatisticsActivity.class);
        TestServer.settleLooper();
        Hub.click(list.getWindow().getDecorView(), "三年级一班");
        // Built through an ActivityController that is kept, so the test can pause and resume the
        // screen later.
        ActivityController<ClassroomDetailActivity> c =
                Robolectric.buildActivity(ClassroomDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        ClassroomDetailActivity detail = c.get();
        TestServer.await(() -> Screens.texts(detail).contains("小丽"));
        detail.<RadioButton>findViewById(R.id.banner_radio_leave).setChecked(true);
        TestServer.await(() -> Screens.texts(detail).contains("小强"));
        // back from the remark editor: the screen reloads and shows the absent list again
        c.pause().resume();
        // After the pause and resume, 小丽 must show again and the absent radio must be checked,
        // even though the leave tab was selected before.
        TestServer.await(() -> Screens.texts(detail).contains("小丽"));
        assertTrue(detail.<RadioButton>findViewById(R.id.banner_radio_absent).isChecked());
    }
}
