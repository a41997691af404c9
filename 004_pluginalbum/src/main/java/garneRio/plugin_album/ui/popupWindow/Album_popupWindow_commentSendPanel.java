/*
 * Shows a bottom popup with a text field, a send/cancel button and an emoji toggle, used to write
 * a comment or reply to one. show(view, comment) picks the hint and the reply target (mEntity),
 * opens the popup, asks for the soft keyboard and builds the emoji pager on the first call only.
 * Taps go to onClick, which forwards trimmed text and mEntity to OnSendListener.send or asks the
 * listener to handle the emoji area. dismiss hides the keyboard and the emoji area before closing.
 */
package garneRio.plugin_album.ui.popupWindow;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.util.CommonUtilsManager;

import garneRio.plugin_album.R;
import garneRio.plugin_album.entity.Album_entity_photoDetailComment;

public class Album_popupWindow_commentSendPanel extends PopupWindow implements View.OnClickListener{
    TextView button;
    EditText editText;
    ImageView imageView;
    RelativeLayout relative;
    Activity context;
    OnSendListener listener;
    /**
     * Stays true until the emoji pager has been added once, so later shows don't add a second copy
     * to relative.
     */
    boolean showRelative = true;
    /**
     * The comment being replied to. Null means a new top-level comment, which also covers replying
     * to one of your own comments.
     */
    Album_entity_photoDetailComment mEntity;
    public Album_popupWindow_commentSendPanel(final Activity context, OnSendListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        View mainview = View.inflate(context, R.layout.view_growth_comment, null);

        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(mainview);
        // The popup must be focusable so the EditText can take keyboard input. ADJUST_RESIZE lets
        // the panel sit above the keyboard.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_slide_begin_bottom);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editText = (EditText) mainview.findViewById(R.id.comment_edittext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if(TextUtils.isEmpty(content)){
                    button.setText("取消");
                }else{
                    button.setText("发送");
                }
            }
        });
        button = (TextView) mainview.findViewById(R.id.comment_send);
        button.setOnClickListener(this);

        imageView = (ImageView) mainview.findViewById(R.id.growth_emoji_face);
        imageView.setOnClickListener(this);
        relative = (RelativeLayout) mainview.findViewById(R.id.growth_emoji_content);
        editText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener every tap is ignored, including send, and the popup stays open.
        if(listener == null)
            return;
        if (v.getId() == R.id.comment_send) {
            String content = editText.getText().toString().trim();
            // Whitespace-only text is not sent, but the popup still dismisses. The field is
            // cleared only after a real send, so an unsent draft survives to the next show.
            if(!TextUtils.isEmpty(content)){
                listener.send(content,mEntity);
                editText.setText("");
            }
            dismiss();
        } else if (v.getId() == R.id.growth_emoji_face) {
            listener.emoji(relative,editText);
        } else if (v.getId() == R.id.comment_edittext) {
            // Tapping into the text field hides the emoji area so the keyboard can take its place.
            relative.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden with the field's window token while the popup is still attached.
        // relative is hidden so the next show starts without the emoji area.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        relative.setVisibility(View.GONE);
        super.dismiss();
    }
    public void show(View v,Album_entity_photoDetailComment commentData) {
        // A null comment or one by the logged-in uid is treated as a new comment with the generic
        // hint. If the name is empty, the previous hint stays.
        if(commentData == null || commentData.uid == BaseData.getInstance(v.getContext()).uid){
            editText.setHint("说点什么吧");
        }else {
            if(!TextUtils.isEmpty(commentData.name)) {
                editText.setHint("回复" + commentData.name);
            }
            // mEntity still holds the previous target here. The draft is cleared only when the
            // reply switches to a different uid, so replying to the same person again keeps the
            // text.
            if(mEntity != null && mEntity.uid != commentData.uid){
                editText.setText("");
            }
        }
        // Same test as above, repeated after the draft check so that check could compare against
        // the old target.
        if(commentData == null || commentData.uid == BaseData.getInstance(v.getContext()).uid){
            mEntity = null;
        }else{
            mEntity = commentData;
        }

        // Calling show while already visible only updates the hint, target and keyboard.
        if (!isShowing()) {
            this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        // Posted to the calling thread's looper, so the keyboard request runs after the popup has
        // been attached. The cursor then moves to the end of any kept draft.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                editText.setSelection(editText.getText().length());
            }
        }, 0);
        if (showRelative) {
            LinearLayout emojiRelative = CommonUtilsManager.initEmoJiconPagerRelative(context, editText, CommonUtilsManager.getEmojiLists());
            relative.addView(emojiRelative);
            showRelative = false;
        }
    }

    public interface OnSendListener {
        void emoji(RelativeLayout relative,EditText editText);
        void send(String content, Album_entity_photoDetailComment entity);
    }
}
