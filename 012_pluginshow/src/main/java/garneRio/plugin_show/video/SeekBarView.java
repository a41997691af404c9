/*
 * A playback control bar made of a play/pause button, a SeekBar, an elapsed-time label and a
 * remaining-time label. User changes to the bar, the start and end of tracking, and button taps
 * are forwarded to a single onSeekBarListener. Programmatic setProgress calls are ignored while
 * the user drags, so the thumb follows the finger. Touches anywhere across the bar's horizontal
 * span are redirected to the SeekBar.
 */
package garneRio.plugin_show.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.support.layout.UnDoubleClickListener;

import java.util.Locale;

import garneRio.plugin_show.R;

public class SeekBarView extends FrameLayout {

    private ImageView mPlayBtn;
    private SeekBar mSeekBar;
    private TextView timeLeft;
    private TextView timeRight;

    /**
     * A single listener; events are dropped while it is null.
     */
    private onSeekBarListener mListener;
    /**
     * Reused on every touch event to hold the SeekBar's hit rectangle in this view's coordinates.
     */
    private final Rect mSeekRect = new Rect();

    /**
     * Kept for the remaining-time label, so setMax must be called before times are meaningful.
     */
    private int mMax;
    private boolean dragBar = false;//滑块在拖动

    public SeekBarView(@NonNull Context context) {
        super(context);
        init();
    }

    public SeekBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeekBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnSeekBarListener(onSeekBarListener l) {
        this.mListener = l;
    }

    public void setMax(int max) {
        mMax = max;
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress) {
        // Ignored while the thumb is being dragged; the drag's own progress changes still update
        // the time labels.
        if (!dragBar) {
            mSeekBar.setProgress(progress);
        }
    }

    public void setSecondaryProgress(int progress) {
        mSeekBar.setSecondaryProgress(progress);
    }

    private void updateTime(int p) {
        // p is in milliseconds; despite the names, m first holds seconds and s holds minutes. For
        // example, p = 125400 gives 125 s, which is 2 min 5 s, shown as "2:05". With mMax = 180000
        // the remaining 54600 ms is shown as "-0:54".
        int m = p / 1000;
        int s = m / 60;
        m = m % 60;

        timeLeft.setText(String.format(Locale.getDefault(), "%d:%02d", s, m));

        m = (mMax - p) / 1000;

        s = m / 60;
        m = m % 60;

        timeRight.setText(String.format(Locale.getDefault(), "-%d:%02d", s, m));
    }

    public void setPlaying(boolean play) {
        // While playing, the button shows the suspend image, offering pause; otherwise it shows
        // the play image.
        if (play) {
            mPlayBtn.setImageResource(R.drawable.video_suspended);
        } else {
            mPlayBtn.setImageResource(R.drawable.video_play);
        }
    }

    private void init() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_video_progress_layout, this);

        mPlayBtn = (ImageView) findViewById(R.id.play_button);
        timeLeft = (TextView) findViewById(R.id.play_time_left);
        timeRight = (TextView) findViewById(R.id.play_time_right);
        mSeekBar = (SeekBar) findViewById(R.id.play_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The labels update for every change, but only user-made changes reach the
                // listener.
                updateTime(progress);
                if (fromUser) {
                    if (mListener != null) {
                        mListener.onProgressChanged(seekBar, progress, true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // dragBar blocks setProgress until the touch ends.
                dragBar = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragBar = false;
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });

        mPlayBtn.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mListener != null) {
                    mListener.onPlayChanged();
                }
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch anywhere on this view within the seek bar's horizontal span is passed to
                // the seek bar with a fixed y, so only the horizontal position matters. Presses that
                // start outside that span are not consumed.
                mSeekBar.getHitRect(mSeekRect);

                // x is shifted into the SeekBar's own coordinates.
                float x = event.getX() - mSeekRect.left;

                boolean consumed = false;

                // Only the initial press must fall inside the bar; later events of the gesture are
                // forwarded even when they run past either end.
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN || (x >= 0 && x <= mSeekRect.width())) {
                    // A fixed vertical centre is used, so vertical movement never takes the touch
                    // off the bar.
                    float y = mSeekRect.top + mSeekRect.height() / 2;
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    consumed = mSeekBar.onTouchEvent(me);
                }
                return consumed;
            }
        });
    }

    /**
     * Adds the play-button toggle to the standard seek-bar callbacks.
     */
    public interface onSeekBarListener extends SeekBar.OnSeekBarChangeListener {
        // play button click event
        void onPlayChanged();
    }
}
