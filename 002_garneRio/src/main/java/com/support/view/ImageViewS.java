package com.support.view;

import android.content.Context;
import android.util.AttributeSet;

import com.support.view.photoview.PhotoView;

/**
 * A picture in the picture panel: zoomable and turnable (a PhotoView).
 */
public class ImageViewS extends PhotoView {

    public ImageViewS(Context context) {
        super(context);
    }

    public ImageViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
