/*
 * Plays one video in a full-screen activity, from either a local path or a URL. The static helpers
 * pack the source, the start position and two flags into an Intent. The private play method
 * decides two things: whether to start with a shared-element transition from the caller's
 * SeekBarVideo, and whether to use startActivity or startActivityForResult, which it does only for
 * a nonzero request code. onCreate reads those extras back, lets saved state override the start
 * position and playing flag after recreation, and hands the source to the bound video view. The
 * activity answers either with the playback position on back or with RESULT_OK from the delete
 * button.
 */
package garneRio.EduYunClient.plugin.plugin_show;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.databinding.ActivityShowVideoBinding;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.view.media.SeekBarVideo;

public class ShowVideoActivity extends BaseActivity {
    private ActivityShowVideoBinding mBinding;

    /**
     * The caller's view and this activity's video view are both given this name, so the scene
     * transition can pair them.
     */
    private static final String TRANSITION_NAME = "video_transition_name";
    private static final String INTENT_DATA_PATH = "intent_data_path";
    private static final String INTENT_DATA_URL = "intent_data_url";
    private static final String INTENT_DATA_POS = "intent_data_pos";
    private static final String INTENT_DATA_BACK = "intent_data_back";
    private static final String INTENT_DATA_OPERATE = "intent_data_operate";

    /**
     * Preview mode sets the operate flag, which makes the delete button visible, and always starts
     * from position 0 without a transition.
     */
    public static void priview(Activity activity, String path, int back_requestcode) {
        play(activity, path, null, 0, back_requestcode, true, null);
    }

    /**
     * With position 0 and request code 0, the activity is started with plain startActivity, with
     * no position extra and no result expected.
     */
    public static void playUrl(Activity activity, String url) {
        playUrl(activity, url, 0, 0, null);
    }

    public static void playUrl(Activity activity, String url, int pos, int back_requestcode, SeekBarVideo videoView) {
        play(activity, null, url, pos, back_requestcode, false, videoView);
    }

    public static void playPath(Activity activity, String path) {
        playPath(activity, path, 0, 0, null);
    }


    public static void playPath(Activity activity, String path, int pos, int back_requestcode, SeekBarVideo videoView) {
        play(activity, path, null, pos, back_requestcode, false, videoView);
    }

    /**
     * These keys are written in onSaveInstanceState and take priority over the Intent's position
     * in onCreate.
     */
    private static final String STATE_MEDIA_POSITION = "state_media_position", STATE_MEDIA_PLAYING = "state_media_playing";

    /**
     * Both path and url may be empty here. onCreate then shows a message and finishes, and if both
     * are given it plays the path.
     */
    private static void play(Activity activity, String path, String url, int pos, int back_requestcode, boolean operate, SeekBarVideo videoView) {
        Intent mIntent = new Intent(activity, ShowVideoActivity.class);
        if (!TextUtils.isEmpty(path)) {
            mIntent.putExtra(INTENT_DATA_PATH, path);
        }
        if (!TextUtils.isEmpty(url)) {
            mIntent.putExtra(INTENT_DATA_URL, url);
        }
        // For example, pos 0 or -1 adds no extra, so onCreate falls back to 0.
        if (pos > 0) {
            //如果不大于零，则不传递，播放时自行判断
            mIntent.putExtra(INTENT_DATA_POS, pos);
        }
        if (operate) {
            mIntent.putExtra(INTENT_DATA_OPERATE, true);
        }
        // Only a flag is sent, not the code itself. It makes onBackPressed return the playback
        // position, and a request code of 0 means no result is wanted.
        if (back_requestcode != 0) {
            mIntent.putExtra(INTENT_DATA_BACK, true);
        }
        if (videoView != null) {
            // The caller's view is named here so that makeSceneTransitionAnimation can match it to
            // mBinding.video, which gets the same name in onCreate.
            android.support.v4.view.ViewCompat.setTransitionName(videoView, TRANSITION_NAME);
            ActivityOptionsCompat mCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, videoView, TRANSITION_NAME);
            if (back_requestcode == 0) {
                android.support.v4.app.ActivityCompat.startActivity(activity, mIntent, mCompat.toBundle());
            } else {
                android.support.v4.app.ActivityCompat.startActivityForResult(activity, mIntent, back_requestcode, mCompat.toBundle());
            }
        } else {
            if (back_requestcode == 0) {
                activity.startActivity(mIntent);
            } else {
                activity.startActivityForResult(mIntent, back_requestcode);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        String path = mIntent.getStringExtra(INTENT_DATA_PATH);
        String url = mIntent.getStringExtra(INTENT_DATA_URL);
        // This returns before the binding is inflated, so nothing below runs for an Intent without
        // a source.
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
            showMessage("data null");
            finish();
            return;
        }
        boolean operate = mIntent.getBooleanExtra(INTENT_DATA_OPERATE, false);
        mBackPosition = mIntent.getBooleanExtra(INTENT_DATA_BACK, false);

        // Sensor orientation lets the screen rotate, and rotation recreates the activity, which is
        // why position and playing state are saved.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        mBinding = ActivityShowVideoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        android.support.v4.view.ViewCompat.setTransitionName(mBinding.video, TRANSITION_NAME);
        mBinding.previewDelete.setVisibility(operate ? View.VISIBLE : View.GONE);

        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
        int pos;
        boolean play = true;
        // After recreation the saved values win. For example, if the screen is rotated while
        // paused at 5000, playback comes back paused at 5000. A fresh start uses the Intent
        // position, default 0, and always plays.
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt(STATE_MEDIA_POSITION);
            play = savedInstanceState.getBoolean(STATE_MEDIA_PLAYING);
        } else {
            pos = mIntent.getIntExtra(INTENT_DATA_POS, 0);
        }
        // The path takes priority, so the URL is used only when no path was passed.
        if (TextUtils.isEmpty(path)) {
            mBinding.video.setVideoUrl(url, pos, play);
        } else {
            mBinding.video.setVideoPath(path, pos, play);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MEDIA_POSITION, mBinding.video.getMediaPosition());
        outState.putBoolean(STATE_MEDIA_PLAYING, mBinding.video.getPlaying());
    }

    private void initView() {
        mBinding.video.setSeekBar(mBinding.seek);

        mBinding.previewBack.setOnClickListener(this);
        mBinding.previewDelete.setOnClickListener(this);
    }

    private boolean mBackPosition;

    @Override
    public void onBackPressed() {
        // Result code 1 carries the position under "IntentData", and only when the launcher passed
        // a nonzero request code.
        if (mBackPosition) {
            Intent mIntent = new Intent();
            mIntent.putExtra("IntentData", mBinding.video.getMediaPosition());
            setResult(1, mIntent);
        }
        super.onBackPressed();

    }

    @Override
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.preview_back:
                onBackPressed();
                break;
            case R.id.preview_delete:
                // The delete button returns RESULT_OK with no data, which the caller can tell
                // apart from the back result code 1.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBinding.video.resume();
    }

    @Override
    public void onPause() {
        mBinding.video.pause();
        super.onPause();
    }

}
