/*
 * A dialog without a title whose window, once created, spans the full screen width, sits against
 * the bottom edge and takes the height of its content; show(Activity) does nothing when the host
 * screen is null or finishing.
 */
package garneRio.plugin_live.view.pop;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的对话框：铺满宽度，贴在屏幕底部
 */
public class CommonBottomDialog extends Dialog {

    public CommonBottomDialog(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Shows the dialog over the given screen, unless that screen is finishing. */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            // A transparent window background removes the default dialog frame, so the content's
            // own background shows from edge to edge.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The changed attributes take effect only after they are written back with
            // setAttributes.
            win.setAttributes(lp);
        }
    }
}
