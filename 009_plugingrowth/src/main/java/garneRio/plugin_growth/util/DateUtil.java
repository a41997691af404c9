/*
 * Turns epoch-millisecond timestamps into short Chinese labels for list items, detail views and
 * comments, some relative and some absolute. Each formatter measures the gap from the current
 * clock or checks calendar days. They share the afterYesterday and isThisYear tests and three
 * fixed SimpleDateFormat patterns in the default locale. Non-positive times give the just-now
 * label for lists and null for the other two.
 */
package garneRio.plugin_growth.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * A year is fixed at 365 days, so the year buckets ignore leap days.
     */
    public static final long YEAR_TIME = 365 * 24 * 60 * 60 * 1000L;
    public static final long DAY_TIME = 24 * 60 * 60 * 1000L;
    public static final int HOUR_TIME = 60 * 60 * 1000;

    public static final int MIN_TIME = 60 * 1000;

    public static final int SEC_TIME = 1 * 1000;

    private static final SimpleDateFormat HH_mm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final SimpleDateFormat MM_dd_HH_mm = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private static final SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /* 列表显示格式
     * 1分钟内显示:刚刚
     * 1小时内显示:xx分钟前
     * 大于1小时，小于24小时:xx小时前
     * 24到48小时之间且在昨天显示:昨天
     * 其余小于1年(按365天算)的:xx天前
     * 大于1年：xx年前
     * */
    public static String getListDate(long time) {
        if (time > 0) {
            // A time in the future gives a negative diff, which lands in the first branch and also
            // shows the just-now label.
            long diff = System.currentTimeMillis() - time;
            if (diff < MIN_TIME) {//一分钟
                return "刚刚";
            } else if (diff < HOUR_TIME) {//一小时内,按分钟算

                // Integer division truncates; for example, a 150-second gap gives 150000 / 60000 =
                // 2 minutes.
                return diff / MIN_TIME + "分钟前";
            } else if (diff < DAY_TIME) {//一天内,按小时算
                return diff / HOUR_TIME + "小时前";
            } else if (diff < 2 * DAY_TIME) {//一天到两天
                // Between 24 and 48 hours old, only times from yesterday's midnight onward are
                // labeled yesterday. Older ones in this band have diff / DAY_TIME equal to 1,
                // which gives one day ago.
                if (afterYesterday(time)) {
                    return "昨天";
                } else {
                    return diff / DAY_TIME + "天前";
                }
            } else if (diff < YEAR_TIME) {//大于一天
                return diff / DAY_TIME + "天前";
            } else {//超过一年
                return diff / YEAR_TIME + "年前";
            }
        }
        return "刚刚";
    }

    /* 详情显示格式
     * 大于昨天，但小于1年以时间来点算
     * 超过1年年月日
     *
     * */
    public static String getDetailDate(long time) {
        if (time > 0) {
            long diff = System.currentTimeMillis() - time;
            // A time less than 24 hours old can still fall on the previous calendar day, so the
            // date check chooses between today and yesterday with a clock time. For example, 23:00
            // yesterday viewed at 08:00 today is a 9-hour gap but shows yesterday 23:00.
            if (diff < DAY_TIME) {
                if (DateUtils.isToday(time)) {
                    return "今天";
                } else {
                    return "昨天" + HH_mm.format(new Date(time));
                }
            } else if (diff < 2 * DAY_TIME) {
                if (afterYesterday(time)) {
                    return "昨天" + HH_mm.format(new Date(time));
                } else {
                    return MM_dd_HH_mm.format(new Date(time));
                }
            } else if (diff < YEAR_TIME) {
                return MM_dd_HH_mm.format(new Date(time));
            } else {
                return yyyy_MM_dd_HH_mm.format(new Date(time));
            }
        }
        return null;
    }

    /* 评论显示
     * 当天只显示时分
     * 大于昨天小于今年明月日时分
     * 超过1年年月日时分
     * */
    public static String getCommentDate(long time) {
        if (time > 0) {
            if (DateUtils.isToday(time)) {//同一天
                return "今天" + HH_mm.format(new Date(time));
            } else if (afterYesterday(time)) {
                return "昨天" + HH_mm.format(new Date(time));
            } else {
                if (isThisYear(time)) {//不同天
                    return MM_dd_HH_mm.format(new Date(time));
                } else {
                    return yyyy_MM_dd_HH_mm.format(new Date(time));
                }
            }
        }
        return null;
    }

    public static boolean afterYesterday(long time) {
        Calendar before = Calendar.getInstance();
        // Subtracts one day from now, then zeroes the hour, minute, second and millisecond, giving
        // yesterday's midnight. Any time at or after it, today and later included, returns true.
        before.setTimeInMillis(System.currentTimeMillis() - DAY_TIME);
        before.set(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DATE), 0, 0, 0);
        before.set(Calendar.MILLISECOND, 0);

        return time >= before.getTimeInMillis();
    }

    private static boolean isThisYear(long time) {
        Calendar now = Calendar.getInstance();
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR);
    }
}
