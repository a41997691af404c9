/*
 * Covers the per-device settings screens against a local school server. `setUp` logs one account
 * in and builds a blank host activity for class-name intents. `device` seeds a device of a given
 * type, bound to a new child account, straight into the device part. Most tests open the device
 * list, click the first row and then its settings button to reach a hub, drive one screen, and
 * check the stored lists or fields on the device record. `confirm`, `find`, `layOut` and
 * `assertRowGoneAndNextShown` supply dialog taps, text lookup, a short list window and the
 * after-delete check.
 */
package garneRio.plugin_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import garneRio.plugin_device.device.DeviceListActivity;
import garneRio.plugin_device.device.DeviceSetActivity;
import schoolserver.DevmapPart;
import schoolserver.SchoolServer;

/** The settings hub of a device (rows open their screens, unbind, delete) and a card's family numbers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    SchoolServer server;
    DevmapPart devices;
    Activity home;
    long uid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        devices = server.part(DevmapPart.class);
        uid = TestServer.login(server, "13800000031", "abc12345");
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    <T extends Activity> T open(Intent i, Class<T> type) {
        // Fails early if the click started a different screen than expected, before building
        // anything.
        assertEquals(type.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, i).setup().get();
        TestServer.settle(server);
        return a;
    }

    /**
     * Presses the first view reading exactly 确定 in the latest dialog. If the dialog has none,
     * `get(0)` throws `IndexOutOfBoundsException`.
     */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> ok = new ArrayList<>();
        find(d.getWindow().getDecorView(), "确定", ok);
        ok.get(0).performClick();
    }

    /** Lays the list out in a window a few rows high, as a phone shows it. */
    static void layOut(RecyclerView rows) {
        // A 0 spec has mode bits 0, which is `UNSPECIFIED`, so `measure` lets the list size
        // itself. `layout` then fixes it at 1000 by 200 px, which keeps only a few rows in view.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 200);
    }

    /** After a delete further down the list: the row is gone and the one below it shows, with no jump to the top. */
    static void assertRowGoneAndNextShown(RecyclerView rows, Activity screen, String gone, String next) {
        // Lays out again first, so the visible rows reflect the data after the delete, then checks
        // all of the screen's texts.
        layOut(rows);
        List<String> shown = Screens.texts(screen);
        assertFalse(shown.toString(), shown.contains(gone));
        assertTrue(shown.toString(), shown.contains(next));
    }

    /**
     * A depth-first walk that adds every `TextView` whose text equals `text` exactly, in view tree
     * order, so `out.get(0)` is the first match from the top.
     */
    static void find(View v, String text, List<View> out) {
        // `String.valueOf` turns a null text into "null" instead of throwing, so views without
        // text are simply skipped.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /**
     * A shortcut that binds the new device to this test's server and logged-in uid.
     */
    DevmapPart.Device device(String imei, int type) {
        return device(server, uid, imei, type);
    }

    /** A device of the given type bound to the user's child 小明. */
    static DevmapPart.Device device(SchoolServer server, long uid, String imei, int type) {
        // Each call makes a new child account and child record, so two devices seeded in one test
        // belong to two different children.
        DevmapPart devices = server.part(DevmapPart.class);
        DevmapPart.Child c = new DevmapPart.Child();
        c.uid_child = server.addUser(null, TestServer.md5("000000")).uid;
        c.owner = uid;
        c.real_name = "小明";
        devices.children.put(c.uid_child, c);
        DevmapPart.Device d = new DevmapPart.Device();
        d.imei = imei;
        d.type = type;
        d.main_user = uid;
        d.users.add(uid);
        // `child_uid` links the device to that child; the unbind test expects it to go back to 0.
        d.child_uid = c.uid_child;
        devices.devices.put(imei, d);
        return d;
    }

    /** The device list, its first row opened, then the row's settings button. */
    DeviceSetActivity hubFromTheList(DeviceListActivity list) {
        RecyclerView rows = list.findViewById(R.id.device_recyclerview);
        TestServer.await(() -> rows.getAdapter().getItemCount() > 0);   // the list is parsed off the main thread
        // The row must be measured and laid out before `findViewHolderForAdapterPosition` can
        // return it, and the 2000 px height gives the rows room.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_main_layout).performClick();
        // Layout is redone after the first click, so the holder looked up next reflects whatever
        // that click changed in the row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_set).performClick();
        // `open` asserts `DeviceSetActivity`, so this helper only suits types that reach that hub.
        return open(shadowOf(list).getNextStartedActivity(), DeviceSetActivity.class);
    }

    @Test
    public void watchHubRowsOpenTheirScreensThenUnbindAndDelete() throws Exception {
        DevmapPart.Device d = device("868888030000058", 3);
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        DeviceSetActivity hub = hubFromTheList(list);
        // Each pair is a view id name on the hub and the screen class its click must start; ids
        // are resolved by name at run time with `getIdentifier`.
        String[][] rows = {
                {"set_phone", "garneRio.plugin_device.device.tel.watch_g.TelSetGActivity"},
                {"set_fence", "garneRio.plugin_device.device.fence.FenceActivity"},
                {"set_time", "garneRio.plugin_device.device.silence.SilenceActivity"},
                {"set_clock", "garneRio.plugin_device.device.clock.ClockActivity"},
                {"set_alarm", "garneRio.plugin_device.device.alarm.AlarmActivity"},
                {"set_buddy", "garneRio.plugin_device.device.buddy.BuddyActivity"},
        };
        for (String[] row : rows) {
            hub.findViewById(hub.getResources().getIdentifier(row[0], "id", hub.getPackageName())).performClick();
            Intent started = shadowOf(hub).getNextStartedActivity();
            // The id name is the assertion message, so a failure says which row started the wrong
            // screen.
            assertEquals(row[0], row[1], started.getComponent().getClassName());
        }
        hub.findViewById(R.id.set_release_bound).performClick();
        confirm();
        TestServer.settle(server);
        // Unbinding clears the device's child link to 0 but keeps the device.
        assertEquals(0, d.child_uid);
        hub.findViewById(R.id.set_delete_device).performClick();
        confirm();
        TestServer.settle(server);
        // Deleting then removes the record from the devices map, which is keyed by IMEI.
        assertFalse(devices.devices.containsKey(d.imei));
        // the open device list reloads (its broadcast) and is empty now
        TestServer.await(() -> ((RecyclerView) list.findViewById(R.id.device_recyclerview)).getAdapter().getItemCount() == 0);
        // With no rows left, the list shows its empty-state text.
        assertTrue(Screens.texts(list).contains("您还没有绑定设备"));
    }

    @Test
    public void cardFamilyNumbersAreSaved() throws Exception {
        // Type 1 reaches the card phone book from the same `set_phone` row that opens
        // `TelSetGActivity` for a type 3 watch.
        DevmapPart.Device d = device("868888010000063", 1);
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        DeviceSetActivity hub = hubFromTheList(list);
        hub.findViewById(R.id.set_phone).performClick();
        garneRio.plugin_device.device.tel.card.TelActivity book = open(shadowOf(hub).getNextStartedActivity(), garneRio.plugin_device.device.tel.card.TelActivity.class);
        book.findViewById(R.id.phone_set_family_button).performClick();
        // The family screen is started for result, so its intent is taken from
        // `getNextStartedActivityForResult`.
        garneRio.plugin_device.device.tel.card.FamilyTelActivity family =
                open(shadowOf(book).getNextStartedActivityForResult().intent, garneRio.plugin_device.device.tel.card.FamilyTelActivity.class);
        ((EditText) family.findViewById(R.id.family_tel_edit1)).setText("13900000011");
        ((EditText) family.findViewById(R.id.family_tel_edit2)).setText("13900000012");
        family.onClickRight();
        TestServer.settle(server);
        List<JSONObject> saved = d.lists.get("mt_family");
        // Two filled boxes give two `mt_family` entries. The first holds the first box's number
        // with `sort` 1, so slots are numbered from 1.
        assertEquals(2, saved.size());
        assertEquals("13900000011", saved.get(0).getString("tel"));
        assertEquals(1, saved.get(0).getInt("sort"));
    }

    @Test
    public void nWatchScheduleIsAddedFromItsHub() throws Exception {
        // Type 2 gets the `SetActivity_w_n` hub, which `hubFromTheList` would reject, so the list
        // steps are repeated here.
        DevmapPart.Device d = device("868888020000071", 2);
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        RecyclerView rows = list.findViewById(R.id.device_recyclerview);
        TestServer.await(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_main_layout).performClick();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_set).performClick();
        // an N watch gets its own hub
        garneRio.plugin_device.device.watch_n.SetActivity_w_n hub =
                open(shadowOf(list).getNextStartedActivity(), garneRio.plugin_device.device.watch_n.SetActivity_w_n.class);
        hub.findViewById(R.id.set_remind).performClick();
        garneRio.plugin_device.device.watch_n.ScheduleActivity schedules =
                open(shadowOf(hub).getNextStartedActivity(), garneRio.plugin_device.device.watch_n.ScheduleActivity.class);
        schedules.findViewById(R.id.nodata_add).performClick();
        // The editor is started for result, and its intent is kept so the result can be handed
        // back later.
        Intent toEdit = shadowOf(schedules).getNextStartedActivityForResult().intent;
        garneRio.plugin_device.device.watch_n.ScheduleEditActivity edit = open(toEdit, garneRio.plugin_device.device.watch_n.ScheduleEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_content)).setText("上学带作业");
        edit.findViewById(R.id.edit_finish).performClick();
        TestServer.settle(server);
        assertEquals(1, d.lists.get("schedules").size());
        assertEquals("上学带作业", d.lists.get("schedules").get(0).getString("content"));
        // The schedule list gets the editor's result only when it is delivered by hand with
        // `receiveResult`, after the server already holds the entry.
        shadowOf(schedules).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        TestServer.settleLooper();
        android.widget.ListView shown = schedules.findViewById(R.id.schedule_list);
        // The list is measured and laid out before its texts are read, so the new row has a place
        // on screen.
        shown.measure(0, 0);
        shown.layout(0, 0, 1000, 2000);
        assertTrue(Screens.texts(schedules).toString(), Screens.texts(schedules).toString().contains("上学带作业"));
    }

    @Test
    public void nWatchNoDisturbTimesAreSentWithPlainDigits() throws Exception {
        DevmapPart.Device d = device("868888020000072", 2);
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        RecyclerView rows = list.findViewById(R.id.device_recyclerview);
        TestServer.await(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_main_layout).performClick();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_set).performClick();
        garneRio.plugin_device.device.watch_n.SetActivity_w_n hub =
                open(shadowOf(list).getNextStartedActivity(), garneRio.plugin_device.device.watch_n.SetActivity_w_n.class);
        hub.findViewById(R.id.set_time).performClick();
        garneRio.plugin_device.device.watch_n.NoDisturbActivity noDisturb =
                open(shadowOf(hub).getNextStartedActivity(), garneRio.plugin_device.device.watch_n.NoDisturbActivity.class);
        // The default locale is changed only around the save call and restored in `finally`, so a
        // failing call cannot leave ar-EG set for later tests.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));   // a language written with Arabic-Indic digits
        try {
            noDisturb.onClickRight();
        } finally {
            java.util.Locale.setDefault(before);
        }
        TestServer.settle(server);
        JSONObject saved = d.lists.get("nodisturb").get(0);
        for (String key : new String[] {"amBegin", "amEnd", "pmBegin", "pmEnd"}) {
            // Without `UNICODE_CHARACTER_CLASS`, `\d` in Java regexes matches only 0 to 9. Each of
            // the four times must therefore be two ASCII digit pairs followed by ":00".
            assertTrue(saved.toString(), saved.getString(key).matches("\\d\\d:\\d\\d:00"));
        }
    }

    @Test
    public void cWatchRingModeIsSetAndShownOnItsHub() throws Exception {
        // A type 8 watch goes through the common hub, so `hubFromTheList` applies.
        DevmapPart.Device d = device("868888080000089", 8);
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        DeviceSetActivity hub = hubFromTheList(list);
        hub.findViewById(R.id.set_model).performClick();
        Intent toModel = shadowOf(hub).getNextStartedActivityForResult().intent;
        garneRio.plugin_device.device.watch_c.ModelActivity model = open(toModel, garneRio.plugin_device.device.watch_c.ModelActivity.class);
        ((android.widget.CheckBox) model.findViewById(R.id.check_bell)).setChecked(true);
        ((android.widget.CheckBox) model.findViewById(R.id.check_vibra)).setChecked(false);
        // Bell on and vibration off must be stored as `model_pattern` 1 on the device.
        model.onClickRight();
        TestServer.settle(server);
        assertEquals(1, d.model_pattern);
        // The hub's row text is checked only after the mode screen's result has been handed back
        // to the request that opened it.
        shadowOf(hub).receiveResult(toModel, Activity.RESULT_OK, shadowOf(model).getResultIntent());
        TextView shown = hub.findViewById(R.id.set_model).findViewById(R.id.set_item_extend_text);
        assertEquals("响铃", shown.getText().toString());
    }

    /** The buddy list, as the settings hub's buddy row opens it. */
    private garneRio.plugin_device.device.buddy.BuddyActivity buddyList() throws Exception {
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        DeviceSetActivity hub = hubFromTheList(list);
        hub.findViewById(R.id.set_buddy).performClick();
        return open(shadowOf(hub).getNextStartedActivity(), garneRio.plugin_device.device.buddy.BuddyActivity.class);
    }

    @Test
    public void shakenBuddyGetsARemark() throws Exception {
        DevmapPart.Device d = device("868888030000094", 3);
        DevmapPart.Device other = device("868888030000095", 3);
        other.tel = "13900000095";
        // `shake` is called after `other.tel` is set, and the buddy list is opened only
        // afterwards.
        devices.shake(d.imei, other.imei);
        garneRio.plugin_device.device.buddy.BuddyActivity buddies = buddyList();
        RecyclerView rows = buddies.findViewById(R.id.buddy_recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // One shake between the two devices gives exactly one buddy row.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layout).performClick();
        Intent toDetail = shadowOf(buddies).getNextStartedActivityForResult().intent;
        garneRio.plugin_device.device.buddy.BuddyDetailActivity detail = open(toDetail, garneRio.plugin_device.device.buddy.BuddyDetailActivity.class);
        ((EditText) detail.findViewById(R.id.buddy_remark)).setText("同桌");
        detail.onClickRight();
        TestServer.settle(server);
        // The remark is stored as `relation` on the first `friends` entry of `d`, the device whose
        // list was opened.
        assertEquals("同桌", d.lists.get("friends").get(0).getString("relation"));
    }

    @Test
    public void buddyDeletedFurtherDownLeavesTheListWhereItWas() throws Exception {
        DevmapPart.Device d = device("868888030000140", 3);
        // Ten partners with IMEIs ending 150 to 159 and numbers 13900000150 to 13900000159 are
        // shaken with `d` in that order.
        for (int i = 0; i < 10; i++) {
            DevmapPart.Device other = device("86888803000015" + i, 3);
            other.tel = "1390000015" + i;
            devices.shake(d.imei, other.imei);
        }
        garneRio.plugin_device.device.buddy.BuddyActivity buddies = buddyList();
        RecyclerView rows = buddies.findViewById(R.id.buddy_recyclerview);
        ((android.support.v7.widget.LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        layOut(rows);
        // A long press on the row asks to delete it, and `confirm` answers the dialog.
        rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.main_layout).performLongClick();
        confirm();
        TestServer.settle(server);
        // The test expects row 5 to be the friend with number 13900000155, shown as 139-0000-0155.
        // After the delete, 0156 must be visible and 0155 gone.
        assertRowGoneAndNextShown(rows, buddies, "139-0000-0155", "139-0000-0156");
    }

    @Test
    public void silencePeriodDeletedFurtherDownLeavesTheListWhereItWas() throws Exception {
        DevmapPart.Device d = device("868888030000160", 3);
        List<JSONObject> periods = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten periods with ids 161 to 170, where period `i` runs from (10 + `i`) * 100 to that
            // plus 30. For example, `i` = 5 gives 1500 to 1530, which the screen shows as
            // 15:00-15:30.
            periods.add(new JSONObject().put("id", 161 + i).put("imei", d.imei).put("day", "12345")
                    .put("time_begin", (10 + i) * 100).put("time_end", (10 + i) * 100 + 30).put("limiter", 1));
        }
        // The periods are put straight into the device's `mt_silence` list, so the screen loads
        // them as existing data.
        d.lists.put("mt_silence", periods);
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        DeviceSetActivity hub = hubFromTheList(list);
        hub.findViewById(R.id.set_time).performClick();
        garneRio.plugin_device.device.silence.SilenceActivity silence =
                open(shadowOf(hub).getNextStartedActivity(), garneRio.plugin_device.device.silence.SilenceActivity.class);
        RecyclerView rows = silence.findViewById(R.id.time_recyclerview);
        ((android.support.v7.widget.LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        layOut(rows);
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent toEdit = shadowOf(silence).getNextStartedActivityForResult().intent;
        garneRio.plugin_device.device.silence.SilenceEditActivity edit =
                open(toEdit, garneRio.plugin_device.device.silence.SilenceEditActivity.class);
        // Here the delete is done from the editor opened on row 5, rather than by a long press as
        // for buddies.
        edit.findViewById(R.id.edit_delete).performClick();
        TestServer.settle(server);
        // The list learns of the delete only through the result handed back here, before the
        // scroll position is checked.
        shadowOf(silence).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        TestServer.settleLooper();
        assertRowGoneAndNextShown(rows, silence, "15:00-15:30", "16:00-16:30");
    }

    @Test
    public void cWatchFamilyNumberIsSavedWithItsRelation() throws Exception {
        DevmapPart.Device d = device("868888080000111", 8);
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        DeviceSetActivity hub = hubFromTheList(list);
        hub.findViewById(R.id.set_phone).performClick();
        // A type 8 watch's `set_phone` row opens `TelSetCActivity`, a different phone book from
        // the card and type 3 ones.
        garneRio.plugin_device.device.watch_c.TelSetCActivity book =
                open(shadowOf(hub).getNextStartedActivity(), garneRio.plugin_device.device.watch_c.TelSetCActivity.class);
        ((EditText) book.findViewById(R.id.family_tel_edit1)).setText("13900000121");
        book.findViewById(R.id.family_tel_identity_1).performClick();
        Intent toLabel = shadowOf(book).getNextStartedActivityForResult().intent;
        garneRio.plugin_device.device.id.SelectIdentityActivity label = open(toLabel, garneRio.plugin_device.device.id.SelectIdentityActivity.class);
        ((EditText) label.findViewById(R.id.identity_edit)).setText("外婆");
        label.onClickRight();
        // The label screen's result is passed back before the book saves, so the relation is in
        // place when `onClickRight` runs.
        shadowOf(book).receiveResult(toLabel, Activity.RESULT_OK, shadowOf(label).getResultIntent());
        book.onClickRight();
        TestServer.settle(server);
        JSONObject saved = d.lists.get("mt_family").get(0);
        assertEquals("13900000121", saved.getString("tel"));
        // The chosen relation is stored under `remark` on the first `mt_family` entry.
        assertEquals("外婆", saved.getString("remark"));
    }

    @Test
    public void nWatchJoinsAScannedWifi() throws Exception {
        DevmapPart.Device d = device("868888020000131", 2);
        DeviceListActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.device.DeviceListActivity"), DeviceListActivity.class);
        RecyclerView rows = list.findViewById(R.id.device_recyclerview);
        TestServer.await(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_main_layout).performClick();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_set).performClick();
        garneRio.plugin_device.device.watch_n.SetActivity_w_n hub =
                open(shadowOf(list).getNextStartedActivity(), garneRio.plugin_device.device.watch_n.SetActivity_w_n.class);
        hub.findViewById(R.id.set_wifi).performClick();
        garneRio.plugin_device.device.watch_n.WifiActivity wifi =
                open(shadowOf(hub).getNextStartedActivity(), garneRio.plugin_device.device.watch_n.WifiActivity.class);
        // The scan goes through the server. The await then needs the adapter to exist and to hold
        // exactly two networks.
        wifi.findViewById(R.id.scan_wifi).performClick();
        TestServer.settle(server);
        android.widget.ListView found = wifi.findViewById(R.id.wifi_list);
        TestServer.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        found.getAdapter().getView(0, null, found).performClick();      // the row picks that network
        ((EditText) wifi.findViewById(R.id.edit_wifi_pwd)).setText("12345678");
        wifi.findViewById(R.id.edit_finish).performClick();
        TestServer.settle(server);
        // The stored SSID comes from the picked row, and the stored password from the typed text.
        assertEquals("EduYun-Home", d.wifi_ssid);
        assertEquals("12345678", d.wifi_pwd);
    }
}
