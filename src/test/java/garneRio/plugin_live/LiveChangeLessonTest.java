package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_live.ui.course.mycourse.ApplyDropOutClassActivity;
import garneRio.plugin_live.ui.course.mycourse.ChangeAndExitCouseActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseDetailsActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseModifyDateActivity;
import schoolserver.SchoolServer;

/** 调课 and 退课: a booked one-to-one lesson is moved to another free slot of the teacher, or dropped, with a reason. */
@RunWith(RobolectricTestRunner.class)
public class LiveChangeLessonTest {
    private SchoolServer s;

    @After
    public void tearDown() {
        s.stop();
    }

    private SchoolServer.User me;
    private JSONArray times;

    /** A booked one-to-one lesson and its 调课/退课 choice (the lesson page's button). */
    private ChangeAndExitCouseActivity choice() throws Exception {
        s = TestServer.start();
        me = LiveTestSupport.signIn(s, "13811110001", "小明");
        SchoolServer.User teacher = TestServer.account(s, "13922220002", "pass1234");
        LiveTestSupport.live(s).addTeacher(teacher.uid, "王老师", 2);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        String d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        JSONObject oto = LiveTestSupport.live(s).addOtoCourse(teacher.uid, LiveTestSupport.OTO, 150, new String[][]{
                {d + " 10:00:00", d + " 11:00:00"}, {d + " 15:00:00", d + " 16:00:00"}});
        times = oto.getJSONArray("times");
        times.getJSONObject(0).put("buyer", me.uid);

        // the course calendar's one-to-one row (CourseCalendarActivity's intent)
        Intent intent = new DLIntent("garneRio.plugin_live", CourseDetailsActivity.class).putExtra("courseId", oto.getInt("course_id"))
                .putExtra("course_summary_id", times.getJSONObject(0).getInt("time_id")).putExtra("is_class_course", false);
        CourseDetailsActivity lesson = LiveBrowseTest.open(s, CourseDetailsActivity.class, intent);
        lesson.findViewById(R.id.MyCourseDetailAct_ChangeCourse).performClick();
        ChangeAndExitCouseActivity choice = LiveBrowseTest.next(s, lesson, ChangeAndExitCouseActivity.class);
        return choice;
    }

    @Test
    public void moveTheLessonToAnotherSlot() throws Exception {
        ChangeAndExitCouseActivity choice = choice();
        choice.findViewById(R.id.ChangeClassAct_ChangeStatu_ChangeCourseBtn).performClick();
        CourseModifyDateActivity modify = LiveBrowseTest.next(s, choice, CourseModifyDateActivity.class);

        RecyclerView slots = (RecyclerView) modify.findViewById(R.id.course_recycleview);
        slots.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        slots.layout(0, 0, 800, 1200);
        assertEquals(2, slots.getAdapter().getItemCount());
        slots.getChildAt(1).performClick();
        modify.findViewById(R.id.modify_button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("下午有空");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        TestServer.settle(s);

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(me.uid, times.getJSONObject(0).getLong("buyer"));
        assertTrue(times.getJSONObject(0).getString("begin").endsWith("15:00:00"));
        assertEquals(0, times.getJSONObject(1).getLong("buyer"));
    }

    @Test
    public void dropTheLesson() throws Exception {
        ChangeAndExitCouseActivity choice = choice();
        choice.findViewById(R.id.ChangeClassAct_ChangeStatu_dropCourseBtn).performClick();
        ApplyDropOutClassActivity apply = LiveBrowseTest.next(s, choice, ApplyDropOutClassActivity.class);
        ((EditText) apply.findViewById(R.id.MyCourse_DropOneToOne_Reason)).setText("时间冲突");
        apply.findViewById(R.id.MyCourse_DropOneToOne_CompleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.EduCenter_Dialog_PositiveBtn).performClick();
        TestServer.settle(s);
        assertEquals(0, times.getJSONObject(0).getLong("buyer"));
        assertTrue(apply.isFinishing());
    }
}
