/*
 * Drives the device plugin's screens under Robolectric against an in-process SchoolServer, seeding
 * its DevmapPart maps of devices and children and checking them afterwards. setUp starts the
 * server, signs a user in and builds a bare host activity for the QR handler to launch from.
 * tearDown stops the server, so every test begins with empty maps. Tests chain screens with next:
 * it takes the intent the previous screen started, checks its target class, builds that activity
 * and lets the server settle before the caller reads views or server state.
 */
package garneRio.plugin_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.util.QrcodeHandleUitls;
import garneRio.plugin_device.child.ChildrenActivity;
import garneRio.plugin_device.device.DeviceListActivity;
import garneRio.plugin_device.device.bind.DeviceInfoActivity;
import garneRio.plugin_device.device.bind.DeviceTelActivity;
import schoolserver.DevmapPart;
import schoolserver.SchoolServer;

/** Devices: binding a scanned watch to a child, then the device list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Serves as the scanned QR text and as the key into devices.devices, so the screen text and
     * the server record can be matched against the same value.
     */
    static final String WATCH = "868888030000017";  // a G watch (product line 86888803)
    /**
     * Reassigned in setUp before every test, so no device or child entry carries over from one
     * test to the next.
     */
    SchoolServer server;
    DevmapPart devices;
    Activity home;
    long uid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        devices = server.part(DevmapPart.class);
        // The signed-in parent's uid; child() and the locked-device test use it as owner or
        // main_user so the server treats those records as this user's.
        uid = TestServer.login(server, "13800000001", "abc12345");
        // A plain Activity with no layout, used only as the context whose started intents next()
        // reads after the QR handler runs.
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user's child as the children screen's "add" makes it (7/38). */
    long child(String name) throws Exception {
        // The child goes straight into the server's children map instead of through the UI, so the
        // children screen has a row to list.
        DevmapPart.Child c = new DevmapPart.Child();
        // Each child gets its own user account, and the uid from addUser becomes the key in
        // devices.children.
        c.uid_child = server.addUser(null, TestServer.md5("000000")).uid;
        c.owner = uid;
        c.real_name = name;
        devices.children.put(c.uid_child, c);
        return c.uid_child;
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // started screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        // Checks that the previous screen opened the expected class before anything is built from
        // the intent.
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The started intent is passed on so the new activity sees the extras the previous screen
        // put in it.
        T a = Robolectric.buildActivity(type, i).setup().get();
        // Lets requests the new screen made during setup reach the server and their replies come
        // back before the caller asserts.
        TestServer.settle(server);
        return a;
    }

    @Test
    public void scannedWatchIsBoundToAChildAndListed() throws Exception {
        // Created before the scan so the children screen later has a row to pick.
        long child = child("小明");
        // the scanner hands its text to the host's QR handler with the device task (4)
        new QrcodeHandleUitls().handleDecode(WATCH, 4, home);
        // The handler asks the server about the device first, so it must settle before the next
        // screen can be started.
        TestServer.settle(server);
        DeviceInfoActivity info = next(home, DeviceInfoActivity.class);
        // The info screen must show the scanned number after the product-number label.
        assertTrue(Screens.texts(info).contains("产品编号：" + WATCH));
        info.findViewById(R.id.next_button).performClick();
        DeviceTelActivity tel = next(info, DeviceTelActivity.class);
        ((EditText) tel.findViewById(R.id.tel_edit)).setText("13900000002");
        tel.findViewById(R.id.tel_next_button).performClick();
        ChildrenActivity children = next(tel, ChildrenActivity.class);
        ListView list = children.findViewById(R.id.love_list);
        TestServer.await(() -> list.getAdapter().getCount() > 1);   // the child row besides the footer
        // Position 0 is the child row; the footer comes after it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Finishing on the children screen sends the binding, which is why the server is settled
        // before the toast and the map are checked.
        children.findViewById(R.id.finish).performClick();
        TestServer.settle(server);
        assertEquals("添加设备成功", ShadowToast.getTextOfLatestToast());
        // The server record must now link the watch to the chosen child and to the number typed
        // earlier.
        assertEquals(child, devices.devices.get(WATCH).child_uid);
        assertEquals("13900000002", devices.devices.get(WATCH).tel);

        // After a successful binding, the children screen opens the device list.
        DeviceListActivity list2 = next(children, DeviceListActivity.class);
        RecyclerView rows = list2.findViewById(R.id.device_recyclerview);
        // Exactly one row is expected: the watch just bound.
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(Screens.texts(list2).contains("小明"));
        assertTrue(Screens.texts(list2).contains("ID:" + WATCH));
    }

    @Test
    public void aWatchBoundByAnotherFamilyIsRefusedAtTheScan() throws Exception {
        // The watch is already on the server with main user and only user 99, a uid other than the
        // signed-in one.
        DevmapPart.Device d = new DevmapPart.Device();
        d.imei = WATCH;
        d.type = 3;
        d.main_user = 99;
        d.users.add(99L);
        devices.devices.put(WATCH, d);
        new QrcodeHandleUitls().handleDecode(WATCH, 4, home);
        TestServer.settle(server);
        // The refusal comes as a toast right after the scan, and no screen opens.
        assertEquals("该设备已被绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void lockedDeviceShowsItsReason() throws Exception {
        long child = child("小红");
        // This device belongs to the signed-in user and is linked to the child, with a status and
        // a lock reason set, so the list shows it as this user's.
        DevmapPart.Device d = new DevmapPart.Device();
        d.imei = WATCH;
        d.type = 3;
        d.main_user = uid;
        d.users.add(d.main_user);
        d.child_uid = child;
        d.status = 4;
        d.lock_reason = "欠费停机";
        devices.devices.put(WATCH, d);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        TestServer.settle(server);
        RecyclerView rows = list.findViewById(R.id.device_recyclerview);
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.device_main_layout).performClick();
        // The holder is looked up again after the click instead of reused, so the map button comes
        // from whatever holder is bound at that point.
        row = rows.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.device_map).performClick();
        // Tapping the map on this device opens a dialog expected to contain the lock reason text.
        assertTrue(Screens.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()).contains("欠费停机"));
    }
}
