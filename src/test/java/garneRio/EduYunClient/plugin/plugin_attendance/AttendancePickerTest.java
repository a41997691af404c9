/*
 * Follows the course attendance filter from the hub down to the period picker and back, for an
 * identity set to type 0 at school 7. Each screen started for a result is built from the Intent
 * peeked before next consumes it. Because every activity is built separately, each result is
 * handed back by hand with receiveResult. The test ends by checking that applying the filter makes
 * the statistics screen send 21/38.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.select.SelectMorvingAttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.StudentCourseAttActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.SelectAttMoveDailyTimeActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.SchoolServer;

/** The course attendance filter (hub -> 课程考勤 -> 筛选): a date and periods (21/17) picked in SelectAttMoveDailyTimeActivity. */
@RunWith(RobolectricTestRunner.class)
public class AttendancePickerTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SchoolServer.User u = TestServer.account(server, "13800000095", "abc123");
        // TestServer.account creates the account with one identity, which is rewritten to type 0
        // at school 7 before login so the session carries it.
        u.identities.get(0).put("user_type", 0).put("school_id", 7).put("school_name", "实验小学");
        TestServer.login(server, "13800000095", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Consumes the next started Intent, asserts its target class and builds that screen with the
     * same Intent; if nothing was started, i is null and the call throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void courseFilterPicksPeriods() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class);
        AttendanceActivity hub = Robolectric.buildActivity(AttendanceActivity.class, home).setup().get();
        TestServer.settle(server);
        hub.findViewById(R.id.attendance_moving).performClick();
        StudentCourseAttActivity course = next(hub, StudentCourseAttActivity.class);
        TestServer.settle(server);
        ManualAttendanceTest.click(course, "筛选");
        // The request Intent is peeked and kept for receiveResult, before next consumes the start.
        Intent filterIntent = shadowOf(course).peekNextStartedActivityForResult().intent;
        SelectMorvingAttendanceActivity filter = next(course, SelectMorvingAttendanceActivity.class);
        TestServer.settle(server);

        filter.findViewById(R.id.morving_time).performClick();
        Intent timeIntent = shadowOf(filter).peekNextStartedActivityForResult().intent;
        SelectAttMoveDailyTimeActivity times = next(filter, SelectAttMoveDailyTimeActivity.class);
        TestServer.settleLooper();
        assertTrue(Screens.describe(times), Screens.texts(times).containsAll(java.util.Arrays.asList("第一节", "第二节")));
        ManualAttendanceTest.click(times, "第二节");
        ManualAttendanceTest.click(times, "完成");
        // Returns the picker's result Intent to filter with RESULT_OK; the assert below expects
        // the chosen period to appear in morving_time.
        shadowOf(filter).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(times).getResultIntent());
        assertEquals("第二节", ((TextView) filter.findViewById(R.id.morving_time)).getText().toString());

        filter.findViewById(R.id.morving_query).performClick();
        // The query button finishes the filter with its result set.
        assertTrue(filter.isFinishing());
        // before marks where the server log stands, so only commands sent after the filter result
        // count.
        int before = server.log.size();
        shadowOf(course).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        TestServer.settle(server);
        // The refresh after the filter must include a 21/38 command.
        assertTrue(server.log.subList(before, server.log.size()).contains("21/38"));
    }
}
