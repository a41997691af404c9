package com.support.db.dbdata.chat.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Sets the number on the app's launcher icon (0 clears it).
 */
public class DesktopUnreadUtils {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void sendBadgeNumber(Context context, String number) {
        int count = 0;
        if (!TextUtils.isEmpty(number)) {
            try {
                count = Integer.parseInt(number.trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        sendBadgeNumber(context, count);
    }

    public static void sendBadgeNumber(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launcher != null) {
            intent.putExtra("badge_count_class_name", launcher.getClassName());
        }
        context.sendBroadcast(intent);
    }
}
