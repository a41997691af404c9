package garneRio.EduYunClient.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterSearchResultIntentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.LoadingActivity;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.util.StartFromShareUtil;
import garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** A share link (an intent link of the shared page) starts the app; the home screen then opens what was shared. */
@RunWith(RobolectricTestRunner.class)
public class StartFromShareTest {
    private SchoolServer server;
    private EduYunClientApp app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = (EduYunClientApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getAppSP().edit().putInt("launcher_dialog_version_key", 3).commit();
        TestServer.login(server, "13800000062", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharedClassLinkStartsTheAppAndOpensTheClassCard() throws Exception {
        // A second account whose uid owns the shared class.
        long other = TestServer.account(server, "13800000063", "abc123").uid;
        int classId = server.part(ClassesPart.class).addClass(other, "三年级二班", 0).id;
        String shared = "eduyun://share?start_type=1&class_id=" + classId;
        Intent start = Intent.parseUri("intent:#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;"
                + "component=garneRio.EduYunClient/.LoadingActivity;S.start_app_from_share_extra=" + Uri.encode(shared) + ";end", Intent.URI_INTENT_SCHEME);

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, start).setup().get();
        // LoadingActivity forwards to home only after its own timers and requests, hence the wait.
        TestServer.await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent toHome = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), toHome.getComponent().getClassName());
        String extra = toHome.getStringExtra(StartFromShareUtil.START_APP_FROM_SHARE_EXTRA);
        assertEquals(shared, extra);

        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, toHome).setup().get();
        StartFromShareUtil.goActivityFromShare(home, Uri.parse(extra));//what the home screen does with the extra
        // Lets the class lookup that goActivityFromShare starts come back from the server.
        TestServer.settle(server);
        Intent card = null;
        // Drains every started intent and keeps the last one aimed at the class card, skipping the
        // other screens home starts. If none matches, card stays null and the cast below fails.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (ClassUserEnterSearchResultActivity.class.getName().equals(i.getComponent().getClassName())) card = i;
        }
        ActivityClassUserEnterSearchResultIntentData data = (ActivityClassUserEnterSearchResultIntentData) card.getSerializableExtra("IntentData");
        assertEquals(classId, data.classID);
    }
}
