/*
 * Builds a small horizontal menu of text buttons and shows it as a popup just above an anchor
 * view, reporting which button was tapped. The constructor lays out one fixed-size TextView per
 * label with 1px dividers between them and measures the row once. The row sits inside
 * TextMenuLayout, which cuts rounded corners and a downward point at the bottom center out of its
 * drawn content. show stores a caller value and places the window using the measured width and the
 * shared static height. onClick returns the button's index and that value, then dismisses.
 */
package com.support.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.support.util.ResourcesUtil;

public class TextPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Static, so getWindowHeight computes it once per process and every instance shares it; show
     * uses it as the popup height when placing the window.
     */
    private static int viewheight = 0;
    /**
     * Reused buffer for the anchor's screen position.
     */
    private final int[] mLocation = new int[2];
    private onClickText listener;
    /**
     * Set by show and handed back to the listener on the next click.
     */
    private Object mParam;
    /**
     * Full width of the row, measured in the constructor and used by show for centering.
     */
    private int viewwidth = 0;

    public TextPopupWindow(Context context, String[] menus,
                           onClickText onMenuListener) {
        super(context);
        // Null or empty menus throw an Error; at least one label is needed because a trailing
        // divider is removed below.
        if (menus == null || menus.length == 0) {
            throw new Error("menus null");
        }
        listener = onMenuListener;
        LinearLayout mainview = new TextMenuLayout(context);
        ResourcesUtil rutil = ResourcesUtil.getInstance(context);
        // Also fills the static viewheight that show relies on.
        int height = getWindowHeight(context);
        int padding = rutil.get_dimen_dp_int(8);
        float textsize = rutil.get_dimen_size("small_textsize");
        int dividerColor = -10657440;
        int width = rutil.get_dimen_dp_int(70);
        int size = menus.length;
        TextView textView;
        for (int i = 0; i < size; i++) {
            textView = getView(context, padding, textsize, width, height);
            textView.setText(menus[i]);
            // The tag holds the button's index, which onClick reads back.
            textView.setTag(i);
            textView.setOnClickListener(this);
            mainview.addView(textView);
            mainview.addView(getDividerView(context, dividerColor, height));
        }
        // Drops the divider added after the last label, so n labels give 2n-1 children, e.g. 3
        // labels give 5.
        mainview.removeViewAt(mainview.getChildCount() - 1);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background lets the erased corners and point show what lies beneath, and a
        // non-null background together with focus lets outside touches and the back key dismiss
        // the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(mainview);
        setFocusable(true);
        setAnimationStyle(ResourcesUtil.getInstance(context)
                .getStyle("anim_growth_text_menu"));
        // Measuring with unspecified specs gives the row's full width from the fixed child sizes,
        // e.g. three 70dp buttons plus two 1px dividers.
        mainview.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        viewwidth = mainview.getMeasuredWidth();
    }

    private TextView getView(Context context, int padding, float textsize,
                             int wid, int hei) {
        TextView textView = new TextView(context);
        // Only bottom padding is set, equal to the 8dp radius that TextMenuLayout erases along the
        // bottom edge, so the centered text sits above the cut strip.
        textView.setPadding(0, 0, 0, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches everything.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(-13026758));
        drawable.addState(new int[0], new ColorDrawable(-14079446));
        textView.setBackgroundDrawable(drawable);
        textView.setLayoutParams(new LinearLayout.LayoutParams(wid, hei));
        return textView;
    }

    private View getDividerView(Context context, int backColor, int hei) {
        View view = new View(context);
        view.setBackgroundColor(backColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(1, hei));
        return view;
    }

    public static int getWindowHeight(Context context) {
        // 0 marks the value as not yet computed; the first caller's context decides it.
        if (viewheight == 0) {
            viewheight = ResourcesUtil.getInstance(context)
                    .get_dimen_dp_int(48);
        }
        return viewheight;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss and receives whatever the last show stored, possibly
        // null.
        Integer index = (Integer) v.getTag();
        if (index != null && listener != null) {
            listener.click(index, mParam);
        }
        dismiss();
    }

    /**
     * 在parentView上方水平居中显示弹框，左边界不超出屏幕
     *
     * @param parentView 父view
     * @param data       若点击某个按钮时，在回调中传回此参数，此参数可被忽略。
     */
    public void show(View parentView, Object data) {
        mParam = data;
        parentView.getLocationOnScreen(mLocation);
        // Centers the popup over the anchor and clamps the left edge at 0, e.g. an anchor at x 20
        // that is 100 wide with a 230 wide popup gives 20 + (-130)/2 = -45, clamped to 0.
        int left = mLocation[0] + (parentView.getWidth() - viewwidth) / 2;
        if (left < 0) {
            left = 0;
        }
        // Subtracts the popup height so its bottom edge, the tip of the point, meets the anchor's
        // top.
        int top = mLocation[1] - viewheight;
        showAtLocation(parentView, Gravity.NO_GRAVITY, left, top);
    }

    /**
     * Horizontal layout that draws its children into an offscreen layer, then erases regions from
     * it, leaving a rounded body whose bottom strip of height mRadius is cut away except for a
     * centered V.
     */
    private static class TextMenuLayout extends LinearLayout {
        final RectF mRectF = new RectF();
        private final Path mPath = new Path();
        private final Paint roundPaint = new Paint();
        private final Paint mLayerPaint = new Paint();
        private float mRadius = 0;

        public TextMenuLayout(Context context) {
            super(context);
            init();
        }

        public TextMenuLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TextMenuLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public TextMenuLayout(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init();
        }

        private void init() {
            setOrientation(LinearLayout.HORIZONTAL);
            mRadius = ResourcesUtil.getInstance(getContext())
                    .get_dimen_dp(8);
            roundPaint.setAntiAlias(true);
            // DST_OUT clears the destination wherever roundPaint draws, so every path below
            // removes pixels instead of adding them.
            roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mLayerPaint.setXfermode(null);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            mRectF.set(0, 0, canvas.getWidth(), canvas.getHeight());
            // The layer confines the erasing to the children just drawn; restore then composites
            // the shaped result onto the canvas.
            canvas.saveLayer(mRectF, mLayerPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            drawTopLeft(canvas);
            drawTopRight(canvas);
            drawBottomLeft(canvas);
            drawBottomRight(canvas);
            canvas.restore(); // Restore layer count
        }

        /**
         * Fills the gap between the corner square and a quarter circle of radius mRadius centered
         * at (mRadius, mRadius), sweeping from the top point back to the left point, which rounds
         * the top-left corner.
         */
        private void drawTopLeft(Canvas canvas) {
            mPath.reset();
            mPath.moveTo(0, mRadius); // start point
            mPath.lineTo(0, 0);
            mPath.lineTo(mRadius, 0);
            mRectF.set(0, 0, 2 * mRadius, 2 * mRadius);
            mPath.arcTo(mRectF, -90, -90);
            mPath.close();
            canvas.drawPath(mPath, roundPaint);
        }

        /**
         * Mirrors the top-left cut: the arc runs from the right edge point at 0 degrees back 90
         * degrees to the top point.
         */
        private void drawTopRight(Canvas canvas) {
            mPath.reset();
            int width = getWidth();
            mPath.moveTo(width - mRadius, 0); // start point
            mPath.lineTo(width, 0);
            mPath.lineTo(width, mRadius);
            mRectF.set(width - 2 * mRadius, 0, width, 2 * mRadius);
            mPath.arcTo(mRectF, 0, -90);
            mPath.close();
            canvas.drawPath(mPath, roundPaint);
        }

        /**
         * First erases the bottom strip from the left edge to the middle, its slanted inner edge
         * forming the left side of the V. Then it rounds the corner of the remaining body, whose
         * bottom lies at height - mRadius, using a circle centered at (mRadius, height -
         * 2*mRadius).
         */
        private void drawBottomLeft(Canvas canvas) {
            float height = getHeight();
            float width_mid = getWidth() / 2.0f;
            mPath.reset();
            mPath.moveTo(0, height); // start point
            mPath.lineTo(width_mid, height);
            // The slant runs from the bottom center up to mRadius left of it, so with height 48
            // and radius 8 the V is 16 wide at y 40 and its tip is at the center of y 48.
            mPath.lineTo(width_mid - mRadius, height - mRadius);
            mPath.lineTo(0, height - mRadius);
            mPath.close();
            canvas.drawPath(mPath, roundPaint);
            mPath.reset();
            mPath.moveTo(0, height - 2 * mRadius); // start point
            mPath.lineTo(0, height - mRadius);
            mPath.lineTo(mRadius, height - mRadius);
            mRectF.set(0, height - 3 * mRadius, 2 * mRadius, height - mRadius);
            mPath.arcTo(mRectF, 90, 90);
            mPath.close();
            canvas.drawPath(mPath, roundPaint);
        }

        /**
         * Mirrors drawBottomLeft for the right half; the strip runs to width + 0.5 so the last
         * pixel column is fully cleared.
         */
        private void drawBottomRight(Canvas canvas) {
            float height = getHeight();
            float width = getWidth();
            float width_mid = width / 2f;
            // draw v
            mPath.reset();
            mPath.moveTo(width_mid + mRadius, height - mRadius); // start point
            mPath.lineTo(width_mid, height);
            mPath.lineTo(width + 0.5f, height);
            mPath.lineTo(width + 0.5f, height - mRadius);
            mPath.close();
            canvas.drawPath(mPath, roundPaint);
            // draw ring
            mPath.reset();
            // The arc is centered at (width - mRadius, height - 2*mRadius) and sweeps from the
            // right edge point down to the body's bottom, rounding the lower-right corner.
            mPath.moveTo(width - mRadius, height - mRadius);
            mPath.lineTo(width, height - mRadius);
            mPath.lineTo(width, height - 2 * mRadius);
            mRectF.set(width - 2 * mRadius, height - 3 * mRadius, width, height
                    - mRadius);
            mPath.arcTo(mRectF, 0, 90);
            mPath.close();
            canvas.drawPath(mPath, roundPaint);
        }
    }

    public interface onClickText {
        /**
         * @param menuIndex 点击的按钮的顺序，从0开始
         * @param param     参数
         */
        void click(int menuIndex, Object param);
    }
}
