/*
 * Opens a server-chosen page in the inherited web view for one of two modules, picked by an int
 * intent extra. onCreate maps the extra to requestType; value 18 also applies full-screen
 * settings, landscape for teachers. requestLoadUrl then builds a form body from the stored
 * identity, signs it and posts it from a background thread through httpPost. The reply goes back
 * to the UI thread through postResult, and _postResult either loads the returned URL or finishes
 * with the server message. requestType is always set before requestLoadUrl reads it, because
 * onCreate assigns it first.
 */
package garneRio.EduYunClient.webnew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.NetworkUtils;
import garneRio.EduYunClient.net.TcpClient;

public class ModuleWebActivity extends NewWebActivity {
    /** 跳转地址的接口，在服务器地址设置（NetworkUtils.SERVER）之下 */
    private static final String GET_URL = "api/examhelper/UserRedirectForApp";
    /**
     * The signature is computed over the exact string this produces, so field order and spelling
     * matter; e.g. request 1, school 5, uid 42, teacher gives
     * "request_type=1&school_id=5&uid=42&user_type=0".
     */
    private static final String format = "request_type=%d&school_id=%d&uid=%d&user_type=%d";

    /**
     * 0 for extra 18, 1 for extra 64; written once in onCreate and read only when the body is
     * built.
     */
    private int requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra reads as 0, which reaches the default branch and closes the screen.
        int type = intent.getIntExtra("intent_data_anim", 0);
        switch (type) {
            case 18:
                requestType = 0;
                WebRedirectData webRedirectData = new WebRedirectData();
                webRedirectData.isFullScreen = true;
                IdentityBean identityBean = BaseData.getInstance(this).getIdentity();
                webRedirectData.isHorizontalScreen = identityBean.isTeacher();
                // Applied before the request starts, so the layout is in place before any URL is
                // loaded.
                WebRedirectData.doWebData(this, mWebView, webRedirectData);
                break;
            case 64:
                requestType = 1;
                break;
            default:
                finish();
                showMessage("not support module");
                // Returning here keeps requestLoadUrl from running with an unset request type.
                return;
        }
        requestLoadUrl();
    }

    @Override
    public boolean isMustIntent() {
        return false;
    }

    private void requestLoadUrl() {
        showLoad();
        IdentityBean information = BaseData.getInstance(this).getIdentity();
        // Students fall back to their own uid when no child uid is set
        long uid = information.isTeacher() ? information.uid : information.uid_child == 0 ? information.uid : information.uid_child;
        // Teachers are sent as 0 and everyone else as 1, in step with the uid choice above.
        int user_type = information.isTeacher() ? 0 : 1;
        final String content = String.format(Locale.getDefault(),
                format,
                requestType,
                information.school_id,
                uid,
                user_type);
        // The request runs off the main thread because Android forbids network I/O there; results
        // come back only through postResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Request signature: upper-case MD5 of the parameters plus the shared key
                String sign = EduYunClientApp.GetMD5(content + "&key=YOUR_SIGN_KEY").toUpperCase();
                // The body sends the plain parameters plus the sign, while the sign itself covers
                // the parameters plus the key, which is never sent.
                String response = httpPost(content + "&sign=" + sign);
                // httpPost yields null on a non-200 status or any exception; both become code -1
                // with the generic prompt.
                if (TextUtils.isEmpty(response)) {
                    postResult(-1, TcpClient.MESSAGE_PROMPT, null);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        String noticeUrl = jsonObject.optString("noticeUrl");
                        // Code 0 means success and noticeUrl is the page to load; any other code
                        // closes the screen showing message.
                        postResult(code, msg, noticeUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        postResult(-1, getString(R.string.json_execute_exception_i), null);
                    }
                }
            }
        }).start();
    }

    /**
     * _postResult touches views, so it is posted to the UI thread; the worker thread never calls
     * it directly.
     */
    private void postResult(final int code, final String message, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _postResult(code, message, result);
            }
        });
    }

    private void _postResult(int code, String message, String result) {
        // The worker may finish after the user has left; nothing is shown or loaded then.
        if (isFinishing()) {
            return;
        }
        dismissLoad();
        if (0 == code) {
            mWebView.loadUrl(result);
        } else {
            finish();
            showMessage(message);
        }
    }

    /**
     * Returns the response body only for HTTP 200; empty input, any other status or any exception
     * returns null.
     */
    private static String httpPost(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(NetworkUtils.SERVER + GET_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
            // The form body is written as raw bytes after connect; the response code is read only
            // after the stream is closed.
            dataOutputStream.writeBytes(content);
            dataOutputStream.flush();
            dataOutputStream.close();

            if (conn.getResponseCode() == 200) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                InputStream inputStream = conn.getInputStream();
                int len;
                byte[] bytes = new byte[8 * 1024];
                // Copies in 8 KB chunks until read stops returning a positive count; toString
                // decodes with the platform default charset.
                while ((len = inputStream.read(bytes, 0, bytes.length)) > 0) {
                    output.write(bytes, 0, len);
                }
                inputStream.close();
                return output.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the connection is released even after an
            // exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
