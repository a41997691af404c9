package com.support.inf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Receives a decoded drawable for an image view.
 */
public interface onDecodeDrawableListener {
    void result(ImageView imageView, int gid, Drawable drawable);
}
