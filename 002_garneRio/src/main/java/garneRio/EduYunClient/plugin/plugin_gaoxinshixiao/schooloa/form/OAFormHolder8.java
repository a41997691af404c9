/*
 * Recording row with record and play buttons that forward clicks to the adapter. updateFormData
 * hides record on read-only items and hides play when there is no recording. It labels play by
 * asking the adapter whether that value is playing now.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * ctl_type 12：录音，value 为录音文件；可录音、播放或停止
 */
public class OAFormHolder8 extends OAFormHolder {
    private final TextView record, play;

    public OAFormHolder8(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
        record = itemView.findViewById(R.id.ctl_type_8_record);
        play = itemView.findViewById(R.id.ctl_type_8_play);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOAFormAdapter.onOAFormClickRecording(mForm, getLayoutPosition());
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads value at click time, so a recording saved after binding is the one played.
                mOAFormAdapter.onOAFormPlayAudio(mForm.value, getLayoutPosition());
            }
        });
    }

    @Override
    public void updateFormData() {
        record.setVisibility(mForm.can_edit != 0 ? View.VISIBLE : View.GONE);
        play.setVisibility(TextUtils.isEmpty(mForm.value) ? View.GONE : View.VISIBLE);
        // The label changes only when updateFormData runs again, for example when the adapter
        // rebinds the row.
        play.setText(mOAFormAdapter.onOAFormIsAudioPlay(mForm.value) ? R.string.str_stop_play : R.string.str_play);
    }
}
