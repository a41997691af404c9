package garneRio.plugin_device.device.fence;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the fence screen's pickers (radius, weekdays, alarm type): a dialog at the bottom of the
 * screen whose views the subclass sets up in onCreate, built on the first show.
 */
public class FencePop extends Dialog {

    public FencePop(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }
}
