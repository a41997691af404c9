/*
 * A RelativeLayout that passes every pressed-state change on to each direct child, so the
 * children's state drawables follow the row.
 */
package com.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A settings row: a RelativeLayout whose pressed look reaches its children.
 */
public class MRelativeLayout extends RelativeLayout {

    public MRelativeLayout(Context context) {
        super(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // This runs after the standard dispatch, so the value set here is the one the children
        // keep.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPressed(pressed);
        }
    }
}
