package garneRio.EduYunClient.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化和解析。解析失败返回 null。
 */
public class MyDateUtils {

    public static SimpleDateFormat format_date() {//2021-07-23
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public static SimpleDateFormat format_date_2(Context context) {//2021年7月23日
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
    }

    public static SimpleDateFormat format_date_3() {//20210723
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    }

    public static SimpleDateFormat format_date_4(Context context) {//7月23日
        return new SimpleDateFormat("M月d日", Locale.CHINA);
    }

    private static SimpleDateFormat format_date_time() {//2021-07-23 15:45:00
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    private static SimpleDateFormat format_date_time_1() {//2021-07-23 15:45
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    private static SimpleDateFormat format_date_time_4() {//2021/07/23 15:45
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
    }

    private static SimpleDateFormat format_time_1() {//15:45
        return new SimpleDateFormat("HH:mm", Locale.CHINA);
    }

    private static String format(SimpleDateFormat f, Date date) {
        return date == null ? "" : f.format(date);
    }

    private static Date parse(SimpleDateFormat f, String text) {
        if (text == null) return null;
        try {
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date) {
        return format(format_date(), date);
    }

    public static Date parseDate(String text) {
        return parse(format_date(), text);
    }

    public static String formatDate2(Context context, Date date) {
        return format(format_date_2(context), date);
    }

    public static Date parseDate2(Context context, String text) {
        return parse(format_date_2(context), text);
    }

    public static String formatDate3(Date date) {
        return format(format_date_3(), date);
    }

    public static Date parseDate3(String text) {
        return parse(format_date_3(), text);
    }

    public static String formatDateTime(Date date) {
        return format(format_date_time(), date);
    }

    public static String formatDateTime(long time) {
        return formatDateTime(new Date(time));
    }

    public static String formatDateTime1(Date date) {
        return format(format_date_time_1(), date);
    }

    public static String formatDateTime4(Date date) {
        return format(format_date_time_4(), date);
    }

    public static Date parseDateTime4(String text) {
        return parse(format_date_time_4(), text);
    }

    public static String formatTime1(Date date) {
        return format(format_time_1(), date);
    }

    public static Date parseTime1(String text) {
        return parse(format_time_1(), text);
    }
}
