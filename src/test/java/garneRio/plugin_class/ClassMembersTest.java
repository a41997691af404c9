/*
 * Each test starts a fresh test server with a class that one account owns, a member who joins with
 * role 4, and a parent who joins with a child account's uid as the join text. It then signs the
 * owner in and drives the screens through ClassTestSupport's open and next helpers, checking the
 * server's room objects afterwards. The first test goes from the student list to the detail and
 * remark screens and checks that the remark reaches the room. The second checks the class detail
 * rows, that a parent's row starts a profile screen for that uid, and that a member's closeness
 * sign opens a ranked closeness screen.
 */
package garneRio.plugin_class;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ui.classmember.ClassMemberCreateActivity;
import garneRio.plugin_class.ui.classmember.ClassMemberSetAdminActivity;
import garneRio.plugin_class.ui.student.StudentDataActivity;
import garneRio.plugin_class.ui.student.StudentDataDetailActivity;
import garneRio.plugin_class.ui.student.StudentRemarkActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** The owner manages members (admin, removal) and the student records of his class. */
@RunWith(RobolectricTestRunner.class)
public class ClassMembersTest {
    /**
     * Per-test state, reassigned in start() before every test, so no server, user or room carries
     * over between tests.
     */
    SchoolServer s;
    SchoolServer.User owner, teacher, parent, child;
    ClassesPart.Room room;

    @Before
    public void start() throws Exception {
        s = TestServer.start();
        owner = TestServer.account(s, "13800000061", "pass1234");
        teacher = TestServer.account(s, "13800000062", "pass1234");
        teacher.profile.put("nick_name", "赵老师");
        parent = TestServer.account(s, "13800000063", "pass1234");
        parent.profile.put("nick_name", "钱妈妈");
        child = TestServer.account(s, "13800000064", "pass1234");
        // The child's real_name is the text the student list row and the detail screen must show
        // later; the nick names set above are the texts the class detail rows are searched by.
        child.profile.put("real_name", "钱小明").put("birth", 20150601);
        // The returned room is the server-side object the assertions read directly
        // (studentRemarks), so no extra request is needed to check what was saved.
        room = classes(s).addClass(owner.uid, "三年级2班", 0);
        classes(s).join(room, teacher.uid, 4, "");
        // The child's uid goes in as the join's text argument; after this join the student screen
        // lists a row with the child's real name.
        classes(s).join(room, parent.uid, 3, String.valueOf(child.uid));
    }

    @After
    public void stop() {
        // Screens are closed before the server stops, so no open activity keeps listening or sends
        // requests to a stopped server.
        ClassTestSupport.closeAll();
        s.stop();
    }

    /**
     * Finds a list row by its text. It first measures the list at 720 wide and up to 4000 tall and
     * lays it out at 720 by 4000, so the list creates its child views. It then returns the first
     * child that holds a TextView whose whole text equals name. Only rows created by that layout
     * are searched, so a row placed beyond 4000 pixels is not found and the call throws
     * AssertionError.
     */
    static View row(android.view.ViewGroup list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ClassTestSupport.find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void ownerReadsAndRemarksAStudent() throws Exception {
        login(s, owner.tel, "王老师");
        // Opened directly with a plug-in DLIntent; the class id and the owner's uid as creatorid
        // are the extras this screen is given.
        StudentDataActivity students = open(s, StudentDataActivity.class, dl("garneRio.plugin_class", StudentDataActivity.class)
                .putExtra("classid", room.id).putExtra("creatorid", owner.uid));
        RecyclerView list = (RecyclerView) students.findViewById(R.id.student_recyclerview);
        row(list, "钱小明").performClick();
        StudentDataDetailActivity detail = next(s, students, StudentDataDetailActivity.class);
        assertEquals("钱小明", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        detail.findViewById(R.id.remark_student).performClick();
        StudentRemarkActivity remark = next(s, detail, StudentRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.remark_edit)).setText("数学课代表");
        // The title bar's right action submits the remark; settle waits until the request has
        // reached the server before the room is read.
        remark.onClickRight();
        TestServer.settle(s);
        // Remarks are kept per student, keyed by the child's uid and not by the parent's.
        assertEquals("数学课代表", room.studentRemarks.get(child.uid));
    }

    @Test
    public void membersShowWithClosenessAndOpenTheirProfile() throws Exception {
        login(s, owner.tel, "王老师");
        garneRio.plugin_class.ui.ClassDetailActivity detail = open(s, garneRio.plugin_class.ui.ClassDetailActivity.class,
                dl("garneRio.plugin_class", garneRio.plugin_class.ui.ClassDetailActivity.class).putExtra("IntentData", room.id));
        android.widget.ListView list = (android.widget.ListView) detail.findViewById(R.id.class_detail_list_view);
        // rowTexts builds each row from the adapter with getView, so it reads every row the
        // adapter holds, whether or not it is laid out on screen.
        java.util.List<String> rows = ClassTestSupport.rowTexts(list);
        assertTrue(rows.toString(), rows.contains("赵老师") && rows.contains("钱妈妈") && rows.contains("创建者"));
        assertTrue(rows.toString(), rows.contains("50%"));
        // the parent's row (no closeness sign) can be tapped and opens the parent's profile
        View parentRow = row(list, "钱妈妈");
        // The width is only non-zero because row() laid the list out; a panel that is gone or has
        // no size would fail here before the click.
        assertTrue(parentRow.findViewById(R.id.class_detail_click_panel).getWidth() > 0);
        garneRio.EduYunClient.testutil.Ui.click(parentRow, "钱妈妈");
        // The profile screen is not opened; only the intent the detail screen started is read, and
        // its uid extra must be the parent's.
        android.content.Intent profile = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(parent.uid, profile.getLongExtra("uid", 0));
        // a teacher's closeness page ranks the parents by their closeness with him
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (ClassTestSupport.find(v, "赵老师") != null) v.findViewById(R.id.item_class_detail_intimacy_sign).performClick();
        }
        garneRio.plugin_class.ui.ClassDetailClosenessActivity closeness = next(s, detail, garneRio.plugin_class.ui.ClassDetailClosenessActivity.class);
        // Used as an assertion: row() throws if the ranked list has no row for the parent.
        row((RecyclerView) closeness.findViewById(R.id.class_memeber_recyclerview), "钱妈妈");
        java.util.List<String> ranked = garneRio.EduYunClient.testutil.Screens.texts(closeness);
        assertTrue(ranked.toString(), ranked.contains("钱妈妈") && ranked.contains("50%"));
    }
}
