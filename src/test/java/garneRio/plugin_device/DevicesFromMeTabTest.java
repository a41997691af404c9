/*
 * Walks a signed-in parent from the home screen's me tab through the device list into a device's
 * settings hub and on to individual setting screens, then checks what the in-process
 * SchoolServer's DevmapPart recorded. device seeds a device for this parent, and hub replays the
 * whole navigation and returns the hub of the requested class, so each test asks for the hub that
 * matches the device type it seeded. layout gives a screen a fixed phone size so its list rows
 * exist before Ui.click searches them by text. Per-device lists such as mt_fence, mt_white and
 * mt_family are seeded as JSON rows and read back after saving.
 */
package garneRio.plugin_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_device.device.DeviceListActivity;
import garneRio.plugin_device.device.DeviceSetActivity;
import garneRio.plugin_device.device.fence.FenceActivity;
import garneRio.plugin_device.device.fence.FenceEditActivity;
import garneRio.plugin_device.device.tel.watch_g.CareTelWatchActivity;
import garneRio.plugin_device.device.tel.watch_g.TelSetGActivity;
import garneRio.plugin_device.device.tel.watch_g.WhiteTelWatchActivity;
import garneRio.plugin_device.device.watch_n.RemindTypeActivity;
import garneRio.plugin_device.device.watch_n.SetActivity_w_n;
import garneRio.plugin_device.device.watch_n.TelSetNActivity;
import schoolserver.DevmapPart;
import schoolserver.SchoolServer;

/** A parent's devices from the me tab's 我的设备: a device's settings hub and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class DevicesFromMeTabTest {
    /**
     * Doubles as the father's login and as a family number: the family page shows it grouped as
     * 138-0000-0041.
     */
    static final String TEL = "13800000041";
    SchoolServer server;
    DevmapPart devices;
    long uid;

    @Before
    public void setUp() {
        server = TestServer.start();
        devices = server.part(DevmapPart.class);
        // Only creates the account; hub signs in through the UI every time it runs.
        uid = TestServer.account(server, TEL, "abc12345").uid;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    DevmapPart.Device device(String imei, int type) {
        // Delegates to DeviceSettingsTest so both test classes seed devices for this uid the same
        // way.
        return DeviceSettingsTest.device(server, uid, imei, type);
    }

    /** Lays the screen out at phone size, as the window would, so its list rows exist. */
    static void layout(Activity a) {
        // Both measure specs are EXACTLY, so the decor view gets 480x800 whatever its content asks
        // for; the layout call then places it at that size, and list rows are only created once
        // the list has a size.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** Sign in, the me tab, 我的设备, the child's device row, its 设置: the hub that opens. */
    <T extends Activity> T hub(Class<T> type) {
        // Signs in as TEL, so calling hub again after another user has signed in switches back to
        // the father.
        HomeFragmentActivity home = Ui.home(server, TEL, "abc12345");
        // The tab is looked up by its label only within home_tabs, so other views with the same
        // text are not matched.
        Ui.find(home.findViewById(garneRio.EduYunClient.R.id.home_tabs), "我的").performClick();
        TestServer.settle(server);
        Ui.click(home, "我的设备");
        DeviceListActivity list = Ui.next(server, home, DeviceListActivity.class);
        RecyclerView rows = list.findViewById(R.id.device_recyclerview);
        // Waits for at least one device row before laying out and clicking.
        TestServer.await(() -> rows.getAdapter().getItemCount() > 0);
        layout(list);
        Ui.click(list, "小明");
        // The first click changes the list, so it is laid out again before the 设置 button is looked
        // up.
        layout(list);
        Ui.click(list, "设置");
        // Ui.next checks that the hub that opened is of the requested class.
        return Ui.next(server, list, type);
    }

    @Test
    public void nWatchRemindTypeIsVibrationAtTheChosenVolume() {
        // A type 2 device opens the SetActivity_w_n hub in this flow.
        DevmapPart.Device d = device("868888020000151", 2);
        SetActivity_w_n hub = hub(SetActivity_w_n.class);
        Ui.click(hub, "提醒方式");
        RemindTypeActivity type = Ui.next(server, hub, RemindTypeActivity.class);
        // Options are looked up inside their own radio groups, so the "4" matched is the volume
        // choice and no other "4" on screen.
        Ui.find(type.findViewById(R.id.type_group), "振动").performClick();
        Ui.find(type.findViewById(R.id.volume_group), "4").performClick();
        Ui.click(type, "保存");
        TestServer.settle(server);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Vibration is expected to be stored as remind_pattern 2, and volume choice "4" as volume
        // 4.
        assertEquals(2, d.remind_pattern);
        assertEquals(4, d.volume);
    }

    /** The watch's 电话号码 -> 家人 page of the signed-in parent. */
    CareTelWatchActivity watchFamily() {
        // The DeviceSetActivity hub is the one the type 3 devices in these tests open.
        DeviceSetActivity hub = hub(DeviceSetActivity.class);
        Ui.click(hub, "电话号码");
        TelSetGActivity book = Ui.next(server, hub, TelSetGActivity.class);
        Ui.click(book, "家人");
        return Ui.next(server, book, CareTelWatchActivity.class);
    }

    @Test
    public void gWatchFamilyInvitedFromItsFamilyPageShowsWhoAccepted() throws Exception {
        device("868888030000161", 3);
        // The mother only has an account at this point; she signs in after the invitation has been
        // sent.
        SchoolServer.User mother = TestServer.account(server, "13800000042", "abc12345");
        CareTelWatchActivity mine = watchFamily();
        Ui.click(mine, "邀请好友");
        garneRio.plugin_contact.ui.InviteActivity invite = Ui.next(server, mine, garneRio.plugin_contact.ui.InviteActivity.class);
        // The invitation target is typed into the first edit field inside invite_circle_target.
        garneRio.plugin_class.ClassInviteTest.firstEdit(invite.findViewById(garneRio.plugin_contact.R.id.invite_circle_target)).setText(mother.tel + " ");
        Ui.click(invite, "发送邀请");
        // Lets the invitation reach the server and create the mother's notification before she
        // signs in.
        TestServer.settle(server);

        // the mother accepts from her verification notification; the father opens the watch's family again
        HomeFragmentActivity home = Ui.home(server, mother.tel, "abc12345");
        // Opens the notification whose text contains the invitation wording, which leads to the
        // verification inbox.
        garneRio.plugin_class.ClassTestSupport.tapNotification(server, "邀请您加入");
        garneRio.plugin_chat.ui.ValidateCoreActivity inbox = Ui.next(server, home, garneRio.plugin_chat.ui.ValidateCoreActivity.class);
        // The inbox is laid out so the row holding 去加入 exists to be clicked.
        layout(inbox);
        Ui.click(inbox, "去加入");
        TestServer.settle(server);
        // watchFamily signs in as the father again, so this is his view of the family after the
        // mother joined.
        CareTelWatchActivity family = watchFamily();
        java.util.List<String> shown = Screens.texts(family);
        // The collected texts are the failure message; the page must show a count of two family
        // members and both numbers in 3-4-4 form.
        assertTrue(shown.toString(), shown.contains("添加的[2位家人]") && shown.contains("138-0000-0041") && shown.contains("138-0000-0042"));
    }

    @Test
    public void fenceIsEditedFromItsRow() throws Exception {
        DevmapPart.Device d = device("868888030000171", 3);
        // One fence row with id 7 is seeded in mt_fence, and its name is what the fence list
        // shows.
        d.lists.put("mt_fence", new java.util.ArrayList<>(java.util.Collections.singletonList(new JSONObject().put("id", 7)
                .put("imei", d.imei).put("name", "学校").put("radius", 200).put("lat", 30.6599).put("lng", 104.062)
                .put("addr", "四川省成都市青羊区西御街").put("alarm", true).put("day", "12345"))));
        DeviceSetActivity hub = hub(DeviceSetActivity.class);
        Ui.click(hub, "电子围栏");
        FenceActivity fences = Ui.next(server, hub, FenceActivity.class);
        layout(fences);
        Ui.click(fences, "学校");
        FenceEditActivity edit = Ui.next(server, fences, FenceEditActivity.class);
        EditText name = edit.findViewById(R.id.fence_name);
        assertEquals("学校", name.getText().toString());
        name.setText("学校东门");
        Ui.click(edit, "保存");
        TestServer.settle(server);
        // The saved name replaces the old one in the same row, and the size check shows that the
        // edit did not add a second fence.
        assertEquals("学校东门", d.lists.get("mt_fence").get(0).getString("name"));
        assertEquals(1, d.lists.get("mt_fence").size());
    }

    @Test
    public void gWatchWhiteListNumberIsChangedAndSaved() throws Exception {
        DevmapPart.Device d = device("868888030000181", 3);
        // One white-list row with id 5 is seeded in mt_white, and the screen shows its number in
        // an editable field.
        d.lists.put("mt_white", new java.util.ArrayList<>(java.util.Collections.singletonList(new JSONObject().put("id", 5)
                .put("imei", d.imei).put("tel", "13900000051"))));
        DeviceSetActivity hub = hub(DeviceSetActivity.class);
        Ui.click(hub, "电话号码");
        TelSetGActivity book = Ui.next(server, hub, TelSetGActivity.class);
        Ui.click(book, "白名单");
        WhiteTelWatchActivity white = Ui.next(server, book, WhiteTelWatchActivity.class);
        layout(white);
        ((EditText) Ui.find(white.getWindow().getDecorView(), "13900000051")).setText("13900000052");
        // The message is shown only on failure: after the edit, 保存 must be enabled.
        assertTrue("保存 stays disabled", Ui.find(white.getWindow().getDecorView(), "保存").isEnabled());
        Ui.click(white, "保存");
        TestServer.settle(server);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000052", d.lists.get("mt_white").get(0).getString("tel"));
        // The changed number stays in the single existing row instead of being added as a new one.
        assertEquals(1, d.lists.get("mt_white").size());
    }

    /** Long-presses the phone book row showing tel and taps the menu's 删除. */
    static void deleteRow(TelSetNActivity book, String tel) {
        // Ui.find returns the view that shows the text, which may sit inside the row; the loop
        // climbs to the nearest long-clickable ancestor.
        View row = Ui.find(book.getWindow().getDecorView(), tel);
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        // Lets the long press's popup menu appear before its content view is searched.
        TestServer.settleLooper();
        // The menu is found through the application's latest popup window, not in the activity's
        // own views.
        Ui.click(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
    }

    @Test
    public void nWatchFamilyNumbersDeletedOneAfterAnotherLeaveTheRightOne() throws Exception {
        DevmapPart.Device d = device("868888020000191", 2);
        // Three family rows with ids and sort order 1 to 3 are seeded, each with its own number.
        java.util.List<JSONObject> family = new java.util.ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            family.add(new JSONObject().put("id", i).put("imei", d.imei).put("tel", "1390000006" + i).put("sort", i));
        }
        d.lists.put("mt_family", family);
        SetActivity_w_n hub = hub(SetActivity_w_n.class);
        // The phone book is opened by the set_phone view id, not by label.
        hub.findViewById(R.id.set_phone).performClick();
        TelSetNActivity book = Ui.next(server, hub, TelSetNActivity.class);
        layout(book);
        deleteRow(book, "13900000061");
        // Deleting a row changes the list, so it is laid out again before the next row is looked
        // up.
        layout(book);
        deleteRow(book, "13900000062");
        layout(book);
        // Nothing is saved until 完成, which sends the edited list to the server.
        Ui.click(book, "完成");
        TestServer.settle(server);
        assertEquals(1, d.lists.get("mt_family").size());
        // Only the third number may remain, which shows that the second deletion removed the row
        // showing the second number, not whatever shifted into its position.
        assertEquals("13900000063", d.lists.get("mt_family").get(0).getString("tel"));
    }
}
