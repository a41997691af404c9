/*
 * Asks the server over the app's TCP client for a user's growth-record id, count and image, and
 * reports them through a callback. getGrowthCountIdImg packs the query into JSON and sends it
 * under the growth main and sub commands. The response handler parses a matching reply and calls
 * the listener. Every failure path passes -1, 0, null and an error text instead.
 */
package garneRio.EduYunClient.ui.home.HomeMessage;

import android.content.Context;

import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import com.support.net.commond.Sub_Growup;

public class GrowthCountIdImg {

    public interface onGrowthCountIdImgListener {
        /**
         * errormessage is null only on success. Failures also pass grow_up_id -1, count 0 and img
         * null.
         */
        void result(long grow_up_id, int grow_up_count, String img, String errormessage);
    }

    public static void getGrowthCountIdImg(Context context, long uid, int lastid, String classids, String schoolids, onGrowthCountIdImgListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("last_grow_up_id", lastid);
            json.put("class_ids", classids);
            json.put("school_ids", schoolids);

            TcpClient client = new TcpClient(context, MainCommand.MDM_GROWUP_MSG, Sub_Growup.GROW_UP_COUNT_ID_IMG, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Replies that are null or carry other commands are ignored, so the listener
                    // is never called for them.
                    if (result != null && result.getMaincommond() == MainCommand.MDM_GROWUP_MSG && result.getSubcommond() == Sub_Growup.GROW_UP_COUNT_ID_IMG) {
                        if (result.isSuccessed()) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getContent());
                                // Missing fields fall back to id -1 and count 0. img stays null
                                // when the key is absent or JSON null, because isNull is true in
                                // both cases.
                                long grow_up_id = jsonObject.optLong("grow_up_id", -1);
                                int grow_up_count = jsonObject.optInt("grow_up_count");
                                String img = null;
                                if (!jsonObject.isNull("img")) {
                                    img = jsonObject.optString("img");
                                }
                                if (listener != null) {
                                    listener.result(grow_up_id, grow_up_count, img, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.result(-1, 0, null, "数据解析异常");
                                }
                            }
                        } else {
                            if (listener != null) {
                                // On a server-reported failure, the reply content itself is passed
                                // on as the error text.
                                listener.result(-1, 0, null, result.getContent());
                            }
                        }
                    }
                }
            });
            client.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.result(-1, 0, null, "json异常");
            }
        }
    }

}
