/*
 * Builds a small untitled dialog entirely in code: one horizontal row holding a progress spinner
 * and a text label, padded by 16 dp converted to pixels.
 */
package garneRio.EduYunClient.view.diglog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shown while a module is being prepared: a spinner and "正在初始化…"; it cannot be cancelled.
 */
public class InitializeDialog extends Dialog {

    public InitializeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp times the screen density gives pixels; e.g. density 2.0 gives 32 px of padding on
        // every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在初始化…");
        // Left padding on the label only, so the same gap separates it from the spinner.
        text.setPadding(pad, 0, 0, 0);
        root.addView(text);
        setContentView(root);
        // Neither the back key nor an outside touch can close it, so the caller must dismiss it.
        setCancelable(false);
    }
}
