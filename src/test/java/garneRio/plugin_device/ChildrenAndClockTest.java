package garneRio.plugin_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.support.bean.DeviceData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_device.child.ChildOprateActivity;
import garneRio.plugin_device.child.ChildrenActivity;
import garneRio.plugin_device.device.clock.ClockActivity;
import garneRio.plugin_device.device.clock.ClockEditActivity;
import schoolserver.DevmapPart;
import schoolserver.SchoolServer;

/** Cared-for children (add, edit, delete) and a watch's alarm clocks. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenAndClockTest {
    SchoolServer server;
    DevmapPart devices;
    Activity home;
    long uid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        devices = server.part(DevmapPart.class);
        uid = TestServer.login(server, "13800000021", "abc12345");
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    <T extends Activity> T open(Intent i, Class<T> type) {
        assertEquals(type.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, i).setup().get();
        TestServer.settle(server);
        return a;
    }

    @Test
    public void childIsAddedEditedAndDeleted() throws Exception {
        // the user centre opens the children list by its class name (module -254)
        ChildrenActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.child.ChildrenActivity"), ChildrenActivity.class);
        list.findViewById(R.id.nodata_add).performClick();
        ChildOprateActivity add = open(shadowOf(list).getNextStartedActivity(), ChildOprateActivity.class);
        ((EditText) add.findViewById(R.id.user_real_name)).setText("王小明");
        ((EditText) add.findViewById(R.id.user_nick_name)).setText("明明");
        add.onClickRight();
        TestServer.settle(server);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        DevmapPart.Child child = devices.children.values().iterator().next();
        assertEquals("王小明", child.real_name);
        assertEquals(uid, child.owner);

        com.support.view.swipemenulistview.SwipeMenuListView rows = list.findViewById(R.id.love_list);
        garneRio.plugin_device.db.DeviceDBUtil.requestChildren(list);
        TestServer.await(() -> rows.getAdapter().getCount() > 1);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).toString().contains("明明"));

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ChildOprateActivity edit = open(shadowOf(list).getNextStartedActivity(), ChildOprateActivity.class);
        edit.onClickRight();                       // 编辑
        ((EditText) edit.findViewById(R.id.user_nick_name)).setText("小明明");
        edit.onClickRight();                       // 保存
        TestServer.settle(server);
        assertEquals("小明明", child.nick_name);

        list.deleteCarePerson(new com.support.bean.ChildBean(new JSONObject().put("uid_child", child.uid_child), null));
        TestServer.settle(server);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(devices.children.isEmpty());
    }

    @Test
    public void clockIsAddedToTheWatchAndListed() throws Exception {
        DevmapPart.Device d = new DevmapPart.Device();
        d.imei = "868888030000033";
        d.type = 3;
        d.main_user = uid;
        d.users.add(uid);
        devices.devices.put(d.imei, d);
        DeviceData device = new DeviceData(new JSONObject().put("imei", d.imei).put("product_type_id", 3).put("main_user", 1).put("status", 1));
        // the settings hub's clock row opens the clock list with the device
        ClockActivity clocks = open(new Intent().setClassName(home, "garneRio.plugin_device.device.clock.ClockActivity").putExtra("device", device), ClockActivity.class);
        clocks.findViewById(R.id.nodata_add).performClick();
        ClockEditActivity edit = open(shadowOf(clocks).getNextStartedActivity(), ClockEditActivity.class);
        ((CheckBox) edit.findViewById(R.id.check_week_1)).setChecked(true);
        edit.onClickRight();
        TestServer.settle(server);
        assertEquals(1, d.lists.get("mt_alarm").size());
        assertEquals(d.imei, d.lists.get("mt_alarm").get(0).getString("imei"));
        ClockActivity again = open(new Intent().setClassName(home, "garneRio.plugin_device.device.clock.ClockActivity").putExtra("device", device), ClockActivity.class);
        RecyclerView rows = again.findViewById(R.id.clock_recyclerview);
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void fenceIsAddedOnTheMapWithItsRadius() throws Exception {
        DevmapPart.Device d = new DevmapPart.Device();
        d.imei = "868888030000041";
        d.type = 3;
        d.main_user = uid;
        d.users.add(uid);
        devices.devices.put(d.imei, d);
        DeviceData device = new DeviceData(new JSONObject().put("imei", d.imei).put("product_type_id", 3).put("main_user", 1).put("status", 1));
        // the settings hub's fence row opens the fence list with the device
        garneRio.plugin_device.device.fence.FenceActivity fences = open(new Intent().setClassName(home,
                "garneRio.plugin_device.device.fence.FenceActivity").putExtra("device", device), garneRio.plugin_device.device.fence.FenceActivity.class);
        fences.findViewById(R.id.nodata_add).performClick();
        garneRio.plugin_device.device.fence.FenceEditActivity edit = open(shadowOf(fences).getNextStartedActivityForResult().intent,
                garneRio.plugin_device.device.fence.FenceEditActivity.class);
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) edit.findViewById(R.id.fence_map)).getMap();
        map.performLongClick(new com.baidu.mapapi.model.LatLng(30.659900, 104.062000));   // the school
        TestServer.settleLooper();
        edit.findViewById(R.id.fence_radiu_button).performClick();
        android.app.Dialog radius = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        radius.findViewById(R.id.button_200).performClick();
        ((EditText) edit.findViewById(R.id.fence_name)).setText("学校");
        edit.findViewById(R.id.fence_save).performClick();
        TestServer.settle(server);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject fence = d.lists.get("mt_fence").get(0);
        assertEquals("学校", fence.getString("name"));
        assertEquals(200, fence.getInt("radius"));
        assertEquals(30.659900, fence.getDouble("lat"), 1e-6);
        assertEquals("四川省成都市青羊区西御街", fence.getString("addr"));
    }
}
