/*
 * Formats schedule data for display: a string of weekday digits becomes a Chinese list of
 * weekdays, and times are converted between an HHMM integer, separate hour and minute values, and
 * "HH:mm" text. Every converter caps hours at 23 and minutes at 59, and the parsers return 0 on
 * unusable input.
 */
package garneRio.plugin_webview.util;

import android.text.TextUtils;

public class DataFormat {

    /**
     * Each digit from 1 to 7 is tested with contains, so order and repeats in the input do not
     * matter and the output always runs Monday to Sunday: "531" and "1355" both give 周一，周三，周五.
     * Other characters are ignored, and the full-width comma goes only before the second and later
     * days.
     */
    public static String getWeekString(String arrangeDays) {
        String result = "";
        if (TextUtils.isEmpty(arrangeDays)) {
            result = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            if (arrangeDays.contains(1 + "")) {
                stringBuilder.append("周一");
            }
            if (arrangeDays.contains(2 + "")) {
                if (TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append("周二");
                } else {
                    stringBuilder.append("，周二");
                }

            }
            if (arrangeDays.contains(3 + "")) {
                if (TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append("周三");
                } else {
                    stringBuilder.append("，周三");
                }
            }
            if (arrangeDays.contains(4 + "")) {
                if (TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append("周四");
                } else {
                    stringBuilder.append("，周四");
                }
            }
            if (arrangeDays.contains(5 + "")) {
                if (TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append("周五");
                } else {
                    stringBuilder.append("，周五");
                }
            }
            if (arrangeDays.contains(6 + "")) {
                if (TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append("周六");
                } else {
                    stringBuilder.append("，周六");
                }
            }
            if (arrangeDays.contains(7 + "")) {
                if (TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append("周日");
                } else {
                    stringBuilder.append("，周日");
                }
            }
            result = stringBuilder.toString();
            // Only exact full sets are renamed: days 1–5 become 工作日, 6 and 7 become 周末, and all
            // seven become 每天; a set such as 1–6 stays a list.
            switch (result) {
                case "周一，周二，周三，周四，周五":
                    result = "工作日";
                    break;
                case "周六，周日":
                    result = "周末";
                    break;
                case "周一，周二，周三，周四，周五，周六，周日":
                    result = "每天";
                    break;
            }
        }
        return result;
    }

    /**
     * 获取时间 格式 09:00
     */
    public static String getTimeString(int time) {
        // time is read as HHMM, so 930 splits into hour 9 and minute 30 and gives "09:30"; 2460 is
        // capped to "23:59".
        String result = "";
        int hour = time / 100;
        if (hour >= 24) {
            result += "23";
        } else if (hour >= 10) {
            result += hour;
        } else {
            result += "0" + hour;
        }
        result += ":";
        int min = time % 100;
        if (min >= 60) {
            result += "59";
        } else if (min >= 10) {
            result += min;
        } else {
            result += "0" + min;
        }
        return result;
    }


    /**
     * 获取小时
     */
    public static int getHour(String time) {
        // Takes the text before the first colon, and index > 0 rejects an empty hour such as
        // ":30"; "25:10" is capped to 23, and text that is not an integer falls through to 0.
        if (!TextUtils.isEmpty(time)) {
            int index = time.indexOf(":");
            if (index > 0) {
                String hs = time.substring(0, index);
                try {
                    int hour = Integer.parseInt(hs);
                    if (hour >= 24) {
                        hour = 23;
                    } else if (hour < 0) {
                        hour = 0;
                    }
                    return hour;
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }


    /**
     * 获取分钟
     */
    public static int getMin(String time) {
        // The index check needs at least one character after the colon, and everything after it
        // must parse as one integer, so "09:30:00" returns 0 while "7:75" returns 59.
        if (!TextUtils.isEmpty(time)) {
            int index = time.indexOf(":");
            if (index > 0 && index < time.length() - 1) {
                String ms = time.substring(index + 1, time.length());
                try {
                    int min = Integer.parseInt(ms);
                    if (min >= 60) {
                        min = 59;
                    } else if (min < 0) {
                        min = 0;
                    }
                    return min;
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * Same padding and capping as the HHMM version but with separate values, so it can rebuild
     * text from getHour and getMin: "7:5" gives 7 and 5, then "07:05".
     */
    public static String getTimeString(int hour, int min) {
        String result = "";
        if (hour >= 24) {
            result += "23";
        } else if (hour >= 10) {
            result += hour;
        } else {
            result += "0" + hour;
        }
        result += ":";

        if (min >= 60) {
            result += "59";
        } else if (min >= 10) {
            result += min;
        } else {
            result += "0" + min;
        }
        return result;
    }
}
