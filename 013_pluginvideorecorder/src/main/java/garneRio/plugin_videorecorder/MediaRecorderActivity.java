/*
 * Records a short video in one or more segments through a native camera recorder, then encodes the
 * segments into one output file that is either handed back to the caller or played in a looping
 * preview. onCreate sets up the camera library and the views, and onResume builds the recorder or
 * prepares it again. The record button switches between startRecord and stopRecord. Those two
 * start and cancel Handler messages that redraw the progress bar, blink the recording dot and
 * colour the complete button. Completing hands off to the encoder, whose callbacks end in
 * onEncodeComplete. Boolean flags shared by every path (recording, recorded, complete, encoding,
 * released, prepared) are what checkStatus reads to decide which controls to show.
 */
package garneRio.plugin_videorecorder;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.util.LocalCacheUtil;
import com.yixia.camera.FFMpegUtils;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaRecorderActivity extends BaseActivity implements MediaRecorderBase.OnErrorListener, OnClickListener,
        MediaRecorderBase.OnPreparedListener, MediaRecorderBase.OnEncodeListener, OnProgressChangeListener {    // 视频最大时长 默认10S
    /**
     * Holds milliseconds. loadIntent overwrites it from the "max_time" extra, and because it is
     * static and not final, the last value set is shared by every instance.
     */
    public static  int RECORD_TIME_MAX = 10 * 1000;
    /**
     * Minimum length in milliseconds. The complete button refuses to encode below it, and
     * checkStatus shows title_next only at or above it.
     */
    public static final int RECORD_TIME_MIN = 3 * 1000;
    /** 对焦框指示器宽度 */
    private int mFocusWidth;
    /** 屏幕宽度 */
    private int mWindowWidth;
    /** 预览回放 */
    private FrameLayout mPreviewPanel;
    private VideoView mVideoView;
    private ImageView mFocusImage;
    private Animation mFocusAnimation;
    private ImageView mRecordController;
    private ImageView mRecordDelete;
    private ImageView mCameraSwitch;
    private ImageView mRecordPoint;
    private ImageView mRecordComplete;
    private ImageView mRecordBack;
    private TextView mRecordZoomSign;
    private TextView mProgressSign;
    private TextView mTitleNext;
    private ImageView mRecordThumbnail;
    private FrameLayout mHistoryLayout;
    private View mScaleMatrix;
    /**
     * Set true by the recorder's onPrepared callback and set false when the camera error dialog is
     * closed. Recording, camera switching and touch focus all do nothing while it is false.
     */
    private boolean mCreated=false;
    /** MediaRecorder */
    private MediaRecorderBase mMediaRecorder;
    /**
     * Lets release be called at most once per prepare, whether it comes from onPause, checkStatus
     * or onEncodeComplete. Every prepare call sets it back to false.
     */
    private volatile boolean mReleased;
    /** 是否重新构建了MediaObject */
    private boolean mRebuild;
    /** 停止拍摄 */
    private static final int HANDLE_STOP_RECORD = 1;
    /** 显示拍摄进度 */
    private static final int HANDLE_INVALIDATE_PROGRESS = 0; //刷新进度条
    /** 隐藏聚焦图像 */
    private static final int HANDLE_HIDE_RECORD_FOCUS = 2;
    /** 录制指示点闪烁 */
    private static final int HANDLE_SHOW_RECORD_POINT = 3;
    /** 完成按钮颜色变化 */
    private static final int HANDLE_CHANGE_COMPLETE_BTN = 4;
    private garneRio.plugin_videorecorder.view.ProgressView mProgressView; //进度条
    /**
     * 是否在录制中
     */
    private boolean isRecording = false;
    /**
     * 是否录制过
     */
    private boolean hadRecord = false;
    /**
     * 是否合成
     */
    private boolean isComplete = false;
    /**
     * 是否编码完成
     */
    private boolean encodeComplete = false;
    /**
     * Set when the user finishes via title_next, record_complete or the progress view's isFinish.
     * It disables touch focus and makes checkStatus hide the controls and release the recorder.
     * Only the delete confirmation clears it.
     */
    private boolean recordComplete = false;
    /** 是否正在编码 */
    private boolean isEncoding = false;
    /**
     * Returned by setOutputDirectory in initMediaFile and replaced on each reset. Its getDuration
     * is the recorded length that the timers and the minimum check compare against.
     */
    private MediaObject mMediaObject;
    /**
     * Assigned only in onEncodeComplete; these are the paths returned to the caller and replayed
     * in the preview.
     */
    private String mVideoPath, mThumbnailPath;
    private SurfaceView mSurfaceView;
    /**
     * The cache path is given a trailing "/" so initMediaFile can append its key directly to form
     * a subdirectory. Catching Error as well as Exception means a failed library load is only
     * printed and onCreate carries on.
     */
    private void initCamera(){
        try {
            VCamera.setVideoCachePath(LocalCacheUtil.getVideoPath(that.getApplicationContext()) + "/");
            VCamera.setDebugMode(false);
            VCamera.initialize(that.getApplicationContext());
        }catch (Exception | Error e){
            e.printStackTrace();
        }
    }

    //双击判断用的上次点击时间
    long lastClickTime = 0L;
    //双击判定间隔
    static final int DOUBLE_CLICK_TIME_SPACE = 300;
    /**
     * 显示预览回放
     */
    private void loadPreview(){
        // Tapping the preview panel stops playback and hides the panel, which reveals the camera
        // controls again.
        mPreviewPanel = (FrameLayout) findViewById(R.id.recorder_preview_panel);
        mVideoView = (VideoView) findViewById(R.id.record_videoview);
        // Places the playback surface above the camera preview SurfaceView so the preview is
        // actually visible.
        mVideoView.setZOrderOnTop(true);
        mPreviewPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mVideoView.isPlaying()){
                    mVideoView.stopPlayback();
                }
                mPreviewPanel.setVisibility(View.GONE);
                mVideoView.setVisibility(View.INVISIBLE);
            }
        });
        mPreviewPanel.setVisibility(View.GONE);
    }
    /**
     *  预览
     * @param path
     */
    private void startPreview(String path){
        // Playback starts only once the player is prepared, and it loops until the panel is
        // tapped.
        mVideoView.setVisibility(View.VISIBLE);
        mPreviewPanel.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(path);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before anything else so that VCamera's cache path is set by the time initMediaFile
        // reads it.
        initCamera();
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before loadViews, because loadViews passes RECORD_TIME_MAX to the progress
        // view.
        loadIntent();
        loadViews();
        loadPreview();
    }
    private void loadIntent(){
        // The extra is in seconds. For example, max_time 15 gives 15000 ms, and a missing extra
        // gives 10 × 1000 = 10000.
        RECORD_TIME_MAX  = that.getIntent().getIntExtra("max_time", 10)*1000;
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        // Pixel size of the focus indicator, used in checkCameraFocus to centre and clamp it.
        mFocusWidth = DeviceUtils.dipToPX(this, 64);
    }
    private void loadViews() {
        setContentView(R.layout.activity_media_recorder);
        mSurfaceView = (SurfaceView) findViewById(R.id.record_preview);
        mCameraSwitch = (ImageView) findViewById(R.id.record_camera_switcher);
        mTitleNext = (TextView)findViewById(R.id.title_next);
        mFocusImage = (ImageView) findViewById(R.id.record_focusing);
        mProgressView = (garneRio.plugin_videorecorder.view.ProgressView) findViewById(R.id.record_progress);
        mRecordDelete = (ImageView) findViewById(R.id.record_delete);
        mRecordController = (ImageView) findViewById(R.id.record_controller);
        mRecordComplete = (ImageView) findViewById(R.id.record_complete);
        mRecordPoint = (ImageView) findViewById(R.id.record_camera_point);
        mRecordThumbnail = (ImageView)findViewById(R.id.record_history);
        mRecordBack = (ImageView)findViewById(R.id.record_back);
        mRecordZoomSign = (TextView) findViewById(R.id.record_zoom_sign);
        mHistoryLayout = (FrameLayout) findViewById(R.id.record_history_panel);
        mProgressSign = (TextView) findViewById(R.id.media_progress_sign);
        mScaleMatrix = findViewById(R.id.record_scaleMatrix);
        // These start hidden; startRecord and checkStatus show them once something has been
        // recorded.
        mProgressSign.setVisibility(View.GONE);
        mRecordComplete.setVisibility(View.GONE);
        mProgressView.setVisibility(View.INVISIBLE);
        mRecordController.setOnClickListener(this);
        mRecordComplete.setOnClickListener(this);
        mHistoryLayout.setOnClickListener(this);
        mRecordBack.setOnClickListener(this);
        loadThumbail();
        // Touch focus is only wired on API 14 and above, because checkCameraFocus uses Camera.Area
        // focus areas and MotionEvent touch axes.
        if(DeviceUtils.hasICS()){
            mScaleMatrix.setOnTouchListener(mOnSurfaveViewTouchListener);
        }
        mSurfaceView.setZOrderMediaOverlay(true);
        mTitleNext.setOnClickListener(this);
        mRecordDelete.setOnClickListener(this);
        //检查是否支持前置摄像头
        if (MediaRecorderBase.isSupportFrontCamera()) {
            mCameraSwitch.setOnClickListener(this);
        } else {
            mCameraSwitch.setVisibility(View.GONE);
        }
        // Catching OutOfMemoryError lets view setup continue without the focus image.
        try {
            mFocusImage.setImageResource(R.drawable.video_focus);
        } catch (OutOfMemoryError e) {}
        //设置进度条最大时间
        mProgressView.setMaxDuration(RECORD_TIME_MAX);
        // Lets the progress view call isFinish, which ends the recording as complete.
        mProgressView.setOnProgressChangeListener(this);
        mRecordZoomSign.setVisibility(View.VISIBLE);
        initSurfaceView();
    }
    private void loadThumbail(){
        // Keeps only entries whose fFileType is "cv", the suffix onEncodeComplete gives finished
        // videos. Everything else is removed through the iterator while looping.
        List<Map<String, Object>> mList = GetFilesUtils.getInstance().getSonNode(LocalCacheUtil.getVideoPath(that.getApplicationContext()));
        if(null != mList && mList.size() > 0) {
            Iterator<Map<String, Object>> it = mList.iterator();
            while (it.hasNext()) {
                Map<String, Object> x = it.next();
                if (!x.get("fFileType").equals("cv")) {
                    it.remove();
                }
            }
        }
        if(null != mList && mList.size() > 0) {  //加载缩略图部分
            // Parses each name without its extension as a long and sorts ascending. For "1700.cv"
            // against "1800.cv", 1700 − 1800 is below zero, so the comparator returns −1 and 1700
            // comes first. A name that is not numeric before the dot throws NumberFormatException.
            Collections.sort(mList, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                    String l = lhs.get("fName").toString();
                    String r = rhs.get("fName").toString();
                    return ((Long.parseLong(l.substring(0, l.lastIndexOf("."))) -
                            Long.parseLong(r.substring(0, r.lastIndexOf(".")))) > 0 ? 1 : -1);
                }
            });
            mHistoryLayout.setVisibility(View.VISIBLE);
            mRecordThumbnail.setImageResource(R.drawable.defaultimg);
            // Shows a placeholder first, then loads the first sorted entry's thumbnail off the
            // main thread.
            VideoThumbnailAsyncTask task = new VideoThumbnailAsyncTask(mRecordThumbnail, mList.get(0).get("fPath").toString());
            task.execute();
        }else{
            mHistoryLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化surfaceView
     */
    private void initSurfaceView() {
        // The camera surface is sized to a 3:4 portrait shape (width × 4/3) and the touch overlay
        // to width × 3/4. With w = 1080, the surface is 1080×1440 and the overlay is 1080×810.
        int w = DeviceUtils.getScreenWidth(this);
        int width = w;
        int height = w * 4 / 3;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mSurfaceView.setLayoutParams(lp);

        height = w * 3 / 4;;
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)mScaleMatrix.getLayoutParams();
        rlp.width = width;
        rlp.height = height;
        mScaleMatrix.setLayoutParams(rlp);
    }

    /**
     * 初始化Recorder
     */
    private void initMediaRecorder() {
        // Listeners are attached before prepare so onPrepared reaches this activity and sets
        // mCreated. The output directory and surface holder are also set before prepare.
        mMediaRecorder = new MediaRecorderNative();
        mRebuild = true;
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnPreparedListener(this);
        mMediaRecorder.setOnEncodeListener(this);
        initMediaFile();
        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
        mMediaRecorder.prepare();
        mReleased = false;
    }
    /**
     * 初始化MediaObject
     */
    private void initMediaFile() {
        String s = VCamera.getVideoCachePath()+File.separator+ BaseData.getInstance(this).uid;
        File f =new File(VCamera.getVideoCachePath());
        if(!FileUtils.checkFile(f)){
            f.mkdirs();
        }
        // The current time in milliseconds serves as both the key and the directory name under the
        // cache path, so each reset gets a new directory.
        String key = String.valueOf(System.currentTimeMillis());
        mMediaObject = mMediaRecorder.setOutputDirectory( key, VCamera.getVideoCachePath()+key);
        // Keeps the media object's limit in step with the progress view's maximum duration.
        mMediaObject.setMaxDuration(RECORD_TIME_MAX);
    }
    @Override
    public void onResume() {
        super.onResume();
        // While a session has recordings, the history panel stays hidden, so it is only refreshed
        // before recording starts.
        if(!hadRecord){
            loadThumbail();
        }
        // The filter parser is freed before it is initialised, and onPause frees it again, so each
        // resume starts from a fresh parser.
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        // The first resume builds the recorder. Later resumes re-prepare the one onPause released
        // and rebind the progress view so earlier segments still show.
        if(null == mMediaRecorder){
            initMediaRecorder();
        }else{
            mMediaRecorder.prepare();
            mReleased = false;
            mProgressView.setData(mMediaObject);
        }
        // The zoom hint disappears by itself after 4 s unless a tap on the record button hid it
        // earlier.
        if(mRecordZoomSign.getVisibility()!= View.GONE) {  //缩放提示自动隐藏
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecordZoomSign.setVisibility(View.GONE);
                }
            }, 4000);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops any running segment before releasing. The mReleased guard skips release when
        // checkStatus or onEncodeComplete already released the recorder.
        stopRecord();
        UtilityAdapter.freeFilterParser();
        if (!mReleased && null != mMediaRecorder) {
            mMediaRecorder.release();
            mReleased = true;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subdirectories left under the video path, keeping plain files such as the
        // renamed "cv"/"ct" outputs.
        cleanTempFile();
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressLint("NewApi")
    private boolean checkCameraFocus(MotionEvent event) {
        mFocusImage.setVisibility(View.GONE);
        float x = event.getX();  //获取到点击屏幕的坐标
        float y = event.getY();
        float touchMajor = event.getTouchMajor();
        float touchMinor = event.getTouchMinor();
        Rect touchRect = new Rect(
                (int)(x - touchMajor / 2),
                (int)(y - touchMinor / 2),
                (int)(x + touchMajor / 2),
                (int)(y + touchMinor / 2));
        //限制对焦区域范围
        if(touchRect.right > 1000) {
            touchRect.right = 1000;
        }
        if(touchRect.bottom > 1000) {
            touchRect.bottom = 1000;
        }
        if(touchRect.left < 0) {
            touchRect.left = 0;
        }
        if(touchRect.right < 0) {
            touchRect.right = 0;
        }
        boolean isValid = touchRect.left < touchRect.right && touchRect.top < touchRect.bottom;
        if(isValid){
            ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(touchRect, 1000));
            // The indicator is hidden when the focus callback fires, or straight away if
            // manualFocus reports failure.
            if (!mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    mFocusImage.setVisibility(View.GONE);
                }
            }, focusAreas)) {
                mFocusImage.setVisibility(View.GONE);
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFocusImage.getLayoutParams();  //调节focusImage展示区域
            // Centres the indicator on the rectangle's top-left corner and keeps it horizontally
            // inside the window. With mFocusWidth 192, mWindowWidth 1080 and a rectangle left of
            // 1000, left becomes 904; 904 + 192 exceeds 1080, so it is clamped to 888. Top is only
            // limited from below by the window width.
            int left = touchRect.left - (mFocusWidth / 2);
            int top = touchRect.top - (mFocusWidth / 2);
            if (left < 0) {
                left = 0;
            } else if ((left + mFocusWidth) > mWindowWidth) {
                left = mWindowWidth - mFocusWidth;
            }
            if((top + mFocusWidth) > mWindowWidth) {
                top = mWindowWidth - mFocusWidth;
            }
            lp.leftMargin = left;
            lp.topMargin = top;
            mFocusImage.setLayoutParams(lp);
            mFocusImage.setVisibility(View.VISIBLE);
            // The animation is loaded once and reused for later taps.
            if(mFocusAnimation == null) {
                mFocusAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.record_focus);
            }
            mFocusImage.startAnimation(mFocusAnimation);
            mHandler.sendEmptyMessageDelayed(HANDLE_HIDE_RECORD_FOCUS, 3500);
        }
        return isValid;
    }
    //双击缩放、单击对焦
    private OnTouchListener mOnSurfaveViewTouchListener = new OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false passes the touch on while the recorder is not ready or the recording
            // is finished.
            if (null == mMediaRecorder || !mCreated || recordComplete) {
                return false;
            }
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // A second press within 300 ms of the stored time zooms and skips focusing.
                    // The stored time is not updated on a zoom, so a third press still inside that
                    // window also zooms. Multi-finger presses skip the timing check and just
                    // focus.
                    if (event.getPointerCount() == 1){
                        // 双击
                        if (event.getEventTime() - lastClickTime < DOUBLE_CLICK_TIME_SPACE) {
                            mMediaRecorder.zoom();
                            return true;
                        } else {
                            lastClickTime = event.getEventTime();
                        }
                    }  //FOCUS 部分
                    checkCameraFocus(event);
                    break;
            }
            return true;
        }
    };
    private void startRecord(){
        // hadRecord is set before startRecord is tried, so a null part still leaves the session
        // marked as recorded.
        if(!hadRecord){
            hadRecord = true;
        }
        if(mMediaRecorder != null){
            MediaObject.MediaPart part = mMediaRecorder.startRecord();
            if (part == null) {
                return;
            }
            mProgressView.setData(mMediaObject);   //progress from mediaObject
        }
        mRebuild = true;
        isRecording = true;
        mRecordPoint.setVisibility(View.VISIBLE);
        if(mHandler != null) {
            // Each message is removed before it is sent again, so repeated starts never stack two
            // redraw or blink loops.
            mHandler.removeMessages(HANDLE_INVALIDATE_PROGRESS);  //刷新进度条
            mHandler.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);
            mHandler.removeMessages(HANDLE_SHOW_RECORD_POINT);    //红点闪烁记录
            mHandler.sendEmptyMessageDelayed(HANDLE_SHOW_RECORD_POINT, 1000);
            mHandler.removeMessages(HANDLE_STOP_RECORD);         //视频拍摄结束提示
            mHandler.removeMessages(HANDLE_CHANGE_COMPLETE_BTN);
            // Both delays count from the length already recorded. With max 10000, min 3000 and
            // 4000 recorded, the stop message comes after 6000. The complete-button delay is
            // −1000, which Handler treats as zero, so the button turns green at once.
            mHandler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD, RECORD_TIME_MAX - mMediaObject.getDuration());
            mHandler.sendEmptyMessageDelayed(HANDLE_CHANGE_COMPLETE_BTN,RECORD_TIME_MIN - mMediaObject.getDuration());
        }
        mRecordDelete.setVisibility(View.VISIBLE);
        mRecordComplete.setVisibility(View.VISIBLE);
        mCameraSwitch.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        mTitleNext.setVisibility(View.GONE);
        mRecordController.setImageResource(R.drawable.selector_video_recorder_pause);  //change the btn front view
        mRecordComplete.setImageResource(R.drawable.video_right);    //完成按钮变色
    }
    @Override
    public void onBackPressed() {
        // With nothing recorded, back simply finishes. Otherwise any segment is stopped and a
        // confirmation appears; confirming deletes the segments and the renamed outputs before
        // finishing, and dismissing stays on the screen.
        if(hadRecord) {
            if (isRecording) {
                stopRecord();
            }
            if (null != mMediaObject) {
                CommonDialog.Build(that).setTitle("").setMessage("确定放弃这段小视频吗？").setConfirm(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMediaObject.delete();
                        deleteVideo();
                        finish();
                    }
                }).showconfirm();
            }
        }else{
            finish();
        }
    }

    /**
     * Also called from onPause when nothing is recording. Sending HANDLE_SHOW_RECORD_POINT while
     * isRecording is false makes the handler hide the dot and end the blink loop; checkStatus then
     * updates the controls.
     */
    private void stopRecord() {
        isRecording = false;
        if (mMediaRecorder != null) {
            mMediaRecorder.stopRecord();
        }
        mCameraSwitch.setEnabled(true);
        mHandler.removeMessages(HANDLE_STOP_RECORD);
        mHandler.removeMessages(HANDLE_CHANGE_COMPLETE_BTN);
        mHandler.sendEmptyMessage(HANDLE_SHOW_RECORD_POINT);
        checkStatus();
    }

    public void onActivityResult(int requestCode, int resultCode , Intent data){
        // A result from the history list (request 0) is passed straight through to the caller, but
        // only when it is OK and carries data.
        if (RESULT_OK == resultCode && requestCode == 0) {
            if(null !=data){
                that.setResult(RESULT_OK, data);
                that.finish();
            }
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click cancels a pending HANDLE_STOP_RECORD message.
        if(mHandler.hasMessages(HANDLE_STOP_RECORD)) {
            mHandler.removeMessages(HANDLE_STOP_RECORD);
        }
        switch(id){
            case R.id.record_back:
                onBackPressed();
                break;
            case R.id.record_camera_switcher:                                  // 切换camera
                if (mMediaRecorder != null && mCreated) {
                    mMediaRecorder.switchCamera();
                }
                break;
            case R.id.title_next:
                // isComplete stays false, so encoding triggered here ends in the preview instead
                // of returning. If encoding already finished, the preview simply plays again.
                recordComplete = true;
                if (isRecording){
                    stopRecord();
                }
                if(encodeComplete){
                    startPreview(mVideoPath);
                }else{
                    isComplete = false;
                    // The isEncoding check stops a second encode from starting while one is still
                    // running.
                    if(!isEncoding)
                        mMediaRecorder.startEncoding();
                }
                break;
            case R.id.record_history_panel:                                 // 历史记录
                DLIntent intent = new DLIntent(getPackageName(), MediaListActivty.class);
                startPluginActivityForResult(intent, 0);
                break;
            case R.id.record_delete:                                       // 删除功能
                if (isRecording) {
                    stopRecord();
                }
                if (null != mMediaObject) {
                    CommonDialog.Build(that).setTitle("").setMessage("确定放弃这段小视频吗？").setConfirm(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resets to a fresh session: a new media object under a new timestamp
                            // key, cleared flags, and then checkStatus. Because hadRecord is now
                            // false, checkStatus prepares the released recorder again.
                            mRebuild = true;
                            mMediaObject.delete();
                            deleteVideo();
                            encodeComplete=false;
                            if(mProgressView != null) {
                                mProgressView.invalidate();
                            }
                            initMediaFile();
                            recordComplete = false;
                            isEncoding = false;
                            hadRecord = false;
                            checkStatus();
                        }
                    }).showconfirm();
                }
                break;
            case R.id.record_complete:
                // Once encoding has finished, the paths are returned. Otherwise encoding starts
                // only at or above the minimum length, and isComplete makes onEncodeComplete
                // return the result instead of previewing.
                if(encodeComplete){
                    Intent outIntent = new Intent();
                    outIntent.putExtra("videoPath", mVideoPath);
                    outIntent.putExtra("videoThumbPath", mThumbnailPath);
                    that.setResult(RESULT_OK, outIntent);
                    that.finish();
                }else {
                    if (mMediaObject.getDuration() >= RECORD_TIME_MIN) {
                        recordComplete = true;
                        isComplete = true;
                        if (isRecording){
                            stopRecord();
                        }
                        if(!isEncoding)               // 开始编码
                            mMediaRecorder.startEncoding();
                    } else {// 少于规定最少时间
                        // Centres the hint over the minimum mark: the minimum's fraction of the
                        // bar width, plus half a dp, minus half of 100 dp. With min 3000, max
                        // 10000 and a 1000 px bar, the mark is at 300 px.
                        int Xoffset = (int)(((float)(RECORD_TIME_MIN) / (float)(RECORD_TIME_MAX)) * mProgressView.getMeasuredWidth()) +
                                DeviceUtils.dipToPX(this,0.5F) - (DeviceUtils.dipToPX(this,100) / 2);
                        mProgressSign.setX(Xoffset);
                        mProgressSign.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressSign.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                }
                break;
            case R.id.record_controller:                                   // 录制
                // Does nothing until onPrepared has set mCreated; after that, each tap toggles
                // between stopping and starting a segment.
                if (mCreated) {
                    if (mProgressView.getVisibility() != View.VISIBLE) {
                        mProgressView.setVisibility(View.VISIBLE);
                    }
                    mRecordZoomSign.setVisibility(View.GONE);
                    if (isRecording) {
                        stopRecord();
                    } else {
                        startRecord();
                    }
                }
                break;
        }
    }

    /**
     * Returns the recorded duration, or 0 while finishing or before a media object exists. The
     * release for a finished recording comes before the hadRecord branch, so a reset session can
     * prepare the recorder again in that same call.
     */
    private int checkStatus(){                           //检查以后才能继续录制
        int duration =0;
        if (isFinishing()) {
            return duration;
        }
        if (null == mMediaObject) {
            return duration;
        }
        if(recordComplete){                          //终止状态
            mRecordController.setVisibility(View.INVISIBLE);
            mProgressView.setVisibility(View.INVISIBLE);
            if (!mReleased && null != mMediaRecorder) {
                mMediaRecorder.release();
                mReleased = true;
            }
        }
        duration = mMediaObject.getDuration();
        // Only shows the next button here; it is hidden again only in the not-recorded branch
        // below.
        if (duration >= RECORD_TIME_MIN) {
            mTitleNext.setVisibility(View.VISIBLE);
        }
        if(!hadRecord){
            loadThumbail();
            if(mReleased){
                mSurfaceView.setVisibility(View.INVISIBLE);
                mSurfaceView.setVisibility(View.VISIBLE);
                mMediaRecorder.prepare();
                mReleased = false;
            }
            mTitleNext.setVisibility(View.GONE);
            mCameraSwitch.setVisibility(View.VISIBLE);
            mRecordDelete.setVisibility(View.GONE);
            mProgressView.setVisibility(View.INVISIBLE);
            mRecordComplete.setVisibility(View.GONE);
            mRecordController.setVisibility(View.VISIBLE);
            mRecordController.setImageResource(R.drawable.selector_video_recorder_controller);
        }else{
            mRecordController.setImageResource(R.drawable.selector_video_recorder_continue);
        }
        return duration;
    }

    @Override
    public void onEncodeStart() {
        // isEncoding guards the startEncoding calls in onClick and is cleared on completion or on
        // error.
        isEncoding = true;
    }

    @Override
    public void onEncodeProgress(int progress) {
    }

    @Override
    public void onEncodeComplete() {
        isEncoding = false;
        mRebuild = false;
        encodeComplete = true;
        // Encoding is done, so the camera is no longer needed. mReleased keeps onPause from
        // releasing it a second time.
        if (!mReleased && null != mMediaRecorder) { //release resources
            mMediaRecorder.release();
            mReleased = true;
        }
        if(mProgressView.getVisibility() != View.INVISIBLE) {
            mProgressView.setVisibility(View.INVISIBLE);
        }
        mRecordController.setVisibility(View.INVISIBLE);
        // Grabs a 160x120 thumbnail at time "0" from the encoded video. The stored paths then get
        // the "cv" and "ct" suffixes, the same ones loadThumbail filters on and deleteVideo
        // removes.
        FFMpegUtils.captureThumbnails(mMediaObject.getOutputVideoPath(), mMediaObject.getOutputVideoThumbPath(), "160x120", "0");
        mVideoPath = FilesNameUtil.renameSuf(mMediaObject.getOutputVideoPath(),"cv") ;
        mThumbnailPath = FilesNameUtil.renameSuf(mMediaObject.getOutputVideoThumbPath(),"ct");
        // isComplete is true only when the record_complete button started the encode. Then the
        // paths go back to the caller; otherwise the video plays in the preview.
        if(isComplete){
            Intent outIntent = new Intent();
            outIntent.putExtra("videoPath", mVideoPath);
            outIntent.putExtra("videoThumbPath", mThumbnailPath);
            that.setResult(RESULT_OK, outIntent);
            that.finish();
            overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
        }else{
            startPreview(mVideoPath);
        }
    }
    private void cleanTempFile(){
        List<Map<String, Object>> mList = GetFilesUtils.getInstance().getSonNode(LocalCacheUtil.getVideoPath(that.getApplicationContext()));
        if(null != mList && mList.size() > 0){
            for(int i = 0;i<mList.size();i++){
                // Only entries flagged as directories are deleted; plain files in the video path
                // are kept.
                if(mList.get(i).get("fIsDir").toString().equals("true")){
                    FileUtils.deleteDir(mList.get(i).get("fPath").toString());
                }
            }
        }
    }
    public void deleteVideo(){
        // Uses the same renameSuf derivation as onEncodeComplete, so the files it deletes are the
        // ones that would have been returned.
        FileUtils.deleteFile(FilesNameUtil.renameSuf(mMediaObject.getOutputVideoPath(),"cv"));
        FileUtils.deleteFile(FilesNameUtil.renameSuf(mMediaObject.getOutputVideoThumbPath(),"ct"));
    }
    @Override
    public void onEncodeError() {
        isEncoding = false;
    }
    @Override
    public void onVideoError(int what, int extra) {
        // For error 102, a dialog asks the user to enable camera permission. Closing it clears
        // mCreated, which keeps the recording controls inactive.
        if (what == 102) {
            CommonDialog.Build(that).setTitle("无法使用相机").setMessage("请尝试在手机应用权限管理中打开相机。").setClose("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCreated = false;
                }

            }).showclose();
        }
    }

    @Override
    public void onAudioError(int what, String message) {
    }
    @Override
    public void onPrepared() {
        // Set once the recorder is prepared; every recording, switching and touch action waits for
        // this.
        mCreated = true;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The redraw loop reschedules itself only while isRecording, so stopRecord ends it
                // by clearing that flag.
                case HANDLE_INVALIDATE_PROGRESS:
                    if (null != mMediaRecorder && !isFinishing()) {
                        if(mProgressView != null) {
                            mProgressView.invalidate();
                        }
                        if (isRecording) {
                            // The bar is redrawn about every 30 ms while recording.
                            sendEmptyMessageDelayed(HANDLE_INVALIDATE_PROGRESS, 30);
                        }
                    }
                    break;

                case HANDLE_HIDE_RECORD_FOCUS:
                    break;

                case HANDLE_SHOW_RECORD_POINT:
                    if (isRecording) {
                        // Fades the dot from 1 to 0 to 1 over 3 s and repeats every 4 s. When
                        // recording stops, the loop is cancelled and the dot hidden.
                        ObjectAnimator.ofFloat(mRecordPoint, "Alpha", 1, 0, 1).setDuration(3000).start();
                        mHandler.sendEmptyMessageDelayed(HANDLE_SHOW_RECORD_POINT, 4000);
                    } else {
                        removeMessages(HANDLE_SHOW_RECORD_POINT);
                        mRecordPoint.setVisibility(View.INVISIBLE);
                    }
                    break;
                case HANDLE_CHANGE_COMPLETE_BTN:
                    // Runs once the minimum length is reached while recording; stopRecord removes
                    // it if recording stops sooner.
                    mRecordComplete.setImageResource(R.drawable.video_right_green);
                    break;
                case HANDLE_STOP_RECORD:
                    break;
            }
        }
    };
    @Override
    public void isFinish(boolean status) {
        recordComplete = true;
        stopRecord();
    }
}
