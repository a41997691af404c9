/*
 * Application object for the whole app. onCreate builds the host interface, account data, video
 * cache proxy and WeChat API, and starts the map, image loader and common utility libraries; the
 * other methods are app-wide helpers. Other code reaches it through getInstance, which casts the
 * application context, so this class must be the manifest's application class. Settings live in
 * the private preferences file named by SP_NAME, and login state is kept in memory and copied
 * there. Static helpers tag requests with the build flavor and hash passwords with MD5.
 */
package garneRio.EduYunClient;

import garneRio.EduYunClient.util.CommonUtilsManagerHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.baidu.mapapi.SDKInitializer;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.danikula.videocache.HttpProxyCacheServer;
import com.support.inf.HostInterface;
import com.support.inf.NetWorkUtilsInterface;
import com.support.inf.onHostInterface;
import com.support.inf.onHostNetWorkInterface;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.util.CommonUtilsManagerHelper;
import garneRio.EduYunClient.util.HostNetWorkUtils;
import garneRio.EduYunClient.util.HostInterfaceImpl;

/**
 * 应用：帐户数据（BaseData）、应用设置（SharedPreferences "EduYunClientApp"）、版本、
 * 提示、按类缓存的对象和各版本（flavor）开关；交给各模块的宿主接口（一个 HostInterfaceImpl）。
 */
public class EduYunClientApp extends Application implements onHostInterface, onHostNetWorkInterface {
    public static final String ACCOUNT_TYPE = "garneRio.EduYunClient";
    private static final String SP_NAME = "EduYunClientApp";
    private static final String SP_IS_LOGIN = "isLogin";
    private static final String SP_PUSH_SOUND = "pushSound";
    private static final String SP_PUSH_VIBRATION = "pushVibration";
    private static final String SP_VERSION_REMIND = "versionRemind";
    /** 版本标识，随请求发给服务器 */
    private static final String FLAVOR = "normal";

    /**
     * Static and assigned only in onCreate, so it is null until the application has been created.
     */
    public static IWXAPI wxapi;
    public BaseData baseData;
    /** 打开着的界面 */
    public final List<Activity> mAppActivities = new ArrayList<>();
    /** 视频边下边播的缓存代理 */
    public HttpProxyCacheServer mHttpServer;
    /**
     * Built once in onCreate and returned by getHostInterface, whereas getHostNetWorkInterface
     * makes a new object on every call.
     */
    private HostInterfaceImpl mHostInterface;
    private boolean mLoginStatus = false;
    private final Map<Class<?>, Object> mAppCache = new HashMap<>();

    public static EduYunClientApp getInstance(Context context) {
        return (EduYunClientApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHostInterface = new HostInterfaceImpl(this);
        garneRio.EduYunClient.util.CommonUtilsManagerHelper.init(this);
        SDKInitializer.initialize(this);
        CommonUtilsManagerHelper.init(this);
        baseData = new BaseData(this, ACCOUNT_TYPE);
        mHttpServer = new HttpProxyCacheServer(this);
        // The app id must be registered with the WeChat API before other WeChat calls go through
        // wxapi.
        wxapi = WXAPIFactory.createWXAPI(this, AppKeyConfig.WECHAT_ID);
        wxapi.registerApp(AppKeyConfig.WECHAT_ID);
        // the plug-ins' emoji, QR, map and picture tools (the live room's input bar takes its emoji panel from here)
        CommonUtilsManagerHelper.init(this);
        // the advert banners load their images through Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    public HostInterface getHostInterface() {
        return mHostInterface;
    }

    @Override
    public NetWorkUtilsInterface getHostNetWorkInterface() {
        return new HostNetWorkUtils();
    }

    public SharedPreferences getAppSP() {
        return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 本次运行是否已登录（启动时为 false，启动页用保存的帐户自动登录）
     */
    public boolean getLoginStatus() {
        // Held only in memory, so it is false in each new process until setLoginStatus(true) runs.
        return mLoginStatus;
    }

    /**
     * 同时写入 isLogin，推送接收器据此决定是否提示
     */
    public void setLoginStatus(boolean login) {
        mLoginStatus = login;
        // apply writes in the background; getLoginStatus returns the in-memory flag set above at
        // once.
        getAppSP().edit().putBoolean(SP_IS_LOGIN, login).apply();
    }

    private PackageInfo packageInfo() {
        try {
            // Flags 0 asks only for the basic package fields. Any failure yields null, which the
            // two getters below turn into "" and 0.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public void showMessage(final String msg) {
        if (TextUtils.isEmpty(msg)) return;
        // Toasts need a looper thread, so a call from a worker thread re-posts itself to the main
        // looper and passes this check there.
        if (!isUiThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMessage(msg);
                }
            });
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    /** 每个类缓存一个对象 */
    public Object getAppCache(Class<?> clazz) {
        return mAppCache.get(clazz);
    }

    /**
     * Stored under object.getClass(), so a later object of the same class replaces the earlier
     * one, and a subclass gets its own slot; null is ignored. Example: a cached ArrayList is found
     * by getAppCache(ArrayList.class), not by List.class.
     */
    public void setAppCache(Object object) {
        if (object != null) mAppCache.put(object.getClass(), object);
    }

    public boolean isDebug() {
        // True when the installed build is marked debuggable in its manifest.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 该版本是否已选择不再提醒更新 */
    public boolean isVersionRemind(String version) {
        // False for a null version, or when nothing has been stored under versionRemind, since the
        // stored default is null.
        return version != null && version.equals(getAppSP().getString(SP_VERSION_REMIND, null));
    }

    public boolean getPushVoiceSetting() {
        // Both push settings default to true when they have never been written.
        return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SP_PUSH_SOUND, true);
    }

    public boolean getPushVibrationSetting() {
        return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SP_PUSH_VIBRATION, true);
    }

    // ---------------------------------------------------------------- 版本开关

    /** 专版（游客直接进入，无需登录） */
    public static boolean isGlobaltech() {
        // Each switch in this section returns false in this build.
        return false;
    }

    /** 高新实小版（无注册、微信、积分） */
    public static boolean isGaoxinshixiao() {
        return false;
    }

    public static boolean isTV() {
        return false;
    }

    public static boolean isTest() {
        return false;
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void putJsonFlavors(JSONObject object) {
        try {
            object.put("flavors", FLAVOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String addFlavorsParam(String url) {
        if (TextUtils.isEmpty(url)) return url;
        // Appends with & when the URL already has a query, otherwise with ?. Example: "a?x=1"
        // becomes "a?x=1&flavors=normal" and "a" becomes "a?flavors=normal"; null or empty is
        // returned as is.
        return url + (url.contains("?") ? "&" : "?") + "flavors=" + FLAVOR;
    }

    // ---------------------------------------------------------------- MD5

    public static String GetMD5(String content) {
        // Null is hashed the same as the empty string.
        if (content == null) content = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff turns a negative byte into 0..255, so each byte gives exactly two
            // lower-case hex digits (-1 gives "ff") and the result is always 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // The platform always provides MD5 and UTF-8, so this only wraps checked exceptions
            // that are not expected here.
            throw new IllegalStateException(e);
        }
    }

    /** 登录、注册等密码的 MD5 */
    public static String MD5Encrypt(String content) {
        // Gives the same lower-case hex digest as GetMD5.
        return GetMD5(content);
    }
}
