/*
 * Copies map configuration files from the APK assets folder cfg into cfg under the app's private
 * files directory, keeping their subfolders. A file is copied only when its target is missing or
 * empty, so an existing non-empty copy is never overwritten. copyAllCFG runs the single-file copy
 * for every name in the list.
 */
package garneRio.plugin_SecurityMap.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class Utils_MapInitHelper {
    public static String[] filesList = {
            "a/CustomIndex",
            "h/DVDirectory.cfg",
            "h/DVHotcity.cfg",
            "h/DVHotMap.cfg",
            "h/DVSDirectory.cfg",
            "h/DVVersion.cfg",
            "l/DVDirectory.cfg",
            "l/DVHotcity.cfg",
            "l/DVHotMap.cfg",
            "l/DVSDirectory.cfg",
            "l/DVVersion.cfg"
    };
    /**
     * A fixed-size list backed by filesList, so changes to the array's elements show through.
     */
    public static final List<String> files = Arrays.asList(filesList);

    /**
     * Returns true regardless of whether each file copied, because the per-file results are
     * discarded.
     */
    public static boolean copyAllCFG(Context context) {
        for (String name : files) {
            copyCFGFiles(context, name);
        }
        return true;
    }

    public static boolean copyCFGFiles(Context context, String name) {
        // For example, "h/DVVersion.cfg" maps to <filesDir>/cfg/h/DVVersion.cfg and the asset
        // cfg/h/DVVersion.cfg.
        File targetFile = new File(context.getFilesDir() + "/cfg/" + name);
        try {
            // An empty file is deleted and copied again, so a zero-length leftover does not block
            // the copy.
            if (!targetFile.exists() || targetFile.length() == 0) {
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                // Creates the a, h or l subfolder, which must exist before createNewFile.
                targetFile.getParentFile().mkdirs();
                targetFile.createNewFile();
                try (InputStream is = context.getAssets().open("cfg/" + name);
                     FileOutputStream fos = new FileOutputStream(targetFile)) {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // read returns -1 at end of stream, which stops the loop; each pass writes
                    // only the bytes actually read.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                }
            }
        } catch (IOException e) {
            // Any IOException, such as a missing asset, returns false and may leave an empty
            // target that the next call retries.
            return false;
        }
        return true;
    }
}
