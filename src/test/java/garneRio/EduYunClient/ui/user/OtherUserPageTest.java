/*
 * Opens another user's page the way a plug-in does, through the host interface's
 * goUserCenterActivity, then checks add-friend and report. setUp logs in one account, creates a
 * second account with a signature in its profile, and opens that account's page. open uses a
 * throwaway NewSettingActivity as the caller, takes the started intent and waits for the other
 * user's default nickname. The tests click labelled views found with withText, then inspect what
 * the server recorded in ClassesPart and HostModulesPart.
 */
package garneRio.EduYunClient.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import schoolserver.ClassesPart;
import schoolserver.HostModulesPart;
import schoolserver.SchoolServer;

/** Another user's page, as a plug-in opens it with goUserCenterActivity(uid): add friend and report. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserPageTest {
    private SchoolServer server;
    /**
     * The logged-in user's uid, compared with the sender fields the server records.
     */
    private long me;
    private SchoolServer.User other;
    private HecenterActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = TestServer.login(server, "13800000063", "abc123");
        other = TestServer.account(server, "13800000064", "abc123");
        other.profile.put("remark", "爱运动的爸爸");
        page = open();
    }

    /**
     * Any activity can act as caller. Because the uid is not the logged-in user's, the started
     * intent must target HecenterActivity. Each call builds a new page, so a test can reopen it
     * after changing server state.
     */
    private HecenterActivity open() {
        Activity caller = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        HostImpl.getHostInterface(caller).goUserCenterActivity(caller, other.uid);
        Intent i = shadowOf(caller).getNextStartedActivity();
        assertEquals(HecenterActivity.class.getName(), i.getComponent().getClassName());
        HecenterActivity page = Robolectric.buildActivity(HecenterActivity.class, i).setup().get();
        TestServer.await(() -> Screens.texts(page).contains("用户0064"));
        return page;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the string, or null.
     * Callers click the result without checking it.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void addFriendSendsTheApplicationTheOtherUserSees() {
        TestServer.await(() -> Screens.texts(page).contains("爱运动的爸爸")); // his signature
        // Waiting for the signature first ensures the server's profile has arrived before the
        // add-friend label is searched.
        withText(page.getWindow().getDecorView(), "加为好友").performClick();
        Intent i = shadowOf(page).getNextStartedActivity();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, i).setup().get();
        ((TextView) add.findViewById(R.id.edit)).setText("我是小明爸爸");
        add.findViewById(R.id.send).performClick();
        // Lets the send request reach the server before its stored applications are read.
        TestServer.settle(server);
        // Takes the first stored application. Only one is created in this test, so order does not
        // matter.
        ClassesPart.Apply a = server.part(ClassesPart.class).applies.values().iterator().next();
        assertEquals(me, a.from);
        assertEquals(other.uid, a.to);
        // The application is stored with message type 1 and the text typed on the add-friend
        // screen.
        assertEquals(1, a.messType);
        assertEquals("我是小明爸爸", a.message);
    }

    @Test
    public void aFriendsPageDoesNotOfferAddFriend() {
        // The two users are made friends on the server before a second page is opened, so the
        // missing label follows from the server's friend list.
        server.part(ClassesPart.class).befriend(me, other.uid);
        HecenterActivity friend = open();
        TestServer.await(() -> Screens.texts(friend).contains("爱运动的爸爸")); // the server's answer is in
        // The page's texts serve as the failure message, so an unexpected label shows what the
        // page held.
        assertFalse(Screens.texts(friend).toString(), Screens.texts(friend).contains("加为好友"));
    }

    @Test
    public void reportIsSubmitted() throws Exception {
        withText(page.getWindow().getDecorView(), "举报").performClick();
        Intent i = shadowOf(page).getNextStartedActivity();
        HereportfriendActivity report = Robolectric.buildActivity(HereportfriendActivity.class, i).setup().get();
        // The right title action is called directly. Before any reason is selected, it must show
        // the prompt toast.
        report.onClickRight();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.he_report_insult).performClick();
        report.onClickRight();
        TestServer.settle(server);
        // Reads the first report HostModulesPart stored. Its reason only has to be positive, not a
        // particular value.
        JSONObject r = server.part(HostModulesPart.class).reports.get(0);
        assertEquals(other.uid, r.getLong("uid"));
        assertEquals(me, r.getLong("uid_from"));
        assertTrue(r.getLong("reason") > 0);
    }
}
