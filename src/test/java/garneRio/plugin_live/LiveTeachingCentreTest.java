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
import garneRio.plugin_live.ui.course.coursecenter.EduCenterMainActivity;
import garneRio.plugin_live.ui.course.coursecenter.TeachingCalendarActivity;
import schoolserver.SchoolServer;

/** The teaching centre of a certified teacher lists the courses the teacher published. */
@RunWith(RobolectricTestRunner.class)
public class LiveTeachingCentreTest {
    private SchoolServer s;
    private JSONObject teacher;
    private SchoolServer.User t;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        t = LiveTestSupport.signIn(s, "13922220002", "王老师");
        LiveTestSupport.teacherWithCourses(s);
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
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.COURSE));
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.OTO));
    }

    @Test
    public void theTeachingCalendarListsTodaysLesson() throws Exception {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        long now = System.currentTimeMillis();
        LiveTestSupport.live(s).addClassCourse(t.uid, "今日直播课", 0, 7, new String[][]{
                {"今日一课", f.format(new java.util.Date(now + 60000)), f.format(new java.util.Date(now + 120000))}});
        Intent intent = new DLIntent("garneRio.plugin_live", EduCenterMainActivity.class).putExtra("teacher_id", teacher.getInt("teacher_id"));
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class, intent);
        centre.findViewById(R.id.Live_EduCenter_MainAct_GoCalendar).performClick();
        TeachingCalendarActivity calendar = LiveBrowseTest.next(s, centre, TeachingCalendarActivity.class);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestServer.settle(s);
        android.view.View rv = calendar.findViewById(R.id.course_recycleview);
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);
        List<String> rows = new java.util.ArrayList<>();
        LiveTestSupport.collect(rv, rows);
        assertTrue(rows.toString(), rows.contains("今日直播课"));
    }
}
