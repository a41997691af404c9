/*
 * Tests the invite screen, which takes phone numbers and sends a server invitation to each number
 * that has an account. For the rest it shows a dialog that leads to the SMS app. Each test starts
 * its own server inside the method, and stop closes the screens before stopping it. The tests set
 * a number ending in a space and then set the next number; the second test's dialog and SMS
 * address show that both numbers are kept.
 */
package garneRio.plugin_class;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.support.db.dbdata.classdata.IntentData.ActivityClassCreateSendNoticeIntentData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ui.ClassCreateSendNoticeActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Invite to a class by phone number: a user with that number gets the invitation; for a number without an account the phone's SMS app opens with the invitation text. */
@RunWith(RobolectricTestRunner.class)
public class ClassInviteTest {
    SchoolServer s;

    @After
    public void stop() {
        ClassTestSupport.closeAll();
        s.stop();
    }

    /**
     * Depth-first and in child order: returns the view itself if it is an EditText, otherwise the
     * first EditText found among its descendants, or null if there is none. For example, a group
     * holding a TextView and then an EditText returns that EditText.
     */
    public static EditText firstEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void inviteByPhoneNumber() throws Exception {
        s = TestServer.start();
        SchoolServer.User friend = TestServer.account(s, "13800000072", "pass1234");
        SchoolServer.User owner = login(s, "13800000071", "王老师");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "三年级2班", 0);
        // the class page's "邀请成员" (ClassDetailActivity's intent)
        ActivityClassCreateSendNoticeIntentData data = new ActivityClassCreateSendNoticeIntentData();
        // The screen reads the class id from this IntentData extra, the same way the class page
        // passes it.
        data.ClassID = room.id;
        ClassCreateSendNoticeActivity invite = open(s, ClassCreateSendNoticeActivity.class,
                dl("garneRio.plugin_class", ClassCreateSendNoticeActivity.class).putExtra("IntentData", data));
        EditText numbers = firstEdit(invite.findViewById(R.id.class_create_send_notice_target));
        // The first number has an account and gets a server invitation; the second has none and
        // must go to SMS.
        numbers.setText(friend.tel + " ");
        numbers.setText("13900000099");
        ((EditText) invite.findViewById(R.id.class_create_send_notice_content)).setText("欢迎加入");
        invite.findViewById(R.id.class_create_send_notice_send).performClick();
        TestServer.settle(s);

        // The single stored apply must be addressed to the friend's uid for this class.
        ClassesPart.Apply sent = classes(s).applies.values().iterator().next();
        assertEquals(friend.uid, sent.to);
        assertEquals(room.id, sent.classId);
        // Only the number without an account is named in the dialog; tapping next leaves the
        // screen for the SMS app.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("13900000099"));
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        // ACTION_SENDTO with an smsto: URI opens the SMS app with the recipients filled in, and
        // the body comes from the sms_body extra.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000099", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("邀请你加入我的班级"));
    }

    @Test
    public void theSmsInviteGoesToEveryNumberWithoutAnAccount() throws Exception {
        s = TestServer.start();
        SchoolServer.User owner = login(s, "13800000073", "王老师");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "三年级3班", 0);
        ActivityClassCreateSendNoticeIntentData data = new ActivityClassCreateSendNoticeIntentData();
        data.ClassID = room.id;
        ClassCreateSendNoticeActivity invite = open(s, ClassCreateSendNoticeActivity.class,
                dl("garneRio.plugin_class", ClassCreateSendNoticeActivity.class).putExtra("IntentData", data));
        EditText numbers = firstEdit(invite.findViewById(R.id.class_create_send_notice_target));
        numbers.setText("13900000098 ");
        numbers.setText("13900000099");
        ((EditText) invite.findViewById(R.id.class_create_send_notice_content)).setText("欢迎加入");
        invite.findViewById(R.id.class_create_send_notice_send).performClick();
        TestServer.settle(s);

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // Neither number has an account, so both appear in the dialog, joined by a comma.
        assertTrue(message.getText().toString(), message.getText().toString().contains("13900000098,13900000099"));
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        // In the SMS address the same numbers are joined by a semicolon, not a comma.
        assertEquals("smsto:13900000098;13900000099", sms.getDataString());
    }
}
