/*
 * Wraps a video player in a FrameLayout with its own controls: play and pause buttons, a seek bar
 * with time labels, a loading spinner, a poster image and top and bottom bars that slide in and
 * out. onFinishInflate builds the child views, so the widget only works once it has been inflated
 * from XML. A Timer fires every second and posts to a Handler, which copies the player position
 * into the seek bar; the seek bar then updates the current-time text. The player callbacks
 * (prepared, info, completion, error) and the click and touch handlers share the isPlaying and
 * isPlayed flags, which decide whether playback resumes, restarts from the stored url or stays
 * paused.
 */
package garneRio.plugin_live.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;

import java.util.Timer;
import java.util.TimerTask;

import garneRio.plugin_live.R;
import garneRio.plugin_live.interfaces.OnMediaPlayListener;

public class CommonVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, View.OnTouchListener, View.OnClickListener,
        MediaPlayer.OnInfoListener, Animator.AnimatorListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Used to inflate the layout, and cast to Activity when the back button finishes the screen.
     */
    private Context context;
    private MyVideoView videoView;
    private ProgressBar progressBar;
    /**
     * Called by the screen switch button, and by the back button when type is 1. Neither caller
     * checks it for null, so it must be set before those buttons are tapped.
     */
    public changeConfiguration configuration;
    private FrameLayout viewBox;
    private LinearLayout touchStatusView, videotopLayout;
    private ImageView touchStatusImg, videoPauseImg, videoPlayImg, screenStatusImg, iv_back,iv_first_frame;
    private TextView touchStatusTime, videoCurTimeText, videoTotalTimeText,tv_title;
    private LinearLayout screenSwitchBtn, videoPauseBtn;
    private LinearLayout videoControllerLayout;
    /**
     * What code the timer task sends and the handler matches on to refresh the seek bar.
     */
    private final int UPDATE_VIDEO_SEEKBAR = 10000;
    private SeekBar videoSeekBar, outSeekBar;
    private PauseListener pauseListener;
    /**
     * position is the running target of a drag. touchStep is the 1000 ms added or removed per move
     * event. A touchPosition of -1 means no drag seek is pending. currentPosition is saved on
     * pause for the home-screen resume. playPosition is the last position the refresh wrote.
     */
    private int position, touchStep = 1 * 1000, touchPosition = -1, currentPosition, playPosition;
    private int duration;
    private float touchLastX;
    /**
     * True while the bottom bar sits in its shown place. Animation ends and videoViewComplete
     * update it.
     */
    private boolean videoControllerShow = true;
    /**
     * True while a bar slide runs. Taps on the video area are ignored until onAnimationEnd clears
     * it.
     */
    private boolean animation = false;
    /**
     * With type 1 the screen switch icon is shown, and the back button calls
     * configuration.change() instead of finishing the Activity.
     */
    private int type;
    /**
     * When set, start and completion hide the controller bar, spinner and play image.
     */
    private boolean isSub;
    /**
     * Set once playback has begun or was paused, so the play controls resume the player instead of
     * reloading url. Completion and errors clear it.
     */
    private boolean isPlayed = false;
    /**
     * Records whether the widget wants playback. It gates the seek bar refresh, the start in
     * onPrepared and the restart after buffering.
     */
    private boolean isPlaying = false;
    private String url;
    private MoveListener moveListener;
    private CompletionListener completionListener;
    private Timer timer;
    /**
     * Runs on the Timer's own thread, so it touches no views and only posts a message.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
        }
    };

    /**
     * Created with the looper of the constructing thread, so the seek bar updates run there and
     * not on the Timer thread.
     */
    private Handler videoHandler = new Handler() {  //线程不同
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIDEO_SEEKBAR:
                    // Both checks must pass: the player must really be playing, and the widget
                    // must not have been paused through its flag.
                    if (videoView.isPlaying() && isPlaying) {
                        playPosition = videoView.getCurrentPosition();
                        // Setting progress calls onProgressChanged with fromUser false, which
                        // updates the current-time label without notifying the drag listeners.
                        videoSeekBar.setProgress(playPosition);
                        if (outSeekBar != null) {
                            outSeekBar.setProgress(videoView.getCurrentPosition());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A cancelled Timer cannot be scheduled again, and one is created only in the constructor.
     * After this the seek bar stops refreshing for the rest of this view's life.
     */
    public void setTimerCancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors end here. The one-second refresh starts at once with no delay,
     * while the child views appear only later, in onFinishInflate.
     */
    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Does nothing for an empty url. The pause button and seek bar stay disabled until onPrepared
     * enables them, and the spinner shows until then. The url is stored so the play controls can
     * reload it later.
     */
    public void start(String url) {
        if (!StringFormatUtil.isStringEmpty(url)) {
            isPlaying = true;
            this.url = url;
            videoPauseBtn.setEnabled(false);
            videoSeekBar.setEnabled(false);
            videoView.setVideoURI(Uri.parse(url));
            progressBar.setVisibility(VISIBLE);
            videoPlayImg.setVisibility(INVISIBLE);
            iv_first_frame.setVisibility(GONE);
            videoControllerLayout.setVisibility(VISIBLE);
            videoView.requestFocus();
            videoView.start();
            videoPauseImg.setImageResource(R.mipmap.icon_video_pause);
        }
    }

    /**
     * One-shot flag. The next tap on the pause button or the play image starts the player, seeks
     * to currentPosition and clears the flag.
     */
    private boolean isHomePlaying=false;
    public void setHomePlaying(boolean isHomePlaying) {
        this.isHomePlaying = isHomePlaying;
    }

    /**
     * Unlike start(url), this keeps the previous url. A later reload from the play controls uses
     * whatever url was stored before. No spinner is shown here.
     */
    public void start(String url, boolean isSub) {
        if (!StringFormatUtil.isStringEmpty(url)) {
            isPlaying = true;
            this.isSub = isSub;
            videoPauseBtn.setEnabled(false);
            videoSeekBar.setEnabled(false);
            videoView.setVideoURI(Uri.parse(url));
            videoPlayImg.setVisibility(INVISIBLE);
            iv_first_frame.setVisibility(GONE);
            videoView.requestFocus();
            videoView.start();
            if (isSub) {
                videoPauseBtn.setEnabled(false);
                videoSeekBar.setEnabled(false);
                progressBar.setVisibility(INVISIBLE);
                videoControllerLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Swaps in caller-owned seek bar, time labels and controller layout. The timer refresh,
     * onPrepared and the progress callbacks then write to these instead of the inflated ones.
     */
    public void start(String url, SeekBar seekBar, TextView currentTime, TextView totalTime, LinearLayout videoControllerLayout) {
        if (!StringFormatUtil.isStringEmpty(url)) {
            isPlaying = true;
            this.url = url;
            videoSeekBar = seekBar;
            videoCurTimeText = currentTime;
            videoTotalTimeText = totalTime;
            this.videoControllerLayout = videoControllerLayout;

            videoPauseBtn.setEnabled(false);
            videoSeekBar.setEnabled(false);
            videoView.setVideoURI(Uri.parse(url));
            progressBar.setVisibility(VISIBLE);
            videoPlayImg.setVisibility(INVISIBLE);
            iv_first_frame.setVisibility(GONE);
            videoView.requestFocus();
            videoView.start();
            videoPauseImg.setImageResource(R.mipmap.icon_video_pause);
        }
    }

    public void setOnMediaPlayListener(OnMediaPlayListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * -1 is MATCH_PARENT for both width and height. The icon switches to the shrink image.
     */
    public void setFullScreen() {
        screenStatusImg.setImageResource(R.mipmap.video_scale_small);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        videoView.requestLayout();

    }

    /**
     * Restores full width and a height taken from the common_dp_200 dimension.
     */
    public void setNormalScreen() {
        screenStatusImg.setImageResource(R.mipmap.video_scale);
        setLayoutParams(new LinearLayout.LayoutParams(-1, (int) getResources().getDimension(R.dimen.common_dp_200)));
        videoView.requestLayout();

    }

    public void setControllerVi(int vi) {
        videoControllerLayout.setVisibility(vi);
    }

    /**
     * onFinishInflate runs only after XML inflation, and it is the only caller of initView. Every
     * view field stays null until then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }



    /**
     * Loads the poster only while bitmap_time is 0, that is, before any setBitmap(String) call.
     * Later calls update only url and type.
     */
    public void setUrl(String url, int type) {
        this.url = url;
        this.type = type;
        if (type == 1) {
            screenStatusImg.setVisibility(VISIBLE);
        }
        if (bitmap_time == 0) {
            setBitmap(url);
        }
    }

    private int bitmap_time = 0;

    /**
     * Builds the poster path by swapping the last extension for .png, so "clip.mp4" gives
     * "clip.png". The url must contain a dot; otherwise lastIndexOf returns -1 and substring
     * throws StringIndexOutOfBoundsException.
     */
    public void setBitmap(String url) {
        bitmap_time++;
        iv_first_frame.setVisibility(VISIBLE);
        int mid = url.lastIndexOf(".");
        String sub = url.substring(0, mid) + ".png";
        FileCacheForImage.DisplayImage(sub, iv_first_frame, new FileCacheForImage.Options());
    }

    /**
     * Shows a ready bitmap directly. It leaves bitmap_time alone, so setUrl can still load a
     * poster afterwards.
     */
    public void setBitmap(Bitmap bitmap) {
        iv_first_frame.setVisibility(VISIBLE);
        iv_first_frame.setImageBitmap(bitmap);
    }

    /**
     * Inflates with a null root and then adds the result as this frame's only child, so the layout
     * file's root params are not applied from a parent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_video_view, null);
        viewBox = (FrameLayout) view.findViewById(R.id.viewBox);
        videoView = (MyVideoView) view.findViewById(R.id.videoView);
        // Keeps the video surface from drawing over the window, so the controls laid over it stay
        // visible.
        videoView.setZOrderOnTop(false);
        videoView.setZOrderMediaOverlay(true);
        videoPauseBtn = (LinearLayout) view.findViewById(R.id.videoPauseBtn);
        screenSwitchBtn = (LinearLayout) view.findViewById(R.id.screen_status_btn);
        videoControllerLayout = (LinearLayout) view.findViewById(R.id.videoControllerLayout);
        touchStatusView = (LinearLayout) view.findViewById(R.id.touch_view);
        screenStatusImg = (ImageView) view.findViewById(R.id.screen_status_img);
        touchStatusImg = (ImageView) view.findViewById(R.id.touchStatusImg);
        touchStatusTime = (TextView) view.findViewById(R.id.touch_time);
        videoCurTimeText = (TextView) view.findViewById(R.id.videoCurTime);
        videoTotalTimeText = (TextView) view.findViewById(R.id.videoTotalTime);
        videoSeekBar = (SeekBar) view.findViewById(R.id.videoSeekBar);
        videoPlayImg = (ImageView) view.findViewById(R.id.videoPlayImg);
        videoPauseImg = (ImageView) view.findViewById(R.id.videoPauseImg);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        videotopLayout = (LinearLayout) view.findViewById(R.id.videotopLayout);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_title=(TextView)view.findViewById(R.id.tv_title);
        iv_first_frame=(ImageView)view.findViewById(R.id.iv_first_frame);

        videoPauseBtn.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        screenSwitchBtn.setOnClickListener(this);
        videoPlayImg.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        videoView.setOnErrorListener(this);
        // The video area gets both listeners. onTouch returns false by default, which lets the tap
        // reach onClick and toggle the bars; it returns true after a drag seek to consume the
        // release.
        viewBox.setOnTouchListener(this);
        viewBox.setOnClickListener(this);
        addView(view);
    }

    private OnMediaPlayListener listener;

    /**
     * Listener first, then duration. Duration sets the seek bar max, the drag clamp and the total
     * label; for example 125000 ms shows as 02:05, which is also kept in formatTotalTime for the
     * drag overlay.
     */
    @Override
    public void onPrepared(MediaPlayer mp) { //异步，初始化结束
        if (listener != null) {
            listener.onResult(mp);
        }
        duration = videoView.getDuration();
        int[] time = getMinuteAndSecond(duration);
        videoTotalTimeText.setText(String.format("%02d:%02d", time[0], time[1]));
        formatTotalTime = String.format("%02d:%02d", time[0], time[1]);
        videoSeekBar.setMax(duration);
        progressBar.setVisibility(GONE);
        videoPauseBtn.setEnabled(true);
        videoSeekBar.setEnabled(true);
        // Starts only if no pause came in during preparation, so a pause pressed while loading
        // holds.
        if (isPlaying) {
            mp.start();
        }
    }

    /**
     * Saves the position only while really playing. isPlayed is set so the next play tap resumes
     * rather than reloading.
     */
    public void videoViewPause() {
        isPlayed = true;
        if (videoView != null)
            if (videoView.isPlaying() && isPlaying) {
                currentPosition = videoView.getCurrentPosition();
            }
        videoView.pause();
        isPlaying = false;
        videoPauseImg.setImageResource(R.mipmap.icon_video_play);
        videoControllerLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        videoPlayImg.setVisibility(VISIBLE);
    }

    public void setVideoPlayImgVi(int visibility) {
        videoPlayImg.setVisibility(visibility);
    }

    /**
     * Called on completion. Both flags are cleared, so the next play tap reloads url from the
     * start.
     */
    public void videoViewComplete() {
        isPlayed = false;
        isPlaying = false;
        videoPauseImg.setImageResource(R.mipmap.icon_video_play);
        // The refresh runs only once a second and may have stopped short, for example at 59000 of
        // 60000 ms. This snaps the bar to the end.
        if (playPosition < duration) {
            playPosition = duration;
            videoSeekBar.setProgress(duration);
        }
        videoControllerLayout.setVisibility(VISIBLE);
        // If the bars were slid away, this moves them back by their heights at once, without
        // animation, so the end state always shows the controls.
        if (!videoControllerShow) {
            videoControllerShow = true;
            videoControllerLayout.setVisibility(VISIBLE);
            videoControllerLayout.setY(videoControllerLayout.getY() - videoControllerLayout.getHeight());
            if (videotopLayout.getVisibility() == VISIBLE) {
                videotopLayout.setY(videotopLayout.getY() + videotopLayout.getHeight());
            }
        }
        progressBar.setVisibility(GONE);
        videoPlayImg.setVisibility(VISIBLE);
        if (isSub) {
            videoControllerLayout.setVisibility(GONE);
            videoControllerLayout.setVisibility(GONE);
            videoPlayImg.setVisibility(GONE);
        }
        videoView.pause();
        if (completionListener != null) {
            completionListener.completed();
        }

    }

    public void seekTo(int currentPosition) {
        videoView.seekTo(currentPosition);
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * Buffering pauses playback and shows the spinner. BUFFERING_END starts the player only when
     * isPlaying is set. Returning true marks every info event as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: //开始缓冲
                if (videoView.isPlaying()) {
                    videoView.pause();
                    progressBar.setVisibility(VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: //缓冲结束
                if (isPlaying) {
                    videoView.start();
                }
                progressBar.setVisibility(GONE);
                break;
            default:
                break;
        }
        return true;
    }


    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoViewComplete();
    }

    /**
     * A server-died error stops playback outright. Returning false leaves the error unhandled, so
     * the player's default error handling continues.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            videoView.stopPlayback();
        }
        progressBar.setVisibility(GONE);
        isPlayed = false;
        return false;
    }


    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * A horizontal drag while playing seeks in fixed steps. Each move event of more than 1 px
     * shifts the target by touchStep, whatever the distance. From 10000 ms, five rightward events
     * give 15000, clamped to duration; leftward events clamp at 0.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean status = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The drag origin and start position are recorded only if the player is running;
                // move events are likewise ignored when it is not.
                if (videoView.isPlaying()) {
                    touchLastX = event.getRawX();
                    position = videoView.getCurrentPosition();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (videoView.isPlaying()) {
                    float curX = event.getRawX();
                    float moveLength = curX - touchLastX;
                    float stepLen = Math.abs(moveLength);
                    if (stepLen > 1) {
                        if (touchStatusView.getVisibility() != VISIBLE) {
                            touchStatusView.setVisibility(VISIBLE);
                        }
                        touchLastX = curX;
                        if (moveLength > 1) {
                            position = position + touchStep;
                            if (position > duration) {
                                position = duration;
                            }
                            touchPosition = position;
                            touchStatusImg.setImageResource(R.mipmap.ic_fast_forward_white_24dp);
                            int[] time = getMinuteAndSecond(position);
                            touchStatusTime.setText(String.format("%02d:%02d/%s", time[0], time[1], formatTotalTime));
                        } else if (moveLength < -1) {
                            position = position - touchStep;
                            if (position < 0) {
                                position = 0;
                            }
                            touchPosition = position;
                            touchStatusImg.setImageResource(R.mipmap.ic_fast_rewind_white_24dp);
                            int[] time = getMinuteAndSecond(position);
                            touchStatusTime.setText(String.format("%02d:%02d/%s", time[0], time[1], formatTotalTime));
                            // Backward steps seek right away. Forward steps only update the
                            // overlay until ACTION_UP.
                            videoView.seekTo(position);
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Applies the pending target, telling moveListener before seeking, then hides the
                // overlay and resets touchPosition to -1.
                if (touchPosition != -1) {
                    if (moveListener != null) {
                        moveListener.move(touchPosition);
                    }
                    videoView.seekTo(touchPosition);
                    touchStatusView.setVisibility(GONE);
                    touchPosition = -1;
                    // With the controller shown, a normal view returns true so this release does
                    // not also toggle the bars. In sub mode it marks the controller hidden and
                    // lets the click through.
                    if (videoControllerShow) {
                        if (isSub) {
                            videoControllerShow = false;
                        } else {
                            status = true;
                        }

                    }
                }
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Truncates to whole seconds and does not cap the minutes, so 3725000 ms gives {62, 5}, shown
     * as 62:05.
     */
    private int[] getMinuteAndSecond(int mils) {
        int seconds = mils / 1000;
        int[] time = {seconds / 60, seconds % 60};
        return time;
    }


    public void setTopLayoutVi(int visibility) {
        videotopLayout.setVisibility(visibility);
    }

    public void setPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    private String formatTotalTime;

    /**
     * Reports the player's own state, not the isPlaying flag.
     */
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Changes only the player and the flag. Icons and play image stay as they are.
     */
    public void paused() {
        videoView.pause();
        isPlaying = false;
    }

    public void started() {
        videoView.start();
        isPlaying = true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoPauseBtn:
                // With an outside listener, this pauses, shows the play image and passes it to
                // pauseListener.pause.
                if (pauseListener != null) {    //外界有控制
                    videoView.pause();
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            currentPosition = videoView.getCurrentPosition();
                        }

                    }
                    if (pauseListener != null) {
                        videoPauseImg.setImageResource(R.mipmap.icon_video_play);
                        videoPlayImg.setVisibility(VISIBLE);//暂停时需要显示
                        if (pauseListener != null) {
                            pauseListener.pause(videoPlayImg);
                        }
                    } else {
                        videoView.requestFocus();
                        videoView.start();
                        if (pauseListener != null) {
                            if (pauseListener != null) {
                                videoPauseImg.setImageResource(R.mipmap.icon_video_pause);
                                videoPlayImg.setVisibility(INVISIBLE);
                                if (pauseListener != null) {
                                    pauseListener.started(videoPlayImg, isPlayed);
                                }
                            }
                        }

                    }
                }else if (isHomePlaying){//首页播放视频时用isHomePlaying代替pauseListener
                    iv_first_frame.setVisibility(GONE);
                    videoPlayImg.setVisibility(INVISIBLE);
                    videoView.requestFocus();
                    videoView.start();
                    isPlaying = true;
                    videoPauseImg.setImageResource(R.mipmap.icon_video_pause);
                    videoView.seekTo(currentPosition);
                    isHomePlaying=false;
                }else {
                    if (videoView.isPlaying()) {
                        videoViewPause();
                    } else if (isPlayed) {
                        videoView.requestFocus();
                        videoView.start();
                        iv_first_frame.setVisibility(GONE);
                        videoPauseImg.setImageResource(R.mipmap.icon_video_pause);
                        videoPlayImg.setVisibility(INVISIBLE);
                        isPlaying = true;
                    } else {
                        start(url);
                        if (pauseListener != null) {
                            pauseListener.started(videoPlayImg, isPlayed);
                        }
                        isPlayed = true;
                    }

                }


                break;
            case R.id.screen_status_btn:
                configuration.change();
                break;
            // Taps that arrive while a slide runs do nothing. Otherwise a hidden controller slides
            // up by its height and a shown one slides down out of view, over 200 ms. A visible top
            // bar moves the opposite way at the same time.
            case R.id.viewBox:
                float curY = videoControllerLayout.getY();
                final float top_y = videotopLayout.getY();
                if (animation || !videoControllerShow) {
                    if (!animation) {
                        animation = true;
                        if (videotopLayout.getVisibility() == VISIBLE) {
                            // Each animator flips videoControllerShow when it ends. With the top
                            // bar visible, two animators run, so the flag is set to its final
                            // value first and then flipped twice. With only the bottom bar, one
                            // flip turns false into true.
                            videoControllerShow = true;
                        }
                        final ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", curY, curY - videoControllerLayout.getHeight());
                        animator.setDuration(200);
                        animator.start();
                        animator.addListener(this);
                        if (videotopLayout.getVisibility() == VISIBLE) {
                            final ObjectAnimator top_animator = ObjectAnimator.ofFloat(videotopLayout, "y", top_y, top_y + videotopLayout.getHeight());
                            top_animator.setDuration(200);
                            top_animator.start();
                            top_animator.addListener(this);
                        }
                    }
                } else {
                    if (!animation) {
                        animation = true;
                        if (videotopLayout.getVisibility() == VISIBLE) {
                            // Same pairing for hiding. Set false and flipped twice when the top
                            // bar is visible; otherwise flipped once from true to false.
                            videoControllerShow = false;
                        }
                        final ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", curY, curY + videoControllerLayout.getHeight());
                        animator.setDuration(200);
                        animator.start();
                        animator.addListener(this);
                        if (videotopLayout.getVisibility() == VISIBLE) {
                            final ObjectAnimator top_animator = ObjectAnimator.ofFloat(videotopLayout, "y", top_y, top_y - videotopLayout.getHeight());
                            top_animator.setDuration(200);
                            top_animator.start();
                            top_animator.addListener(this);
                        }
                    }
                }
                break;
            // Tapping the center image: a home-screen resume, a first load from url, or a resume
            // of a paused player. The listener hears about the last two.
            case R.id.videoPlayImg:
                if (isHomePlaying){
                    iv_first_frame.setVisibility(GONE);
                    videoPlayImg.setVisibility(INVISIBLE);
                    videoView.requestFocus();
                    videoView.start();
                    isPlaying = true;
                    videoPauseImg.setImageResource(R.mipmap.icon_video_pause);
                    videoView.seekTo(currentPosition);
                    isHomePlaying=false;
                }else {
                    if (!isPlayed) {
                        start(url);
                        if (pauseListener != null) {
                            pauseListener.started(videoPlayImg, isPlayed);
                        }
                        isPlayed = true;
                    } else {
                        iv_first_frame.setVisibility(GONE);
                        videoPlayImg.setVisibility(INVISIBLE);
                        videoView.requestFocus();
                        videoView.start();
                        isPlaying = true;
                        videoPauseImg.setImageResource(R.mipmap.icon_video_pause);
                        if (pauseListener != null) {
                            pauseListener.started(videoPlayImg, isPlayed);
                        }
                    }
                }
                break;
            // In type 1 this leaves full screen through the configuration callback. Otherwise it
            // finishes the host, so context must be an Activity.
            case R.id.iv_back:
                if (type == 1) {
                    configuration.change();
                } else {
                    ((Activity) context).finish();
                }
                break;

        }
    }

    public void setConfigurationListener(changeConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Handed the center play image, so the caller can show or hide it. started also gets isPlayed,
     * which tells it whether this is a first load or a resume.
     */
    public interface PauseListener {
        void pause(View videoPlayImg);

        void started(View videoPlayImg, boolean isPlayed);
    }

    public interface changeConfiguration {
        void change();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Flips the shown flag on every animator that ends, so the click handler pre-sets it when two
     * animators run. The first end clears the animation flag.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        this.animation = false;
        if (videoControllerShow) {
            videoControllerShow = false;
        } else {
            videoControllerShow = true;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private progreeeChange changeListener;
    private whenUserChangeProgreee userChangeListener;

    public void setProgressChanged(progreeeChange changeListener) {
        this.changeListener = changeListener;
    }

    public void setUserChangeProgreeeListener(whenUserChangeProgreee userChangeListener) {
        this.userChangeListener = userChangeListener;
    }

    /**
     * Updates the time label for both timer and user changes. The two listeners are told only
     * about user drags and get the same millisecond value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int[] time = getMinuteAndSecond(progress);
        videoCurTimeText.setText(String.format("%02d:%02d", time[0], time[1]));
        if (changeListener != null && fromUser) {
            changeListener.change(progress);
        }
        if (userChangeListener != null && fromUser) {
            userChangeListener.change(progress);
        }
    }

    /**
     * Pausing while the thumb is held makes the refresh skip, since it needs the player to be
     * playing, so the bar does not jump under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to wherever the thumb was released, in milliseconds, since the bar's max is the
        // duration.
        videoView.seekTo(videoSeekBar.getProgress());
        videoView.requestFocus();
        // Starts playback even if it was paused before the drag, and sets isPlaying so the 1 s
        // refresh runs.
        videoView.start();
        isPlaying = true;
        videoPlayImg.setVisibility(INVISIBLE);
        videoPauseImg.setImageResource(R.mipmap.icon_video_pause);
    }

    public interface progreeeChange {
        void change(int progress);
    }

    /**
     * 用户拖动进度球
     */
    public interface whenUserChangeProgreee {
        void change(int progress);
    }

    /**
     * Receives the drag target in milliseconds on release, before the seek is applied.
     */
    public interface MoveListener {
        void move(int touchPosition);
    }

    /**
     * Called at the end of videoViewComplete, after the controls are reset and the player is
     * paused.
     */
    public interface CompletionListener {
        void completed();
    }
}
