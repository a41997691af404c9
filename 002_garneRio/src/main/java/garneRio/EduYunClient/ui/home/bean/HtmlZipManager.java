/*
 * Asks the server whether a newer HTML package exists for the given local package version and app
 * version, and reports it through a callback. okhttp's callback first turns the response body into
 * a HtmlZipManager on a worker path, then hands that object to onResponse. The listener is called
 * only when the HTTP call succeeds, status is non-zero and a version string is present. Failed
 * requests are dropped in onError without notifying anyone.
 */
package garneRio.EduYunClient.ui.home.bean;

import garneRio.EduYunClient.net.NetUtils;
import com.support.util.StringFormatUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import garneRio.EduYunClient.net.NetworkUtils;

public class HtmlZipManager {

    /**
     * Filled from the JSON reply; download_url and version stay null unless status is 1 and the
     * keys hold non-null values.
     */
    public int status;
    public String download_url;
    public String version;

    public static void getHtmlZipState(String localVersion,int appVersion,final OnHtmlZipUpdateListener listener){
        String url= NetworkUtils.getGetHtmlPackage(localVersion,appVersion);
        NetUtils.okGet(url, null, new Callback<HtmlZipManager>() {
            @Override
            public HtmlZipManager parseNetworkResponse(Response response, int id) throws Exception {
                if(response.isSuccessful()) {
                    HtmlZipManager htmlZipManager = new HtmlZipManager();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    htmlZipManager.status = jsonObject.optInt("status");
                    // Any status other than 1 returns an object carrying only the status, so
                    // onResponse still drops it for lack of a version.
                    if (htmlZipManager.status == 1) {
                        if (!jsonObject.isNull("download_url")) {
                            htmlZipManager.download_url = jsonObject.optString("download_url");
                        }
                        if (!jsonObject.isNull("version")) {
                            htmlZipManager.version = jsonObject.optString("version");
                        }
                    }
                    return htmlZipManager;
                }else{
                    return null;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HtmlZipManager response, int id) {
                // A null response means a non-2xx reply, so nothing is reported; a reply whose
                // version is missing or empty is also dropped.
                if (listener != null && response != null) {
                    if (response.status == 0)
                        return;
                    if (StringFormatUtil.isStringEmpty(response.version)) {
                        return;
                    }
                    listener.onHtmlUpdate(response);
                }
            }
        });
    }

    public interface OnHtmlZipUpdateListener{
        void onHtmlUpdate(HtmlZipManager result);
    }
}
