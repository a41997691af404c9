package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.support.receiver.MsgNotifyClickReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_chat.ui.OnLineCoachActivity;
import schoolserver.ChatPart;
import schoolserver.SchoolServer;

/** Online coaching: the teacher's list of class-change and refund applications; approve one, refuse the other. */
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
    public void approveAndRefuseApplications() throws Exception {
        SchoolServer.User student = TestServer.account(s, "13800000042", ChatTestSupport.PASSWORD);
        student.profile.put("nick_name", "小林");
        SchoolServer.User teacher = ChatTestSupport.login(s, "13800000041", "周老师");
        ChatPart chat = s.part(ChatPart.class);
        ChatPart.CoachApply change = chat.addCoachApply(7, student.uid, 1, "数学提高班", "周六要去医院");
        ChatPart.CoachApply refund = chat.addCoachApply(7, student.uid, 2, "英语口语课", "搬家了");
        for (ChatPart.CoachApply c : new ChatPart.CoachApply[]{change, refund}) {
            c.applyTime = "2026-12-15 10:00:00";
            c.oldBegin = "2026-12-19 09:00:00";
            c.oldEnd = "2026-12-19 10:00:00";
            c.newBegin = "2026-12-20 09:00:00";
            c.newEnd = "2026-12-20 10:00:00";
        }
        refund.price = 120;

        // the teacher's online-course id, as the app keeps it
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.getSharedPreferences("teacher", Context.MODE_PRIVATE).edit().putInt("teacher_id", 7).commit();
        new MsgNotifyClickReceiver().onReceive(home, new Intent(MsgNotifyClickReceiver.NOTIFY_COACH_INTENT_FLAGS));
        OnLineCoachActivity list = ChatTestSupport.next(s, home, OnLineCoachActivity.class);

        ListView rows = list.findViewById(R.id.coach_list);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        View second = rows.getAdapter().getView(1, null, rows);
        List<String> texts = new java.util.ArrayList<>();
        collect(first, texts);
        collect(second, texts);
        assertTrue(texts.toString(), texts.contains("数学提高班") && texts.contains("英语口语课"));

        View changeRow = texts.indexOf("数学提高班") < texts.indexOf("英语口语课") ? first : second;
        View refundRow = changeRow == first ? second : first;
        changeRow.findViewById(R.id.btn_agree).performClick();
        TestServer.settle(s);
        refundRow.findViewById(R.id.btn_refuse).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(garneRio.EduYunClient.testutil.Screens.texts(confirm).contains("确认拒绝该用户的退课申请？"));
        ChatTestSupport.find(confirm.getWindow().getDecorView(), "确定").performClick();
        TestServer.settle(s);
        assertEquals(1, change.auditStatus);
        assertEquals(2, refund.auditStatus);
        assertTrue(ChatTestSupport.find(changeRow, "同意✔") != null);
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
