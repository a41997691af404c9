/*
 * Sends device delete and unbind requests for a DeviceData's imei through the host's startTcp, and
 * turns each reply into a success flag plus a reason for an onRequestListener. Both requests carry
 * the same JSON body {"imei": ...} but read the reply differently. Both call
 * DeviceListActivity.updatedevicelist before reporting success. netResult posts every outcome to
 * the main looper, so listeners can touch views directly.
 */
package garneRio.plugin_device.device.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.support.bean.DeviceData;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.device.DeviceListActivity;

public class NetUtil {
    public static void requestDelDevice(final Context con, DeviceData deviceData, final onRequestListener listener) {
        // A null deviceData sends nothing and the listener is never called. The same holds when
        // building the JSON throws, so a caller waiting on the listener gets no result in either
        // case.
        if(deviceData != null){
            try {
                JSONObject json = new JSONObject();
                json.put("imei", deviceData.imei);
                HostImpl.getHostInterface(con).startTcp(3, 23, json.toString(), new onTcpListener() {
                    @Override
                    public void onResult(Context context, TcpResult result) {
                        if(result.isSuccessed()){
                            JSONObject json = null;
                            try {
                                // A delete reply is a JSON object whose "res" field must be 1. An
                                // unparseable body is reported as a JSON error, and a missing
                                // "res" reads as 0 and so counts as failure.
                                json = new JSONObject(result.getContent());
                            } catch (Exception e) {
                            }
                            if (json == null) {
                                netResult(false, "json异常", listener);
                            } else {
                                int res = json.optInt("res", 0);
                                if (res == 1) {
                                    DeviceListActivity.updatedevicelist(context);
                                    netResult(true, null, listener);
                                } else {
                                    netResult(false, "删除设备失败", listener);
                                }
                            }
                        }else {
                            // On transport failure, the result content is handed on as the reason
                            // text.
                            netResult(false, result.getContent(), listener);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void requestUnbindDevice(final Context con, DeviceData deviceData, final onRequestListener listener) {
        if(deviceData != null){
            try {
                JSONObject json = new JSONObject();
                json.put("imei", deviceData.imei);
                HostImpl.getHostInterface(con).startTcp(7, 41, json.toString(), new onTcpListener() {
                    @Override
                    public void onResult(Context context, TcpResult result) {
                        if(result.isSuccessed()){
                            // An unbind reply is a bare integer rather than JSON, and here 0 means
                            // success. In the delete reply, 1 means success.
                            int res = Integer.parseInt(result.getContent());
                            if (res == 0) {
                                DeviceListActivity.updatedevicelist(context);
                                netResult(true, null, listener);
                            } else {
                                netResult(false, "解除绑定失败", listener);
                            }
                        }else {
                            netResult(false, result.getContent(), listener);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void netResult(final boolean success, final String reason, final onRequestListener listener) {
        if(listener != null){
            // A new main-looper Handler is made per call, so the listener runs later on the UI
            // thread, not inside the TCP callback.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(success, reason);
                }
            });
        }
    }
}
