// Stand-in for the yixia recorder base (com.yixia.camera.MediaRecorderBase): no camera is opened; parts are timed and written as files, encoding joins them into the output video.
package com.yixia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class MediaRecorderBase {

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }

    protected MediaObject mMediaObject;
    protected SurfaceHolder mSurfaceHolder;
    protected OnErrorListener mOnErrorListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnEncodeListener mOnEncodeListener;
    protected boolean mPrepared;
    protected boolean mFrontCamera;
    protected boolean mZoomed;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static boolean isSupportFrontCamera() {
        return Camera.getNumberOfCameras() >= 2;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnEncodeListener(OnEncodeListener l) {
        mOnEncodeListener = l;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public MediaObject setOutputDirectory(String key, String path) {
        mMediaObject = new MediaObject(key, path);
        return mMediaObject;
    }

    /**
     * This stub starts no camera or audio: prepare only sets mPrepared and calls onPrepared at
     * once, where the library's recorder opens the camera preview first.
     */
    public void prepare() {
        mPrepared = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    /** Starts a new part, or returns null when the maximum is reached. */
    public MediaObject.MediaPart startRecord() {
        if (mMediaObject == null || !mPrepared) {
            return null;
        }
        if (mMediaObject.getMaxDuration() > 0 && mMediaObject.getDuration() >= mMediaObject.getMaxDuration()) {
            return null;
        }
        return mMediaObject.buildMediaPart();
    }

    public void stopRecord() {
        if (mMediaObject == null) {
            return;
        }
        MediaObject.MediaPart part = mMediaObject.getCurrentPart();
        if (part != null && part.recording) {
            part.stop();
            // Each part file in this stub holds only a line of text such as "part 0 1500ms", not
            // recorded video as the library writes.
            writeText(part.mediaPath, "part " + part.index + " " + part.duration + "ms\n");
        }
    }

    /** Joins the parts into getOutputVideoPath(); the listener hears start, progress and the end on the main thread. */
    public void startEncoding() {
        // This stub's encoding only joins the part files byte for byte, with no FFmpeg transcoding
        // as in the library, and progress jumps straight to 100.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnEncodeListener != null) {
                    mOnEncodeListener.onEncodeStart();
                }
                boolean ok = mMediaObject != null && join(mMediaObject.getMedaParts(), mMediaObject.getOutputVideoPath());
                if (mOnEncodeListener != null) {
                    if (ok) {
                        mOnEncodeListener.onEncodeProgress(100);
                        mOnEncodeListener.onEncodeComplete();
                    } else {
                        mOnEncodeListener.onEncodeError();
                    }
                }
            }
        });
    }

    /** No camera: focusing is not possible. */
    public boolean manualFocus(Camera.AutoFocusCallback cb, List<Camera.Area> focusAreas) {
        return false;
    }

    public void zoom() {
        mZoomed = !mZoomed;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void release() {
        stopRecord();
        mPrepared = false;
    }

    private static boolean join(List<MediaObject.MediaPart> parts, String output) {
        if (parts.isEmpty()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(output);
            byte[] buffer = new byte[4096];
            for (MediaObject.MediaPart part : parts) {
                File file = new File(part.mediaPath);
                if (!file.exists()) {
                    continue;
                }
                InputStream in = new FileInputStream(file);
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeText(String path, String text) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
