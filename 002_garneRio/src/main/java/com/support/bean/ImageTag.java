/*
 * View tag that identifies which image, by UUID and rotation, a view is waiting for. The cache
 * listener applies a loaded bitmap only while the view still carries an equal tag.
 */
package com.support.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.support.util.FileCacheForImage;

import java.util.UUID;

public class ImageTag {
    public UUID mUUID;
    public int rotate;
    public ImageTag(UUID uuid, int rotate) {
        mUUID = uuid;
        this.rotate = rotate;
    }
    /**
     * Equal only when both UUID and rotation match, so the same image at another angle counts as
     * different; mUUID must not be null.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if(o!=null&&o instanceof ImageTag){
            ImageTag tag=(ImageTag)o;
            result = mUUID.equals(tag.mUUID)&&(rotate==tag.rotate);
        }
        return result;
    }

    public static class ImageListener implements FileCacheForImage.ImageCacheListener {
        Drawable drawable;
        ImageTag imageTag;
        public ImageListener(Drawable drawable,ImageTag imageTag){
            this.drawable = drawable;
            this.imageTag = imageTag;
        }

        @Override
        public void onStarted(View view, String url) {
            // The tag check skips views that have since been given another image, so a late result
            // cannot overwrite the newer one.
            if(view instanceof ImageView&&imageTag.equals(view.getTag())) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }

        @Override
        public void onCompleted(View view, Bitmap bitmap, String file_url, String url) {
            if(view instanceof ImageView&&imageTag.equals(view.getTag())) {
                final ImageView imageView = (ImageView) view;
                if(imageTag.rotate==0)
                    imageView.setImageBitmap(bitmap);
                else {
                    // A non-zero rotation draws a rotated copy of the bitmap; for example, 90
                    // turns a 400x300 bitmap into a 300x400 one.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(imageTag.rotate);
                    imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
                }
            }
        }

        @Override
        public void onFailed(View view, String url) {
            // Clears the tag so the view no longer matches this request, then shows the fallback
            // drawable.
            if(imageTag.equals(view.getTag())) {
                view.setTag(null);
                if (view instanceof ImageView)
                    ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }
}
