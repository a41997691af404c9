/*
 * Loads a device's whitelist of phone numbers from the host over TCP. getWhiteTel sends the imei
 * and expects the reply body to be a bare JSON array. It turns each element into a WhiteTelData
 * through the package-private JSON constructor and passes the list, or an error text, to result,
 * which calls the listener on the main thread. The copy constructor and the imei constructor build
 * entries without JSON.
 */
package garneRio.plugin_device.device.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.support.bean.DeviceData;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 白名单数据
 */

public class WhiteTelData {
    public int id = 0;//自增id
    public String imei;//设备imei号
    public String tel;//手机号码
    public String phoneid;//uid长号
    public String phonename;//共享名称

    public WhiteTelData() {
    }

    public WhiteTelData(String imei) {
        this.imei = imei;
    }

    /**
     * A null object leaves everything at defaults. Text fields stay null when their key is missing
     * or JSON null, and id falls back to 0.
     */
    WhiteTelData(JSONObject jsonObject) {
        if (jsonObject == null) return;
        id = jsonObject.optInt("id");
        if (!jsonObject.isNull("imei"))
            imei = jsonObject.optString("imei");
        if (!jsonObject.isNull("tel"))
            tel = jsonObject.optString("tel");
        if (!jsonObject.isNull("phoneid"))
            phoneid = jsonObject.optString("phoneid");
        if (!jsonObject.isNull("phonename"))
            phonename = jsonObject.optString("phonename");
    }

    /**
     * Copies each field one by one, so other must not be null.
     */
    public WhiteTelData(WhiteTelData other) {
        id = other.id;
        imei = other.imei;
        tel = other.tel;
        phoneid = other.phoneid;
        phonename = other.phonename;
    }

    /**
     * 获取白名单
     */
    public static void getWhiteTel(Context context, final DeviceData deviceData, final WhiteTelListener listener) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("imei", deviceData.imei);
            HostImpl.getHostInterface(context).startTcp(7, 6, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            final List<WhiteTelData> list = new ArrayList<>();
                            // The whole content must parse as an array. An object body, or an
                            // element that is not an object, throws and is reported as a parse
                            // failure.
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                WhiteTelData data = new WhiteTelData(item);
                                list.add(data);
                            }
                            // An empty array delivers an empty list with a null error.
                            result(list, null, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result(null, "数据解析失败", listener);
                        }
                    } else {
                        result(null, result.getContent(), listener);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed, and no result reaches the
            // listener.
            e.printStackTrace();
        }
    }

    /**
     * Skips a null listener. Posting to the main looper keeps the listener call on the UI thread.
     */
    static void result(final List<WhiteTelData> list, final String error, final WhiteTelListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.result(list, error);
            }
        });
    }

    public interface WhiteTelListener {
        void result(List<WhiteTelData> list, String error);
    }
}
