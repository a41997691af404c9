/*
 * Collects the visible text of a screen or dialog by walking its view tree depth-first from the
 * decor view, so assertions can speak of what a user would read. The texts() overloads feed
 * collect(), and describe() joins the same list into a one-line failure message.
 */
package garneRio.EduYunClient.testutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the user sees: the visible texts of a screen or dialog, in layout order. */
public final class Screens {
    private Screens() {
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        // A dialog without a window yields an empty list rather than an error.
        if (dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE drops its whole subtree, which keeps hidden layouts out of
        // the result.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            // An empty EditText reports its hint in brackets, so hint 请输入 becomes "[请输入]" and
            // stays distinct from typed text. An empty plain TextView adds nothing.
            if ((s == null || s.length() == 0) && t instanceof EditText && t.getHint() != null) {
                out.add("[" + t.getHint() + "]");
            } else if (s != null && s.length() > 0) {
                out.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited in index order, which gives the layout order of the result.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** "ClassName: text | text | ..." */
    public static String describe(Activity activity) {
        return activity.getClass().getName() + ": " + String.join(" | ", texts(activity));
    }
}
