/*
 * Plays the video at the show_video extra in a CommonVideoView, starting in landscape. The view's
 * configuration callback swaps between portrait and landscape. A listener keeps the MediaPlayer
 * the view reports so that onDestroy can release it. onPause pauses playback, and when no link is
 * given a message is shown and nothing plays.
 */
package garneRio.plugin_live.ui.video;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.support.layout.BasePluginActivity;
import com.support.util.StringFormatUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.interfaces.OnMediaPlayListener;
import garneRio.plugin_live.view.CommonVideoView;

/**
 * 播放视频
 */
public class VideoPlayActivity extends BasePluginActivity {
    private CommonVideoView video_view;
    private MediaPlayer mp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // Since landscape is requested first, the first call to change() switches to portrait.
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String show_video = getIntent().getStringExtra("show_video");
        String title = getIntent().getStringExtra("title");
        video_view = (CommonVideoView) findViewById(R.id.common_videoView);
        video_view.setTitle(title);
        // mp stays null until the view reports a player, which is why onDestroy checks it before
        // release.
        video_view.setOnMediaPlayListener(new OnMediaPlayListener() {

            @Override
            public void onResult(MediaPlayer mediaPlayer) {
                mp = mediaPlayer;
            }
        });
        video_view.setConfigurationListener(new CommonVideoView.changeConfiguration() {

            @Override
            public void change() {
                int orientation = that.getRequestedOrientation();
                // Any other requested orientation, such as unspecified, is left as it is.
                switch (orientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
            }
        });
        // The top bar is shown only when both a link and a title are present.
        if (!StringFormatUtil.isStringEmpty(show_video)) {
            if (!StringFormatUtil.isStringEmpty(title)) {
                video_view.setTitle(title);
                video_view.setTopLayoutVi(View.VISIBLE);
            }
            video_view.start(show_video);
        } else {
            showMessage("没有可播放的链接！");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing in every onPause keeps playback from running while the activity is hidden.
        video_view.setHomePlaying(true);
        video_view.videoViewPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cleanup is null-guarded, since mp may never have been reported.
        if (mp != null) {
            mp.release();
        }
        if (video_view != null) {
            video_view.setTimerCancel();
        }
    }

}
