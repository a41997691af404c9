/*
 * Shows a two-button prompt and reports the user's choice as an int code: 3 for the select view,
 * and 0 for any other click routed to this handler.
 */
package garneRio.plugin_live.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import garneRio.plugin_live.R;

/**
 * 认证通过后提示上传试讲视频：选择视频(3) / 以后再说(0)
 */
public class VideoTipDialog extends Dialog implements View.OnClickListener {

    public interface OnVideoTipDialogListener {
        void onVideo(int type);
    }

    private OnVideoTipDialogListener mListener;

    public VideoTipDialog(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnVideoTipDialogListener(OnVideoTipDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_tip);
        findViewById(R.id.tv_video_select).setOnClickListener(this);
        findViewById(R.id.tv_video_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, any click only closes the dialog.
        if (mListener == null) {
            dismiss();
            return;
        }
        // Only the select path dismisses before reporting 3; the other path reports 0 and leaves
        // the dialog showing, so closing it falls to the listener.
        if (v.getId() == R.id.tv_video_select) {
            dismiss();
            mListener.onVideo(3);
        } else {
            mListener.onVideo(0);
        }
    }
}
