/*
 * Formats message timestamps for display in local time. getListDate gives relative text such as
 * minutes, hours or days ago. getDetailDate and getCommentDate give today or yesterday with a
 * clock time, or else a date. Their yesterday checks rely on afterYesterday, which finds the
 * midnight that starts the previous calendar day. The three formatters are built once and shared
 * by all calls.
 */
package garneRio.plugin_show.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MDateUtil {
    public static final long DAY_TIME = 24 * 60 * 60 * 1000;
    public static final int HOUR_TIME = 60 * 60 * 1000;
    public static final int MIN_TIME = 60 * 1000;
    public static final int SEC_TIME = 1000;
    public static final long YEAR_TIME = DAY_TIME * 365;
    private static final SimpleDateFormat HH_mm;//06:55
    private static final SimpleDateFormat MM_dd_HH_mm;//12-23 06:55
    private static final SimpleDateFormat yyyy_MM_dd_HH_mm;//2018-12-23 06:55

    static {
        HH_mm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        MM_dd_HH_mm = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }


    /**
     * 动态列表的日期
     * 多长时间前
     */
    public static String getListDate(long msgTime) {
        String msgTimeStr = null;
        // A zero or negative timestamp, and any time under a minute old including a future one,
        // all give the just-now text.
        if (msgTime > 0) {
            long now = System.currentTimeMillis();
            long time = now - msgTime;
            // Each bucket uses integer division; for example, 90 minutes is 5,400,000 / 3,600,000
            // = 1 hour ago.
            if (time < MIN_TIME) {
                //小于一分钟
                msgTimeStr = "刚刚";
            } else if (time < HOUR_TIME) {
                //大于一分钟，小于一小时
                msgTimeStr = time / MIN_TIME + "分钟前";
            } else if (time < DAY_TIME) {
                //大于一小时，小于一天
                msgTimeStr = time / HOUR_TIME + "小时前";
            } else if (time < 2 * DAY_TIME) {
                //大于一天，小于两天
                if (afterYesterday(msgTime)) {
                    //时间在昨天0:0:0之后，显示昨天
                    msgTimeStr = "昨天";
                } else {
                    // Reached when the time is 24 to 48 hours old but falls before yesterday's
                    // midnight, so the result is always 1 day ago. Example: at 10:00, a message
                    // from 23:00 two calendar days back is 35 hours old.
                    msgTimeStr = time / DAY_TIME + "天前";
                }
            } else if (time < YEAR_TIME) {
                //大于两天，小于一年
                msgTimeStr = time / DAY_TIME + "天前";
            } else {
                //大于一年
                msgTimeStr = time / YEAR_TIME + "年前";
            }
        }
        return msgTimeStr == null ? "刚刚" : msgTimeStr;
    }

    /**
     * 详情的日期
     * 今天12:25
     * 昨天12:25
     * 12-23 12:25
     * 2018-12-23 01:02
     */
    public static String getDetailDate(long msgTime) {
        String msgTimeStr = null;
        // Returns null for a zero or negative timestamp.
        if (msgTime > 0) {
            long now = System.currentTimeMillis();
            long time = now - msgTime;
            // A past time under 24 hours old that is not today falls on the previous calendar day,
            // so the else branch labels it yesterday without checking.
            if (time < DAY_TIME) {
                //小于一天
                if (DateUtils.isToday(msgTime)) {
                    msgTimeStr = "今天" + HH_mm.format(new Date(msgTime));
                } else {
                    msgTimeStr = "昨天" + HH_mm.format(new Date(msgTime));
                }
            } else if (time < 2 * DAY_TIME) {
                //大于一天，小于两天
                if (afterYesterday(msgTime)) {
                    //时间在昨天0:0:0之后，显示昨天
                    msgTimeStr = "昨天" + HH_mm.format(new Date(msgTime));
                } else {
                    msgTimeStr = MM_dd_HH_mm.format(new Date(msgTime));
                }
            } else if (time < YEAR_TIME) {
                //大于两天，小于一年
                msgTimeStr = MM_dd_HH_mm.format(new Date(msgTime));
            } else {
                //大于一年
                msgTimeStr = yyyy_MM_dd_HH_mm.format(new Date(msgTime));
            }
        }
        return msgTimeStr;
    }

    /**
     * Uses calendar days only, not elapsed time: today, then yesterday, then month and day within
     * this year, else the full date. Returns null for a zero or negative timestamp.
     */
    public static String getCommentDate(long msgTime) {
        String msgTimeStr = null;
        if (msgTime > 0) {
            if (DateUtils.isToday(msgTime)) {//今天12:25
                msgTimeStr = "今天" + HH_mm.format(new Date(msgTime));
            } else if (afterYesterday(msgTime)) {//昨天12:25
                msgTimeStr = "昨天" + HH_mm.format(new Date(msgTime));
            } else {
                if (isThisYear(msgTime)) {//12-23 12:25
                    msgTimeStr = MM_dd_HH_mm.format(new Date(msgTime));
                } else {//2018-12-23 01:02
                    msgTimeStr = yyyy_MM_dd_HH_mm.format(new Date(msgTime));
                }
            }
        }
        return msgTimeStr;
    }

    /**
     * @param time 时间戳
     * @return 超过今天凌晨0点往前挪一天返回true，否则false
     */
    public static boolean afterYesterday(long time) {
        Calendar cal = Calendar.getInstance();
        // Going back one day and then setting the clock fields to 0:00:00 gives the start of
        // yesterday in the default time zone. At 09:30, any time from yesterday 00:00 onward
        // returns true, today included.
        cal.setTimeInMillis(System.currentTimeMillis() - DAY_TIME);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        return time >= cal.getTimeInMillis();
    }

    private static boolean isThisYear(long msgTime) {
        Calendar now = Calendar.getInstance();
        Calendar year = Calendar.getInstance();
        year.setTimeInMillis(msgTime);
        // Compares calendar years, so a message from late on the last day of last year is not this
        // year even if it is only hours old.
        return now.get(Calendar.YEAR) == year.get(Calendar.YEAR);
    }
}
