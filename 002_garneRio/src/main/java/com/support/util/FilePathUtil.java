/*
 * Builds the app's storage folders and does small file chores. Each folder getter starts from
 * getLocalPath, which uses external app storage or falls back to internal storage. makeDir then
 * creates the subfolder when it is missing and returns its absolute path. fileCopy streams one
 * file onto another after makeFile has prepared the target, and saveUrlPicture uses it to copy a
 * cached download into the public pictures folder. close is the shared helper other utilities in
 * the package use to close streams without throwing.
 */
package com.support.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders and small file operations.
 */
public class FilePathUtil {

    /**
     * The app's own folder: on external storage when there is one, else in internal storage.
     */
    public static String getLocalPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not available, so the internal
        // files folder is the fallback.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Creating the base here lets each subfolder getter build on a folder that was already
        // asked to exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getTempPath(Context context) {
        // Example: with a base of <local> this yields <local>/temp.
        return makeDir(new File(getLocalPath(context), "temp"));
    }

    public static String getDownloadPath(Context context) {
        return makeDir(new File(getLocalPath(context), "download"));
    }

    /**
     * The folder of one user.
     */
    public static String getUserDir(Context context, long uid) {
        // The uid in decimal names the folder, so uid 42 gives <local>/42.
        return makeDir(new File(getLocalPath(context), String.valueOf(uid)));
    }

    /**
     * A new file path in the camera folder for a photo about to be taken.
     */
    public static String getCameraPath() {
        // Uses public DCIM/Camera, not the app folder, so the photo is stored outside app-private
        // storage.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        makeDir(dir);
        // The name comes from the current time in milliseconds, as IMG_<millis>.jpg; the file
        // itself is not created here.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * The last part of a URL or path, without its query.
     */
    public static String getFileName(String url) {
        // Both null and "" give "".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int slash = name.lastIndexOf('/');
        // A string without a slash is returned whole; a trailing slash gives "".
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    /**
     * Creates the file (and its folders) when it does not exist yet.
     */
    public static boolean makeFile(File file) {
        try {
            File parent = file.getParentFile();
            // getParentFile is null for a bare name with no folder part, so there is nothing to
            // create.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file counts as success and is left as it is; only a missing one is
            // created.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean fileCopy(File source, File target) throws IOException {
        // A missing source gives false instead of an exception; read and write errors still
        // propagate as IOException.
        if (source == null || !source.exists()) {
            return false;
        }
        // This prepares the parent folders so FileOutputStream can open the target;
        // FileOutputStream then truncates any old content.
        makeFile(target);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            // Data is copied in 8 KB chunks, and read returns how many bytes it filled, so only n
            // bytes are written for the last partial chunk.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } finally {
            // The finally block closes both streams even when copying throws; close ignores null,
            // so a stream that never opened is fine.
            close(in);
            close(out);
        }
    }

    /**
     * Deletes a folder with everything in it (or a file).
     */
    public static boolean deleteDir(File dir) {
        // A null or absent path counts as already deleted and gives true.
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            // listFiles gives null on an I/O error; the loop is then skipped, and deleting the
            // non-empty folder below returns false.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Stops at the first child that cannot be removed, leaving the rest in place.
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        // Children go first because File.delete cannot remove a folder that still has contents.
        return dir.delete();
    }

    /**
     * Copies a downloaded picture into the pictures folder; returns the new path, or null.
     */
    public static String saveUrlPicture(Context context, String url) {
        // The download record is checked first and the image cache second.
        String cached = FileCacheUtil.getDownloadFilePath(context, url);
        if (cached == null) {
            // The image cache path is taken whether or not the file is there; the exists check
            // below covers both sources.
            cached = FileCacheForImage.getInstance(context).getCacheFile(url).getAbsolutePath();
        }
        File source = new File(cached);
        if (!source.exists()) {
            return null;
        }
        // The pictures folder is not created here; makeFile inside fileCopy creates it as the
        // target's parent.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File target = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // An IOException during the copy gives null, the same as a missing source.
            return fileCopy(source, target) ? target.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static String makeDir(File dir) {
        // The path is returned even when mkdirs could not create the folder.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                // Close errors are printed, not thrown, so a finally block that calls close does
                // not replace the exception that got there first.
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
