/*
 * Full-screen comment dialog over the picture viewer, with one edit box plus cancel and send
 * buttons. The trimmed text goes to a GrowthCommentPanel.OnSendListener as a comment on the
 * record, with a null reply target. Each show records the target growth record and clears the
 * draft. Any click closes the dialog and hides the keyboard.
 */
package garneRio.plugin_growth.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.support.bean.growth.GrowthData;
import com.support.util.ResourcesUtil;

import garneRio.plugin_growth.R;

//照片查看页面蒙版留言
public class GrowthCommentPanel2 extends Dialog implements View.OnClickListener, TextWatcher {
    private EditText editText;
    private Activity activity;
    private GrowthCommentPanel.OnSendListener listener;
    private GrowthData growthData;
    private TextView sendTextView;

    public GrowthCommentPanel2(Activity context, GrowthCommentPanel.OnSendListener listener) {
        super(context);
        activity = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popwindow_growth_detail_for_pictures_send_comment);
        ResourcesUtil res = ResourcesUtil.getInstance(activity);
        editText = (EditText) findViewById(R.id.comment_edittext);
        editText.addTextChangedListener(this);
        TextView cancelTextView = (TextView) findViewById(R.id.popwindow_growth_detail_for_pictures_cancel);
        cancelTextView.setOnClickListener(this);
        // Both buttons take their text colours from the same title-bar colour state list resource.
        cancelTextView.setTextColor(res.getColorStateList("titlebar_text_color"));
        sendTextView = (TextView)findViewById(R.id.popwindow_growth_detail_for_pictures_comment_send);
        sendTextView.setOnClickListener(this);
        sendTextView.setTextColor(res.getColorStateList("titlebar_text_color"));
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.windowAnimations = ResourcesUtil.getInstance(getContext()).getStyle("anim_slide_begin_bottom");
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both directions with a transparent background gives a full-screen
        // window, unlike the bottom strip in GrowthCommentPanel, and the keyboard resizes it.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        win.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // Only the send button calls send, and it always passes null as the comment. Cancel
            // skips straight to dismiss.
            if(v.getId() == R.id.popwindow_growth_detail_for_pictures_comment_send){
                String str = editText.getText().toString().trim();
                listener.send(str,growthData,null);
            }
        }
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString().trim();
        // Send is enabled only while the trimmed text is non-empty, so whitespace alone keeps it
        // disabled.
        sendTextView.setEnabled(!TextUtils.isEmpty(str));
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
        super.dismiss();
    }
    public void show(GrowthData growthData) {
        try{
            // The first show runs onCreate, so editText exists before it is cleared below. An
            // exception here is only printed.
            this.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.growthData = growthData;
        // Unlike GrowthCommentPanel, every open starts with an empty draft, whatever record was
        // shown before.
        editText.setText("");
    }
}
