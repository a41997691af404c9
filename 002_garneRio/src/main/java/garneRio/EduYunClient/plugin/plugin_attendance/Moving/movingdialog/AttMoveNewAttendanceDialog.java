/*
 * Shows the punch times of one student for one lesson. The select type is fixed at construction
 * and picks the title: 1 gives the normal title, any other value the class-change title.
 * showDialog lists the times one per line.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseDialog;

/**
 * 一个学生在这节课的打卡时间（select_type 1 常规，其它换班）
 */
public class AttMoveNewAttendanceDialog extends BaseDialog {
    private final int selectType;
    private List<String> times;

    public AttMoveNewAttendanceDialog(Activity activity, int selectType) {
        super(activity);
        this.selectType = selectType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attendance_list);
        setCanceledOnTouchOutside(true);
    }

    public void showDialog(List<String> times) {
        this.times = times;
        // show() comes first because the content view is set in onCreate, which the dialog runs on
        // its first show. times must not be null; an empty list shows the not-signed-in text
        // instead of times.
        show();
        ((TextView) findViewById(R.id.dialog_att_title)).setText(selectType == 1 ? R.string.str_normal : R.string.str_move_class);
        ((TextView) findViewById(R.id.dialog_att_text)).setText(times.isEmpty() ? getContext().getString(R.string.str_sign_in_not) : TextUtils.join("\n", times));
    }
}
