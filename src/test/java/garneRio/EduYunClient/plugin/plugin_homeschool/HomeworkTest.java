/*
 * Tests the homework screens against a fresh test server that holds three things before each test:
 * a teacher, a student set to user_type 2 in school 7 and class 31, and one homework the teacher
 * published to that class. The long test walks from the home grid to the homework centre, then to
 * the detail, to result submission with an album photo, and to the submitted result. The other
 * tests cover an empty or saved result, a homework that no longer exists, the sender's statistics
 * from the detail and from a push, and an edit refused because the homework was published
 * meanwhile. Views are found by visible text with withText and tapped through clickable. Each next
 * screen is built from the intent the previous one recorded.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.support.bean.PhotoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.data.HomeworkDetailIntentData;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui.HomeworkAssignActivity;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui.HomeworkDetailActivity;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui.HomeworkMoreDetailsActivity;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui.NeedSubmitLookResultActivity;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui.SubmitResultActivity;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.work_revision.HomeworkCenterActivity;
import garneRio.EduYunClient.push.PushInfoEntity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import schoolserver.HomeworkPart;
import schoolserver.SchoolServer;

/** Homework (home module 11 "家庭作业"): the centre lists a class's homework; its detail leads to submitting the result. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private SchoolServer server;
    /**
     * The homework published in setUp. Tests change its pics, needSubmit or published fields
     * directly before they open a screen.
     */
    private HomeworkPart.Homework homework;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SchoolServer.User teacher = TestServer.account(server, "13800000121", "abc123");
        SchoolServer.User student = TestServer.account(server, "13800000122", "abc123");
        // Gives the student's first identity the same school and class the homework is published
        // to just below.
        student.identities.get(0).put("user_type", 2).put("school_id", 7).put("class_id", 31).put("class_name", "三年级一班");
        homework = server.part(HomeworkPart.class).publish(teacher.uid, 7, "数学练习", "完成课本第12页习题", 31, "三年级一班");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike the OA test's find, this returns null as soon as a view is not VISIBLE, so nothing
     * under a hidden or gone parent can match.
     */
    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static String photoFile(Activity activity) throws Exception {
        // Writes a real 40 by 30 PNG into the activity's cache directory and returns its path,
        // giving the submission an image file to read.
        File f = new File(activity.getCacheDir(), "book.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private HomeworkDetailActivity openDetail(HomeworkDetailIntentData data) {
        // The component is set by package and class name; the extra holds the intent data the
        // detail reads.
        Intent i = new Intent().setClassName("garneRio.EduYunClient", HomeworkDetailActivity.class.getName()).putExtra("IntentData", data);
        return Robolectric.buildActivity(HomeworkDetailActivity.class, i).setup().get();
    }

    /** The teacher who gave the homework opens its detail. */
    private HomeworkDetailActivity openAsSender() {
        // Logging in as the teacher makes the detail open as seen by its sender.
        TestServer.login(server, "13800000121", "abc123");
        HomeworkDetailIntentData data = new HomeworkDetailIntentData();
        data.mes_send_id = homework.id;
        return openDetail(data);
    }

    private HomeworkPart.Receipt receipt() {
        // The first receipt in the server's map. The tests rely on the one student giving exactly
        // one receipt.
        return server.part(HomeworkPart.class).receipts.values().iterator().next();
    }

    @Test
    public void fromHomeToTheSubmittedResult() throws Exception {
        // Four picture names are added before any screen loads the homework, so the detail shows
        // four cells.
        homework.pics.addAll(java.util.Arrays.asList("1.png", "2.png", "3.png", "4.png"));
        TestServer.login(server, "13800000122", "abc123");
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        View grid = home.getWindow().getDecorView();
        // The home grid's modules load asynchronously, so the test waits for the 家庭作业 entry before
        // tapping it.
        TestServer.await(() -> withText(grid, "家庭作业") != null);
        clickable(withText(grid, "家庭作业")).performClick();
        Intent toCentre = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeworkCenterActivity.class.getName(), toCentre.getComponent().getClassName());

        HomeworkCenterActivity centre = Robolectric.buildActivity(HomeworkCenterActivity.class, toCentre).setup().get();
        ListView list = centre.findViewById(R.id.homework_list);
        // The centre's list fills from the server; exactly one row is expected for the one
        // homework.
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(withText(row, "数学练习") != null);
        // the time it was given: today
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The date shown must begin with today's date in yyyy-MM-dd form, since setUp published
        // the homework moments ago.
        assertTrue(((TextView) row.findViewById(R.id.item_homework_date)).getText().toString().startsWith(today));
        // Passes the row built from the adapter to performItemClick, as a tap on the first row
        // would.
        list.performItemClick(row, 0, 0);
        Intent toDetail = shadowOf(centre).getNextStartedActivity();

        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, toDetail).setup().get();
        TestServer.await(() -> Screens.texts(detail).contains("完成课本第12页习题"));
        // all four pictures show as the page scrolls: the grid holds both of its rows
        GridView four = detail.findViewById(R.id.homework_ImageGv);
        TestServer.await(() -> four.getChildCount() > 0);
        assertEquals(4, four.getChildCount());
        // The fourth cell ending within the grid's height shows that the grid is tall enough for
        // its second row rather than clipped to one.
        assertTrue(four.getChildAt(3).getBottom() <= four.getHeight());
        // The submit area shows for the student; the sender tests below see it gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_submit).getVisibility());
        detail.findViewById(R.id.button_submit).performClick();
        Intent toSubmit = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitResultActivity.class.getName(), toSubmit.getComponent().getClassName());

        SubmitResultActivity submit = Robolectric.buildActivity(SubmitResultActivity.class, toSubmit).setup().get();
        // Lets the submit screen's loading reach the server before text is typed, so a late answer
        // does not overwrite it.
        TestServer.settle(server);
        ((EditText) submit.findViewById(R.id.et_content)).setText("答案：24，36，48");
        // a photo of the exercise book, from the album
        GridView pictures = submit.findViewById(R.id.homework_Gridview);
        // Tapping the first cell of the picture grid opens the dialog that offers the album.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        clickable(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择")).performClick();
        Intent toAlbum = shadowOf(submit).getNextStartedActivity();
        PhotoBean photo = new PhotoBean();
        photo.setPath(photoFile(submit));
        ArrayList<PhotoBean> chosen = new ArrayList<>();
        chosen.add(photo);
        // The album's answer is delivered as an activity result carrying the chosen photos under
        // input_picture_select_extra.
        shadowOf(submit).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("input_picture_select_extra", chosen));
        submit.findViewById(R.id.fl_title_right_complete).performClick();
        // Completing asks for confirmation in a dialog; 确定 there sends the result.
        clickable(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")).performClick();
        // Polls until the submit screen has started another activity, which happens after the
        // submission.
        TestServer.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent toResult = shadowOf(submit).getNextStartedActivity();
        assertEquals(HomeworkMoreDetailsActivity.class.getName(), toResult.getComponent().getClassName());
        assertTrue(receipt().submitted);
        assertEquals("答案：24，36，48", receipt().content);
        assertEquals(1, receipt().pics.size());
        // The uploaded picture is stored under upload_homework/7/student/, where 7 is the school
        // set in setUp.
        assertTrue(server.getFile("upload_homework/7/student/" + receipt().pics.get(0)) != null);

        HomeworkMoreDetailsActivity result = Robolectric.buildActivity(HomeworkMoreDetailsActivity.class, toResult).setup().get();
        // 图片1张 counts the one uploaded picture on the result page.
        TestServer.await(() -> Screens.texts(result).contains("答案：24，36，48") && Screens.texts(result).contains("完成课本第12页习题")
                && Screens.texts(result).contains("图片1张"));
    }

    /**
     * Opens the result editor straight on the existing receipt, with page SUBMIT_CONTENT, instead
     * of going through the detail.
     */
    private Intent submitIntent() {
        HomeworkDetailIntentData data = new HomeworkDetailIntentData();
        data.mes_send_id = homework.id;
        data.mes_get_id = receipt().id;
        data.page = HomeworkMoreDetailsActivity.SUBMIT_CONTENT;
        return new Intent().setClassName("garneRio.EduYunClient", SubmitResultActivity.class.getName()).putExtra("IntentData", data);
    }

    @Test
    public void anEmptyResultIsRefusedAndASavedOneStaysUnsubmitted() {
        TestServer.login(server, "13800000122", "abc123");
        SubmitResultActivity submit = Robolectric.buildActivity(SubmitResultActivity.class, submitIntent()).setup().get();
        TestServer.settle(server);
        submit.findViewById(R.id.fl_title_right_complete).performClick();
        // Completing with neither text nor a picture brings up a dialog asking for content or a
        // picture.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("请输入内容或添加图片"));

        ((EditText) submit.findViewById(R.id.et_content)).setText("先写了第一题");
        // Saving stores the text on the receipt but must leave it unsubmitted and the screen open.
        submit.findViewById(R.id.fl_title_right_save).performClick();
        TestServer.await(() -> "先写了第一题".equals(receipt().content));
        TestServer.settle(server);
        assertFalse(receipt().submitted);
        assertFalse(submit.isFinishing());
        // the saved text is there when the result is opened again
        SubmitResultActivity again = Robolectric.buildActivity(SubmitResultActivity.class, submitIntent()).setup().get();
        EditText text = again.findViewById(R.id.et_content);
        TestServer.await(() -> "先写了第一题".equals(text.getText().toString()));
    }

    @Test
    public void aHomeworkThatIsGoneShowsNoData() {
        TestServer.login(server, "13800000122", "abc123");
        HomeworkDetailIntentData data = new HomeworkDetailIntentData();
        // An id 100 past the published one, so the server holds no homework with it.
        data.mes_send_id = homework.id + 100;
        data.mes_get_id = receipt().id;
        HomeworkDetailActivity detail = openDetail(data);
        // A missing homework shows the no-data view and hides both the data and the submit area.
        TestServer.await(() -> detail.findViewById(R.id.details_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.details_data).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_submit).getVisibility());
    }

    @Test
    public void theSenderSeesWhoHasNotSubmittedInsteadOfSubmitting() {
        HomeworkDetailActivity detail = openAsSender();
        TestServer.await(() -> Screens.texts(detail).contains("我发布的"));
        // For the sender the submit area is gone; the iv_tongji icon opens the list of who has
        // submitted.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_submit).getVisibility());
        detail.findViewById(R.id.iv_tongji).performClick();
        Intent toResults = shadowOf(detail).getNextStartedActivity();
        Activity results = Robolectric.buildActivity(NeedSubmitLookResultActivity.class, toResults).setup().get();
        // The summary counts the one student: none submitted, one not submitted, none annotated.
        TestServer.await(() -> Screens.texts(results).contains("共1人：0人已提交，1人未提交，0人已批注"));
    }

    @Test
    public void theSenderOpensTheStatisticsFromAPush() {
        long uid = TestServer.login(server, "13800000121", "abc123");
        PushInfoEntity push = new PushInfoEntity();
        // The push carries the homework id as the string originalID instead of the IntentData used
        // elsewhere.
        push.originalID = String.valueOf(homework.id);
        push.uid = uid;
        push.identityType = 4;
        Intent i = new Intent().setClassName("garneRio.EduYunClient", HomeworkDetailActivity.class.getName()).putExtra("IntentData", push);
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, i).setup().get();
        TestServer.await(() -> Screens.texts(detail).contains("我发布的"));
        detail.findViewById(R.id.iv_tongji).performClick();
        // The statistics screen receives the homework id as a long extra under IntentData.
        assertEquals(homework.id, shadowOf(detail).getNextStartedActivity().getLongExtra("IntentData", 0));
    }

    @Test
    public void aStudentWithNothingToSubmitIsNotListedAsSubmitted() {
        // Even with needSubmit false, the student must be counted and listed as not submitted
        // rather than as submitted.
        homework.needSubmit = false;
        HomeworkDetailActivity detail = openAsSender();
        TestServer.await(() -> Screens.texts(detail).contains("我发布的"));
        detail.findViewById(R.id.iv_tongji).performClick();
        Activity results = Robolectric.buildActivity(NeedSubmitLookResultActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TestServer.await(() -> Screens.texts(results).contains("共1人：0人已提交，1人未提交，0人已批注"));
        ListView rows = results.findViewById(R.id.homework_list);
        // The list is measured and laid out by hand so its rows become children whose texts can be
        // read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertTrue(Screens.describe(results), Screens.texts(results).contains("用户0122  未提交"));
    }

    @Test
    public void aModifyRefusedBecauseTheHomeworkWasPublishedMeanwhileKeepsTheScreenOpen() {
        // published is false while the detail opens so that 修改 shows. It is set true before
        // saving, as if the homework had been published meanwhile.
        homework.published = false;
        HomeworkDetailActivity detail = openAsSender();
        View page = detail.getWindow().getDecorView();
        TestServer.await(() -> withText(page, "修改") != null);
        clickable(withText(page, "修改")).performClick();
        HomeworkAssignActivity assign = Robolectric.buildActivity(HomeworkAssignActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        homework.published = true;
        ((EditText) assign.findViewById(R.id.homework_assign_content)).setText("完成课本第13页习题");
        clickable(withText(assign.getWindow().getDecorView(), "保存")).performClick();
        TestServer.settle(server);
        // The refusal is only a toast: the edit screen stays open and the stored content keeps its
        // old text.
        assertEquals("作业已发布，不能修改", ShadowToast.getTextOfLatestToast());
        assertFalse(assign.isFinishing());
        assertEquals("完成课本第12页习题", homework.content);
    }
}
