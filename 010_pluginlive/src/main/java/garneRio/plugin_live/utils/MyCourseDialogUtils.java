/*
 * Shows confirm/cancel dialogs built on live_mycourse_dialog_layout. initDialog and
 * initPositiveDialog place that layout in a standard AlertDialog with system positive and negative
 * buttons. initTitleDialog instead shows an empty AlertDialog, replaces its window content with
 * the layout, and wires the layout's own buttons. In each dialog the negative button only
 * dismisses.
 */
package garneRio.plugin_live.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import garneRio.plugin_live.R;

public class MyCourseDialogUtils {
    public static void initDialog(Activity mAct, String content, DialogInterface.OnClickListener positiveListener){
        View layout = mAct.getLayoutInflater().inflate(R.layout.live_mycourse_dialog_layout, null);
        TextView textView = (TextView)layout.findViewById(R.id.live_mycourse_dialog_text);
        // The inflated layout's own button views are not wired here; this dialog relies on the
        // builder's buttons.
        textView.setText(content);

        AlertDialog.Builder dialog=new AlertDialog.Builder(mAct,5);
        dialog.setView(layout);
        dialog.setPositiveButton("确定",positiveListener);
        dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    public static void initTitleDialog(Activity mAct, String title, String content,
                                       View.OnClickListener positiveListener){
        final AlertDialog builder = new AlertDialog.Builder(mAct).create();
        builder.show();
        // The layout is set after show, because showing the dialog installs the AlertDialog's own
        // content, which would otherwise replace it.
        builder.getWindow().setContentView(R.layout.live_mycourse_dialog_layout);

        // Both views are found through the dialog, which works only because its window content was
        // just replaced.
        TextView tv_content = (TextView)builder.findViewById(R.id.live_mycourse_dialog_text);
        TextView titleView = (TextView)builder.findViewById(R.id.live_mycourse_dialog_title);
        titleView.setText(title);
        tv_content.setText(content);

        builder.getWindow().findViewById(R.id.EduCenter_Dialog_NegativeBtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        // The positive button runs only the given listener; this code does not dismiss the dialog
        // on that click.
        builder.getWindow().findViewById(R.id.EduCenter_Dialog_PositiveBtn)
                .setOnClickListener(positiveListener);
    }

    /**
     * Same as initDialog, except that the caller supplies the positive button's label.
     */
    public static void initPositiveDialog(Activity mAct, String positiveBtn, String content, DialogInterface.OnClickListener positiveListener){
        View layout = mAct.getLayoutInflater().inflate(R.layout.live_mycourse_dialog_layout, null);
        TextView textView = (TextView)layout.findViewById(R.id.live_mycourse_dialog_text);
        textView.setText(content);

        AlertDialog.Builder dialog=new AlertDialog.Builder(mAct,5);
        dialog.setView(layout);
        dialog.setPositiveButton(positiveBtn,positiveListener);
        dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }
}
