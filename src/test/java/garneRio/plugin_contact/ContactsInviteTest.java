/*
 * Checks family invitations typed as phone numbers on InviteActivity, reached from the family
 * list's invite button. A number that belongs to an account produces an apply from the inviter to
 * that user on the server. A number with no account is listed in a dialog, and confirming it
 * starts an SMS to that number. The second test types two numbers with no separator and expects
 * both to be kept whole.
 */
package garneRio.plugin_contact;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ClassTestSupport;
import garneRio.plugin_contact.ui.ContactsFamilyActivity;
import garneRio.plugin_contact.ui.InviteActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Invite family by phone number: a user with that number gets the family invitation; a number without an account is offered an SMS from the phone. */
@RunWith(RobolectricTestRunner.class)
public class ContactsInviteTest {
    /**
     * Started inside each test and stopped after it in stop().
     */
    SchoolServer s;

    @After
    public void stop() {
        // Open screens are closed before the server stops.
        garneRio.plugin_class.ClassTestSupport.closeAll();
        s.stop();
    }

    @Test
    public void inviteFamilyByPhoneNumber() throws Exception {
        s = TestServer.start();
        SchoolServer.User wife = TestServer.account(s, "13800000082", "pass1234");
        SchoolServer.User me = login(s, "13800000081", "李爸爸");
        ContactsFamilyActivity family = open(s, ContactsFamilyActivity.class, dl("garneRio.plugin_contact", ContactsFamilyActivity.class));
        family.findViewById(R.id.invite_family).performClick();
        InviteActivity invite = next(s, family, InviteActivity.class);
        EditText numbers = garneRio.plugin_class.ClassInviteTest.firstEdit(invite.findViewById(R.id.invite_circle_target));
        // The trailing space ends the first number, so the second setText adds a new entry instead
        // of replacing it; both numbers are used below.
        numbers.setText(wife.tel + " ");
        numbers.setText("13900000098");
        invite.findViewById(R.id.invite_send).performClick();
        // Waits until the server has finished handling the requests the send caused.
        TestServer.settle(s);

        // Only the account holder's number yields an apply, read here as the server's first one.
        ClassesPart.Apply sent = classes(s).applies.values().iterator().next();
        assertEquals(me.uid, sent.from);
        assertEquals(wife.uid, sent.to);
        // The number without an account is expected in the latest dialog's texts.
        String dialog = Screens.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()).toString();
        assertTrue(dialog, dialog.contains("13900000098"));
        // Confirming the dialog starts the SMS intent read next.
        ClassTestSupport.confirmCommon(s);
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000098", sms.getDataString());
    }

    @Test
    public void aSecondNumberTypedRightAfterTheFirstKeepsItsFirstDigit() throws Exception {
        s = TestServer.start();
        SchoolServer.User wife = TestServer.account(s, "13800000084", "pass1234");
        login(s, "13800000083", "王爸爸");
        ContactsFamilyActivity family = open(s, ContactsFamilyActivity.class, dl("garneRio.plugin_contact", ContactsFamilyActivity.class));
        family.findViewById(R.id.invite_family).performClick();
        InviteActivity invite = next(s, family, InviteActivity.class);
        EditText numbers = garneRio.plugin_class.ClassInviteTest.firstEdit(invite.findViewById(R.id.invite_circle_target));
        // the wife's number, then a second one typed on without a space
        for (char c : (wife.tel + "13900000097").toCharArray()) numbers.append(String.valueOf(c));
        // The 22 characters were appended one by one; the send must treat them as two 11-digit
        // numbers, each with its first digit intact.
        invite.findViewById(R.id.invite_send).performClick();
        TestServer.settle(s);

        // The first 11 digits still reach the account holder as an apply.
        assertEquals(wife.uid, classes(s).applies.values().iterator().next().to);
        String dialog = Screens.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()).toString();
        // The second number is expected whole in the dialog, which means its first digit was not
        // absorbed into the first number.
        assertTrue(dialog, dialog.contains("13900000097"));
    }
}
