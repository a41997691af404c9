package com.support.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.support.bean.PhotoBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Pictures on the device (the media store, newest first) and sampled decoding.
 */
public class ImageUtils {

    public static ArrayList<PhotoBean> getPhotos(Context context) {
        ArrayList<PhotoBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            while (cursor.moveToNext()) {
                String path = cursor.getString(data);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                PhotoBean bean = new PhotoBean();
                bean.setPath(path);
                bean.setUriString(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getLong(id));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The picture at path, sampled down to about width x height.
     */
    public static Bitmap decodeStream(String path, int width, int height) {
        return FileCacheForImage.decodeStream(path, width, height);
    }
}
