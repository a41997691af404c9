package garneRio.plugin_class;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.login.LoginActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Sign-in through the login screen, and the steps the class, contact and notice tests share. */
public final class ClassTestSupport {
    private ClassTestSupport() {
    }

    private static final List<ActivityController<?>> open = new ArrayList<>();

    /** Makes the account at the server (if new) and signs in with it on the login screen. */
    public static SchoolServer.User login(SchoolServer s, String tel, String nick) throws Exception {
        SchoolServer.User u = TestServer.account(s, tel, "pass1234");
        u.profile.put("nick_name", nick).put("real_name", nick);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(garneRio.EduYunClient.R.id.edit_name)).setText(tel);
        ((EditText) login.findViewById(garneRio.EduYunClient.R.id.edit_pwd)).setText("pass1234");
        login.findViewById(garneRio.EduYunClient.R.id.login_btn).performClick();
        final long uid = u.uid;
        TestServer.await(() -> com.support.bean.BaseData.getInstance(login).uid == uid);
        TestServer.settle(s);
        return u;
    }

    public static ClassesPart classes(SchoolServer s) {
        return s.part(ClassesPart.class);
    }

    /** Starts the screen the intent names (as the app's DLIntent / startActivity would) and lets its requests finish. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(SchoolServer s, Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        TestServer.settle(s);
        return c.get();
    }

    /** The screen the given one started last, opened. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(SchoolServer s, Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        return open(s, type, intent);
    }

    /** Re-shows a screen that was covered (onPause / onResume). */
    public static void resume(SchoolServer s, Activity a) {
        for (ActivityController<?> c : open) {
            if (c.get() == a) {
                c.pause().resume();
                break;
            }
        }
        TestServer.settle(s);
    }
}
