/*
 * Draws a filled triangle that spans the view. One whole edge, chosen by mBaseType, is the base,
 * and the apex sits on the opposite edge at fraction mVertex along it. The setters change the
 * shape or colour and invalidate only on a real change. onDraw rebuilds the path from the current
 * canvas size on every pass.
 */
package com.support.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

    private static final int DEFAULT_COLOR = Color.BLACK;
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();

    //顶点位置，0-1
    private float mVertex;
    private BaseType mBaseType;
    private int mColor;

    public enum BaseType {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public TriangleView(Context context) {
        super(context);
        initAttr(context, null, 0, 0);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr, 0);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs after initAttr, because it copies mColor into the paint.
     */
    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Starting shape: base on the bottom edge, apex centred, default colour.
        mBaseType = BaseType.BOTTOM;
        mVertex = 0.5f;
        mColor = DEFAULT_COLOR; //默认为黑色
    }

    public void setBaseType(BaseType baseType) {
        if (baseType == null || mBaseType == baseType) return;
        this.mBaseType = baseType;
        invalidate();
    }

    public void setVertex(int vertex) {
        // Takes a percentage from 0 to 100 and stores it as a fraction. The equality check
        // truncates the stored fraction, so with the default 0.5 a call with 50 is ignored, while
        // 49 stores 0.49.
        if (vertex < 0 || vertex > 100 || (int) (mVertex * 100) == vertex) return;
        mVertex = vertex / 100f;
        invalidate();
    }

    public void setColor(int color) {
        if (mColor != color) {
            mColor = color;
            mPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // For LEFT and TOP there is no moveTo, so the path starts at the reset origin (0, 0).
        mPath.reset();
        switch (mBaseType) {
            // Base on the left edge, from (0, 0) to (0, h); apex on the right edge at (w, h times
            // mVertex).
            case LEFT:
                mPath.lineTo(0, height);
                mPath.lineTo(width, height * mVertex);
                break;
            // Base along the top; apex on the bottom edge at x = w times mVertex.
            case TOP:
                mPath.lineTo(width, 0);
                mPath.lineTo(width * mVertex, height);
                break;
            // Base on the right edge; apex on the left edge at y = h times mVertex.
            case RIGHT:
                mPath.moveTo(width, height);
                mPath.lineTo(width, 0);
                mPath.lineTo(0, height * mVertex);
                break;
            // Base along the bottom; apex on the top edge, centred by default.
            case BOTTOM:
                mPath.moveTo(width, height);
                mPath.lineTo(0, height);
                mPath.lineTo(width * mVertex, 0);
                break;
            default:
                return;
        }
        // Closing joins the apex back to the start of the base.
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
