/*
 * Turns stored device schedule values into display text for the UI. getWeekString reads a string
 * of day digits, '1' through '7', and builds a localized comma-separated list of day names. It
 * collapses the weekend, weekday and every-day sets into one label each. getTimeString turns an
 * HHMM integer into zero-padded "HH:mm" text.
 */
package garneRio.EduYunClient.plugin.plugin_device.device.util;

import android.content.Context;
import android.text.TextUtils;

import garneRio.EduYunClient.R;

public class DeviceDataFormat {

    /**
     * Each digit is checked with contains, so order and repeats do not matter. For "135" the
     * builder becomes a comma before each of the day 1, day 3 and day 5 names, and the leading
     * comma is removed on return.
     */
    public static String getWeekString(Context context, String week) {
        if (TextUtils.isEmpty(week)) {
            return "";
        }
        boolean d1;
        boolean d2;
        boolean d3;
        boolean d4;
        boolean d5;
        boolean d6;
        boolean d0;

        StringBuilder stringBuilder = new StringBuilder();
        if (d1 = week.contains("1")) stringBuilder.append(",").append(context.getString(R.string.str_week_1));
        if (d2 = week.contains("2")) stringBuilder.append(",").append(context.getString(R.string.str_week_2));
        if (d3 = week.contains("3")) stringBuilder.append(",").append(context.getString(R.string.str_week_3));
        if (d4 = week.contains("4")) stringBuilder.append(",").append(context.getString(R.string.str_week_4));
        if (d5 = week.contains("5")) stringBuilder.append(",").append(context.getString(R.string.str_week_5));
        if (d6 = week.contains("6")) stringBuilder.append(",").append(context.getString(R.string.str_week_6));
        if (d0 = week.contains("7")) stringBuilder.append(",").append(context.getString(R.string.str_week_7));
        // Only '6' and '7' present gives the weekend label. '7' sets d0 and uses the str_week_7
        // name.
        if (!d1 && !d2 && !d3 && !d4 && !d5 && d6 && d0) {
            return context.getString(R.string.str_weekend);
        }
        if (d1 && d2 && d3 && d4 && d5 && !d6 && !d0) {
            return context.getString(R.string.str_weekday);
        } else if (d1 && d2 && d3 && d4 && d5 && d6 && d0) {
            return context.getString(R.string.str_everyday);
        } else {
            stringBuilder.deleteCharAt(0);
            return stringBuilder.toString();
        }
    }

    /**
     * The hour is clamped to 23 and the minute to 59 before padding, so 930 gives "09:30" and 2575
     * gives "23:59".
     */
    public static String getTimeString(int time) {
        int h = time / 100;
        String hs = "";
        if (h >= 24) {
            hs += 23;
        } else if (h >= 10) {
            hs += h;
        } else {
            hs += "0";
            hs += h;
        }
        hs += ":";
        int m = time % 100;
        if (m >= 60) {
            hs += "59";
        } else if (m >= 10) {
            hs += m;
        } else {
            hs += "0";
            hs += m;
        }
        return hs;
    }
}
