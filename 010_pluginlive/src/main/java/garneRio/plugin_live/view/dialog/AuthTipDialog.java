/*
 * Shows a two-button confirm dialog and reports the user's choice to a single listener as an int
 * code: 1 for the submit view and 2 for the leave view.
 */
package garneRio.plugin_live.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import garneRio.plugin_live.R;

/**
 * 提交认证前的确认框：提交(1) / 暂不提交，返回(2)
 */
public class AuthTipDialog extends Dialog implements View.OnClickListener {

    public interface OnAuthDialogListener {
        void onAuth(int type);
    }

    private OnAuthDialogListener mListener;

    public AuthTipDialog(Activity context) {
        super(context);
        // A no-title request has to come before any content is set, and the content is set later
        // in onCreate, so calling it here keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnAuthDialogListener(OnAuthDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audithint_dialog);
        findViewById(R.id.tv_auth_submit).setOnClickListener(this);
        findViewById(R.id.tv_auth_leave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog on either button even when no listener is set, and
        // the listener then runs after the dialog is gone.
        dismiss();
        if (mListener == null) return;
        if (v.getId() == R.id.tv_auth_submit) {
            mListener.onAuth(1);
        } else if (v.getId() == R.id.tv_auth_leave) {
            mListener.onAuth(2);
        }
    }
}
