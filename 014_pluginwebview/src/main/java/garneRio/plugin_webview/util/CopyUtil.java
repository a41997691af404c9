/*
 * Unpacks the web page bundle into the app's private "webview" directory, using either a
 * previously downloaded zip or the one shipped in the assets. getInstance must run first, because
 * it sets the shared static output directory and reloads the current and pending version numbers
 * from shared preferences. copyHtml then extracts at most once per process, guarded by the static
 * hasInit flag. isLocalWebPathExists promotes a pending version to current when its zip is present
 * and saves that choice for later launches.
 */
package garneRio.plugin_webview.util;

import android.content.Context;
import android.util.Log;

import com.support.util.FilePathUtil;
import com.support.util.FrameSharePreferenceUtil;
import com.support.util.StringFormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CopyUtil {

    private String assetName = "html.zip";
    /**
     * Both versions are static, so every instance shares them, and each keeps its old value (0 by
     * default) when its preference is empty.
     */
    private static long currWebVersion;
    private static long newWebVersion;

    /**
     * Each call rereads both preferences and returns a new instance; a stored value that is not a
     * number makes Long.valueOf throw NumberFormatException.
     */
    public static CopyUtil getInstance(Context context) {
        outputDirectory = context.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath();
        String newVersion = FrameSharePreferenceUtil.getStringTosp(context,
                "sp_html_name",
                "new_html_version");
        if (!StringFormatUtil.isStringEmpty(newVersion)) {
            newWebVersion = Long.valueOf(newVersion);
        }

        String version = FrameSharePreferenceUtil.getStringTosp(context,
                "sp_html_name",
                "curr_html_version");
        if (!StringFormatUtil.isStringEmpty(version)) {
            currWebVersion = Long.valueOf(version);
        }
        return new CopyUtil();
    }

    /**
     * Set only after an extraction finishes without IOException, so a failed attempt is tried
     * again on the next copyHtml call.
     */
    public static boolean hasInit = false;

    /**
     * 解压网页压缩包（优先使用本地已下载的版本）
     */
    public void copyHtml(Context context) {
        try {
            if (!hasInit) {
                // Only versions above this fixed threshold look for a downloaded Html<version>.zip
                // under getLocalWebPath; otherwise, or when that file is missing, the bundled
                // asset is extracted.
                if (currWebVersion > 2017073110300000L) {
                    String localPath = getLocalWebPath(context) + File.separator + "Html" + currWebVersion + ".zip";
                    File file = new File(localPath);
                    if (file.exists()) {
                        unZipLocal(context, localPath, outputDirectory);
                    } else {
                        unZip(context, assetName, outputDirectory);
                    }
                } else {
                    unZip(context, assetName, outputDirectory);
                }
                hasInit = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Written by getInstance and read by copyHtml, so it stays null until getInstance has been
     * called.
     */
    public static String outputDirectory;

    public void unZip(Context context, String assetName, String outputDirectory) throws IOException {
        File outFile = new File(outputDirectory);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        InputStream in = context.getAssets().open(assetName);
        ZipInputStream zipIn = new ZipInputStream(in);
        try {
            ZipEntry entry = zipIn.getNextEntry();
            // One 1 MB buffer is reused for every entry; the inner read loop stops when read
            // returns -1 at the end of the current entry, so each file gets only its own bytes.
            byte[] buffer = new byte[1024 * 1024];
            int count;

            while (entry != null) {
                Log.e("zip", outputDirectory + File.separator + entry.getName());
                if (!entry.isDirectory()) {
                    File file = new File(outputDirectory + File.separator + entry.getName());
                    // Parent folders are created first because an archive can list a file before,
                    // or without, its directory entry.
                    file.getParentFile().mkdirs();

                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        while ((count = zipIn.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        out.close();
                    }
                } else {
                    File file = new File(outputDirectory + File.separator + entry.getName());
                    file.mkdirs();
                }
                entry = zipIn.getNextEntry();
            }
        } finally {
            zipIn.close();
        }
    }

    /**
     * Same extraction as unZip but from a file path; when that file does not exist, the method
     * only creates the output directory and returns.
     */
    public void unZipLocal(Context context, String sunPath, String outputDirectory) throws IOException {
        File outFile = new File(outputDirectory);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        File sourceFile = new File(sunPath);
        if (sourceFile.exists()) {
            InputStream in = new FileInputStream(sourceFile);
            ZipInputStream zipIn = new ZipInputStream(in);
            try {
                ZipEntry entry = zipIn.getNextEntry();
                byte[] buffer = new byte[1024 * 1024];
                int count;
                // The trailing separator makes the prefix test exact: an entry such as ../x
                // resolves outside the root and is skipped, and a sibling folder like webview2
                // cannot pass as a match for webview.
                String outputRoot = outFile.getCanonicalPath() + File.separator;
                while (entry != null) {
                    // skip entries that would be written outside the output directory
                    File target = new File(outputDirectory + File.separator + entry.getName());
                    if (!target.getCanonicalPath().startsWith(outputRoot)) {
                        entry = zipIn.getNextEntry();
                        continue;
                    }
                    if (!entry.isDirectory()) {
                        File file = new File(outputDirectory + File.separator + entry.getName());
                        file.getParentFile().mkdirs();

                        file.createNewFile();
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            while ((count = zipIn.read(buffer)) > 0) {
                                out.write(buffer, 0, count);
                            }
                        } finally {
                            out.close();
                        }
                    } else {
                        File file = new File(outputDirectory + File.separator + entry.getName());
                        file.mkdirs();
                    }
                    entry = zipIn.getNextEntry();
                }
            } finally {
                zipIn.close();
            }
        }
    }


    public String getLocalWebPath(Context context) {
        return FilePathUtil.getLocalPath(context) + "/Web";
    }

    /**
     * Returns false only when a pending version above the threshold has no zip on disk; with no
     * pending version it returns true. On success the pending version becomes current in memory
     * and in preferences, but hasInit is not reset, so copyHtml in the same process does not
     * extract again.
     */
    public boolean isLocalWebPathExists(Context context) {
        boolean isExists = true;
        if (newWebVersion > 2017073110300000L) {
            String localPath = getLocalWebPath(context) + File.separator + "Html" + newWebVersion + ".zip";
            File file = new File(localPath);
            if (file.exists()) {
                currWebVersion = newWebVersion;
                FrameSharePreferenceUtil.saveStringToSp(context,
                        "sp_html_name",
                        "curr_html_version",
                        currWebVersion + "");
            } else {
                isExists = false;
            }

        }
        return isExists;
    }
}
