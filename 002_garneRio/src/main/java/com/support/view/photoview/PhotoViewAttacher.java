package com.support.view.photoview;

import android.view.View;

/**
 * The tap callbacks of PhotoView: on the picture (coordinates as fractions of it) or anywhere on
 * the view (pixels).
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
