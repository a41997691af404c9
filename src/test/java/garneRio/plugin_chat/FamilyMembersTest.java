package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_chat.ui.CircleMembersActivity;
import garneRio.plugin_chat.ui.SettingOfHostActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Family settings: the owner turns on do-not-disturb and removes a member from the family. */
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
        family.kind = 3;
        classes.join(family, grandma.uid, 4, "");
        ChatTestSupport.home(s, "13800000091", "爸爸");
        TestServer.await(() -> DBCacheImpl.getCircleUserData(family.id) != null
                && DBCacheImpl.getGroupMembers(family.id).stream().anyMatch(m -> m.uid == grandma.uid));

        // the owner's family settings, as the family chat opens them
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
        data.classID = family.id;
        data.className = family.name;
        data.identityType = 0;
        SettingOfHostActivity.go(from, from, data);
        SettingOfHostActivity settings = ChatTestSupport.next(s, from, SettingOfHostActivity.class);

        settings.findViewById(R.id.message_avoid).performClick();
        TestServer.settle(s);
        assertEquals(1, family.members.get(a.uid).modeType);

        settings.findViewById(R.id.family_members_layout).performClick();
        CircleMembersActivity members = ChatTestSupport.next(s, settings, CircleMembersActivity.class);
        ListView list = members.findViewById(R.id.family_members_listview);
        View grandmaRow = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (ChatTestSupport.find(row, "奶奶") != null) {
                grandmaRow = row;
            }
        }
        assertTrue(grandmaRow != null);
        grandmaRow.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ChatTestSupport.find(menu.getWindow().getDecorView(), "踢出圈子").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm).toString(), Screens.texts(confirm).contains("确定将奶奶 踢出圈子吗？"));
        ChatTestSupport.find(confirm.getWindow().getDecorView(), "确定").performClick();
        TestServer.settle(s);
        assertTrue(family.members.get(grandma.uid).removed);
    }
}
