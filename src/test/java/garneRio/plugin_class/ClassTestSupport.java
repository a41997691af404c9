package garneRio.plugin_class;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Sign-in through the login screen, and the steps the class, contact and notice tests share. */
public final class ClassTestSupport {
    private ClassTestSupport() {
    }

    private static final List<ActivityController<?>> open = new ArrayList<>();

    /** Makes the account at the server (if new), gives it a name and signs in with it on the login screen. */
    public static SchoolServer.User login(SchoolServer s, String tel, String nick) throws Exception {
        SchoolServer.User u = TestServer.account(s, tel, "pass1234");
        u.profile.put("nick_name", nick).put("real_name", nick);
        TestServer.login(s, tel, "pass1234");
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

    /**
     * Closes every screen the test opened this way (their cache listeners go with them; a screen left
     * open would redraw, from the next test's cache, when that test signs in).
     */
    public static void closeAll() {
        for (ActivityController<?> c : open) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        open.clear();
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

    /** Clicks the view showing text (or its nearest clickable parent) in the dialog shown last. */
    public static void clickInDialog(SchoolServer s, String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        android.view.View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + garneRio.EduYunClient.testutil.Screens.texts(d), v);
        while (!v.isClickable() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        v.performClick();
        TestServer.settle(s);
    }

    /** The last notification the app posted whose text contains text, or null. */
    public static android.app.Notification notification(String text) {
        android.app.NotificationManager nm = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification found = null;
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            if (t != null && t.toString().contains(text)) found = n;
        }
        return found;
    }

    /** Waits for the app's notification containing text and taps it (its content intent is sent). */
    public static void tapNotification(SchoolServer s, String text) throws Exception {
        TestServer.await(() -> notification(text) != null);
        notification(text).contentIntent.send();
        TestServer.settle(s);
    }

    /** Presses the confirm button of the library's CommonDialog shown last. */
    public static void confirmCommon(SchoolServer s) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        for (String text : new String[]{"确定", "确认", "是"}) {
            android.view.View v = find(d.getWindow().getDecorView(), text);
            if (v != null) {
                v.performClick();
                TestServer.settle(s);
                return;
            }
        }
        throw new AssertionError("no confirm button in " + garneRio.EduYunClient.testutil.Screens.texts(d));
    }

    /** Presses the positive button of the alert dialog shown last. */
    public static void confirmAlert(SchoolServer s) {
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", d);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle(s);
    }

    static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps row position of a list, as the user's finger would. */
    public static void tapRow(SchoolServer s, android.widget.AbsListView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        android.view.View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        TestServer.settle(s);
    }

    /** The texts of every row the list's adapter holds. */
    public static List<String> rowTexts(android.widget.AbsListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    static void collect(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0)
            out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** A DLIntent for a plug-in screen, as the parts build them. */
    public static Intent dl(String pkg, Class<?> screen) {
        return new com.talvadex.dynamicload.internal.DLIntent(pkg, screen).setClassName("garneRio.EduYunClient", screen.getName());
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
