/*
 * A FrameLayout that trims its children into a chat-bubble shape by erasing pixels after they are
 * drawn. dispatchDraw draws the children into an offscreen layer. It then paints corner and side
 * shapes with a DST_OUT paint and restores the layer, so only the bubble is composited. The send
 * flag chooses the side that gets rounded corners and the side that gets the pointer notch; a
 * radius of zero or less skips all of this. Every draw helper reuses the shared path and rect.
 */
package garneRio.plugin_chat.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import garneRio.plugin_chat.R;

public class ChatVideoItemLayout extends FrameLayout {

    /**
     * True rounds the left corners and puts the pointer on the right; false mirrors this. The
     * single-argument constructor leaves it false.
     */
    private boolean mIsSend;// 发送的消息,左侧圆角效果
    /**
     * Corner radius in pixels. It also scales the pointer, which spans from 2 to 3.5 radii below
     * the top.
     */
    private float mRadius = 0;
    /**
     * Shared between the layer bounds and each arc oval, so every helper sets it before use.
     */
    final RectF mRectF = new RectF();
    private final Path mPath = new Path();
    /**
     * DST_OUT clears the destination wherever a path is filled, turning each drawn shape into a
     * transparent cut-out.
     */
    private final Paint roundPaint = new Paint();
    private final Paint mLayerPaint = new Paint();

    /**
     * This constructor skips initAttr, so the radius stays 0 (no clipping) until setRoundRadius is
     * called, and the receive layout is used.
     */
    public ChatVideoItemLayout(Context context) {
        super(context);
        init();
    }

    public ChatVideoItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr, 0);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatVideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Negative radii are ignored, and an unchanged value skips the redraw.
     */
    public void setRoundRadius(float radius) {
        if (radius < 0) {
            return;
        }
        if (mRadius != radius) {
            mRadius = radius;
            invalidate();
        }
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatVideoItemLayout, defStyleAttr, defStyleRes);
        // The styleable entries are read by position: index 0 is the radius (default 0), index 1
        // is the send flag (default true).
        mRadius = typedArray.getDimension(0, 0);
        mIsSend = typedArray.getBoolean(1, true);
        typedArray.recycle();
    }

    private final void init() {
        setBackgroundColor(Color.TRANSPARENT);
        roundPaint.setAntiAlias(true);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mLayerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRadius > 0) {
            mRectF.set(0, 0, canvas.getWidth(), canvas.getHeight());
            // The layer is needed so that DST_OUT erases only the children's pixels. Drawn
            // straight to the canvas, it would also punch holes through whatever lies beneath this
            // view.
            canvas.saveLayer(mRectF, mLayerPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            if (mIsSend) {
                drawTopLeft(canvas);
                drawBottomLeft(canvas);
                drawSendRight(canvas);
            } else {
                drawTopRight(canvas);
                drawBottomRight(canvas);
                drawReceiveLeft(canvas);
            }
            // Pops the layer and composites the trimmed result onto the canvas.
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Fills the area between the corner square and a quarter arc of radius mRadius, leaving a
     * rounded top-left corner.
     */
    private void drawTopLeft(Canvas canvas) {
        mPath.reset();
        mPath.moveTo(0, mRadius);
        mPath.lineTo(0, 0);
        mPath.lineTo(mRadius, 0);
        mRectF.set(0, 0, mRadius * 2, mRadius * 2);
        mPath.arcTo(mRectF, -90, -90);
        mPath.close();
        canvas.drawPath(mPath, roundPaint);
    }

    private void drawTopRight(Canvas canvas) {
        mPath.reset();
        int width = getWidth();
        mPath.moveTo(width - mRadius, 0);
        mPath.lineTo(width, 0);
        mPath.lineTo(width, mRadius);
        mRectF.set(width - mRadius * 2, 0, width, mRadius * 2);
        mPath.arcTo(mRectF, 0, -90);
        mPath.close();
        canvas.drawPath(mPath, roundPaint);
    }

    private void drawBottomLeft(Canvas canvas) {
        mPath.reset();
        int height = getHeight();
        mPath.moveTo(0, height - mRadius);
        mPath.lineTo(0, height);
        mPath.lineTo(mRadius, height);
        mRectF.set(0, height - mRadius * 2, mRadius * 2, height);
        // The arc runs from the bottom point of the oval at 90 degrees to its left point at 180
        // degrees.
        mPath.arcTo(mRectF, 90, 90);
        mPath.close();
        canvas.drawPath(mPath, roundPaint);
    }

    private void drawBottomRight(Canvas canvas) {
        mPath.reset();
        int height = getHeight();
        int width = getWidth();
        mPath.moveTo(width - mRadius, height);
        mPath.lineTo(width, height);
        mPath.lineTo(width, height - mRadius);
        mRectF.set(width - mRadius * 2, height - mRadius * 2, width, height);
        mPath.arcTo(mRectF, 0, 90);
        mPath.close();
        canvas.drawPath(mPath, roundPaint);
    }

    /**
     * Erases a strip of width 2R on the right, except for a rounded edge and a pointer triangle.
     * Example with R=10 and width 200: the visible edge is x=190, with rounded corners whose arc
     * centres are (180,10) and (180,h-10). The triangle (190,20)-(200,27.5)-(190,35) is left
     * outside the path, so it survives as the pointer.
     */
    private void drawSendRight(Canvas canvas) {
        mPath.reset();
        int width = getWidth();
        int height = getHeight();
        mPath.moveTo(width - mRadius * 2, 0);
        mPath.lineTo(width, 0);
        mPath.lineTo(width, height);
        mPath.lineTo(width - mRadius * 2, height);

        mRectF.set(width - mRadius * 3, height - mRadius * 2, width - mRadius, height);
        // Negative sweeps trace the bubble edge upward, from the bottom corner towards the top,
        // keeping the outline a single closed loop.
        mPath.arcTo(mRectF, 90, -90);
        mPath.lineTo(width - mRadius, mRadius * 3.5f);

        mPath.lineTo(width, mRadius * 2.75f);
        mPath.lineTo(width - mRadius, mRadius * 2);
        mPath.lineTo(width - mRadius, mRadius);

        mRectF.set(width - mRadius * 3, 0, width - mRadius, mRadius * 2);
        mPath.arcTo(mRectF, 0, -90);

        mPath.close();

        canvas.drawPath(mPath, roundPaint);
    }

    /**
     * Mirror of drawSendRight on the left edge. The visible edge is x=R, and the pointer tip sits
     * at (0, 2.75R).
     */
    private void drawReceiveLeft(Canvas canvas) {
        mPath.reset();
        int height = getHeight();
        mPath.moveTo(mRadius * 2, 0);
        mPath.lineTo(0, 0);
        mPath.lineTo(0, height);
        mPath.lineTo(mRadius * 2, height);

        mRectF.set(mRadius, height - mRadius * 2, mRadius * 3, height);
        mPath.arcTo(mRectF, 90, 90);
        mPath.lineTo(mRadius, mRadius * 3.5f);

        mPath.lineTo(0, mRadius * 2.75f);
        mPath.lineTo(mRadius, mRadius * 2);
        mPath.lineTo(mRadius, mRadius);

        mRectF.set(mRadius, 0, mRadius * 3, mRadius * 2);
        mPath.arcTo(mRectF, 180, 90);

        mPath.close();

        canvas.drawPath(mPath, roundPaint);
    }

}
