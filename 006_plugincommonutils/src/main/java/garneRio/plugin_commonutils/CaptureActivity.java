/*
 * Scans QR codes from the camera preview: the camera opens once the page is resumed and the
 * preview surface exists. Each frame is requested with a one-shot callback, decoded by ZXing on a
 * new thread, and the result is posted back to the main thread. A miss requests the next frame; a
 * hit goes, with the intent's task value, to the host's handleDecode, and after RESCAN_DELAY
 * scanning resumes unless the page is finishing. The decoding and decoded flags keep one decode at
 * a time and stop frames while a result is handled.
 */
package garneRio.plugin_commonutils;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;

/**
 * 扫描二维码：相机预览，逐帧用 ZXing 识别，识别出的文字连同 "task"（0 通用、1 班级、2 学校、3 用户、
 * 4 设备、5 群组）交给宿主的 handleDecode 去处理（查班级、学校、用户或设备）。
 */
public class CaptureActivity extends BasePluginActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private int task;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume opens the camera directly only
     * then, and otherwise waits for surfaceCreated.
     */
    private boolean hasSurface = false;
    private boolean decoding = false;
    private boolean decoded = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** How long the handler's message shows (a short toast) before the next scan. */
    private static final int RESCAN_DELAY = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        task = getIntent().getIntExtra("task", 0);
        View scanLine = findViewById(R.id.capture_scan_line);
        // Moves the scan line from the top of its parent down by 90% of the parent's height every
        // 3 seconds, then restarts from the top.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        // The camera is released on every pause; onResume opens it again directly, or through
        // surfaceCreated when the surface was lost.
        closeCamera();
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        // Guards against a second open when onResume and surfaceCreated both reach this method.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                showMessage("无法打开相机");
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && !decoded) {
            // Asks for one frame only; each later frame is requested again by the miss path or the
            // rescan timer.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || decoded || data == null) {
            return;
        }
        // The frame's size is read from the camera because the luminance layout of data depends on
        // it.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width, height = size.height;
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the main thread; its result, possibly null, is posted back, so
                // the flags and camera calls change on the main thread.
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (text == null) {
                            requestFrame();
                        } else {
                            onDecoded(text);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The QR code in one preview frame (NV21: its first width*height bytes are the luminance),
     * or null when the frame holds none.
     */
    static String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void onDecoded(String text) {
        // Blocks requestFrame and onPreviewFrame until the delayed runnable below clears it.
        decoded = true;
        HostImpl.getHostInterface(that).handleDecode(text, task, that);
        // a code the handler cannot use leaves this page open with its message: then it scans again
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the handler closed the page, no rescan is requested.
                if (!isFinishing()) {
                    decoded = false;
                    requestFrame();
                }
            }
        }, RESCAN_DELAY);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; the camera itself is closed in onPause.
        hasSurface = false;
    }
}
