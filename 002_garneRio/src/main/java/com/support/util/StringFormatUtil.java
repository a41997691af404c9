/*
 * Holds string helpers for phone numbers, passwords, gender labels and trailing digits, plus date
 * conversions through shared static SimpleDateFormat instances. The date helpers return null for a
 * null Date, and return null or 0 when parsing fails. getDateTime and getyyyyMMddHHmmDateTime send
 * strings containing "T" through getDate and all other strings through a second pattern. Only the
 * yyyy-MM-dd HH:mm:ss formatter is used under a lock on itself; the others are used without one.
 */
package com.support.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormatUtil {
    /**
     * Matches an optional prefix made of an optional plus and digits, then 1, a digit from 3 to 9
     * and nine more digits, so the last eleven characters form the mobile number, as in
     * "13812346666" or "+8613812346666".
     */
    public static final String PHONE_PATTERN = "^(\\+?\\d+)?1[3456789]\\d{9}$";

    public static boolean isMobileNumber(String number) {
        boolean isMobile = false;
        if (!TextUtils.isEmpty(number)) {
            Pattern p = Pattern.compile(PHONE_PATTERN);
            Matcher m = p.matcher(number);
            isMobile = m.matches();
        }
        return isMobile;
    }

    /****************************************************************
     * 把某一个号码进行处理，显示成隐藏的形式 例如:138****6666
     ***************************************************************/
    public static String getHideMobileNumber(String tel) {
        String displayTel = null;
        boolean isMobile = isMobileNumber(tel);
        if (isMobile) {
            // Cutting at length minus 8 keeps any prefix, the first three of the eleven digits and
            // the last four, so "+8613812346666" becomes "+86138****6666"; a string that does not
            // match gives null.
            displayTel = tel.substring(0, tel.length() - 8) + "****" + tel.substring(tel.length() - 4);
        }
        return displayTel;
    }

    /****************************************************************
     * 把手机号码拆分成：138-1234-6666 形式
     *
     * @param tel 手机号码
     ***************************************************************/
    public static String getSeparateMobileNumber(String tel) {
        String displayTel = null;
        boolean isMobile = isMobileNumber(tel);
        if (isMobile) {
            // Uses the same split as the masked form: "13812346666" becomes "138-1234-6666", and
            // any prefix stays on the first group.
            displayTel = tel.substring(0, tel.length() - 8) + "-" + tel.substring(tel.length() - 8, tel.length() - 4) + "-" + tel.substring(tel.length() - 4);
        }
        return displayTel;
    }

    /****************************************************************
     * 判断一个字符串是否为 合法长度的数字
     *
     * @return true：表示合法长度的数字，false:表示非法数字
     ***************************************************************/
    public static boolean isValidNumber(String number) {
        boolean isValid = false;
        // Only the length is checked, from 3 to 12 characters inclusive; the characters themselves
        // may be anything.
        if (!TextUtils.isEmpty(number) && number.length() <= 12 && number.length() >= 3) {
            isValid = true;
        }
        return isValid;
    }

    /****************************************************************
     * 判断密码是否全部由下划线 "_" 组成
     ***************************************************************/
    public static boolean isPasswordAllUnderlined(String str) {
        boolean isOnly = false;
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile("[_]+");
            Matcher m = p.matcher(str);
            // matches requires the whole string to be underscores, so "_a_" gives false, and an
            // empty or null string also gives false.
            isOnly = m.matches();
        }
        return isOnly;
    }

    /****************************************************************
     * 判断密码是否属于简单密码：1）空密码 2）123456 3）由同一个数字重复组成，如 111111
     ***************************************************************/
    public static boolean isEasyPwd(String str) {
        boolean easy = false;
        if (TextUtils.isEmpty(str)) {
            // An empty or null password counts as easy.
            easy = true;
        } else if (str.equals("123456")) {
            easy = true;
        } else {
            String tmp = "";
            tmp = str.substring(0, 1);
            // The first character repeated length times becomes the regex, so "111111" yields
            // "1{6}"; it is applied only when that character is a digit, so no regex metacharacter
            // is inserted.
            String reg = tmp + "{" + str.length() + "}";
            // 同一个数字重复的情况
            if (tmp.charAt(0) >= '0' && tmp.charAt(0) <= '9' && str.matches(reg)) {
                easy = true;
            }
        }
        return easy;
    }

    /**
     * Shared by getDate and both getDateTimeString overloads, which lock on it because
     * SimpleDateFormat is not thread-safe.
     */
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat MM_dd_HH_mm = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    public static final SimpleDateFormat HH_mm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat yyyy = new SimpleDateFormat("yyyy年", Locale.getDefault());
    public static final SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    public static final SimpleDateFormat MM_dd = new SimpleDateFormat("MM月dd日");
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    public static final SimpleDateFormat MM__dd = new SimpleDateFormat("MM.dd", Locale.getDefault());
    public static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy年MM月dd日");
    static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat HH_mm_ss = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public static String getyyyyMMdd(Date date) {
        if (date == null) {
            return null;
        }
        return yyyyMMdd.format(date);
    }

    public static String getMM__dd(Date date) {
        if (date == null) {
            return null;
        }
        return MM__dd.format(date);
    }

    public static String getyyyy_mmString(Date date) {
        if (date == null) {
            return null;
        }
        return yyyy_MM_dd_HH_mm.format(date);
    }

    public static String getDateHHString(Date date) {
        if (date == null) {
            return null;
        }
        return MM_dd_HH_mm.format(date);
    }

    public static String getDateMMddString(Date date) {
        if (date == null) {
            return null;
        }
        return MM_dd.format(date);
    }

    public static String getDateyyyyString(Date date) {
        if (date == null) {
            return null;
        }
        return yyyy.format(date);
    }

    public static String getDateyyyyMMString(Date date) {
        if (date == null) {
            return null;
        }
        return yyyyMM.format(date);
    }

    public static String getDateHHMMString(Date date) {
        if (date == null) {
            return null;
        }
        return HH_mm.format(date);
    }

    public static Date getDate(String str) {
        Date date = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                // 去掉秒后面的小数部分
                if (str.indexOf('.') >= 0) {
                    // Everything from the first '.' onward is dropped, which removes fractional
                    // seconds; the replace below then turns every 'T' into a space, so a "date T
                    // time" value fits the yyyy-MM-dd HH:mm:ss pattern.
                    str = str.substring(0, str.indexOf('.'));
                }
                String base = str.replace('T', ' ');
                // Any parse failure is swallowed and leaves the result null.
                // one formatter for every thread (the chat's threads too): one use at a time
                synchronized (yyyy_MM_dd_HH_mm_ss) {
                    date = yyyy_MM_dd_HH_mm_ss.parse(base);
                }

            } catch (Exception e) {

            }

        }
        return date;
    }

    public static String getDateTimeString(Date date) {
        if (date == null) {
            return null;
        }
        synchronized (yyyy_MM_dd_HH_mm_ss) {
            return yyyy_MM_dd_HH_mm_ss.format(date);
        }
    }

    public static String getDateTimeString(long timer) {
        // Zero and negative millisecond values, including the epoch itself, return null.
        if (timer <= 0) {
            return null;
        }
        synchronized (yyyy_MM_dd_HH_mm_ss) {
            return yyyy_MM_dd_HH_mm_ss.format(new Date(timer));
        }
    }

    public static String getDateString(Date date) {
        if (date == null) {
            return null;
        }
        return yyyy_MM_dd.format(date);
    }

    public static Date parseTimeString(String time_str) {
        Date date = null;
        if (!TextUtils.isEmpty(time_str)) {
            try {
                // Parses with the unlocked HH:mm:ss formatter; the resulting Date carries only a
                // time of day, on the epoch day in the default time zone.
                date = HH_mm_ss.parse(time_str);
            } catch (Exception e) {

            }
        }
        return date;
    }

    public static String getTimeString(Date date) {
        if (date == null) {
            return null;
        }
        return HH_mm_ss.format(date);
    }

    public static String getGenderString(int gender) {
        // 0 maps to "女", 1 maps to "男", and any other value keeps the "未设置" default.
        String genderString = "未设置";
        switch (gender) {
            case 0:
                genderString = "女";
                break;
            case 1:
                genderString = "男";
                break;
            default:
                break;
        }
        return genderString;
    }

    public static boolean isStringEmpty(String source) {
        // The literal text "null" counts as empty, as do null and "".
        return source == null || source.equals("") || source.equals("null");
    }

    public static String removeLastNumber(String qr_type) {
        String type = qr_type;
        // Strips trailing digits one at a time, so "type12" gives "type"; an all-digit string
        // gives "", and null is returned unchanged.
        while (!TextUtils.isEmpty(type) && isNumber(type.charAt(type.length() - 1))) {
            type = type.substring(0, type.length() - 1);
        }
        return type;
    }

    public static boolean isNumber(char charItem) {
        if (charItem >= '0' && charItem <= '9') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Public and not final, unlike the other formatters, so other code can replace it; getDateTime
     * uses it for strings without "T".
     */
    public static SimpleDateFormat yyyy_mm = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    public static String getDateyyyy_MMString(Date date) {
        if (date == null) {
            return null;
        }
        return yyyy_mm.format(date);
    }

    public static long getDateTime(String case_time) {
        try {
            Date data_time;
            // A null case_time throws NullPointerException here. Strings with "T" go through
            // getDate, whose null result becomes 0; others are read as yyyy-MM, and because
            // DateFormat.parse ignores text after the match, a yyyy-MM-dd string keeps only its
            // year and month.
            if (case_time.contains("T"))
                data_time = getDate(case_time);
            else
                data_time = yyyy_mm.parse(case_time);
            if (data_time == null)
                return 0;
            return data_time.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getyyyyMMddHHmmDateTime(String case_time) {
        try {
            Date data_time;
            // Follows the same flow as getDateTime, but strings without "T" must match the
            // yyyy年MM月dd日 HH:mm pattern; a ParseException is printed and 0 is returned.
            if (case_time.contains("T"))
                data_time = getDate(case_time);
            else
                data_time = yyyy_MM_dd_HH_mm.parse(case_time);
            if (data_time == null)
                return 0;
            return data_time.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
