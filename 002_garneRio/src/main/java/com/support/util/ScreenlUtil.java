/*
 * Reads display size and density from the Resources display metrics, looks up system bar heights,
 * and draws a view into a bitmap. Both bar-height getters use dimen, which prefers the platform's
 * own dimension. When that dimension is missing, dimen converts a fixed dp fallback to pixels.
 */
package com.support.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen measures and view snapshots.
 */
public class ScreenlUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height", 25);
    }

    public static int getNavBarHeight(Context context) {
        return dimen(context, "navigation_bar_height", 48);
    }

    private static int dimen(Context context, String name, int defaultDp) {
        // Looks up the framework dimension by name in the "android" package; 0 means it was not
        // found.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts dp to px with rounding: 25 dp at density 2.0 gives 50.5, which becomes 50; at
        // 1.5 it gives 37.5 + 0.5 = 38.
        return (int) (defaultDp * dm.density + 0.5f);
    }

    /**
     * A picture of the view as it is drawn now.
     */
    public static Bitmap getSnapshot(Context context, View view) {
        // A view that has not been measured has width or height 0, and createBitmap rejects a zero
        // size, so the screen size is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : getScreenWidth(context);
        int height = view.getHeight() > 0 ? view.getHeight() : getScreenHeight(context);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints the view's current state into the bitmap; a view not laid out yet may come
        // out blank.
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap getSnapshot(Activity activity, View view) {
        // The cast selects the Context overload; without it this call would resolve to itself.
        return getSnapshot((Context) activity, view);
    }
}
