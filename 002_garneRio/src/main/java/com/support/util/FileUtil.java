package com.support.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies files and writes pictures to files.
 */
public class FileUtil {

    public static void copy(File source, File target) throws IOException {
        if (!FilePathUtil.fileCopy(source, target)) {
            throw new IOException("cannot copy " + source);
        }
    }

    /** Writes the picture as a JPEG; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        FilePathUtil.makeFile(file);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FilePathUtil.close(out);
        }
    }
}
