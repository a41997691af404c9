/*
 * Opens a web share by its numeric id. launchWebShare shows a loading indicator tagged with a
 * fixed id and sends the share id and the user's identity to the server over TcpClient; the reply
 * decides what opens. urlType 4 hands the url to BaseActivity.openUrlFile, while other types build
 * an ActivityWebIntentData with right-side operations and open WebViewActivity. Every outcome is
 * posted to the main thread and acts only while the loading with that id is still showing, so a
 * result arriving after the loading was dismissed opens nothing. Failures go through doFailed,
 * which dismisses the loading and shows a reason when there is one.
 */
package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.NetworkUtils;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.dialog.Loading;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.IntentData.RightOper;
import garneRio.EduYunClient.webView.WebViewActivity;

public class Utils_WebShare {
    /**
     * Tag for this flow's loading; the main-thread callbacks check it with isloading before
     * dismissing the loading or opening anything.
     */
    private static final int LOADING_FOR_START_WEB_SHARE = 268435201;
    /**
     * 跳转
     */
    public static void launchWebShare(final Activity activity, final Loading.LoadUtil load,final int share_id) {
        // With a null activity or loader nothing starts and no loading is shown.
        if (activity == null || load == null) {
            return;
        }
        load.showLoad(LOADING_FOR_START_WEB_SHARE);
        getJumpInfoFromWeb(activity,load,share_id);
    }

    //获取web端的跳转数据
    private static void getJumpInfoFromWeb(final Activity activity,final Loading.LoadUtil load,
                                           final int share_id){
        startWebShare(activity,share_id,load);
    }
    //解析从web端获取到的数据，并生成WebViewData
    private static void startWebShare(final Activity ac, int share_id, final Loading.LoadUtil load) {
        IdentityBean identityBean = BaseData.getInstance(ac).getIdentity();
        final JSONObject uploadObj;
        final TcpClient client;
        try {
            uploadObj = new JSONObject();
            // Unlike the deep-link path in StartFromShareUtil, the share is identified by id and
            // no param is sent, and uid comes from the identity bean.
            uploadObj.put("id", share_id);
            uploadObj.put("user_type", identityBean.user_type);
            uploadObj.put("uid", identityBean.uid);
            uploadObj.put("school_id", identityBean.school_id);
            uploadObj.put("class_id", identityBean.class_id);
            uploadObj.put("app_version", EduYunClientApp.getInstance(ac).getAppVersionCode());
            EduYunClientApp.putJsonFlavors(uploadObj);
            client = new TcpClient(
                    ac,
                    NetworkUtils.WEB_SHARE_INFO,
                    uploadObj.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context content, TcpResult data) {
                            // A transport failure shows the reply content as the reason; a bad
                            // status, missing data or malformed JSON below only dismiss the
                            // loading, with no message.
                            if (!data.isSuccessed()) {
                                doFailed(content,load,data.getContent());
                                return;
                            }
                            try {
                                JSONObject rootObj = new JSONObject(data.getContent());
                                if(rootObj.optInt("status") != 1){
                                    doFailed(content,load,null);
                                    return;
                                }
                                JSONObject object = rootObj.optJSONObject("data");
                                if(object == null){
                                    doFailed(content,load,null);
                                    return;
                                }
                                final ActivityWebIntentData webViewData = new ActivityWebIntentData();
                                int urlType = object.optInt("urlType");
                                final String url = object.optString("url");
                                // urlType 4 skips building web data: only a BaseActivity can open
                                // the url as a file, and for any other activity the loading is
                                // dismissed and nothing opens.
                                if(urlType == 4){
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(load.isloading(LOADING_FOR_START_WEB_SHARE)){
                                                load.dismissLoad();
                                                if(ac instanceof BaseActivity){
                                                    ((BaseActivity)ac).openUrlFile(url);
                                                }
                                            }
                                        }
                                    });
                                    return;
                                }
                                if (object.optInt("urlType") != 3) {
                                    webViewData.url = "file:///android_asset" + url;
                                } else {
                                    webViewData.url = url;
                                }
                                webViewData.title = object.optString("title");
                                webViewData.hide_title = object.optBoolean("hideTilte");
                                JSONArray array = object.optJSONArray("children");
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    RightOper oper = new RightOper();
                                    JSONObject child_object = array.getJSONObject(i);
                                    // A child without urlType defaults to type 2.
                                    oper.rightOperType = child_object.optInt("urlType", 2);
                                    oper.rightTitle = child_object.optString("title");
                                    oper.rightUrl = child_object.optString("url");
                                    oper.titleType = child_object.optInt("titleType");
                                    oper.disable = child_object.optBoolean("disabled");
                                    webViewData.rights.add(oper);
                                }
                                // The JSON is parsed on the callback's thread, and only the
                                // WebViewActivity start is posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(load.isloading(LOADING_FOR_START_WEB_SHARE)){
                                            load.dismissLoad();
                                            WebViewActivity.webActivity(ac,webViewData);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                doFailed(content,load,null);
                            }
                        }
                    }
            );
            client.start();
        } catch (JSONException e) {
            e.printStackTrace();
            // The application context carries any message here, because setup failed before a
            // callback context existed.
            doFailed(ac.getApplicationContext(),load,null);
        }
    }
    private static void doFailed(final Context context, final Loading.LoadUtil load, final String reason){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The isloading check keeps a failure that comes after the loading was dismissed
                // silent; a null or empty reason only dismisses the loading.
                if(load.isloading(LOADING_FOR_START_WEB_SHARE)){
                    load.dismissLoad();
                    if(!TextUtils.isEmpty(reason))
                        HostImpl.getHostInterface(context).showMessage(reason);
                }
            }
        });
    }
}
