/*
 * Drives the group-settings screen end to end against a local SchoolServer that each test starts
 * in setUp and stops in tearDown. The test builds the group straight on the server's ClassesPart,
 * with an owner and one joined member. It then signs in through the app and reaches the settings
 * by searching for the group and opening its chat. After each action it reads the server's
 * records, not the screen, to see the change: openSettings walks the path to the screen, and
 * confirm accepts the dialog that the action opens.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.support.db.dbdata.DBCacheImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.GroupSettingActivity;
import garneRio.plugin_chat.view.SwitchButton;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.SearchTotalActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/**
 * Group chat settings, reached from home (家校沟通 -> 搜索 -> the group -> its chat; the hub's 群组 row is
 * hidden): a member turns on do-not-disturb and quits; the owner dissolves the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
    /**
     * A fresh server for each test, used by the helpers and the test alike.
     */
    private SchoolServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() {
        // Runs before s.stop(), so the screens the test opened are closed while their server is
        // still up.
        ChatTestSupport.closeAll();
        s.stop();
    }

    /** home -> 家校沟通 -> 搜索 (key) -> the group named groupName -> its chat -> settings. */
    private GroupSettingActivity openSettings(Activity home, String key, String groupName) {
        ContactsActivity hub = ChatTestSupport.hub(s, home);
        Ui.click(hub, "搜索");
        SearchTotalActivity search = ChatTestSupport.next(s, hub, SearchTotalActivity.class);
        ((EditText) search.findViewById(garneRio.plugin_contact.R.id.search_edittext)).setText(key);
        // Lets the search for key finish before a row named groupName is clicked; the click needs
        // that row to be on screen.
        TestServer.settle(s);
        Ui.click(search, groupName);
        ChatActivity chat = ChatTestSupport.next(s, search, ChatActivity.class);
        // For a group chat this button leads to GroupSettingActivity, which is the type the next
        // line waits for.
        chat.findViewById(R.id.setting).performClick();
        return ChatTestSupport.next(s, chat, GroupSettingActivity.class);
    }

    private void confirm(String message) {
        // Takes the newest dialog and checks its message before pressing 确定; on failure, the
        // assertion text lists every text the dialog shows.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(d).toString(), Screens.texts(d).contains(message));
        ChatTestSupport.find(d.getWindow().getDecorView(), "确定").performClick();
        TestServer.settle(s);
    }

    @Test
    public void memberMutesAndQuitsOwnerDissolves() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000082", ChatTestSupport.PASSWORD);
        owner.profile.put("nick_name", "群主");
        SchoolServer.User a = TestServer.account(s, "13800000081", ChatTestSupport.PASSWORD);
        ClassesPart classes = s.part(ClassesPart.class);
        ClassesPart.Room group = classes.addClass(owner.uid, "家长交流群", 0);
        // The kind is set right after addClass, before the member joins or the app signs in and
        // loads the group.
        group.kind = 2;
        classes.join(group, a.uid, 4, "");
        garneRio.EduYunClient.ui.home.HomeFragmentActivity home = ChatTestSupport.home(s, "13800000081", "小军妈妈");

        // The settings are opened only once the app's cache holds the group's member data for
        // group.id.
        TestServer.await(() -> DBCacheImpl.getGroupUserData(group.id) != null);
        GroupSettingActivity settings = openSettings(home, "交流", "家长交流群");
        ((SwitchButton) settings.findViewById(R.id.setting_my_message_switch)).setChecked(true);
        TestServer.settle(s);
        // Turning the switch on changes the member's modeType on the server to 1.
        assertEquals(1, group.members.get(a.uid).modeType);

        settings.findViewById(R.id.setting_class_exit).performClick();
        confirm("确定退出该群组吗？");
        // Quitting leaves the member's entry in place and sets its removed flag, so get(a.uid)
        // still returns it.
        assertTrue(group.members.get(a.uid).removed);

        // the owner dissolves the group
        ChatTestSupport.signOut(s, home);
        // The owner signs in on the same app after the member signs out, and the test waits for
        // the group cache again.
        home = ChatTestSupport.home(s, "13800000082", "群主");
        TestServer.await(() -> DBCacheImpl.getGroupUserData(group.id) != null);
        GroupSettingActivity ownerSettings = openSettings(home, "交流", "家长交流群");
        // For the owner, the same setting_class_exit button reads 解散该群, and it dissolves the group
        // instead of quitting it.
        assertTrue(Screens.texts(ownerSettings).contains("解散该群"));
        ownerSettings.findViewById(R.id.setting_class_exit).performClick();
        confirm("确定解散该群组吗？");
        // Once the group is dissolved, the server no longer finds the room by its id.
        assertNull(classes.room(group.id));
    }
}
