package garneRio.EduYunClient.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.support.util.oss.OSSUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import garneRio.EduYunClient.net.NetworkUtils;

/**
 * The host's file storage ("OSS"): files go to the school server (its address setting in
 * NetworkUtils), which keeps them under directory + file name and serves them back at getOSSUrl.
 */
public class OSSUtilImpl extends OSSUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public OSSUtilImpl(Context context) {
        super(context);
    }

    @Override
    public String getOSSUrl(String directory, String filename) {
        return NetworkUtils.SERVER + "files/" + directory + filename;
    }

    /**
     * Uploads the file and returns its address, or null when the upload failed.
     */
    @Override
    public String upload(String directory, String filename, String uploadFilePath) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("key", directory + filename);
            body.put("data", Base64.encodeToString(read(new File(uploadFilePath)), Base64.NO_WRAP));
            conn = (HttpURLConnection) new URL(NetworkUtils.SERVER + "oss/upload").openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONObject reply = new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
            return reply.optInt("res") == 1 ? reply.optString("url", null) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Uploads on a worker thread; the listener hears (address, file name, address), or (null, file
     * name, null) when it failed, on the main thread.
     */
    @Override
    public void upload_ex(Context context, final String Directory, final String filename,
                          final String uploadFilePath, final onUploadListener listener, boolean isNeedEcode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = upload(Directory, filename, uploadFilePath);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (url != null) {
                            long size = new File(uploadFilePath).length();
                            listener.progress(100, size, size);
                        }
                        listener.result(url, filename, url);
                    }
                });
            }
        }).start();
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
