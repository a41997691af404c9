/*
 * Tests the owner's member management screen on a class seeded in start with a teacher (identity
 * 4) and a parent (identity 3). The parent is tied to a child account by that child's uid. The
 * owner sets the teacher as admin through the admin screen, then long-presses the parent's row to
 * remove him. The server's room must then record identity 1 for the teacher and a removed flag for
 * the parent.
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

/** The owner sets an admin and removes a member from the member management screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassMemberAdminTest {
    SchoolServer s;
    /**
     * Accounts shared by start and the test; nick and real names are set so rows can be found by
     * the text they show.
     */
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
        child.profile.put("real_name", "钱小明").put("birth", 20150601);
        room = classes(s).addClass(owner.uid, "三年级2班", 0);
        classes(s).join(room, teacher.uid, 4, "");
        // The parent joins with the child's uid, as a string, as the linked child.
        classes(s).join(room, parent.uid, 3, String.valueOf(child.uid));
    }

    @After
    public void stop() {
        ClassTestSupport.closeAll();
        s.stop();
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, String name) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            if (ClassTestSupport.find(h.itemView, name) != null) return h.itemView;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void ownerSetsAnAdminAndRemovesAMember() throws Exception {
        login(s, owner.tel, "王老师");
        ClassMemberCreateActivity members = open(s, ClassMemberCreateActivity.class, dl("garneRio.plugin_class", ClassMemberCreateActivity.class)
                .putExtra("classID", room.id).putExtra("identityType", 0).putExtra("groupType", 1));
        RecyclerView list = (RecyclerView) members.findViewById(R.id.class_memeber_create_recyclerview);

        row(list, "赵老师").findViewById(R.id.member_edit).performClick();
        ClassMemberSetAdminActivity admin = next(s, members, ClassMemberSetAdminActivity.class);
        admin.findViewById(R.id.class_member_setadmin_type_one_panel).performClick();
        // onClickRight is called directly to submit the admin choice, as the title's right action
        // would.
        admin.onClickRight();
        TestServer.settle(s);
        // After settling, the teacher's identity on the server has changed from 4 to 1.
        assertEquals(1, room.members.get(teacher.uid).identity);

        View parentRow = row(list, "钱妈妈");
        // The long-press is fired by calling the row's long-click listener through its shadow,
        // which opens the remove dialog.
        org.robolectric.Shadows.shadowOf(parentRow).getOnLongClickListener().onLongClick(parentRow);
        ClassTestSupport.clickInDialog(s, "移出班级");
        ClassTestSupport.confirmCommon(s);
        // The member entry stays in the room, marked removed rather than deleted.
        assertTrue(room.members.get(parent.uid).removed);
    }

}
