/*
 * Sets up a family group at the test server, with the user as owner and one other member. It then
 * follows the owner from home through contacts to the family's chat and on to its settings screen.
 * The do-not-disturb switch and the removal of a member are each checked in the server's member
 * records for that family.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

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
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.CircleMembersActivity;
import garneRio.plugin_chat.ui.SettingOfHostActivity;
import garneRio.plugin_contact.ui.ClassMemberActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.ContactsFamilyActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Family settings, from home through the family's chat: the owner turns on do-not-disturb and removes a member. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {
    private SchoolServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeAll();
        s.stop();
    }

    @Test
    public void ownerMutesAndRemovesAMember() throws Exception {
        SchoolServer.User grandma = TestServer.account(s, "13800000092", ChatTestSupport.PASSWORD);
        grandma.profile.put("nick_name", "奶奶");
        SchoolServer.User a = TestServer.account(s, "13800000091", ChatTestSupport.PASSWORD);
        ClassesPart classes = s.part(ClassesPart.class);
        ClassesPart.Room family = classes.addClass(a.uid, "我的家", 0);
        // The kind and the second member are set before sign-in, so the app sees them at its first
        // load.
        family.kind = 3;
        classes.join(family, grandma.uid, 4, "");
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000091", "爸爸");
        // Waits until the app's cache holds the family and its member list includes grandma, since
        // the screens below are built from them.
        TestServer.await(() -> DBCacheImpl.getCircleUserData(family.id) != null
                && DBCacheImpl.getGroupMembers(family.id).stream().anyMatch(m -> m.uid == grandma.uid));

        // home -> 家校沟通 -> 家庭 -> the family -> 家人会话 -> the chat's settings
        ContactsActivity hub = ChatTestSupport.hub(s, home);
        Ui.click(hub, "家庭");
        ContactsFamilyActivity families = ChatTestSupport.next(s, hub, ContactsFamilyActivity.class);
        ChatTestSupport.layout(families);
        // The family is listed with its member count, which is 2: the owner and grandma.
        Ui.click(families, "我的家(2)");
        ClassMemberActivity familyPage = ChatTestSupport.next(s, families, ClassMemberActivity.class);
        ChatTestSupport.tapTitleRight(familyPage);
        Ui.click(ChatTestSupport.latestPopup().getContentView(), "家人会话");
        ChatActivity chat = ChatTestSupport.next(s, familyPage, ChatActivity.class);
        chat.findViewById(R.id.setting).performClick();
        SettingOfHostActivity settings = ChatTestSupport.next(s, chat, SettingOfHostActivity.class);

        settings.findViewById(R.id.message_avoid).performClick();
        TestServer.settle(s);
        // After one click, the owner's member record must have mode type 1.
        assertEquals(1, family.members.get(a.uid).modeType);

        settings.findViewById(R.id.family_members_layout).performClick();
        CircleMembersActivity members = ChatTestSupport.next(s, settings, CircleMembersActivity.class);
        ListView list = members.findViewById(R.id.family_members_listview);
        View grandmaRow = null;
        // Each row is built fresh by the adapter, and the row showing 奶奶 is kept (the last such
        // row if several match).
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (ChatTestSupport.find(row, "奶奶") != null) {
                grandmaRow = row;
            }
        }
        assertTrue(grandmaRow != null);
        // A long click opens a dialog menu, and 踢出圈子 then opens a confirmation that names grandma.
        grandmaRow.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ChatTestSupport.find(menu.getWindow().getDecorView(), "踢出圈子").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm).toString(), Screens.texts(confirm).contains("确定将奶奶 踢出圈子吗？"));
        ChatTestSupport.find(confirm.getWindow().getDecorView(), "确定").performClick();
        TestServer.settle(s);
        // Grandma's member record stays at the server and must be flagged removed.
        assertTrue(family.members.get(grandma.uid).removed);
    }
}
