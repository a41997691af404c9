/*
 * Fetches per-user closeness values for a class over the host's TCP channel and delivers them to a
 * listener on the main thread, keyed by user id. Both public overloads build one JSON request. The
 * response callback parses the reply into a LongSparseArray and hands it to result, which posts it
 * to the main looper. Every failure reaches the listener as null: building the request, a failed
 * TcpResult, or a parse error. Listeners must therefore accept a null array.
 */
package garneRio.plugin_class;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;

import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class Closeness {

    /**
     * Passing 0 as the target leaves uid and is_all out of the request and selects the other
     * command code in startTcp.
     */
    public static void getCloseness(final Context context, int classid, onClosenessListener listener) {
        getCloseness(context, classid, listener, 0);
    }

    public static void getCloseness(final Context context, int classid, final onClosenessListener listener, long targetuid) {
        // With no listener there is nobody to receive the answer, so no request is sent at all.
        if (listener == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", classid);
            if (targetuid != 0) {
                json.put("uid", targetuid);
                // is_all is 1 only when the target is the signed-in user. For example, target 1001
                // with current uid 1001 sends is_all 1, and target 1002 sends 0.
                json.put("is_all", targetuid == BaseData.getInstance(context).uid ? 1 : 0);
            }
            HostImpl.getHostInterface(context).startTcp(22, targetuid != 0 ? 14 : 13, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            LongSparseArray<Integer> array = new LongSparseArray<>();
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                long tuid = jsonObject.optLong("uid");
                                // Entries with a missing or zero uid are dropped, and a repeated
                                // uid keeps the last closeness seen because put replaces the
                                // mapping. For example,
                                // [{"uid":5,"closeness":80},{"uid":0,"closeness":9}] yields
                                // {5→80}.
                                if (tuid != 0) {
                                    array.put(tuid, jsonObject.optInt("closeness"));
                                }
                            }
                            result(listener, array);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result(listener, null);
                        }
                    } else {
                        result(listener, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            result(listener, null);
        }
    }

    private static void result(final onClosenessListener listener, final LongSparseArray<Integer> closenesses) {
        if (listener != null) {
            // Posting to the main looper lets listeners update views directly, whatever thread the
            // TCP callback ran on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.result(closenesses);
                }
            });
        }
    }

    public interface onClosenessListener {
        void result(LongSparseArray<Integer> closenesses);
    }
}
