package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.OnLineCoachActivity;
import schoolserver.ChatPart;
import schoolserver.LivePart;
import schoolserver.SchoolServer;

/**
 * Online coaching: a student's applications come to the teacher as notices of the coaching user;
 * the notification opens the list (before 线上辅导 was ever visited); approve one, refuse the other.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachingTest {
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
    public void applicationsAreNotifiedApprovedAndRefused() throws Exception {
        SchoolServer.User student = TestServer.account(s, "13800000042", ChatTestSupport.PASSWORD);
        student.profile.put("nick_name", "小林");
        SchoolServer.User teacher = TestServer.account(s, "13800000041", ChatTestSupport.PASSWORD);
        int teacherId = s.part(LivePart.class).addTeacher(teacher.uid, "周老师", 2).optInt("teacher_id");
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000041", "周老师");

        ChatPart chat = s.part(ChatPart.class);
        ChatPart.CoachApply change = chat.addCoachApply(teacherId, student.uid, 1, "数学提高班", "周六要去医院");
        ChatPart.CoachApply refund = chat.addCoachApply(teacherId, student.uid, 2, "英语口语课", "搬家了");
        for (ChatPart.CoachApply c : new ChatPart.CoachApply[]{change, refund}) {
            c.applyTime = "2026-12-15 10:00:00";
            c.oldBegin = "2026-12-19 09:00:00";
            c.oldEnd = "2026-12-19 10:00:00";
            c.newBegin = "2026-12-20 09:00:00";
            c.newEnd = "2026-12-20 10:00:00";
        }
        refund.price = 120;

        TestServer.await(() -> ChatTestSupport.notification("小林申请退课：英语口语课") != null);
        ChatTestSupport.tap(ChatTestSupport.notification("小林申请退课：英语口语课"));
        OnLineCoachActivity list = ChatTestSupport.next(s, home, OnLineCoachActivity.class);

        ListView rows = list.findViewById(R.id.coach_list);
        assertEquals(2, rows.getAdapter().getCount());
        int changeAt = texts(rows, 0).contains("数学提高班") ? 0 : 1;
        View changeRow = rows.getAdapter().getView(changeAt, null, rows);
        View refundRow = rows.getAdapter().getView(1 - changeAt, null, rows);
        assertTrue(texts(rows, changeAt).toString(), texts(rows, changeAt).contains("数学提高班"));
        assertTrue(texts(rows, 1 - changeAt).contains("英语口语课"));

        changeRow.findViewById(R.id.btn_agree).performClick();
        TestServer.settle(s);
        refundRow.findViewById(R.id.btn_refuse).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm).contains("确认拒绝该用户的退课申请？"));
        ChatTestSupport.find(confirm.getWindow().getDecorView(), "确定").performClick();
        TestServer.settle(s);
        assertEquals(1, change.auditStatus);
        assertEquals(2, refund.auditStatus);

        // the list laid out again shows the answers, not the buttons
        assertTrue(texts(rows, changeAt).toString(), texts(rows, changeAt).contains("同意✔"));
        assertTrue(texts(rows, 1 - changeAt).toString(), texts(rows, 1 - changeAt).contains("拒绝✔"));
    }

    /** the texts of the list's row at position, as a fresh layout of it shows them */
    private static List<String> texts(ListView rows, int position) {
        List<String> out = new java.util.ArrayList<>();
        collect(rows.getAdapter().getView(position, null, rows), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
