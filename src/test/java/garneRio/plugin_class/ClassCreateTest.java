/*
 * Tests class creation through the plugin screens, on a fresh server per test. The first test goes
 * from the empty class list through the create form. It feeds the address back as a result from
 * the map picker, then checks the stored room, the card screen with its class id and QR code, and
 * the reloaded list. The second test sets the server's class limit to zero and checks that
 * creating is refused with a toast and nothing is stored.
 */
package garneRio.plugin_class;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ui.ClassCreateActivity;
import garneRio.plugin_class.ui.ClassListActivity;
import garneRio.plugin_class.ui.ClassSettingNoticeActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** A teacher creates a class from the class list; it is then in his list and its card shows the QR code. */
@RunWith(RobolectricTestRunner.class)
public class ClassCreateTest {
    /**
     * Assigned in start before each test and stopped in stop after it.
     */
    SchoolServer s;

    @Before
    public void start() {
        s = TestServer.start();
    }

    @After
    public void stop() {
        ClassTestSupport.closeAll();
        s.stop();
    }

    @Test
    public void createdClassIsListedAndItsCardShowsTheQrCode() throws Exception {
        SchoolServer.User teacher = login(s, "13800000001", "王老师");
        // The DLIntent names the plugin package, and setClassName then points its component at the
        // host package with the list activity's class name.
        ClassListActivity list = open(s, ClassListActivity.class,
                new DLIntent("garneRio.plugin_class", ClassListActivity.class).setClassName("garneRio.EduYunClient", ClassListActivity.class.getName()));
        // no class yet: the empty panel offers to create one
        ((RadioButton) list.findViewById(R.id.radio_create_by_me)).performClick();
        // The create_one button belongs to the empty panel shown while the teacher has no classes
        // of his own, so it is only reachable on a fresh server.
        list.findViewById(R.id.create_one).performClick();
        ClassCreateActivity create = next(s, list, ClassCreateActivity.class);
        ((EditText) create.findViewById(R.id.class_create_name)).setText("三年级2班");
        ((EditText) create.findViewById(R.id.class_create_state)).setText("欢迎家长加入");
        // the address comes back from the map picker
        create.findViewById(R.id.class_create_addr).performClick();
        // The address tap starts the picker for a result. The intent is only recorded, not run, so
        // receiveResult hands back an OK result with an "address" extra in place of the picker.
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals("garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity", picker.getComponent().getClassName());
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", "幸福路1号"));
        // Confirm sends the create request; settling lets the server add the room before it is
        // looked up.
        create.findViewById(R.id.class_create_comfirm).performClick();
        TestServer.settle(s);

        ClassesPart.Room room = null;
        // The room is found by name among all rooms, and stays null if creation failed.
        for (ClassesPart.Room r : classes(s).rooms.values()) if (r.name.equals("三年级2班")) room = r;
        assertNotNull(room);
        assertEquals("幸福路1号", room.addr);
        assertEquals(teacher.uid, room.creator);

        // After a successful create the app moves on to the class card, which must show the new
        // room's id.
        ClassSettingNoticeActivity card = next(s, create, ClassSettingNoticeActivity.class);
        assertTrue(((TextView) card.findViewById(R.id.class_setting_notice_id)).getText().toString().contains(String.valueOf(room.id)));
        assertTrue(card.findViewById(R.id.class_setting_notice_qrcode) instanceof ImageView);

        // Resuming the list makes it reload from the server, which is why it now has exactly one
        // row.
        ClassTestSupport.resume(s, list);
        ListView classList = (ListView) list.findViewById(R.id.class_list_listview);
        assertEquals(1, classList.getAdapter().getCount());
        assertTrue(ClassTestSupport.rowTexts(classList).toString(), ClassTestSupport.rowTexts(classList).contains("三年级2班"));
    }

    @Test
    public void tooManyClassesIsRefused() throws Exception {
        login(s, "13800000002", "李老师");
        // With a limit of zero, even a teacher's first class exceeds it.
        classes(s).maxClasses = 0;
        ClassCreateActivity create = open(s, ClassCreateActivity.class,
                new DLIntent("garneRio.plugin_class", ClassCreateActivity.class).setClassName("garneRio.EduYunClient", ClassCreateActivity.class.getName()));
        ((EditText) create.findViewById(R.id.class_create_name)).setText("一年级1班");
        create.findViewById(R.id.class_create_comfirm).performClick();
        TestServer.settle(s);
        assertEquals("班级数量超过限制", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refusal must also leave the server with no room at all.
        assertTrue(classes(s).rooms.isEmpty());
    }
}
