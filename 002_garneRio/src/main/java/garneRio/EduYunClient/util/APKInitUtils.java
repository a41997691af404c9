/*
 * Downloads plugin archives, unpacks them and starts plugin activities through the dynamic-load
 * plugin manager. init and initSubPakage first record in gStatus whether the named apk is already
 * in the given folder; nextOperation then either starts that apk's first activity at once or
 * downloads the archive from download_url. A finished download is unpacked on DBUtil.DB_THREAD,
 * where each apk gets a version record inserted or updated, both in the database and in
 * ModuleVersionUtil's cached list. taskExcuteNoInitOk follows the same download path but also
 * tracks jar load state and can open a named activity. Results go back through
 * StartActivityInterface.
 */
package garneRio.EduYunClient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.utils.DLUtils;
import garneRio.EduYunClient.net.NetUtils;
import com.support.util.EduYunIntentData;
import com.support.util.FilePathUtil;
import com.support.util.StringFormatUtil;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.DBUtil;
import garneRio.EduYunClient.db.jarversion.JarVersionEntity;
import garneRio.EduYunClient.db.jarversion.JarVersionEntityDBImpl;
import garneRio.EduYunClient.db.version.PluginVersionEntity;
import garneRio.EduYunClient.db.version.PluginVersionEntityDBImpl;
import garneRio.EduYunClient.net.task.DownLoaderTask;
import garneRio.EduYunClient.view.diglog.InitializeDialog;

/*
 * 初始化Apk文件：
 * 不存在，需要从服务器下载，然后加载文件
 * 已存在，直接启动插件
 */
public class APKInitUtils {

    /**
     * Passed as the request tag to okDownLoadFile by both download paths.
     */
    private static final String TAG = "Apk下载";
    /**
     * Base that taskExcute appends the apk name to; taskExcuteOk and taskExcuteNoInitOk use the
     * caller's download_url instead.
     */
    private static final String APK_DOWNLOAD_URL = "http://203.0.113.10:8402/android/";
    /**
     * Shared across calls: each init or initSubPakage replaces it, and taskExcuteOk and its
     * callbacks use whichever dialog was set last.
     */
    private static InitializeDialog mDialog;
    /**
     * Holds the most recently registered callback; unRegistCall does not clear it.
     */
    private static CallFunctionInterface mCallFunctionInterface;
    /**
     * Created by the first registCall; the same callback can appear in it more than once.
     */
    private static List<CallFunctionInterface> callFunctionInterfaces;
    private static StartActivityInterface mStartActivityInterface;

    /**
     * In this class it is set only by initGState, to NOT_INIT or DOWNLOADED, and nextOperation
     * acts only on those two values.
     */
    public static int gStatus = 0;
    private static final int NOT_INIT = 0;
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int INIT_START = 3;
    private static final int INIT_COMPLETE = 4;

    /**
     * Ten plugin archive names; the order differs from packages, so the same index in both lists
     * does not name the same plugin.
     */
    public static final List<String> apks = Arrays.asList("plugin_album.apk", "plugin_chat.apk",
            "plugin_class.apk", "plugin_commonutils.apk", "plugin_contact.apk", "plugin_device.apk",
            "plugin_growth.apk", "plugin_SecurityMap.apk", "plugin_VideoRecorder.apk", "plugin_webview.apk");

    public static final List<String> packages = Arrays.asList("garneRio.plugin_SecurityMap", "garneRio.plugin_class",
            "garneRio.plugin_device","garneRio.plugin_growth","garneRio.plugin_videorecorder",
            "garneRio.plugin_contact","garneRio.plugin_commonutils","garneRio.plugin_webview",
            "garneRio.plugin_chat","garneRio.plugin_album");

    /**
     * 用于初始化模块
     */
    public static void init(String path, String apkName, String download_url, Context context) {
        mDialog = new InitializeDialog(context);
        // The status must be computed before nextOperation, which branches on it; the dialog is
        // created first because the download path shows it.
        initGState(path, apkName);
        // With a null callback, neither a start nor a download result is reported.
        nextOperation(path, context, apkName, download_url, null);

    }

    /*带完成回调的初始化*/
    public static void initSubPakage(Context context, String path, String apkName, String download_url, StartActivityInterface iStartAcivity) {
        mDialog = new InitializeDialog(context);
        initGState(path, apkName);
        // Same steps as init, but iStartAcivity hears whether the start, or the download and
        // unpack, succeeded.
        nextOperation(path, context, apkName, download_url, iStartAcivity);

    }

    /*下一个操作*/
    private static void nextOperation(String path, Context context, String apkName, String download_url, StartActivityInterface iStartAcivity) {
        // Any other status value falls through with no action and no callback.
        if (gStatus == NOT_INIT) {
//            没有初始化操作
            taskExcuteOk(context, path, apkName, download_url, iStartAcivity);
        } else if (gStatus == DOWNLOADED) {
//            已经有下载文件，说明只需要初始化了
            File file = new File(path + File.separator + apkName);
            // Parses the apk already on disk; null means the file could not be read as a package,
            // reported by a toast and a false result.
            PackageInfo packageInfo = DLUtils.getPackageInfo(context, file.getAbsolutePath());
            DLPluginManager pluginManager = DLPluginManager.getInstance(context);
            if (packageInfo == null) {
                showMessage(context, "package null");
                if (iStartAcivity != null) {
                    iStartAcivity.iStartAcivity(false);
                }
            } else {
                // Launches the first activity listed in the package; a result of 0 counts as
                // success, anything else is shown as an error code and passed on as false.
                DLIntent intent = new DLIntent(packageInfo.packageName, packageInfo.activities[0].name);
                int result = pluginManager.startPluginActivity(context, intent);
                if (result != 0) {
                    showMessage(context, "启动" + packageInfo.toString() + "出错, 错误码：" + result);
                }
                if (iStartAcivity != null) {
                    iStartAcivity.iStartAcivity(result == 0);
                }
            }
        }
    }

    /*    读取本地存在的文件*/
    public static List<String> getExistApkName(String path) {
        // Creates the folder (one level) if missing. Returns null, not an empty list, when the
        // folder is empty or cannot be listed; otherwise a list of names ending in .apk, which may
        // itself be empty.
        File mFile = new File(path);
        List<String> apkList = null;
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        String[] apkArray = mFile.list();
        if (apkArray != null && apkArray.length != 0) {
            List<String> containName = Arrays.asList(apkArray);
            apkList = new ArrayList<>();
            for (String apkName : containName) {
                if (apkName.endsWith(".apk")) {
                    apkList.add(apkName);
                }
            }
        }
        return apkList;
    }

    /*    初始化所有存在的apk文件*/
    public static void initAllExistApk(String path, Context context) {
        // Loads every .apk in the folder that PluginUtil does not yet report as loaded, passing
        // only the file name; an empty or unlistable folder loads nothing.
        File mFile = new File(path);
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        String[] apkArray = mFile.list();
        if (apkArray != null && apkArray.length != 0) {
            List<String> containName = Arrays.asList(apkArray);
            for (String apkName : containName) {
                if (apkName.endsWith(".apk") && !PluginUtil.isLoad(context, apkName)) {
                    PluginUtil.loadSdApk(context, apkName, null);
                }
            }
        }
    }

    public static int getgStatus() {
        return gStatus;
    }

    /**
     * 初始化状态
     */
    private static int initGState(String path, String apkName) {
        // A missing folder is created, so a first run lands in NOT_INIT. DOWNLOADED needs an
        // exact, case-sensitive name match: apkName "plugin_chat.apk" matches a listed
        // "plugin_chat.apk" but not "Plugin_chat.apk".
        File mFile = new File(path);
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        String[] apkArray = mFile.list();
        if (apkArray == null) {
            gStatus = NOT_INIT;
            return NOT_INIT;
        } else {
            List<String> containName = Arrays.asList(apkArray);
            if (containName.contains(apkName)) {
                gStatus = DOWNLOADED;
                return DOWNLOADED;
            } else {
                gStatus = NOT_INIT;
                return NOT_INIT;
            }
        }
    }

    public static boolean isDownload(String packname) {
        // True only when a version record for the package exists and its apk_path file is still on
        // disk; a record whose file is gone does not count, and the scan goes on to later records.
        boolean isDownload = false;
        List<PluginVersionEntity> pluginVersionEntities = ModuleVersionUtil.getVersioinEntities();
        for (PluginVersionEntity entity : pluginVersionEntities) {
            if (entity.package_name.equals(packname)) {
                File file = new File(entity.apk_path);
                if (file.exists()) {
                    isDownload = true;
                    break;
                }
            }
        }
        return isDownload;
    }

    /*基于DownLoaderTask的方法*/
    private static void taskExcute(Context context, String path, String apkName) {
        // Downloads APK_DOWNLOAD_URL plus apkName into path using the shared dialog; the
        // completion callback given here does nothing with the result.
        DownLoaderTask downLoaderTask = new DownLoaderTask(APK_DOWNLOAD_URL + apkName, context, mDialog, new File(path), apkName, new StartActivityInterface() {
            @Override
            public void iStartAcivity(boolean result) {
            }
        });
        downLoaderTask.execute();
    }

    private static void taskExcuteOk(Context context, String path, String apkName, String download_url, StartActivityInterface iStartAcivity) {
        // The dialog cannot be closed by touching outside while the download runs; onError turns
        // that back on so the user can close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // The saved file name is the last URL segment: ".../android/plugin_chat.zip" gives
        // "plugin_chat.zip". String.split drops trailing empty parts, so a URL ending in "/"
        // yields the segment before the slash.
        String[] split = download_url.split("/");
        String destFileName = split[split.length - 1];
        // The file is saved under FilePathUtil.getLocalPath(context), the same folder unZip reads
        // from, so both must name the same place.
        NetUtils.okDownLoadFile(download_url, TAG, new FileCallBack(FilePathUtil.getLocalPath(context), destFileName) {

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog stays on screen after an error; only its outside-touch cancel is
                // re-enabled.
                mDialog.setCanceledOnTouchOutside(true);
                if (iStartAcivity != null) {
                    iStartAcivity.iStartAcivity(false);
                }
            }

            @Override
            public void onResponse(File file, int id) {
                mDialog.dismiss();
//                当下载完成后，异步完成解析动作
                DBUtil.DB_THREAD.execute(new Runnable() {
                    @Override
                    public void run() {
                        //解压
                        try {
                            // Runs on DBUtil.DB_THREAD, so the callback here is called on that
                            // worker thread, not on the thread that started the download.
                            unZip(context, destFileName, download_url);
                            if (iStartAcivity != null) {
                                iStartAcivity.iStartAcivity(true);
                            }
                        } catch (IOException e) {
                            if (iStartAcivity != null) {
                                iStartAcivity.iStartAcivity(false);
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /*获取保存路径，返回文件，自动创建文件夹*/
    public static File getFilePath(Context context, String fileName) {
        // Builds plugin/<fileName> under the app's private files folder and creates it as a
        // directory when absent; mkdir makes only the last level, so the plugin folder has to
        // exist for that to succeed.
        File file = new File(context.getFilesDir() + "/plugin/" + fileName);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    private static void unZip(Context context, String destFileName, String download_url) throws IOException {
        // Unpacks into the local path, then expects a folder named after the archive up to its
        // first dot: "plugin_chat.zip" gives "plugin_chat", while "plugin.v2.zip" gives only
        // "plugin".
        ZipUtils.unzip(FilePathUtil.getLocalPath(context) + File.separator + destFileName, FilePathUtil.getLocalPath(context));
        String destFile[] = destFileName.split("\\.");
        File zipFile = new File(FilePathUtil.getLocalPath(context) + File.separator + destFile[0]);
//        遍历文件夹，找出需要load的jar包
        File files[] = zipFile.listFiles();
//                 更新数据库
        PluginVersionEntityDBImpl versionEntityDB = PluginVersionEntityDBImpl.getInstance(context);
        // Cached version records, read once before the loop and used to choose between update and
        // insert.
        List<PluginVersionEntity> entities = ModuleVersionUtil.getVersioinEntities();

        for (int i = 0; i < files.length; i++) {
            String file_path = files[i].getAbsolutePath();
            // Each apk's package name decides update versus insert; every other file is loaded as
            // a jar and gets no version record.
            if (files[i].getName().endsWith(".apk")) {
                PackageInfo packageInfo = PluginUtil.loadApkByFile(context, files[i]);
                boolean exist = isExistApk(entities, packageInfo);
                if (exist) {
                    UpdateDB(versionEntityDB, file_path, download_url, packageInfo);
                } else {
                    InsertDB(versionEntityDB, file_path, download_url, packageInfo);
                }
            } else {
//                jar包， 直接加载，不需要版本更新;
                DynamicLoadUtils.loadJar(context, file_path);
            }
        }
    }

    /**
     * Writes a new record from the apk's version code, package name and version name plus the
     * given URL and path, then adds the same object to ModuleVersionUtil's cached list.
     */
    public static void InsertDB(PluginVersionEntityDBImpl versionEntityDB, String file_path, String download_url, PackageInfo packageInfo) {
        PluginVersionEntity entity = new PluginVersionEntity();
        entity.version_code = packageInfo.versionCode;
        entity.package_name = packageInfo.packageName;
        entity.version_name = packageInfo.versionName;
        entity.download_url = download_url;
        entity.apk_path = file_path;
        versionEntityDB.insert(entity);
        ModuleVersionUtil.addEntity(entity);
    }

    public static void taskExcuteNoInitOk(final Context context, final String package_name, final String download_url,
                                          final boolean loadAll, final InitializeDialog mProD, final String activity,
                                          final EduYunIntentData data, final StartActivityInterface iStartAcivity) {
        // The dialog is optional; with null the download runs without any progress UI.
        if (mProD != null) {
            mProD.show();
        }
        String[] split = download_url.split("/");
        // Same last-segment naming rule as taskExcuteOk.
        final String destFileName = split[split.length - 1];
        NetUtils.okDownLoadFile(download_url, TAG, new FileCallBack(FilePathUtil.getLocalPath(context), destFileName) {

            @Override
            public void inProgress(float progress, long total, int id) {
                if (mProD != null) {
                }
                super.inProgress(progress, total, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mProD != null) {
                    // On failure the dialog title is set to the error text before it closes, and
                    // the callback receives false.
                    mProD.setTitle(e.getLocalizedMessage());
                    mProD.setCanceledOnTouchOutside(true);
                    mProD.dismiss();
                }
                if (iStartAcivity != null) {
                    iStartAcivity.iStartAcivity(false);
                }
            }

            @Override
            public void onResponse(File file, int id) {
                if (mProD != null) {
                    mProD.dismiss();
                }
//                当下载完成后，异步完成解析动作
                DBUtil.DB_THREAD.execute(new Runnable() {
                    @Override
                    public void run() {
                        //解压
                        try {
                            // Unpacking, record updates and the optional activity start all run on
                            // DBUtil.DB_THREAD.
                            unZipNoInitLoad(context, download_url, package_name, loadAll, destFileName, data, activity, iStartAcivity);
                        } catch (IOException e) {
                            if (iStartAcivity != null) {
                                iStartAcivity.iStartAcivity(false);
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private static void unZipNoInitLoad(Context context, String download_url, String package_name, boolean loadAll,
                                        String destFileName, EduYunIntentData data, String activity,
                                        StartActivityInterface iStartAcivity) throws IOException {
        // Same folder naming rule as unZip: the archive must unpack into a folder named by its
        // file name up to the first dot.
        ZipUtils.unzip(FilePathUtil.getLocalPath(context) + File.separator + destFileName, FilePathUtil.getLocalPath(context));
        String destFile[] = destFileName.split("\\.");
        File zipFile = new File(FilePathUtil.getLocalPath(context) + File.separator + destFile[0]);
//        遍历文件夹，找出需要load的jar包
        File files[] = zipFile.listFiles();
        for (File file : files) {
            // Matches names ending in "apk" without the dot. Every such file points all
            // localPackages entries with the caller's package_name at its path, sets is_local to 0
            // and stores the URL; with several apks the last one listed wins.
            if (file.getName().endsWith("apk")) {
                for (PluginVersionEntity packageLocalEntity : PluginUtil.localPackages) {
                    if (package_name.equals(packageLocalEntity.package_name)) {
                        packageLocalEntity.apk_path = file.getAbsolutePath();
                        packageLocalEntity.download_url = download_url;
                        packageLocalEntity.is_local = 0;
                    }
                }
            }
        }
        localJar(context, download_url, package_name, loadAll, data, activity, iStartAcivity, files);

    }

    /**
     * Records every apk in files and tracks every other file as a jar, then may start the plugin.
     * The last apk in listing order becomes apk_file, the one started; with no apk it stays null.
     * The callback receives true once the loop ends, whether or not a start was attempted.
     */
    public static void localJar(Context context, String download_url, String package_name, boolean loadAll,
                                EduYunIntentData data, String activity, StartActivityInterface iStartAcivity, File[] files) {
//                 更新数据库
        PluginVersionEntityDBImpl versionEntityDB = PluginVersionEntityDBImpl.getInstance(context);
        List<PluginVersionEntity> entities = ModuleVersionUtil.getVersioinEntities();
        // Cleared as soon as any file's name equals the R.string.apk_common_utils value, and the
        // plugin is then not started.
        boolean isStart = true;
        File apk_file = null;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(context.getString(R.string.apk_common_utils))) {
                isStart = false;
            }
            if (files[i].getName().endsWith(".apk")) {
                apk_file = files[i];
                PackageInfo packageInfo = PluginUtil.loadApkByFile(context, files[i]);
                boolean exist = isExistApk(entities, packageInfo);
                if (exist) {
                    UpdateDB(versionEntityDB, apk_file.getAbsolutePath(), download_url, packageInfo);
                } else {
                    InsertDB(versionEntityDB, apk_file.getAbsolutePath(), download_url, packageInfo);
                }
            } else {
//                jar包，需要判定是否加载，然后进行加载。
                boolean exist = false;
                JarVersionEntityDBImpl jarVersionEntityDB = JarVersionEntityDBImpl.getIntance(context);
                List<JarVersionEntity> jarVersionEntities = ModuleVersionUtil.getJarEntities();
                JarVersionEntity entity = null;
                // A jar counts as present if a cached record has the same file name or if
                // DynamicLoadUtils.existJars lists the name; in the second case entity can stay
                // null and no record is touched.
                if (jarVersionEntities != null && jarVersionEntities.size() != 0) {
                    for (int j = 0; j < jarVersionEntities.size(); j++) {
                        if (files[i].getName().equals(jarVersionEntities.get(j).jar_name)) {
                            entity = jarVersionEntities.get(j);
//                            存在同名jar包
                            exist = true;
                            break;
                        }
                    }
                }
                if (DynamicLoadUtils.existJars.contains(files[i].getName())) {
                    exist = true;
                }
                // A present jar is not loaded again here. With loadAll any matching record is
                // reset to isLoad 0; otherwise only a record at isLoad 1 is reset. Each reset
                // writes the database column and the cached entry together.
                if (exist) {
//                    已存在，重置加载状态
                    if (loadAll && entity != null) {
//                        重加载的版本，不需要判定已经加载的状态
                        entity.isLoad = 0;
                        jarVersionEntityDB.update(entity, new String[]{"isLoad"});
                        ModuleVersionUtil.replaceJarEntity(entity);
                    }
                    if (entity != null && entity.isLoad == 1) {
//                        已经被load
                        entity.isLoad = 0;
                        jarVersionEntityDB.update(entity, new String[]{"isLoad"});
                        ModuleVersionUtil.replaceJarEntity(entity);

                    }
                } else {
                    // A new jar is loaded at once and recorded with isLoad 0 under the caller's
                    // package_name, so a later run finds it by file name.
                    DynamicLoadUtils.loadJar(context, files[i].getAbsolutePath());
                    JarVersionEntity entity_insert = new JarVersionEntity();
                    entity_insert.isLoad = 0;
                    entity_insert.package_name = package_name;
                    entity_insert.jar_name = files[i].getName();
                    entity_insert.jar_path = files[i].getAbsolutePath();
                    jarVersionEntityDB.insert(entity_insert);
                    ModuleVersionUtil.addJarEntity(entity_insert);

                }
            }
        }
        // activity names the activity to open inside apk_file; when data is given its extras are
        // passed along as well.
        if (isStart) {
            if (data != null) {
                PluginUtil.startPluginFile(context, apk_file, activity, data);
            } else {
                PluginUtil.startPluginFile(context, apk_file, activity);
            }
        }

        if (iStartAcivity != null) {
            iStartAcivity.iStartAcivity(true);
        }
    }

    /**
     * Builds a fresh record rather than reading the stored one. version_code is always written,
     * download_url and apk_path only when non-empty, and exactly one of the four branches runs: an
     * empty download_url with a real file_path writes version_code and apk_path. The cached entry
     * is replaced in every case.
     */
    public static void UpdateDB(PluginVersionEntityDBImpl versionEntityDB, String file_path, String download_url, PackageInfo packageInfo) {
        PluginVersionEntity entity;
        entity = new PluginVersionEntity();
        entity.version_code = packageInfo.versionCode;
        entity.package_name = packageInfo.packageName;
        entity.version_name = packageInfo.versionName;
        entity.download_url = download_url;
        entity.apk_path = file_path;
        if (StringFormatUtil.isStringEmpty(download_url)
                && StringFormatUtil.isStringEmpty(file_path)) {
            versionEntityDB.update(entity, new String[]{"version_code"});
        }
        if (!StringFormatUtil.isStringEmpty(download_url)
                && StringFormatUtil.isStringEmpty(file_path)) {
            versionEntityDB.update(entity, new String[]{"version_code", "download_url"});
        }
        if (StringFormatUtil.isStringEmpty(download_url)
                && !StringFormatUtil.isStringEmpty(file_path)) {
            versionEntityDB.update(entity, new String[]{"version_code", "apk_path"});
        }
        if (!StringFormatUtil.isStringEmpty(download_url)
                && !StringFormatUtil.isStringEmpty(file_path)) {
            versionEntityDB.update(entity, new String[]{"version_code", "download_url", "apk_path"});
        }
        ModuleVersionUtil.replaceEntity(entity);
    }

    /**
     * Matches on package name alone, so a record of any version counts; a null or empty list gives
     * false.
     */
    public static boolean isExistApk(List<PluginVersionEntity> entities, PackageInfo packageInfo) {
        boolean exist = false;
        if (entities == null || entities.size() == 0) {
            //                        不存在记录
            exist = false;
        } else {
            for (PluginVersionEntity entity : entities) {
                if (entity.package_name.equals(packageInfo.packageName)) {
//                                存在记录
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * 注册回调函数
     */
    public static void registCall(CallFunctionInterface callFunctionInterface) {
        // The newest registration also replaces mCallFunctionInterface, besides being appended to
        // the list.
        mCallFunctionInterface = callFunctionInterface;
        if (callFunctionInterfaces == null) {
            callFunctionInterfaces = new ArrayList<>();
            callFunctionInterfaces.add(callFunctionInterface);
        } else {
            callFunctionInterfaces.add(callFunctionInterface);
        }
    }

    /**
     * 注销回调函数
     */
    public static void unRegistCall(CallFunctionInterface callFunctionInterface) {
        // Removes only the first occurrence of a callback registered twice; an empty list or an
        // unknown callback is ignored.
        if (callFunctionInterfaces == null || callFunctionInterfaces.size() == 0) {
// 无视
        } else if (!callFunctionInterfaces.contains(callFunctionInterface)) {
// 没注册到
        } else {
            callFunctionInterfaces.remove(callFunctionInterface);
        }
    }

    private static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 回掉函数接口定义
     */
    public interface StartActivityInterface {
        /**
         * Receives true when the plugin was started or its archive processed, false on the
         * failures reported in this class.
         */
        public void iStartAcivity(boolean result);
    }

    /**
     * 回掉函数接口定义
     */
    public interface CallFunctionInterface {
        public void callFunction();
    }

}
