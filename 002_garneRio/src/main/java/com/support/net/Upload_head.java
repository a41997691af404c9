/*
 * Uploads a local image to OSS on a new background thread and reports the outcome to a listener on
 * the main thread. upload stores the picture under the user's avatar directory, then registers the
 * stored name with the server over TCP (main command 7, sub command 78, body {uid, url}). It hands
 * back the img and thumbnail_img fields of the reply. upload_live and upload_schoollive only store
 * the file under a fixed prefix and return the stored name. Every path, success or failure, ends
 * in one of the two private result methods.
 */
package com.support.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.support.impl.HostImpl;
import com.support.net.commond.MainCommond;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.net.commond.Sub_Config;
import com.support.util.oss.OSSUtil;

import org.json.JSONObject;

public class Upload_head {

    public static void upload(Context context, final long uid,
                              final String uploadFilePath,
                              final onUploadListener listener) {
        // The application context is what the worker thread and the TCP callback capture, not the
        // caller's context.
        final Context mContext = context.getApplicationContext();
        // A null or empty path fails at once with (null, null), still delivered through the
        // main-thread post, and no thread is started.
        if (TextUtils.isEmpty(uploadFilePath)) {
            result(null, null, listener);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The OSS upload runs on this worker thread. The object name comes from
                // getOSSPictureName(path, false), placed under getAvatarDirectory(uid). An empty
                // returned name is treated as failure.
                String filename = OSSUtil.getInstance(mContext).upload(
                        OSSUtil.getAvatarDirectory(uid),
                        OSSUtil.getOSSPictureName(uploadFilePath, false),
                        uploadFilePath);
                if (TextUtils.isEmpty(filename)) {
                    result(null, null, listener);
                } else {
                    try {
                        // The body carries uid as a number. For example, uid 42 and stored name
                        // "a.jpg" give {"uid":42,"url":"a.jpg"}.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", uid);
                        jsonObject.put("url", filename);
                        // The reply arrives later in onResult. Whatever thread that is, delivery
                        // still goes through result(), which posts to the main looper.
                        HostImpl.getHostInterface(mContext).startTcp(
                                MainCommond.MDM_CONFIG_MSG,
                                Sub_Config.UPLOAD_HEAD_URL,
                                jsonObject.toString(), new onTcpListener() {
                                    @Override
                                    public void onResult(Context context,
                                                         TcpResult result) {
                                        // A reply flagged unsuccessful is reported as (null, null)
                                        // without reading its content.
                                        if (result.isSuccessed()) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(
                                                        result.getContent());
                                                // optInt yields 0 when "res" is missing or not
                                                // numeric, so only a value reading as 1 counts as
                                                // success. The string "1" also reads as 1.
                                                if (jsonObject.optInt("res") == 1) {
                                                    String img = null;
                                                    // The isNull guard makes an absent or JSON-null
                                                    // field reach the listener as Java null, not as
                                                    // whatever optString would return. On success,
                                                    // either value may therefore still be null.
                                                    if (!jsonObject.isNull("img"))
                                                        img = jsonObject
                                                                .optString("img");
                                                    String thumbnail_img = null;
                                                    if (!jsonObject.isNull("thumbnail_img"))
                                                        thumbnail_img = jsonObject
                                                                .optString("thumbnail_img");
                                                    Upload_head.result(img, thumbnail_img,
                                                            listener);
                                                } else {
                                                    Upload_head.result(null, null, listener);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Upload_head.result(null, null, listener);
                                            }
                                        } else {
                                            Upload_head.result(null, null, listener);
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        result(null, null, listener);
                    }
                }
            }
        }).start();
    }

    public static void upload_live(Context context,
                                   final String uploadFilePath,
                                   final onUploadLiveListener listener) {
        // Same flow as upload but with no TCP step. The listener receives the stored name itself.
        final Context mContext = context.getApplicationContext();
        if (TextUtils.isEmpty(uploadFilePath)) {
            result(null, listener);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Stored under the fixed "live/" prefix, with the same picture-naming rule as
                // avatars.
                String filename = OSSUtil.getInstance(mContext).upload(
                        "live/", OSSUtil.getOSSPictureName(uploadFilePath, false),
                        uploadFilePath);
                if (TextUtils.isEmpty(filename)) {
                    result(filename, listener);
                } else {
                    result(filename, listener);
                }
            }
        }).start();
    }

    public static void upload_schoollive(Context context,
                                   final String uploadFilePath,
                                   final onUploadLiveListener listener) {
        final Context mContext = context.getApplicationContext();
        if (TextUtils.isEmpty(uploadFilePath)) {
            result(null, listener);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Stored under the fixed "schoollive/idcard/" prefix. Otherwise this is identical
                // to upload_live.
                String filename = OSSUtil.getInstance(mContext).upload(
                        "schoollive/idcard/", OSSUtil.getOSSPictureName(uploadFilePath, false),
                        uploadFilePath);
                if (TextUtils.isEmpty(filename)) {
                    result(filename, listener);
                } else {
                    result(filename, listener);
                }
            }
        }).start();
    }

    /**
     * Posts the callback to the main looper, so the listener always runs on the UI thread. A null
     * listener silently drops the result. A new Handler is created for each call.
     */
    private static void result(final String file_name,
                               final onUploadLiveListener listener) {
        if (listener != null) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.result(file_name);
                }
            });
        }
    }

    /**
     * Two-value counterpart for avatar uploads. Both values are null on any failure.
     */
    private static void result(final String url, final String thumb_url,
                               final onUploadListener listener) {
        if (listener != null) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.result(url, thumb_url);
                }
            });
        }
    }

    /**
     * url and thumb_url come from the server's img and thumbnail_img fields. Both null means the
     * upload or registration failed.
     */
    public interface onUploadListener {
        void result(String url, String thumb_url);
    }

    /**
     * file_name is the name returned by the OSS upload. It can be null or empty after an empty
     * path or a failed upload.
     */
    public interface onUploadLiveListener {
        void result(String file_name);
    }
}
