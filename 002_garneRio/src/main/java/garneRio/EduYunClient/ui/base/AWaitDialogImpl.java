/*
 * Shows a small wait dialog. The constructor applies the dialog_default_style theme. onCreate
 * inflates layout_await_dialog_v, sizes the window to its content with the load_anim animations,
 * and removes the window background and the dimming behind it.
 */
package garneRio.EduYunClient.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.support.dialog.AWaitDialog;

import garneRio.EduYunClient.R;

public class AWaitDialogImpl extends AWaitDialog {

    public AWaitDialogImpl(@NonNull Context context) {
        super(context,R.style.dialog_default_style);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_await_dialog_v, null);

        setContentView(view);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.windowAnimations = R.style.load_anim;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // A transparent background drawable leaves only the inflated layout visible, with no
        // default window frame around it.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the content do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
    }
}
