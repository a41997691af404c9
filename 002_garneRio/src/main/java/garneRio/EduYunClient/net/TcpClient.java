/*
 * Each instance sends one request on a shared cached thread pool. start() checks connectivity and
 * reads the saved token on the calling thread. A pool thread then builds the body: a form body
 * with command numbers and an encoded JSON field in command mode, or the raw JSON in URL mode. It
 * posts the body and reads the reply. Each outcome on the pool thread goes through deliver(),
 * which wraps it in a TcpResult and posts it to the main looper. saveToken and getToken share one
 * preferences file, and the token is sent both in the form body and as a header.
 */
package garneRio.EduYunClient.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一次服务器请求：主命令、子命令和 JSON 文本，以 HTTP POST 发到主命令对应的页面
 * （NetworkUtils.getCommandUrl），或把 JSON 文本发到给定的地址。回复文本作为 TcpResult 的
 * content，在主线程交给监听。无网络或连不上服务器时 successed 为 false，content 为 MESSAGE_PROMPT。
 */
public class TcpClient {
    /**
     * The same text is used for no network, a command without a page, I/O errors and error replies
     * without a reason.
     */
    public static final String MESSAGE_PROMPT = "网络连接失败，请检查网络设置";
    private static final String SP_NAME = "TcpClient";
    private static final String SP_TOKEN = "token";
    /**
     * A cached pool starts threads as needed, so concurrent requests do not wait behind one
     * another.
     */
    private static final ExecutorService EXEC = Executors.newCachedThreadPool();

    private final Context mContext;
    private final int mMainCommond, mSubCommond;
    private final String mJson;
    /**
     * Returned untouched inside the TcpResult, so a listener can tell its requests apart.
     */
    private final Object mExtend;
    private final onTcpListener mListener;
    /**
     * A non-null URL selects URL mode; the command numbers are then 0.
     */
    private final String mUrl;

    public TcpClient(Context context, int mainCommond, int subCommond, String json, onTcpListener listener) {
        this(context, mainCommond, subCommond, json, null, listener);
    }

    public TcpClient(Context context, int mainCommond, int subCommond, String json, Object extend, onTcpListener listener) {
        mContext = context;
        mMainCommond = mainCommond;
        mSubCommond = subCommond;
        mJson = json;
        mExtend = extend;
        mListener = listener;
        mUrl = null;
    }

    public TcpClient(Context context, String url, String json, onTcpListener listener) {
        mContext = context;
        mMainCommond = 0;
        mSubCommond = 0;
        mJson = json;
        mExtend = null;
        mListener = listener;
        mUrl = url;
    }

    public void start() {
        // With no network, the failure is posted at once and the pool is not used.
        if (!isNetConnected(mContext)) {
            deliver(false, MESSAGE_PROMPT);
            return;
        }
        // Read once before switching threads, so each request carries the token as it was saved at
        // the time of start().
        final String token = getToken(mContext);
        EXEC.execute(new Runnable() {
            @Override
            public void run() {
                String url = mUrl;
                String body;
                String type;
                if (url == null) {
                    url = NetworkUtils.getCommandUrl(mMainCommond);
                    // For example, main 3, sub 1, JSON {"a":1} and no token give
                    // "mdm=3&ord=1&data=%7B%22a%22%3A1%7D&token=".
                    body = "mdm=" + mMainCommond + "&ord=" + mSubCommond
                            + "&data=" + Uri.encode(mJson == null ? "" : mJson)
                            + "&token=" + Uri.encode(token == null ? "" : token);
                    type = "application/x-www-form-urlencoded; charset=utf-8";
                } else {
                    body = mJson == null ? "" : mJson;
                    type = "application/json; charset=utf-8";
                }
                // A command with no page in MainCommand.ASPXs ends here as a network failure.
                if (url == null) {
                    deliver(false, MESSAGE_PROMPT);
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect timeout of 10 s and read timeout of 30 s; a timeout throws and ends
                    // in MESSAGE_PROMPT.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", type);
                    // The header is also sent in URL mode, where the body itself carries no token.
                    if (token != null) conn.setRequestProperty("token", token);
                    byte[] bytes = body.getBytes("UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(bytes);
                    out.close();
                    int code = conn.getResponseCode();
                    // getInputStream throws for status 400 and above, so error replies are read
                    // from the error stream. That stream can be null, which gives empty text.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = in == null ? "" : read(in);
                    // Only status 200 counts as success; any other status, even 201 or 204, is
                    // delivered as a failure.
                    if (code == HttpURLConnection.HTTP_OK) {
                        deliver(true, text);
                    } else {
                        // 错误回复带 reason 时交给调用者显示
                        String reason = MESSAGE_PROMPT;
                        try {
                            // An error body such as {"reason":"..."} passes that reason on; a body
                            // that is not JSON, or has no reason, keeps MESSAGE_PROMPT.
                            reason = new JSONObject(text).optString("reason", MESSAGE_PROMPT);
                        } catch (Exception ignored) {
                        }
                        deliver(false, reason);
                    }
                } catch (Exception e) {
                    deliver(false, MESSAGE_PROMPT);
                } finally {
                    // Runs on every path, so the connection is released after success, an error
                    // reply or an exception.
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    /**
     * Does nothing when there is no listener. The TcpResult is built on the calling thread, and
     * the listener runs later on the main thread.
     */
    private void deliver(final boolean successed, final String content) {
        if (mListener == null) return;
        final TcpResult result = new TcpResult(mMainCommond, mSubCommond, successed, content, mExtend);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onResult(mContext, result);
            }
        });
    }

    /**
     * Collects all the bytes first and decodes them as UTF-8 once, so a multi-byte character split
     * across two 4096-byte reads still decodes correctly.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        in.close();
        return bos.toString("UTF-8");
    }

    public static boolean isNetConnected(Context context) {
        return NetUtils.getNetworkState(context) != NetUtils.NETWORK_NONE;
    }

    /**
     * apply() writes to disk in the background, but getToken sees the new value immediately.
     */
    public static void saveToken(Context context, String token) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(SP_TOKEN, token).apply();
    }

    /**
     * Null when nothing is saved; start() then sends an empty token field and no token header.
     */
    public static String getToken(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_TOKEN, null);
    }
}
