package com.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * A dialog offering a list of operations; a click reports the operation's index.
 */
public abstract class OperateDialog extends Dialog {

    public interface OnOperateListener {
        void OnClick(int index);
    }

    public OperateDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract void setOnClickListener(OnOperateListener listener);

    public abstract void setText(int index, CharSequence text);

    public abstract void setVisibility(int index, int visibility);

    /**
     * Shows the dialog unless the activity is already going away.
     */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }
}
