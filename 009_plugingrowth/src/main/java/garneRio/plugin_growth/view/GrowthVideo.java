/*
 * Plays a muted, looping video in a rounded frame and covers it with a GrowthViewState that acts
 * as poster, play button and download-progress ring. setGrowthData picks a remote URL and a local
 * or direct playback path, resizes the view to the video's aspect ratio and sets the poster.
 * updateState then shows either the start or the progress overlay, or moves to the end state and
 * schedules playback. Playback needs both a Surface, made when the TextureView's texture becomes
 * available, and a non-empty mVideoPath, so _start is called from both sides and acts only once
 * both exist. The TextureView's tag records which path the current MediaPlayer was built for;
 * release clears it, and onPrepared starts playback only while the tag still matches.
 */
package garneRio.plugin_growth.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.util.video.GrowthLocalVideoCache;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheUtil;
import com.support.util.VideoUtil;
import com.support.util.oss.OSSUtil;
import com.support.view.RoundFrameLayout;

import java.io.IOException;

import garneRio.plugin_growth.R;

public class GrowthVideo extends RoundFrameLayout implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, FileCacheUtil.onDownloadListener {
    private Context mContext;
    private GrowthData growthData;
    TextureView textureView;
    /**
     * Overlay above the texture; its visibility and state decide what a click does and whether the
     * poster hides the video.
     */
    GrowthViewState videoState;
    /**
     * Non-null only between a successful _start and the next release, which resets, releases and
     * nulls it.
     */
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private View.OnClickListener mOnClickListener;
    /**
     * Passed to MediaPlayer.setDataSource; when empty, updateState looks for a downloaded file
     * under mUrl before giving up.
     */
    private String mVideoPath;
    /**
     * First entry of pic_url_s; key for matching download callbacks and progress to this view.
     */
    private String mUrl;
    private Bitmap firstFrame;

    public GrowthVideo(Context context) {
        super(context);
        init();
    }

    public GrowthVideo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrowthVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GrowthVideo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mContext = getContext();

        // The texture is added before the overlay so the overlay draws on top; -1, -1 is
        // MATCH_PARENT in both directions.
        textureView = new TextureView(mContext);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, -1, -1);
        videoState = new GrowthViewState(mContext);
        videoState.setRadius(getResources().getDimension(R.dimen.common_dp_25));
        addView(videoState, -1, -1);
        // Installed once through super; the overriding setOnClickListener only stores the outer
        // listener, so every click comes here first.
        super.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // A click on the start button with a known URL begins the download and shows a 0
                // progress ring; setProgress also switches the state away from STATE_START, so
                // later clicks go to the outer listener.
                if (!TextUtils.isEmpty(mUrl) && videoState.getVisibility() == View.VISIBLE && videoState.getState() == GrowthViewState.STATE_START) {
                    FileCacheUtil.DownloadFile(mContext, mUrl);
                    videoState.setProgress(0);
                } else {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            }
        });
    }

    public void setRadius(float radius) {
        videoState.setRadius(radius);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Release clears the tag, so the posted start cannot be skipped as already playing and
        // builds a fresh player after layout.
        if (videoState != null && changed) {
            release();
            if (getVisibility() == View.VISIBLE) {
                start();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (videoState != null) {
            if (visibility != View.VISIBLE) {//隐藏时就释放
                release();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so result and progress stop arriving after detach.
        FileCacheUtil.addDownloadListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        FileCacheUtil.removeDownloadListener(this);
        release();
        super.onDetachedFromWindow();
    }

    private void release() {
        // Clearing the tag makes equalvideo false, which lets _start rebuild and makes a late
        // onPrepared for the old player do nothing.
        textureView.setTag(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The overlay is shown again so the poster covers the texture once the player is gone.
        if (videoState.getVisibility() != View.VISIBLE) {
            videoState.setVisibility(View.VISIBLE);
        }
    }

    private void _start() {
        // A call for the path already in use does nothing, so start and resume can repeat freely;
        // setup errors release and leave the overlay visible.
        if (mSurface != null && !TextUtils.isEmpty(mVideoPath) && !equalvideo()) {
            release();
            try {
                // Set before preparing so onPrepared can tell whether this player still belongs to
                // the current path.
                textureView.setTag(mVideoPath);
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setVolume(0, 0);
                mMediaPlayer.setDataSource(mVideoPath);
                // Returns at once; playback begins in onPrepared.
                mMediaPlayer.prepareAsync();
            } catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
                release();
            }
        }
    }

    private boolean equalvideo() {
        // True only while a player built for the current mVideoPath has not been released: tag and
        // path equal give true, and the null tag left by release gives false.
        return !TextUtils.isEmpty(mVideoPath) && mVideoPath.equals(textureView.getTag());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The old Surface is released before wrapping the new texture, then playback is tried
        // since the path may already be known.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        _start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is released before the surface; returning true lets TextureView release the
        // texture itself.
        release();
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public GrowthData getGrowthData() {
        return growthData;
    }

    public void setGrowthData(@NonNull GrowthData growthData) {
        // The same id only reruns updateState; data is reloaded when there was none or the id
        // differs.
        if (this.growthData == null || (this.growthData.id != growthData.id)) {
            this.growthData = growthData;
            String url = null;
            if (this.growthData.pic_url_s != null && this.growthData.pic_url_s.size() > 0) {
                url = this.growthData.pic_url_s.get(0);
            }
            if (TextUtils.isEmpty(url)) {
                mUrl = null;
                mVideoPath = null;
                videoState.setImageUrl(null);
            } else {
                mUrl = url;
                // Positive id sent by the current uid uses GrowthLocalVideoCache's path, a
                // negative id plays the URL directly, and any other id (including 0) leaves the
                // path null for updateState's download-cache fallback.
                if (this.growthData.id > 0 && this.growthData.uid_send == BaseData.getInstance(mContext).uid) {
                    mVideoPath = GrowthLocalVideoCache.getLocalPath(mContext, this.growthData.uid_send, this.growthData.id);
                } else if (this.growthData.id < 0){
                    mVideoPath = url;
                } else {
                    mVideoPath = null;
                }
                Point point = new Point(0, 0);
                // point is filled in by the call, and its x and y are then used as the video's
                // width and height.
                firstFrame = VideoUtil.getVideoSize(point, url,this.growthData.id<0);
                if (point.x > 0) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // Needs layout params already set. Width 600 and a 1280x720 video give 600 /
                    // 1280 * 720 = 337.5, plus 0.5 truncated to 338.
                    lp.height = (int) ((float) lp.width / point.x * point.y + 0.5f);
                    setLayoutParams(lp);
                }
                // Negative ids show the bitmap from getVideoSize when there is one; others load a
                // first-frame image from the URL OSSUtil builds.
                videoState.setImageUrl(null);
                if (this.growthData.id<0){
                    if (firstFrame!=null){
                        videoState.setImageBitmap(firstFrame);
                    }
                } else {
                    videoState.setImageUrl(OSSUtil.getVideoFirstFrameUrl(url));
                }
            }
        }
        updateState();
    }

    private void updateState() {
        // With no path even after the download-cache lookup, the player is released and the
        // overlay shows download progress, or the start button when the progress is -1. Otherwise
        // the end state draws no overlay and playback is scheduled.
        if (TextUtils.isEmpty(mVideoPath)) {
            mVideoPath = FileCacheUtil.getDownloadFilePath(mContext, mUrl);
        }
        if (TextUtils.isEmpty(mVideoPath)) {
            release();
            float progress = FileCacheUtil.getDowningProgress(mContext, mUrl);
            if (progress != -1) {
                videoState.setProgress(progress);
            } else {
                videoState.startState();
            }
        } else {
            videoState.endState();
            start();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Only stored; the listener set in init stays in place and forwards to it.
        mOnClickListener = onClickListener;
    }

    public void start() {
        // Posted so _start runs on the UI thread after pending layout.
        post(new Runnable() {
            @Override
            public void run() {
                _start();
            }
        });
    }

    public void pause() {
        release();
    }

    public void resume() {
        // Unlike start, runs _start directly, and only while visible.
        if (getVisibility() == View.VISIBLE) {
            _start();
        }
    }

    public void stop() {
        release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A player prepared after a release or for an older path is skipped, since release clears
        // both the tag and mMediaPlayer.
        if (equalvideo() && mMediaPlayer != null) {//播放的文件是选中的.播放
            if (videoState.getVisibility() != View.INVISIBLE) {
                videoState.setVisibility(View.INVISIBLE);
            }
            mMediaPlayer.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void result(String url, String result) {
        // Download callbacks arrive for every URL; only this view's URL triggers updateState,
        // which looks up the downloaded path again.
        if (url.equals(mUrl)) {
            updateState();
        }
    }

    @Override
    public void progress(String url, float sub, long count, long length) {
        if (url.equals(mUrl)) {
            // sub is used as a fraction; setProgress ignores values outside 0..1.
            videoState.setProgress(sub);
        }
    }

    public Bitmap getFirstFrame() {
        // Prefers the bitmap from getVideoSize, then the overlay's loaded poster; either may be
        // null.
        return firstFrame!=null?firstFrame: videoState.getCacheBitmap();
    }
}
