/*
 * Turns epoch-millisecond timestamps into short Chinese display strings for message lists, detail
 * pages and comments, and parses date strings back into epoch seconds. getListDate and
 * getDetailDate pick their wording from the time elapsed since now. getCommentDate picks it from
 * the calendar day and year. All three use afterYesterday to decide whether a time falls on the
 * previous calendar day. The formatters are static fields shared by every call and use the
 * device's default locale and time zone.
 */
package garneRio.EduYunClient.ui.home.HomeMessage;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * These are millisecond unit sizes. YEAR_TIME is a flat 365 days, so year counts ignore leap
     * days.
     */
    public static final int SEC_TIME = 1000;
    public static final int MIN_TIME = SEC_TIME * 60;
    public static final int HOUR_TIME = MIN_TIME * 60;
    public static final long DAY_TIME = HOUR_TIME * 24;
    public static final long YEAR_TIME = DAY_TIME * 365;
    public static final SimpleDateFormat HH_mm_ss = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat HH_mm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final SimpleDateFormat MM_dd_HH_mm = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private static final SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Gives the relative label for list rows. A non-positive time gives 刚刚 (just now). So does a
     * future time, because its negative delta is below MIN_TIME. Example: a delta of 3 h 20 min
     * falls in the hour branch and yields 3小时前. A delta of 400 days divides by YEAR_TIME to 1 and
     * yields 1年前.
     */
    public static String getListDate(long time) {
        String str;
        if (time > 0) {
            long deltime = System.currentTimeMillis() - time;
            if (deltime < MIN_TIME) {
                str = "刚刚";
            } else if (deltime < HOUR_TIME) {
                str = deltime / MIN_TIME + "分钟前";
            } else if (deltime < DAY_TIME) {
                str = deltime / HOUR_TIME + "小时前";
            } else if (deltime < 2 * DAY_TIME) {
                // Between 24 and 48 hours ago the item may still be on yesterday's calendar date.
                // If it is on an earlier date, integer division by DAY_TIME gives 1, so the text
                // becomes 1天前.
                if (afterYesterday(time)) {
                    str = "昨天";
                } else {
                    str = (deltime / DAY_TIME) + "天前";
                }
            } else if (deltime < YEAR_TIME) {
                str = (deltime / DAY_TIME) + "天前";
            } else {
                str = (deltime / YEAR_TIME) + "年前";
            }
        } else {
            str = "刚刚";
        }
        return str;
    }

    /**
     * 详情日期显示
     */
    public static String getDetailDate(long time) {
        // Returns null for a non-positive time, so callers must handle null.
        String str = null;
        if (time > 0) {
            long deltime = System.currentTimeMillis() - time;
            if (deltime < DAY_TIME) {
                // Within 24 hours, a time that is not on today's date is labelled yesterday.
                if (DateUtils.isToday(time)) {
                    str = "今天" + HH_mm.format(new Date(time));
                } else {
                    str = "昨天" + HH_mm.format(new Date(time));
                }
            } else if (deltime < 2 * DAY_TIME) {
                if (afterYesterday(time)) {
                    str = "昨天" + HH_mm.format(new Date(time));
                } else {
                    str = MM_dd_HH_mm.format(new Date(time));
                }
            } else if (deltime < YEAR_TIME) {
                str = MM_dd_HH_mm.format(new Date(time));
            } else {
                str = yyyy_MM_dd_HH_mm.format(new Date(time));
            }
        }
        return str;
    }

    public static String getCommentDate(long time) {
        String str = null;
        if (time > 0) {
            // Branches by calendar day rather than elapsed time: today, then yesterday, then the
            // same calendar year without the year, otherwise with the year. Returns null for a
            // non-positive time.
            if (DateUtils.isToday(time)) {
                str = "今天" + HH_mm.format(new Date(time));
            } else if (afterYesterday(time)) {
                str = "昨天" + HH_mm.format(new Date(time));
            } else if ( isThisYear(time) ) {
                str = MM_dd_HH_mm.format(new Date(time));
            }else {
                str = yyyy_MM_dd_HH_mm.format(new Date(time));
            }
        }
        return str;
    }

    /**
     * True when time is at or after the midnight that starts yesterday in the default time zone.
     * That midnight is found by stepping back one DAY_TIME from now and zeroing the clock fields.
     * Any future time also returns true.
     */
    public static boolean afterYesterday(long time) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis() - DateUtil.DAY_TIME);
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        now.set(Calendar.MILLISECOND, 0);
        long startTime = now.getTimeInMillis();
        return time >= startTime;
    }

    private static boolean isThisYear(long time) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == other.get(Calendar.YEAR)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将时间转换为时间戳
     */
    public static String date2TimeStamp(String date_str,String format){
        // Parses date_str with the given pattern and returns whole seconds since the epoch as
        // text, dropping milliseconds by integer division. On any parse or pattern failure it
        // prints the stack trace and returns an empty string.
        String   timeStamp = "";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat( format );
            timeStamp =  String.valueOf(sdf.parse(date_str).getTime()/1000);
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return timeStamp;
    }

}
