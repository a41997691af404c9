/*
 * Exercises the children screens and a watch's clock and fence screens against a local school
 * server. Each test starts the server, takes its device part (which holds children and devices),
 * logs one account in, and builds a blank host activity used as the Context for intents made by
 * class name. Tests then either go through the home screen's tabs with the `Ui` helpers or start a
 * screen directly with `open`. Results are checked on the server's stored records and on the texts
 * the screens show, after a `settle` or an `await` loop lets replies arrive. `layout` and `swipe`
 * supply the sizes and touches that list rows need.
 */
package garneRio.plugin_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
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
    /**
     * Only used as the Context for class-name intents. The tests that start from the home screen
     * declare their own local `home`, which hides this field.
     */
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
        // Fails early if the recorded intent names a different screen than the expected one,
        // before building it.
        assertEquals(type.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, i).setup().get();
        TestServer.settle(server);
        return a;
    }

    /** Lays the screen out at phone size, as the window would, so its list rows exist and have a place. */
    static void layout(Activity a) {
        // `EXACTLY` specs fix the decor at 480 by 800 pixels whatever its content asks for, and
        // `layout` then places it at the origin. This gives rows real widths and tops for `swipe`
        // and `getChildAt` to use.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** A finger moving from (x1, y) to (x2, y) over the view. */
    static void swipe(View v, float x1, float x2, float y) {
        // All events share `t` as their down time. The moves follow at `t` + 10 to `t` + 50 and
        // the up at `t` + 60, so event times keep increasing.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Move `i` lies `i` fifths of the way from `x1` to `x2`; for example `x1` = 460 and
            // `x2` = 60 give 380, 300, 220, 140 and 60.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y, 0));
    }

    @Test
    public void childIsAddedEditedAndDeletedBySwipingItsRow() throws Exception {
        // the me tab's 我的关爱 opens the children list
        HomeFragmentActivity home = Ui.home(server, "13800000021", "abc12345");
        // The tab is found by its label under `home_tabs`, and the switch is settled before the
        // row on that tab is tapped.
        Ui.find(home.findViewById(garneRio.EduYunClient.R.id.home_tabs), "我的").performClick();
        TestServer.settle(server);
        Ui.click(home, "我的关爱");
        ChildrenActivity list = Ui.next(server, home, ChildrenActivity.class);
        Ui.click(list, "添加关爱人");
        // Built through a kept controller rather than `open`, so the test can later take this
        // screen through pause, stop and destroy itself.
        org.robolectric.android.controller.ActivityController<ChildOprateActivity> adding =
                Robolectric.buildActivity(ChildOprateActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        ChildOprateActivity add = adding.get();
        ((EditText) add.findViewById(R.id.user_real_name)).setText("王小明");
        ((EditText) add.findViewById(R.id.user_nick_name)).setText("明明");
        Ui.click(add, "保存");
        TestServer.settle(server);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // No children existed before this test's save, so the map's first value is the one just
        // added.
        DevmapPart.Child child = devices.children.values().iterator().next();
        assertEquals("王小明", child.real_name);
        assertEquals(uid, child.owner);

        // `isFinishing` only shows that finish was called; the lifecycle calls that follow are
        // what take the screen down.
        assertTrue(add.isFinishing());
        adding.pause().stop().destroy();           // the screen closes; the list reloads the children
        com.support.view.swipemenulistview.SwipeMenuListView rows = list.findViewById(R.id.love_list);
        // Waits for more than one adapter item before laying the list out, so the new row is there
        // to read.
        TestServer.await(() -> rows.getAdapter().getCount() > 1);
        layout(list);
        // The whole text list is used as the failure message, so a miss shows what the screen
        // held.
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).toString().contains("明明"));

        // The row is found and tapped by its nickname text, so `layout` must already have run.
        Ui.click(list, "明明");
        ChildOprateActivity edit = Ui.next(server, list, ChildOprateActivity.class);
        Ui.click(edit, "编辑");
        ((EditText) edit.findViewById(R.id.user_nick_name)).setText("小明明");
        Thread.sleep(250);                         // the title bar takes no second tap within 200 ms
        Ui.click(edit, "保存");
        TestServer.settle(server);
        // Read from the record fetched after the add, which is expected to change in place when
        // the edit saves.
        assertEquals("小明明", child.nick_name);

        // slide the row left: its 删除 shows; tap it and confirm
        View row = rows.getChildAt(0);
        // Starts 20 px in from the row's right edge and ends at x 60, at the row's vertical
        // middle; if the row spans the full 480 px, that is 460 to 60.
        swipe(rows, row.getWidth() - 20, 60, row.getTop() + row.getHeight() / 2f);
        Ui.click(list, "删除");
        // The delete asks for confirmation in a dialog, so that dialog's own decor view is
        // searched for the confirm button.
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestServer.settle(server);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(devices.children.isEmpty());
        // The list's texts are read again to check the deleted nickname no longer shows.
        assertFalse(Screens.texts(list).toString().contains("明明"));
    }

    @Test
    public void uploadedAvatarShowsOnTheChildsRow() throws Exception {
        // Seeds the child directly in the device part, with its own account whose profile is read
        // after the upload.
        DevmapPart.Child c = new DevmapPart.Child();
        SchoolServer.User account = server.addUser(null, TestServer.md5("000000"));
        c.uid_child = account.uid;
        c.owner = uid;
        c.real_name = "李小花";
        c.nick_name = "花花";
        devices.children.put(c.uid_child, c);
        HomeFragmentActivity home = Ui.home(server, "13800000021", "abc12345");
        Ui.find(home.findViewById(garneRio.EduYunClient.R.id.home_tabs), "我的").performClick();
        TestServer.settle(server);
        Ui.click(home, "我的关爱");
        ChildrenActivity list = Ui.next(server, home, ChildrenActivity.class);
        com.support.view.swipemenulistview.SwipeMenuListView rows = list.findViewById(R.id.love_list);
        TestServer.await(() -> rows.getAdapter().getCount() > 1);
        layout(list);
        Ui.click(list, "花花");
        org.robolectric.android.controller.ActivityController<ChildOprateActivity> page =
                Robolectric.buildActivity(ChildOprateActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        ChildOprateActivity edit = page.get();
        Ui.click(edit, "编辑");
        Ui.click(edit, "编辑头像");
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The album choice starts a screen for result, and its intent is kept so a reply can be
        // fed back to that request.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A 16 by 16 PNG written to the app's cache directory serves as the picked image.
        java.io.File f = new java.io.File(edit.getCacheDir(), "hua.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers `RESULT_OK` with the file's URI to the request the pick started, as a gallery
        // reply would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        Thread.sleep(250);                         // the title bar takes no second tap within 200 ms
        Ui.click(edit, "保存");
        // Waits until the screen has called finish rather than doing a single `settle`; the toast
        // is read after that.
        TestServer.await(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        page.pause().stop().destroy();             // the screen closes; the list reloads the children
        // The thumbnail value stored on the server profile is what the row's image view must carry
        // as its tag.
        String img = account.profile.getString("img_thumbnail");
        // Each pass lays the list out again, because the reload can arrive after an earlier
        // layout. The loop ends once row 0's image tag equals `img`.
        TestServer.await(() -> {
            layout(list);
            return img.equals(rows.getChildAt(0).findViewById(R.id.love_img).getTag());
        });
    }

    @Test
    public void clockIsAddedToTheWatchAndListed() throws Exception {
        // The server record and the client `DeviceData` describe the same watch by IMEI and type
        // 3. Only the client object travels in the intent.
        DevmapPart.Device d = new DevmapPart.Device();
        d.imei = "868888030000033";
        d.type = 3;
        d.main_user = uid;
        d.users.add(uid);
        devices.devices.put(d.imei, d);
        DeviceData device = new DeviceData(new JSONObject().put("imei", d.imei).put("product_type_id", 3).put("main_user", 1).put("status", 1));
        // the settings hub's clock row opens the clock list with the device
        ClockActivity clocks = open(new Intent().setClassName(home, "garneRio.plugin_device.device.clock.ClockActivity").putExtra("device", device), ClockActivity.class);
        // No clocks exist yet, and this control opens the editor from the empty list.
        clocks.findViewById(R.id.nodata_add).performClick();
        // `open` checks that the click started `ClockEditActivity` before building it from the
        // recorded intent.
        ClockEditActivity edit = open(shadowOf(clocks).getNextStartedActivity(), ClockEditActivity.class);
        ((CheckBox) edit.findViewById(R.id.check_week_1)).setChecked(true);
        // Saving is triggered by calling `onClickRight` directly instead of through a view click.
        edit.onClickRight();
        TestServer.settle(server);
        // Saved alarms go into the device's lists under `mt_alarm`; exactly one entry must exist,
        // and it must carry this IMEI.
        assertEquals(1, d.lists.get("mt_alarm").size());
        assertEquals(d.imei, d.lists.get("mt_alarm").get(0).getString("imei"));
        // A fresh list screen loads from the server, so its single row shows that the clock is
        // listed, not just stored.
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
        // The fence editor is started for result, so its intent comes from
        // `getNextStartedActivityForResult`.
        garneRio.plugin_device.device.fence.FenceEditActivity edit = open(shadowOf(fences).getNextStartedActivityForResult().intent,
                garneRio.plugin_device.device.fence.FenceEditActivity.class);
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) edit.findViewById(R.id.fence_map)).getMap();
        map.performLongClick(new com.baidu.mapapi.model.LatLng(30.659900, 104.062000));   // the school
        TestServer.settleLooper();
        edit.findViewById(R.id.fence_radiu_button).performClick();
        android.app.Dialog radius = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Picks the 200 button in the radius dialog, which the `radius` check below expects as
        // 200.
        radius.findViewById(R.id.button_200).performClick();
        ((EditText) edit.findViewById(R.id.fence_name)).setText("学校");
        // Saving needs the point from the long press, the radius and the name all set beforehand.
        edit.findViewById(R.id.fence_save).performClick();
        TestServer.settle(server);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject fence = d.lists.get("mt_fence").get(0);
        assertEquals("学校", fence.getString("name"));
        assertEquals(200, fence.getInt("radius"));
        // Latitude is compared within 1e-6 of the pressed point, so only the point's precision is
        // checked, not an exact double.
        assertEquals(30.659900, fence.getDouble("lat"), 1e-6);
        // The stored address text is asserted along with the name, radius and latitude of the
        // saved `mt_fence` entry.
        assertEquals("四川省成都市青羊区西御街", fence.getString("addr"));
    }
}
