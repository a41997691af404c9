/*
 * Sets up the wrapping layout with one dimension resource, used for both the horizontal and the
 * vertical gap between labels.
 */
package garneRio.plugin_show.label;

import android.content.Context;

import garneRio.plugin_show.R;

public class LabelLayoutManager extends WrapLayoutManager {

    public LabelLayoutManager(Context context) {
        int space = context.getResources().getDimensionPixelOffset(R.dimen.show_item_filter_space);
        setHorizontalSpace(space);
        setVerticalSpace(space);
    }
}
