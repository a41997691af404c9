package com.support.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Head pictures: take one with the camera, pick one from the gallery, crop it square.
 */
public class HeadPortraitUtil {

    /** Takes a photo into path; the activity hears requestCode. */
    public static void image_capture(Activity activity, String path, int requestCode) {
        File file = new File(path);
        FilePathUtil.makeFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks a picture from the gallery; the activity hears requestCode. */
    public static void action_pick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** True when the picture is not square yet. */
    public static boolean needCrop(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts.outWidth > 0 && opts.outWidth != opts.outHeight;
    }

    public static String cropPicture(Activity activity, String path, int requestCode) {
        return cropPicture(activity, Uri.fromFile(new File(path)), requestCode);
    }

    /**
     * Asks the system cropper for a square picture; returns the path the cropped picture is written to.
     */
    public static String cropPicture(Activity activity, Uri uri, int requestCode) {
        String out = new File(FilePathUtil.getTempPath(activity), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(out)));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
        return out;
    }
}
