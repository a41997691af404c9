/*
 * A ScalableTextureView that plays a looping video from a Uri onto its own texture surface. All
 * MediaPlayer work runs on one static HandlerThread shared by every instance. handleMessage and
 * resume lock on the class object, so opening and releasing players never overlap. Playback needs
 * both a Uri and an available surface: start queues a stop and then an open, and onPrepared starts
 * the player, muted unless setMute(false) was called. A synchronous open failure releases the
 * player and retries once through the UI thread; the retry flag is cleared by a new Uri or a
 * successful prepare.
 */
package garneRio.plugin_chat.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

@TargetApi(14)
public class TextureVideoView extends ScalableTextureView implements
        TextureView.SurfaceTextureListener, Handler.Callback, MediaPlayer.OnPreparedListener {

	private static final String TAG = TextureVideoView.class.getSimpleName();

	private Context mContext;
	private Handler mHandler;
	private Uri mUri;
	private Surface mSurface;
	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager;

	private static final int MSG_START = 1;

	private static final int MSG_PAUSE = 4;

	private static final int MSG_STOP = 6;
	private boolean mSoundMute = true;
	/**
	 * Volatile because it is written on the UI thread (setVideoURI) and on the video thread
	 * (error, onPrepared).
	 */
	private volatile boolean mRetried;

	/**
	 * One thread serves all instances. It is started once in the static block and never quit, so
	 * work from different views runs in the order it was queued.
	 */
	private static final HandlerThread sThread = new HandlerThread("VideoPlayThread");

	static {
		sThread.start();
	}

	private Handler mVideoHandler;
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		return super.onKeyPreIme(keyCode, event);
	}

	public TextureVideoView(Context context) {
		super(context);
		init();
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Locks on the class, not the instance, because players of every instance share the one
		// thread, and resume takes the same lock.
		synchronized (TextureVideoView.class) {
			switch (msg.what) {
			case MSG_START:
				openVideo();
				break;
			// Pause fully releases the player, just like stop; resume later opens a new player,
			// which starts from the beginning.
			case MSG_PAUSE:
				release();
				break;
			case MSG_STOP:
				release();
				break;
			}
			return true;
		}
	}

	private void init() {
		mContext = getContext();
		mHandler = new Handler();
		// Messages sent through this handler run on the shared thread and are dispatched to
		// handleMessage.
		mVideoHandler = new Handler(sThread.getLooper(), this);
		setSurfaceTextureListener(this);
	}

	private void release() {
		if (mMediaPlayer != null) {
			// Audio focus is abandoned only when a player actually existed.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			if (mAudioManager != null) {
				mAudioManager.abandonAudioFocus(null);
			}
		}
	}

	@SuppressLint("NewApi")
	private void openVideo() {
		if (mUri == null || mSurface == null) {
			return;
		}
		release();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Audio focus is requested only if unmuted at open time; calling setMute afterwards takes
		// effect at the next prepare.
		if (!mSoundMute) {
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setSurface(mSurface);
			mMediaPlayer.setDataSource(mContext, mUri);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setLooping(true);
			// prepareAsync returns at once; playback begins in onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
			// Covers only exceptions thrown while setting up the player.
			error();
		}
	}

	/**
	 * Releases the failed player and, unless it already retried since the last successful prepare,
	 * queues a new start from the UI thread, with the same uri and surface.
	 */
	private void error() {
		release();
		if (mRetried) {
			return;
		}
		mRetried = true;
		post(new Runnable() {
			@Override
			public void run() {
				start();
			}
		});
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The SurfaceTexture is wrapped in a Surface for the player, and start then opens the
		// video if a Uri is already set.
		mSurface = new Surface(surface);
		start();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// mSurface is cleared first so that any MSG_START still queued becomes a no-op in
		// openVideo. The surface release is posted after the stop message on the same thread, so
		// the player is released before its surface.
		final Surface oldSurface = mSurface;
		mSurface = null;
		stop();
		if (oldSurface != null) {
			mVideoHandler.post(new Runnable() {
				@Override
				public void run() {
					oldSurface.release();
				}
			});
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		// Setting a Uri does not start playback; start must be called, or the surface must become
		// available.
		mRetried = false;
	}

	public void start() {
		// The stop is queued before the check, so calling start without a Uri or surface still
		// tears down the current player.
		mVideoHandler.obtainMessage(MSG_STOP).sendToTarget();
		if(mUri == null || mSurface == null) {
			return;
		}
		mVideoHandler.obtainMessage(MSG_START).sendToTarget();
	}

	public void pause() {
		mVideoHandler.obtainMessage(MSG_PAUSE).sendToTarget();
	}

	public void resume() {
		mVideoHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (TextureVideoView.class) {
					// Reopens only when no player exists, so resume after pause restarts the
					// video, while resume during playback does nothing.
					if(!isInPlaybackState()) {
						openVideo();
					}
				}
			}
		});
	}

	public void stop() {
		mVideoHandler.obtainMessage(MSG_STOP).sendToTarget();
	}
	
	private void mute() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(0, 0);
		}
	}

	private void unMute() {
		if (mAudioManager != null && mMediaPlayer != null) {
			double currVolume = 0;
			int VolumeMax = 100;
			// With currVolume fixed at 0, ratio = 1.0 - 0 / ln(100) = 1.0, so unmuting always sets
			// full volume on both channels.
			double ratio = 1.0 - (currVolume / Math
					.log(VolumeMax));
			mMediaPlayer.setVolume((float) ratio, (float) ratio);
		}
	}

	public boolean isMute() {
		return mSoundMute;
	}

	public void setMute(boolean mSoundMute) {
		this.mSoundMute = mSoundMute;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The player may already have been released by a stop queued before preparation finished;
		// in that case it is not started.
		if(mMediaPlayer != null) {
			mRetried = false;
			if(mSoundMute) {
				mute();
			} else {
				unMute();
			}
			mMediaPlayer.start();
		}
	}
	
	private boolean isInPlaybackState() {
		return mMediaPlayer != null;
	}
}
