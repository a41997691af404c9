/*
 * Reads a watch's sound mode (silent, bell, vibrate or both) from the host over TCP and carries it
 * as a Parcelable int. getModel sends the imei and reads the reply's pattern field into a new
 * ModelData_watch_C. It hands that object, or an error text, to result, which runs the listener on
 * the main thread.
 */
package garneRio.plugin_device.device.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONObject;

/**
 * 模式读取
 */

public class ModelData_watch_C implements Parcelable {
    /**
     * Holds one of the MODEL_ constants; a new object starts as MODEL_NONE (silent).
     */
    public int model = ModelData_watch_C.MODEL_NONE;

    public static final int MODEL_NONE = 0;//静音
    public static final int MODEL_BELL = 1;//铃声
    public static final int MODEL_VIBRA = 2;//震动
    public static final int MODEL_TWO = 3;//铃声+震动

    public ModelData_watch_C() {
    }

    public ModelData_watch_C(int model) {
        this.model = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this int, and createFromParcel reads it back with a matching
        // readInt.
        dest.writeInt(model);
    }

    public static final Parcelable.Creator<ModelData_watch_C> CREATOR = new Parcelable.Creator<ModelData_watch_C>() {
        @Override
        public ModelData_watch_C createFromParcel(Parcel source) {
            ModelData_watch_C model = new ModelData_watch_C();
            model.model = source.readInt();
            return model;
        }

        @Override
        public ModelData_watch_C[] newArray(int size) {
            return new ModelData_watch_C[size];
        }
    };


    /**
     * 读取模式
     */
    public static void getModel(Context context, String imei, final ModelListener listener) {
        // Returning here without a listener is what lets result call the listener without its own
        // null check.
        if (listener == null) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("imei", imei);
            HostImpl.getHostInterface(context).startTcp(7, 68, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        // Content that does not parse as a JSON object leaves jo null, which is
                        // reported as a parse failure instead of thrown.
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(result.getContent());
                        } catch (Exception e) {
                        }
                        if (jo == null) {
                            result(null, "数据解析失败", listener);
                        } else {
                            // A reply without pattern yields MODEL_NONE. The value is not checked
                            // against the four constants, so any int passes through.
                            final ModelData_watch_C model = new ModelData_watch_C(jo.optInt("pattern", MODEL_NONE));
                            result(model, null, listener);
                        }
                    } else {
                        result(null, result.getContent(), listener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request is still reported, posted to the main thread
            // like every other result.
            result(null, "json异常", listener);
        }
    }

    private static void result(final ModelData_watch_C model, final String result, final ModelListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.result(model, result);
            }
        });
    }

    public interface ModelListener {
        void result(ModelData_watch_C model, String error);
    }
}
