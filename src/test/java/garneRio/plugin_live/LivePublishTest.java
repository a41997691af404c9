/*
 * Robolectric tests that drive the course-publishing screens end to end against an in-process
 * school server, then read the server's live-course data to check what was stored. setUp starts
 * the server, signs a teacher in and registers the account as a teacher; each test opens the coach
 * screen and walks forward with LiveBrowseTest.next, which returns each newly started activity. A
 * class course passes through subject selection, intro, price and syllabus, while a one-to-one
 * course passes through selection, a details step and a slot pick; both end on IssuePassActivity.
 * The test then opens the teaching centre with the teacher_id the server assigned. tearDown stops
 * the server, so every test begins with fresh data.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_live.ui.LineCoachActivity;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterMainActivity;
import garneRio.plugin_live.ui.course.publish.EdirSyllabusActivity;
import garneRio.plugin_live.ui.course.publish.EditCourseActivity;
import garneRio.plugin_live.ui.course.publish.EditCoursepriceActivity;
import garneRio.plugin_live.ui.course.publish.IssuePassActivity;
import garneRio.plugin_live.ui.course.publish.OneSecondActivity;
import garneRio.plugin_live.ui.course.publish.OneThirdActivity;
import garneRio.plugin_live.view.MyCalendarView;
import android.support.v7.widget.RecyclerView;
import garneRio.plugin_live.ui.course.publish.SelectClassesActivity;
import schoolserver.SchoolServer;

/** A certified teacher publishes a class course from the coach centre; the teaching centre lists it. */
@RunWith(RobolectricTestRunner.class)
public class LivePublishTest {
    /**
     * One server per test, started in setUp and stopped in tearDown, so courses made by one test
     * never leak into another.
     */
    private SchoolServer s;
    private SchoolServer.User me;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        me = LiveTestSupport.signIn(s, "13811110041", "赵老师");
        // The first test checks that the coach screen then reads 认证通过, so this teacher record must
        // exist before any screen is opened.
        LiveTestSupport.live(s).addTeacher(me.uid, "赵老师", 2);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Sends a single ACTION_DOWN at the view's origin, with down time and event time both set to
     * now, and no ACTION_UP; the view's touch handling runs, but no click is performed.
     */
    private static void touch(View field) {
        // uptimeMillis is the clock MotionEvent times are measured on, so the event is stamped as
        // happening now.
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Opens the date-time picker of the field and confirms the given day and hour. */
    private static void dateTime(View field, int year, int month, int day, int hour) {
        // The touch opens the picker as a popup window, and the application shadow keeps the most
        // recently shown one.
        touch(field);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The casts below rely on the popup's layout order: child 1 is the DatePicker and child 2
        // the TimePicker.
        ViewGroup root = (ViewGroup) p.getContentView();
        ((DatePicker) root.getChildAt(1)).updateDate(year, month, day);
        ((TimePicker) root.getChildAt(2)).setHour(hour);
        ((TimePicker) root.getChildAt(2)).setMinute(0);
        // The confirm button is found by its text, 确定, in the popup's view tree; clicking it
        // writes the chosen date and time into the field.
        LiveCertificationTest.withText(root, "确定").performClick();
    }

    /** Takes a new class course from the coach screen through its intro and price to the syllabus. */
    private EdirSyllabusActivity syllabusOfANewClassCourse(LineCoachActivity coach) throws Exception {
        // The publish entry of the coach screen starts the course-type and subject chooser.
        coach.findViewById(R.id.rl_publish_course).performClick();
        SelectClassesActivity select = LiveBrowseTest.next(s, coach, SelectClassesActivity.class);
        touch(select.findViewById(R.id.et_course_model));
        // The model field's dialog offers the course kinds; 班课 selects a class course, which
        // decides that the next screen is EditCourseActivity.
        LiveCertificationTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "班课").performClick();
        touch(select.findViewById(R.id.et_course_subject));
        // The subject and phase dialogs are confirmed with whatever they preselect, because this
        // path does not depend on either value.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_button).performClick();
        touch(select.findViewById(R.id.et_course_phase));
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_button).performClick();
        // onClickRight is the title bar's right-hand action, which advances each publish step to
        // the next screen.
        select.onClickRight();

        EditCourseActivity intro = LiveBrowseTest.next(s, select, EditCourseActivity.class);
        ((EditText) intro.findViewById(R.id.et_name)).setText("语文阅读提高班");
        ((EditText) intro.findViewById(R.id.et_introduce)).setText("每周一次阅读训练");
        ((EditText) intro.findViewById(R.id.et_target)).setText("读懂一篇文章");
        // The name, introduction and target must be filled in before this step advances to
        // pricing.
        intro.onClickRight();
        EditCoursepriceActivity price = LiveBrowseTest.next(s, intro, EditCoursepriceActivity.class);
        ((EditText) price.findViewById(R.id.et_price)).setText("80");
        // The price 80 is typed as text; the first test later reads it back from the server as the
        // number 80.
        price.onClickRight();
        // The last step's screen is returned so the caller can fill in lessons and publish.
        return LiveBrowseTest.next(s, price, EdirSyllabusActivity.class);
    }

    @Test
    public void aPublishedClassCourseShowsInTheTeachingCentre() throws Exception {
        // An empty intent is enough to open the coach screen for the signed-in teacher.
        LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        // Checks that the addTeacher call in setUp shows the account as certified on the coach
        // screen.
        assertEquals("认证通过", ((android.widget.TextView) coach.findViewById(R.id.authent_tv)).getText().toString());
        EdirSyllabusActivity syllabus = syllabusOfANewClassCourse(coach);
        ((EditText) syllabus.findViewById(R.id.et_name)).setText("第一课 朗读");
        // DatePicker months are zero-based, so (2035, 2, 10, 19) is 10 March 2035 at 19:00, and
        // the end time below is one hour later.
        dateTime(syllabus.findViewById(R.id.et_start_time), 2035, 2, 10, 19);
        dateTime(syllabus.findViewById(R.id.et_end_time), 2035, 2, 10, 20);
        // Publishing first asks for confirmation; only the 确定 of that dialog sends the course to
        // the server.
        syllabus.onClickRight();
        LiveCertificationTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // settle lets the server request finish, so the next screen has been started before next
        // looks for it.
        TestServer.settle(s);
        LiveBrowseTest.next(s, syllabus, IssuePassActivity.class);

        JSONObject course = null;
        // Scans every stored course and keeps the last one whose name matches the typed name.
        for (JSONObject c : LiveTestSupport.live(s).courses.values()) if ("语文阅读提高班".equals(c.optString("name"))) course = c;
        // The price typed as "80" is compared as a double with a tolerance of 0.001.
        assertEquals(80, course.getDouble("price"), 0.001);
        // The centre is opened with the teacher_id the server gave the teacher record, not with
        // the account's uid.
        int teacherId = LiveTestSupport.live(s).teachers.get(me.uid).getInt("teacher_id");
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class,
                new Intent().putExtra("teacher_id", teacherId));
        // rows collects the text of every row the centre list's adapter holds.
        List<String> rows = LiveTestSupport.rows(centre.findViewById(R.id.Live_EduCenter_MainAct_List));
        assertTrue(rows.toString(), rows.contains("语文阅读提高班"));
    }

    @Test
    public void addedLessonsAreRenumberedWhenOneIsDeleted() throws Exception {
        // Stops on the syllabus screen of a new class course without publishing it.
        EdirSyllabusActivity syllabus = syllabusOfANewClassCourse(LiveBrowseTest.open(s, LineCoachActivity.class, new Intent()));
        // Adds a lesson row to the syllabus.
        Ui.click(syllabus, "添加课时");
        Thread.sleep(250); // the button takes no second tap within 200 ms
        Ui.click(syllabus, "添加课时");
        // The deletion asks for confirmation before the row is removed.
        Ui.click(syllabus, "删除"); // the 第二课时 row's
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Waits past the same 200 ms guard that protects the add button.
        Thread.sleep(250);
        Ui.click(syllabus, "添加课时");
        // After two adds and one delete, the next add must produce rows labelled 第二课时 and 第三课时,
        // which only happens if the rows behind the deleted one were renumbered.
        List<String> seen = Screens.texts(syllabus);
        assertTrue(seen.toString(), seen.contains("第二课时") && seen.contains("第三课时"));
    }

    @Test
    public void aPublishedOneToOneCourseShowsInTheTeachingCentre() throws Exception {
        LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        coach.findViewById(R.id.rl_publish_course).performClick();
        SelectClassesActivity select = LiveBrowseTest.next(s, coach, SelectClassesActivity.class);
        touch(select.findViewById(R.id.et_course_model));
        // Choosing 1对1 rather than 班课 sends the flow to OneSecondActivity instead of
        // EditCourseActivity.
        LiveCertificationTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1对1").performClick();
        touch(select.findViewById(R.id.et_course_subject));
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_button).performClick();
        touch(select.findViewById(R.id.et_course_phase));
        android.app.Dialog grades = ShadowDialog.getLatestDialog();
        // This path picks the grade 初一 in the phase dialog before confirming it, instead of
        // accepting the preselected value.
        LiveCertificationTest.withText(grades.getWindow().getDecorView(), "初一").performClick();
        grades.findViewById(R.id.comfirm_button).performClick();
        select.onClickRight();

        // The one-to-one details step takes the name, price, lesson length and rest length in
        // minutes as text.
        OneSecondActivity second = LiveBrowseTest.next(s, select, OneSecondActivity.class);
        ((EditText) second.findViewById(R.id.publish_edit)).setText("赵老师语文1对1");
        ((EditText) second.findViewById(R.id.publish_edit_prise)).setText("120");
        ((EditText) second.findViewById(R.id.publish_edit_class_length)).setText("60");
        ((EditText) second.findViewById(R.id.publish_edit_rest_length)).setText("10");
        second.onClickRight();
        OneThirdActivity third = LiveBrowseTest.next(s, second, OneThirdActivity.class);
        ((MyCalendarView) third.findViewById(R.id.york_calendar)).selectDate(new java.util.Date(System.currentTimeMillis() + 2 * 86400000L));
        // Selecting a date loads that day's free slots from the server, so settle must run before
        // the list is read.
        TestServer.settle(s);
        RecyclerView slots = third.findViewById(R.id.course_recycler);
        // A RecyclerView creates no item views until it has been measured and laid out; without
        // these two lines findViewHolderForAdapterPosition(0) would find nothing.
        slots.measure(0, 0);
        slots.layout(0, 0, 1000, 1000);
        // Tapping the first slot chooses it as the course's single time.
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        third.onClickRight();
        // As in the class course path, publishing waits on a confirmation dialog.
        LiveCertificationTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestServer.settle(s);
        LiveBrowseTest.next(s, third, IssuePassActivity.class);

        JSONObject course = null;
        for (JSONObject c : LiveTestSupport.live(s).courses.values()) if ("赵老师语文1对1".equals(c.optString("name"))) course = c;
        // The server records a course published through the 1对1 path with coursetype 3.
        assertEquals(3, course.getInt("coursetype"));
        // Exactly one time is stored, because exactly one slot was tapped.
        assertEquals(1, course.getJSONArray("times").length());
        int teacherId = LiveTestSupport.live(s).teachers.get(me.uid).getInt("teacher_id");
        EduCenterMainActivity centre = LiveBrowseTest.open(s, EduCenterMainActivity.class,
                new Intent().putExtra("teacher_id", teacherId));
        List<String> rows = LiveTestSupport.rows(centre.findViewById(R.id.Live_EduCenter_MainAct_List));
        assertTrue(rows.toString(), rows.contains("赵老师语文1对1"));
    }
}
