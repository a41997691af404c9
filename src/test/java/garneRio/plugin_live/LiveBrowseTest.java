/*
 * Robolectric tests that drive the live plugin's browsing screens against a school server started
 * fresh for each test. Before each test a learner is signed in and a teacher with courses is
 * seeded, and the server is stopped afterwards. The static helpers are also used by the other test
 * classes: open builds a screen and waits for its requests, next opens whatever the previous
 * screen started, inFragment looks inside a tagged fragment, and tapRow clicks a list row. Each
 * test taps, settles the server so every request has been answered, and then checks the visible
 * texts and the server-side records.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.CourseListActivity;
import garneRio.plugin_live.ui.FilterActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import schoolserver.SchoolServer;

/** The live home (class courses, one-to-one teachers, banner, search with history), the course page and the teacher page. */
@RunWith(RobolectricTestRunner.class)
public class LiveBrowseTest {
    /**
     * The server for the current test; setUp replaces it and tearDown stops it, so no data carries
     * over from one test to the next.
     */
    private SchoolServer s;
    /**
     * me is the signed-in learner whose follows are checked; teacher owns the seeded courses, and
     * its uid is the key into the live teachers map.
     */
    private SchoolServer.User me, teacher;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before signIn and teacherWithCourses write their data to
        // it.
        s = TestServer.start();
        me = LiveTestSupport.signIn(s, "13811110001", "小明");
        teacher = LiveTestSupport.teacherWithCourses(s);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * setup() runs the full create/start/resume lifecycle, and settle then answers the requests
     * those callbacks issued, so the caller can assert right away on loaded content.
     */
    static <T extends Activity> T open(SchoolServer s, Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.settle(s);
        return a;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be followed
     * only once. Reusing that intent for the new activity passes along its extras, such as
     * course_id.
     */
    static <T extends Activity> T next(SchoolServer s, Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(s, type, intent);
    }

    /**
     * Fails with the tag as the message when no fragment has that tag. The fragment must already
     * have created its view, or getView() is null.
     */
    static View inFragment(FragmentActivity a, String tag, int id) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.getView().findViewById(id);
    }

    static void tapRow(SchoolServer s, View list, int position) {
        AbsListView l = (AbsListView) list;
        // The row view is built from the adapter with no convertView, so the click works even when
        // the list has not laid out any children. The settle that follows completes any request or
        // screen start the click set off.
        l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
        TestServer.settle(s);
    }

    /** The teachers whose rows show a picture of theirs (37 px wide), not the default. */
    private static List<String> withPicture(ViewGroup rows) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name_age);
            // Children without a name view, such as headers or footers, leave shown as null and
            // are skipped. A width of 37 pixels is what separates the PNG uploaded in the test
            // from any drawable of a different width.
            Drawable shown = name == null ? null : ((ImageView) rows.getChildAt(i).findViewById(R.id.civ_header)).getDrawable();
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 37) out.add(name.getText().toString());
        }
        return out;
    }

    @Test
    public void liveHomeListsCoursesAndTeachersAndSearchKeepsItsHistory() throws Exception {
        // 何琳 has a picture, 秦朗 none
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Only 何琳's record gets this 37×23 PNG stored on the server; 秦朗's thumbnail is left empty,
        // so his row should show the default picture.
        Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (String name : new String[]{"何琳", "秦朗"}) {
            // Each teacher needs an account of their own, so the phone number is chosen by name.
            SchoolServer.User t = TestServer.account(s, name.equals("何琳") ? "13922220003" : "13922220004", "pass1234");
            LiveTestSupport.live(s).addTeacher(t.uid, name, 2).put("img_thumbnail", name.equals("何琳") ? s.putFile("hl.png", png.toByteArray()) : "");
            LiveTestSupport.live(s).addOtoCourse(t.uid, name + "1对1", 100, new String[][]{{"2030-01-08 10:00:00", "2030-01-08 11:00:00"}});
        }
        // The home screen opens on the class-course tab, whose rows carry both the course title
        // and the teacher's name.
        CourseListActivity home = open(s, CourseListActivity.class, new Intent());
        List<String> rows = LiveTestSupport.rows(inFragment(home, "ClassCourseFragment", R.id.lv_course));
        assertTrue(rows.toString(), rows.contains(LiveTestSupport.COURSE));
        assertTrue(rows.toString(), rows.contains("王老师"));

        // Switching to the one-to-one tab starts that fragment's request, and settle answers it.
        home.findViewById(R.id.radio_one_to_one).performClick();
        TestServer.settle(s);
        List<String> oto = LiveTestSupport.rows(inFragment(home, "OneToOneFragment", R.id.lv_course));
        assertTrue(oto.toString(), oto.contains(LiveTestSupport.OTO));
        // on a fresh picture cache each row shows its own teacher's picture or the default
        ViewGroup otoRows = (ViewGroup) inFragment(home, "OneToOneFragment", R.id.lv_course);
        // Pictures load asynchronously, so this waits until 秦朗's row text is shown and at least
        // one picture has arrived. It then drains the main looper before asserting that exactly
        // one row, 何琳's, shows the uploaded picture.
        TestServer.await(() -> Screens.texts(home).contains("秦朗 | 3年教龄") && !withPicture(otoRows).isEmpty());
        TestServer.settleLooper();
        assertEquals("[何琳 | 3年教龄]", withPicture(otoRows).toString());

        // The filter icon is clicked from the class-course tab; clicking it starts FilterActivity.
        home.findViewById(R.id.radio_class_course).performClick();
        home.findViewById(R.id.iv_filter).performClick();
        FilterActivity search = next(s, home, FilterActivity.class);
        EditText key = (EditText) search.findViewById(R.id.search_et);
        key.setText("数学");
        // The IME search action, not a button, runs the search. The assertion on the next screen
        // shows that the term is also recorded in the search history.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.settle(s);
        assertTrue(LiveTestSupport.rows(search.findViewById(R.id.search_lv)).contains(LiveTestSupport.COURSE));

        // A new search screen with type 1 shows the history section containing only 数学, so the
        // history outlives the screen that recorded it.
        FilterActivity again = open(s, FilterActivity.class, new Intent().putExtra("type", 1));
        assertEquals(View.VISIBLE, again.findViewById(R.id.sc_history).getVisibility());
        assertEquals("[数学]", LiveTestSupport.rows(again.findViewById(R.id.history_lv)).toString());
    }

    @Test
    public void aRecommendedFinishedCourseShowsItsTwoBadges() throws Exception {
        // Marks this seeded course as both recommended and finished. Row 0's title must then carry
        // exactly two ImageSpans: the recommend mipmap first, then the record label.
        LiveTestSupport.live(s).courses.get(1).put("recommended", 1).put("over_status", 1);
        CourseListActivity home = open(s, CourseListActivity.class, new Intent());
        AbsListView list = (AbsListView) inFragment(home, "ClassCourseFragment", R.id.lv_course);
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.course_title_tv);
        android.text.style.ImageSpan[] badges = ((android.text.Spanned) title.getText()).getSpans(0, title.getText().length(), android.text.style.ImageSpan.class);
        assertEquals(2, badges.length);
        assertEquals(R.mipmap.recommend, shadowOf(badges[0].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.live_record_label, shadowOf(badges[1].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theEndOfASearchListCanBeTapped() throws Exception {
        // Ten courses match 物理, which make the full first page mentioned below.
        for (int i = 1; i <= 10; i++)
            LiveTestSupport.live(s).addClassCourse(teacher.uid, "物理课" + i, 50, 7, new String[][]{{"第一课", "2030-01-12 19:00:00", "2030-01-12 19:45:00"}});
        FilterActivity search = open(s, FilterActivity.class, new Intent().putExtra("type", 1));
        EditText key = (EditText) search.findViewById(R.id.search_et);
        key.setText("物理");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.settle(s);
        // a full first page: scrolled to its end the list asks for the next page, which is empty and ends the list
        AbsListView list = (AbsListView) search.findViewById(R.id.search_lv);
        // Selecting the last course row (index 9) triggers the next-page load. The count of 11 is
        // the ten rows plus the end-of-list footer at index 10.
        list.setSelection(9);
        TestServer.await(() -> list.getAdapter().getCount() == 11);
        list.setSelection(10);
        TestServer.settle(s);
        assertTrue(Screens.texts(search).toString(), Screens.texts(search).contains("没有更多了"));
        // Tapping the footer at position 10 must start nothing and must not close the screen.
        tapRow(s, list, 10);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
    }

    @Test
    public void coursePageShowsOutlineAndTeacherAndTheTeacherCanBeFollowed() throws Exception {
        CourseListActivity home = open(s, CourseListActivity.class, new Intent());
        // Row 0 of the class-course list opens the detail page for that course.
        tapRow(s, inFragment(home, "ClassCourseFragment", R.id.lv_course), 0);
        CourseDetailActivity page = next(s, home, CourseDetailActivity.class);
        assertTrue(Screens.texts(page).contains(LiveTestSupport.COURSE));

        // The outline tab loads the course's lessons; 第二课 方程 is one of the lessons of the seeded
        // course.
        page.findViewById(R.id.course_outline_rb).performClick();
        TestServer.settle(s);
        List<String> outline = LiveTestSupport.rows(inFragment(page, "CourseOutlineFragment", R.id.course_outline_lv));
        assertTrue(outline.toString(), outline.contains("第二课 方程"));

        page.findViewById(R.id.course_teacher_rb).performClick();
        TestServer.settle(s);
        assertTrue(Screens.texts(page).contains("王老师"));
        inFragment(page, "CourseTeacherFragment", R.id.course_teacher_ll).performClick();
        TeacherDetailAcitivty teacherPage = next(s, page, TeacherDetailAcitivty.class);
        assertTrue(Screens.texts(teacherPage).contains("王老师"));

        // Follows are stored by teacher_id, not by user uid, so the id is read from the teacher's
        // record.
        int teacherId = LiveTestSupport.live(s).teachers.get(teacher.uid).getInt("teacher_id");
        teacherPage.findViewById(R.id.rl_focus).performClick();
        TestServer.settle(s);
        assertTrue(LiveTestSupport.live(s).follows(me.uid, teacherId));
        Thread.sleep(250); // past the double-click guard (200 ms)
        // The second tap has to toggle the follow back off, which works only because the wait
        // above is longer than the guard.
        teacherPage.findViewById(R.id.rl_focus).performClick();
        TestServer.settle(s);
        assertFalse(LiveTestSupport.live(s).follows(me.uid, teacherId));
    }
}
