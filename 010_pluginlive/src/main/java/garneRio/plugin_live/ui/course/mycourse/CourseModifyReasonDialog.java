/*
 * Dialog that asks for the reason for moving a lesson. Confirm trims the text; empty text shows a
 * hint and keeps the dialog open, otherwise the listener gets the text, the field is cleared and
 * the dialog closes. Text passed before onCreate is held in content and applied when the EditText
 * is built, after which setContent writes straight into the field.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.support.impl.HostImpl;
import com.support.util.MTextUtil;
import com.support.view.RoundFrameLayout;

import garneRio.plugin_live.R;

public class CourseModifyReasonDialog extends AlertDialog {

    private EditText mEdit;
    private onConfirmListener mListener;

    /**
     * Holds prefill text until mEdit exists.
     */
    private String content;

    public CourseModifyReasonDialog(Context context, onConfirmListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_course_modify_reason_dialog);
        Resources resources = getContext().getResources();
        RoundFrameLayout layout = (RoundFrameLayout) findViewById(R.id.dialog_layout);
        layout.setRoundRadius(resources.getDimension(R.dimen.common_dp_5));
        int padding = resources.getDimensionPixelOffset(R.dimen.common_dp_30);

        Window win = getWindow();
        if (win != null) {
            // A transparent background inset by the 30dp dimension on left and right keeps the
            // rounded layout away from the screen edges.
            win.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(0), padding, 0, padding, 0));
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText inside
            // an AlertDialog.
            win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        mEdit = (EditText) findViewById(R.id.dialog_edit);
        MTextUtil.wipe_Emoji(mEdit);
        mEdit.setText(content);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    HostImpl.getHostInterface(getContext()).showMessage("请输入修改课时时间的原因");
                } else {
                    if (mListener != null) {
                        mListener.onClickConfirm(content);
                    }
                    // The field is cleared after confirming, so the next show is blank unless show
                    // is given text.
                    mEdit.setText("");
                    dismiss();
                }
            }
        });
    }

    public void setContent(String content) {
        if (mEdit == null)
            this.content = content;
        else
            mEdit.setText(content);
    }

    public void show(String content) {
        // Null or empty text leaves whatever the field already holds.
        if (!TextUtils.isEmpty(content))
            setContent(content);
        show();
    }

    public interface onConfirmListener {
        void onClickConfirm(String content);
    }
}
