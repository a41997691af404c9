/*
 * Converts the days of a week between three forms. The first is an int bitmask built from the
 * WEEK_ constants. The second is the digit string exchanged with the server, '1' to '6' for WEEK_1
 * to WEEK_6 and '7' for WEEK_0, Sunday. The third is localized display text. parseWeekCode and
 * getWeekCode undo each other for any mask made only of these seven bits, and parseWeekString
 * renders the same mask for the UI.
 */
package garneRio.EduYunClient.plugin.plugin_device.device.util;

import android.content.Context;
import android.text.TextUtils;

import garneRio.EduYunClient.R;

/**
 * 周数据处理
 */
public class WeekUtil {
    /**
     * Bit 0 is not used by any constant. The days take bits 1 to 7, so a full week is 2+4+...+128
     * = 254.
     */
    public static final int WEEK_0 = 1<<1;//星期天
    public static final int WEEK_1 = 1<<2;
    public static final int WEEK_2 = 1<<3;
    public static final int WEEK_3 = 1<<4;
    public static final int WEEK_4 = 1<<5;
    public static final int WEEK_5 = 1<<6;
    public static final int WEEK_6 = 1<<7;
    /**
     * 获取周描述
     */
    public static String parseWeekString(Context context, int weekCode) {
        // Only an exact match of all seven bits gives the every-day label. Any other value falls
        // through to the list, and 0 yields an empty string. Unlike getWeekString, no weekday or
        // weekend label is produced here.
        if (weekCode == (WEEK_0 | WEEK_1 | WEEK_2 | WEEK_3 | WEEK_4 | WEEK_5 | WEEK_6)) {
            return context.getString(R.string.str_everyday);
        }
        StringBuilder builder = new StringBuilder();
        if ((weekCode & WEEK_1) > 0) {
            builder.append(context.getString(R.string.str_week_1)).append(',');
        }
        if ((weekCode & WEEK_2) > 0) {
            builder.append(context.getString(R.string.str_week_2)).append(',');
        }
        if ((weekCode & WEEK_3) > 0) {
            builder.append(context.getString(R.string.str_week_3)).append(',');
        }
        if ((weekCode & WEEK_4) > 0) {
            builder.append(context.getString(R.string.str_week_4)).append(',');
        }
        if ((weekCode & WEEK_5) > 0) {
            builder.append(context.getString(R.string.str_week_5)).append(',');
        }
        if ((weekCode & WEEK_6) > 0) {
            builder.append(context.getString(R.string.str_week_6)).append(',');
        }
        if ((weekCode & WEEK_0) > 0) {
            builder.append(context.getString(R.string.str_week_7)).append(',');
        }
        // Each name is followed by a comma, so the last comma is dropped. An empty builder is left
        // alone.
        if (!TextUtils.isEmpty(builder)) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 周数据转周编码
     */
    public static String getWeekCode(int weekCode) {
        // Digits are written in order 1 to 7 with Sunday last. For example, WEEK_1 | WEEK_0 (4 | 2
        // = 6) gives "17".
        StringBuilder builder = new StringBuilder();
        if ((weekCode & WEEK_1) > 0) {
            builder.append('1');
        }
        if ((weekCode & WEEK_2) > 0) {
            builder.append('2');
        }
        if ((weekCode & WEEK_3) > 0) {
            builder.append('3');
        }
        if ((weekCode & WEEK_4) > 0) {
            builder.append('4');
        }
        if ((weekCode & WEEK_5) > 0) {
            builder.append('5');
        }
        if ((weekCode & WEEK_6) > 0) {
            builder.append('6');
        }
        if ((weekCode & WEEK_0) > 0) {
            builder.append('7');
        }
        return builder.toString();
    }

    /**
     * 周编码转换周数据
     */
    public static int parseWeekCode(String weekCode) {
        // Empty or null text gives 0. Characters other than '1' to '7' are ignored and repeats add
        // nothing, so "71" and "17" both give 6.
        if (TextUtils.isEmpty(weekCode)) {
            return 0;
        }
        int week = 0;
        if (weekCode.contains("1")) {
            week |= WEEK_1;
        }
        if (weekCode.contains("2")) {
            week |= WEEK_2;
        }
        if (weekCode.contains("3")) {
            week |= WEEK_3;
        }
        if (weekCode.contains("4")) {
            week |= WEEK_4;
        }
        if (weekCode.contains("5")) {
            week |= WEEK_5;
        }
        if (weekCode.contains("6")) {
            week |= WEEK_6;
        }
        if (weekCode.contains("7")) {
            week |= WEEK_0;
        }
        return week;
    }

}
