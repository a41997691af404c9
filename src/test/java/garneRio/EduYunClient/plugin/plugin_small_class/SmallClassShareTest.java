/*
 * Shares the first courseware from its detail screen to a class and checks both sides: the share
 * the server stored and the screen the app starts next. It reuses SmallClassDownloadTest.detail
 * and icon for navigation with a phone number of its own.
 */
package garneRio.EduYunClient.plugin.plugin_small_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import schoolserver.ModulesPart;
import schoolserver.SchoolServer;
import schoolserver.WebPart;

/** A courseware shared to a class: detail -> share icon -> 班级 stores the share and opens the class list. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassShareTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharesACoursewareToAClass() {
        SmallClassDetailActivity d = SmallClassDownloadTest.detail(server, "13800000083");
        ModulesPart.Courseware c = server.part(ModulesPart.class).coursewares.values().iterator().next();
        // The share button is found by its content description, like the download icon.
        SmallClassDownloadTest.icon(d.getWindow().getDecorView(), "分享").performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // All four share targets must be offered; the texts list serves as the failure message.
        assertTrue(Screens.texts(panel).toString(), Screens.texts(panel).containsAll(java.util.Arrays.asList("班级", "好友", "微信好友", "取消")));
        Ui.click(panel.getWindow().getDecorView(), "班级");
        // Waits until the server has seen no new request for 100 ms, so the share is stored before
        // it is read.
        TestServer.settle(server);
        WebPart.Share share = server.part(WebPart.class).shares.values().iterator().next();
        // The shared url is the courseware's file address on the server.
        assertEquals(server.base() + "files/" + c.file, share.url);
        assertEquals(14, share.shareType);
        Intent next = shadowOf(d).getNextStartedActivity();
        // The next screen is compared by its class name string, so this test needs no compile-time
        // reference to that screen.
        assertEquals("garneRio.plugin_contact.ui.ContactsClassActivity", next.getComponent().getClassName());
    }
}
