/*
 * Rounds the corners of everything the children draw. dispatchDraw opens an offscreen layer the
 * size of the canvas and lets the FrameLayout draw the children into it. It then fills each
 * corner's outer region with a DST_OUT paint, so those pixels become transparent before the layer
 * is composited back. The corner helpers share mPath and reuse mRectF, so they must run after
 * saveLayer has used mRectF. The arcs sit at the padding inset, and the padding strip between the
 * canvas edge and each arc is cut away as well.
 */
package com.support.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    /**
     * Corner radius in pixels; 0 leaves the children unclipped.
     */
    private float mRadius = 0f;
    /**
     * Scratch rectangle: first the layer bounds, then each corner's arc oval, so it keeps no state
     * from one draw to the next.
     */
    final RectF mRectF = new RectF();
    private final Path mPath = new Path();
    private final Paint roundPaint = new Paint();
    private final Paint mLayerPaint = new Paint();

    public RoundFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRoundRadius(float radius) {
        // Negative radii are ignored, and an unchanged value skips the redraw.
        if (radius < 0f || mRadius == radius) return;
        this.mRadius = radius;
        invalidate();
    }

    private void init() {
        roundPaint.setAntiAlias(true);
        // DST_OUT erases destination pixels wherever this paint covers them, which is how the
        // corner shapes cut into the children's output.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        //super.dispatchDraw的时候使用
        mLayerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        mRectF.set(0, 0, width, height);
        // The layer keeps DST_OUT from clearing more than the children's pixels; without it the
        // cut would also erase what the parent already drew underneath.
        canvas.saveLayer(mRectF, mLayerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);//普通绘制子view

        if (mRadius > 0f) {//设置圆角，抠掉四个角
            drawTopLeft(canvas, left, top);
            drawTopRight(canvas, width, top, right);
            drawBottomLeft(canvas, height, left, bottom);
            drawBottomRight(canvas, width, height, right, bottom);
        }
        // Restoring composites the layer, with its cut corners, onto the real canvas.
        canvas.restore();
    }

    /**
     * Fills the square from the canvas origin to (left + r, top + r), minus a quarter circle
     * centred at that point; with no padding and radius 10, that is the square 0..10 minus the arc
     * around (10, 10).
     */
    private void drawTopLeft(Canvas canvas, int left, int top) {
        mPath.reset();
        float rLeft = left + mRadius;
        float rTop = top + mRadius;
        mPath.moveTo(left, rTop);
        if (left > 0) {
            mPath.lineTo(0f, rTop);//补充左下的线段
        }
        mPath.lineTo(0f, 0f);
        mPath.lineTo(rLeft, 0f);
        if (top > 0) {
            mPath.lineTo(rLeft, top);//补充右上的线段
        }
        mRectF.set(left, top, rLeft + mRadius, rTop + mRadius);
        // The oval is 2r wide, so starting at -90 and sweeping -90 runs counterclockwise from its
        // top point (left + r, top) to its left point (left, top + r); close then returns to the
        // moveTo point.
        mPath.arcTo(mRectF, -90f, -90f);
        mPath.close();
        canvas.drawPath(mPath, roundPaint);
    }

    /**
     * Mirror of the top-left case: the cut spans from the right padding edge out to the canvas
     * width.
     */
    private void drawTopRight(Canvas canvas, int width, int top, int right) {
        mPath.reset();
        float rTop = top + mRadius;
        int widthEdge = width - right;
        float rRight = widthEdge - mRadius;
        mPath.moveTo(rRight, top);
        if (top > 0) {
            mPath.lineTo(rRight, 0f);//补充右上的线段
        }
        mPath.lineTo(width, 0f);
        mPath.lineTo(width, rTop);
        if (right > 0) {
            mPath.lineTo(widthEdge, rTop);//补充左下的线段
        }
        mRectF.set(rRight - mRadius, top, widthEdge, rTop + mRadius);
        mPath.arcTo(mRectF, 0f, -90f);
        mPath.close();
        canvas.drawPath(mPath, roundPaint);
    }

    /**
     * Same shape at the bottom-left; the arc from 90 sweeping 90 goes from the oval's bottom point
     * to its left point.
     */
    private void drawBottomLeft(Canvas canvas, int height, int left, int bottom) {
        mPath.reset();
        float rLeft = left + mRadius;
        int heightEdge = height - bottom;
        float rBottom = heightEdge - mRadius;
        mPath.moveTo(left, rBottom);
        if (left > 0) {
            mPath.lineTo(0f, rBottom);//补充左下的线段
        }
        mPath.lineTo(0f, height);
        mPath.lineTo(rLeft, height);
        if (bottom > 0) {
            mPath.lineTo(rLeft, heightEdge);//补充右上的线段
        }
        mRectF.set(left, rBottom - mRadius, rLeft + mRadius, heightEdge);
        mPath.arcTo(mRectF, 90f, 90f);
        mPath.close();
        canvas.drawPath(mPath, roundPaint);
    }

    /**
     * Bottom-right cut; the arc from 0 sweeping 90 goes from the right point (widthEdge, rBottom)
     * to the bottom point (rRight, heightEdge).
     */
    private void drawBottomRight(Canvas canvas, int width, int height, int right, int bottom) {
        mPath.reset();
        int widthEdge = width - right;
        float rRight = widthEdge - mRadius;
        int heightEdge = height - bottom;
        float rBottom = heightEdge - mRadius;
        mPath.moveTo(rRight, heightEdge);
        if (bottom > 0) {
            mPath.lineTo(rRight, height);//补充右上的线段
        }
        mPath.lineTo(width, height);
        mPath.lineTo(width, rBottom);
        if (right > 0) {
            mPath.lineTo(widthEdge, rBottom);//补充左下的线段
        }
        mRectF.set(rRight - mRadius, rBottom - mRadius, widthEdge, heightEdge);
        mPath.arcTo(mRectF, 0f, 90f);
        mPath.close();
        canvas.drawPath(mPath, roundPaint);
    }
}
