/*
 * Tests teacher certification on a fresh server with a signed-in applicant. The full five-step
 * form is filled and submitted, the coaching page's in-review, failed and passed states are
 * checked, a failed review reopens the form with its reason and saved draft, and an audition video
 * is uploaded. Helpers supply the input a user would give: pickPhoto answers the album picker with
 * a PNG file, wheel confirms the first entry of a wheel dialog, and month sets the month-picker
 * popup. step drains the main looper, then returns the view of the step fragment with the given
 * tag, or fails with the latest toast when the form did not advance. Other tests seed a teacher
 * record and a review result on the server before opening the coaching page.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_live.ui.LineCoachActivity;
import garneRio.plugin_live.ui.teacher.AddTeachingExpenenceActivity;
import garneRio.plugin_live.ui.teacher.AuthFailureActivity;
import garneRio.plugin_live.ui.teacher.PersonalAuthInfoActivity;
import garneRio.plugin_live.ui.teacher.PersonalAutherizedActivity;
import schoolserver.SchoolServer;

/** Teacher certification: the five-step form with its photos (PicSelect, upload) is submitted, its draft kept; in review, failed and passed states; the audition video upload. */
@RunWith(RobolectricTestRunner.class)
public class LiveCertificationTest {
    private SchoolServer s;
    /**
     * The applicant; their uid is the key for their record in the live teachers map.
     */
    private SchoolServer.User me;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        me = LiveTestSupport.signIn(s, "13811110031", "李芳");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * contentEquals compares against any CharSequence, so styled texts match too. The search is
     * depth-first and returns the first match, or null.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static View step(PersonalAuthInfoActivity a, String tag) {
        // Draining the looper first lets a pending fragment transaction run. If validation stopped
        // the form, the toast explaining why becomes the failure message.
        TestServer.settleLooper();
        assertNotNull(ShadowToast.getTextOfLatestToast(), a.getSupportFragmentManager().findFragmentByTag(tag));
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Picks an image from the album through the PicSelect dialog the photo box opens. */
    private void pickPhoto(Activity a, View box, String name) throws Exception {
        // The box opens the PicSelect dialog, and 从相册选择 starts an ACTION_PICK activity for a
        // result.
        box.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        withText(d.getWindow().getDecorView(), "从相册选择").performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 8×8 PNG is written to the cache directory so the returned URI points to a real,
        // decodable file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick as RESULT_OK with the file's URI, then settles the server so the
        // upload completes.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        TestServer.settle(s);
    }

    /** Touches a field that opens a wheel dialog and confirms its first entry. */
    private static void wheel(View field) {
        long t = SystemClock.uptimeMillis();
        // A touch-down at (0, 0) opens the field's dialog; performClick is not used for these
        // fields.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Confirming without scrolling takes the wheel's first entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_button).performClick();
    }

    /** Touches a field that opens the month picker and confirms the given month. */
    private static void month(View field, int year, int month) {
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The picker's content view has the DatePicker as its second child. The day is fixed at 1,
        // and month is passed unchanged to DatePicker, which counts months from 0.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup root = (ViewGroup) p.getContentView();
        ((DatePicker) root.getChildAt(1)).updateDate(year, month, 1);
        withText(root, "确定").performClick();
    }

    @Test
    public void certificationIsSubmittedAndTheCentreShowsItInReview() throws Exception {
        LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        coach.findViewById(R.id.btn_be_teacher).performClick();
        PersonalAuthInfoActivity form = LiveBrowseTest.next(s, coach, PersonalAuthInfoActivity.class);
        // 1: name, ID number, ID photo
        View one = step(form, "FragmentStepOne");
        ((EditText) one.findViewById(R.id.et_real_name)).setText("李芳");
        ((EditText) one.findViewById(R.id.et_id_card)).setText("110101199001011234");
        // The ID photo is required before onClickRight will advance past step one.
        pickPhoto(form, one.findViewById(R.id.iv_add), "card.png");
        form.onClickRight();
        // 2: grade and subject
        View two = step(form, "FragmentStepTwo");
        // Grade and subject each get the first entry of their wheel.
        wheel(two.findViewById(R.id.teach_grade));
        wheel(two.findViewById(R.id.et_teach_subject));
        form.onClickRight();
        // 3: education, school, time at school, diploma photo
        View three = step(form, "FragmentStepThree");
        wheel(three.findViewById(R.id.et_education));
        ((EditText) three.findViewById(R.id.et_school)).setText("北京师范大学");
        // Start and end of time at school.
        month(three.findViewById(R.id.et_start_time), 2008, 8);
        month(three.findViewById(R.id.et_end_time), 2012, 6);
        pickPhoto(form, three.findViewById(R.id.iv_add), "diploma.png");
        form.onClickRight();
        // 4: one teaching experience
        step(form, "FragmentStepFour").findViewById(R.id.add_expenence).performClick();
        AddTeachingExpenenceActivity exp = LiveBrowseTest.open(s, AddTeachingExpenenceActivity.class,
                shadowOf(form).peekNextStartedActivityForResult().intent);
        month(exp.findViewById(R.id.et_begin), 2013, 8);
        month(exp.findViewById(R.id.et_end), 2020, 6);
        ((EditText) exp.findViewById(R.id.et_addexpan_describe)).setText("初中数学教师七年");
        // Saving in the editor sets its result. Robolectric does not deliver that result to the
        // form on its own, so the code and intent are handed over explicitly.
        exp.onClickRight();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(exp).getResultCode(), shadowOf(exp).getResultIntent());
        form.onClickRight();
        // 5: agree and submit
        ((android.widget.CheckBox) step(form, "FragmentStepFive").findViewById(R.id.check_box_protocol)).setChecked(true);
        // With the protocol checked, next opens a confirm dialog, and 确定 submits the form.
        form.onClickRight();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestServer.settle(s);
        assertEquals(PersonalAutherizedActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // The submitted record is keyed by the applicant's uid, with status 0. Both photos exist
        // as server files under live/, and the one experience is stored in esp.
        JSONObject t = LiveTestSupport.live(s).teachers.get(me.uid);
        assertNotNull(t);
        assertEquals("李芳", t.getString("IDC_name"));
        assertEquals(0, t.getInt("status"));
        assertNotNull(s.getFile("live/" + t.getString("card_pic")));
        assertNotNull(s.getFile("live/" + t.getString("education_pic")));
        assertEquals("北京师范大学", t.getString("school"));
        assertEquals(1, t.getJSONArray("esp").length());

        // A freshly opened coaching page shows the in-review label and hides the become-teacher
        // button.
        LineCoachActivity again = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        assertEquals("认证中", ((TextView) again.findViewById(R.id.authent_tv)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.btn_be_teacher).getVisibility());
    }

    @Test
    public void theFormStaysOnStepOneWithoutTheIdPhoto() throws Exception {
        LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        coach.findViewById(R.id.btn_be_teacher).performClick();
        PersonalAuthInfoActivity form = LiveBrowseTest.next(s, coach, PersonalAuthInfoActivity.class);
        View one = step(form, "FragmentStepOne");
        ((EditText) one.findViewById(R.id.et_real_name)).setText("李芳");
        ((EditText) one.findViewById(R.id.et_id_card)).setText("110101199001011234");
        // Without the ID photo the step is refused with this toast, and no step-two fragment is
        // ever added.
        form.onClickRight();
        TestServer.settleLooper();
        assertEquals("请选择一张你的手持身份证照哟!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, form.getSupportFragmentManager().findFragmentByTag("FragmentStepTwo"));
    }

    @Test
    public void aFailedReviewShowsItsReasonAndReopensTheForm() throws Exception {
        // Seeds an applicant record and then a failed review with its reason.
        LiveTestSupport.live(s).addTeacher(me.uid, "李芳", 2).put("card_pic", "card.png").put("education_pic", "diploma.png");
        LiveTestSupport.live(s).review(me.uid, false, "身份证照片不清晰");
        LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        assertEquals("认证未通过", ((TextView) coach.findViewById(R.id.authent_tv)).getText().toString());
        coach.findViewById(R.id.ll_authentication).performClick();
        AuthFailureActivity failure = LiveBrowseTest.next(s, coach, AuthFailureActivity.class);
        String reviewed = ((TextView) failure.findViewById(R.id.tv_time)).getText().toString();
        // The review-time label must carry a real value, never the text null.
        assertTrue(reviewed, reviewed.startsWith("审核时间：") && !reviewed.contains("null"));
        failure.findViewById(R.id.btn_check_course).performClick();
        PersonalAuthInfoActivity form = LiveBrowseTest.next(s, failure, PersonalAuthInfoActivity.class);
        assertEquals("身份证照片不清晰", ((TextView) step(form, "FragmentStepOne").findViewById(R.id.card_reason)).getText().toString());
    }

    @Test
    public void theReopenedFormKeepsTheSavedDraft() throws Exception {
        LiveTestSupport.live(s).addTeacher(me.uid, "李芳", 2).put("card_pic", "card.png").put("education_pic", "diploma.png")
                .put("card_num", "110101199001011234");
        LiveTestSupport.live(s).review(me.uid, false, "身份证照片不清晰");
        // The first pass changes the name, advances to step two, and closes the form with two back
        // presses. The second pass reopens the form, expects the changed name to be kept, and
        // returns.
        for (String name : new String[]{"李芳芳", null}) {
            LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
            coach.findViewById(R.id.ll_authentication).performClick();
            AuthFailureActivity failure = LiveBrowseTest.next(s, coach, AuthFailureActivity.class);
            failure.findViewById(R.id.btn_check_course).performClick();
            PersonalAuthInfoActivity form = LiveBrowseTest.next(s, failure, PersonalAuthInfoActivity.class);
            EditText real = (EditText) step(form, "FragmentStepOne").findViewById(R.id.et_real_name);
            if (name == null) {
                assertEquals("李芳芳", real.getText().toString());
                return;
            }
            real.setText(name);
            form.onClickRight();
            step(form, "FragmentStepTwo");
            form.onBackPressed();
            form.onBackPressed();
            assertEquals(true, form.isFinishing());
        }
    }

    /** The form a teacher whose review failed reopens from the coaching page. */
    private PersonalAuthInfoActivity failedForm() throws Exception {
        // The caller must already have added the teacher record that this failed review applies
        // to.
        LiveTestSupport.live(s).review(me.uid, false, "身份证照片不清晰");
        LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        coach.findViewById(R.id.ll_authentication).performClick();
        AuthFailureActivity failure = LiveBrowseTest.next(s, coach, AuthFailureActivity.class);
        failure.findViewById(R.id.btn_check_course).performClick();
        return LiveBrowseTest.next(s, failure, PersonalAuthInfoActivity.class);
    }

    @Test
    public void leavingTheLastStepWithoutAgreeingStillLetsTheFormGoOn() throws Exception {
        LiveTestSupport.live(s).addTeacher(me.uid, "李芳", 2).put("card_pic", "card.png").put("education_pic", "diploma.png")
                .put("card_num", "110101199001011234");
        PersonalAuthInfoActivity form = failedForm();
        View page = form.getWindow().getDecorView();
        // Tapping the 荣誉奖项 header jumps straight to step five. Checking the protocol box twice
        // leaves it unchecked, and 身份信息 returns to step one.
        withText(page, "荣誉奖项").performClick();
        View agree = step(form, "FragmentStepFive").findViewById(R.id.check_box_protocol);
        agree.performClick();
        agree.performClick();
        withText(page, "身份信息").performClick();
        step(form, "FragmentStepOne");
        View next = withText(page, "下一步");
        assertTrue(next.isEnabled());
        ((View) next.getParent()).performClick();
        step(form, "FragmentStepTwo");
    }

    @Test
    public void anEditedExperienceCannotStartAfterItsEnd() throws Exception {
        // The seeded experience runs from 2013-08 to 2015-06.
        LiveTestSupport.live(s).addTeacher(me.uid, "李芳", 2).put("card_pic", "card.png").put("education_pic", "diploma.png")
                .put("esp", new org.json.JSONArray().put(new JSONObject().put("begin", "2013-08").put("end", "2015-06").put("desc", "初中数学教师")));
        PersonalAuthInfoActivity form = failedForm();
        // The 教育经历 header leads to the step-four fragment, and tapping its row 0 opens the
        // experience editor.
        withText(form.getWindow().getDecorView(), "教育经历").performClick();
        LiveBrowseTest.tapRow(s, step(form, "FragmentStepFour").findViewById(R.id.lv), 0);
        AddTeachingExpenenceActivity exp = LiveBrowseTest.open(s, AddTeachingExpenenceActivity.class,
                shadowOf(form).peekNextStartedActivityForResult().intent);
        // This begin date falls after the 2015-06 end, so it is rejected and the begin field keeps
        // 2013-08.
        month(exp.findViewById(R.id.et_begin), 2016, 2);
        assertEquals("2013-08", ((EditText) exp.findViewById(R.id.et_begin)).getText().toString());
    }

    @Test
    public void theAuditionVideoIsUploadedAndStoredForTheTeacher() throws Exception {
        // The returned record object is what the upload later updates with show_video.
        JSONObject t = LiveTestSupport.live(s).addTeacher(me.uid, "李芳", 2);
        LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        coach.findViewById(R.id.rl_audition_video).performClick();
        garneRio.plugin_live.ui.video.AuditionVideoActivity audition =
                LiveBrowseTest.next(s, coach, garneRio.plugin_live.ui.video.AuditionVideoActivity.class);
        audition.findViewById(R.id.ll_add_video).performClick();
        Intent pick = shadowOf(audition).getNextStartedActivityForResult().intent;
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("a short lesson".getBytes("UTF-8"));
        }
        // the frame a real video file would give the retriever
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(f.getPath(), 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        garneRio.plugin_live.entity.VideoBean v = new garneRio.plugin_live.entity.VideoBean();
        v.setPath(f.getPath());
        java.util.ArrayList<garneRio.plugin_live.entity.VideoBean> videos = new java.util.ArrayList<>();
        videos.add(v);
        // Answers the picker with a list of VideoBeans under the videos extra.
        shadowOf(audition).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("videos", videos));
        // The upload can take several rounds, so the server is settled up to 50 times until
        // show_video is set.
        for (int i = 0; i < 50 && t.optString("show_video").isEmpty(); i++) TestServer.settle(s);
        String stored = t.optString("show_video");
        // The stored value contains a live/ path, and the part from live/ onward is the server's
        // file key. The latest toast is appended to explain a failure.
        assertNotNull(stored + ShadowToast.getTextOfLatestToast(), s.getFile(stored.substring(stored.indexOf("live/"))));
        assertEquals(View.VISIBLE, audition.findViewById(R.id.rl_image).getVisibility());
    }

    @Test
    public void aPassedReviewOpensTheTeacherEntries() throws Exception {
        LiveTestSupport.live(s).addTeacher(me.uid, "李芳", 2);
        // After a passed review, the coaching page shows 认证通过 and the publish and teach-centre
        // entries. The authentication row then opens the pass screen.
        LiveTestSupport.live(s).review(me.uid, true, "");
        LineCoachActivity coach = LiveBrowseTest.open(s, LineCoachActivity.class, new Intent());
        assertEquals("认证通过", ((TextView) coach.findViewById(R.id.authent_tv)).getText().toString());
        assertEquals(View.VISIBLE, coach.findViewById(R.id.rl_publish_course).getVisibility());
        assertEquals(View.VISIBLE, coach.findViewById(R.id.rl_teach_center).getVisibility());
        coach.findViewById(R.id.ll_authentication).performClick();
        LiveBrowseTest.next(s, coach, garneRio.plugin_live.ui.teacher.AutherizedPassActivity.class);
    }
}
