package com.support.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The preview of a recorded video before it is published: plays it in a loop.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
    }

    /** Stops playing and lets the player go. */
    public void stop() {
        stopPlayback();
    }
}
