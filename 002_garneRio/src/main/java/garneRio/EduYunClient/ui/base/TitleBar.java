/*
 * Lays out three slot containers of fixed title height in a white bar: left at the start, middle
 * stretched between 80dp margins, right aligned to the end. Each setTitle call replaces the slot's
 * single child, and each slot's click goes to the one BarClickListener, if one is set. Enabling
 * acts on a slot and its child together, and the width helpers tell callers how much room text has
 * without running into the middle slot.
 */
package garneRio.EduYunClient.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * 标题栏：左、中、右三个位置各放一个控件，点击回调 BarClickListener
 */
public class TitleBar extends RelativeLayout {
    private RelativeLayout mLeft;
    private RelativeLayout mRight;
    private RelativeLayout mMiddle;
    private BarClickListener barClickListener;
    /**
     * Sizes in pixels, fixed once in initLayout from 48, 12 and 80 dp.
     */
    private int mTitleHeight;
    private int mPadding;
    private int mMidPadding;

    public TitleBar(Context context) {
        super(context);
        initLayout();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Converts dp to pixels and truncates; at density 2.625, 12dp is 31.5 and becomes 31.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initLayout() {
        mTitleHeight = dp(48);
        mPadding = dp(12);
        mMidPadding = dp(80);
        setBackgroundColor(Color.WHITE);

        mLeft = new RelativeLayout(getContext());
        mLeft.setPadding(mPadding, 0, mPadding, 0);
        addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, mTitleHeight));
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null) barClickListener.onClickLeft();
            }
        });

        mMiddle = new RelativeLayout(getContext());
        // The middle slot fills the width minus 80dp on each side, so a centred title stays
        // centred on the bar whatever sits left or right.
        LayoutParams pm = new LayoutParams(LayoutParams.MATCH_PARENT, mTitleHeight);
        pm.leftMargin = mMidPadding;
        pm.rightMargin = mMidPadding;
        addView(mMiddle, pm);
        mMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null) barClickListener.onClickMiddle();
            }
        });

        // Added last, the right slot is drawn and receives touches above the middle one where they
        // overlap.
        mRight = new RelativeLayout(getContext());
        mRight.setPadding(mPadding, 0, mPadding, 0);
        LayoutParams pr = new LayoutParams(LayoutParams.WRAP_CONTENT, mTitleHeight);
        pr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mRight, pr);
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null) barClickListener.onClickRight();
            }
        });
    }

    /**
     * Clearing first keeps at most one child per slot, which the getChildAt(0) getters and
     * setEnabled rely on; a null view just empties the slot.
     */
    private static void put(RelativeLayout slot, View view, int width) {
        slot.removeAllViews();
        if (view != null) {
            // The child is centred in the slot both ways; in the middle slot its MATCH_PARENT
            // width lets a centred TextView span the whole gap.
            LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            slot.addView(view, lp);
        }
    }

    public void setTitleLeft(View view) {
        put(mLeft, view, LayoutParams.WRAP_CONTENT);
    }

    public void setTitleRight(View view) {
        put(mRight, view, LayoutParams.WRAP_CONTENT);
    }

    public void setTitleMiddle(View view) {
        put(mMiddle, view, LayoutParams.MATCH_PARENT);
    }

    public void setBarClickListener(BarClickListener listener) {
        barClickListener = listener;
    }

    public interface BarClickListener {
        void onClickLeft();

        void onClickRight();

        void onClickMiddle();
    }

    /**
     * Returns null when the slot is empty.
     */
    public View getLeftView() {
        return mLeft.getChildAt(0);
    }

    public View getRightView() {
        return mRight.getChildAt(0);
    }

    public View getMidView() {
        return mMiddle.getChildAt(0);
    }

    public RelativeLayout getMidParentView() {
        return mMiddle;
    }

    public int getTitleHeight() {
        return mTitleHeight;
    }

    /** 左右文字的最大宽度 */
    public int getLeftMaxWidth() {
        // Keeps a side slot, content plus 12dp padding on each side, inside the 80dp margin; at
        // density 2 that is 160 - 48 = 112 pixels.
        return mMidPadding - 2 * mPadding;
    }

    /** 标题文字的最大宽度 */
    public int getMidMaxWidth() {
        // Screen width less both margins, e.g. 1080 - 2*160 = 760 pixels at density 2; on a screen
        // no wider than the two margins it falls back to one margin's width.
        int w = getResources().getDisplayMetrics().widthPixels - 2 * mMidPadding;
        return w > 0 ? w : mMidPadding;
    }

    public void setLeftEnabled(boolean enable) {
        setEnabled(mLeft, enable);
    }

    public void setRightEnabled(boolean enable) {
        setEnabled(mRight, enable);
    }

    public void setMidEnabled(boolean enable) {
        setEnabled(mMiddle, enable);
    }

    /**
     * Disables both the slot, which stops its click listener firing, and its current child; a
     * child added later keeps its own state.
     */
    private static void setEnabled(RelativeLayout slot, boolean enable) {
        View view = slot.getChildAt(0);
        if (view != null) view.setEnabled(enable);
        slot.setEnabled(enable);
    }

    /**
     * Reports the slot's state, so it reflects the last setLeftEnabled even when the slot is
     * empty.
     */
    public boolean isLeftEnabled() {
        return mLeft.isEnabled();
    }

    public boolean isRightEnabled() {
        return mRight.isEnabled();
    }

    public boolean isMidEnabled() {
        return mMiddle.isEnabled();
    }

    /**
     * Only the child goes; the slot keeps its padding, click listener and enabled state.
     */
    public void removeLeft() {
        mLeft.removeAllViews();
    }

    public void removeRight() {
        mRight.removeAllViews();
    }

    public void removeMid() {
        mMiddle.removeAllViews();
    }

    public static TextView newTitleTextView(Context context) {
        TextView tv = new TextView(context);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.common_text_black_color));
        // getDimensionPixelSize already returns pixels, so the size is set in PX to avoid scaling
        // it twice.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.title_text_size));
        return tv;
    }

    /**
     * Same as the title view but in the app colour and the medium text size.
     */
    public static TextView newSecondaryTitleTextView(Context context) {
        TextView tv = new TextView(context);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.app_common_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.medium_text_size));
        return tv;
    }
}
