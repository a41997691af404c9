package com.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's prompt dialog: a title, a message and one or two buttons. Callers build it with
 * {@code CommonDialog.Build(context).setTitle(..).setMessage(..).setConfirm(..).showconfirm()}.
 * A button runs its listener and closes the dialog.
 */
public class CommonDialog extends Dialog {

    public static final int TYPE_CONFIRM = 0;
    public static final int TYPE_CLOSE = 1;
    public static final int TYPE_ORANGE_CLOSE = 2;
    public static final int TYPE_CHECKBOX = 3;
    public static final int TYPE_CHOOSE_MSG_TYPE = 4;

    private static final int COLOR_TEXT = 0xff333333;
    private static final int COLOR_MESSAGE = 0xff666666;
    private static final int COLOR_BUTTON = 0xff1e9bf0;
    private static final int COLOR_ORANGE = 0xffff8a00;
    private static final int COLOR_LINE = 0xffdddddd;

    private final Builder builder;
    private final int type;

    public static Builder Build(Context context) {
        return new Builder(context);
    }

    public CommonDialog(Context context) {
        this(new Builder(context), TYPE_CONFIRM);
    }

    protected CommonDialog(Builder builder, int type) {
        super(builder.context);
        this.builder = builder;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        root.setMinimumWidth(dp(270));

        if (builder.showTitle && !TextUtils.isEmpty(builder.title)) {
            TextView title = text(context, builder.title, 17, COLOR_TEXT);
            title.setPadding(dp(20), dp(18), dp(20), 0);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            TextView message = text(context, builder.message, 15, COLOR_MESSAGE);
            message.setLineSpacing(0, builder.messageLineSpacing);
            message.setPadding(dp(20), dp(16), dp(20), dp(8));
            root.addView(message);
        }
        if (type == TYPE_CHECKBOX || builder.checkBoxListener != null) {
            final CheckBox checkBox = new CheckBox(context);
            checkBox.setText(builder.checkBoxText);
            checkBox.setTextColor(COLOR_MESSAGE);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.checkBoxListener != null) {
                        builder.checkBoxListener.onClick(v);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(16);
            root.addView(checkBox, lp);
        }
        root.addView(line(context, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(type == TYPE_CHOOSE_MSG_TYPE ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        switch (type) {
            case TYPE_CLOSE:
                buttons.addView(button(context, builder.closeText, COLOR_BUTTON,
                        builder.closeListener != null ? builder.closeListener : builder.confirmListener));
                break;
            case TYPE_ORANGE_CLOSE:
                buttons.addView(button(context, builder.closeText, COLOR_ORANGE, builder.closeListener));
                break;
            case TYPE_CHOOSE_MSG_TYPE:
                buttons.addView(button(context, builder.systemMsgText, COLOR_BUTTON, builder.systemMsgListener));
                buttons.addView(line(context, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                buttons.addView(button(context, builder.selfMsgText, COLOR_BUTTON, builder.selfMsgListener));
                buttons.addView(line(context, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                buttons.addView(button(context, builder.cancelText, COLOR_MESSAGE, builder.cancelListener));
                break;
            default:
                buttons.addView(button(context, builder.cancelText, COLOR_MESSAGE, builder.cancelListener));
                buttons.addView(line(context, 1, ViewGroup.LayoutParams.MATCH_PARENT));
                buttons.addView(button(context, builder.confirmText, COLOR_BUTTON, builder.confirmListener));
                break;
        }
        root.addView(buttons);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    private TextView text(Context context, CharSequence s, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private View line(Context context, int width, int height) {
        View v = new View(context);
        v.setBackgroundColor(COLOR_LINE);
        v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return v;
    }

    private TextView button(Context context, CharSequence s, int color, final View.OnClickListener listener) {
        TextView tv = text(context, s, 16, color);
        tv.setLayoutParams(type == TYPE_CHOOSE_MSG_TYPE
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48))
                : new LinearLayout.LayoutParams(0, dp(48), 1));
        tv.setClickable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return tv;
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText = "确定";
        private CharSequence cancelText = "取消";
        private CharSequence closeText = "确定";
        private CharSequence checkBoxText = "不再提示";
        private CharSequence systemMsgText = "系统短信";
        private CharSequence selfMsgText = "自有短信";
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        private View.OnClickListener closeListener;
        private View.OnClickListener checkBoxListener;
        private View.OnClickListener systemMsgListener;
        private View.OnClickListener selfMsgListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable = true;
        private boolean showTitle = true;
        private float messageLineSpacing = 1f;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        /** false: the dialog shows no title line. */
        public Builder setTitle(boolean show) {
            this.showTitle = show;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        /** The message's line spacing, as a multiple of the text height (1.5f: one and a half). */
        public Builder setMessage(float lineSpacingMultiplier) {
            this.messageLineSpacing = lineSpacingMultiplier;
            return this;
        }

        public Builder setConfirm(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setConfirm(CharSequence text, View.OnClickListener listener) {
            if (text != null) {
                this.confirmText = text;
            }
            return setConfirm(listener);
        }

        public Builder setConfirm(int resId, View.OnClickListener listener) {
            return setConfirm(context.getText(resId), listener);
        }

        public Builder setCancel(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancel(CharSequence text, View.OnClickListener listener) {
            if (text != null) {
                this.cancelText = text;
            }
            return setCancel(listener);
        }

        public Builder setCancel(int resId, View.OnClickListener listener) {
            return setCancel(context.getText(resId), listener);
        }

        public Builder setClose(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public Builder setClose(CharSequence text, View.OnClickListener listener) {
            if (text != null) {
                this.closeText = text;
            }
            return setClose(listener);
        }

        public Builder setClose(int resId, View.OnClickListener listener) {
            return setClose(context.getText(resId), listener);
        }

        public Builder setCheckBox(View.OnClickListener listener) {
            this.checkBoxListener = listener;
            return this;
        }

        public Builder setCheckBox(CharSequence text, View.OnClickListener listener) {
            if (text != null) {
                this.checkBoxText = text;
            }
            return setCheckBox(listener);
        }

        public Builder setSystemMsg(View.OnClickListener listener) {
            this.systemMsgListener = listener;
            return this;
        }

        public Builder setSelfMsg(View.OnClickListener listener) {
            this.selfMsgListener = listener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Two buttons: cancel and confirm. */
        public CommonDialog showconfirm() {
            return show(TYPE_CONFIRM);
        }

        /** One button that closes the prompt and runs the close listener (the confirm listener if none was set). */
        public CommonDialog showclose() {
            return show(TYPE_CLOSE);
        }

        public CommonDialog showOrangeClose() {
            return show(TYPE_ORANGE_CLOSE);
        }

        /** Cancel and confirm, with a check box above them. */
        public CommonDialog showCheckBox() {
            return show(TYPE_CHECKBOX);
        }

        /** A choice between the system's and the user's own text messages. */
        public CommonDialog showChooseMsgType() {
            return show(TYPE_CHOOSE_MSG_TYPE);
        }

        private CommonDialog show(int type) {
            CommonDialog dialog = new CommonDialog(this, type);
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
    }
}
