/*
 * Base Dialog without a title. After onCreate it posts a step that lets subclasses change the
 * window's layout params (written back only when updateAttributes returns true) and then adjust
 * the window itself. By default this dims the screen behind and clears the window background. It
 * also shows toasts through the application and finds the owning Activity to hide its soft
 * keyboard.
 */
package garneRio.EduYunClient.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.util.MyTextUtils;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        // Uses the platform dialog theme by default.
        this(context, android.R.style.Theme_Dialog);
    }

    /**
     * 子类可重载该函数，用来定义对话框的theme
     *
     * @param context
     * @param theme
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so subclasses need to call
        // super.onCreate before setting their content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Posted to a Handler on the current thread's looper, so it runs after the current message
        // and the window settings are applied later, not inline.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attr = window.getAttributes();
                    boolean invalid = updateAttributes(attr);
                    // The attributes are written back only when a subclass reports a change.
                    if (invalid) {// 更新窗口属性
                        window.setAttributes(attr);
                    }
                    // 子类可重载该函数，在窗口创建完成后可操作window
                    updateDialogWindow(window);
                }
            }
        });
    }

    /**
     * 子类可重载该函数，在窗口创建完成后可操作window
     *
     * @param window
     */
    protected void updateDialogWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A fully transparent background, so only the dialog layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    protected void showMessage(String message) {
        EduYunClientApp.getInstance(getContext()).showMessage(message);
    }

    protected void showMessage(int resId) {
        EduYunClientApp.getInstance(getContext()).showMessage(resId);
    }

    /**
     * 子类可重载该函数，用来在初始化dialog时控制其大小等属性
     *
     * @param attr
     * @return true-更新了窗口属性
     */
    protected boolean updateAttributes(WindowManager.LayoutParams attr) {
        // 子类在此处修改attr
        return false;
    }

    /**
     * 用来检测当前dialog的使用者为activity
     * @return
     */
    public Activity getActivity() {
        // Returns null when the dialog's context has no Activity behind it.
        return BaseActivity.getActivityContext(getContext());
    }

    public void hideActivitySoftInput(){
       Activity activity= getActivity();
       if(activity!=null){
           MyTextUtils.hideSoftInput(activity);
       }
    }
}
