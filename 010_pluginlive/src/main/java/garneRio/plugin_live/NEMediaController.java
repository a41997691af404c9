/*
 * Starts GONE and is added to the anchor's parent the first time show runs. Every show refreshes
 * the play icon, times and seek bar, then restarts the hide timer. mShowing makes the shown and
 * hidden listeners fire once per change. The mode setters switch controls between live and
 * playback. Seeking is left to the seekBarListener.
 */
package garneRio.plugin_live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放控制条：直播时有刷新、举手；点播（回放）时有暂停/播放、进度条。
 * 显示 3 秒后自动隐藏，显示/隐藏时通知监听者。
 */
public class NEMediaController extends FrameLayout {
    /**
     * Milliseconds before mHideTask hides the bar.
     */
    private static final int SHOW_TIMEOUT = 3000;
    /**
     * Any media type other than this value counts as playback.
     */
    private static final String MEDIA_LIVE = "live_stream";

    public interface refreshLiveListener {
        void refresh();
    }

    public interface HandUpListener {
        void handUp();
    }

    public interface MPauseListener {
        void mPause();
    }

    public interface seekBarListener {
        void progreessChange(long progress);
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    private NEVideoView mVideoView, mHeaderView;
    private View mAnchor, mHeaderLL;
    private boolean mOneToOne;
    private String mMediaType = MEDIA_LIVE;
    /**
     * Tracks show and hide, so each listener fires only on a real change.
     */
    private boolean mShowing;
    private refreshLiveListener mRefreshListener;
    private HandUpListener mHandUpListener;
    private MPauseListener mPauseListener;
    private seekBarListener mSeekBarListener;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private final ImageView mPlayPause;
    private final ImageView mRefresh;
    private final TextView mHandsUp;
    private final SeekBar mSeekBar;
    private final TextView mTimeCurrent, mTimeTotal;

    /**
     * Posted on this view, so removeCallbacks can cancel a pending hide.
     */
    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NEMediaController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mediacontroller, this, true);
        mPlayPause = (ImageView) findViewById(R.id.mediacontroller_play_pause);
        mRefresh = (ImageView) findViewById(R.id.mediacontroller_refresh);
        mHandsUp = (TextView) findViewById(R.id.mediacontroller_hands_up);
        mSeekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        mTimeCurrent = (TextView) findViewById(R.id.mediacontroller_time_current);
        mTimeTotal = (TextView) findViewById(R.id.mediacontroller_time_total);
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    // With no video view the icon still updates, the listener is told, and the bar
                    // is shown.
                    if (mVideoView.isPlaying()) mVideoView.pause();
                    else mVideoView.start();
                }
                updatePausePlay();
                if (mPauseListener != null) mPauseListener.mPause();
                show();
            }
        });
        mRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshListener != null) mRefreshListener.refresh();
            }
        });
        mHandsUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandUpListener != null) mHandUpListener.handUp();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mVideoView != null) {
                    // The seek bar runs from 0 to 1000 as parts per thousand of the duration:
                    // 120000 ms at 250 gives 30000 ms, shown as "00:30". This only updates the
                    // label while dragging.
                    long position = mVideoView.getDuration() * progress / 1000;
                    mTimeCurrent.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the pending hide so the bar stays visible while the thumb is held.
                removeCallbacks(mHideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVideoView != null && mSeekBarListener != null) {
                    // Reports the target position in ms to the listener instead of seeking here.
                    // The show call then restarts the timer.
                    mSeekBarListener.progreessChange(mVideoView.getDuration() * seekBar.getProgress() / 1000);
                }
                show();
            }
        });
        mSeekBar.setMax(1000);
        // Hidden until the first show. Until a mode setter runs, the buttons keep the visibility
        // set by the layout.
        setVisibility(GONE);
    }

    public void setVideoView(NEVideoView videoView, NEVideoView headerView) {
        mVideoView = videoView;
        mHeaderView = headerView;
    }

    public void setAnchorView(View anchor) {
        mAnchor = anchor;
    }

    public void setHeaderLL(View headerLL) {
        mHeaderLL = headerLL;
    }

    public void setLiveType(boolean oneToOne) {
        mOneToOne = oneToOne;
        // Both setters call updateMode, so they can be called in either order.
        updateMode();
    }

    public void setMedia_type(String mediaType) {
        mMediaType = mediaType;
        updateMode();
    }

    private void updateMode() {
        boolean live = MEDIA_LIVE.equals(mMediaType);
        mRefresh.setVisibility(live ? VISIBLE : GONE);
        // In live mode the hand-up button shows only when the stream is not one-to-one.
        mHandsUp.setVisibility(live && !mOneToOne ? VISIBLE : GONE);
        mPlayPause.setVisibility(live ? GONE : VISIBLE);
        mSeekBar.setVisibility(live ? GONE : VISIBLE);
        mTimeCurrent.setVisibility(live ? GONE : VISIBLE);
        mTimeTotal.setVisibility(live ? GONE : VISIBLE);
    }

    public void setOnRefreshListener(refreshLiveListener l) {
        mRefreshListener = l;
    }

    public void setOnHandUpListener(HandUpListener l) {
        mHandUpListener = l;
    }

    public void setmPauseListener(MPauseListener l) {
        mPauseListener = l;
    }

    public void setSeekBarListener(seekBarListener l) {
        mSeekBarListener = l;
    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        // Attaches itself at most once, to the anchor's parent at full width. Without an anchor it
        // only changes its visibility.
        if (getParent() == null && mAnchor != null && mAnchor.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAnchor.getParent()).addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        updatePausePlay();
        if (mVideoView != null) {
            long duration = mVideoView.getDuration();
            long position = mVideoView.getCurrentPosition();
            mTimeTotal.setText(formatTime(duration));
            mTimeCurrent.setText(formatTime(position));
            // 1000 * position / duration: 30000 of 120000 ms gives 250. A duration of 0 or less
            // gives 0 rather than dividing by zero.
            mSeekBar.setProgress(duration > 0 ? (int) (1000 * position / duration) : 0);
        }
        setVisibility(VISIBLE);
        if (!mShowing) {
            mShowing = true;
            if (mShownListener != null) mShownListener.onShown();
        }
        // Removing before reposting means each show restarts the full 3-second timer.
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, SHOW_TIMEOUT);
    }

    public void hide() {
        // Cancels any queued hide, so a hide called directly is not followed by another.
        removeCallbacks(mHideTask);
        setVisibility(GONE);
        if (mShowing) {
            mShowing = false;
            if (mHiddenListener != null) mHiddenListener.onHidden();
        }
    }

    private void updatePausePlay() {
        boolean playing = mVideoView != null && mVideoView.isPlaying();
        mPlayPause.setImageResource(playing ? R.mipmap.icon_video_pause : R.mipmap.icon_video_play);
    }

    private static String formatTime(long ms) {
        long s = ms / 1000;
        // Whole minutes and seconds, with minutes not capped at 59: 3725000 ms gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }
}
