/*
 * Drives the contacts screens the way a user does, starting from the home screen after signing in
 * and working by the words shown on screen. The server is seeded directly first: accounts,
 * friendships, rooms, memberships and a school. hub() reaches the contacts hub from the home tile.
 * layout() measures a list at phone size so its rows exist, and popup() returns the latest popup
 * window. The tests cover the friend list leading to a chat, the family, school and group lists,
 * group creation, contact search, and a family invitation accepted from the invitee's
 * notification. A fresh server is started for each test and stopped after it.
 */
package garneRio.plugin_contact;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.ContactsFriendActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** The contacts part's jobs, each from the home screen's 家校沟通 tile, by the words on the screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    SchoolServer s;

    @Before
    public void start() {
        s = TestServer.start();
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Home after signing in, then 家校沟通: the contacts hub. */
    ContactsActivity hub(SchoolServer.User me) {
        // Signs in through the real home screen with the given account's phone number.
        HomeFragmentActivity home = Ui.home(s, me.tel, "pass1234");
        // The tile can appear after the screen first shows, so the test polls for its text before
        // clicking.
        TestServer.await(() -> Ui.find(home.getWindow().getDecorView(), "家校沟通") != null);
        Ui.click(home, "家校沟通");
        return Ui.next(s, home, ContactsActivity.class);
    }

    /** Lays a list out so its rows exist, as on a phone's screen. */
    static void layout(View list) {
        // Fixed 720 width and at most 4000 height; without measure and layout a RecyclerView
        // creates no rows, and finding text in it fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
    }

    /**
     * The latest popup window the application has shown, such as the friend list's contact menu.
     */
    static PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void hubFriendChatAndTheFamilyGroupAndSchoolLists() throws Exception {
        SchoolServer.User friend = TestServer.account(s, "13800000052", "pass1234");
        friend.profile.put("nick_name", "周老师");
        SchoolServer.User me = login(s, "13800000051", "李老师");
        classes(s).befriend(me.uid, friend.uid);
        // The room of kind 3 is expected on the family list and the one of kind 2 on the groups
        // list; the signed-in user joins both.
        ClassesPart.Room home = classes(s).addClass(friend.uid, "周家", 0);
        home.kind = 3;
        classes(s).join(home, me.uid, 4, "");
        ClassesPart.Room group = classes(s).addClass(friend.uid, "周老师的群", 0);
        group.kind = 2;
        classes(s).join(group, me.uid, 4, "");
        classes(s).addSchool("育才小学", "人民路8号", me.uid);
        ContactsActivity hub = hub(me);

        Ui.click(hub, "好友");
        ContactsFriendActivity friends = Ui.next(s, hub, ContactsFriendActivity.class);
        RecyclerView list = friends.findViewById(R.id.memberRecyclerView);
        layout(list);
        View row = Ui.find(list, "周老师");
        assertNotNull(Screens.describe(friends), row);
        while (row.getParent() != list) row = (View) row.getParent();
        // The loop above climbs from the matching text to the list's direct child, so the checkbox
        // is taken from the right row.
        row.findViewById(R.id.contact_checkbox_layout).performClick();
        Ui.click(friends, "联系TA");
        // The contact button opens a popup, and its start-conversation entry starts the chat
        // activity.
        Ui.click(popup().getContentView(), "发起会话");
        Intent chat = shadowOf(friends).getNextStartedActivity();
        assertEquals("garneRio.plugin_chat.ui.ChatActivity", chat.getComponent().getClassName());

        Ui.click(hub, "家庭");
        garneRio.plugin_contact.ui.ContactsFamilyActivity family = Ui.next(s, hub, garneRio.plugin_contact.ui.ContactsFamilyActivity.class);
        layout(family.findViewById(R.id.familyRecyclerView));
        // The count of 2 covers the room's creator and the joined user.
        assertTrue(Screens.describe(family), Screens.texts(family).contains("周家(2)"));

        Ui.click(hub, "学校");
        garneRio.plugin_contact.ui.ContactsSchoolActivity schools = Ui.next(s, hub, garneRio.plugin_contact.ui.ContactsSchoolActivity.class);
        layout(schools.findViewById(R.id.schoolRecyclerView));
        assertTrue(Screens.describe(schools), Screens.texts(schools).toString().contains("育才小学"));

        // 群组: the add page's 创建群组, then back from the new group's card to the groups list
        ((View) ((com.support.layout.TitleBar) hub.getTitleBar()).getRightView().getParent()).performClick();
        // The click goes to the parent of the title bar's right view, which is what opens the add
        // page.
        garneRio.plugin_contact.ui.ContactsMoreActivity add = Ui.next(s, hub, garneRio.plugin_contact.ui.ContactsMoreActivity.class);
        Ui.click(add, "创建群组");
        garneRio.plugin_contact.ui.GroupCreateActivity create = Ui.next(s, add, garneRio.plugin_contact.ui.GroupCreateActivity.class);
        ((android.widget.EditText) create.findViewById(R.id.group_create_name)).setText("篮球兴趣组");
        Ui.click(create, "创建");
        // Creation is handled on the server before the new group's card opens.
        TestServer.settle(s);
        garneRio.plugin_class.ui.ClassSettingNoticeActivity card = Ui.next(s, create, garneRio.plugin_class.ui.ClassSettingNoticeActivity.class);
        assertTrue(Screens.describe(card), Screens.texts(card).toString().contains("李老师")); // the creator's real name
        // Going back from the new card lands on the groups list, which must show both the joined
        // group and the new one.
        card.onBackPressed();
        garneRio.plugin_contact.ui.ContactsGroupActivity groups = Ui.next(s, card, garneRio.plugin_contact.ui.ContactsGroupActivity.class);
        layout(groups.findViewById(R.id.classRecyclerView));
        assertTrue(Screens.describe(groups), Screens.texts(groups).toString().contains("周老师的群"));
        assertTrue(Screens.describe(groups), Screens.texts(groups).toString().contains("篮球兴趣组"));
    }

    @Test
    public void searchAContactByNameAndOpenIt() throws Exception {
        SchoolServer.User friend = TestServer.account(s, "13800000054", "pass1234");
        friend.profile.put("nick_name", "郑老师");
        SchoolServer.User me = login(s, "13800000053", "冯老师");
        classes(s).befriend(me.uid, friend.uid);
        ContactsActivity hub = hub(me);

        Ui.click(hub, "搜索");
        garneRio.plugin_contact.ui.SearchTotalActivity search = Ui.next(s, hub, garneRio.plugin_contact.ui.SearchTotalActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.search_edittext)).setText("郑");
        // Lets the search, which runs on a single typed character, return from the server before
        // its result is clicked.
        TestServer.settle(s);
        Ui.click(search, "郑老师");
        // Clicking the result opens that contact's personal page, which shows the same name.
        garneRio.EduYunClient.ui.user.HecenterActivity page = Ui.next(s, search, garneRio.EduYunClient.ui.user.HecenterActivity.class);
        assertTrue(Screens.describe(page), Screens.texts(page).contains("郑老师"));
    }

    /** The family list opened from the hub's 家庭 row. */
    garneRio.plugin_contact.ui.ContactsFamilyActivity familyList(SchoolServer.User who) {
        // Signs in as who each time, so it can be called for different accounts within one test.
        ContactsActivity hub = hub(who);
        Ui.click(hub, "家庭");
        garneRio.plugin_contact.ui.ContactsFamilyActivity family = Ui.next(s, hub, garneRio.plugin_contact.ui.ContactsFamilyActivity.class);
        layout(family.findViewById(R.id.familyRecyclerView));
        return family;
    }

    @Test
    public void inviteTheWifeSheAcceptsFromHerNotificationBothInTheFamily() throws Exception {
        SchoolServer.User wife = TestServer.account(s, "13800000056", "pass1234");
        wife.profile.put("real_name", "李妈妈");
        SchoolServer.User me = login(s, "13800000055", "李爸爸");
        ContactsActivity hub = hub(me);
        Ui.click(hub, "家庭");
        garneRio.plugin_contact.ui.ContactsFamilyActivity family = Ui.next(s, hub, garneRio.plugin_contact.ui.ContactsFamilyActivity.class);
        Ui.click(family, "邀请家人");
        garneRio.plugin_contact.ui.InviteActivity invite = Ui.next(s, family, garneRio.plugin_contact.ui.InviteActivity.class);
        garneRio.plugin_class.ClassInviteTest.firstEdit(invite.findViewById(R.id.invite_circle_target)).setText(wife.tel + " ");
        Ui.click(invite, "发送邀请");
        // Waits until the invitation sent by the button has been handled on the server.
        TestServer.settle(s);

        // the wife signs in; the verification notification's tap opens her verification list
        HomeFragmentActivity home = Ui.home(s, wife.tel, "pass1234");
        // Taps the invitee's notification whose text matches the invitation; it opens her
        // verification list.
        garneRio.plugin_class.ClassTestSupport.tapNotification(s, "邀请您加入李爸爸的家");
        garneRio.plugin_chat.ui.ValidateCoreActivity inbox = Ui.next(s, home, garneRio.plugin_chat.ui.ValidateCoreActivity.class);
        layout(inbox.findViewById(garneRio.plugin_chat.R.id.validate_core_recyclerView));
        assertTrue(Screens.describe(inbox), Screens.texts(inbox).contains("邀请你进入家庭:李爸爸的家"));
        Ui.click(inbox, "去加入");
        // After the join is handled, the row shows its agreed state.
        TestServer.settle(s);
        assertTrue(Screens.describe(inbox), Screens.texts(inbox).contains("已同意"));

        garneRio.plugin_contact.ui.ContactsFamilyActivity hers = familyList(wife);
        // Both accounts now see the same family, with 2 members.
        assertTrue(Screens.describe(hers), Screens.texts(hers).contains("李爸爸的家(2)"));
        garneRio.plugin_contact.ui.ContactsFamilyActivity mine = familyList(me);
        Ui.click(mine, "李爸爸的家(2)");
        garneRio.plugin_contact.ui.ClassMemberActivity members = Ui.next(s, mine, garneRio.plugin_contact.ui.ClassMemberActivity.class);
        // The member page opened from the family row carries the family's name as its title.
        assertTrue(Screens.describe(members), Screens.texts(members).contains("李爸爸的家")); // the page's title
    }
}
