/*
 * Draws the recorded parts of a MediaObject as bars scaled against a maximum duration, each
 * followed by a 2px gap, plus a 2px marker at MediaRecorderActivity.RECORD_TIME_MIN. Each redraw
 * also sums the part durations. The first draw where that total reaches the maximum calls
 * isFinish(true), and the finished flag limits this to once until setData resets it.
 */
package garneRio.plugin_videorecorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.camera.model.MediaObject;

import garneRio.plugin_videorecorder.MediaRecorderActivity;
import garneRio.plugin_videorecorder.OnProgressChangeListener;

/**
 * 录制进度条：每段一截，段间留空，最短时长处画一条标记；录满最长时长时通知一次 isFinish(true)
 */
public class ProgressView extends View {
    private final Paint progressPaint = new Paint();
    private final Paint markPaint = new Paint();
    private final Paint gapPaint = new Paint();
    private MediaObject mMediaObject;
    /**
     * This is in the same units as the parts' getDuration values, and setMaxDuration replaces it.
     */
    private int mMaxDuration = 10 * 1000;
    private OnProgressChangeListener listener;
    private boolean finished = false;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressPaint.setColor(Color.parseColor("#ff2cbf55"));
        markPaint.setColor(Color.WHITE);
        gapPaint.setColor(Color.BLACK);
    }

    public void setMaxDuration(int duration) {
        this.mMaxDuration = duration;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setData(MediaObject mMediaObject) {
        this.mMediaObject = mMediaObject;
        finished = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        // Drawing is skipped when there is no width or when scaling would divide by a maximum of
        // zero or less.
        if (mMaxDuration <= 0 || width <= 0) {
            return;
        }
        int left = 0;
        int duration = 0;
        if (mMediaObject != null) {
            for (MediaObject.MediaPart part : mMediaObject.getMedaParts()) {
                int partDuration = part.getDuration();
                duration += partDuration;
                // The product is computed as a long to avoid int overflow. Example: with a width
                // of 600 and a maximum of 10000, a part of 2500 ends at 150, its gap spans 150 to
                // 152, and the next part starts at 152.
                int right = left + (int) ((long) partDuration * width / mMaxDuration);
                // Only the bar is clipped to the width; gaps and later parts can fall past the
                // right edge.
                canvas.drawRect(left, 0, Math.min(right, width), height, progressPaint);
                canvas.drawRect(right, 0, right + 2, height, gapPaint);
                left = right + 2;
            }
        }
        // The marker is scaled the same way as the bars and drawn after them, so it sits on top.
        int mark = (int) ((long) MediaRecorderActivity.RECORD_TIME_MIN * width / mMaxDuration);
        canvas.drawRect(mark, 0, mark + 2, height, markPaint);
        // This check runs only inside onDraw, so it fires on the first redraw after the total
        // reaches the maximum.
        if (!finished && duration >= mMaxDuration && listener != null) {
            finished = true;
            listener.isFinish(true);
        }
    }
}
