/*
 * Fetches the splash advertisement from the server over TcpClient and keeps it on the application
 * object. update builds a JSON request and sends it asynchronously. On a successful reply it fills
 * one AdvertisementEntity from the first array element. Then, on the UI thread, it stores a copy
 * in EduYunClientApp.entity and calls OnUpdateListener.result(). Replies that fail, are empty or
 * cannot be parsed leave the application field untouched and call no listener.
 */
package garneRio.EduYunClient.Advertisement;

import android.app.Activity;
import android.content.Context;

import com.support.bean.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.net.NetworkUtils;
import garneRio.EduYunClient.net.TcpClient;

/**
 * 闪屏封装类
 */
public class AdvertisementEntity {
    public int oper_type;
    public int original_id;
    public long version_num;
    public String image_url;
    public String web_url;

    public AdvertisementEntity() {
    }

    /**
     * Field-by-field copy, used by update so the application holds a different object from the one
     * built during parsing.
     */
    public AdvertisementEntity(AdvertisementEntity entity) {
        oper_type = entity.oper_type;
        original_id = entity.original_id;
        version_num = entity.version_num;
        image_url = entity.image_url;
        web_url = entity.web_url;
    }

    public static void update(final Activity ac, final OnUpdateListener listener) {
        JSONObject content = new JSONObject();
        try {
            content.put("localversion", "");
            content.put("type", "0");
            // A logged-in user sends their uid as a string; otherwise "0" is sent.
            content.put("uid", EduYunClientApp.getInstance(ac).getLoginStatus() ? "" + BaseData.getInstance(ac).uid : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(ac, NetworkUtils.WEB_ADVERTISEMENT_INFO_GET, content.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getContent().toString());
                    // A missing status reads as 0, so only an explicit status of 1 goes on; any
                    // other reply is dropped silently.
                    final int status = jsonObject.optInt("status", 0);
                    if (status == 1) {
                        final AdvertisementEntity entity = new AdvertisementEntity();
                        entity.version_num = jsonObject.optLong("version");
                        JSONArray array = jsonObject.optJSONArray("advertisement");
                        if (array != null && array.length() > 0) {
                            // With a null listener the method returns here, before anything is
                            // stored on the application.
                            if (null == listener) return;
                            // Only the first advertisement is used. A JSON null image_url or
                            // website_url leaves the field null instead of taking optString's
                            // text.
                            JSONObject entityObject = array.getJSONObject(0);
                            if (!entityObject.isNull("image_url"))
                                entity.image_url = entityObject.optString("image_url");
                            entity.oper_type = entityObject.optInt("module");
                            entity.original_id = entityObject.optInt("original_id");
                            if (!entityObject.isNull("website_url"))
                                entity.web_url = entityObject.optString("website_url");
                            // Posts to the UI thread, so the application field is written and the
                            // listener runs there, after all fields above are set.
                            ac.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((EduYunClientApp) ac.getApplication()).entity = new AdvertisementEntity(entity);
                                    listener.result();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // Malformed content is only logged, and the listener is not called.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface OnUpdateListener {
        void result();
    }
}
