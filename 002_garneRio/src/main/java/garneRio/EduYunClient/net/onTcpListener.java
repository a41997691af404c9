/*
 * Callback that receives one request's TcpResult together with the Context the request was made
 * with.
 */
package garneRio.EduYunClient.net;

import android.content.Context;

/**
 * 请求结果回调，在主线程调用
 */
public interface onTcpListener {
    void onResult(Context context, TcpResult result);
}
