/*
 * Text field that shows its right compound drawable as an action icon only while the field is
 * enabled and focused, and by default only while it holds text. Attaching, enabling, focus
 * changes, text changes and icon changes all re-run checkRightIcon. That method puts either the
 * stored icon or null in the right slot and leaves the other three slots as they are. A tap that
 * starts and ends on the icon clears the text, or calls the icon listener when one is set. By
 * default the hint is hidden while the field has focus and is put back when focus leaves.
 */
package com.support.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @ClassName : EditTextWithIcon
 * @Description :  带有图标的输入框,输入后显示文字清除图标
 */
public class EditTextWithIcon extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * The stored icon. It is kept here because the visible right slot is set to null while the
     * icon is hidden.
     */
    private Drawable mRightIcon;
    private String mHintStr;
    /**
     * True when the current gesture's ACTION_DOWN landed on the icon. A click needs both the down
     * and the up on the icon.
     */
    private boolean mTouchIcon;
    /**
     * The caller's focus listener. The view stays registered as its own listener and forwards each
     * change to this one.
     */
    private View.OnFocusChangeListener onFocusChangeListener;
    private OnClickIconListener iconListener;
    /**
     * True means the icon shows only when the text is not empty. False means it shows whenever the
     * field is enabled and focused.
     */
    private boolean iconTextVisible=true;
    private boolean focusHideHint=true;
    /**
     * Resource id of the current icon, or 0 when it was set as a Drawable. It lets
     * setRightIcon(int) skip reloading the same id.
     */
    private int mRightIconRes;

    public EditTextWithIcon(Context context) {
        super(context);
        initView();
    }

    public EditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditTextWithIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public EditTextWithIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The right drawable comes from the XML attributes at construction. Its bounds must be set
     * because setCompoundDrawables draws it at those bounds. The super listener call is needed
     * because this class's override of setOnFocusChangeListener only stores the listener.
     */
    private void initView() {
        CharSequence hint = getHint();
        mHintStr = hint == null ? null : hint.toString();
        //获取图标
        mRightIcon = getCompoundDrawables()[2];
        //设置图标位置
        if (mRightIcon != null) {
            mRightIcon.setBounds(0, 0, mRightIcon.getIntrinsicWidth(), mRightIcon.getIntrinsicHeight());
        }
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Until this runs, the icon from XML stays visible; this hides it unless the field is
        // focused and, by default, holds text.
        checkRightIcon(this.hasFocus());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkRightIcon(this.hasFocus());
    }

    /**
     * Does nothing and returns false when the field already has focus. Otherwise it moves the
     * cursor to the end of the text and forces the soft keyboard open.
     */
    public boolean requestFocusEx() {
        boolean focus = false;
        if (!hasFocus()) {
            focus = requestFocus();
            if (focus) {
                Editable text = getText();
                if (!TextUtils.isEmpty(text)) {
                    setSelection(text.length());
                }
                //显示软键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);

            }
        }
        return focus;
    }

    private void checkRightIcon(boolean hasfocus) {
        if (isEnabled() && hasfocus) {
            if (iconTextVisible) {
                int length = getText().length();
                setRightIconVisible(length > 0);
            }else{
                setRightIconVisible(true);
            }
        } else {
            setRightIconVisible(false);
        }
    }
    public void setRightIconVisible(boolean visible) {
        Drawable rightIcon;
        if (visible) {
            rightIcon = mRightIcon;
        } else {
            rightIcon = null;
        }
        // Keeps the left, top and bottom drawables and replaces only the right one.
        Drawable[] ds = getCompoundDrawables();
        setCompoundDrawables(ds[0], ds[1], rightIcon, ds[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        onFocusChangeListener = l;
    }

    public void setOnClickIconListener(OnClickIconListener l) {
        iconListener = l;
    }

    public void setIconTextVisible(boolean textVisible){
        if (iconTextVisible!=textVisible){
            iconTextVisible=textVisible;
            checkRightIcon(hasFocus());
        }
    }

    public void setFocusHideHint(boolean hide){
        if (focusHideHint!=hide){
            focusHideHint=hide;
            // The hint was cleared when focus was gained, so turning hiding off while focused puts
            // the saved hint back at once.
            if (!focusHideHint&&hasFocus()){
                setHint(mHintStr);
            }
        }
    }
    public void setRightIcon(int  resid){
        // An id of 0, or the id already in use, is ignored.
        if (resid==0||mRightIconRes==resid){
            return;
        }
      Drawable drawable= getContext().getResources().getDrawable(resid);
        if (drawable!=null){
            mRightIconRes=resid;
            mRightIcon=drawable;
            mRightIcon.setBounds(0, 0, mRightIcon.getIntrinsicWidth(), mRightIcon.getIntrinsicHeight());
            checkRightIcon(hasFocus());
        }
    }
    public void setRightIcon(Drawable drawable) {
        if (drawable != null&& mRightIcon!=drawable) {
            // Resetting the id lets a later setRightIcon(int) with an earlier id load that icon
            // again.
            mRightIconRes=0;
            mRightIcon = drawable;
            mRightIcon.setBounds(0, 0, mRightIcon.getIntrinsicWidth(), mRightIcon.getIntrinsicHeight());
            checkRightIcon(hasFocus());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusHideHint) {
            if (hasFocus) {
                // Saves the hint before clearing it, so a hint changed while the field was
                // unfocused is the one put back.
                CharSequence hint = getHint();
                mHintStr = hint == null ? null : hint.toString();
                setHint("");
            } else {
                setHint(mHintStr);
            }
        }
        checkRightIcon(hasFocus);
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;
        if (!isEnabled()) {
            ret = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mTouchIcon) {
                        if (touchRightIcon(event)) {
                            //点击图标
                            if (iconListener == null) {
                                setText("");
                            } else {
                                iconListener.onClickIcon(this);
                            }
                            mTouchIcon = false;
                            //以取消事件交给父类处理
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            ret = super.onTouchEvent(event);
                            break;
                        }
                    }
                    mTouchIcon = false;
                    ret = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    mTouchIcon = touchRightIcon(event);
                    ret = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mTouchIcon = false;
                    ret = super.onTouchEvent(event);
                    break;
                default:
                    ret = super.onTouchEvent(event);
                    break;
            }
        }
        return ret;

    }

    /**
     * A touch counts only when the right slot currently holds a drawable, so a hidden icon is
     * never hit. Example: width 400, total right padding 60 and right padding 10 give x in (340,
     * 390). View height 100 and icon height 40 give top 30 and y in (30, 70). The edges themselves
     * do not count.
     */
    private boolean touchRightIcon(MotionEvent event) {
        Drawable rightIcon = getCompoundDrawables()[2];
        if (rightIcon != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect bounds = rightIcon.getBounds();
            int iconWidth = bounds.height();
            int top = (getHeight() - iconWidth) / 2;
            boolean result = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
            return result && (y > top && y < (top + iconWidth));
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When iconTextVisible is false, the text does not affect the icon, so no check is needed.
        if (iconTextVisible){
            checkRightIcon(hasFocus());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    //点击图标回调
    public interface OnClickIconListener {
        /**
         * When set, it replaces the default action of clearing the text on an icon tap.
         */
        void onClickIcon(EditTextWithIcon view);
    }

}
