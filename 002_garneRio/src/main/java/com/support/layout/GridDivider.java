/*
 * Spaces grid items by giving each a right and bottom gap of offset. Items in the last column get
 * no right gap, and items in the last row get no bottom gap. It assumes items fill rows left to
 * right with one cell each, and spanCount must be above zero because both checks divide by it.
 */
package com.support.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class GridDivider extends RecyclerView.ItemDecoration {

    private int offset = 0;
    private int spanCount = 0;

    public GridDivider(int offset , int spanCount){
        this.offset = offset ;
        this.spanCount = spanCount ;
    }

    private boolean isLastColum(int pos){

        return ( pos+1) % spanCount == 0;

    }

    private boolean isLastRaw(int pos ,int childCount){
        boolean result ;

        // With 7 items in 3 columns, over is 1, so only position 6 is in the last row; with 6
        // items, positions 3 to 5 are.
        int over = childCount % spanCount;

        if(over==0){

            result = pos >= childCount - spanCount;

        }else {

            result = pos >= childCount - over;
        }

        return result;
    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        int childCount = parent.getAdapter().getItemCount();

        boolean isLastColum = isLastColum(itemPosition);
        boolean isLastRaw = isLastRaw(itemPosition, childCount);

        if (isLastRaw) {

          if(isLastColum){

              outRect.set(0, 0, 0, 0);
          }else {

              outRect.set(0, 0, offset, 0);
          }

        } else {

            if (isLastColum) {

                outRect.set(0, 0, 0, offset);
            } else {

                outRect.set(0, 0, offset, offset);
            }
        }


    }
}
