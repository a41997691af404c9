/*
 * Draws grid dividers for a RecyclerView. getItemOffsets reserves mSize pixels to the right and
 * below every item, and onDraw paints the divider into that space around each visible child, so
 * the last column and row get a line too.
 */
package garneRio.plugin_live.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：每个格子的右边和下边画一条 size 宽的线
 */
public class SimpleGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mSize;

    public SimpleGridItemDecoration(Drawable divider, int size) {
        mDivider = divider;
        mSize = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same right and bottom gap, whatever its position in the grid.
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The vertical strip runs down to bottom + mSize, so it also fills the corner square;
            // with mSize 2, right 100 and bottom 50 it covers x 100 to 102 down to y 52.
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom() + mSize);
            mDivider.draw(c);
            // The horizontal strip spans only the child's own width, so the corner already painted
            // above isn't drawn twice.
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSize);
            mDivider.draw(c);
        }
    }
}
