/*
 * Walks class features the way a user would, reaching each screen by tapping its visible label
 * rather than opening activities directly. classList signs in and opens the class list from the me
 * tab. layout forces a list to lay out at a fixed size so its rows exist as child views before
 * their texts are read. titleRight taps the title bar's right action. The tests cover an owner
 * inviting a teacher who joins from the notification, joining a class that needs no check, and a
 * pupil reaching the contact-teacher screen.
 */
package garneRio.plugin_class;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.clickInDialog;
import static garneRio.plugin_class.ClassTestSupport.login;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_class.ui.ClassCreateSendNoticeActivity;
import garneRio.plugin_class.ui.ClassDetailActivity;
import garneRio.plugin_class.ui.ClassListActivity;
import garneRio.plugin_class.ui.ClassUserEnterIdentityActivity;
import garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** The class part's jobs, from the me tab's 兴趣班 (the class list), by the words on the screens. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {
    /**
     * Each test gets a fresh server from start; stop only stops it and does not close the screens.
     */
    SchoolServer s;

    @Before
    public void start() {
        s = TestServer.start();
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Home after signing in, then 我的 -> 兴趣班: the class list. */
    ClassListActivity classList(SchoolServer.User me) {
        // The fixed password means every account passed here must have been created with
        // "pass1234", as each account in these tests is.
        HomeFragmentActivity home = Ui.home(s, me.tel, "pass1234");
        Ui.find(home.getWindow().getDecorView(), "我的").performClick(); // the me tab (a radio button)
        // Settling after the tab switch lets the tab's content exist before its entry is searched
        // by label.
        TestServer.settle(s);
        Ui.click(home, "兴趣班");
        return Ui.next(s, home, ClassListActivity.class);
    }

    /** Lays a list out again, as the screen is drawn again (its rows follow its adapter's data). */
    static void layout(View list) {
        // forceLayout keeps the next layout pass from being skipped. Width is exactly 720 and
        // height at most 4000, so rows within that area become children that the text search can
        // reach.
        list.forceLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
    }

    /** Taps the icon at the right of the screen's title bar. */
    static void titleRight(com.support.layout.BasePluginTitleActivity a) {
        ((View) ((com.support.layout.TitleBar) a.getTitleBar()).getRightView().getParent()).performClick();
    }

    @Test
    public void theOwnerInvitesATeacherWhoJoinsWithoutASecondApproval() throws Exception {
        // The invitee's account exists on the server, but only the owner is signed in at first.
        SchoolServer.User teacher = TestServer.account(s, "13800000062", "pass1234");
        SchoolServer.User owner = login(s, "13800000061", "王老师");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "三年级2班", 0);
        ClassListActivity list = classList(owner);
        // The 我创建的 tab shows the classes the signed-in user created, where the new class is
        // listed.
        Ui.find(list.getWindow().getDecorView(), "我创建的").performClick();
        layout(list.findViewById(R.id.class_list_listview));
        Ui.click(list, "三年级2班");
        ClassDetailActivity detail = Ui.next(s, list, ClassDetailActivity.class);
        titleRight(detail);
        // The title action opens a dialog, and the invite entry is tapped inside it.
        clickInDialog(s, "添加/邀请成员");
        ClassCreateSendNoticeActivity invite = Ui.next(s, detail, ClassCreateSendNoticeActivity.class);
        ClassInviteTest.firstEdit(invite.findViewById(R.id.class_create_send_notice_target)).setText(teacher.tel + " ");
        Ui.click(invite, "发送邀请");
        TestServer.settle(s);

        // the teacher signs in; the invitation's notification opens his verification list
        HomeFragmentActivity home = Ui.home(s, teacher.tel, "pass1234");
        // The notification's text is built from the owner's name and the class name.
        ClassTestSupport.tapNotification(s, "王老师邀请您加入三年级2班");
        garneRio.plugin_chat.ui.ValidateCoreActivity inbox = Ui.next(s, home, garneRio.plugin_chat.ui.ValidateCoreActivity.class);
        layout(inbox.findViewById(garneRio.plugin_chat.R.id.validate_core_recyclerView));
        Ui.click(inbox, "去加入");
        TestServer.settle(s);
        ClassUserEnterSearchResultActivity card = Ui.next(s, inbox, ClassUserEnterSearchResultActivity.class);
        Ui.click(card, "确认加入");
        ClassUserEnterIdentityActivity identity = Ui.next(s, card, ClassUserEnterIdentityActivity.class);
        Ui.click(identity, "老师");
        TestServer.settle(s);
        assertNotNull(room.members.get(teacher.uid));
        // Membership alone does not pass: the server must also hold no apply whose messType is 2
        // after the teacher joined.
        assertTrue(classes(s).applies.values().stream().noneMatch(a -> a.messType == 2));
    }

    @Test
    public void aClassThatNeedsNoCheckShowsInTheListAtOnce() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000063", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "五年级1班", 0);
        // validateType is set after creation; 0 is the value this test treats as needing no check.
        room.validateType = 0;
        SchoolServer.User me = login(s, "13800000064", "赵老师");
        // The user already belongs to another class, so the list has a row to show before the
        // join.
        classes(s).join(classes(s).addClass(owner.uid, "四年级3班", 0), me.uid, 4, "");
        ClassListActivity list = classList(me);
        layout(list.findViewById(R.id.class_list_listview));
        assertTrue(Screens.describe(list), Screens.texts(list).contains("四年级3班"));
        titleRight(list);
        clickInDialog(s, "加入班级");
        garneRio.plugin_class.ui.ClassUserEnterSearchActivity search = Ui.next(s, list, garneRio.plugin_class.ui.ClassUserEnterSearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.class_search_target)).setText(String.valueOf(room.id));
        Ui.click(search, "查找班级");
        TestServer.settle(s);
        ClassUserEnterSearchResultActivity card = Ui.next(s, search, ClassUserEnterSearchResultActivity.class);
        Ui.click(card, "确认加入");
        ClassUserEnterIdentityActivity identity = Ui.next(s, card, ClassUserEnterIdentityActivity.class);
        Ui.click(identity, "老师");
        TestServer.settle(s);
        // confirmCommon taps confirm in the common dialog that follows the join.
        ClassTestSupport.confirmCommon(s);
        // back on the list: the class is there without a pull or reopening (his app heard of the class from its room)
        TestServer.await(() -> {
            layout(list.findViewById(R.id.class_list_listview));
            return Screens.texts(list).contains("五年级1班");
        });
    }

    @Test
    public void aPupilOpensContactTeacherAndSeesTheClassTeachers() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000065", "pass1234");
        owner.profile.put("nick_name", "吴老师");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "一年级2班", 0);
        SchoolServer.User pupil = login(s, "13800000066", "小明");
        classes(s).join(room, pupil.uid, 4, String.valueOf(pupil.uid)); // joined as 学生 (his own uid as the child)

        HomeFragmentActivity home = Ui.home(s, pupil.tel, "pass1234");
        // The 家校沟通 entry appears only after the home screen has loaded, so the test polls until it
        // can be found.
        TestServer.await(() -> Ui.find(home.getWindow().getDecorView(), "家校沟通") != null);
        Ui.click(home, "家校沟通");
        garneRio.plugin_contact.ui.ContactsActivity hub = Ui.next(s, home, garneRio.plugin_contact.ui.ContactsActivity.class);
        Ui.click(hub, "班级");
        garneRio.plugin_contact.ui.ContactsClassActivity classes = Ui.next(s, hub, garneRio.plugin_contact.ui.ContactsClassActivity.class);
        layout(classes.findViewById(garneRio.plugin_contact.R.id.classRecyclerView));
        Ui.click(classes, "一年级2班");
        garneRio.plugin_contact.ui.ClassMemberActivity members = Ui.next(s, classes, garneRio.plugin_contact.ui.ClassMemberActivity.class);
        assertTrue(Screens.describe(members), Screens.texts(members).contains("一年级2班"));
        titleRight(members);
        // This title action opens a popup window rather than a dialog, so the label is looked up
        // in the application's latest popup.
        Ui.click(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "联系老师");
        garneRio.plugin_contact.ui.ContactTeacherActivity teachers = Ui.next(s, members, garneRio.plugin_contact.ui.ContactTeacherActivity.class);
        layout(teachers.findViewById(garneRio.plugin_contact.R.id.memberRecyclerView));
        assertTrue(Screens.describe(teachers), Screens.texts(teachers).contains("吴老师"));
        // Only teachers are listed: the pupil, also a member of the class, must not appear.
        assertTrue(Screens.describe(teachers), !Screens.texts(teachers).contains("小明"));
    }
}
