/*
 * Seeds educators into the server's DevmapPart, then drives the nearby-education map and its
 * filter list. There is no @Before: each test starts and fills its own server, and tearDown stops
 * whichever was started. The map's list button counts type 1 educators as 机构 and type 0 as 老师, and
 * the tests wait on its text to know that locating and loading are done. The filter tests go from
 * home through the map into NbEdufilterActivity. choose and search retry taps inside
 * TestServer.await because a 200 ms double-tap guard drops some, and layout gives the screen a
 * size so list rows exist.
 */
package garneRio.plugin_SecurityMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_SecurityMap.neighborEdu.NbEduMapActivity;
import garneRio.plugin_SecurityMap.neighborEdu.NbEdufilterActivity;
import schoolserver.DevmapPart;
import schoolserver.SchoolServer;

/** Nearby education (home module 12 "附近辅导"): the map shows the centres and tutors around the user; a marker shows its details; the list shows them too. */
@RunWith(RobolectricTestRunner.class)
public class NearbyEduTest {
    /**
     * Assigned inside each test, since each test seeds its own educators; tearDown stops it.
     */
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
        // This second centre lies several degrees away, so the later wait for 机构1个 also shows it
        // was left out.
        part.educators.add(new JSONObject().put("id", 2).put("type", 1).put("name", "远方学校")
                .put("lat", 31.2000).put("lng", 121.4000));
        TestServer.login(server, "13800000091", "abc12345");
        // The fine location permission is granted so the map can locate the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // SkipActivityUtil's module route: the class name, no extras
        Intent i = new Intent().setClassName(home, "garneRio.plugin_SecurityMap.neighborEdu.NbEduMapActivity");
        NbEduMapActivity map = Robolectric.buildActivity(NbEduMapActivity.class, i).setup().get();
        TextView count = (TextView) map.findViewById(R.id.neighboredu_map_list_btn);
        // The count button's text changes once the educators are loaded; 机构1个 means only the near
        // centre was counted.
        TestServer.await(() -> count.getText().toString().contains("机构1个"));

        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.neiboredu_mapview)).getMap();
        // Every marker is tapped, so the near centre's marker is among them and its details open.
        for (Overlay o : baiduMap.getOverlays()) if (o instanceof Marker) baiduMap.performMarkerClick((Marker) o);
        String shown = Screens.texts(map).toString();
        // The collected texts serve as the failure message; the centre's name, cost and address
        // must all be shown.
        assertTrue(shown, shown.contains("星光培训中心") && shown.contains("80元/课时") && shown.contains("锦江区红星路"));

        // The count button opens the list screen.
        count.performClick();
        Intent list = shadowOf(map).getNextStartedActivity();
        assertEquals(NbEdufilterActivity.class.getName(), list.getComponent().getClassName());
        NbEdufilterActivity filter = Robolectric.buildActivity(NbEdufilterActivity.class, list).setup().get();
        ListView rows = (ListView) filter.findViewById(R.id.nbedu_list);
        // The list is filled after loading, so the test waits for its adapter and for exactly one
        // row.
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        // The row view is searched with SecurityMapTest's collector, and the centre's name must
        // occur exactly once.
        assertTrue(SecurityMapTest.withText(row, "星光培训中心", new java.util.ArrayList<>()).size() == 1);
    }

    /** Lays the screen out at phone size, as the window would, so its list rows exist. */
    static void layout(Activity a) {
        android.view.View decor = a.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        // Measures with EXACTLY specs of 480 by 800 pixels and then lays out at the same bounds,
        // which list views need before they create their row views.
        decor.layout(0, 0, 480, 800);
    }

    @Test
    public void tutorFilterShowsOnlyTutorsAndAKeywordNarrowsThem() throws Exception {
        server = TestServer.start();
        DevmapPart part = server.part(DevmapPart.class);
        part.educators.add(new JSONObject().put("id", 1).put("type", 1).put("name", "星光培训中心")
                .put("lat", 30.6600).put("lng", 104.0700).put("education_address", "锦江区红星路"));
        // the categories they teach (7/93): 6 一年级数学, 7 一年级英语, 8 二年级数学, 10 初一英语
        part.educators.add(new JSONObject().put("id", 2).put("type", 0).put("name", "王老师").put("year", 8).put("types", "6")
                .put("lat", 30.6580).put("lng", 104.0680).put("education_address", "锦江区红星路"));
        part.educators.add(new JSONObject().put("id", 3).put("type", 0).put("name", "李老师").put("year", 3).put("types", "10")
                .put("lat", 30.6560).put("lng", 104.0640).put("education_address", "青羊区人民南路"));
        part.educators.add(new JSONObject().put("id", 4).put("type", 0).put("name", "张老师").put("types", "7")
                .put("lat", 30.6570).put("lng", 104.0650).put("education_address", "青羊区"));
        part.educators.add(new JSONObject().put("id", 5).put("type", 0).put("name", "赵老师").put("types", "8")
                .put("lat", 30.6575).put("lng", 104.0660).put("education_address", "青羊区"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // home -> 附近辅导 -> 筛选
        garneRio.EduYunClient.ui.home.HomeFragmentActivity home = Ui.home(server, "13800000092", "abc12345");
        Ui.click(home, "附近辅导");
        NbEduMapActivity map = Ui.next(server, home, NbEduMapActivity.class);
        TextView count = (TextView) map.findViewById(R.id.neighboredu_map_list_btn);
        // All four seeded tutors of type 0 lie near, so 老师4位 is expected.
        TestServer.await(() -> count.getText().toString().contains("老师4位"));   // located, the educators around loaded
        Ui.click(map, "筛选");
        NbEdufilterActivity filter = Ui.next(server, map, NbEdufilterActivity.class);
        // 家教 keeps only tutors, so tutor 3 must show and the centre must be gone.
        Ui.click(filter, "家教");
        search(filter, "李老师", "星光培训中心");
        // a keyword narrows the tutors
        Ui.click(filter, "点击展开搜索");
        android.widget.EditText key = filter.findViewById(R.id.nbedu_list_filter_search_content);
        // The keyword matches tutor 2's address but not tutor 3's, so one stays and the other
        // drops.
        key.setText("红星路");
        search(filter, "王老师", "李老师");
        // 学段 小学 -> 年级 一年级 -> 学科 数学 (each wheel's first choice) narrow them
        key.setText("");
        choose(filter, "学段");
        // With 小学 chosen, tutor 3 (category 10, 初一英语) drops out while tutor 5 (category 8, 二年级数学)
        // stays.
        search(filter, "赵老师", "李老师");
        choose(filter, "年级");
        // 一年级 then drops tutor 5, with category 8, and keeps tutor 4, with category 7.
        search(filter, "张老师", "赵老师");
        choose(filter, "学科");
        // 数学 finally drops tutor 4, whose category 7 is 一年级英语, and keeps tutor 2, whose category 6
        // is 一年级数学.
        search(filter, "王老师", "张老师");
    }

    @Test
    public void aChoiceTakenBackToTheMapNarrowsItsEducators() throws Exception {
        server = TestServer.start();
        DevmapPart part = server.part(DevmapPart.class);
        part.educators.add(new JSONObject().put("id", 1).put("type", 1).put("name", "星光培训中心")
                .put("lat", 30.6600).put("lng", 104.0700).put("education_address", "锦江区红星路"));
        // 6 一年级数学 (小学), 10 初一英语 (初中)
        part.educators.add(new JSONObject().put("id", 2).put("type", 0).put("name", "王老师").put("types", "6")
                .put("lat", 30.6580).put("lng", 104.0680).put("education_address", "锦江区红星路"));
        part.educators.add(new JSONObject().put("id", 3).put("type", 0).put("name", "李老师").put("types", "10")
                .put("lat", 30.6560).put("lng", 104.0640).put("education_address", "青羊区人民南路"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // home -> 附近辅导 -> 筛选 -> 学段 小学 -> the map button
        garneRio.EduYunClient.ui.home.HomeFragmentActivity home = Ui.home(server, "13800000093", "abc12345");
        Ui.click(home, "附近辅导");
        NbEduMapActivity map = Ui.next(server, home, NbEduMapActivity.class);
        TextView count = (TextView) map.findViewById(R.id.neighboredu_map_list_btn);
        // One centre and two tutors are seeded nearby, so this text shows the map has loaded
        // before any filtering.
        TestServer.await(() -> count.getText().toString().contains("机构1个，老师2位"));
        Ui.click(map, "筛选");
        // The request intent is peeked before Ui.next opens the filter screen, because
        // receiveResult later needs it to pair the result with this request.
        Intent toFilter = shadowOf(map).peekNextStartedActivityForResult().intent;
        NbEdufilterActivity filter = Ui.next(server, map, NbEdufilterActivity.class);
        choose(filter, "学段");
        // The right-hand button confirms the choice and sets the filter screen's result.
        filter.onClickRight();
        // The map receives the filter's result code and intent here, paired with the request kept
        // above.
        shadowOf(map).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Settles the server so the map's new query is answered.
        TestServer.settle(server);
        // only the primary-school tutor is around now
        TestServer.await(() -> count.getText().toString().contains("机构0个，老师1位"));
    }

    /** Unfolds the search (it folds after each search) and confirms the wheel's choice of the panel. */
    private static void choose(NbEdufilterActivity filter, String panel) {
        // The decor view is held so each retry searches the whole window.
        View screen = filter.getWindow().getDecorView();
        TestServer.await(() -> {   // again while the 200 ms double-tap guard drops the tap
            // The unfold label is tapped only while it is shown, so a retry after a successful
            // unfold does not fold the search again.
            if (Ui.find(screen, "点击展开搜索") != null) Ui.click(screen, "点击展开搜索");
            return Ui.find(screen, "点击收起搜索") != null;
        });
        Ui.click(filter, panel);
        // The panel opens a popup of wheels. Its 确定 is tapped without turning any wheel, so each
        // wheel's first choice is taken.
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
    }

    /** Taps 搜索 (again while its 200 ms double-tap guard drops the tap) until the list shows shown and not gone. */
    private void search(NbEdufilterActivity filter, String shown, String gone) {
        TestServer.await(() -> {
            // Tapping 搜索 again on each pass makes up for taps the guard dropped.
            Ui.click(filter, "搜索");
            // Lets the server answer the search before the screen is read.
            TestServer.settle(server);
            layout(filter);
            String texts = Screens.texts(filter).toString();
            // Both conditions must hold at once, so a list that still shows the old rows keeps the
            // loop going.
            return texts.contains(shown) && !texts.contains(gone);
        });
    }
}
