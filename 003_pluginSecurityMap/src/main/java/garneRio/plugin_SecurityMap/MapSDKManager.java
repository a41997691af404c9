/*
 * Process-wide holder for the Baidu map SDK. getInstance creates one instance lazily, bound to the
 * application context of the first activity passed in, and every later call returns that same
 * instance whatever activity it passes. initSDK initializes the map SDK. The public mBMapManager
 * field starts null here; PanoramaActivity creates and initializes it with MyGeneralListener,
 * which logs the result of the key authorization.
 */
package garneRio.plugin_SecurityMap;

import android.content.Context;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;

import garneRio.plugin_SecurityMap.utils.LogUtil;

public class MapSDKManager {

    private static MapSDKManager instance;
    Context context;
    public BMapManager mBMapManager = null;

    private MapSDKManager(DLBasePluginFragmentActivity context) {
        // Keeps only the application context, so the long-lived singleton holds no reference to
        // the activity it was created from.
        this.context = context.getApplicationContext();
    }

    public static MapSDKManager getInstance(DLBasePluginFragmentActivity context) {
        if (instance == null) {
            instance = new MapSDKManager(context);
        }
        return instance;
    }
    /**
     * Any exception from SDK initialization is printed and swallowed, so the caller gets no sign
     * that initialization failed.
     */
    public void initSDK(){
        try {
            SDKInitializer.initialize(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetPermissionState(int iError) {
            // Any nonzero code counts as failure and is logged with a hint to check the manifest
            // key and the network connection; zero logs success.
            if (iError != 0) {
                LogUtil.e(LogUtil.LogAuthor.AUTHOR, "请在AndoridManifest.xml中输入正确的授权Key,"
                        + "并检查您的网络连接是否正常！error: " + iError);
            } else {
                LogUtil.e(LogUtil.LogAuthor.AUTHOR, "key认证成功");
            }
        }
    }
}
