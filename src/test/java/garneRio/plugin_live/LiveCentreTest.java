/*
 * Tests the learner centre screens on a fresh server. setUp signs in a learner, seeds a teacher
 * with courses, makes the learner follow that teacher and gives them a paid order for course 1, so
 * each list has one known entry. Screens open either directly through menu(), which builds the
 * plugin's DLIntent, or by following the intent a tap started, and the server is settled before
 * rows or texts are checked. Some tests add further courses and paid orders to exercise search,
 * the state filter, the calendar and the recorded-lesson list.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_live.ui.course.mycourse.AttentionTeacherActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseCalendarActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseDetailsActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseHomeActivity;
import garneRio.plugin_live.ui.course.mycourse.MyCouseMainActivity;
import garneRio.plugin_live.ui.course.mycourse.MyCourseSearchActivity;
import garneRio.plugin_live.ui.course.mycourse.MyOrderActivity;
import garneRio.plugin_live.ui.course.mycourse.RecordCourseActivity;
import garneRio.plugin_live.ui.course.mycourse.OrderDetailsActivity;
import schoolserver.SchoolServer;

/** The learner centre: followed teachers, my courses (filter, search, calendar), recorded courses, my orders and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class LiveCentreTest {
    private SchoolServer s;
    /**
     * me owns the follow and the paid orders; teacher owns every course the tests add.
     */
    private SchoolServer.User me, teacher;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        me = LiveTestSupport.signIn(s, "13811110001", "小明");
        teacher = LiveTestSupport.teacherWithCourses(s);
        // Follows are keyed by teacher_id, read from the teacher's record, not by the user's uid.
        LiveTestSupport.live(s).follow(me.uid, LiveTestSupport.live(s).teachers.get(teacher.uid).getInt("teacher_id"));
        // The paid order for course 1 makes that course one of my courses and the only order
        // listed.
        LiveTestSupport.live(s).addPaidOrder(me.uid, 1);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The screens the centre's menu opens (LineCoachActivity's DLIntents). */
    static Intent menu(Class<?> screen) {
        // The DLIntent carries the plugin package and the target screen class.
        return new DLIntent("garneRio.plugin_live", screen);
    }

    @Test
    public void followedTeachersMyCoursesAndOrdersWithTheirDetail() throws Exception {
        AttentionTeacherActivity teachers = LiveBrowseTest.open(s, AttentionTeacherActivity.class, menu(AttentionTeacherActivity.class));
        assertTrue(LiveTestSupport.rows(teachers.findViewById(R.id.attent_list)).contains("王老师"));

        MyCouseMainActivity courses = LiveBrowseTest.open(s, MyCouseMainActivity.class, menu(MyCouseMainActivity.class));
        List<String> mine = LiveTestSupport.rows(courses.findViewById(R.id.Live_MyCourse_MainAct_List));
        assertTrue(mine.toString(), mine.contains(LiveTestSupport.COURSE));

        MyOrderActivity orders = LiveBrowseTest.open(s, MyOrderActivity.class, menu(MyOrderActivity.class));
        List<String> rows = LiveTestSupport.rows(orders.findViewById(R.id.order_list));
        // An order row may join the title with other text, so the check looks for the title in the
        // joined string rather than as a whole row.
        assertTrue(rows.toString(), rows.toString().contains(LiveTestSupport.COURSE));
        LiveBrowseTest.tapRow(s, orders.findViewById(R.id.order_list), 0);
        OrderDetailsActivity detail = LiveBrowseTest.next(s, orders, OrderDetailsActivity.class);
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).toString().contains(LiveTestSupport.COURSE));
        assertTrue(Screens.texts(detail).contains("王老师"));
        // Only paid orders were seeded, so the detail shows no refund total line.
        assertTrue(Screens.texts(detail).toString(), !Screens.texts(detail).contains("退款合计")); // nothing came back
    }

    @Test
    public void aFailedRefreshLeavesAnUnfollowedTeacherOut() throws Exception {
        AttentionTeacherActivity teachers = LiveBrowseTest.open(s, AttentionTeacherActivity.class, menu(AttentionTeacherActivity.class));
        android.widget.ListView list = (android.widget.ListView) teachers.findViewById(R.id.attent_list);
        // Row 0's attention button unfollows the teacher, who then disappears from the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_Attention).performClick();
        TestServer.settle(s);
        assertFalse(LiveTestSupport.rows(list).contains("王老师"));
        // With no active network, the pull-to-refresh fails, and the list must still leave the
        // unfollowed teacher out instead of restoring stale rows.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) teachers.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ((com.andview.refreshview.XRefreshView) teachers.findViewById(R.id.attent_rfView)).startRefresh();
        TestServer.settle(s);
        assertFalse(LiveTestSupport.rows(list).contains("王老师"));
    }

    @Test
    public void aLessonOfTheCourseHomeOpensWhileTheHomeReloads() throws Exception {
        MyCouseMainActivity courses = LiveBrowseTest.open(s, MyCouseMainActivity.class, menu(MyCouseMainActivity.class));
        Ui.click(courses, LiveTestSupport.COURSE);
        // The controller is built here instead of through open() so the test can drive this
        // activity's lifecycle afterwards.
        org.robolectric.android.controller.ActivityController<CourseHomeActivity> home = org.robolectric.Robolectric
                .buildActivity(CourseHomeActivity.class, org.robolectric.Shadows.shadowOf(courses).getNextStartedActivity()).setup();
        TestServer.settle(s);
        home.pause().stop().restart().start().resume(); // back on the screen, its reload not yet answered
        // The lesson tap must still start the lesson detail screen while the reload is pending.
        Ui.click(home.get(), "第二课 方程");
        LiveBrowseTest.next(s, home.get(), CourseDetailsActivity.class);
    }

    @Test
    public void theCourseCalendarListsTodaysLesson() throws Exception {
        // The lesson starts one minute from now and ends one minute later. The timestamps are
        // formatted in the device's default zone and locale, the same way the other course times
        // are written.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        long now = System.currentTimeMillis();
        org.json.JSONObject c = LiveTestSupport.live(s).addClassCourse(teacher.uid, "今日直播课", 0, 7, new String[][]{
                {"今日一课", f.format(new java.util.Date(now + 60000)), f.format(new java.util.Date(now + 120000))}});
        LiveTestSupport.live(s).addPaidOrder(me.uid, c.getInt("course_id"));
        MyCouseMainActivity courses = LiveBrowseTest.open(s, MyCouseMainActivity.class, menu(MyCouseMainActivity.class));
        courses.findViewById(R.id.Live_MyCourse_MainAct_GoCalendar).performClick();
        CourseCalendarActivity calendar = LiveBrowseTest.next(s, courses, CourseCalendarActivity.class);
        // Advancing the main looper by one second runs the calendar's delayed posts before the
        // server is settled.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestServer.settle(s);
        android.view.View rv = calendar.findViewById(R.id.course_recycleview);
        // A RecyclerView binds its rows only during layout, so it is given an exact 800×1200 size
        // and laid out before its texts are collected.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);
        List<String> rows = new java.util.ArrayList<>();
        LiveTestSupport.collect(rv, rows);
        assertTrue(rows.toString(), rows.toString().contains("今日直播课"));
    }

    @Test
    public void recordedCoursesListTheLessonsAlreadyGiven() throws Exception {
        MyCouseMainActivity courses = LiveBrowseTest.open(s, MyCouseMainActivity.class, menu(MyCouseMainActivity.class));
        courses.findViewById(R.id.Live_MyCourse_MainAct_GoRecordingCourse).performClick();
        RecordCourseActivity record = LiveBrowseTest.next(s, courses, RecordCourseActivity.class);
        List<String> rows = LiveTestSupport.rows(record.findViewById(R.id.record_list));
        // Only lessons already given are listed, named as course title plus lesson name. The
        // seeded course's first lesson appears, but no second lesson.
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.COURSE + " 第一课 有理数"));
        assertTrue(rows.toString(), !rows.toString().contains("第二课"));
    }

    @Test
    public void searchMyCoursesByName() throws Exception {
        // A second paid course whose name contains 英语, so the search must return it and not the
        // seeded course.
        org.json.JSONObject other = LiveTestSupport.live(s).addClassCourse(teacher.uid, "初二英语阅读班", 0, 8, new String[][]{
                {"第一课 阅读", "2030-02-01 19:00:00", "2030-02-01 19:45:00"}});
        LiveTestSupport.live(s).addPaidOrder(me.uid, other.getInt("course_id"));
        MyCouseMainActivity courses = LiveBrowseTest.open(s, MyCouseMainActivity.class, menu(MyCouseMainActivity.class));
        // The title bar's right action opens the my-course search screen.
        courses.onClickRight();
        MyCourseSearchActivity search = LiveBrowseTest.next(s, courses, MyCourseSearchActivity.class);
        android.widget.EditText key = (android.widget.EditText) search.findViewById(R.id.Edu_NoticeSearchAct_Ed);
        key.setText("英语");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TestServer.settle(s);
        List<String> rows = LiveTestSupport.rows(search.findViewById(R.id.Live_MyCourse_SearchAct_List));
        assertTrue(rows.toString(), rows.contains("初二英语阅读班"));
        assertTrue(rows.toString(), !rows.contains(LiveTestSupport.COURSE));
    }

    @Test
    public void filterMyCoursesByState() throws Exception {
        // Its only lesson is in 2020, so the course has ended and shows in the completed-course
        // list.
        org.json.JSONObject done = LiveTestSupport.live(s).addClassCourse(teacher.uid, "初一语文已结课", 0, 7, new String[][]{
                {"第一课 古诗", "2020-02-01 19:00:00", "2020-02-01 19:45:00"}});
        LiveTestSupport.live(s).addPaidOrder(me.uid, done.getInt("course_id"));
        MyCouseMainActivity courses = LiveBrowseTest.open(s, MyCouseMainActivity.class, menu(MyCouseMainActivity.class));
        android.view.View list = courses.findViewById(R.id.Live_MyCourse_MainAct_List);
        android.view.View finished = courses.findViewById(R.id.Live_MyCourse_MainAct_CompleteCourseList);
        assertTrue(LiveTestSupport.rows(finished).toString(), LiveTestSupport.rows(finished).contains("初一语文已结课"));
        courses.findViewById(R.id.Live_MyCourse_MainAct_Course_Rb).performClick();
        // The state choices appear in a PopupWindow, taken as the latest one the application
        // shows.
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView states = (android.widget.ListView) pop.getContentView().findViewById(R.id.lv_select);
        // Position 2 is passed as both the position and the id. Afterwards the upcoming seeded
        // course is listed, and the ended course is gone from the completed list.
        states.performItemClick(states.getAdapter().getView(2, null, states), 2, 2); // 即将开课
        TestServer.settle(s);
        List<String> rows = LiveTestSupport.rows(list);
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.COURSE));
        assertTrue(LiveTestSupport.rows(finished).toString(), !LiveTestSupport.rows(finished).contains("初一语文已结课"));
    }
}
