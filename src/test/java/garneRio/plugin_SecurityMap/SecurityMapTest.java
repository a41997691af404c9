/*
 * Exercises the security map plugin against a TestServer's DevmapPart. It covers the device map
 * and its info window, ringing the watch, the panorama, footprint replay and range choice, and the
 * address picker used by class creation. setUp starts the server, logs one account in and keeps
 * its uid, plus a plain Activity that serves only as the package context for intents. boundWatch
 * seeds a child, its watch and one report, and deviceMap opens MapActivity with that device as an
 * extra. open checks each intent's target, builds the screen, records its controller so tearDown
 * pauses it, and settles the server before the test reads anything.
 */
package garneRio.plugin_SecurityMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.support.bean.DeviceData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import com.support.view.wheel.WheelView;
import garneRio.plugin_SecurityMap.Panorama.PanoramaActivity;
import garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity;
import garneRio.plugin_SecurityMap.view.RadarView;
import garneRio.plugin_class.ui.ClassCreateActivity;
import schoolserver.DevmapPart;
import schoolserver.SchoolServer;

/** The security map: the device map, find watch, panorama, and the address picker other parts use. */
@RunWith(RobolectricTestRunner.class)
public class SecurityMapTest {
    /**
     * The IMEI used as the key for the device, for the child's default device and for every
     * report.
     */
    static final String WATCH = "868888030000025";
    SchoolServer server;
    DevmapPart devices;
    Activity home;
    /**
     * The logged-in account's uid, which is made owner of the child and main user of the watch.
     */
    long uid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        devices = server.part(DevmapPart.class);
        uid = TestServer.login(server, "13800000011", "abc12345");
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screens a test opened: paused at its end, so the map's 30 s position poll stops with the test. */
    private final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Pausing every opened screen stops its repeating position poll before the server goes
        // away.
        for (org.robolectric.android.controller.ActivityController<?> c : opened) c.pause();
        server.stop();
    }

    /**
     * Collects every TextView whose text equals the given string, walking the whole tree rather
     * than stopping at the first match. It returns the same list it was given.
     */
    static List<View> withText(View v, String text, List<View> out) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withText(((ViewGroup) v).getChildAt(i), text, out);
        }
        return out;
    }

    <T extends Activity> T open(Intent i, Class<T> type) {
        // Checking the component first makes a wrong screen fail here with both class names,
        // rather than later with a missing view.
        assertEquals(type.getName(), i.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        opened.add(c);
        // The server is settled before returning, so the screen's first requests are answered by
        // the time the test looks.
        TestServer.settle(server);
        return c.get();
    }

    /** A G watch bound to the user's child, its last report at Wuhou Shrine. */
    DeviceData boundWatch() throws Exception {
        DevmapPart.Child c = new DevmapPart.Child();
        // The child gets its own server user, and that uid ties the child record to the device.
        c.uid_child = server.addUser(null, TestServer.md5("000000")).uid;
        c.owner = uid;
        c.real_name = "小明";
        c.default_imei = WATCH;
        devices.children.put(c.uid_child, c);
        DevmapPart.Device d = new DevmapPart.Device();
        d.imei = WATCH;
        // Type 3 matches the product_type_id in the DeviceData returned below.
        d.type = 3;
        d.tel = "13900000003";
        d.bat = 80;
        d.terminal_name = "儿童手表(G网)";
        d.main_user = uid;
        // The uid is listed among the watch's users as well as being its main user.
        d.users.add(uid);
        d.child_uid = c.uid_child;
        devices.devices.put(WATCH, d);
        // This report puts the watch's last position at these coordinates, and watchMarker looks
        // for the marker by this latitude.
        devices.report(WATCH, 30.646100, 104.048400, 1, "四川省成都市武侯区武侯祠大街231号");
        // The returned DeviceData describes the same watch from the client side, with a matching
        // imei, type and child, and deviceMap hands it to the map.
        return new DeviceData(new JSONObject().put("imei", WATCH).put("product_type_id", 3).put("bind_child_uid", c.uid_child)
                .put("bind_child_name", "小明").put("main_user", 1).put("status", 1));
    }

    MapActivity deviceMap() throws Exception {
        // the device list's map button starts the map with the device (DeviceListActivity.DeviceHollder)
        Intent i = new Intent().setClassName(home, "garneRio.plugin_SecurityMap.MapActivity").putExtra("device", boundWatch());
        // open asserts that the map is the target and keeps its controller.
        return open(i, MapActivity.class);
    }

    static Marker watchMarker(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            // The latitude is compared exactly, which relies on the marker holding the reported
            // value unchanged. null comes back when no marker matches.
            if (o instanceof Marker && ((Marker) o).getPosition().latitude == 30.646100) return (Marker) o;
        }
        return null;
    }

    @Test
    public void deviceMapShowsTheWatchAndItsInfoOnTap() throws Exception {
        MapActivity map = deviceMap();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.security_mapview)).getMap();
        Marker marker = watchMarker(baiduMap);
        // The watch marker must exist at the reported latitude.
        assertNotNull(marker);
        // the chosen device's window is open: address, battery, distance to me
        String shown = Screens.texts(map).toString();
        // The collected texts serve as the failure message; all three pieces must be present
        // without any tap.
        assertTrue(shown, shown.contains("武侯祠大街231号") && shown.contains("80%") && shown.contains("距我"));
        View window = baiduMap.getInfoWindow().getView();
        // Positive widths show the window's labels were laid out, not merely present in the tree.
        assertTrue(Ui.find(window, "(手表)").getWidth() > 0 && Ui.find(window, "距我").getWidth() > 0);
        baiduMap.performMarkerClick(marker);          // a tap closes it
        // Runs the work the tap posted to the main looper before the texts are read.
        TestServer.settleLooper();
        assertFalse(Screens.texts(map).toString().contains("武侯祠大街231号"));
        baiduMap.performMarkerClick(marker);          // and opens it again
        TestServer.settleLooper();
        assertTrue(Screens.texts(map).toString().contains("武侯祠大街231号"));
        // the watch moves; coming back to the map (as after the 30 s poll) shows it there
        devices.report(WATCH, 30.657200, 104.080400, 1, "四川省成都市锦江区春熙路");
        // Pausing and resuming makes the map reload the position, as its poll would.
        map.onPause();
        map.onResume();
        TestServer.settle(server);
        boolean moved = false;
        // The marker is looked for at the new latitude, so a marker left at the old position would
        // leave moved false.
        for (Overlay o : baiduMap.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getPosition().latitude == 30.657200) moved = true;
        }
        assertTrue(moved);
    }

    @Test
    public void findWatchRingsItAndShowsTheRadar() throws Exception {
        MapActivity map = deviceMap();
        // The more button reveals the find-watch button, which is tapped next.
        map.findViewById(R.id.map_btn_more).performClick();
        map.findViewById(R.id.map_btn_find_watch).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms with the first 确定 found in the dialog.
        withText(confirm.getWindow().getDecorView(), "确定", new ArrayList<View>()).get(0).performClick();
        TestServer.settle(server);
        // The server has marked the watch as ringing.
        assertTrue(devices.devices.get(WATCH).ringing);
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RadarView radar = pop.getContentView().findViewById(R.id.map_RadarView);
        // The radar in the popup is running its search.
        assertTrue(radar.isSearching());
    }

    @Test
    public void panoramaOpensAtTheWatchsPosition() throws Exception {
        MapActivity map = deviceMap();
        map.findViewById(R.id.map_btn_realmap_watch).performClick();
        // The panorama opens from the map's realmap button, and open asserts its class.
        PanoramaActivity pano = open(shadowOf(map).getNextStartedActivity(), PanoramaActivity.class);
        // The full reported address is among the screen's texts.
        assertTrue(Screens.texts(pano).contains("四川省成都市武侯区武侯祠大街231号"));
        // The no-panorama message stays hidden, so a panorama exists at that position.
        assertFalse(pano.findViewById(R.id.no_panorama_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void classCreationGetsAnAddressPickedOnTheMap() throws Exception {
        ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class).setup().get();
        create.findViewById(garneRio.plugin_class.R.id.class_create_addr).performClick();
        // The request intent is kept so receiveResult can hand the picker's answer back.
        Intent toPicker = shadowOf(create).getNextStartedActivityForResult().intent;
        NbEduAddressEditActivity picker = open(toPicker, NbEduAddressEditActivity.class);
        // the map centres on the phone's position and fills in its address
        EditText box = picker.findViewById(R.id.neighboredu_map_addr_editext);
        assertEquals("四川省成都市青羊区人民南路一段", box.getText().toString());
        // the user searches a place and picks it from the list
        box.setText("春熙路");
        // Runs the search that the text change started.
        TestServer.settleLooper();
        RecyclerView found = picker.findViewById(R.id.neiboredu_mapview_addr_listview);
        found.measure(0, 0);
        // The list is measured and laid out at 1000 by 2000 so the RecyclerView creates its first
        // view holder; before layout the lookup below finds none.
        found.layout(0, 0, 1000, 2000);
        // Taps the first search result.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.settleLooper();
        // The right-hand button confirms the pick.
        picker.onClickRight();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The first result's coordinates come back as extras and are compared within 1e-6 degrees.
        assertEquals(30.657200, result.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(104.080400, result.getDoubleExtra("longitude", 0), 1e-6);
        // The result is delivered to the class screen, whose address field then shows the place's
        // name.
        shadowOf(create).receiveResult(toPicker, Activity.RESULT_OK, result);
        assertEquals("春熙路", ((TextView) create.findViewById(garneRio.plugin_class.R.id.class_create_addr)).getText().toString());
    }

    @Test
    public void longPressOnTheMapPicksTheAddressThere() throws Exception {
        // The picker is opened directly with a default IntentData extra.
        Intent i = new Intent().setClassName(home, "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity")
                .putExtra("IntentData", new com.support.util.intent_data.IntentData_Edu_NbEduAddressEditActivity());
        NbEduAddressEditActivity picker = open(i, NbEduAddressEditActivity.class);
        BaiduMap map = ((MapView) picker.findViewById(R.id.neiboredu_mapview_addr_edit)).getMap();
        // A long press at the watch's reported coordinates makes the box show the address reported
        // there.
        map.performLongClick(new LatLng(30.646100, 104.048400));
        TestServer.settleLooper();
        assertEquals("四川省成都市武侯区武侯祠大街231号",
                ((EditText) picker.findViewById(R.id.neighboredu_map_addr_editext)).getText().toString());
    }

    @Test
    public void footprintsOfTheDayAreListedAndReplayed() throws Exception {
        MapActivity map = deviceMap();
        // Two more reports after the one from boundWatch give the day several points.
        devices.report(WATCH, 30.650000, 104.060000, 1, "四川省成都市青羊区西御街");
        devices.report(WATCH, 30.657200, 104.080400, 1, "四川省成都市锦江区春熙路");
        // Today's step count, which the record screen shows later.
        devices.devices.get(WATCH).steps_today = 3200;
        map.findViewById(R.id.map_btn_footprint_watch).performClick();
        garneRio.plugin_SecurityMap.footprint.SelectTimeActivity time =
                open(shadowOf(map).getNextStartedActivity(), garneRio.plugin_SecurityMap.footprint.SelectTimeActivity.class);
        // Confirming the default range asks the server for the footprints.
        time.findViewById(R.id.footprint_comfirm).performClick();
        TestServer.settle(server);
        garneRio.plugin_SecurityMap.footprint.PlayBackActivity play =
                open(shadowOf(time).getNextStartedActivity(), garneRio.plugin_SecurityMap.footprint.PlayBackActivity.class);
        BaiduMap baiduMap = ((MapView) play.findViewById(R.id.play_mapview)).getMap();
        play.findViewById(R.id.security_footprint_playback).performClick();
        // Advances the main looper by five seconds so the replay runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        // the replay draws the day's points and moves the avatar along them
        assertTrue(baiduMap.getOverlays().size() > 0);
        // The progress bar has moved past zero.
        assertTrue(((garneRio.plugin_SecurityMap.view.PopSeekBar) play.findViewById(R.id.playback_progress)).getProgress() > 0);
        // The right-hand button opens the record screen.
        play.onClickRight();
        garneRio.plugin_SecurityMap.footprint.FootprintRecord record =
                open(shadowOf(play).getNextStartedActivity(), garneRio.plugin_SecurityMap.footprint.FootprintRecord.class);
        android.widget.ListView days = record.findViewById(R.id.listView_footprint_record);
        // Three rows are expected, along with the 3200 steps set above.
        assertEquals(3, days.getAdapter().getCount());
        assertEquals("3200", ((TextView) record.findViewById(R.id.tv_footprint_record_today)).getText().toString());
    }

    /** Four footprints of the watch today, chosen on the map and opened in the replay screen. */
    private org.robolectric.android.controller.ActivityController<garneRio.plugin_SecurityMap.footprint.PlayBackActivity> replayOfFourFootprints() throws Exception {
        // Reports added after the map is open go into the replay that is fetched next.
        MapActivity map = deviceMap();
        devices.report(WATCH, 30.650000, 104.060000, 1, "四川省成都市青羊区西御街");
        devices.report(WATCH, 30.657200, 104.080400, 1, "四川省成都市锦江区春熙路");
        devices.report(WATCH, 30.660000, 104.090000, 1, "四川省成都市锦江区东大街");
        devices.report(WATCH, 30.665000, 104.095000, 1, "四川省成都市锦江区水井坊");
        map.findViewById(R.id.map_btn_footprint_watch).performClick();
        garneRio.plugin_SecurityMap.footprint.SelectTimeActivity time =
                open(shadowOf(map).getNextStartedActivity(), garneRio.plugin_SecurityMap.footprint.SelectTimeActivity.class);
        time.findViewById(R.id.footprint_comfirm).performClick();
        TestServer.settle(server);
        // The controller is returned rather than the screen, so tests can drive its lifecycle. It
        // is recorded so tearDown pauses it.
        org.robolectric.android.controller.ActivityController<garneRio.plugin_SecurityMap.footprint.PlayBackActivity> c =
                Robolectric.buildActivity(garneRio.plugin_SecurityMap.footprint.PlayBackActivity.class, shadowOf(time).getNextStartedActivity()).setup();
        opened.add(c);
        return c;
    }

    @Test
    public void replayGoesOnAfterTheRecordScreen() throws Exception {
        org.robolectric.android.controller.ActivityController<garneRio.plugin_SecurityMap.footprint.PlayBackActivity> c = replayOfFourFootprints();
        garneRio.plugin_SecurityMap.view.PopSeekBar progress = c.get().findViewById(R.id.playback_progress);
        // Idles in 100 ms steps, at most 100 of them, until progress reaches 2.
        for (int i = 0; i < 100 && progress.getProgress() < 2; i++) {   // halfway through the day
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        int reached = progress.getProgress();
        // The value must be exactly 2, so the loop must not have run past it.
        assertTrue("reached " + reached, reached == 2);
        // the record screen opens over the replay, and the user comes back to it
        c.get().onClickRight();
        // Pause, a second of idling, stop, restart and resume act out the lifecycle of a screen
        // that is covered and then shown again.
        c.pause();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        c.stop();
        c.restart().resume();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Progress must not have fallen back below where it was.
        assertTrue("back at " + progress.getProgress() + " from " + reached, progress.getProgress() >= reached);
    }

    @Test
    public void draggingTheReplayBackMidSegmentRestartsFromTheFirstFootprint() throws Exception {
        org.robolectric.android.controller.ActivityController<garneRio.plugin_SecurityMap.footprint.PlayBackActivity> c = replayOfFourFootprints();
        garneRio.plugin_SecurityMap.view.PopSeekBar progress = c.get().findViewById(R.id.playback_progress);
        for (int i = 0; i < 100 && progress.getProgress() < 2; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);   // mid-way to the next footprint
        // the user drags the thumb back to the start
        c.get().onStartTrackingTouch(progress);
        progress.setProgress(0);
        c.get().onStopTrackingTouch(progress);
        // Replays until progress reaches 2 again.
        for (int i = 0; i < 100 && progress.getProgress() < 2; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // the track is drawn again from the first footprint, each point's marker where that footprint is
        garneRio.plugin_SecurityMap.beans.PosInfo first =
                ((ArrayList<garneRio.plugin_SecurityMap.beans.PosInfo>) c.get().getIntent().getSerializableExtra("foot_print")).get(0);
        // first holds the first footprint from the foot_print extra the screen was started with.
        // startShown records whether the start marker sits on it.
        boolean startShown = false;
        for (Overlay o : ((MapView) c.get().findViewById(R.id.play_mapview)).getMap().getOverlays()) {
            if (!(o instanceof Marker)) continue;
            LatLng at = ((Marker) o).getPosition();
            // The marker at z-index 9 is taken as the start and must sit at the first footprint's
            // Baidu coordinates within 1e-7.
            if (o.getZIndex() == 9) startShown = Math.abs(at.latitude - first.baiduLat) < 1e-7 && Math.abs(at.longitude - first.baiduLon) < 1e-7;
            // Markers without a posInfo extra are skipped.
            if (o.getExtraInfo() == null || o.getExtraInfo().getSerializable("posInfo") == null) continue;
            garneRio.plugin_SecurityMap.beans.PosInfo shown = (garneRio.plugin_SecurityMap.beans.PosInfo) o.getExtraInfo().getSerializable("posInfo");
            // Every marker that has a posInfo must sit at that footprint's own Baidu coordinates.
            assertEquals(shown.baiduLat, at.latitude, 1e-7);
            assertEquals(shown.baiduLon, at.longitude, 1e-7);
        }
        // startShown holds the result for the last z-index 9 marker, which must be at the first
        // footprint.
        assertTrue(startShown);
    }

    @Test
    public void aRangeWithoutFootprintsSaysSo() throws Exception {
        MapActivity map = deviceMap();
        // Clearing the positions leaves the chosen range empty.
        devices.devices.get(WATCH).positions.clear();
        map.findViewById(R.id.map_btn_footprint_watch).performClick();
        garneRio.plugin_SecurityMap.footprint.SelectTimeActivity time =
                open(shadowOf(map).getNextStartedActivity(), garneRio.plugin_SecurityMap.footprint.SelectTimeActivity.class);
        time.findViewById(R.id.footprint_comfirm).performClick();
        TestServer.settle(server);
        // The empty range is reported by a toast.
        assertEquals("当前时间段无路径回放，请重新选择！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Drains every queued start, and none of them may be the replay screen.
        for (Intent i; (i = shadowOf(time).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().endsWith("PlayBackActivity"));
        }
    }

    @Test
    public void footprintRangeIsSetByTappingItsRows() throws Exception {
        boundWatch();
        // Report times are written in this format, with a literal T between the date and the time.
        java.text.SimpleDateFormat serverTime = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.CHINA);
        long now = System.currentTimeMillis();
        devices.devices.get(WATCH).positions.clear();
        // Reports are made 5 h, 1 h and 30 min ago. Latitude is offset by age/1e10 to keep the
        // points apart; for example, 5 h = 18,000,000 ms gives 30.65 + 0.0018 = 30.6518.
        for (long ago : new long[]{5 * 3600_000L, 3600_000L, 1800_000L}) {
            // The object that report returns gets its report_time overwritten with the chosen age.
            devices.report(WATCH, 30.65 + ago / 1e10, 104.06, 1, "四川省成都市青羊区西御街")
                    .put("report_time", serverTime.format(new java.util.Date(now - ago)));
        }
        // home -> 平安定位 -> 足迹
        garneRio.EduYunClient.ui.home.HomeFragmentActivity home = Ui.home(server, "13800000011", "abc12345");
        Ui.click(home, "平安定位");
        MapActivity map = open(shadowOf(home).getNextStartedActivity(), MapActivity.class);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.security_mapview)).getMap();
        // Every marker is tapped so that the child's marker is chosen.
        for (Overlay o : baiduMap.getOverlays()) if (o instanceof Marker) baiduMap.performMarkerClick((Marker) o);   // the child's marker
        Ui.click(map, "足迹");
        garneRio.plugin_SecurityMap.footprint.SelectTimeActivity time =
                Ui.next(server, map, garneRio.plugin_SecurityMap.footprint.SelectTimeActivity.class);
        // the start row opens the time wheels; the last two hours are picked and confirmed
        Ui.click(time, "开始时间");
        View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        java.util.Calendar start = java.util.Calendar.getInstance();
        // The start is two hours before now, so the 5 h report falls outside the range and the 1 h
        // report is the first inside it.
        start.setTimeInMillis(now - 2 * 3600_000L);
        ((WheelView) pop.findViewById(R.id.timepop_datechose_years)).setCurrentItem(start.get(java.util.Calendar.YEAR) - 1900);
        ((WheelView) pop.findViewById(R.id.timepop_datechose_months)).setCurrentItem(start.get(java.util.Calendar.MONTH));
        ((WheelView) pop.findViewById(R.id.timepop_datechose_days)).setCurrentItem(start.get(java.util.Calendar.DATE) - 1);
        ((WheelView) pop.findViewById(R.id.timepop_datechose_hours)).setCurrentItem(start.get(java.util.Calendar.HOUR_OF_DAY));
        ((WheelView) pop.findViewById(R.id.timepop_datechose_mins)).setCurrentItem(start.get(java.util.Calendar.MINUTE));
        // Confirms the wheels set above. The year item is the year minus 1900, the month is
        // 0-based like Calendar, and the day item is the date minus 1.
        Ui.click(pop, "确定");
        // The start row is expected to show the time formatted this way.
        String shownStart = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(start.getTime());
        assertTrue(Screens.texts(time).toString(), Screens.texts(time).contains(shownStart));
        // Confirms the chosen range.
        Ui.click(time, "确定");
        TestServer.settle(server);
        // the replay starts at the first footprint inside the range (an hour ago), not the one five hours ago
        garneRio.plugin_SecurityMap.footprint.PlayBackActivity play =
                Ui.next(server, time, garneRio.plugin_SecurityMap.footprint.PlayBackActivity.class);
        // The replay is expected to show the time of the report from one hour ago, not the one
        // from five hours ago.
        String firstInRange = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date(now - 3600_000L));
        assertTrue(Screens.texts(play).toString(), Screens.texts(play).contains(firstInRange));
    }
}
