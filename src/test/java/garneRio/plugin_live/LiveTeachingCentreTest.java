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
import schoolserver.SchoolServer;

/** The teaching centre of a certified teacher lists the courses the teacher published. */
@RunWith(RobolectricTestRunner.class)
public class LiveTeachingCentreTest {
    private SchoolServer s;
    private JSONObject teacher;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        SchoolServer.User t = LiveTestSupport.signIn(s, "13922220002", "王老师");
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
}
