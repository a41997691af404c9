/*
 * Keeps two static tables naming the dependency jars of each plugin, one keyed by plugin package
 * and one by APK file name, and loads a jar by patching the app's class loader with it.
 * loadLocalJar first copies an asset into files/plugin, then hands the copy to loadJar. existJars
 * lists the file names of jars whose patch succeeded.
 */
package garneRio.EduYunClient.util;

import android.content.Context;

import com.talvadex.dynamicload.DLBaseDexClassLoaderHookHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jar包加载类
 */
public class DynamicLoadUtils {
    /**
     * Keyed by plugin package name; a jar may be listed under several plugins, as
     * IndoorscapeAlbumPlugin-dex.jar is here.
     */
    public static Map<String, String[]> loadJarNames = new HashMap<>();
    /**
     * Holds file names, not paths, and each name at most once.
     */
    public static List<String> existJars = new ArrayList<>();

    static {
        loadJarNames.put("garneRio.plugin_commonutils", new String[]{"zxing-dex.jar"});
        loadJarNames.put("garneRio.plugin_webview", new String[]{"webviewissue17535fix-dex.jar", "IndoorscapeAlbumPlugin-dex.jar"});
        loadJarNames.put("garneRio.plugin_videorecorder", new String[]{"gson-2.6.2-dex.jar", "videorecorderlib-dex.jar"});
        loadJarNames.put("garneRio.plugin_SecurityMap", new String[]{"nineoldandroids-2.4.0-dex.jar", "IndoorscapeAlbumPlugin-dex.jar"});
    }

    // 按插件apk文件名记录其依赖的jar包
    public static Map<String, String[]> loadApkJarNames = new HashMap<>();

    static {
        loadApkJarNames.put("plugin_commonutils.apk", new String[]{"zxing-dex.jar"});
        loadApkJarNames.put("plugin_webview.apk", new String[]{"webviewissue17535fix-dex.jar", "IndoorscapeAlbumPlugin-dex.jar"});
        // Keys are APK file names and are case-sensitive, so this key is plugin_VideoRecorder.apk
        // while the package map uses plugin_videorecorder.
        loadApkJarNames.put("plugin_VideoRecorder.apk", new String[]{"gson-2.6.2-dex.jar", "videorecorderlib-dex.jar"});
        loadApkJarNames.put("plugin_SecurityMap.apk", new String[]{"nineoldandroids-2.4.0-dex.jar", "IndoorscapeAlbumPlugin-dex.jar"});
    }

    /**
     * 加载JAr
     *
     * @param context 上下文信息
     * @param jarPath jar包路径
     */
    public static boolean loadJar(Context context, String jarPath) {
        boolean success = false;

        File jarFile = new File(jarPath);
        // A missing file returns false without touching the class loader.
        if (!jarFile.exists())
            return success;
        // The odex file goes in the app's files directory under the jar's base name, e.g.
        // zxing-dex.jar gives zxing-dex.odex; replace drops every ".jar" in the name, not only the
        // suffix.
        File optimizedDexOutputPath = context.getFileStreamPath(jarFile.getName()
                .replace(".jar", "") + ".odex");
        try {
            DLBaseDexClassLoaderHookHelper.patchClassLoader(context.getClassLoader(),
                    jarFile, optimizedDexOutputPath);
            // Reached only if patchClassLoader returns; any of the exceptions below leaves success
            // false.
            success = true;
            if (!existJars.contains(jarFile.getName())) {
                existJars.add(jarFile.getName());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return success;
    }


    /**
     * 加载内部Jar包
     *
     * @param context
     * @param pluginKey
     */
    public static void loadLocalJar(Context context, String pluginKey) {

        File apkfile = new File(context.getFilesDir() + "/plugin/" + pluginKey);
        try {
            // An old copy is deleted so the asset replaces it; otherwise the plugin directory is
            // created first.
            if (apkfile.exists()) {
                apkfile.delete();
            } else {
                apkfile.getParentFile().mkdirs();
            }
            apkfile.createNewFile();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open(pluginKey);
                fos = new FileOutputStream(apkfile);
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream, and the > 0 test stops on it.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } finally {
                // The output stream is closed first, and the inner finally still closes the input
                // if that close throws.
                try {
                    if (fos != null) fos.close();
                } finally {
                    if (is != null) is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        String filename = apkfile.getAbsolutePath();
        // loadJar's boolean is dropped, so the outcome shows only in existJars.
        loadJar(context, filename);

    }
}
