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

    /** Quarter turns made since the picture was set. */
    private int turns;

    @Override
    public void rotate() {
        super.rotate();
        turns = (turns + 1) % 4;
    }

    /** Back to the picture's own orientation (the notice picture panel sets bitmaps already turned). */
    public void resetDegree() {
        while (turns != 0) rotate();
    }
}
