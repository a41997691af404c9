/*
 * Bottom-docked comment dialog for a growth record, with an edit box, a send/cancel button and an
 * emoji panel. Non-empty trimmed text goes to OnSendListener.send with the current record and
 * reply target. show(growthData, commentData) decides whether the comment is for the record owner
 * or a reply to another commenter, and sets the hint to match. It clears the draft only when the
 * record or the reply target changes, so an unsent draft survives reopening for the same target.
 * The emoji grid is added to the container on the first show, and dismiss hides both the keyboard
 * and the emoji panel.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.bean.growth.CommentData;
import com.support.bean.growth.GrowthData;
import com.support.util.CommonUtilsManager;
import com.support.util.ResourcesUtil;

import garneRio.plugin_growth.R;

public class GrowthCommentPanel extends Dialog implements View.OnClickListener, TextWatcher {
    private EditText editText;
    private Activity context;
    private OnSendListener listener;
    private CommentData commentData;
    private GrowthData growthData;
    private TextView button;
    private RelativeLayout relative;
    /**
     * Stays true until the emoji grid has been added to relative, so the grid is inserted only
     * once.
     */
    private boolean showRelative;
    public GrowthCommentPanel(Activity context, OnSendListener listener) {
        super(context);
        showRelative = true;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_growth_comment);
        editText = (EditText) findViewById(R.id.comment_edittext);
        editText.addTextChangedListener(this);
        button = (TextView) findViewById(R.id.comment_send);
        button.setOnClickListener(this);
        findViewById(R.id.growth_emoji_face).setOnClickListener(this);
        relative = (RelativeLayout) findViewById(R.id.growth_emoji_content);
        editText.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // These attributes make the window a full-width, content-height strip at the bottom with a
        // slide-in animation, a transparent background and no dimming, and ADJUST_RESIZE lets the
        // keyboard push it up.
        params.windowAnimations = ResourcesUtil.getInstance(getContext()).getStyle("anim_slide_begin_bottom");
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        win.setBackgroundDrawable(new ColorDrawable(0x00000000));
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the edit box collapses the emoji panel so that only the keyboard remains.
            case R.id.comment_edittext:
                if(listener != null) {
                    relative.setVisibility(View.GONE);
                }
                break;
            case R.id.growth_emoji_face:
                if(listener != null) {
                    listener.emoji(relative,editText);
                }
                break;
            // The button doubles as cancel. Empty or whitespace-only text sends nothing, and in
            // either case the dialog closes afterwards. Sent text is cleared so the next open
            // starts empty.
            case R.id.comment_send:
                if(listener != null) {
                    String str = editText.getText().toString().trim();
                    if(!TextUtils.isEmpty(str)) {
                        listener.send(str,growthData,commentData);
                        editText.setText("");
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The label follows the trimmed text, so typing only spaces still shows 取消 (cancel) rather
        // than 发送 (send).
        String str = s.toString().trim();
        if(TextUtils.isEmpty(str)){
            button.setText("取消");
        }else{
            button.setText("发送");
        }
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
        relative.setVisibility(View.GONE);
        super.dismiss();
    }
    public void show(GrowthData growthData) {
        show(growthData,null);
    }
    public void show(GrowthData growthData, CommentData commentData) {
        try{
            // On the first call, show runs onCreate, which sets up editText and relative before
            // they are used below. Any exception is only printed, and the method carries on.
            this.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        BaseData baseData = BaseData.getInstance(context);
        // A comment_uid equal to the current user's uid means the user's own comment, which is
        // treated like a comment to the owner. Example: if the previous target was a reply to uid
        // 7 and the new one is null, the draft is cleared. If both are null, it is kept.
        if(commentData == null || commentData.comment_uid == baseData.uid) {//如果不是给别人留言，则为给主人留言
            editText.setHint("说点什么吧");
            if(this.commentData != null) {//留言对象发生了变化
                editText.setText("");
            }
        }else{
            // The reply name is chosen in this order: remark, then real_name, then nick_name.
            if(!TextUtils.isEmpty(commentData.remark)) {
                editText.setHint("回复" + commentData.remark);
            }else if(!TextUtils.isEmpty(commentData.real_name)) {
                editText.setHint("回复" + commentData.real_name);
            }else{
                editText.setHint("回复" + commentData.nick_name);
            }
            // The draft is also cleared when the earlier target was the owner (null) and this one
            // is a reply.
            if(this.commentData == null || this.commentData.comment_uid != commentData.comment_uid) {//留言对象发生了变化
                editText.setText("");
            }
        }
        if(this.growthData != null) {
            // Moving to a record with a different id clears the draft, regardless of the
            // reply-target checks above.
            if(this.growthData.id != growthData.id) {//成长记录发生了变化
                editText.setText("");
            }
        }
        this.growthData = growthData;
        // The stored commentData is null for owner comments. The checks above compare against this
        // value on the next show, and send receives it.
        if(commentData == null || commentData.comment_uid == baseData.uid) {//即是给主人留言，则为NULL
            this.commentData = null;
        }else {
            this.commentData = commentData;
        }
        // The grid is built here rather than in onCreate, and the flag keeps it from being added
        // again on later shows.
        if(showRelative) {
            LinearLayout emojiRelative = CommonUtilsManager.initEmoJiconPagerRelative(context,editText, CommonUtilsManager.getEmojiLists());
            relative.addView(emojiRelative);
            showRelative = false;
        }
    }

    public interface OnSendListener {
        void emoji(RelativeLayout relative, EditText editText);
        void send(String comment, GrowthData growthData, CommentData commentData);
    }
}
