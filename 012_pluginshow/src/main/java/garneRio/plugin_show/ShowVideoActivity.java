/*
 * Plays a local or remote video inside the plugin host and, when opened for a result, shows a
 * delete button whose tap returns RESULT_OK to the caller. The static entry points all go through
 * play, which puts the path or URL into a DLIntent and starts it through DLPluginManager, asking
 * for a result only when the request id is nonzero. onCreate reads those extras back and hands
 * them to the CustomVideo view together with a position and playing flag kept in static fields.
 * onSaveInstanceState refreshes those fields so a recreated instance resumes where the old one
 * stopped, and onResume and onPause forward to the video view.
 */
package garneRio.plugin_show;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.dialog.OperateDialog;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ChatForwardUtil;

import garneRio.plugin_show.video.CustomVideo;

public class ShowVideoActivity extends BasePluginActivity {
    private CustomVideo mVideo;
    private static final String INTENT_DATA_PATH = "intent_data_path";
    private static final String INTENT_DATA_URL = "intent_data_url";
    private String mPath, mUrl;
    /**
     * 操作按钮
     */
    private static final String INTENT_DATA_OPERATE = "intent_data_operate";
    /**
     * True only when the activity was started through priview with a nonzero request id; it
     * decides whether the delete button is shown.
     */
    private boolean operate;
    //进度，是否播放
    private static int staticMediaPosition = 0;
    private static boolean staticPlaying = true;

    /**
     * 使用startActivityForResult方式
     */
    public static void priview(Activity activity, String video_path, int requestid) {
        // A requestid of 0 makes play fall back to a plain start with no delete button, because
        // play treats 0 as "no result wanted".
        play(activity, video_path, null, requestid);
    }

    public static void playUrl(Activity activity, String url) {
        play(activity, null, url, 0);
    }

    public static void playPath(Activity activity, String path) {
        play(activity, path, null, 0);
    }

    /**
     * Both sources may be passed; only non-empty ones go into the intent, and onCreate prefers the
     * path when both arrive.
     */
    private static void play(Activity activity, String video_path, String url, int requestid) {
        DLIntent intent = new DLIntent("garneRio.plugin_show", ShowVideoActivity.class);
        if (!TextUtils.isEmpty(video_path))//本地视频
            intent.putExtra(INTENT_DATA_PATH, video_path);
        if (!TextUtils.isEmpty(url))//URL视频
            intent.putExtra(INTENT_DATA_URL, url);
        // The delete-button flag is tied to the request id, so every start that asks for a result
        // also shows the button.
        if (requestid != 0)
            intent.putExtra(INTENT_DATA_OPERATE, true);
        DLPluginManager manager = DLPluginManager.getInstance(activity);
        if (requestid == 0)
            manager.startPluginActivity(activity, intent);
        else
            manager.startPluginActivityForResult(activity, intent, requestid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPath = intent.getStringExtra(INTENT_DATA_PATH);
        mUrl = intent.getStringExtra(INTENT_DATA_URL);
        // With neither a path nor a URL the activity finishes at once, without setting a layout or
        // creating the video view.
        if (TextUtils.isEmpty(mPath) && TextUtils.isEmpty(mUrl)) {
            showMessage("data null");
            that.finish();
        } else {
            operate = intent.getBooleanExtra(INTENT_DATA_OPERATE, false);
            // A null bundle means a fresh start, so the shared position and playing flag are
            // reset; on a restore the values written by onSaveInstanceState are kept and passed to
            // the video view below.
            if (savedInstanceState == null) {
                staticMediaPosition = 0;
                staticPlaying = true;
            }
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            that.setContentView(R.layout.activity_show_video);
            // From KitKat on, both system bars are made translucent, and fitsSystemWindows on the
            // operate layout keeps the buttons from being drawn under them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                that.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                that.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                that.findViewById(R.id.operate_layout).setFitsSystemWindows(true);
            }
            initView();
            // The local path wins over the URL whenever it is non-empty.
            if (TextUtils.isEmpty(mPath))
                mVideo.setVideoUrl(mUrl, staticMediaPosition, staticPlaying);
            else
                mVideo.setVideoPath(mPath, staticMediaPosition, staticPlaying);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The state goes into the static fields rather than into outState; onCreate reads it back
        // from there.
        staticMediaPosition = mVideo.getMediaPosition();
        staticPlaying = mVideo.getPlaying();
        super.onSaveInstanceState(outState);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        mVideo = (CustomVideo) that.findViewById(R.id.customvideo_view);
        View preview_delete = that.findViewById(R.id.preview_delete);
        that.findViewById(R.id.preview_back).setOnClickListener(mUnDoubleClickListener);
        preview_delete.setOnClickListener(mUnDoubleClickListener);
        if (operate) {
            preview_delete.setVisibility(View.VISIBLE);
        } else {
            preview_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // The back button closes with the default result; delete sets RESULT_OK first, so only
        // that button reports success to a caller that passed a request id.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.preview_back:
                        that.finish();
                        break;
                    case R.id.preview_delete:
                        that.setResult(Activity.RESULT_OK);
                        that.finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private OperateDialog menu;

    /**
     * Builds the bottom dialog through the host once and reuses it on later calls; its only entry,
     * index 0, forwards the URL and path with the fixed argument 4.
     */
    private void _menu() {
        if (menu == null) {
            menu = mHostInterface.getBottomOperateDialog(that, new String[]{"转发"});
            menu.setOnClickListener(new OperateDialog.OnOperateListener() {
                @Override
                public void OnClick(int index) {
                    if (index == 0)
                        ChatForwardUtil.forwardMessage(that, ShowVideoActivity.this, mUrl, mPath, 4);
                }
            });
        }
        menu.show(that);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideo.resume();
    }

    @Override
    public void onPause() {
        // The video is paused before super.onPause, matching onResume, which resumes it after
        // super.
        mVideo.pause();
        super.onPause();
    }

}
