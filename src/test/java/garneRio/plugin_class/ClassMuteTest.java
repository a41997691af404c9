/*
 * Each test creates its own owner and class on a fresh server, then reaches the mute screen the
 * way a user does: through the class settings screen, built from hand-filled intent data, and the
 * forbid entry. openMute is the shared path; its identity argument is the identityType the
 * settings screen receives. The owner test checks that the switch, room.gag on the server, and a
 * reopened screen agree after muting and unmuting. The member test checks that tapping the switch
 * changes nothing and shows a toast.
 */
package garneRio.plugin_class;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingIntentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.plugin.plugin_chat.ui.ChatForbidSettingActivity;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ui.ClassSettingActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Group mute: from the class settings the owner mutes and unmutes the class chat; a plain member may not. */
@RunWith(RobolectricTestRunner.class)
public class ClassMuteTest {
    /**
     * One server per test, created in start() and stopped in stop() after every opened screen is
     * closed.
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

    /**
     * Builds the settings intent with the room's id, the given identityType and groupType 1, opens
     * the settings screen and taps its forbid entry. next() then asserts that the screen started
     * is ChatForbidSettingActivity and opens it. Each call opens two more activities, which
     * closeAll() tears down at the end.
     */
    private ChatForbidSettingActivity openMute(ClassesPart.Room room, int identity) {
        ActivityClassSettingIntentData data = new ActivityClassSettingIntentData();
        data.classID = room.id;
        data.identityType = identity;
        data.groupType = 1;
        Intent intent = dl("garneRio.plugin_class", ClassSettingActivity.class).putExtra("IntentData", data);
        ClassSettingActivity settings = open(s, ClassSettingActivity.class, intent);
        settings.findViewById(R.id.setting_class_forbid).performClick();
        return next(s, settings, ChatForbidSettingActivity.class);
    }

    private Switch muteSwitch(ChatForbidSettingActivity a) {
        return (Switch) a.findViewById(R.id.class_setting_forbid_switch);
    }

    @Test
    public void ownerMutesAndUnmutes() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000031", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "三年级3班", 0);
        login(s, owner.tel, "李老师");

        ChatForbidSettingActivity mute = openMute(room, 0);
        // Checked before any click: the owner's screen has its switch row enabled and starts
        // unmuted for a new class.
        assertTrue(mute.findViewById(R.id.class_setting_forbid_switch_layout).isEnabled());
        assertFalse(muteSwitch(mute).isChecked());
        // performClick toggles the switch, which sends the request; without settle the room.gag
        // check could run before the server has handled it.
        muteSwitch(mute).performClick();
        TestServer.settle(s);
        assertTrue(room.gag);

        // opened again, the screen shows the muted state the server holds; switching off unmutes
        mute = openMute(room, 0);
        assertTrue(muteSwitch(mute).isChecked());
        muteSwitch(mute).performClick();
        TestServer.settle(s);
        assertFalse(room.gag);
        // After unmuting, the switch on the same screen must also end unchecked, not only the
        // server flag.
        assertFalse(muteSwitch(mute).isChecked());
    }

    @Test
    public void aPlainMemberCannotMute() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000032", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "三年级4班", 0);
        SchoolServer.User member = TestServer.account(s, "13800000033", "pass1234");
        // The member joins with role 4, and openMute is then given identityType 4 to match it.
        classes(s).join(room, member.uid, 4, "");
        login(s, member.tel, "周妈妈");

        ChatForbidSettingActivity mute = openMute(room, 4);
        // Only the switch row is disabled, so the switch itself can still be clicked. The asserts
        // below check that this click leaves room.gag unchanged, leaves the switch unchecked and
        // shows the toast.
        assertFalse(mute.findViewById(R.id.class_setting_forbid_switch_layout).isEnabled());
        muteSwitch(mute).performClick();
        TestServer.settle(s);
        assertFalse(room.gag);
        assertFalse(muteSwitch(mute).isChecked());
        assertEquals("只有管理员才能设置禁言", ShadowToast.getTextOfLatestToast());
    }
}
