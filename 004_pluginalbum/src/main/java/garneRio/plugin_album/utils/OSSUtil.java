/*
 * Gives the album one shared AlbumOSS that takes the OSS SDK's request and callback types but does
 * the work elsewhere. A put goes, on a new thread, to the host's upload service, which gets the
 * object key split into directory and file name. A delete is a JSON POST to the server's
 * oss/delete endpoint. getInstance(Context) creates the singleton, and its constructor fills the
 * static oss field, so getOSS() with no argument returns null until a Context overload has run.
 */
package garneRio.plugin_album.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.support.impl.HostImpl;

import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import garneRio.EduYunClient.net.NetworkUtils;

/**
 * 相册上传的对象存储：对象按 目录/文件名 交给宿主的文件上传（学校服务器），ossBucket 是桶名
 */
public class OSSUtil {
    public static String ossBucket = "eduyun";
    private static OSSUtil instance;
    private static AlbumOSS oss;

    private OSSUtil(Context context) {
        // The application context is stored, so the shared AlbumOSS keeps no reference to the
        // caller's activity.
        oss = new AlbumOSS(context.getApplicationContext());
    }

    public static OSSUtil getInstance(Context context) {
        if (instance == null)
            instance = new OSSUtil(context);
        return instance;
    }

    public static AlbumOSS getOSS(Context context) {
        getInstance(context);
        return oss;
    }

    public static AlbumOSS getOSS() {
        return oss;
    }

    public static String getOSSPictureName(String path, boolean isOriginal) {
        return com.support.util.oss.OSSUtil.getOSSPictureName(path, isOriginal);
    }

    /** The put and delete of an object, over the host's upload to the school server. */
    public static class AlbumOSS {
        private final Context mContext;

        AlbumOSS(Context context) {
            mContext = context;
        }

        /** Uploads on a worker thread; progress and the result come back on that thread. */
        public void asyncPutObject(final PutObjectRequest request,
                                   final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String key = request.getObjectKey();
                    // slash is the index just past the last '/', or 0 when there is none:
                    // "album/12/a.jpg" gives directory "album/12/" and name "a.jpg", while "a.jpg"
                    // gives an empty directory.
                    int slash = key.lastIndexOf('/') + 1;
                    // File.length returns 0 for a missing file, so progress then reads 0 of 0.
                    long total = new File(request.getUploadFilePath()).length();
                    OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
                    // Progress is reported at most twice: 0 before the upload, and total only
                    // after it succeeds, with no steps in between.
                    if (progress != null)
                        progress.onProgress(request, 0, total);
                    String url = HostImpl.getHostInterface(mContext).getOSSUtil()
                            .upload(key.substring(0, slash), key.substring(slash), request.getUploadFilePath());
                    // A null URL from the host is the only failure signal; the callback gets a
                    // ClientException and no service exception.
                    if (url == null) {
                        callback.onFailure(request, new ClientException("上传失败"), null);
                        return;
                    }
                    if (progress != null)
                        progress.onProgress(request, total, total);
                    // The returned URL is not passed on; the success result is an empty
                    // PutObjectResult.
                    callback.onSuccess(request, new PutObjectResult());
                }
            }).start();
        }

        /**
         * Blocks on the network, so callers run it off the main thread; a non-200 status or any
         * I/O or JSON error surfaces as ClientException.
         */
        public DeleteObjectResult deleteObject(DeleteObjectRequest request) throws ClientException {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(NetworkUtils.SERVER + "oss/delete").openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                // The body is a single field, e.g. {"key":"album/12/a.jpg"}.
                out.write(new JSONObject().put("key", request.getObjectKey()).toString().getBytes("UTF-8"));
                out.close();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new ClientException("删除失败 " + conn.getResponseCode());
                return new DeleteObjectResult();
            } catch (ClientException e) {
                throw e;
            } catch (Exception e) {
                throw new ClientException(e);
            } finally {
                // The connection is released on every path: success, bad status or error.
                if (conn != null)
                    conn.disconnect();
            }
        }
    }
}
