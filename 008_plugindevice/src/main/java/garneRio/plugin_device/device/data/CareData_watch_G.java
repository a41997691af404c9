/*
 * Fetches a device's care numbers from the host over TCP and turns them into CareData_watch_G
 * objects. getCareTel sends the device imei as JSON and parses each entry of the reply's
 * CommonCares array through the private JSON constructor. It then hands either the list or an
 * error text to result, which posts the listener call to the main thread. On success the error is
 * null; on failure the list is null.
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

public class CareData_watch_G {

    public long Uid;//用户ID Int 否 用户ID
    public String PhoneNumber;//手机号码 string 否 手机号码
    public String PhoneName;//手机昵称 String 是 Null 手机昵称
    public String Img;//图片 String 是 Null 图片名称，若为空使用无头像标识显示
    public int IsOwner;//是否为亲情号标识 bool 否 0 是否为主亲情号码标识，1为是，0为否

    public CareData_watch_G() {
    }

    /**
     * Copies each field one by one, so n must not be null.
     */
    public CareData_watch_G(CareData_watch_G n) {
        IsOwner = n.IsOwner;
        PhoneName = n.PhoneName;
        PhoneNumber = n.PhoneNumber;
        Img = n.Img;
        Uid = n.Uid;
    }

    /**
     * A null object leaves every field at its default. Text fields stay null when their key is
     * missing or holds JSON null, and IsOwner and Uid fall back to 0.
     */
    private CareData_watch_G(JSONObject jsonObject) {
        if (jsonObject == null) return;
        IsOwner = jsonObject.optInt("IsOwner");
        if (!jsonObject.isNull("PhoneName"))
            PhoneName = jsonObject.optString("PhoneName");
        if (!jsonObject.isNull("PhoneNumber"))
            PhoneNumber = jsonObject.optString("PhoneNumber");
        if (!jsonObject.isNull("Img"))
            Img = jsonObject.optString("Img");
        Uid = jsonObject.optLong("Uid");
    }

    /**
     * 获取亲情号码
     */
    public static void getCareTel(Context context, DeviceData deviceData, final CareTelListener listenner) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("imei", deviceData.imei);
            HostImpl.getHostInterface(context).startTcp(7, 62, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jo = new JSONObject(result.getContent());
                            // res defaults to 1, so a reply without res counts as a failure; only
                            // 0 counts as success.
                            int res = jo.optInt("res", 1);
                            if (res == 0) {
                                List<CareData_watch_G> data = new ArrayList<>();
                                JSONArray commons = jo.optJSONArray("CommonCares");
                                // A missing CommonCares array still counts as success and delivers
                                // an empty list.
                                if (commons != null) {
                                    int length = commons.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject = commons.getJSONObject(i);
                                        data.add(new CareData_watch_G(jsonObject));
                                    }
                                }
                                result(data, null, listenner);
                            } else {
                                result(null, "获取解析失败", listenner);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result(null, "数据解析失败", listenner);
                        }
                    } else {
                        // On a transport failure, the reply content itself is passed on as the
                        // error text.
                        result(null, result.getContent(), listenner);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CareTelListener {
        void result(List<CareData_watch_G> careTels, String error);
    }

    /**
     * Returns quietly when there is no listener. Otherwise the call is posted to the main looper,
     * so listeners may touch views whatever thread delivered the TCP result.
     */
    private static void result(final List<CareData_watch_G> careTels, final String error, final CareTelListener listenner) {
        if (listenner == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listenner.result(careTels, error);
            }
        });
    }
}
