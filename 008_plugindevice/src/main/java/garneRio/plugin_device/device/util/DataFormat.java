/*
 * Turns stored day and time values into display text and back. A string of day digits 1 to 7
 * becomes a comma-joined list of Chinese day names, and an HHMM integer or an hour and minute pair
 * becomes a zero-padded "HH:MM" string. getHour and getMin pull the two parts back out of such a
 * string. Every method clamps out-of-range parts instead of failing, so hours come out at most 23
 * and minutes at most 59.
 */
package garneRio.plugin_device.device.util;

import android.text.TextUtils;

public class DataFormat {
    /*
    1/2/3/4/5/6/7
     */
    public static String getWeekString(String weekDay){
        // Each digit is tested with contains, so the order and repeats in the input don't matter
        // and other characters are ignored. "531" and "1353" both give "周一，周三，周五" (Monday,
        // Wednesday, Friday), always listed Monday first. Null or empty input, or input without
        // any digit from 1 to 7, yields "".
        String week;
        if(TextUtils.isEmpty(weekDay)){
            week = "";
        }else{
            StringBuilder sBuilder = new StringBuilder();
            if(weekDay.contains("1")){
                sBuilder.append("周一");
            }
            if(weekDay.contains("2")){
                // The empty-builder check keeps the full-width comma "，" off the front, so it only
                // ever separates two names.
                if(TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周二");
                }else{
                    sBuilder.append("，周二");
                }
            }
            if(weekDay.contains("3")){
                if(TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周三");
                }else{
                    sBuilder.append("，周三");
                }
            }
            if(weekDay.contains("4")){
                if(TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周四");
                }else{
                    sBuilder.append("，周四");
                }
            }
            if(weekDay.contains("5")){
                if(TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周五");
                }else{
                    sBuilder.append("，周五");
                }
            }
            if(weekDay.contains("6")){
                if(TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周六");
                }else{
                    sBuilder.append("，周六");
                }
            }
            if(weekDay.contains("7")){
                if(TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周日");
                }else{
                    sBuilder.append("，周日");
                }
            }
            week = sBuilder.toString();
            // Only exact whole sets are renamed: Saturday plus Sunday alone becomes weekend,
            // Monday to Friday alone becomes workdays, and all seven becomes every day. "123456"
            // stays a plain list.
            switch (week) {
                case "周六，周日":
                    week = "周末";
                    break;
                case "周一，周二，周三，周四，周五":
                    week = "工作日";
                    break;
                case "周一，周二，周三，周四，周五，周六，周日":
                    week = "每天";
                    break;
            }
        }
        return week;
    }

    public static String getTimeString(int time){
        String retTime = "";
        // time packs hours and minutes as HHMM, so 930 gives hour 9 and minute 30, formatted as
        // "09:30". 2575 is clamped to "23:59".
        int hour = time/100;
        if(hour>=24){
            retTime += "23";
        }else if(hour>=10){
            retTime += hour;
        }else{
            retTime += "0"+hour;
        }
        retTime += ":";
        int min = time%100;
        if(min >= 60){
            retTime += "59";
        }else if(min >= 10){
            retTime += min;
        }else{
            retTime += "0"+min;
        }
        return retTime;
    }

    public static int getHour(String timeStr){
        int hour = 0;
        if(!TextUtils.isEmpty(timeStr)){
            // Only the text before the first colon is parsed. A leading colon or no colon returns
            // 0, and a non-numeric part is swallowed by the catch and also returns 0. "7:45" gives
            // 7, and "30:00" gives 23.
            int index = timeStr.indexOf(":");
            if(index > 0){
                String s = timeStr.substring(0,index);
                try {
                    hour = Integer.parseInt(s);
                    if(hour >= 24){
                        hour = 23;
                    }else if(hour < 0){
                        hour = 0;
                    }
                } catch (Exception e) {
                }
            }
        }
        return hour;
    }

    public static int getMin(String timeStr){
        int min = 0;
        if(!TextUtils.isEmpty(timeStr)){
            int index = timeStr.indexOf(":");
            // The colon must be neither first nor last, and everything after it is parsed. So
            // "12:5" gives 5, while "12:30:00" fails to parse and returns 0.
            if(index > 0 && index<timeStr.length()-1){
                String s = timeStr.substring(index + 1,timeStr.length());
                try {
                    min = Integer.parseInt(s);
                    if(min >= 60){
                        min = 59;
                    }else if(min < 0){
                        min = 0;
                    }
                } catch (Exception e) {
                }
            }
        }
        return min;
    }

    /**
     * Same padding and clamping as the HHMM overload, with the parts passed separately.
     * getTimeString(getHour(s), getMin(s)) rebuilds a valid "HH:MM" string.
     */
    public static String getTimeString(int hour, int min) {
        String retTime = "";
        if(hour >= 24){
            retTime += "23";
        }else if(hour >= 10){
            retTime += hour;
        }else {
            retTime += "0"+hour;
        }
        retTime += ":";
        if(min >= 60){
            retTime += "59";
        }else if(min >= 10){
            retTime += min;
        }else {
            retTime += "0"+min;
        }
        return retTime;
    }
}
