/*
 * Builds, shows and returns an AlertDialog whose body is an inflated layout holding the message
 * text, with a positive button supplied by the caller and a cancel button that only dismisses.
 */
package garneRio.plugin_notice.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import garneRio.plugin_notice.R;

/**
 * The notice screens' confirm dialog: a message with an OK button that runs the caller's listener
 * (which dismisses it) and a cancel button.
 */
public class EduNoticeDialog {

    public static AlertDialog initDialog(Context context, String msg, DialogInterface.OnClickListener ok) {
        // The OK label defaults to 确定; use initPositiveDialog when another label is needed.
        return initPositiveDialog(context, "确定", msg, ok);
    }

    public static AlertDialog initPositiveDialog(Context context, String okText, String msg, DialogInterface.OnClickListener ok) {
        // Inflating with a null parent means the root layout params in the layout are not applied,
        // and the dialog sizes the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.edu_notice_dialog_layout, null);
        ((TextView) view.findViewById(R.id.edu_notice_dialog_text)).setText(msg);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(okText, ok)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // The dialog is already visible when it is returned, so callers need not call show again.
        dialog.show();
        return dialog;
    }
}
