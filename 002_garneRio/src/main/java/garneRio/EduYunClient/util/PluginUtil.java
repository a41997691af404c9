/*
 * Loads plugin APKs into the dynamic-load plugin manager and starts activities inside them.
 * loadApk first loads the APK's companion jars. It then rebuilds the APK under files/plugin from
 * the app's assets, or from a path recorded in _gNewPackages, reads its PackageInfo and registers
 * the file with DLPluginManager. The start methods then launch the named activity, or the first
 * declared one, with an optional EduYunIntentData extra, and show a toast when loading or starting
 * fails. Other loaders read an APK from the local storage path or from a given file without
 * copying it, and mapPacketApk lets loadPacket turn a package name into an APK file name.
 */
package garneRio.EduYunClient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.dynamicload.internal.DLPluginPackage;
import com.talvadex.utils.DLUtils;
import com.support.util.EduYunIntentData;
import com.support.util.FilePathUtil;
import com.support.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garneRio.EduYunClient.db.version.PluginVersionEntity;
import garneRio.EduYunClient.view.diglog.InitializeDialog;

/**
 * 组件装载
 */
public class PluginUtil {
    /**
     * Maps a plugin package name to its APK file name; filled once in the static block below and
     * read by loadPacket and getMapValue.
     */
    private final static Map<String, String> mapPacketApk = new HashMap<>();

    /**
     * Entries loadApk scans by apk_name to decide where the plugin file is copied from.
     */
    public static List<PluginVersionEntity> _gNewPackages = new ArrayList<PluginVersionEntity>();
    public static List<PluginVersionEntity> _gUpdatePackages = new ArrayList<PluginVersionEntity>();

    static {
        mapPacketApk.put("garneRio.plugin_SecurityMap", "plugin_SecurityMap.apk");
        mapPacketApk.put("garneRio.plugin_class", "plugin_class.apk");
        mapPacketApk.put("garneRio.plugin_device", "plugin_device.apk");
        mapPacketApk.put("garneRio.plugin_growth", "plugin_growth.apk");
        mapPacketApk.put("garneRio.plugin_videorecorder", "plugin_VideoRecorder.apk");
        mapPacketApk.put("garneRio.plugin_contact", "plugin_contact.apk");
        mapPacketApk.put("garneRio.plugin_commonutils", "plugin_commonutils.apk");
        mapPacketApk.put("garneRio.plugin_webview", "plugin_webview.apk");
        mapPacketApk.put("garneRio.plugin_chat", "plugin_chat.apk");
        mapPacketApk.put("garneRio.plugin_album", "plugin_album.apk");
        mapPacketApk.put("garneRio.plugin_show", "plugin_show.apk");
        mapPacketApk.put("garneRio.plugin_live", "plugin_live.apk");
        mapPacketApk.put("garneRio.plugin_attendance", "plugin_attendance.apk");
        mapPacketApk.put("garneRio.plugin_notice", "plugin_notice.apk");
        mapPacketApk.put("garneRio.plugin_schoollive", "plugin_schoollive.apk");
    }

    //本地插件
    public final static List<PluginVersionEntity> localPackages = Arrays.asList(
            new PluginVersionEntity("garneRio.plugin_SecurityMap", "plugin_SecurityMap.apk", 2),//地图vcode从2开始
            new PluginVersionEntity("garneRio.plugin_class", "plugin_class.apk", 1),
            new PluginVersionEntity("garneRio.plugin_device", "plugin_device.apk", 1),
            new PluginVersionEntity("garneRio.plugin_growth", "plugin_growth.apk", 1),
            new PluginVersionEntity("garneRio.plugin_videorecorder", "plugin_VideoRecorder.apk", 1),
            new PluginVersionEntity("garneRio.plugin_contact", "plugin_contact.apk", 1),
            new PluginVersionEntity("garneRio.plugin_commonutils", "plugin_commonutils.apk", 1),
            new PluginVersionEntity("garneRio.plugin_webview", "plugin_webview.apk", 3),
            new PluginVersionEntity("garneRio.plugin_chat", "plugin_chat.apk", 1),
            new PluginVersionEntity("garneRio.plugin_album", "plugin_album.apk", 1),
            new PluginVersionEntity("garneRio.plugin_show", "plugin_show.apk", 1),
            new PluginVersionEntity("garneRio.plugin_live", "plugin_live.apk", 1),
            new PluginVersionEntity("garneRio.plugin_attendance", "plugin_attendance.apk", 1),
            new PluginVersionEntity("garneRio.plugin_notice", "plugin_notice.apk", 1),
            new PluginVersionEntity("garneRio.plugin_schoollive", "plugin_schoollive.apk", 1)
    );

    static {
        // Seeds the list with the webview plugin, so loadApk can rebuild plugin_webview.apk from
        // the start.
        _gNewPackages.add(new PluginVersionEntity("garneRio.plugin_webview", "plugin_webview.apk", 3));
    }

    /**
     * @param context
     * @param apkname ：如：plugin_class.apk
     */
    public static void startPlugin(Context context, String apkname) {
        // With a null activity name, start launches the first activity declared in the package.
        PluginUtil.startPlugin(context, apkname, null);
    }

    public static void startPlugin(Context context, String apkname, String activityName) {
        PackageInfo info = PluginUtil.loadApk(context, apkname);
        start(context, info, activityName);

    }

    /**
     * Looks up the jar names for this APK and loads each one that is not yet in existJars,
     * recording it there. Repeated calls therefore load each jar only once; a null or empty list
     * does nothing.
     */
    public static void loadJar(Context context, String apkName) {
        String[] jars = DynamicLoadUtils.loadApkJarNames.get(apkName);
        if (jars == null || jars.length == 0) return;
        for (int i = 0; i < jars.length; i++) {
            if (!DynamicLoadUtils.existJars.contains(jars[i])) {
                DynamicLoadUtils.loadLocalJar(context, jars[i]);
                DynamicLoadUtils.existJars.add(jars[i]);
            }
        }
    }

    /**
     * @param context
     * @param apkname ：如：plugin_class.apk
     */
    public static void startPluginData(Context context, String apkname, EduYunIntentData Data) {
        startPluginData(context, apkname, null, Data);
    }

    /**
     * Like startPlugin, but the EduYunIntentData object travels to the plugin activity as the
     * "IntentData" extra.
     */
    public static void startPluginData(Context context, String apkname, String activityName, EduYunIntentData Data) {
        PackageInfo info = PluginUtil.loadApk(context, apkname);
        start(context, info, activityName, Data);

    }

    /**
     * @param context
     * @param apkname ：如：plugin_class.apk
     */
    public static void startPluginSd(Context context, String apkname, InitializeDialog mDialog) {
        PluginUtil.startPluginSd(context, apkname, null, mDialog);
    }

    /**
     * @param context
     * @param apkname ：如：plugin_class.apk
     */
    public static void startPluginSd(Context context, String apkname, String activityName, InitializeDialog mDialog) {
        // Loads the APK from the local storage path with no copy step, showing the dialog while it
        // loads.
        PackageInfo info = PluginUtil.loadSdApk(context, apkname, mDialog);
        start(context, info, activityName);
    }

    public static void startPluginFile(Context context, File apkFile, String activityName) {
        PackageInfo info = PluginUtil.loadApkFile(context, apkFile);
        start(context, info, activityName);
    }

    /**
     * When Data is null, the launch carries no IntentData extra at all.
     */
    public static void startPluginFile(Context context, File apkFile, String activityName, EduYunIntentData Data) {
        if (Data != null) {
            PackageInfo info = PluginUtil.loadApkFile(context, apkFile);
            start(context, info, activityName, Data);
        } else {
            PackageInfo info = PluginUtil.loadApkFile(context, apkFile);
            start(context, info, activityName);
        }
    }

    /**
     * Unlike loadApkByFile, this registers the file without loading its companion jars first.
     */
    public static PackageInfo loadApkFile(Context context, File apkFile) {
        String apkPath = apkFile.getAbsolutePath();
        PackageInfo info = DLUtils.getPackageInfo(context, apkPath);
        DLPluginManager.getInstance(context).loadApk(context, apkPath);
        return info;
    }

    public static String getMapValue(String key) {
        return mapPacketApk.get(key);
    }

    /**
     * Loads only when the manager has nothing registered under this package name; mapPacketApk
     * translates the name into the file loadApk expects.
     */
    public static void loadPacket(Context context, String packetName) {
        if (TextUtils.isEmpty(packetName))
            return;
        if (null == DLPluginManager.getInstance(context).getPackage(packetName)) {
            String apkName = mapPacketApk.get(packetName);
            loadApk(context, apkName);
        }
    }

    /**
     * A null PackageInfo only shows a toast. With no activity name, the first entry of
     * info.activities is started, so the package must declare at least one activity. Any result
     * other than START_RESULT_SUCCESS is shown with its error code.
     */
    private static void start(Context context, PackageInfo info, String activityName, EduYunIntentData Data) {
        if (info == null) {
            PluginUtil.showMessage(context, "package null");
        } else {
            DLPluginManager mPluginManager = DLPluginManager.getInstance(context);
            int result = 0;
            DLIntent dlIntent = null;
            if (TextUtils.isEmpty(activityName)) {
                dlIntent = new DLIntent(info.packageName, info.activities[0].name);
                dlIntent.putExtra("IntentData", Data);
            } else {
                dlIntent = new DLIntent(info.packageName, activityName);
                dlIntent.putExtra("IntentData", Data);
            }
            result = mPluginManager.startPluginActivity(context, dlIntent);
            if (result != DLPluginManager.START_RESULT_SUCCESS) {
                PluginUtil.showMessage(context, "启动" + info.toString() + "出错, 错误码：" + result);
            }
        }
    }

    /**
     * Same flow as the overload above, without attaching an IntentData extra.
     */
    private static void start(Context context, PackageInfo info, String activityName) {
        if (info == null) {
            PluginUtil.showMessage(context, "package null");
        } else {
            DLPluginManager mPluginManager = DLPluginManager.getInstance(context);
            int result = 0;
            DLIntent dlIntent = null;
            if (TextUtils.isEmpty(activityName)) {
                dlIntent = new DLIntent(info.packageName, info.activities[0].name);
            } else {
                dlIntent = new DLIntent(info.packageName, activityName);
            }
            result = mPluginManager.startPluginActivity(context, dlIntent);
            if (result != DLPluginManager.START_RESULT_SUCCESS) {
                PluginUtil.showMessage(context, "启动" + info.toString() + "出错, 错误码：" + result);
            }
        }
    }

    /**
     * The jars are loaded before the APK so the classes it needs are available when the manager
     * loads it.
     */
    public static PackageInfo loadApk(Context context, String apkName) {
        //先加载jar
        loadJar(context, apkName);

        // Any existing copy is deleted so the copy below starts from a fresh file; otherwise the
        // plugin directory is created.
        File apkfile = new File(context.getFilesDir() + "/plugin/" + apkName);
        //拷贝新版本到目标目录
        if (apkfile.exists()) {
            apkfile.delete();
        } else {
            apkfile.getParentFile().mkdirs();
        }

        PluginVersionEntity packageLocalEntity;
        // Each entry whose apk_name matches is applied. When is_local is 1, the APK is copied from
        // assets and the loop stops. Otherwise it is copied from apk_path with its last extension
        // removed, so "dir/plugin_chat.apk.tmp" is read as "dir/plugin_chat.apk". If no entry
        // matches, nothing is written to apkfile.
        for (int i = 0; i < _gNewPackages.size(); i++) {
            packageLocalEntity = _gNewPackages.get(i);
            if (packageLocalEntity.apk_name.equals(apkName)) {
                if (packageLocalEntity.is_local == 1) {//加载assets中的插件
                    getAssetsApk(apkfile, context, apkName);
                    break;
                } else {
                    try {
                        FileUtil.copy(new File(packageLocalEntity.apk_path.substring(0, packageLocalEntity.apk_path.lastIndexOf("."))), apkfile);
                    } catch (IOException e) {
                        Log.e("error", "copy plugin failed", e);
                        e.printStackTrace();
                    }
                }
            }
        }

        String apkPath = apkfile.getAbsolutePath();
        PackageInfo info = DLUtils.getPackageInfo(context, apkPath);
        DLPluginManager.getInstance(context).loadApk(context, apkPath);
        return info;
    }

    /**
     * Returns the key of the last entry, in iteration order, whose value equals value, or null
     * when none does.
     */
    private static String valueGetKey(Map map, String value) {
        Set set = map.entrySet();
        Iterator it = set.iterator();
        String key = null;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue().equals(value)) {
                key = (String) entry.getKey();
            }
        }
        return key;
    }

    /**
     * Streams the asset into apkfile in 1 KB chunks. On an IOException the partly written file is
     * deleted; the finally block closes both streams whatever happens.
     */
    private static void getAssetsApk(File apkfile, Context context, String apkName) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            apkfile.createNewFile();
            is = context.getAssets().open(apkName);
            fos = new FileOutputStream(apkfile);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            apkfile.delete();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The dialog is shown only if it is not already showing, and it is dismissed after the manager
     * has loaded the file.
     */
    public static PackageInfo loadSdApk(Context context, String apkName, InitializeDialog mDialog) {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        File apkfile;
        loadJar(context, apkName);
        apkfile = new File(FilePathUtil.getLocalPath(context) + File.separator + apkName);

        String apkPath = apkfile.getAbsolutePath();

        PackageInfo info = DLUtils.getPackageInfo(context, apkPath);
        DLPluginManager.getInstance(context).loadApk(context, apkPath);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        return info;
    }

    /**
     * The companion jars are looked up by the file's own name, such as plugin_class.apk.
     */
    public static PackageInfo loadApkByFile(Context context, File apkfile) {
        //先加载jar
        loadJar(context, apkfile.getName());
        String apkPath = apkfile.getAbsolutePath();
        PackageInfo info = DLUtils.getPackageInfo(context, apkPath);
        DLPluginManager.getInstance(context).loadApk(context, apkPath);
        return info;
    }

    /**
     * Returns the higher version code; with equal codes both branches give the same value. For
     * example, compare(3, 2) is 3 and compare(1, 2) is 2.
     */
    public static int compare(int newVerCode, int oldVerCode) {
        if (newVerCode <= oldVerCode) {
            return oldVerCode;
        } else {
            return newVerCode;
        }
    }

    /**
     * True when the plugin manager already holds a package under the given key.
     */
    public static boolean isLoad(Context context, String apkName) {
        DLPluginManager pluginManager = DLPluginManager.getInstance(context);
        DLPluginPackage pluginPackage = pluginManager.getPackage(apkName);
        return pluginPackage != null;
    }

    private static void showMessage(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
