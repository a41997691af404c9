/*
 * Converts dp to pixels with the display's density.
 */
package garneRio.plugin_commonutils.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, cast to 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
