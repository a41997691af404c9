package com.support.view.photoview;

import android.view.View;

/**
 * The tap listeners of a PhotoView.
 */
public class PhotoViewAttacher {

    /** A tap anywhere on the view, with its position in the view. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /** A tap on the photo, with its position as a fraction (0..1) of the photo's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
