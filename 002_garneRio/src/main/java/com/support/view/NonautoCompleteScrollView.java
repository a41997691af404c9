package com.support.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that does not jump to a child that takes the focus (an edit field, a list).
 */
public class NonautoCompleteScrollView extends ScrollView {

    public NonautoCompleteScrollView(Context context) {
        super(context);
    }

    public NonautoCompleteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonautoCompleteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
