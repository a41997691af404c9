/*
 * Formats a millisecond timestamp with one of four string-resource patterns picked by its distance
 * from now: today, yesterday, same calendar year, or any other year.
 */
package garneRio.EduYunClient.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garneRio.EduYunClient.R;

/**
 * 时间转换工具类
 */
public class DateFormatUtils {
    /**
     * 获取相对控件友好时间
     *
     * @return 不同的格式
     */
    public static String getRelativeTime(Context context, long time) {
        String xFormat;
        if (DateUtils.isToday(time)) {
            xFormat = context.getResources().getString(R.string.time_format_today);
        } else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            xFormat = context.getResources().getString(R.string.time_format_yesterday);
        } else {
            Calendar calendar = Calendar.getInstance();
            Calendar nowcalendar = Calendar.getInstance();
            calendar.setTime(new Date(time));
            nowcalendar.setTime(new Date());
            // Only the year field is compared, so on January 2 a time from last December 30 uses
            // the full pattern.
            if (calendar.get(Calendar.YEAR) == nowcalendar.get(Calendar.YEAR)) {
                xFormat = context.getResources().getString(R.string.time_format_month);
            } else {
                xFormat = context.getResources().getString(R.string.time_format_full);
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(xFormat, Locale.getDefault());
        return simpleDateFormat.format(new Date(time));
    }
}
