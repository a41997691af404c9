/*
 * Tests the meeting attendance screens reached through home module 3 and the hub's 会议考勤 entry. The
 * test server holds a school whose administrator is logged in and two named teachers. openEntry
 * builds each started activity with Robolectric from its intent, and the screen it returns depends
 * on the logged-in identity. Meetings are seeded straight into OfficePart, and the list is read
 * per tab through the pager's fragments. The add test goes from the form through the contacts
 * picker to the sign-in QR screen and back to the list.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.plugin.plugin_attendance.AttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.MeetingAttendanceListActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.MeettingAttendanceAddActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.MyAttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.SignInQuickMarkActivity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.setting.AccountSecurityActivity;
import garneRio.EduYunClient.util.SkipActivityUtil;
import garneRio.plugin_class.ClassTestSupport;
import schoolserver.ClassesPart;
import schoolserver.OfficePart;
import schoolserver.SchoolServer;

/** Meeting attendance (home module 3 校园考勤 -> 会议考勤): the list by state, adding a meeting, its sign-in QR code, my sign-ins. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAttendanceTest {
    private SchoolServer server;
    /**
     * uid is the logged-in administrator; wang and li are the teachers' uids, later compared with
     * a created meeting's members.
     */
    private long uid, wang, li;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // a school administrator (user_type 0) manages meetings; two teachers of the school attend
        SchoolServer.User admin = TestServer.account(server, "13800000421", "abc123");
        // The school is created with the admin's uid, and teachers are added to its teacher set
        // afterwards.
        ClassesPart.School school = server.part(ClassesPart.class).addSchool("实验小学", "幸福路1号", admin.uid);
        wang = teacher(school, "13800000423", "王老师");
        li = teacher(school, "13800000424", "李老师");
        // The admin logs in after the teachers are created, so each test opens the entry as the
        // admin unless it logs in again.
        uid = TestServer.login(server, "13800000421", "abc123");
        TestServer.settle(server);
    }

    /**
     * Creates an account and sets real_name in its profile, so the contacts picker shows it by
     * that name. Then adds its uid to the school's teachers.
     */
    private long teacher(ClassesPart.School school, String tel, String name) throws Exception {
        SchoolServer.User t = TestServer.account(server, tel, "abc123");
        t.profile.put("real_name", name);
        school.teachers.add(t.uid);
        return t.uid;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeds a meeting created by the logged-in user with a fixed address. Ids count up from 100 by
     * the meetings already held, so the first seeded is 100 and the second 101.
     */
    private OfficePart.Meeting meeting(String title, String start, String end, long... members) {
        OfficePart.Meeting m = new OfficePart.Meeting();
        m.id = 100 + server.part(OfficePart.class).meetings.size();
        m.creator = uid;
        m.title = title;
        m.address = "三楼会议室";
        m.start = start;
        m.end = end;
        for (long u : members) m.members.add(u);
        server.part(OfficePart.class).meetings.put(m.id, m);
        return m;
    }

    /** Home module 3 (校园考勤) -> the hub's meeting entry (会议考勤): 4/42 decides the screen. */
    private Activity openEntry() {
        // An AccountSecurityActivity is built to start module 3 from, using the user_type of the
        // stored identity.
        Activity home = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        SkipActivityUtil.startModule(home, BaseData.getInstance(home).getIdentity().user_type, 3);
        // Robolectric does not launch started activities by itself, so the hub is built from the
        // intent startModule fired.
        Activity hub = Robolectric.buildActivity(AttendanceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.settle(server);
        clickText(hub, "会议考勤");
        TestServer.settle(server);
        // The screen opened for 会议考勤 differs by identity, so its class is read from the intent's
        // component and loaded by name.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertNotNull(next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(c, next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class named in the intent that cannot be loaded fails the test as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Collects the non-empty text of every TextView under v, depth first and in child order.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Taps the view showing text (or the nearest clickable parent), as the user does. */
    static void clickText(Activity a, String text) {
        // When no view shows the text, find returns null and the next call throws, failing the
        // test.
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The climb stops at the first ancestor with a listener, such as a row layout around its
        // label, and clicks that one.
        v.performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; returns
     * null when there is none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static View page(MeetingAttendanceListActivity a, int position) {
        // The tag follows the android:switcher:<pager id>:<position> form that
        // FragmentPagerAdapter gives its pages. The fragment is absent until the pager has created
        // that page.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.meeting_pager + ":" + position);
        // A page not yet created, or one with no view, yields null, which the await conditions
        // check first.
        return f == null ? null : f.getView();
    }

    @Test
    public void listsMeetingsByState() {
        // This one started in 2020 and ends in 2099, so it is under way; the next ended in 2020.
        meeting("期中教学研讨", "2020-01-01 09:00", "2099-01-01 10:00", 200001);
        meeting("开学工作会", "2020-01-01 09:00", "2020-01-01 10:00", 200001);
        // The admin identity gets the list screen, hence the cast.
        MeetingAttendanceListActivity a = (MeetingAttendanceListActivity) openEntry();
        // Tab 0 shows both meetings.
        TestServer.await(() -> page(a, 0) != null && texts(page(a, 0)).contains("开学工作会"));
        assertTrue(texts(page(a, 0)).contains("期中教学研讨"));
        TabLayout tabs = a.findViewById(R.id.meeting_table);
        // Tab 3 holds only the ended meeting, shown as 已结束 0/1: no sign-ins out of its one member.
        tabs.getTabAt(3).select();
        TestServer.await(() -> page(a, 3) != null && texts(page(a, 3)).contains("开学工作会"));
        assertFalse(texts(page(a, 3)).contains("期中教学研讨"));
        assertTrue(texts(page(a, 3)).contains("已结束 0/1"));
        // Tab 2 holds the meeting under way and not the ended one.
        tabs.getTabAt(2).select();
        TestServer.await(() -> page(a, 2) != null && texts(page(a, 2)).contains("期中教学研讨"));
        assertFalse(texts(page(a, 2)).contains("开学工作会"));
    }

    /** Ticks the row of the named person in the school contacts. */
    private static void tick(Activity contacts, String name) {
        // Climbs from the name's TextView to the row that is a direct child of the RecyclerView,
        // then clicks that row's checkbox layout.
        View v = find(contacts.getWindow().getDecorView(), name);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        v.findViewById(R.id.contact_checkbox_layout).performClick();
    }

    @Test
    public void addsAMeetingWithItsAttendeesAndShowsItsSignInCode() {
        MeetingAttendanceListActivity a = (MeetingAttendanceListActivity) openEntry();
        // Clicking add_teacher_leave starts the add form, which is built from that intent.
        a.findViewById(R.id.add_teacher_leave).performClick();
        MeettingAttendanceAddActivity add = Robolectric.buildActivity(MeettingAttendanceAddActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.meeting_add_title)).setText("家长会筹备");
        ((EditText) add.findViewById(R.id.meeting_add_address)).setText("二楼会议室");
        ((TextView) add.findViewById(R.id.meeting_add_start)).setText("2099-03-01 15:00");
        ((TextView) add.findViewById(R.id.meeting_add_end)).setText("2099-03-01 14:00");
        // The end at 14:00 lies before the 15:00 start, so 下一步 must start nothing.
        clickText(add, "下一步");
        assertEquals(null, shadowOf(add).getNextStartedActivity());
        ((TextView) add.findViewById(R.id.meeting_add_end)).setText("2099-03-01 16:00");
        // With 16:00 after the start, the form moves on to the contacts picker.
        clickText(add, "下一步");

        // the school contacts in meeting mode: tick the attendees, confirm, the meeting is created
        SchoolContactsDetailActivity contacts = Robolectric.buildActivity(SchoolContactsDetailActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // The picker is read only after the looper settles, so its rows are in place.
        TestServer.settleLooper();
        assertTrue(Screens.describe(contacts), Screens.texts(contacts).contains("选择参会人员"));
        tick(contacts, "王老师");
        tick(contacts, "李老师");
        // 完成(2人) counts the two ticked rows. ClassTestSupport.confirmCommon then accepts the
        // confirmation with the server.
        clickText(contacts, "完成(2人)");
        ClassTestSupport.confirmCommon(server);
        // No meeting was seeded in this test, so the first value is the one just created.
        assertTrue(add.isFinishing());
        OfficePart.Meeting m = server.part(OfficePart.class).meetings.values().iterator().next();
        assertEquals("家长会筹备", m.title);
        assertEquals(uid, m.creator);
        // Members are compared as sets, so order does not matter and the creator is not among
        // them.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(wang, li)), new java.util.HashSet<>(m.members));

        // The QR screen is started by the contacts picker, not by the add form.
        SignInQuickMarkActivity qr = Robolectric.buildActivity(SignInQuickMarkActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        TestServer.await(() -> Screens.texts(qr).contains("家长会筹备"));
        // 0/2 means no sign-ins yet out of its two members.
        assertTrue(Screens.describe(qr), Screens.texts(qr).containsAll(java.util.Arrays.asList("二楼会议室", "已签到 0/2")));
        // A drawable on sign_qr shows the code image was set.
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.sign_qr)).getDrawable());

        // back on the list the new meeting waits for sign-in, and tapping it shows its code again
        MeetingAttendanceListActivity list = (MeetingAttendanceListActivity) openEntry();
        // Tab 1 lists the new meeting, whose start in 2099 is still ahead, as 待签到 0/2.
        TestServer.await(() -> page(list, 1) != null && texts(page(list, 1)).contains("待签到 0/2"));
        ((ViewGroup) page(list, 1).findViewById(R.id.meeting_recycler)).getChildAt(0).performClick();
        // Tapping the first row of the recycler starts SignInQuickMarkActivity again; only the
        // started intent's class is checked.
        assertEquals(SignInQuickMarkActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTeacherGoesStraightToTheirOwnSignIns() throws Exception {
        // This login comes after the admin's from setUp, and the assertions below expect openEntry
        // to follow this account's identity.
        long teacher = TestServer.login(server, "13800000422", "abc123");
        // The meeting has this account as its only member.
        meeting("期中教学研讨", "2020-01-01 09:00", "2099-01-01 10:00", teacher);
        Activity mine = openEntry();
        // For this identity openEntry lands on MyAttendanceActivity rather than the list.
        assertTrue(mine instanceof MyAttendanceActivity);
        TestServer.await(() -> Screens.texts(mine).contains("期中教学研讨"));
        // The meeting shows 未签到 because no sign-in has been recorded for it.
        assertTrue(Screens.describe(mine), Screens.texts(mine).contains("未签到"));
    }
}
