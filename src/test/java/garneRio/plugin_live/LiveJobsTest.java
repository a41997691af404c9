/*
 * Robolectric tests that drive the live-course screens end to end against an in-process school
 * server, which is started fresh for each test and stopped after it. Each test seeds the server's
 * live part with teachers, courses, orders, points or comments. It then signs in through the home
 * screen and walks the screens by tapping their visible labels. Finally it checks what the screens
 * show and the server's state afterwards. The helpers reach the 线上辅导 page, read a pop-up's
 * choices, send the teacher's room controls as chat-room custom messages, and approve the
 * learner's last application over TCP command 26/4. TestServer.settle follows each action that
 * sends a request, so replies land before anything is asserted.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_live.ui.CourseListActivity;
import garneRio.plugin_live.ui.LineCoachActivity;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterClassCourseDetailActivity;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterCourseDetailActivity;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterMainActivity;
import garneRio.plugin_live.ui.course.mycourse.ApplyDropOutClassActivity;
import garneRio.plugin_live.ui.course.mycourse.ChangeAndExitCouseActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseDetailsActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseHomeActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseModifyDateActivity;
import garneRio.plugin_live.ui.course.mycourse.LookCourseCommentActivity;
import garneRio.plugin_live.ui.course.mycourse.MyCouseMainActivity;
import garneRio.plugin_live.ui.course.mycourse.MyOrderActivity;
import garneRio.plugin_live.ui.course.mycourse.OrderDetailsActivity;
import schoolserver.ChatPart;
import schoolserver.LivePart;
import schoolserver.SchoolServer;

/** The live courses' jobs, from home (在线教学) or the me tab (线上辅导), by the words on the screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * The learner's number and the one password every sign-in here uses; coach() signs in with
     * PWD, so any number passed to it, including the teacher's, must have been created with this
     * password.
     */
    private static final String TEL = "13811110001", PWD = "pass1234";
    private SchoolServer s;
    /**
     * The server's live-courses part; tests seed and inspect its maps (courses, teachers, points)
     * directly rather than through requests.
     */
    private LivePart live;

    /**
     * A new server for every test, so seeded courses, orders and points never carry over from one
     * test to the next.
     */
    @Before
    public void setUp() {
        s = TestServer.start();
        live = LiveTestSupport.live(s);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Home -> me tab -> 线上辅导. */
    private LineCoachActivity coach(String tel) {
        HomeFragmentActivity home = Ui.home(s, tel, PWD);
        // The me tab is located under the decor view and clicked directly; settling afterwards
        // lets the tab's requests finish before 线上辅导 is searched for.
        Ui.find(home.getWindow().getDecorView(), "我的").performClick(); // the me tab (a radio button)
        TestServer.settle(s);
        Ui.click(home, "线上辅导");
        return Ui.next(s, home, LineCoachActivity.class);
    }

    /** The choices of the pop-up a tap opened, once it is laid out. */
    private static View popup() {
        // Idling the main looper for 100 ms lets the pop-up show and lay out; getLatestPopupWindow
        // returns the most recently shown one, so call this straight after the tap that opens it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** What the teaching tool sends into the room: a custom message whose remote extension carries the control. */
    private void teacherSends(String room, int liveId, int type, HashMap<String, Object> content) {
        // The caller's map is changed in place: live_id is added to it before it is wrapped.
        content.put("live_id", liveId);
        HashMap<String, Object> ext = new HashMap<>();
        // ext_mes_type is always 0 here, and modify_mes_type picks the control: these tests use 6
        // to take a learner on the mic, 0 to open a quiz and 1 to close it.
        ext.put("ext_mes_type", 0);
        ext.put("modify_mes_type", type);
        ext.put("content", content);
        // The attachment is null, so the whole control travels in the remote extension.
        ChatRoomMessage m = ChatRoomMessageBuilder.createChatRoomCustomMessage(room, null);
        m.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class).sendMessage(m, true);
        // Settling lets the room receive the message and update its views before the caller
        // asserts.
        TestServer.settle(s);
    }

    @Test
    public void aLearnerEntersARunningLessonRaisesAHandAndAnswersAQuiz() throws Exception {
        SchoolServer.User teacher = LiveTestSupport.teacherWithCourses(s);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The lesson runs from 600000 ms (10 minutes) before now to 3000000 ms (50 minutes) after,
        // so it is live at the moment the learner enters.
        long now = System.currentTimeMillis();
        JSONObject c = live.addClassCourse(teacher.uid, "初一数学直播课", 0, 7, new String[][]{
                {"直播：方程", f.format(new Date(now - 600000)), f.format(new Date(now + 3000000))}});
        JSONObject lessonOnServer = c.getJSONArray("sections").getJSONObject(0);
        SchoolServer.User me = TestServer.account(s, TEL, PWD);
        // Paying for the course is what makes it appear under 我的课程.
        live.addPaidOrder(me.uid, c.getInt("course_id"));

        LineCoachActivity coach = coach(TEL);
        Ui.click(coach, "我的课程");
        MyCouseMainActivity mine = Ui.next(s, coach, MyCouseMainActivity.class);
        Ui.click(mine, "初一数学直播课");
        CourseHomeActivity course = Ui.next(s, mine, CourseHomeActivity.class);
        Ui.click(course, "进入直播");
        CourseDetailsActivity lesson = Ui.next(s, course, CourseDetailsActivity.class);
        // 进入直播 appears twice on the way in: once on the course home and once on the lesson's page.
        Ui.click(lesson, "进入直播");
        PlayVideoActivity room = Ui.next(s, lesson, PlayVideoActivity.class);
        TestServer.settle(s);

        // the lesson shows as live: its stream plays, no "the teacher has left"
        List<String> seen = Screens.texts(room);
        assertFalse(seen.toString(), seen.contains("老师已离开") || seen.contains("直播连接中..."));

        // a tap on the board shows the controls; 举手 puts the hand on the room's list, the teacher takes him on the mic
        View board = room.findViewById(R.id.video_view);
        // A down and an up at (10, 10), 50 ms apart, make one tap; idling 400 ms afterwards lets
        // the controls appear before 举手 is looked up.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Ui.click(room, "举手");
        TestServer.settle(s);
        assertEquals("举手成功", ShadowToast.getTextOfLatestToast());
        long roomId = lessonOnServer.getLong("roomid");
        // The server records raised hands per room id, and this learner's uid must be the only
        // one.
        assertEquals(Arrays.asList(me.uid), live.hands(roomId));
        HashMap<String, Object> up = new HashMap<>();
        up.put("uid", me.uid);
        up.put("accid", "acc" + me.uid);
        // Control 6 names the learner by uid and by accid "acc" + uid; afterwards his nick_name
        // must be listed in speak_members.
        teacherSends(String.valueOf(roomId), lessonOnServer.getInt("live_id"), 6, up);
        assertNotNull(Ui.find(room.findViewById(R.id.speak_members), me.profile.getString("nick_name")));

        // a quiz shows its choices and their submit; when it ends they go
        HashMap<String, Object> quiz = new HashMap<>();
        quiz.put("answer_id", "q1");
        quiz.put("chooseitem", new ArrayList<>(Arrays.asList("A", "B", "C")));
        quiz.put("ir_type", 0);
        // Quiz q1 offers A, B and C; control 1 with the same answer_id closes it, after which
        // neither the "C" choice nor the submit button can be found.
        teacherSends(String.valueOf(roomId), lessonOnServer.getInt("live_id"), 0, quiz);
        assertNotNull(Ui.find(room.getWindow().getDecorView(), "C"));
        assertNotNull(Ui.find(room.getWindow().getDecorView(), "提交答案"));
        HashMap<String, Object> end = new HashMap<>();
        end.put("answer_id", "q1");
        teacherSends(String.valueOf(roomId), lessonOnServer.getInt("live_id"), 1, end);
        assertNull(Ui.find(room.getWindow().getDecorView(), "C"));
        assertNull(Ui.find(room.getWindow().getDecorView(), "提交答案"));
    }

    @Test
    public void allGradesAfterAGradeShowsEveryCourse() throws Exception {
        SchoolServer.User teacher = LiveTestSupport.teacherWithCourses(s);
        // A second course joins the seeded teacher's course LiveTestSupport.COURSE, so filtering
        // has something to remove.
        live.addClassCourse(teacher.uid, "初二英语阅读班", 0, 8, new String[][]{
                {"第一课 阅读", "2030-02-01 19:00:00", "2030-02-01 19:45:00"}});
        HomeFragmentActivity home = Ui.home(s, TEL, PWD);
        Ui.click(home, "在线教学");
        CourseListActivity list = Ui.next(s, home, CourseListActivity.class);
        View courses = LiveBrowseTest.inFragment(list, "ClassCourseFragment", R.id.lv_course);

        Ui.click(list, "全部学段");
        Ui.click(popup(), "初一");
        TestServer.settle(s);
        // With 初一 picked, only the seeded course remains.
        assertEquals(Arrays.asList(LiveTestSupport.COURSE), titles(courses));

        // Once a grade is picked, the filter button's label reads that grade, so 初一 is the label
        // tapped to reopen the pop-up.
        Ui.click(list, "初一");
        Ui.click(popup(), "全部学段");
        TestServer.settle(s);
        // Returning to 全部学段 brings back both courses, the new one listed first.
        assertEquals(Arrays.asList("初二英语阅读班", LiveTestSupport.COURSE), titles(courses));
    }

    /** The teacher's phone agrees to the learner's last application (同意 in his 线上辅导 list: 26/4). */
    private void teacherAgrees() throws Exception {
        // The application is taken as the last of coachApplies' values in their iteration order.
        List<ChatPart.CoachApply> all = new ArrayList<>(s.part(ChatPart.class).coachApplies.values());
        ChatPart.CoachApply a = all.get(all.size() - 1);
        // Command 26/4 carries the application's id and type with audit_status 1 (agree); the
        // reply callback does nothing, and settling waits until the server has applied the
        // decision.
        new TcpClient(RuntimeEnvironment.getApplication(), 26, 4, new JSONObject().put("apply_id", a.applyId)
                .put("apply_type", a.applyType).put("audit_status", 1).toString(), (ctx, r) -> { }).start();
        TestServer.settle(s);
    }

    /**
     * Keeps only row texts starting with 初, the first character of every course title used here,
     * which drops the rows' other texts.
     */
    private static List<String> titles(View list) {
        List<String> out = new ArrayList<>();
        for (String text : LiveTestSupport.rows(list)) if (text.startsWith("初")) out.add(text);
        return out;
    }

    @Test
    public void aChangedOneToOneLessonIsDroppedAndThePointsComeBack() throws Exception {
        SchoolServer.User teacher = TestServer.account(s, "13922220002", PWD);
        live.addTeacher(teacher.uid, "王老师", 2);
        Calendar day = Calendar.getInstance();
        // The three slots fall two days ahead (10–11, 13–14 and 15–16), each priced 150.
        day.add(Calendar.DAY_OF_MONTH, 2);
        String d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        JSONObject oto = live.addOtoCourse(teacher.uid, LiveTestSupport.OTO, 150, new String[][]{
                {d + " 10:00:00", d + " 11:00:00"}, {d + " 13:00:00", d + " 14:00:00"}, {d + " 15:00:00", d + " 16:00:00"}});
        JSONArray times = oto.getJSONArray("times");
        SchoolServer.User me = TestServer.account(s, TEL, PWD);
        // With 5000 points, buying the first two slots costs 2 × 150 = 300 times live.rate, so the
        // learner holds 5000 − 300·rate.
        live.points.put(me.uid, 5000.0);
        live.addPointsOrder(me.uid, oto.getInt("course_id"), times.getJSONObject(0).getInt("time_id"), times.getJSONObject(1).getInt("time_id"));
        assertEquals(5000.0 - 300 * live.rate, live.points.get(me.uid), 0.001);

        LineCoachActivity coach = coach(TEL);
        Ui.click(coach, "我的课程");
        MyCouseMainActivity mine = Ui.next(s, coach, MyCouseMainActivity.class);
        Ui.click(mine, LiveTestSupport.OTO);
        CourseDetailsActivity lesson = Ui.next(s, mine, CourseDetailsActivity.class);
        Ui.click(lesson, "调课/退课");
        ChangeAndExitCouseActivity choice = Ui.next(s, lesson, ChangeAndExitCouseActivity.class);

        // 调课: the afternoon slot, with a reason
        Ui.click(choice, "我要调课");
        CourseModifyDateActivity modify = Ui.next(s, choice, CourseModifyDateActivity.class);
        // A slot's label holds its start and end on two lines, so the 15:00 slot is found by
        // "15:00\n16:00".
        Ui.click(modify, "15:00\n16:00");
        Ui.click(modify, "确认调课");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("下午有空");
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestServer.settle(s);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        // The finished result is handed back to the choice screen by hand; the intent passed is
        // the one that started the modify screen.
        shadowOf(choice).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), null);
        TestServer.settle(s);
        // Before the teacher agrees, the first slot still starts at 10:00; the agreement rewrites
        // that same slot to 15:00.
        assertTrue(times.getJSONObject(0).getString("begin").endsWith("10:00:00"));
        teacherAgrees();
        assertTrue(times.getJSONObject(0).getString("begin").endsWith("15:00:00"));
        // the order's detail spans its lessons: the 13:00 one, then the moved one till 16:00
        Ui.click(coach, "我的订单");
        MyOrderActivity orders = Ui.next(s, coach, MyOrderActivity.class);
        LiveBrowseTest.tapRow(s, orders.findViewById(R.id.order_list), 0);
        OrderDetailsActivity detail = Ui.next(s, orders, OrderDetailsActivity.class);
        // The order now spans from the untouched 13:00 slot to the moved slot's 16:00 end.
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).toString().contains(" 13:00- 16:00"));

        // 退课: the fee goes back the way it was paid
        Ui.click(choice, "我要退课");
        ApplyDropOutClassActivity apply = Ui.next(s, choice, ApplyDropOutClassActivity.class);
        ((EditText) apply.findViewById(R.id.MyCourse_DropOneToOne_Reason)).setText("时间冲突");
        Ui.click(apply, "提交退课申请");
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestServer.settle(s);
        teacherAgrees();
        // The dropped slot's buyer goes back to 0, and one slot's price comes back: 5000 −
        // 300·rate + 150·rate = 5000 − 150·rate.
        assertEquals(0, times.getJSONObject(0).getLong("buyer"));
        assertEquals(5000.0 - 150 * live.rate, live.points.get(me.uid), 0.001);
    }

    @Test
    public void theTeachingCentresRatingIsTheLearnersRatings() throws Exception {
        SchoolServer.User teacher = LiveTestSupport.teacherWithCourses(s);
        // Course id 1 is the one the seeded teacher owns; both comments go on its first lesson.
        JSONObject c = live.courses.get(1);
        int teacherId = live.teachers.get(teacher.uid).getInt("teacher_id");
        int given = c.getJSONArray("sections").getJSONObject(0).getInt("course_summary_id");
        live.addComment(c.getInt("course_id"), given, teacherId, 5);
        live.addComment(c.getInt("course_id"), given, teacherId, 3);

        // This signs in as the teacher's number, since the 教学中心 belongs to the teacher.
        LineCoachActivity coach = coach("13922220002");
        Ui.click(coach, "教学中心");
        EduCenterMainActivity centre = Ui.next(s, coach, EduCenterMainActivity.class);
        Ui.click(centre, LiveTestSupport.COURSE);
        EduCenterClassCourseDetailActivity course = Ui.next(s, centre, EduCenterClassCourseDetailActivity.class);
        Ui.click(course, "第一课 有理数");
        EduCenterCourseDetailActivity lesson = Ui.next(s, course, EduCenterCourseDetailActivity.class);
        // The rating shown is the mean of 5 and 3, i.e. (5 + 3) / 2 = 4, written with a percent
        // sign.
        assertTrue(Screens.texts(lesson).toString(), Screens.texts(lesson).contains("好评率4%"));
        Ui.click(lesson, "好评率4%");
        LookCourseCommentActivity comments = Ui.next(s, lesson, LookCourseCommentActivity.class);
        List<String> seen = Screens.texts(comments);
        // The 5 counts as good and the 3 as middling, with no bad ones.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("好评率 4.0%", "好评数(1)", "中评数(1)", "差评数(0)")));
    }
}
