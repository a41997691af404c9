/*
 * Tests clocking in on the work attendance screen against a fresh test server, with the position
 * taken from the LocationClient preferences. locateAt writes the latitude and longitude strings,
 * builds the activity and waits for the 定位成功 toast. Each test then taps the clock-in button and
 * checks what the server's office part stored and which toast appeared. Inside the accepted range
 * a clock-in is recorded and the screen finishes; further north none is recorded and the screen
 * stays open.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.OfficePart;
import schoolserver.SchoolServer;

/** Work clock-in (上班打卡): locate on the map, then clock in with that position (4/20). */
@RunWith(RobolectricTestRunner.class)
public class WorkAttendanceTest {
    private SchoolServer server;
    /**
     * The logged-in user's uid, compared with the uid on the stored clock-in.
     */
    private long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        uid = TestServer.login(server, "13800000201", "abc123");
        // Fine location is granted before any screen opens, so locating does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WorkAttendanceActivity locateAt(String lat, String lng) {
        // commit writes synchronously, so the coordinates are stored before the activity built
        // next reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(LocationClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString("latitude", lat).putString("longitude", lng).commit();
        WorkAttendanceActivity a = Robolectric.buildActivity(WorkAttendanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkAttendanceActivity.class)).setup().get();
        TestServer.await(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    @Test
    public void clocksInWithTheLocatedPosition() {
        WorkAttendanceActivity a = locateAt("30.658000", "104.066000");
        a.findViewById(R.id.work_att_btn).performClick();
        TestServer.settle(server);
        OfficePart.ClockIn c = server.part(OfficePart.class).clockIns.get(0);
        assertEquals(uid, c.uid);
        // Compared with a tolerance of 1e-9 because the preference strings end up as doubles.
        assertEquals(30.658, c.lat, 1e-9);
        assertEquals(104.066, c.lng, 1e-9);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("上班打卡成功"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void outsideTheSchoolTheClockInIsRefused() {
        // Only the latitude differs from the accepted case: 30.700 against 30.658, which is 0.042
        // degrees further north.
        WorkAttendanceActivity a = locateAt("30.700000", "104.066000");
        a.findViewById(R.id.work_att_btn).performClick();
        TestServer.settle(server);
        assertTrue(server.part(OfficePart.class).clockIns.isEmpty());
        assertEquals("不在打卡范围内", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
