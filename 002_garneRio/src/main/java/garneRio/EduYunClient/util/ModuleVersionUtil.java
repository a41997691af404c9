/*
 * Caches module, plugin-version and jar-version rows in static fields, filled by queries posted to
 * DBUtil.DB_THREAD, so each query method returns before its data arrives. Until a query has
 * finished, the getters hand back a new empty list; after that they return the cached list. The
 * add and replace methods edit only those cached lists. loadApks loads dependency jars, copies
 * each APK from assets into files/plugin, reads its PackageInfo and hands the copy to
 * DLPluginManager.
 */
package garneRio.EduYunClient.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.utils.DLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garneRio.EduYunClient.db.DBUtil;
import garneRio.EduYunClient.db.jarversion.JarVersionEntity;
import garneRio.EduYunClient.db.jarversion.JarVersionEntityDBImpl;
import garneRio.EduYunClient.db.module.ModuleEntity;
import garneRio.EduYunClient.db.module.ModuleEntityDBImpl;
import garneRio.EduYunClient.db.version.PluginVersionEntity;
import garneRio.EduYunClient.db.version.PluginVersionEntityDBImpl;

/**
 * 插件和Jar包加载的工具类
 */
public class ModuleVersionUtil {
    private static PluginVersionEntityDBImpl versionEntityDB;
    private static List<PluginVersionEntity> pluginVersionEntities;

    private static JarVersionEntityDBImpl jarVersionEntityDB;
    private static List<JarVersionEntity> jarVersionEntities;

    public static List<PackageInfo> packageInfos = null;
    public static List<ModuleEntity> moduleEntities;

    private static ModuleEntityDBImpl moduleEntityDB;
    /**
     * Keyed by module_id; recreated empty by each queryModuleEntity call and filled later on the
     * DB thread.
     */
    private static HashMap<Integer, ModuleEntity> moduleEntityMap;

    /**
     * 获取模块列表
     */
    public synchronized static void queryModuleEntity(Context context) {
        // synchronized covers only this setup and the scheduling, not the background fill.
        moduleEntityDB = ModuleEntityDBImpl.getInstance(context);
        moduleEntityMap = new HashMap<Integer, ModuleEntity>();
        DBUtil.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // A duplicate module_id keeps the last row read.
                moduleEntities = moduleEntityDB.rawQuery("select *from ModuleEntity ", null);
                for (ModuleEntity moduleEntity : moduleEntities) {
                    moduleEntityMap.put(moduleEntity.module_id, moduleEntity);
                }
            }
        });
    }

    //   根据模块module_id封装数据
    public static HashMap<Integer, ModuleEntity> getModuleMap() {
        // Gives callers an empty map rather than null when no query has run.
        if (moduleEntityMap == null) {
            moduleEntityMap = new HashMap<>();
        }
        return moduleEntityMap;
    }

    /**
     * 从本地查询插件信息
     */
    public synchronized static void queryEntity(Context context) {
        versionEntityDB = PluginVersionEntityDBImpl.getInstance(context);
        DBUtil.DB_THREAD.execute(new Runnable() {

            @Override
            public void run() {
                // Clearing empties the previous list object in place, so anyone still holding it
                // from getVersioinEntities sees it empty before the new list is assigned.
                if (pluginVersionEntities != null)
                    pluginVersionEntities.clear();
                pluginVersionEntities = versionEntityDB
                        .rawQuery(
                                "select *from PluginVersionEntity ",
                                null);
            }
        });
    }


    public static List<PluginVersionEntity> getVersioinEntities() {
        // Returns the live cached list, so later addEntity and replaceEntity edits show through;
        // before the first query completes a fresh empty list is returned and not stored.
        if (pluginVersionEntities != null) {
            return pluginVersionEntities;
        }
        return new ArrayList<PluginVersionEntity>();
    }

    // 增加插件存储信息
    public static void addEntity(PluginVersionEntity pluginVersionEntity) {
        // While the list is still null the entity is dropped; duplicates are judged by
        // PluginVersionEntity's equals.
        if (pluginVersionEntities != null) {
            if (!pluginVersionEntities.contains(pluginVersionEntity)) {
                pluginVersionEntities.add(pluginVersionEntity);
            }
        }
    }

    //    更新插件信息
    public static void replaceEntity(PluginVersionEntity pluginVersionEntity) {
        if (pluginVersionEntities != null) {
            // Needs an equal entity present first, then swaps every element whose package_name
            // matches; removing and re-adding at i keeps order and size.
            if (pluginVersionEntities.contains(pluginVersionEntity)) {
                for (int i = 0; i < pluginVersionEntities.size(); i++) {
                    if (pluginVersionEntities.get(i).package_name.equals(pluginVersionEntity.package_name)) {
                        pluginVersionEntities.remove(i);
                        pluginVersionEntities.add(i, pluginVersionEntity);
                    }
                }
            }
        }
    }

    /**
     * 从本地查询Jar包信息
     */
    public synchronized static void queryJarEntity(Context context) {
        jarVersionEntityDB = JarVersionEntityDBImpl.getIntance(context);
        DBUtil.DB_THREAD.execute(new Runnable() {

            @Override
            public void run() {
                // Unlike queryEntity, the old list is replaced without being cleared, so earlier
                // holders keep their rows.
                jarVersionEntities = jarVersionEntityDB
                        .rawQuery(
                                "select * from JarVersionEntity ",
                                null);
            }
        });
    }

    public static List<JarVersionEntity> getJarEntities() {
        // Same contract as getVersioinEntities: the live list, or an unsaved empty one before the
        // query finishes.
        if (jarVersionEntities != null) {
            return jarVersionEntities;
        }
        return new ArrayList<JarVersionEntity>();
    }

    // 增加Jar包存储信息
    public static void addJarEntity(JarVersionEntity jarVersionEntity) {
        if (jarVersionEntities != null) {
            if (!jarVersionEntities.contains(jarVersionEntity)) {
                jarVersionEntities.add(jarVersionEntity);
            }
        }
    }

    //    更新Jar包信息
    public static void replaceJarEntity(JarVersionEntity jarVersionEntity) {
        if (jarVersionEntities != null) {
            // Mirrors replaceEntity: equals must match first, then elements are swapped by
            // package_name.
            if (jarVersionEntities.contains(jarVersionEntity)) {
                for (int i = 0; i < jarVersionEntities.size(); i++) {
                    if (jarVersionEntities.get(i).package_name.equals(jarVersionEntity.package_name)) {
                        jarVersionEntities.remove(i);
                        jarVersionEntities.add(i, jarVersionEntity);
                    }
                }
            }
        }
    }

    public static List<PackageInfo> loadApks(Context context, List<String> apks) {
//      加载依赖包
        for (String apkName : apks) {
            // Runs before the null check below, so a null apks throws NullPointerException here;
            // each APK name is passed to PluginUtil.loadJar.
            PluginUtil.loadJar(context, apkName);
        }
        // The returned instance is not kept here.
        PluginVersionEntityDBImpl
                .getInstance(context);
        // With an empty list nothing is copied and the previous packageInfos is returned, which is
        // null if it was never set.
        if (apks != null && apks.size() > 0) {
            // Replaced on each non-empty call, so it holds only the current batch.
            packageInfos = new ArrayList<PackageInfo>();
            for (int i = 0; i < apks.size(); i++) {
                //将Apk从assets复制到插件目录
                File apkfile = new File(context.getFilesDir() + "/plugin/" + apks.get(i));
                try {
                    // An old copy is deleted so the asset overwrites it; otherwise the plugin
                    // directory is created.
                    if (apkfile.exists()) {
                        apkfile.delete();
                    } else {
                        apkfile.getParentFile().mkdirs();
                    }
                    apkfile.createNewFile();
                    InputStream is = context.getAssets().open(apks.get(i));
                    // Nested finally blocks close the output and then the input even if the copy
                    // fails.
                    try {
                        FileOutputStream fos = new FileOutputStream(apkfile);
                        try {
                            byte[] buffer = new byte[1024];
                            int count = 0;
                            while ((count = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, count);
                            }
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    // Any IO failure stops the batch and returns null, while packageInfos keeps
                    // the entries of APKs already loaded.
                    return null;
                }
                String filename = apkfile.getAbsolutePath();

                // Package info is read from the copied file, then the same path is loaded into the
                // plugin manager.
                PackageInfo packageInfo = DLUtils.getPackageInfo(context, filename);
                packageInfos.add(packageInfo);
                DLPluginManager instance = DLPluginManager.getInstance(context);
                instance.loadApk(context, filename);
            }
        }
        return packageInfos;
    }
}
