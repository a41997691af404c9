/*
 * Shows a NELivePlayer stream on this SurfaceView and starts it by itself once it is ready.
 * Setting a path releases any current player, creates a new one and wires its callbacks, then
 * prepares it asynchronously; the prepared callback starts playback. mCurrState is set by those
 * callbacks and by start, pause and release_resource, and it decides whether start and pause act
 * at all. The surface callback connects the display to whichever player is current. A
 * GestureDetector turns taps into the single- and double-click listeners, which are read only when
 * an event fires, so they can be set before or after the path.
 */
package garneRio.plugin_live;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.neliveplayer.NELivePlayer;

/**
 * 直播/点播画面（白板、老师摄像头），包着 NELivePlayer：设地址即准备播放，单击/双击回调，
 * mCurrState 为播放状态（7 为已停止）。
 */
public class NEVideoView extends SurfaceView {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_STOPPED = 7;

    public interface onDoubleClickListener {
        void onDoubleClick();
    }

    public interface SingleClickListener {
        void singleClick();
    }

    /**
     * Public and written from player callbacks as well as from start, pause and release_resource.
     * Starts at IDLE, so before any player exists start and pause do nothing.
     */
    public int mCurrState = STATE_IDLE;
    private Context mContext;
    private NELivePlayer mPlayer;
    private Uri mUri;
    private String mMediaType;
    private int mBufferStrategy;
    private boolean mHardwareDecoder;
    private boolean mPauseInBackground;
    private int mLogLevel;
    private NEMediaController mMediaController;
    private NELivePlayer.OnPreparedListener mOnPreparedListener;
    private NELivePlayer.OnCompletionListener mOnCompletionListener;
    private NELivePlayer.OnErrorListener mOnErrorListener;
    private NELivePlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private onDoubleClickListener mOnDoubleClickListener;
    private SingleClickListener mSingleClickListener;
    private final GestureDetector mGestureDetector;

    public NEVideoView(Context context) {
        this(context, null);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The surface can appear after openVideo or be rebuilt later, so the current player is
        // attached again on create and detached on destroy, keeping it from holding a surface that
        // no longer exists.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mPlayer != null) mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mPlayer != null) mPlayer.setDisplay(null);
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes onTouchEvent report the gesture as handled, so the
                // view keeps getting the following events; without it the tap callbacks below
                // would never fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap fires only after the double-tap timeout passes with no
                // second tap, so a double tap never also triggers the single-click listener.
                if (mSingleClickListener != null) mSingleClickListener.singleClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnDoubleClickListener != null) mOnDoubleClickListener.onDoubleClick();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets the event first; the superclass handles it only when the detector
        // doesn't consume it.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setBufferStrategy(int bufferStrategy) {
        mBufferStrategy = bufferStrategy;
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
        mHardwareDecoder = hardwareDecoder;
    }

    public void setPauseInBackground(boolean pauseInBackground) {
        mPauseInBackground = pauseInBackground;
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public void setMediaController(NEMediaController controller) {
        mMediaController = controller;
        attachMediaController();
    }

    /** As the platform's VideoView: the controller shows over this view (it is its anchor). */
    private void attachMediaController() {
        if (mMediaController != null) mMediaController.setAnchorView(this);
    }

    public void setVideoPath(String path) {
        // A null path clears mUri, and openVideo then returns before releasing anything, so a
        // running player keeps playing.
        mUri = path == null ? null : Uri.parse(path);
        openVideo();
    }

    public Uri getVideoURI() {
        return mUri;
    }

    /** 换地址重新打开（直播断流后刷新） */
    public void refreshing(String path) {
        // Releases first, so even refreshing(null) stops and drops the current player, leaving
        // nothing open.
        release_resource();
        setVideoPath(path);
    }

    private void openVideo() {
        if (mUri == null) return;
        // Each open starts from a fresh player; the old one is released so two players never share
        // this surface.
        release_resource();
        mPlayer = NELivePlayer.create();
        mPlayer.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer player) {
                // The state passes through PREPARED to PLAYING before the caller's listener runs,
                // so that listener already sees isPlaying-style state.
                mCurrState = STATE_PREPARED;
                player.start();
                mCurrState = STATE_PLAYING;
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(player);
            }
        });
        mPlayer.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer player) {
                mCurrState = STATE_PLAYBACK_COMPLETED;
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(player);
            }
        });
        mPlayer.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer player, int what, int extra) {
                mCurrState = STATE_ERROR;
                // Returns the caller's answer, or false when no error listener is set; the state
                // becomes ERROR either way, after which start() refuses until a new path is
                // opened.
                return mOnErrorListener != null && mOnErrorListener.onError(player, what, extra);
            }
        });
        mPlayer.setOnSeekCompleteListener(new NELivePlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(NELivePlayer player) {
                if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(player);
            }
        });
        // Hands over the holder right away; if its surface isn't created yet, surfaceCreated above
        // sets it again once it is.
        mPlayer.setDisplay(getHolder());
        mPlayer.setDataSource(mUri.toString());
        // start() ignores PREPARING, so an early start call does nothing and playback begins from
        // the prepared callback instead.
        mCurrState = STATE_PREPARING;
        mPlayer.prepareAsync();
    }

    public void start() {
        // Only PREPARED, PAUSED and PLAYBACK_COMPLETED can start; after STOPPED or ERROR a new
        // setVideoPath or refreshing is needed.
        if (mPlayer != null && (mCurrState == STATE_PREPARED || mCurrState == STATE_PAUSED
                || mCurrState == STATE_PLAYBACK_COMPLETED)) {
            mPlayer.start();
            mCurrState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (mPlayer != null && mCurrState == STATE_PLAYING) {
            mPlayer.pause();
            mCurrState = STATE_PAUSED;
        }
    }

    public boolean isPaused() {
        return mCurrState == STATE_PAUSED;
    }

    public boolean isPlaying() {
        // True only when both this view's state and the player itself say playing.
        return mPlayer != null && mCurrState == STATE_PLAYING && mPlayer.isPlaying();
    }

    public long getDuration() {
        // 0 when no player exists, e.g. before a path is set or after release_resource.
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public void seekTo(long msec) {
        // No state check: the seek goes to any existing player, even one still preparing.
        if (mPlayer != null) mPlayer.seekTo(msec);
    }

    public void release_resource() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            // The state changes only when a player existed; with none, it keeps its value, e.g.
            // IDLE before the first path.
            mCurrState = STATE_STOPPED;
        }
    }

    public void toggleMediaControlsVisiblity() {
        if (mMediaController == null) return;
        // Flips the controller's visibility; without a controller this does nothing.
        if (mMediaController.isShowing()) mMediaController.hide();
        else mMediaController.show();
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnSeekCompleteListener(NELivePlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnDoubleClickListener(onDoubleClickListener l) {
        mOnDoubleClickListener = l;
    }

    public void setSingleClickListener(SingleClickListener l) {
        mSingleClickListener = l;
    }
}
