/*
 * Shows a full-screen, bottom-anchored popup for typing a comment on pictures, and shows or hides
 * the soft keyboard around it. The caller supplies the send button's listener and can read the
 * trimmed text through getCommentContent. The cancel button and any other dismiss call both go
 * through the overridden dismiss, which hides the keyboard first. Each show clears the field, and
 * the text watcher then keeps send disabled until non-blank text is typed.
 */
package garneRio.plugin_album.ui.GrowthNew.PopWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import garneRio.plugin_album.R;

public class GrowthDetailForPicturesCommentPanel extends PopupWindow implements View.OnClickListener,TextWatcher {
    /**
     * Kept so show and dismiss can look up the input method service.
     */
    Activity activity;
    private EditText editText;
    private TextView cancelTextView,sendTextView;

    public GrowthDetailForPicturesCommentPanel(Activity context, View.OnClickListener listener) {
        super(context);
        activity = context;
        View mainview = View.inflate(context, R.layout.popwindow_growth_detail_for_pictures_send_comment, null);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(mainview);
        // Being focusable lets the EditText take key input inside the popup, and ADJUST_RESIZE
        // lets the content resize into the space above the keyboard.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_slide_begin_bottom);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        editText = (EditText) mainview.findViewById(R.id.comment_edittext);
        editText.addTextChangedListener(this);
        cancelTextView = (TextView) mainview.findViewById(R.id.popwindow_growth_detail_for_pictures_cancel);
        cancelTextView.setOnClickListener(this);
        sendTextView = (TextView) mainview.findViewById(R.id.popwindow_growth_detail_for_pictures_comment_send);
        // Send goes to the caller's listener rather than to this class, so a send tap does not
        // dismiss anything here; cancel goes to onClick below.
        sendTextView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public String getCommentContent(){
        return editText.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send is enabled only when the trimmed text is non-empty: "  " disables it, " hi "
        // enables it.
        sendTextView.setEnabled(!TextUtils.isEmpty( s.toString().trim()));
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard while editText is still attached, before super.dismiss removes the
        // window and its token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.dismiss();
    }

    public void show(View view){
        if (!this.isShowing()) {
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        // Clearing the text fires afterTextChanged with empty text, so send starts each showing
        // disabled.
        editText.setText("");
        // Posting, even with zero delay, runs the keyboard request after the current message
        // finishes, once the window from showAtLocation is in place. new Handler() binds to the
        // calling thread's Looper, so show must be called on a Looper thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                editText.setSelection(editText.getText().length());
            }

        }, 0);
    }
}
