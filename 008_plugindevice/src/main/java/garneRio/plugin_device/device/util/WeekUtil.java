/*
 * Converts a weekday bitmask to display text, to a digit code, and back again. WEEK_1 to WEEK_6
 * are Monday to Saturday at bits 0x04 to 0x80, and WEEK_0 is Sunday at 0x02, so bit 0x01 is never
 * set or read here. The digit code uses the same scheme as DataFormat.getWeekString, with 1 for
 * Monday through 7 for Sunday. getWeekCode and parseWeekCode convert between the mask and that
 * code.
 */
package garneRio.plugin_device.device.util;

import android.text.TextUtils;

public class WeekUtil {
    public static final int WEEK_6 = 0x80;
    public static final int WEEK_5 = 0x40;
    public static final int WEEK_4 = 0x20;
    public static final int WEEK_3 = 0x10;
    public static final int WEEK_2 = 0x08;
    public static final int WEEK_1 = 0x04;
    public static final int WEEK_0 = 0x02;

    public static String getWeekStr(int week){
        String retWeek;
        // Only an exact 0xFE mask gives every day. A mask that also has 0x01 set fails this test
        // and is listed day by day. No weekend or workday shorthand is produced, unlike
        // DataFormat.
        if(week == (WEEK_6 | WEEK_5 | WEEK_4 | WEEK_3 | WEEK_2 | WEEK_1 | WEEK_0)){
            retWeek = "每天";
        }else{
            StringBuilder weekSB = new StringBuilder();
            if((week & WEEK_1) > 0){
                weekSB.append("周一").append('，');
            }
            if((week & WEEK_2) > 0){
                weekSB.append("周二").append('，');
            }
            if((week & WEEK_3) > 0){
                weekSB.append("周三").append('，');
            }
            if((week & WEEK_4) > 0){
                weekSB.append("周四").append('，');
            }
            if((week & WEEK_5) > 0){
                weekSB.append("周五").append('，');
            }
            if((week & WEEK_6) > 0){
                weekSB.append("周六").append('，');
            }
            if((week & WEEK_0) > 0){
                weekSB.append("周日").append('，');
            }
            // Each name is followed by a comma, so the last one is trimmed. The emptiness check
            // keeps a mask with no day bits from deleting at index -1, so such a mask returns "".
            if(!TextUtils.isEmpty(weekSB)){
                weekSB.deleteCharAt(weekSB.length()-1);
            }
            retWeek = weekSB.toString();
        }
        return retWeek;
    }

    public static String getWeekCode(int week){
        // Digits come out in Monday-to-Sunday order, so 0x82 (Saturday and Sunday) gives "67".
        StringBuilder codeSB = new StringBuilder();
        if((week & WEEK_1) > 0){
            codeSB.append('1');
        }
        if((week & WEEK_2) > 0){
            codeSB.append('2');
        }
        if((week & WEEK_3) > 0){
            codeSB.append('3');
        }
        if((week & WEEK_4) > 0){
            codeSB.append('4');
        }
        if((week & WEEK_5) > 0){
            codeSB.append('5');
        }
        if((week & WEEK_6) > 0){
            codeSB.append('6');
        }
        if((week & WEEK_0) > 0){
            codeSB.append('7');
        }
        return codeSB.toString();
    }

    public static int parseWeekCode(String weekCode) {
        // The presence of a digit sets its bit, so repeats and other characters are ignored. "67"
        // and "766" both give 0x82, and null or empty input gives 0.
        int week = 0;
        if(!TextUtils.isEmpty(weekCode)){
            if(weekCode.contains("1")){
                week |= WEEK_1;
            }
            if(weekCode.contains("2")){
                week |= WEEK_2;
            }
            if(weekCode.contains("3")){
                week |= WEEK_3;
            }
            if(weekCode.contains("4")){
                week |= WEEK_4;
            }
            if(weekCode.contains("5")){
                week |= WEEK_5;
            }
            if(weekCode.contains("6")){
                week |= WEEK_6;
            }
            if(weekCode.contains("7")){
                week |= WEEK_0;
            }
        }
        return week;
    }
}
