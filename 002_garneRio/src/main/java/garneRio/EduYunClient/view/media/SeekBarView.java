/*
 * Holds the shared behavior of a media progress bar whose seek bar, play button and time labels
 * come from a subclass through abstract getters. Once the view is constructed, a posted task
 * collects those views. It wires them to one listener and turns touches anywhere on the view into
 * drags on the seek bar. Callers set the duration with setMax, then push playback position with
 * setProgress. Each progress change rewrites the elapsed and remaining labels as minutes and
 * zero-padded seconds.
 */
package garneRio.EduYunClient.view.media;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import garneRio.EduYunClient.R;
import com.support.layout.UnDoubleClickListener;

public abstract class SeekBarView extends FrameLayout {
    private SeekBar mSeekBar;

    private ImageView mPlay;
    private TextView mTime;
    private TextView mTimeAll;
    private TextView mTimeLeft;

    /**
     * Formats for minutes and two-digit seconds; the remaining-time label gets a leading minus.
     */
    private final String format_time = "%d:%02d", format_time_left = "-%d:%02d";

    private onSeekBarListener mListener;
    /**
     * Reused on every touch event to hold the seek bar's hit bounds.
     */
    private final Rect mSeekRect = new Rect();

    public SeekBarView(Context context) {
        super(context);
        initBar();
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBar();
    }

    public SeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBar();
    }

    /**
     * Deferred with post because the abstract getters read subclass state that is set only after
     * this constructor returns.
     */
    private void initBar() {
        post(new Runnable() {
            @Override
            public void run() {
                _initBar();
            }
        });
    }

    /**
     * A getter that returns null turns off that part: no listener is attached and that label is
     * not updated.
     */
    private void _initBar() {
        mSeekBar = getSeekBar();
        mPlay = getPlayView();
        mTime = getTimeText();
        mTimeLeft = getTimeLeftText();
        mTimeAll = getTimeAllText();
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Labels follow every progress change, including ones from setProgress. The
                    // listener hears only user-driven changes.
                    updateTime(progress);
                    if (fromUser && mListener != null)
                        mListener.onProgressChanged(seekBar, progress, true);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // While true, setProgress ignores playback updates so the thumb stays under
                    // the finger.
                    dragBar = true;
                    if (mListener != null)
                        mListener.onStartTrackingTouch(seekBar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dragBar = false;
                    if (mListener != null)
                        mListener.onStopTrackingTouch(seekBar);
                }
            });
        }
        if (mPlay != null)
            mPlay.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mListener != null)
                        mListener.onPlayChanged();
                }
            });
        // Forward touches on the whole view to the seek bar, centered vertically on it
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSeekBar != null) {
                    // The hit rect is in this view's coordinates, so subtracting its left gives x
                    // along the bar.
                    mSeekBar.getHitRect(mSeekRect);
                    float x = event.getX() - mSeekRect.left;
                    // Presses that start outside the bar's horizontal span are not consumed, so they
                    // are left to other handlers.
                    if(event.getActionMasked()==MotionEvent.ACTION_DOWN&&(x<0||x>mSeekRect.width()))
                        return false;
                    float y = mSeekRect.top + mSeekRect.height() / 2.0f;
                    // Keeps the original times, action and meta state, so the seek bar sees one
                    // continuous gesture with only the coordinates replaced.
                    MotionEvent event1 = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(), event.getAction(), x, y,
                            event.getMetaState());
                    return mSeekBar.onTouchEvent(event1);
                }
                return false;
            }
        });
    }

    public abstract SeekBar getSeekBar();

    public abstract ImageView getPlayView();

    public abstract TextView getTimeText();

    public abstract TextView getTimeLeftText();

    public abstract TextView getTimeAllText();

    public void setOnSeekBarListener(onSeekBarListener listener) {
        this.mListener = listener;
    }

    public interface onSeekBarListener extends SeekBar.OnSeekBarChangeListener {
        void onPlayChanged();
    }

    /**
     * Total duration in the same units as progress; updateTime uses it for the remaining time.
     */
    private int mMax;

    /**
     * Takes milliseconds. For example, 125000 gives 125 s, which is 2 min 5 s, so the labels read
     * "-2:05" and "2:05". If called before the posted setup runs, the seek bar and labels are
     * still null and are skipped, though mMax is kept.
     */
    public void setMax(int maxDuration) {
        mMax = maxDuration;
        if (mSeekBar != null)
            mSeekBar.setMax(mMax);

        int totalSec = maxDuration / 1000;
        int totalMin = totalSec / 60;
        totalSec = totalSec % 60;

        if (mTimeLeft != null) {
            mTimeLeft.setText(String.format(Locale.getDefault(), format_time_left, totalMin, totalSec));
        }
        if (mTimeAll != null) {
            mTimeAll.setText(String.format(Locale.getDefault(), format_time, totalMin, totalSec));
        }
    }

    /**
     * Set and cleared by the seek bar's start and stop tracking callbacks.
     */
    private boolean dragBar = false;

    /**
     * Has no effect while the user is dragging or before the seek bar has been collected.
     */
    public void setProgress(int progress) {
        if (!dragBar && mSeekBar != null)
            mSeekBar.setProgress(progress);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (mSeekBar != null)
            mSeekBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Takes milliseconds. With mMax 125000 and current 65000, elapsed is 65 s, shown as "1:05".
     * Remaining is (125000-65000)/1000 = 60 s, shown as "-1:00".
     */
    private void updateTime(int current) {
        int currentSec = current / 1000;
        int currentMim = currentSec / 60;
        currentSec = currentSec % 60;
        if (mTime != null) {
            mTime.setText(String.format(Locale.getDefault(), format_time, currentMim, currentSec));
        }
        if (mTimeLeft != null) {
            int left = (mMax - current) / 1000;
            int minLeft = left / 60;
            int secLeft = left % 60;
            mTimeLeft.setText(String.format(Locale.getDefault(), format_time_left, minLeft, secLeft));
        }
    }

    public void setPlaying(boolean playing) {
        if (mPlay == null)
            return;
        setPlayImage(mPlay, playing);
    }

    /**
     * Shows the pause image while playing and the play image otherwise. Any ImageView can be
     * passed, not only this bar's.
     */
    public void setPlayImage(ImageView imageView, boolean playing) {
        if (playing) {
            imageView.setImageResource(R.drawable.video_suspended);
        } else imageView.setImageResource(R.drawable.video_play);
    }

}
