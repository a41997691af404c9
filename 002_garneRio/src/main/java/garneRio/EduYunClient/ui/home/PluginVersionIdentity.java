/*
 * Describes one plugin's package name, version and download URL, and asks the server which plugin
 * versions it offers compared with those installed locally. getPluginVersion builds a JSON request
 * from the local list, sends it with a TcpClient and turns the reply's "res" array into
 * PluginVersionEntity objects for the listener. JSON errors, whether while building or parsing,
 * reach the listener as a null list plus the data_error string.
 */
package garneRio.EduYunClient.ui.home;

import android.content.Context;

import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.version.PluginVersionEntity;
import garneRio.EduYunClient.net.NetworkUtils;
import garneRio.EduYunClient.net.TcpClient;

/**
 * A serializable value holder; getPluginVersion reports its results as PluginVersionEntity objects
 * rather than this type.
 */
public class PluginVersionIdentity implements Serializable{
    public String package_name;
    public String package_version;
    public String download_url;

    @Override
    public String toString() {
        return "PluginVersionIdentity{" +
                "package_name='" + package_name + '\'' +
                ", package_version='" + package_version + '\'' +
                ", download_url='" + download_url + '\'' +
                '}';
    }

    /**
     * The request has the shape
     * {"os":"0","version":"1","is_all":n,"entity":[{"package_name":...,"package_version":...}]};
     * is_all is passed through unchanged, and a null or empty local list sends an empty entity
     * array.
     */
    public static void getPluginVersion(final Context context, List<PluginVersionEntity> localPlugins, int is_all, final OnPluginVersionListener listener){
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            if(localPlugins != null && localPlugins.size() != 0)
                for(PluginVersionEntity localPlugin : localPlugins) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("package_name", localPlugin.package_name);
                    // The local version_code is sent under the key "package_version", the same key
                    // the reply uses.
                    jsonObject.put("package_version", localPlugin.version_code);
                    jsonArr.put(jsonObject);
                }
            json.put("os","0");
            json.put("version","1");
            json.put("is_all",is_all);
            json.put("entity", jsonArr);

            TcpClient tcpClient = new TcpClient(context, NetworkUtils.WEB_PLUGIN_VERSION_UPDATE, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    String jsonRes = tcpResult.getContent();
                    try {
                        // A reply without a "res" array yields an empty list rather than an error;
                        // only content that is not a JSON object raises JSONException.
                        JSONArray jsonArrRes = new JSONObject(jsonRes).optJSONArray("res");
                        List<PluginVersionEntity> identities = new ArrayList<>();
                        if(jsonArrRes != null && jsonArrRes.length() != 0) {
                            for(int index = 0; index < jsonArrRes.length(); ++index) {
                                JSONObject jsonObject = jsonArrRes.optJSONObject(index);
                                PluginVersionEntity identity = new PluginVersionEntity();
                                // Missing fields fall back to "" for strings and 0 for the
                                // version.
                                identity.package_name = jsonObject.optString("package_name");
                                identity.version_code = jsonObject.optInt("package_version");
                                identity.download_url = jsonObject.optString("download_url");
                                identities.add(identity);
                            }
                        }
                        listener.onResult(identities, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener!=null) listener.onResult(null, context.getString(R.string.data_error));
                    }
                }
            });
            // Nothing is sent until start is called; the reply arrives later through onResult.
            tcpClient.start();
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure while building the request is reported the same way as a parse failure, so
            // callers handle one error path.
            if (listener!=null) listener.onResult(null, context.getString(R.string.data_error));
        }
    }

    /**
     * On success the list is non-null and the message is null; on a JSON error the list is null
     * and the message holds the error text.
     */
    public interface OnPluginVersionListener{
        void onResult(List<PluginVersionEntity> identities, String message);
    }
}
