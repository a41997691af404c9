/*
 * Tests temperature reporting from the hub's temperature button against a test server whose
 * AttendancePart has Hub.CLASS marked served before each test. The report helper drives one
 * submission and is shared by two tests. In the first, user_type 2 reports 37.5 and user_type 4
 * then reads the class statistics. In the second, a value that is not a number is refused with a
 * toast and nothing is stored.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.temperature.TemperatureSingleActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.temperature.TemperatureStatisticsStudentActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.AttendancePart;
import schoolserver.SchoolServer;

/** Temperatures: a student reports from the hub's temperature button (21/70, 21/69); the teacher's class statistics (21/71). */
@RunWith(RobolectricTestRunner.class)
public class TemperatureTest {
    private SchoolServer server;
    private AttendancePart att;

    @Before
    public void setUp() {
        server = TestServer.start();
        att = server.part(AttendancePart.class);
        att.served.add(Hub.CLASS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the single-temperature screen from the hub, types the value and submits. The server is
     * settled after the click and after the submit, so the screen and the server's list are
     * current when the caller checks them.
     */
    private TemperatureSingleActivity report(AttendanceActivity hub, String value) {
        hub.findViewById(R.id.temperature_btn).performClick();
        TestServer.settle(server);
        TemperatureSingleActivity a = Hub.next(server, hub, TemperatureSingleActivity.class);
        a.<EditText>findViewById(R.id.att_input).setText(value);
        a.findViewById(R.id.att_submit).performClick();
        TestServer.settle(server);
        return a;
    }

    @Test
    public void studentReportsAndTeacherSeesTheClass() throws Exception {
        long student = Hub.login(server, "13800000631", 2, 0, 0);
        TemperatureSingleActivity a = report(Hub.open(server, 2), "37.5");
        TestServer.await(() -> Screens.texts(a).toString().contains("37.5℃"));
        assertTrue(Screens.describe(a), Screens.texts(a).contains("张31的体温"));
        // The first stored temperature belongs to the uid that Hub.login returned for the student.
        assertEquals(student, att.temperatures.get(0).uid);

        Hub.login(server, "13800000632", 4, 0, 0);
        AttendanceActivity hub = Hub.open(server, 4);
        hub.findViewById(R.id.temperature_btn).performClick();
        // For user_type 4 the same button shows a choice dialog, and its text_student entry opens
        // the student statistics.
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.text_student).performClick();
        TemperatureStatisticsStudentActivity stats = Hub.next(server, hub, TemperatureStatisticsStudentActivity.class);
        // The single 37.5 report is expected to count both as measured today and as abnormal in
        // the summary line.
        TestServer.await(() -> Screens.texts(stats).contains("今日已测1人，体温异常1人"));
        assertTrue(Screens.describe(stats), Screens.texts(stats).toString().contains("张31 37.5℃"));
    }

    @Test
    public void aTemperatureThatIsNoNumberIsRefused() throws Exception {
        Hub.login(server, "13800000633", 2, 0, 0);
        report(Hub.open(server, 2), "abc");
        // The toast reads 体温格式不对 and the server's list stays empty, so the refused value was never
        // stored.
        assertEquals("体温格式不对", ShadowToast.getTextOfLatestToast());
        assertTrue(att.temperatures.isEmpty());
    }
}
