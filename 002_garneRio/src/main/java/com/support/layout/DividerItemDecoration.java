/*
 * Draws a divider of fixed height under each row of a vertical RecyclerView except the last one.
 * getItemOffsets reserves a gap of mHeight under every row but the final adapter position, and
 * onDraw paints the drawable into those gaps across the list's width inside its left and right
 * padding.
 */
package com.support.layout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given drawable and height between the rows of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mHeight;

    public DividerItemDecoration(Drawable divider, int height) {
        mDivider = divider;
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Only the bottom is offset, and only below rows before the last position: with 5 items,
        // positions 0 to 3 get mHeight and position 4 gets 0.
        outRect.set(0, 0, 0, position < count - 1 ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        // Goes by the children attached now, not by adapter positions, and draws under every child
        // but the last one on screen.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation keeps the line under its row while the row is animated or
            // moved.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }
}
