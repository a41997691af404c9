/*
 * Device description fetched from the server by imei and passed between components as a
 * Parcelable. getDeviceInfo builds a request with the imei and the uid from BaseData, then sends
 * it over TCP. It parses the reply into a DeviceInfo with its product_desc key/value list. Either
 * the object or a failure reason is handed to the listener through getResult, which runs it on the
 * main thread.
 */
package com.support.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.support.impl.HostImpl;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_Config;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo implements Parcelable {

    public String product_name;/*	产品名称	*/
    public String product_id;/*	产品型号	*/
    public String product_num;/*	产品编号	*/
    public String product_factory;/*	生产厂商	*/
    public int isbind;/*	绑定状态	*/
    public int product_type_id;/*	终端类型 id	*/
    public String product_img;/*	图片地址	*/
    /**
     * 产品详细信息	数组
     */
    public List<ProductDesc> product_desc;
    public String imei;

    public DeviceInfo() {

    }

    /**
     * Single key/value line of product detail, Parcelable so the whole list can travel inside
     * DeviceInfo.
     */
    public static class ProductDesc implements Parcelable {
        /**
         * key	描述项
         */
        public String key;
        /**
         * value	描述项的值
         */
        public String value;

        public ProductDesc() {

        }

        ProductDesc(Parcel in) {
            key = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }

        public static final Creator<ProductDesc> CREATOR = new Creator<ProductDesc>() {
            @Override
            public ProductDesc createFromParcel(Parcel in) {
                return new ProductDesc(in);
            }

            @Override
            public ProductDesc[] newArray(int size) {
                return new ProductDesc[size];
            }
        };
    }

    /**
     * Reads fields in the order writeToParcel writes them, with imei first.
     */
    private DeviceInfo(Parcel in) {
        imei = in.readString();
        product_name = in.readString();
        product_id = in.readString();
        product_num = in.readString();
        product_factory = in.readString();
        isbind = in.readInt();
        product_type_id = in.readInt();
        product_img = in.readString();
        // readTypedList adds into an existing list, so one is created before reading.
        if (product_desc == null) {
            product_desc = new ArrayList<>();
        }
        in.readTypedList(product_desc, ProductDesc.CREATOR);
    }

    /**
     * product_desc goes last as a typed list; the Parcel constructor reads it back into the list
     * it creates.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(product_name);
        dest.writeString(product_id);
        dest.writeString(product_num);
        dest.writeString(product_factory);
        dest.writeInt(isbind);
        dest.writeInt(product_type_id);
        dest.writeString(product_img);
        dest.writeTypedList(product_desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Callback for getDeviceInfo. On success deviceInfo is set and reason is null. On failure
     * deviceInfo is null and reason carries a short message or the failed result's content.
     */
    public interface onDeviceInfoListener {
        void result(DeviceInfo deviceInfo, String reason);
    }

    public static void getDeviceInfo(Context context, String imei, final onDeviceInfoListener listener) {
        // With no listener there is nobody to report to, so no request is sent.
        if (listener == null) return;
        // An empty or null imei is reported without contacting the server.
        if (TextUtils.isEmpty(imei)) {
            getResult(null, "imei null", listener);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", imei);
            // The request body carries the imei and the uid held by BaseData.
            jsonObject.put("uid", BaseData.getInstance(context).uid);
            // imei is also passed as the extend value, and the reply handler reads it back from
            // tcpResult.getExtend() to fill info.imei.
            HostImpl.getHostInterface(context).startTcp(MainCommond.MDM_CONFIG_MSG, Sub_Config.SCAN_TERMINAL, jsonObject.toString(), imei, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject resultObject = new JSONObject(tcpResult.getContent());
                            int res = resultObject.optInt("res");
                            // Only res equal to 1 counts as success; any other value, including a
                            // missing res that reads as 0, reports "no this device".
                            if (res == 1) {//success
                                DeviceInfo info = new DeviceInfo();
                                info.imei = tcpResult.getExtend().toString();
                                // getJSONObject throws when scan_terminal_result is missing or not
                                // an object; that lands in the catch below and reports "decode
                                // json error".
                                JSONObject infoObject = resultObject.getJSONObject("scan_terminal_result");
                                if (!infoObject.isNull("product_name")) {
                                    info.product_name = infoObject.optString("product_name");
                                }
                                if (!infoObject.isNull("product_id")) {
                                    info.product_id = infoObject.optString("product_id");
                                }
                                if (!infoObject.isNull("product_num")) {
                                    info.product_num = infoObject.optString("product_num");
                                }
                                if (!infoObject.isNull("product_factory")) {
                                    info.product_factory = infoObject.optString("product_factory");
                                }
                                info.isbind = infoObject.optInt("isbind");
                                info.product_type_id = infoObject.optInt("product_type_id");
                                if (!infoObject.isNull("product_img")) {
                                    info.product_img = infoObject.optString("product_img");
                                }

                                // product_desc stays null when the array is absent or empty.
                                // Otherwise it holds only entries whose key and value are both
                                // non-empty; for example, three items with one blank value yield a
                                // list of two.
                                JSONArray jsArray = infoObject.optJSONArray("product_desc");
                                if (jsArray != null) {
                                    int count = jsArray.length();
                                    if (count > 0) {
                                        info.product_desc = new ArrayList<ProductDesc>();
                                        for (int i = 0; i < count; i++) {
                                            ProductDesc desc = new ProductDesc();
                                            JSONObject jsObject = jsArray.getJSONObject(i);
                                            if (!jsObject.isNull("key")) {
                                                desc.key = jsObject.optString("key");
                                            }
                                            if (!jsObject.isNull("value")) {
                                                desc.value = jsObject.optString("value");
                                            }
                                            if (!TextUtils.isEmpty(desc.key) && !TextUtils.isEmpty(desc.value)) {
                                                info.product_desc.add(desc);
                                            }
                                        }
                                    }
                                }
                                getResult(info, null, listener);

                            } else {
                                getResult(null, "no this device", listener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getResult(null, "decode json error", listener);
                        }
                    } else {
                        // A failed TCP result passes its content string through as the reason.
                        getResult(null, tcpResult.getContent(), listener);
                    }
                }
            });
        } catch (Exception e) {
            // Covers a failure while building the request JSON or starting the TCP call.
            e.printStackTrace();
            getResult(null, "json error", listener);
        }


    }

    /**
     * Posts the callback to the main looper, so the listener runs on the main thread even when
     * reached from another thread. Called from the main thread, the call is still deferred until
     * the current message finishes.
     */
    private static void getResult(final DeviceInfo deviceInfo, final String reason, final onDeviceInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.result(deviceInfo, reason);
            }
        });
    }
}
