package garneRio.plugin_contact;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ui.ClassSettingNoticeActivity;
import garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity;
import garneRio.plugin_contact.ui.ContactTeacherActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.ContactsClassActivity;
import garneRio.plugin_contact.ui.ContactsFriendActivity;
import garneRio.plugin_contact.ui.ContactsMoreActivity;
import garneRio.plugin_contact.ui.GroupCreateActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** The contacts hub lists the user's classes and friends from the cache the server fills; the add page finds and creates. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    SchoolServer s;

    @Before
    public void start() {
        s = TestServer.start();
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Texts of the rows a RecyclerView shows, after a layout pass. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts(list.getChildAt(i), out);
        return out;
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void hubListsTheClassesAndFriendsOfTheUser() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000041", "pass1234");
        owner.profile.put("nick_name", "王老师");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "二年级5班", 0);
        SchoolServer.User me = TestServer.account(s, "13800000042", "pass1234");
        classes(s).join(room, me.uid, 4, "");
        classes(s).befriend(me.uid, owner.uid);
        login(s, me.tel, "李老师");

        ContactsActivity hub = open(s, ContactsActivity.class, dl("garneRio.plugin_contact", ContactsActivity.class));
        hub.findViewById(R.id.item_select_class).performClick();
        ContactsClassActivity classList = next(s, hub, ContactsClassActivity.class);
        assertTrue(rows((RecyclerView) classList.findViewById(R.id.classRecyclerView)).toString(),
                rows((RecyclerView) classList.findViewById(R.id.classRecyclerView)).toString().contains("二年级5班"));

        hub.findViewById(R.id.item_select_friend).performClick();
        ContactsFriendActivity friends = next(s, hub, ContactsFriendActivity.class);
        RecyclerView friendList = (RecyclerView) friends.findViewById(R.id.memberRecyclerView);
        assertTrue(rows(friendList).toString(), rows(friendList).contains("王老师"));
    }

    @Test
    public void numberSearchOpensTheClassAndAGroupCanBeCreated() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000043", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "六年级1班", 0);
        SchoolServer.User me = login(s, "13800000044", "孙老师");

        ContactsMoreActivity more = open(s, ContactsMoreActivity.class, dl("garneRio.plugin_contact", ContactsMoreActivity.class));
        ((EditText) more.findViewById(R.id.contact_search_more)).setText(String.valueOf(room.id));
        more.findViewById(R.id.btn_search).performClick();
        TestServer.settle(s);
        ClassUserEnterSearchResultActivity found = next(s, more, ClassUserEnterSearchResultActivity.class);
        assertNotNull(found);

        more.findViewById(R.id.create_group_panel).performClick();
        GroupCreateActivity create = next(s, more, GroupCreateActivity.class);
        ((EditText) create.findViewById(R.id.group_create_name)).setText("篮球兴趣组");
        create.findViewById(R.id.group_create_comfirm).performClick();
        TestServer.settle(s);
        ClassesPart.Room group = null;
        for (ClassesPart.Room r : classes(s).rooms.values()) if (r.kind == 2) group = r;
        assertNotNull(group);
        assertEquals("篮球兴趣组", group.name);
        assertEquals(me.uid, group.creator);
        ClassSettingNoticeActivity card = next(s, create, ClassSettingNoticeActivity.class);
        assertTrue(((TextView) card.findViewById(garneRio.plugin_class.R.id.class_setting_notice_classname)).getText().toString().contains("篮球兴趣组"));
    }

    @Test
    public void parentsSeeTheirClassTeachers() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000045", "pass1234");
        owner.profile.put("nick_name", "吴老师");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "一年级2班", 0);
        SchoolServer.User me = TestServer.account(s, "13800000046", "pass1234");
        SchoolServer.User child = TestServer.account(s, "13800000047", "pass1234");
        classes(s).join(room, me.uid, 3, String.valueOf(child.uid));
        login(s, me.tel, "陈妈妈");
        ContactTeacherActivity teachers = open(s, ContactTeacherActivity.class,
                dl("garneRio.plugin_contact", ContactTeacherActivity.class).putExtra("class_id", room.id));
        List<String> shown = rows((RecyclerView) teachers.findViewById(R.id.memberRecyclerView));
        assertTrue(shown.toString(), shown.contains("吴老师"));
        assertTrue(!shown.contains("陈妈妈"));
    }

    @Test
    public void localSearchFindsAFriendAndAClass() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000048", "pass1234");
        owner.profile.put("nick_name", "郑老师");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "四年级6班", 0);
        SchoolServer.User me = TestServer.account(s, "13800000049", "pass1234");
        classes(s).join(room, me.uid, 4, "");
        classes(s).befriend(me.uid, owner.uid);
        login(s, me.tel, "冯老师");
        garneRio.plugin_contact.ui.SearchTotalActivity search = open(s, garneRio.plugin_contact.ui.SearchTotalActivity.class,
                dl("garneRio.plugin_contact", garneRio.plugin_contact.ui.SearchTotalActivity.class));
        ((EditText) search.findViewById(R.id.search_edittext)).setText("郑");
        TestServer.settle(s);
        View friends = search.findViewById(R.id.search_type_friend);
        assertEquals(View.VISIBLE, friends.getVisibility());
        List<String> shown = new ArrayList<>();
        texts(friends, shown);
        assertTrue(shown.toString(), shown.toString().contains("郑老师"));
        ((EditText) search.findViewById(R.id.search_edittext)).setText("6班");
        TestServer.settle(s);
        View classes = search.findViewById(R.id.search_type_class);
        assertEquals(View.VISIBLE, classes.getVisibility());
        List<String> classesShown = new ArrayList<>();
        texts(classes, classesShown);
        assertTrue(classesShown.toString(), classesShown.contains("四年级6班"));
    }
}
