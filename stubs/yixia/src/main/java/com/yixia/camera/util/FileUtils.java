// Stand-in for the yixia file helper (com.yixia.camera.util.FileUtils): exists check and deletes.
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

    public static boolean checkFile(File f) {
        return f != null && f.exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean deleteDir(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }
}
