/*
 * Robolectric tests of the teaching centre screens for a certified teacher, run against the school
 * server. setUp signs in with the phone number that teacherWithCourses uses, so the teacher who
 * owns COURSE and OTO is the signed-in user, and keeps that user's teacher record. Each test opens
 * EduCenterMainActivity with the record's teacher_id and follows one branch: the course list, the
 * teaching calendar, the publish record and its sorted search, or a lesson's buyers. List contents
 * are read as texts through LiveTestSupport.rows and collect, or through rowText for a single row.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterClassCourseDetailActivity;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterCourseDetailActivity;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterMainActivity;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterSearchActivity;
import garneRio.plugin_live.ui.course.coursecenter.PublishRecordActivity;
import garneRio.plugin_live.ui.course.coursecenter.TeachingCalendarActivity;
import garneRio.plugin_live.ui.course.mycourse.PurchaseDetailsActivity;
import schoolserver.SchoolServer;

/** The teaching centre of a certified teacher: its courses, teaching calendar, publish record, a lesson's buyers and comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveTeachingCentreTest {
    private SchoolServer s;
    /**
     * The server's teacher record of the signed-in user; its teacher_id opens the centre.
     */
    private JSONObject teacher;
    private SchoolServer.User t;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        // Signing in first creates the account, so the TestServer.account call inside
        // teacherWithCourses finds the same user.
        t = LiveTestSupport.signIn(s, "13922220002", "王老师");
        LiveTestSupport.teacherWithCourses(s);
        // teachers is keyed by user uid, and the record holds the separate teacher_id.
        teacher = LiveTestSupport.live(s).teachers.get(t.uid);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void publishedCoursesShowInTheTeachingCentre() throws Exception {
        // the centre's menu entry (LineCoachActivity's intent)
        Intent intent = new DLIntent("garneRio.plugin_live", EduCenterMainActivity.class).putExtra("teacher_id", teacher.getInt("teacher_id"));
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class, intent);
        List<String> rows = LiveTestSupport.rows(centre.findViewById(R.id.Live_EduCenter_MainAct_List));
        // The centre must list both the class course and the one-to-one course that setUp created.
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.COURSE));
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.OTO));
    }

    @Test
    public void theTeachingCalendarListsTodaysLesson() throws Exception {
        // Uses the same pattern as the other tests' lesson times, formatted in the default locale.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        long now = System.currentTimeMillis();
        // The lesson starts one minute from now and ends a minute after that, so it falls on
        // today's date.
        LiveTestSupport.live(s).addClassCourse(t.uid, "今日直播课", 0, 7, new String[][]{
                {"今日一课", f.format(new java.util.Date(now + 60000)), f.format(new java.util.Date(now + 120000))}});
        Intent intent = new DLIntent("garneRio.plugin_live", EduCenterMainActivity.class).putExtra("teacher_id", teacher.getInt("teacher_id"));
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class, intent);
        // The calendar entry starts TeachingCalendarActivity, which the next call picks up.
        centre.findViewById(R.id.Live_EduCenter_MainAct_GoCalendar).performClick();
        TeachingCalendarActivity calendar = LiveBrowseTest.next(s, centre, TeachingCalendarActivity.class);
        // Advances the main looper by one second so that delayed posts from the calendar run
        // before the server is settled.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestServer.settle(s);
        android.view.View rv = calendar.findViewById(R.id.course_recycleview);
        // The calendar's list only has child views after being measured and laid out at a fixed
        // 800 by 1200.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);
        List<String> rows = new java.util.ArrayList<>();
        // collect walks the whole laid-out list, so every visible text, the course name included,
        // ends up in rows.
        LiveTestSupport.collect(rv, rows);
        assertTrue(rows.toString(), rows.contains("今日直播课"));
    }

    /** The centre's class course, then its next lesson (the detail screens' own intents). */
    private EduCenterCourseDetailActivity lessonDetail() throws Exception {
        Intent intent = new DLIntent("garneRio.plugin_live", EduCenterMainActivity.class).putExtra("teacher_id", teacher.getInt("teacher_id"));
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class, intent);
        android.widget.ListView list = (android.widget.ListView) centre.findViewById(R.id.Live_EduCenter_MainAct_List);
        int row = 0;
        while (!rowText(list, row).contains(LiveTestSupport.COURSE)) row++;
        // A row view is built from the adapter and passed as the clicked view, with position and
        // id both set to the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        EduCenterClassCourseDetailActivity detail = LiveBrowseTest.next(s, centre, EduCenterClassCourseDetailActivity.class);
        android.widget.ListView lessons = (android.widget.ListView) detail.findViewById(R.id.CourseHomeAct_willLiveList);
        // The upcoming-lesson list must hold 第二课 方程, the lesson of COURSE dated 2030, since the
        // 2020 lesson is over; row 0 is tapped as that lesson.
        assertTrue(LiveTestSupport.rows(lessons).toString(), LiveTestSupport.rows(lessons).toString().contains("第二课 方程"));
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        EduCenterCourseDetailActivity lesson = LiveBrowseTest.next(s, detail, EduCenterCourseDetailActivity.class);
        // The lesson screen's title must carry the course name, which confirms that the right
        // course was opened.
        assertTrue(((android.widget.TextView) lesson.findViewById(R.id.EduCenter_CourseDetailAct_CourseName)).getText().toString().contains(LiveTestSupport.COURSE));
        return lesson;
    }

    private JSONObject course() throws Exception {
        // Returns the first stored course named COURSE, or null when none matches.
        for (JSONObject c : LiveTestSupport.live(s).courses.values()) if (LiveTestSupport.COURSE.equals(c.getString("name"))) return c;
        return null;
    }

    @Test
    public void courseDetailOfALessonShowsItsBuyers() throws Exception {
        // A second account, different from the teacher, becomes the one buyer of COURSE.
        SchoolServer.User buyer = TestServer.account(s, "13811110009", "pass1234");
        LiveTestSupport.live(s).addPaidOrder(buyer.uid, course().getInt("course_id"));
        EduCenterCourseDetailActivity lesson = lessonDetail();
        // BuyInfo opens the purchase list for the lesson's course.
        lesson.findViewById(R.id.EduCenter_CourseDetailAct_BuyInfo).performClick();
        PurchaseDetailsActivity buyers = LiveBrowseTest.next(s, lesson, PurchaseDetailsActivity.class);
        // With one paid order the count text starts with 1.
        assertTrue(((android.widget.TextView) buyers.findViewById(R.id.apply_num)).getText().toString().startsWith("1"));
        List<String> names = LiveTestSupport.rows(buyers.findViewById(R.id.purchase_list));
        // Buyers are listed by the profile nick_name of the buyer's account.
        assertTrue(names.toString(), names.contains(buyer.profile.optString("nick_name")));
    }

    @Test
    public void thePublishRecordListsThePublishedCourses() throws Exception {
        Intent intent = new DLIntent("garneRio.plugin_live", EduCenterMainActivity.class).putExtra("teacher_id", teacher.getInt("teacher_id"));
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class, intent);
        centre.findViewById(R.id.Live_EduCenter_MainAct_PublishRecord).performClick();
        PublishRecordActivity record = LiveBrowseTest.next(s, centre, PublishRecordActivity.class);
        List<String> rows = LiveTestSupport.rows(record.findViewById(R.id.Live_EduCenter_MainAct_List));
        // The publish record lists the same two courses that setUp created.
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.COURSE) && rows.contains(LiveTestSupport.OTO));
    }

    @Test
    public void theFilterBarShowsOnceTheFirstCourseIsPublished() throws Exception {
        // A teacher with no courses at all, so the centre's first load comes back empty.
        SchoolServer.User fresh = TestServer.account(s, "13922220005", "pass1234");
        JSONObject newTeacher = LiveTestSupport.live(s).addTeacher(fresh.uid, "李老师", 2);
        Intent intent = new DLIntent("garneRio.plugin_live", EduCenterMainActivity.class).putExtra("teacher_id", newTeacher.getInt("teacher_id"));
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class, intent);
        // The course is added on the server only after the centre has opened, so it can only
        // appear through the refresh below.
        LiveTestSupport.live(s).addClassCourse(fresh.uid, "初一语文班", 50, 7, new String[][]{
                {"第一课 古诗", "2030-03-01 19:00:00", "2030-03-01 19:45:00"}});
        ((com.andview.refreshview.XRefreshView) centre.findViewById(R.id.Live_EduCenter_MainAct_XRefreshView)).startRefresh();
        TestServer.settle(s);
        assertTrue(LiveTestSupport.rows(centre.findViewById(R.id.Live_EduCenter_MainAct_List)).contains("初一语文班"));
        // Once the list has a course, the filter bar with 全部课程 must be in the window, even though
        // the first load had none.
        assertTrue("filter bar hidden", Ui.find(centre.getWindow().getDecorView(), "全部课程") != null);
    }

    @Test
    public void aSortedPublishRecordSearchKeepsItsKey() throws Exception {
        Intent intent = new DLIntent("garneRio.plugin_live", EduCenterMainActivity.class).putExtra("teacher_id", teacher.getInt("teacher_id"));
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class, intent);
        centre.findViewById(R.id.Live_EduCenter_MainAct_PublishRecord).performClick();
        PublishRecordActivity record = LiveBrowseTest.next(s, centre, PublishRecordActivity.class);
        // The publish record's right title action opens its search screen.
        record.onClickRight();
        EduCenterSearchActivity search = LiveBrowseTest.next(s, record, EduCenterSearchActivity.class);
        android.widget.EditText key = (android.widget.EditText) search.findViewById(R.id.Edu_NoticeSearchAct_Ed);
        key.setText("提高班");
        // Sends the keyboard's search action, which starts the search for the typed key.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TestServer.settle(s);
        // The sort control opens a popup whose list, lv_select, holds the sort orders.
        Ui.click(search, "综合排序");
        android.widget.ListView sorts = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
        int row = 0;
        while (!rowText(sorts, row).contains("价格从低到高")) row++;
        sorts.performItemClick(sorts.getAdapter().getView(row, null, sorts), row, row);
        TestServer.settle(s);
        List<String> rows = LiveTestSupport.rows(search.findViewById(R.id.Live_MyCourse_SearchAct_List));
        // 提高班 matches COURSE (初一数学提高班) but not OTO (王老师数学1对1), so the re-sorted results must still
        // be filtered by the key.
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.COURSE) && !rows.contains(LiveTestSupport.OTO));
    }

    /**
     * Builds the row's view fresh from the adapter and returns all its texts as one string, which
     * the callers search with contains.
     */
    private static String rowText(android.widget.ListView list, int i) {
        List<String> out = new java.util.ArrayList<>();
        LiveTestSupport.collect(list.getAdapter().getView(i, null, list), out);
        return out.toString();
    }
}
