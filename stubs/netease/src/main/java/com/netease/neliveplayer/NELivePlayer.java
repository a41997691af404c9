// Stand-in for the NetEase NELivePlayer SDK (live/VOD player), which no registry serves: members the live room and its NEVideoView call only.
package com.netease.neliveplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A player without a decoder: prepareAsync reports prepared for a data source with a scheme
 * (rtmp/http/https/file) and error -10001 otherwise; the position runs with the clock while playing;
 * completion is reported when a known duration is reached. The duration of a live stream is 0.
 */
public class NELivePlayer {
    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(NELivePlayer player);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private long duration;
    private long position;
    private long startedAt = -1;
    private boolean released;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnSeekCompleteListener onSeekComplete;

    public static NELivePlayer create() {
        return new NELivePlayer();
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /** The surface the picture would be drawn on; without a decoder nothing is drawn. */
    public void setDisplay(android.view.SurfaceHolder holder) {
    }

    /** For a replay, the length the server gave (ms); 0 for a live stream. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void prepareAsync() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                if (path != null && path.matches("^(rtmp|http|https|file)://.+")) {
                    if (onPrepared != null) onPrepared.onPrepared(NELivePlayer.this);
                } else if (onError != null) {
                    onError.onError(NELivePlayer.this, -10001, 0);
                }
            }
        });
    }

    public void start() {
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
        if (duration > 0) {
            main.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!released && onCompletion != null) onCompletion.onCompletion(NELivePlayer.this);
        }
    };

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
        main.removeCallbacks(completion);
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public long getCurrentPosition() {
        long p = position + (startedAt >= 0 ? SystemClock.uptimeMillis() - startedAt : 0);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    public long getDuration() {
        return duration;
    }

    public void seekTo(long msec) {
        boolean playing = isPlaying();
        pause();
        position = msec;
        if (playing) start();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(NELivePlayer.this);
            }
        });
    }

    public void stop() {
        pause();
        position = 0;
    }

    public void release() {
        stop();
        released = true;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }
}
