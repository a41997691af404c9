/*
 * Looks up this package's resources by name through Resources.getIdentifier, building
 * "package:type/name" for each call. When the name is empty or not found, it returns a fallback:
 * 0, -1, null or a zero color list. Instances keep the application context and are obtained
 * through getInstance from the host interface. The text-size and default-drawable helpers are
 * fixed-name shortcuts over the generic lookups.
 */
package com.support.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.support.impl.HostImpl;

public class ResourcesUtil {
    Context mContext;


    public static ResourcesUtil getInstance(Context context) {
        return HostImpl.getHostInterface(context).getResourcesUtil();
    }

    public ResourcesUtil(Context context) {
        // Keeping the application context rather than the caller's context keeps this long-lived
        // helper from holding on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Prefers a dimen named "common_dp_" plus the number; without one, the number is converted as
     * dp using the display density, so 16 at density 2.0 gives 32.0 px.
     */
    public float get_dimen_dp(int dimen_dp_size) {
        float text_size = 0;
        Resources resources = mContext.getResources();
        int resId = resources.getIdentifier(mContext.getPackageName() + ":dimen/common_dp_" + String.valueOf(dimen_dp_size), null, null);
        if (resId == 0) {
            text_size = dimen_dp_size * mContext.getResources().getDisplayMetrics().density;
        } else {
            text_size = resources.getDimension(resId);
        }
        return text_size;

    }

    public int get_dimen_dp_int(int dimen_dp_size) {
        // Adding 0.5 before truncation rounds half up for non-negative sizes: 16.6 becomes 17 and
        // 16.4 becomes 16.
        return (int) (get_dimen_dp(dimen_dp_size) + 0.5f);
    }

    public float get_dimen_size(String dimen_name) {
        float text_size = 0;
        if (!TextUtils.isEmpty(dimen_name)) {
            Resources resources = mContext.getResources();
            int resId = resources.getIdentifier(mContext.getPackageName() + ":dimen/" + dimen_name, null, null);
            if (resId != 0) {
                text_size = resources.getDimension(resId);
            }
        }
        // An empty name and a missing dimen both return 0, which callers cannot tell apart from a
        // dimen that really is zero.
        return text_size;
    }

    public float getTitleTextSize() {
        return get_dimen_size("title_textsize");
    }

    public float getMediumTextSize() {
        return get_dimen_size("medium_textsize");
    }

    public float getSmallTextSize() {
        return get_dimen_size("small_textsize");
    }

    public float getSmallerTextSize() {
        return get_dimen_size("smaller_textsize");
    }

    public int getColor(String name) {
        int color = 0;
        if (!TextUtils.isEmpty(name)) {
            Resources resources = mContext.getResources();
            int resId = resources.getIdentifier(mContext.getPackageName() + ":color/" + name, null, null);
            if (resId != 0) {
                color = resources.getColor(resId);
            }
        }
        // A missing color yields 0, which as an ARGB value is fully transparent.
        return color;
    }

    public ColorStateList getColorStateList(String name) {
        ColorStateList selector = ColorStateList.valueOf(0);
        if (!TextUtils.isEmpty(name)) {
            Resources resources = mContext.getResources();
            int resId = resources.getIdentifier(mContext.getPackageName() + ":color/" + name, null, null);
            if (resId != 0) {
                selector = resources.getColorStateList(resId);
            }
        }
        return selector;
    }

    public int getStyle(String name) {
        int style = -1;
        if (!TextUtils.isEmpty(name)) {
            Resources resources = mContext.getResources();
            // getIdentifier returns 0 for a missing style, so -1 comes only from an empty name;
            // callers must treat both 0 and -1 as not found, and getAnim behaves the same way.
            style = resources.getIdentifier(mContext.getPackageName() + ":style/" + name, null, null);
        }
        return style;
    }

    public int getAnim(String name) {
        int anim = -1;
        if (!TextUtils.isEmpty(name)) {
            Resources resources = mContext.getResources();
            anim = resources.getIdentifier(mContext.getPackageName() + ":anim/" + name, null, null);
        }
        return anim;
    }

    public Drawable getDrawable(String name) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(name)) {
            Resources resources = mContext.getResources();
            int resId = resources.getIdentifier(mContext.getPackageName() + ":drawable/" + name, null, null);
            if (resId != 0) {
                drawable = resources.getDrawable(resId);
            }
        }
        return drawable;
    }

    public Drawable getDefaultHeadDrawable() {
        return getDrawable("growth_default_head");
    }

    public Drawable getDefaultImgDrawable() {
        return getDrawable("defaultimg");
    }
}
