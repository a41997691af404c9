/*
 * Robolectric tests for the page of a bought class-course lesson. Before each test a fresh server
 * holds the seeded teacher's course 1, paid for by the signed-in learner, and the page is opened
 * directly with the intent its course home would send. The tests play the lesson's replay,
 * download it for offline viewing, rate it and drop the course. They check the server's request
 * log, the saved files and the server's records.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_live.ui.course.mycourse.ApplyDropOutClassActivity;
import garneRio.plugin_live.ui.course.mycourse.CommentActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseDetailsActivity;
import garneRio.plugin_live.ui.course.mycourse.NeedDropOutClassActivity;
import schoolserver.SchoolServer;

/** A bought lesson's page: rate the lesson; drop the course and get the not-yet-given lessons refunded. */
@RunWith(RobolectricTestRunner.class)
public class LiveLessonTest {
    private SchoolServer s;
    private SchoolServer.User teacher;
    /**
     * The paid order's record is kept so that its status can be checked after the course is
     * dropped.
     */
    private JSONObject order;
    /**
     * Tests that change the section on the server reopen this page with the same intent so that it
     * reloads.
     */
    private CourseDetailsActivity lesson;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        SchoolServer.User me = LiveTestSupport.signIn(s, "13811110001", "小明");
        teacher = LiveTestSupport.teacherWithCourses(s);
        order = LiveTestSupport.live(s).addPaidOrder(me.uid, 1);
        int summaryId = LiveTestSupport.live(s).courses.get(1).getJSONArray("sections").getJSONObject(0).getInt("course_summary_id");
        // the class-course home's lesson row (CourseHomeActivity's intent)
        Intent intent = new DLIntent("garneRio.plugin_live", CourseDetailsActivity.class).putExtra("courseId", 1)
                .putExtra("course_summary_id", summaryId).putExtra("is_class_course", true);
        lesson = LiveBrowseTest.open(s, CourseDetailsActivity.class, intent);
        // The page must have loaded the course before any test starts.
        assertTrue(Screens.texts(lesson).toString(), Screens.texts(lesson).toString().contains(LiveTestSupport.COURSE));
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void replayOfTheLessonPlaysItsRecordingAndChat() throws Exception {
        JSONObject section = LiveTestSupport.live(s).courses.get(1).getJSONArray("sections").getJSONObject(0);
        // The recordings point at files under the server's base URL, and addRecord stores one chat
        // line from 王老师 for the lesson.
        section.put("record_url_board", s.base() + "files/board.mp4").put("record_url_camera", s.base() + "files/camera.mp4");
        LiveTestSupport.live(s).addRecord(section.getInt("live_id"), 1, "王老师", "同学们好", 2);
        lesson.findViewById(R.id.MyCourseDetailAct_GoLiveBtn).performClick();
        PlayVideoActivity replay = LiveBrowseTest.next(s, lesson, PlayVideoActivity.class);
        assertEquals("videoondemand", replay.getIntent().getStringExtra("media_type"));
        // The replay must send command 25/22, the request that fetches the replay's chat.
        assertTrue(s.log.toString(), s.log.contains("25/22"));
    }

    /** Puts the first lesson's two recordings on the server and downloads them from the lesson (离线观看). */
    private JSONObject downloadTheReplay() throws Exception {
        JSONObject section = LiveTestSupport.live(s).courses.get(1).getJSONArray("sections").getJSONObject(0);
        // putFile returns each file's URL; the zero-filled contents of 30000 and 20000 bytes let
        // the saved sizes be checked.
        section.put("record_url_board", s.putFile("board.mp4", new byte[30000])).put("record_url_camera", s.putFile("camera.mp4", new byte[20000]));
        // External storage is marked as mounted before the page is reopened, so the reopened page
        // sees it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        lesson = LiveBrowseTest.open(s, CourseDetailsActivity.class, lesson.getIntent());
        lesson.findViewById(R.id.MyCourseDetailAct_OfflineViewing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_video).performClick();
        android.widget.TextView flag = (android.widget.TextView) lesson.findViewById(R.id.MyCourseDetailAct_DownLoading_ProgreesFlag);
        // Waits until the progress flag reads 已下载.
        TestServer.await(() -> "已下载".equals(flag.getText().toString()));
        return section;
    }

    @Test
    public void downloadTheReplayForOfflineViewing() throws Exception {
        downloadTheReplay();
        java.io.File dir = android.os.Environment.getExternalStorageDirectory();
        // Each file is saved under CenturyGuardLiveClass, the board in BoardVideo and the camera
        // in HeadVideo, and named by the course, the lesson title and 白板 or 头像; its length must
        // match the upload.
        assertEquals(30000, new java.io.File(dir, "CenturyGuardLiveClass/BoardVideo/" + LiveTestSupport.COURSE + " 第一课 有理数白板.mp4").length());
        assertEquals(20000, new java.io.File(dir, "CenturyGuardLiveClass/HeadVideo/" + LiveTestSupport.COURSE + " 第一课 有理数头像.mp4").length());
    }

    @Test
    public void theDownloadedReplayAsksForItsChat() throws Exception {
        JSONObject section = downloadTheReplay();
        LiveTestSupport.live(s).addRecord(section.getInt("live_id"), 1, "王老师", "同学们好", 2);
        // Once the files are on disk, the same taps open the offline player instead of starting a
        // download.
        lesson = LiveBrowseTest.open(s, CourseDetailsActivity.class, lesson.getIntent());
        lesson.findViewById(R.id.MyCourseDetailAct_OfflineViewing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_video).performClick();
        // Only log entries made after this point count, so the 25/22 must come from the offline
        // player.
        int before = s.log.size();
        LiveBrowseTest.next(s, lesson, OutLinePlayActivity.class);
        assertTrue(s.log.toString(), s.log.subList(before, s.log.size()).contains("25/22"));
    }

    @Test
    public void rateTheLesson() throws Exception {
        lesson.findViewById(R.id.MyCourseDetailAct_Comment).performClick();
        CommentActivity comment = LiveBrowseTest.next(s, lesson, CommentActivity.class);
        comment.findViewById(R.id.three_star).performClick();
        comment.findViewById(R.id.btn_comment).performClick();
        TestServer.settle(s);
        // A single three-star rating makes the teacher's applause_rate exactly 3.0.
        assertEquals(3.0, LiveTestSupport.live(s).teachers.get(teacher.uid).getDouble("applause_rate"), 0.01);
        assertEquals("评价已成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropTheCourseForARefund() throws Exception {
        lesson.findViewById(R.id.MyCourseDetailAct_ChangeCourse).performClick();
        TestServer.settle(s);
        NeedDropOutClassActivity need = LiveBrowseTest.next(s, lesson, NeedDropOutClassActivity.class);
        // The drop page shows 49.5 as the amount to refund for the lessons not yet given.
        assertTrue(Screens.texts(need).toString(), Screens.texts(need).contains("49.5"));
        need.findViewById(R.id.Live_EduCenter_DropClassCrouse_CompleteBtn).performClick();
        ApplyDropOutClassActivity apply = LiveBrowseTest.next(s, need, ApplyDropOutClassActivity.class);
        ((EditText) apply.findViewById(R.id.MyCourse_DropOneToOne_Reason)).setText("时间冲突");
        apply.findViewById(R.id.MyCourse_DropOneToOne_CompleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.EduCenter_Dialog_PositiveBtn).performClick();
        TestServer.settle(s);
        // After the dialog's positive button is tapped, the server sets the order's status to 3.
        assertEquals(3, order.getInt("order_status"));
    }
}
