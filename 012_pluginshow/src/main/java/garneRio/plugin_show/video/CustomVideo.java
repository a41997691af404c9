/*
 * Plays one video, from a remote URL streamed through an HttpProxyCacheServer or from a local file
 * path, on a TextureView surface, with a first-frame image, a play icon, a buffering indicator and
 * a SeekBarView overlaid. setVideoUrl and setVideoPath only record the source, start position and
 * requested play state, and size the video area to the frame's aspect ratio. A MediaPlayer is
 * created by start() only once onSurfaceTextureAvailable has supplied a Surface, and onPrepared
 * then applies the stored position and play state. While resume is set, run() polls every 100 ms:
 * it tracks progress and pauses playback whenever the position catches up with the buffered
 * position. pause(), detaching from the window and surface destruction release the player, while
 * mMediaPosition keeps the position for the next start.
 */
package garneRio.plugin_show.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.danikula.videocache.HttpProxyCacheServer;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.VideoUtil;
import com.support.util.oss.OSSUtil;

import java.io.IOException;

import garneRio.plugin_show.R;

/**
 * 自定义视频播放器
 */
public class CustomVideo extends FrameLayout implements TextureView.SurfaceTextureListener
        , MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, ViewTreeObserver.OnGlobalLayoutListener, SeekBarView.onSeekBarListener
        , Runnable, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, FileCacheForImage.ImageCacheListener {

    /**
     * Outer container: its measured size is the box the video is fitted into, it hosts the
     * buffering indicator, and it schedules the 100 ms run() loop.
     */
    private RelativeLayout mainlayout;

    /**
     * Holds the video surface and is resized by scalevideo(); taps on it toggle playback or go to
     * the external click listener.
     */
    private RelativeLayout videolayout;

    private ImageView mBuffer;//缓冲提示
    private SeekBarView mSeekBar;//进度条
    private ImageView mFrame;//视频的首帧
    private ImageView mIcon;//视频开始播放

    //当scaleAll为true的时候，使用具体的拉伸规则，详见scalevideo方法
    //当scaleAll为false的时候，那么按照指定的宽高进行显示，宽高分别为mWidth，mHeight
    private boolean scaleAll = false;
    /**
     * Fit box taken from mainlayout in onGlobalLayout, or later in scalevideo(); a value of 0
     * means it has not been measured yet.
     */
    private int mWidth;
    private int mHeight;

    /**
     * mUrl is null for local sources; mFrameUrl is the first-frame image URL derived from mUrl,
     * and onCompleted checks against it to ignore downloads for an earlier video.
     */
    private String mUrl, mFrameUrl;
    /**
     * null for remote sources; start() picks the data source by whether this is empty.
     */
    private String mPath;//缓存的视频路径

    /**
     * null whenever released; callbacks and public methods check for null before using it.
     */
    private MediaPlayer mMediaPlayer;

    private Surface mSurface;

    /**
     * In milliseconds; onPrepared resets a start value outside 0..duration to 0.
     */
    private int mMediaPosition = 0;//记录视频播放的进度
    /**
     * Set to the full duration in onPrepared, so a local file counts as fully buffered; for remote
     * sources onBufferingUpdate lowers it.
     */
    private int mCachePosition = 0;//已缓冲到的位置
    private int mDuration = 0;//视频时长

    /**
     * This is the requested state, not the player's actual state: it can be true while buffering
     * or before preparation.
     */
    private boolean mPlaying = true;//视频是否正在播放

    private boolean mPrepared = false;//是否已经准备好了
    /**
     * While true, rePlay() and onSeekComplete() do not start the player; run() clears it once
     * enough data is buffered.
     */
    private boolean mCache = false;//视频是否正在缓冲

    /**
     * Within one touch, the first progress callback counts as a tap-jump, and the second marks a
     * drag.
     */
    private int mProgressCount = 0;//进度变化的次数
    private boolean mDrag = false;//是否正在拖动进度条

    /**
     * Video width and height, or only their ratio; x == 0 means unknown and makes scalevideo() do
     * nothing, and 4:3 is used as the fallback.
     */
    private final Point mPoint = new Point(0, 0);

    /**
     * Every constructor ends with initView(), which inflates the layout and wires all listeners.
     */
    public CustomVideo(@NonNull Context context) {
        super(context);
        initView();
    }

    public CustomVideo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomVideo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * This four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomVideo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 设置视频的拉伸规则
     *
     * @param scaleAll 如果为真，那么视频全部拉伸
     */
    public void setScaleRule(boolean scaleAll) {
        // In scaleAll mode the video fills the view, and scalevideo() sets this view's height from
        // the aspect ratio instead. Turning the mode off does not touch the params here; the next
        // fit-mode scalevideo() overwrites their width and height.
        if (this.scaleAll != scaleAll) {
            this.scaleAll = scaleAll;
            if (scaleAll) {
                videolayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * 设置网络视频的地址
     */
    public void setVideoUrl(String url, int start, boolean play) {
        // An empty or null URL is ignored and the previous source is kept. Clearing mPath makes
        // start() stream from mUrl, and nothing plays until start() runs.
        if (!TextUtils.isEmpty(url)) {
            this.mUrl = url;

            mFrameUrl = OSSUtil.getVideoFirstFrameUrl(mUrl);
            mPath = null;

            mPlaying = play;
            mMediaPosition = start;

            Bitmap bitmap = FileCacheForImage.getInstance(getContext()).getBitmap(mFrameUrl);
            if (bitmap == null) {

                // No cached frame yet, so a 4:3 placeholder ratio and a grey drawable are used;
                // onCompleted replaces both when the download finishes.
                mPoint.x = 4;
                mPoint.y = 3;
                mFrame.setImageDrawable(mDefaultDrawable);

                FileCacheForImage.DownloadImage(mFrameUrl, mFrame, this);

            } else {
                mPoint.x = bitmap.getWidth();
                mPoint.y = bitmap.getHeight();
                mFrame.setImageBitmap(bitmap);
            }
            scalevideo();
        }
    }

    /**
     * 设置本地视频的路径地址
     */
    public void setVideoPath(String path, int start, boolean play) {
        // The frame image is hidden here; start() and pause() show it again.
        if (!TextUtils.isEmpty(path)) {
            this.mUrl = null;
            mFrameUrl = null;
            mFrame.setVisibility(GONE);

            this.mPath = path;

            mPlaying = play;
            mMediaPosition = start;

            // x is reset so that, if it is still 0 after getVideoSize, no size was found and the
            // 4:3 fallback applies.
            mPoint.x = 0;
            Bitmap bitmap = VideoUtil.getVideoSize(mPoint, path, true);
            if (bitmap == null) {
                if (mPoint.x == 0) {
                    mPoint.x = 4;
                    mPoint.y = 3;
                }
                mFrame.setImageDrawable(mDefaultDrawable);
            } else {
                mFrame.setImageBitmap(bitmap);
            }
            scalevideo();
        }
    }

    /**
     * 获取播放进度
     */
    public int getMediaPosition() {
        // Last known position in ms, updated by run() while playing and by seek-bar changes.
        return mMediaPosition;
    }

    /**
     * 判断当前视频是否是播放的状态
     */
    public boolean getPlaying() {
        // Requested play state, not whether the MediaPlayer is currently running.
        return mPlaying;
    }

    /**
     * 返回本地路径
     */
    public String getVideoPath() {
        return mPath;
    }

    /**
     * 返回url地址
     */
    public String getVideoUrl() {
        return mUrl;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released before the view leaves the window, so playback does not continue
        // for a detached view.
        release();
        super.onDetachedFromWindow();
    }

    /**
     * When set, taps on the video area go here instead of toggling playback; the play icon always
     * toggles.
     */
    private OnClickListener mCListener;

    @Override
    public final void setOnClickListener(OnClickListener l) {
        mCListener = l;
    }

    private void initView() {
        Context con = getContext();
        LayoutInflater.from(con).inflate(R.layout.view_custom_video, this);

        mainlayout = (RelativeLayout) findViewById(R.id.main_layout);

        videolayout = (RelativeLayout) findViewById(R.id.video_layout);
        videolayout.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mCListener != null) {
                    mCListener.onClick(CustomVideo.this);
                } else {
                    onPlayChanged();
                }
            }
        });

        //首帧和开始播放的图标
        mFrame = (ImageView) findViewById(R.id.video_first_frame);
        mFrame.setVisibility(GONE);
        mIcon = (ImageView) findViewById(R.id.video_play_icon);
        mIcon.setVisibility(GONE);
        mIcon.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                onPlayChanged();
            }
        });

        // The buffering indicator image is supplied by the host, shown with the buffer resource,
        // centred in mainlayout and hidden until buffering.
        mBuffer = HostImpl.getHostInterface(con).getGifview(con);
        mBuffer.setImageResource(R.drawable.buffer);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainlayout.addView(mBuffer, params);
        mBuffer.setVisibility(GONE);

        //进度条
        mSeekBar = (SeekBarView) findViewById(R.id.show_item_seekbar);
        // This view receives seek, drag and play-button events from the bar.
        mSeekBar.setOnSeekBarListener(this);

        //监听界面的绘制
        mainlayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        //显示视频的控件
        TextureView mvideo = (TextureView) findViewById(R.id.video_textureview);
        // The player cannot start until this listener delivers a SurfaceTexture.
        mvideo.setSurfaceTextureListener(this);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Forwarded because videolayout, not this view, carries the click handler.
        super.setClickable(clickable);
        videolayout.setClickable(clickable);
    }

    /**
     * 继续播放
     */
    public void resume() {
        // Setting resume lets onSurfaceTextureAvailable start playback if the surface is not ready
        // yet, since start() is a no-op without a Surface. The 100 ms polling loop is also started
        // here.
        resume = true;
        start();
        mainlayout.postDelayed(this, 100L);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Clearing resume ends the run() loop at its next tick. mPlaying and mMediaPosition are
        // kept, so a later resume() restarts at the same point.
        mFrame.setVisibility(View.VISIBLE);
        resume = false;
        release();
    }

    @Override
    public void onGlobalLayout() {
        // One-shot: the listener removes itself on the first layout and stores that measured size
        // as the fit box.
        mainlayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mWidth = mainlayout.getMeasuredWidth();
        mHeight = mainlayout.getMeasuredHeight();
        scalevideo();
    }

    private void release() {
        // Clearing mPrepared stops rePlay() from starting a player that is not ready. The seek bar
        // stays hidden until the next onPrepared, and the Surface is kept.
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mSeekBar.setVisibility(GONE);
    }

    /**
     * True between resume() and pause(); it keeps run() rescheduling and lets the surface's
     * arrival start the player.
     */
    private boolean resume;

    private void start() {
        // Without a Surface nothing happens; if resume is set, onSurfaceTextureAvailable calls
        // start() again later.
        if (mSurface != null) {

            Context context = getContext().getApplicationContext();
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Requests permanent audio focus on the music stream without a focus-change listener.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            try {
                // Any earlier player is released first, so only one exists at a time.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();

                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // With looping on, playback restarts at the end instead of completing.
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setOnSeekCompleteListener(this);

                // Remote sources go through the proxy URL and get buffering updates; local files
                // never get them, so mCachePosition stays at the duration set in onPrepared.
                if (TextUtils.isEmpty(mPath)) {
                    mMediaPlayer.setOnBufferingUpdateListener(this);
                    HttpProxyCacheServer mServer = HostImpl.getHostInterface(context).getHttpProxyCacheServer();
                    mMediaPlayer.setDataSource(mServer.getProxyUrl(mUrl));

                    mBuffer.setVisibility(View.VISIBLE);
                    mIcon.setVisibility(View.GONE);

                    // The warning is only informational; preparation is still attempted.
                    if (!isNetConnected()) {
                        HostImpl.getHostInterface(getContext()).showMessage("当前的网络不太稳定，请检查您的网络设置");
                    }
                } else {
                    mMediaPlayer.setDataSource(mPath);
                }
                // Preparation is asynchronous and ends in onPrepared or onError; the first frame
                // covers the surface until then.
                mMediaPlayer.prepareAsync();
                mFrame.setVisibility(View.VISIBLE);
            } catch (IOException | SecurityException | IllegalArgumentException | IllegalStateException ignored) {
                _error();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Playback starts here only if resume() was called before the surface existed.
        mSurface = new Surface(surface);
        if (resume) {
            start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is released before its Surface. Returning true lets the TextureView release
        // the SurfaceTexture itself.
        release();
        if (mSurface != null)
            mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 调整视频的大小
     */
    private void scalevideo() {

        // Does nothing while the aspect ratio is unknown (x == 0).
        if (mPoint.x > 0) {

            boolean check = false;

            if (scaleAll) {

                int width = getMeasuredWidth();
                if (width > 0) {

                    // For example, width 1080 and a 16:9 ratio give 1080 / 16 * 9 = 607.5, plus
                    // 0.5 truncates to 608.
                    int height = (int) (width / (float) mPoint.x * mPoint.y + 0.5f);
                    ViewGroup.LayoutParams vl = getLayoutParams();
                    // setLayoutParams triggers a new layout pass, so it is only called when the
                    // height differs.
                    if (vl.height != height) {
                        vl.height = height;
                        setLayoutParams(vl);
                    }

                    check = true;
                }
            } else {

                // Falls back to mainlayout's current size when onGlobalLayout has not run yet.
                if (mHeight <= 0 || mWidth <= 0) {
                    mWidth = mainlayout.getMeasuredWidth();
                    mHeight = mainlayout.getMeasuredHeight();
                }

                if (mHeight > 0 && mWidth > 0) {

                    float scale;
                    // Cross-multiplication tests whether the video is wider than the box. For a
                    // 1080×1080 box and a 1920×1080 video, 1920*1080 > 1080*1080, so scale =
                    // 1080/1920 = 0.5625, giving 1080×608.
                    if (mPoint.x * mHeight > mWidth * mPoint.y) {
                        scale = mWidth / (float) mPoint.x;
                    } else {
                        scale = mHeight / (float) mPoint.y;
                    }

                    int height = (int) (mPoint.y * scale + 0.5f);
                    int width = (int) (mPoint.x * scale + 0.5f);

                    ViewGroup.LayoutParams vl = videolayout.getLayoutParams();
                    if (vl.height != height || vl.width != width) {
                        vl.height = height;
                        vl.width = width;
                        videolayout.setLayoutParams(vl);
                    }

                    check = true;
                }
            }

            // With no measured size yet, this retries on the next message-loop pass, and keeps
            // retrying until a size is available.
            if (!check) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scalevideo();
                    }
                });
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mMediaPlayer != null) {//preparing过程中，有可能会点击播放，此时播放和暂停都是无效得的。

            // Treating the whole duration as buffered means local files never enter the buffering
            // state; for remote sources onBufferingUpdate replaces this value.
            mDuration = mMediaPlayer.getDuration();
            mCachePosition = mDuration;

            // For example, a start of 90000 on a 60000 ms video becomes 0.
            if (mMediaPosition < 0 || mMediaPosition > mDuration) {
                mMediaPosition = 0;
            }

            mFrame.setVisibility(GONE);//隐藏首帧
            mSeekBar.setVisibility(VISIBLE);
            mSeekBar.setMax(mDuration);
            mSeekBar.setPlaying(mPlaying);
            mSeekBar.setProgress(mMediaPosition);

            mPrepared = true;

            if (mPlaying) {
                // With a start offset, playback begins in onSeekComplete after the seek; without
                // one it starts immediately.
                if (mMediaPosition != 0) {

                    if (TextUtils.isEmpty(mPath)) {
                        mBuffer.setVisibility(View.VISIBLE);
                    }

                    mIcon.setVisibility(View.GONE);
                    mMediaPlayer.seekTo(mMediaPosition);//进行设定的进度
                } else {
                    mBuffer.setVisibility(View.GONE);
                    mIcon.setVisibility(View.GONE);
                    mMediaPlayer.start();
                }
            } else {
                mIcon.setVisibility(View.VISIBLE);
                mBuffer.setVisibility(View.GONE);

                if (mMediaPosition != 0) {
                    mMediaPlayer.seekTo(mMediaPosition);
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning true marks the error as handled, so MediaPlayer does not call an OnCompletionListener.
        mBuffer.setVisibility(View.GONE);
        _error();
        return true;
    }

    /**
     * 出错的情况下
     */
    private void _error() {
        // resume is left set, so run() keeps ticking but does nothing while mMediaPlayer is null.
        HostImpl.getHostInterface(getContext()).showMessage("播放出错");
        release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean is) {

        // Only user-made changes arrive here, because SeekBarView forwards only fromUser events.
        // Once mDrag is set it blocks onSeekComplete from starting playback until
        // onStopTrackingTouch.
        if (!mDrag) {
            mProgressCount++;
            if (mProgressCount > 1) {
                mDrag = true;
            }
        }

        if (mMediaPlayer != null) {

            // Seeking past the buffered position enters the buffering state; run() restarts
            // playback once enough data is buffered.
            if (progress > mCachePosition) {
                mCache = true;
                if (mPlaying) {
                    mBuffer.setVisibility(View.VISIBLE);
                }
            }

            // The player is paused for every seek; onSeekComplete decides whether to start it
            // again.
            mMediaPlayer.pause();
            mMediaPosition = progress;
            mMediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resets the drag detection so the next touch starts counting from zero.
        mProgressCount = 0;
        mDrag = false;
    }

    @Override
    public void onPlayChanged() {

        // rePlay() will not start while buffering, so the buffering indicator is shown instead and
        // run() starts playback later.
        mPlaying = !mPlaying;
        mSeekBar.setPlaying(mPlaying);

        if (mPlaying) {
            rePlay();
            mIcon.setVisibility(View.GONE);
            if (mCache) {
                mBuffer.setVisibility(View.VISIBLE);
            }
        } else {
            suspend();
            mIcon.setVisibility(View.VISIBLE);
            mBuffer.setVisibility(View.GONE);
        }
    }

    /**
     * 播放暂停
     */
    public void suspend() {
        // The player is paused only if it is actually running; the play icon and seek-bar button
        // are not updated here.
        mPlaying = false;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 继续播放
     */
    public void rePlay() {
        mPlaying = true;
        // If the player is not prepared or is still buffering, only mPlaying is set; onPrepared,
        // onSeekComplete or run() start playback later.
        if (mMediaPlayer != null) {
            if (mPrepared && !mCache) {
                mMediaPlayer.start();
            }
        }
    }

    @Override
    public void run() {
        // Buffering ends when the buffer has reached the end or leads the position by more than
        // 10000 ms. For example, with duration 60000, position 20000 and cached 30500, the lead is
        // 10500, so playback resumes.
        if (mMediaPlayer != null) {
            if (mCache) {
                if (mCachePosition >= mDuration || mCachePosition - mMediaPosition > 10000) {
                    mCache = false;
                    if (mBuffer.getVisibility() != View.GONE) {
                        mBuffer.setVisibility(View.GONE);
                    }
                    if (mPlaying) {
                        mMediaPlayer.start();
                    }
                }
            } else {
                // When the position catches up with the buffered position before the end, playback
                // pauses and buffering begins.
                if (mMediaPosition < mDuration && mMediaPosition >= mCachePosition) {
                    mCache = true;
                    mMediaPlayer.pause();
                    if (mBuffer.getVisibility() != View.VISIBLE) {
                        mBuffer.setVisibility(View.VISIBLE);
                    }

                    if (!isNetConnected()) {
                        HostImpl.getHostInterface(getContext()).showMessage("当前的网络不太稳定，请检查您的网络设置");
                    }
                } else {
                    // Progress is read from the player only while it runs, so a paused or seeking
                    // player keeps the stored position.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPosition = mMediaPlayer.getCurrentPosition();
                        mSeekBar.setProgress(mMediaPosition);
                    }
                }
            }
        }

        // Reschedules itself only while resume is set, so pause() ends the loop.
        if (resume) {
            mainlayout.postDelayed(this, 100L);
        }
    }

    public boolean isNetConnected() {
        // Returns true only when an active network is reported as connected; any exception yields
        // false.
        boolean is = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                is = true;
            }
        } catch (Exception e) {
        }
        return is;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Converts percent to milliseconds, e.g. 60000 * 45 / 100 = 27000. Updates are ignored
        // until onPrepared has set a duration.
        if (mDuration > 0) {
            mCachePosition = mDuration * percent / 100;
            mSeekBar.setSecondaryProgress(mCachePosition);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        if (mPlaying) {//当前状态，需要播放
            //情况1.由非缓冲状态进入的seeking，当seek完成后，需要播放；
            //情况2.由缓冲状态进入的seeking，当seek完成后，不需要播放，此时mCache已经是true；同时如果从暂停转为播放状态，不应该播放视频，因为是缓冲进度条拖动
            //情况3.由非缓冲进入播放seeking，在进度条拖动过程中，转为播放；
            if (!mCache && !mDrag) {
                mBuffer.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);
                mMediaPlayer.start();
            }
        }
    }

    @Override
    public void onStarted(View view, String url) {

    }

    @Override
    public void onFailed(View view, String url) {

    }

    @Override
    public void onCompleted(View view, Bitmap bitmap, String url, String file) {
        // Downloads for an earlier URL are ignored. A matching frame sets the real aspect ratio,
        // re-fits the video and replaces the placeholder.
        if (url.equals(mFrameUrl)) {
            mPoint.x = bitmap.getWidth();
            mPoint.y = bitmap.getHeight();
            scalevideo();
            mFrame.setImageBitmap(bitmap);
        }
    }

    //初始图片，没有加载到时的默认图片
    private Drawable mDefaultDrawable = new ColorDrawable(0xFFdddedf);
}
