/*
 * Lays out RecyclerView children left to right and moves to a new row when the next child would
 * pass the right padding edge, like words in a paragraph. Each layout pass scraps the attached
 * views, then fetches, measures and places every adapter item in order. It tracks the current
 * row's left edge, its top edge and its tallest child. Auto-measure is enabled so the RecyclerView
 * can size itself from the rows this produces.
 */
package garneRio.plugin_show.label;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/*
    自定义一个LayoutManager
 */
public class WrapLayoutManager extends RecyclerView.LayoutManager {
    private int mHorizontalSpace = 0;//每个子view之间的水平间距
    private int mVerticalSpace = 0;//每个子view之间的垂直间距

    public WrapLayoutManager() {
        super();
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                                 RecyclerView.State state) {
        // Scrapping first lets getViewForPosition hand the current views back for reuse during
        // this pass.
        detachAndScrapAttachedViews(recycler);//将当前的子view放入scrap
        //开始将item布局逐个排放到屏幕上
        final int sPaddingLeft = getPaddingLeft();
        final int sRight = getWidth() - getPaddingRight();
        int currentItemTop = getPaddingTop();
        int currentItemLeft = sPaddingLeft;
        int itemMaxHeight = 0;//该变量记录每一行item的最大高度，用于新起一行计算布局
        for (int i = 0; i < getItemCount(); i++) {
            //添加子view
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int measureWidth = width + mHorizontalSpace;//宽度包含水平间距
            // The check uses the child's width without the trailing horizontal space, so a child
            // may end exactly at sRight. Example: with sRight 300 and spacing 10, widths 120, 120
            // and 100 give spans 0-120 and 130-250. The third child would reach 360, so it wraps
            // to left 0, one row height plus the vertical space lower.
            if (currentItemLeft + width > sRight) {//需要开启一行新行，否则可能被挡住
                // Reaching this branch at the start of a row means the child alone is wider than
                // the row. It is placed there anyway, and the next child starts on the row below.
                if (currentItemLeft == sPaddingLeft) {//该子view是这行唯一一个元素，这证明height就是这行的最大height
                    layoutDecorated(view, currentItemLeft, currentItemTop,
                            currentItemLeft + width, currentItemTop + height);
                    //新起一行，重置currentItemTop值
                    currentItemTop += height + mVerticalSpace;//垂直间距
                } else {
                    //新起一行，每一行都重置currentItemLeft和currentItemTop值
                    currentItemTop += itemMaxHeight + mVerticalSpace;//垂直间距
                    itemMaxHeight = height;
                    currentItemLeft = sPaddingLeft;
                    layoutDecorated(view, currentItemLeft, currentItemTop,
                            currentItemLeft + width, currentItemTop + height);
                    currentItemLeft += measureWidth;
                }
            } else {//不需要开启新行，该子view在当前行居左排放，简单布局
                layoutDecorated(view, currentItemLeft, currentItemTop,
                        currentItemLeft + width, currentItemTop + height);
                itemMaxHeight = Math.max(itemMaxHeight, height);
                currentItemLeft += measureWidth;
            }
        }
    }

    public void setHorizontalSpace(int horizontalSpace) {
        mHorizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        mVerticalSpace = verticalSpace;
    }

}
