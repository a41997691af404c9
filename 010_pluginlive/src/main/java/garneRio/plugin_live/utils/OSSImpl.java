/*
 * Gives the live screens one shared entry point for uploads that forwards each call to the host's
 * OSSUtil. getInstance creates the single instance lazily under a lock and builds it again if the
 * held OSSUtil is null. upload_ex wraps the caller's listener so the first result argument is
 * replaced by the requested file name.
 */
package garneRio.plugin_live.utils;

import android.content.Context;

import com.support.util.oss.OSSUtil;

/**
 * 直播模块的上传入口：交给宿主的 OSSUtil（上传到学校服务器）
 */
public class OSSImpl {
    private static OSSImpl instance;
    private final OSSUtil ossUtil;

    private OSSImpl(Context context) {
        ossUtil = OSSUtil.getInstance(context);
    }

    /**
     * Synchronized, so two threads calling at once can't both create an instance; the context
     * passed on later calls is not used once one exists.
     */
    public static synchronized OSSImpl getInstance(Context context) {
        if (instance == null || instance.ossUtil == null) {
            instance = new OSSImpl(context);
        }
        return instance;
    }

    /**
     * Forwards to getInstance, so both names return the same instance.
     */
    public static OSSImpl getIntance(Context context) {
        return getInstance(context);
    }

    /** The listener hears the file's name first (the live screens put NetUtil.getPicPrefix before it), or null when it failed. */
    public void upload_ex(Context context, String directory, final String filename, String uploadFilePath,
                          final OSSUtil.onUploadListener listener) {
        ossUtil.upload_ex(context, directory, filename, uploadFilePath, new OSSUtil.onUploadListener() {
            @Override
            public void result(String success, String name, String url) {
                // Any non-null success becomes the requested filename, e.g. a call for "a.jpg"
                // reports "a.jpg"; null stays null, and name and url pass through unchanged. The
                // listener is called without a null check, so it must be set.
                listener.result(success == null ? null : filename, name, url);
            }

            @Override
            public void progress(int percent, long currentSize, long totalSize) {
                // Progress is passed on as is.
                listener.progress(percent, currentSize, totalSize);
            }
        });
    }

    /** 上传试讲视频（先首帧后视频），返回视频文件名，失败返回null */
    public String uploadAuditdvideo(String dir, String uploadFilePath) {
        return ossUtil.uploadAuditdvideo(dir, uploadFilePath);
    }
}
