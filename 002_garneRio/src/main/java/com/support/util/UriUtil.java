/*
 * Resolves a picture Uri to a file path. File Uris give their path directly, and other Uris are
 * queried through the ContentResolver for the media store DATA column.
 */
package com.support.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picture's Uri (a file Uri or a media store entry).
 */
public class UriUtil {

    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // The path of a file Uri is returned without checking that the file exists.
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // A provider without a DATA column gives index -1 and so null; query errors are caught
            // and also give null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getAbsolutePathFromUri(Context context, Uri uri) {
        // Gives the same result as getImageAbsolutePath.
        return getImageAbsolutePath(context, uri);
    }
}
