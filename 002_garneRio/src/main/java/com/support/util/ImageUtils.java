/*
 * Lists the device's pictures from the media store and forwards picture decoding. getPhotos
 * queries the external images table for each row's id and file path, newest first. Each row whose
 * file still exists becomes a PhotoBean carrying both the path and a content Uri built from the
 * row id.
 */
package com.support.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.support.bean.PhotoBean;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's pictures and picture decoding.
 */
public class ImageUtils {

    public static Bitmap decodeStream(String path, int width, int height) {
        // Decoding and sizing are left to FileCacheForImage.decodeStream.
        return FileCacheForImage.decodeStream(path, width, height);
    }

    /**
     * Every picture of the device's media store, newest first.
     */
    public static ArrayList<PhotoBean> getPhotos(Context context) {
        ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
        Cursor cursor = null;
        try {
            // Only _ID and DATA are fetched, ordered by DATE_ADDED descending.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows that are still indexed but whose file is gone are skipped.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    PhotoBean bean = new PhotoBean();
                    bean.setPath(path);
                    // The content Uri is EXTERNAL_CONTENT_URI plus "/" and the id, so id 57 gives
                    // ".../images/media/57".
                    bean.setUriString(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(cursor.getLong(idIndex))).toString());
                    photos.add(bean);
                }
            }
        } catch (Exception e) {
            // On a query error the photos collected so far are returned, possibly none; the list
            // is never null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including after an exception.
                cursor.close();
            }
        }
        return photos;
    }
}
