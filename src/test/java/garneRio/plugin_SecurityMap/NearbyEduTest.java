package garneRio.plugin_SecurityMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_SecurityMap.neighborEdu.NbEduMapActivity;
import garneRio.plugin_SecurityMap.neighborEdu.NbEdufilterActivity;
import schoolserver.DevmapPart;
import schoolserver.SchoolServer;

/** Nearby education (home module 12 "附近辅导"): the map shows the centres and tutors around the user; a marker shows its details; the list shows them too. */
@RunWith(RobolectricTestRunner.class)
public class NearbyEduTest {
    SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mapShowsNearbyEducatorsAndTheirDetails() throws Exception {
        server = TestServer.start();
        DevmapPart part = server.part(DevmapPart.class);
        // near the phone's position (the location stand-in's default) and one far away
        part.educators.add(new JSONObject().put("id", 1).put("type", 1).put("name", "星光培训中心").put("tel", "02888886666")
                .put("lat", 30.6600).put("lng", 104.0700).put("education_address", "锦江区红星路").put("education_radius", "3公里")
                .put("cost_info", "80元/课时"));
        part.educators.add(new JSONObject().put("id", 2).put("type", 1).put("name", "远方学校")
                .put("lat", 31.2000).put("lng", 121.4000));
        TestServer.login(server, "13800000091", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // SkipActivityUtil's module route: the class name, no extras
        Intent i = new Intent().setClassName(home, "garneRio.plugin_SecurityMap.neighborEdu.NbEduMapActivity");
        NbEduMapActivity map = Robolectric.buildActivity(NbEduMapActivity.class, i).setup().get();
        TextView count = (TextView) map.findViewById(R.id.neighboredu_map_list_btn);
        TestServer.await(() -> count.getText().toString().contains("机构1个"));

        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.neiboredu_mapview)).getMap();
        for (Overlay o : baiduMap.getOverlays()) if (o instanceof Marker) baiduMap.performMarkerClick((Marker) o);
        String shown = Screens.texts(map).toString();
        assertTrue(shown, shown.contains("星光培训中心") && shown.contains("80元/课时") && shown.contains("锦江区红星路"));

        count.performClick();
        Intent list = shadowOf(map).getNextStartedActivity();
        assertEquals(NbEdufilterActivity.class.getName(), list.getComponent().getClassName());
        NbEdufilterActivity filter = Robolectric.buildActivity(NbEdufilterActivity.class, list).setup().get();
        ListView rows = (ListView) filter.findViewById(R.id.nbedu_list);
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(SecurityMapTest.withText(row, "星光培训中心", new java.util.ArrayList<>()).size() == 1);
    }
}
