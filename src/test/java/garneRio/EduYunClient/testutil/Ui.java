package garneRio.EduYunClient.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import schoolserver.SchoolServer;

/**
 * A user's hands: start at home after sign-in, find what to tap by the words on the screen, tap it,
 * and build the screen the tap started.
 */
public final class Ui {
    private Ui() {
    }

    /** Signs tel in through the login screen and opens home with its module grid shown. */
    public static HomeFragmentActivity home(SchoolServer server, String tel, String password) {
        TestServer.login(server, tel, password);
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        TestServer.settle(server);
        return home;
    }

    /** The first visible text view showing text exactly, else the first containing it; null if none. */
    public static View find(View root, String text) {
        View exact = find(root, text, true);
        return exact != null ? exact : find(root, text, false);
    }

    private static View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            String t = String.valueOf(((TextView) v).getText());
            if (exact ? t.equals(text) : t.contains(text)) return v;
        }
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            View f = find(((ViewGroup) v).getChildAt(k), text, exact);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the view showing text: itself or its nearest clickable parent, or its row in a list. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text + " on the screen", v);
        while (true) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            View parent = (View) v.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int p = list.getPositionForView(v);
                list.performItemClick(v, p, list.getItemIdAtPosition(p));
                return;
            }
            assertNotNull("nothing to tap at " + text, parent);
            v = parent;
        }
    }

    public static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Builds the screen that from started last (it must be expected) and lets its first requests come back. */
    public static <T extends Activity> T next(SchoolServer server, Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(expected, i).setup().get();
        TestServer.settle(server);
        return a;
    }
}
