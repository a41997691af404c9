/*
 * Drives the school OA leave screens in Robolectric against a test server that is started fresh
 * before each test and stopped after it. One test fills the leave form, picks an auditor and
 * submits. It then reads the stored request back from the server's office part. The other test
 * seeds a request in that part, opens its detail from a push entity as the approver, and agrees to
 * it. Both tests find views by their visible text through find and tap them through click, so they
 * depend on the exact labels the screens show.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.SchoolOADatailyActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.SchoolOARequestActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.SchoolOARequestAuditorActivity;
import garneRio.EduYunClient.push.PushInfoEntity;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.OfficePart;
import schoolserver.SchoolServer;

/** School OA: fill the leave form, choose its auditor and submit; the auditor sees the request with its approvals and agrees. */
@RunWith(RobolectricTestRunner.class)
public class SchoolOATest {
    /**
     * Replaced in setUp before each test and stopped in tearDown, so no account or request carries
     * over from one test to the next.
     */
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search from v that returns the first TextView whose text equals text, or null.
     * Visibility is not checked, so a hidden view can match too.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Labels are often plain children of a clickable row, so the loop climbs from the matched view
     * to the nearest ancestor with a click listener or a CompoundButton. A label that is not found
     * makes find return null, and the climb then throws NullPointerException, which fails the
     * test.
     */
    private static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners() && !(v instanceof android.widget.CompoundButton)) v = (View) v.getParent();
        v.performClick();
    }

    /** The shown dialog holding text (the loading indicator may be the latest one). */
    private static View dialogWith(String text) {
        // Goes from the newest shown dialog backwards and skips dismissed ones. A confirmation
        // dialog under a newer loading dialog is still found this way.
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && find(dialogs.get(i).getWindow().getDecorView(), text) != null) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        // Fails the test with the missing label named when no showing dialog holds it.
        throw new AssertionError("no dialog with " + text);
    }

    @Test
    public void fillsTheFormChoosesTheAuditorAndSubmits() {
        // The approver only needs an account. The login that follows makes the applicant the
        // current user, whose uid is checked against the stored request.
        long approver = TestServer.account(server, "13800000552", "abc123").uid;
        long uid = TestServer.login(server, "13800000551", "abc123");
        // The IntentData extra of 1 selects the form to open; the request seeded in the other test
        // uses formId 1 as well.
        SchoolOARequestActivity a = Robolectric.buildActivity(SchoolOARequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolOARequestActivity.class).putExtra("IntentData", 1)).setup().get();
        // The form is filled only after its first label shows, because the field list arrives from
        // the server.
        TestServer.await(() -> Screens.texts(a).contains("请假类型 *"));
        View root = a.getWindow().getDecorView();
        // the kind of leave from the wheel, the time from the date-time picker, the reason typed in
        click(root, "请假类型 *");
        // Confirms the wheel without moving it, so the leave type is the wheel's default. The
        // assertion below expects that default to be 事假.
        click(dialogWith("确定"), "确定");
        click(root, "请假时间 *");
        // The date-time picker is a popup window, not a dialog, so its 确定 is found through the
        // application's latest popup.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        ((EditText) ((View) find(root, "请假事由 *").getParent()).findViewById(R.id.ctl_type_2_edit)).setText("家中有事");
        // Lets pending main-looper work run so the chosen type is drawn before the text check.
        TestServer.settleLooper();
        assertTrue(Screens.describe(a), Screens.texts(a).contains("事假"));
        click(root, "下一步");
        // 下一步 only records a started activity; the auditor screen is then built by hand from that
        // intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        SchoolOARequestAuditorActivity auditors = Robolectric.buildActivity(SchoolOARequestAuditorActivity.class, next).setup().get();
        click(auditors.getWindow().getDecorView(), "用户0552");
        click(auditors.getWindow().getDecorView(), "提交");
        TestServer.settle(server);
        // Takes the first request in the server's map; this test submits just one.
        OfficePart.OARequest q = server.part(OfficePart.class).requests.values().iterator().next();
        assertEquals(uid, q.applicant);
        // Fields are read by position: 0 is the leave type, 1 the time and 2 the reason.
        assertEquals("事假", q.fields.get(0).optString("value"));
        assertEquals("家中有事", q.fields.get(2).optString("value"));
        // Only the shape of the time is checked (four-digit year, slashes, a space, then hours and
        // minutes), since the picker's value depends on the current clock.
        assertTrue(q.fields.get(1).optString("value").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        // The first step of the approval chain must hold only the auditor tapped on the list.
        assertEquals(Collections.singleton(approver), q.chain.get(0));
        // A fresh request has status 0; the other test sees it become 1 after agreement.
        assertEquals(0, q.status);
        assertTrue(auditors.isFinishing());
    }

    @Test
    public void theAuditorSeesTheRequestAndItsApprovalsAndAgrees() throws Exception {
        // The roles swap here: the approver logs in, and the applicant only needs an account.
        long applicant = TestServer.account(server, "13800000553", "abc123").uid;
        long approver = TestServer.login(server, "13800000554", "abc123");
        OfficePart office = server.part(OfficePart.class);
        OfficePart.OARequest q = new OfficePart.OARequest();
        q.code = "20269001";
        q.formId = 1;
        q.applicant = applicant;
        q.applyTime = "2026-12-01 08:30";
        // Each form field is copied through its JSON text with can_edit set to 0. Setting values
        // on the copies below then leaves the form's own field list unchanged.
        for (JSONObject f : office.forms.get(1).fields) q.fields.add(new JSONObject(f.toString()).put("can_edit", 0));
        q.fields.get(0).put("value", "病假");
        q.fields.get(2).put("value", "发烧");
        // A single-step chain holding only the approver. Its audit entry starts at status 0 with
        // an empty remark and time, and the detail shows it as 用户0554 待审批.
        q.chain.add(new java.util.LinkedHashSet<>(Collections.singleton(approver)));
        q.audits.add(new JSONObject().put("uid", approver).put("name", "用户0554").put("status", 0).put("remark", "").put("time", ""));
        // Stored under its code, the same number the push below carries as msgID.
        office.requests.put(q.code, q);

        PushInfoEntity push = new PushInfoEntity();
        push.msgID = 20269001;
        push.uid = approver;
        push.identityType = 4;
        Activity d = Robolectric.buildActivity(SchoolOADatailyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolOADatailyActivity.class).putExtra("intent_data_push", push)).setup().get();
        // The type line shows only once the request has loaded from the server.
        TestServer.await(() -> Screens.texts(d).contains("事项类型：请假申请"));
        TestServer.settleLooper();
        assertTrue(Screens.describe(d), Screens.texts(d).containsAll(Arrays.asList(
                "事项编号：20269001", "发起人：用户0553", "病假", "发烧", "用户0554 待审批")));
        // Agree, then submit, then confirm in a dialog. dialogWith finds that dialog even when a
        // loading dialog is newer.
        click(d.getWindow().getDecorView(), "同意");
        click(d.getWindow().getDecorView(), "提交");
        click(dialogWith("确定"), "确定");
        TestServer.settle(server);
        // Agreement by the only approver of the only step moves both the request and its audit
        // entry to status 1.
        assertEquals(1, q.status);
        assertEquals(1, q.audits.get(0).optInt("status"));
        assertTrue(d.isFinishing());
    }
}
