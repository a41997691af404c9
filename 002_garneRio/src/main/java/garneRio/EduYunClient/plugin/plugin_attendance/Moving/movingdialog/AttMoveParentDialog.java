/*
 * Shows one punch record in a dialog: its attendance name as the title, its swipe time as the text
 * and its photo below.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.entity.AttMoveTeaDailyNor;
import garneRio.EduYunClient.ui.base.BaseDialog;

/**
 * 打卡照片
 */
public class AttMoveParentDialog extends BaseDialog {

    public AttMoveParentDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attendance_list);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Call after show(), since the views come from the layout set in onCreate. The image view is
     * made visible here and Universal Image Loader fills it from nor.pic in the background, which
     * needs that loader to be initialized.
     */
    public void setPic(AttMoveTeaDailyNor nor) {
        ((TextView) findViewById(R.id.dialog_att_title)).setText(nor.att_name);
        ((TextView) findViewById(R.id.dialog_att_text)).setText(nor.swing_time);
        ImageView image = findViewById(R.id.dialog_att_image);
        image.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(nor.pic, image);
    }
}
