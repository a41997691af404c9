/*
 * A round overlay for a video message that draws a play triangle, a progress pie or a failure
 * bitmap, depending on its state. setProgress, normalState and setState change the state and
 * invalidate the view, and onDraw picks the drawing by state. setup runs on every size change and
 * sets the circle radius to half the width; until the width and height are both nonzero, nothing
 * is drawn. The initial state -1 matches no case, so nothing is drawn until a state is set.
 */
package garneRio.plugin_chat.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import garneRio.plugin_chat.R;

public class ChatVideoState extends View {

    private int mState = -1;
    /**
     * Kept within 0..100 by setProgress. setState and normalState leave it unchanged.
     */
    private int mProgress = 0;
    private final Paint mPaint = new Paint();

    private final Path mPath = new Path();

    public ChatVideoState(Context context) {
        super(context);
        init();
    }

    public ChatVideoState(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVideoState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * An out-of-range value is ignored without changing the state. A valid value always switches
     * to the progress state.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        mState = STATE_PROGRESS;
        mProgress = progress;
        invalidate();
    }

    public void normalState() {
        if (mState == STATE_NORMAL) {
            return;
        }
        mState = STATE_NORMAL;
        invalidate();
    }


    /**
     * Accepts any int. Values other than the STATE_ constants draw nothing.
     */
    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public int getState() {
        return mState;
    }

    public int getProgress() {
        return mProgress;
    }

    private static final int DEFAULT_STATE_COLOR = 0xBBFFFFFF;// #BBFFFFFF
    private static final int DEFAULT_BORDER_WIDTH = 2;
    private static final int DEFAULT_BORDER_COLOR = 0x99FFFFFF;// #99FFFFFF


    public static final int STATE_NORMAL = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_SEND_FAIL = 2;
    public static final int STATE_DOWNLOAD_FAIL = 3;

    private final Paint mBorderPaint = new Paint();

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(DEFAULT_STATE_COLOR);

        // 文字大小
        mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(DEFAULT_BORDER_COLOR);
        mBorderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
    }

    /**
     * Half the view width, set by setup. Zero or less makes onDraw draw nothing.
     */
    private float radius = 0;

    private RectF mRect = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        switch (mState) {
            case STATE_NORMAL:
                float center_x = getWidth() / 2f;
                float center_y = getHeight() / 2f;
                canvas.drawCircle(center_x, center_y, radius, mBorderPaint);
                mPath.reset();
                // Play triangle: the tip sits R/2 right of centre, and the base sits R/3 left of
                // centre and spans R/3 up and down. Example with R=30: tip at (cx+15, cy), base
                // from (cx-10, cy-10) to (cx-10, cy+10).
                mPath.moveTo(center_x + radius / 2, center_y);
                mPath.lineTo(center_x - radius / 3, center_y + radius / 3);
                mPath.lineTo(center_x - radius / 3, center_y - radius / 3);
                mPath.close();
                canvas.drawPath(mPath, mPaint);
                break;
            case STATE_PROGRESS:
                center_x = getWidth() / 2f;
                center_y = getHeight() / 2f;
                canvas.drawCircle(center_x, center_y, radius, mBorderPaint);
                // Inset by 4 px so the pie stays inside the 2 px border stroke.
                float r = radius - 4;
                mRect.set(center_x - r, center_y - r, center_x + r, center_y + r);
                // Example with progress 25: 360 * 25 / 100 = 90. Starting at 270 degrees (the
                // top), the arc sweeps clockwise to the right, and useCenter makes it a filled
                // wedge.
                float sweep_angle = (360 * mProgress / 100f);
                canvas.drawArc(mRect, 270, sweep_angle, true, mPaint);
                break;
            case STATE_SEND_FAIL:
                // Both failure states draw the same bitmap at the view's top-left, decoding it on
                // every draw.
                canvas.drawBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.video_chatpage_nosend_button), 0, 0, mPaint);
                break;
            case STATE_DOWNLOAD_FAIL:
                canvas.drawBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.video_chatpage_nosend_button), 0, 0, mPaint);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    private void setup() {
        final int width = getWidth();
        final int height = getHeight();
        if (width > 0 && height > 0) {
            // Integer division sets the radius from the width only, so a width of 61 gives 30. The
            // height only affects the centre.
            radius = (width / 2);
            float r = radius - 4;
            float center_x = width / 2;
            float center_y = height / 2;
            mRect.set(center_x - r, center_y - r, center_x + r, center_y + r);
        } else {
            radius = 0;
            mRect.setEmpty();
        }
        invalidate();
    }
}
