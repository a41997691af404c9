package garneRio.EduYunClient.plugin.plugin_attendance;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.setting.AccountSecurityActivity;
import garneRio.EduYunClient.util.SkipActivityUtil;
import schoolserver.SchoolServer;

/** Logs in with one identity and opens the attendance hub as the home grid does (module 3). */
final class Hub {
    static final int SCHOOL = 7, CLASS = 31;

    private Hub() {
    }

    /** Logs tel in with the one identity user_type (school 7, class 31; a parent's child is childUid). */
    static long login(SchoolServer server, String tel, int userType, long childUid, int hasClasscheck) throws Exception {
        SchoolServer.User u = TestServer.account(server, tel, "abc123");
        u.identities.clear();
        u.identities.add(new JSONObject().put("user_type", userType).put("school_id", SCHOOL).put("class_id", CLASS)
                .put("uid_child", childUid).put("has_classcheck", hasClasscheck).put("show_item_apply", -1));
        u.profile.put("real_name", "张" + tel.substring(tel.length() - 2));
        return TestServer.login(server, tel, "abc123");
    }

    /** Home module 3 (校园考勤) through SkipActivityUtil, then the hub's first replies. */
    static AttendanceActivity open(SchoolServer server, int userType) {
        Activity home = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        SkipActivityUtil.startModule(home, userType, 3);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertNotNull("module 3 opens nothing", i);
        AttendanceActivity hub = (AttendanceActivity) Robolectric.buildActivity(AttendanceActivity.class, i).setup().get();
        TestServer.settle(server);
        return hub;
    }

    /** Builds the screen a tap started. */
    static <T extends Activity> T next(SchoolServer server, Activity from, Class<T> expected) {
        return Ui.next(server, from, expected);
    }

    /** The first visible text view showing text exactly, else the first containing it. */
    static View find(View v, String text) {
        return Ui.find(v, text);
    }

    /** Taps the view showing text (or its nearest clickable parent / list row). */
    static void click(View root, String text) {
        Ui.click(root, text);
    }
}
