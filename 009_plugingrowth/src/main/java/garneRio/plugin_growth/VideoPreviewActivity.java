/*
 * Plays a local video file full-screen in a looping MediaPlayer drawn onto a TextureView, sized to
 * keep the video's aspect ratio inside the main layout. Static launchers build a plugin intent
 * carrying the file path, an optional remote URL and, when a request code is given, a flag that
 * shows the operate bar. Playback needs both a live Surface and the resumed state: onResume and
 * onSurfaceTextureAvailable each call _start, and only the call made once both hold creates a
 * player. Pausing, destroying the activity or losing the surface releases the player, and a long
 * press offers forwarding only when a URL was passed.
 */
package garneRio.plugin_growth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.util.video.GrowthLocalVideoCache;
import com.support.dialog.OperateDialog;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ChatForwardUtil;
import com.support.util.VideoUtil;

import java.io.IOException;

public class VideoPreviewActivity extends BasePluginActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Handed to VideoUtil.getVideoSize in onCreate and read by scalevideo as the video's width and
     * height; while x is 0 or less no scaling happens.
     */
    private final Point mPoint= new Point(0,0);
    private String mPath;
    private String mUrl;
    private static final String INTENT_DATA_PATH = "intent_data_path";
    private static final String INTENT_DATA_URL = "intent_data_url";
    private static final String INTENT_DATA_OPERATE = "intent_data_operate";
    private MediaPlayer mMediaPlayer;
    private RelativeLayout mainlayout;
    private RelativeLayout videolayout;
    private int mHeight;
    private int mWidth;
    private Surface mSurface;
    private OperateDialog menu;
    /**
     * True between onResume and onPause; it gates both the _start call from the surface callback
     * and the start in onPrepared.
     */
    private boolean resume;
    /**
     * Set only when launched with a non-zero request code; it makes the operate bar visible.
     */
    private boolean operate;
    /**
     * Passes no URL, so the long-press forward menu stays off; a non-zero requestid shows the
     * delete button, whose click returns RESULT_OK.
     */
    public static void priview(Activity activity,String video_path,int requestid){
        play(activity,video_path,null,requestid);
    }
    /**
     * Null data launches nothing; otherwise the cached local path and the data's video URL are
     * used and no result is requested.
     */
    public static void play(Activity activity,GrowthData data){
        if(data != null)
            play(activity,GrowthLocalVideoCache.getVideoLocalPath(activity,data),data.getVideoUrl(),0);
    }
    public static void play(Activity activity,String video_path,String url,int requestid){
        // An empty path launches nothing at all.
        if(!TextUtils.isEmpty(video_path)){
            DLIntent intent = new DLIntent("garneRio.plugin_growth",VideoPreviewActivity.class);
            intent.putExtra(INTENT_DATA_PATH,video_path);
            if(!TextUtils.isEmpty(url)){
                intent.putExtra(INTENT_DATA_URL,url);
            }
            // A requestid of 0 means no result: it neither sets the operate flag nor uses
            // startPluginActivityForResult.
            if(requestid != 0){
                intent.putExtra(INTENT_DATA_OPERATE,true);
            }
            DLPluginManager manager = DLPluginManager.getInstance(activity);
            if(requestid == 0)
                manager.startPluginActivity(activity,intent);
            else manager.startPluginActivityForResult(activity,intent,requestid);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPath = intent.getStringExtra(INTENT_DATA_PATH);
        // Without a path there is nothing to play, so the activity closes before any view or
        // listener is set up.
        if(TextUtils.isEmpty(mPath)){
            showMessage("path null");
            that.finish();
        }else {
            mUrl = intent.getStringExtra(INTENT_DATA_URL);
            operate = intent.getBooleanExtra(INTENT_DATA_OPERATE,false);
            // Read before setContentView so the size is ready when the first global layout
            // triggers scalevideo.
            VideoUtil.getVideoSize(mPoint,mPath,true);
            that.setContentView(R.layout.activity_video_preview);
            // On KitKat and later the system bars are made translucent, and fitsSystemWindows on
            // the operate layout keeps its buttons clear of them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                that.findViewById(R.id.operate_layout).setFitsSystemWindows(true);
            }
            initView();
        }
    }

    private void initView(){
        mainlayout = (RelativeLayout)that.findViewById(R.id.main_layout);
        videolayout = (RelativeLayout)that.findViewById(R.id.video_layout);
        // The layout size is unknown until the first layout pass; onGlobalLayout reads it once and
        // then removes this listener.
        mainlayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mainlayout.setOnClickListener(mUnDoubleClickListener);
        mainlayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when there is no URL leaves the long press unhandled.
                if(!TextUtils.isEmpty(mUrl)){
                    _menu();
                    return true;
                }
                return false;
            }
        });
       TextureView textureView = (TextureView)that.findViewById(R.id.video_textureview);
       textureView.setSurfaceTextureListener(this);


        that.findViewById(R.id.preview_back).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.preview_delete).setOnClickListener(mUnDoubleClickListener);
        RelativeLayout operatelayout = (RelativeLayout) that.findViewById(R.id.preview_operate_layout);
        if(operate){
            operatelayout.setVisibility(View.VISIBLE);
        }
        else operatelayout.setVisibility(View.GONE);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                // A tap on main_layout just closes, like back; only delete reports RESULT_OK to a
                // caller that used a request code.
                switch (v.getId()){
                    case R.id.main_layout:onclick();break;
                    case R.id.preview_delete:that.setResult(Activity.RESULT_OK);that.finish();break;
                    case R.id.preview_back:that.finish();break;
                }
            }
        };
    }

    private void _menu(){
        // The dialog is built once with a single entry and reused on later long presses; index 0
        // forwards the URL and local path.
        if(menu == null){
            menu = mHostInterface.getBottomOperateDialog(that,new String[]{"\u8F6C\u53D1"});
            menu.setOnClickListener(new OperateDialog.OnOperateListener() {
                @Override
                public void OnClick(int index) {
                    if(index == 0){
                        ChatForwardUtil.forwardMessage(that,VideoPreviewActivity.this,mUrl,mPath,4);
                    }
                }
            });
        }
        menu.show(that);
    }

    @Override
    public void onResume() {
        super.onResume();
        resume = true;
        _start();
    }
    @Override
    public void onPause() {
        // resume is cleared before release so that a prepare finishing afterwards does not start
        // playback.
        resume = false;
        release();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
    private void onclick(){
        that.finish();
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes this run once; later layout changes do not rescale the
        // video.
        mainlayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mWidth = mainlayout.getMeasuredWidth();
        mHeight = mainlayout.getMeasuredHeight();
        scalevideo();
    }

    /**
     * Audio focus is given up only when a player existed, pairing with the request made in _start.
     */
    private void release(){
        if(mMediaPlayer != null){
            mMediaPlayer.release();
            mMediaPlayer = null;
            ((AudioManager)that.getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }
    private void _start(){
        // Without a surface the player has nowhere to draw; onSurfaceTextureAvailable calls this
        // again once one exists.
        if(mSurface == null)return;
        ((AudioManager)that.getSystemService(AUDIO_SERVICE)).requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(mPath);
            // Prepares asynchronously and playback begins in onPrepared; any setup exception goes
            // to _error, which closes the activity.
            mMediaPlayer.prepareAsync();
        }catch(IOException | SecurityException| IllegalArgumentException| IllegalStateException e){
            _error();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Kept for later _start calls, for example on resume after onPause released the player
        // while the texture stayed alive.
        mSurface = new Surface(surface);
        if(resume)
            _start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        if(mSurface != null)
            mSurface.release();
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture; the player and Surface
        // that draw into it are released first.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    private void scalevideo(){
        // Skips until both the video size and the measured layout size are known.
        if(mPoint.x <=0 || mHeight<=0||mWidth<=0)return;
        float scale;
        // Compares aspect ratios by cross-multiplying, and the relatively wider side fills the
        // layout. Example: a 1920x1080 video in a 1080x1920 layout gives 1920*1920 > 1080*1080, so
        // scale = 1080/1920 = 0.5625, height = (int)(1080*0.5625+0.5) = 608 and width = 1080.
        if(mPoint.x*mHeight>mWidth*mPoint.y){
            //横排比较大
            scale = ((float)mWidth)/mPoint.x;
        }else {
            scale = ((float)mHeight)/mPoint.y;
        }
        int height = (int)(mPoint.y*scale+0.5f);
        int width = (int)(mPoint.x*scale+0.5f);
        ViewGroup.LayoutParams lp = videolayout.getLayoutParams();
        // Params are reapplied only when the size differs, which avoids an extra layout pass.
        if(lp.height != height|| lp.width != width){
            lp.height = height;
            lp.width = width;
            videolayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The prepare may finish after onPause; both checks keep a paused or released player from
        // starting.
        if(resume && mMediaPlayer != null)
            mMediaPlayer.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        _error();
        // Returning true marks the error as handled, so no completion callback follows; a message
        // is shown and the activity closes.
        return true;
    }

    private void _error(){
        showMessage("\u64ad\u653E\u51FA\u9519");
        that.finish();
    }
}
