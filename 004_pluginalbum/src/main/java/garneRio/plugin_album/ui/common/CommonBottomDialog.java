/*
 * A dialog whose window sits at the bottom of the screen at full width, with a transparent
 * background and a slide animation style; a touch outside it cancels it.
 */
package garneRio.plugin_album.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import garneRio.plugin_album.R;

/**
 * 底部弹出的对话框：贴在屏幕底部、占满宽度，点外面关闭
 */
public class CommonBottomDialog extends Dialog {

    public CommonBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // A transparent window background lets only the content's own drawing show, without the
        // default dialog frame.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window animation style comes from the plugin's resources, so showing and hiding the
        // dialog use that slide animation.
        params.windowAnimations = R.style.anim_slide_begin_bottom;
        win.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    public void show(Activity activity) {
        show();
    }
}
