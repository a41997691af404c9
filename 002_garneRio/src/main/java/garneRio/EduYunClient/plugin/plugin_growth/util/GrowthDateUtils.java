/*
 * Formats a growth-list timestamp by passing only the time to DateUtil.getListDate.
 */
package garneRio.EduYunClient.plugin.plugin_growth.util;

import android.content.Context;

import garneRio.plugin_growth.util.DateUtil;

/**
 * 成长记录列表的时间文字（刚刚、x分钟前、昨天……）
 */
public class GrowthDateUtils {
    public static String getGrowthListDateString(Context context, long time) {
        return DateUtil.getListDate(time);
    }
}
