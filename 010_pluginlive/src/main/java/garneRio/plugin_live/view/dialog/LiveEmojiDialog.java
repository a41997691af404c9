/*
 * Shows a comment box pinned to the bottom of the screen, with a text field, an emoji button, a
 * send button and a hidden emoji panel. The send button reads 发送 when the trimmed text is
 * non-empty and 取消 otherwise. That label decides whether a click passes the text to the listener
 * before the dialog closes. Showing the emoji panel is left to the listener, and tapping the text
 * field hides the panel and brings up the keyboard.
 */
package garneRio.plugin_live.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.util.CommonUtilsManager;
import com.support.util.ResourcesUtil;

import garneRio.plugin_live.R;

public class LiveEmojiDialog extends Dialog implements View
        .OnClickListener, TextWatcher {
    private ImageView imageView;
    private EditText inVisiEdit;
    private Activity context;
    private TextView sendButton;
    private RelativeLayout relative;
    private LiveEmojiSendListener listener;

    public LiveEmojiDialog(Activity context, LiveEmojiSendListener
            listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        // ADJUST_RESIZE lets the window shrink above the keyboard. The transparent background with
        // no dimming keeps the page behind visible.
        win.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.clearFlags(WindowManager.LayoutParams
                .FLAG_DIM_BEHIND);
        View decorView = win.getDecorView();
        // 隐藏虚拟按键
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ;
        decorView.setSystemUiVisibility(uiOptions);
        android.view.WindowManager.LayoutParams lp2 = win
                .getAttributes();
        // The slide-in animation style is looked up by name, and the window is pinned to the
        // bottom at full width and content height.
        lp2.windowAnimations = ResourcesUtil.getInstance(getContext())
                .getStyle("anim_slide_begin_bottom");
        lp2.gravity = Gravity.BOTTOM;
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp2);

        setContentView(R.layout.view_live_comment);
        imageView = (ImageView) findViewById(R.id
                .live_emoji_face);
        imageView.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id
                .live_send);
        sendButton.setOnClickListener(this);
        relative = (RelativeLayout) findViewById(R.id.live_emoji_content);
        inVisiEdit = (EditText) findViewById(R.id.live_edittext);
        inVisiEdit.addTextChangedListener(this);
        inVisiEdit.setOnClickListener(this);
        // The emoji pager writes into the text field, and its container starts hidden.
        LinearLayout emojiRelative = CommonUtilsManager
                .initEmoJiconPagerRelative(context, inVisiEdit, CommonUtilsManager.getEmojiLists());
        relative.addView(emojiRelative);
        relative.setVisibility(View.GONE);

        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming means whitespace-only text counts as empty, so the button reads 取消 and a click
        // closes the dialog without sending.
        String str = editable.toString().trim();
        if (TextUtils.isEmpty(str)) {
            sendButton.setText("取消");
        } else {
            sendButton.setText("发送");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_emoji_face:
                if (listener != null) {
                    listener.emoji(relative, inVisiEdit);
                }
                break;
            case R.id.live_edittext:
                relative.setVisibility(View.GONE);
                // The keyboard request runs 100 ms after the panel is hidden. Flag 2 is
                // InputMethodManager.SHOW_FORCED.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(inVisiEdit, 2);
                    }
                }, 100);
                break;
            case R.id.live_send:
                // The label, not the text, decides whether to send. The untrimmed text is passed
                // on, and the dialog closes either way.
                if (sendButton.getText().equals("发送")) {
                    String content = inVisiEdit.getText().toString();
                    if (listener != null) {
                        listener.sendContent(content);
                    }
                }
                this.dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Hides the keyboard, hides the panel and clears the text before closing, and the cleared
        // text resets the label to 取消 through afterTextChanged. This relies on views set up in
        // onCreate.
        imm.hideSoftInputFromWindow(inVisiEdit.getWindowToken(), 0);
        relative.setVisibility(View.GONE);
        inVisiEdit.setText("");
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public interface LiveEmojiSendListener {
        /**
         * Receives the emoji panel container and the text field, so the listener decides how to
         * show the panel.
         */
        public void emoji(RelativeLayout relativeLayout, EditText editText);

        /**
         * Receives the text exactly as typed, without trimming.
         */
        public void sendContent(String data);
    }
}
