/*
 * Plays one media source at a time in a TextureView, with an ImageView stacked on top for
 * sound-only mode. setVideoUrl or setVideoPath releases any old MediaPlayer and prepares a new one
 * asynchronously. Until onPrepared fires, the requested position and play flag wait in mPendingPos
 * and mPlayWhenReady, and onPrepared applies them. The TextureView's surface is handed to
 * whichever player exists, whichever of the two appears first. While playing, a runnable reposted
 * every 500 ms copies the position to the attached SeekBarView, and play-state changes reach both
 * that bar and the listener.
 */
package garneRio.EduYunClient.view.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * 带进度条的视频（或音频）播放控件：TextureView 上用 MediaPlayer 播放一个地址或本地文件，
 * 进度、时间和播放键由 setSeekBar 给出的控制条显示和操作
 */
public class SeekBarVideo extends FrameLayout implements TextureView.SurfaceTextureListener {

    public interface MediaPlayChangeListener {
        void onMediaPlayChange(boolean play);
    }

    private final TextureView mTexture;
    private final ImageView mFrame;
    /**
     * Replaced on each open and nulled by release; reads of it are guarded by mPrepared.
     */
    private MediaPlayer mPlayer;
    /**
     * Wraps the current TextureView texture; it is null between the destroyed and the next
     * available callback.
     */
    private Surface mSurface;
    private SeekBarView mSeekBar;
    private MediaPlayChangeListener mListener;
    private VisualizerView mVisualizer;
    /**
     * At most one of these is non-null: the source given to the last open.
     */
    private String mPlayPath, mPlayUrl;
    /**
     * Position in milliseconds to seek to once prepared; it is also reported as the position
     * before that.
     */
    private int mPendingPos;
    /**
     * mPlayWhenReady decides whether onPrepared or resume starts playback; mLooping is kept so
     * each new player gets the last setLooping value.
     */
    private boolean mPrepared, mPlayWhenReady, mLooping = true;

    /**
     * While playing, each tick updates the bar and reposts itself every 500 ms; the loop ends by
     * itself once getPlaying turns false.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // The prepared check keeps the bar from reading a player that was released or is not
            // yet ready.
            if (mSeekBar != null && mPrepared)
                mSeekBar.setProgress(getMediaPosition());
            if (getPlaying())
                postDelayed(this, 500);
        }
    };

    public SeekBarVideo(Context context) {
        this(context, null);
    }

    public SeekBarVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTexture = new TextureView(context);
        mTexture.setSurfaceTextureListener(this);
        addView(mTexture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mFrame = new ImageView(context);
        mFrame.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mFrame.setVisibility(GONE);
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoUrl(String url, int pos, boolean play) {
        mPlayUrl = url;
        mPlayPath = null;
        open(url, pos, play);
    }

    public void setVideoPath(String path, int pos, boolean play) {
        mPlayPath = path;
        mPlayUrl = null;
        open(path, pos, play);
    }

    public String getPlayPath() {
        return mPlayPath;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    private void open(String source, int pos, boolean play) {
        // The old player, visualizer link and progress ticks are torn down first, so two players
        // never exist at once.
        release();
        mPendingPos = pos;
        mPlayWhenReady = play;
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(mLooping);
        // If the texture is already available the surface is set now; otherwise
        // onSurfaceTextureAvailable sets it later.
        if (mSurface != null)
            mPlayer.setSurface(mSurface);
        if (mVisualizer != null)
            mVisualizer.link(mPlayer);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mSeekBar != null)
                    mSeekBar.setMax(mp.getDuration());
                // A pending position of 0 needs no seek, since playback starts at 0.
                if (mPendingPos > 0)
                    mp.seekTo(mPendingPos);
                if (mPlayWhenReady)
                    start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A looping player does not complete, so this runs only with looping off; the
                // progress loop then stops because getPlaying is false.
                playChanged(false);
            }
        });
        try {
            mPlayer.setDataSource(source);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void start() {
        // Calls made before preparation do nothing; onPrepared calls this again if mPlayWhenReady
        // is set.
        if (mPlayer == null || !mPrepared)
            return;
        mPlayer.start();
        playChanged(true);
        // Removing first keeps a single progress loop even when start runs while a tick is already
        // posted.
        removeCallbacks(mProgress);
        post(mProgress);
    }

    private void playChanged(boolean play) {
        if (mSeekBar != null)
            mSeekBar.setPlaying(play);
        if (mListener != null)
            mListener.onMediaPlayChange(play);
    }

    public int getMediaPosition() {
        // Before preparation this returns the position waiting to be applied, e.g. 30000 passed to
        // setVideoUrl.
        return mPrepared ? mPlayer.getCurrentPosition() : mPendingPos;
    }

    public void setMediaPosition(int pos) {
        // Seeks at once when prepared; otherwise it replaces the position that onPrepared will
        // apply.
        if (mPrepared)
            mPlayer.seekTo(pos);
        else
            mPendingPos = pos;
    }

    public boolean getPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /** Plays again if it was playing when paused. */
    public void resume() {
        // Starts only if pause found the media playing, or a start requested in open is still
        // pending.
        if (mPlayWhenReady)
            start();
    }

    public void pause() {
        // Remembers whether playback was running, so resume restarts only what pause stopped;
        // pausing before preparation finishes also cancels the start requested in open.
        mPlayWhenReady = getPlaying();
        if (mPlayWhenReady) {
            mPlayer.pause();
            playChanged(false);
        }
    }

    public void setSeekBar(SeekBarView seekBar) {
        mSeekBar = seekBar;
        // The bar's play button toggles: it pauses when playing, and otherwise marks the media to
        // play and calls start, which waits for preparation if needed.
        seekBar.setOnSeekBarListener(new SeekBarView.onSeekBarListener() {
            @Override
            public void onPlayChanged() {
                if (getPlaying()) {
                    pause();
                } else {
                    mPlayWhenReady = true;
                    start();
                }
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; the progress runnable's own setProgress calls are ignored
                // here, so they do not seek back into the player.
                if (fromUser)
                    setMediaPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // If preparation has already finished, onPrepared will not set this bar's max, so it is
        // set here.
        if (mPrepared)
            seekBar.setMax(mPlayer.getDuration());
    }

    public void setMediaPlayChangeListener(MediaPlayChangeListener listener) {
        mListener = listener;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null)
            mPlayer.setLooping(looping);
    }

    /** true: the picture fills the view (cropped); false: it fits inside. */
    public void setScaleRule(boolean fill) {
        // This affects only the frame image, not the video picture.
        mFrame.setScaleType(fill ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
    }

    /** false: sound only, the frame picture stands in for the video. */
    public void setPlayVideo(boolean video) {
        // The video is hidden as INVISIBLE, so it stays in the layout while the frame image takes
        // its place.
        mTexture.setVisibility(video ? VISIBLE : INVISIBLE);
        mFrame.setVisibility(video ? GONE : VISIBLE);
    }

    public void setFrameDrawable(Drawable drawable) {
        mFrame.setImageDrawable(drawable);
    }

    public void bindVisualizerView(VisualizerView visualizer) {
        mVisualizer = visualizer;
        // A player that already exists is linked now; later players are linked in open.
        if (mPlayer != null)
            visualizer.link(mPlayer);
    }

    private void release() {
        // Stops the ticks and clears mPrepared before releasing, so no callback reads the released
        // player.
        removeCallbacks(mProgress);
        mPrepared = false;
        if (mVisualizer != null)
            mVisualizer.release();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window frees the player; playing again needs a new setVideoUrl or
        // setVideoPath.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Covers a player opened before the texture existed.
        mSurface = new Surface(texture);
        if (mPlayer != null)
            mPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player loses its output before the surface is released; returning true lets
        // TextureView release the texture itself.
        if (mPlayer != null)
            mPlayer.setSurface(null);
        if (mSurface != null)
            mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
