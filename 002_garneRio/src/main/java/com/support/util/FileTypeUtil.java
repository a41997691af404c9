/*
 * Works out a file's type from its name or its first bytes and hands a file to another app for
 * viewing. openFile gets the extension through getFileType, which reuses FilePathUtil.getFileName,
 * and maps it to a MIME type. It then sends an ACTION_VIEW intent whose Uri comes from a
 * FileProvider on Android 7 and later.
 */
package com.support.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import garneRio.EduYunClient.util.FileProviderUtils;

/**
 * File types by name, and opening a file in another app.
 */
public class FileTypeUtil {

    /**
     * The file's extension in lower case, without the dot ("" when it has none).
     */
    public static String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Query and folders are removed first, so "a/b.PNG?v=2" gives "png", and a dot in a folder
        // name, as in "dir.x/file", gives "".
        String name = FilePathUtil.getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /**
     * True when the file starts with the GIF signature.
     */
    public static boolean isGifFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[6];
            // A file shorter than six bytes, or a read that fills fewer bytes, counts as not a
            // GIF.
            if (in.read(head) != 6) {
                return false;
            }
            String s = new String(head, "US-ASCII");
            // Both GIF header versions are accepted.
            return s.equals("GIF87a") || s.equals("GIF89a");
        } catch (IOException e) {
            // A missing file (FileNotFoundException) also gives false.
            return false;
        } finally {
            FilePathUtil.close(in);
        }
    }

    public static boolean openFile(Context context, String path) {
        return openFile(context, path, getFileType(path));
    }

    /**
     * Opens the file with an app that views its type; false when no app can.
     */
    public static boolean openFile(Context context, String path, String fileType) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType == null ? "" : fileType.toLowerCase(Locale.ROOT));
        if (mime == null) {
            mime = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a context that is not an activity; the read grant lets the
        // receiving app open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, FileProviderUtils.getAuthority(), file) : Uri.fromFile(file), mime);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
