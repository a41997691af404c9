/*
 * Day counts that set how far each calendar screen reaches; the publish and ordering screens share
 * 60, and the other two share 427.
 */
package garneRio.plugin_live.utils;

public class DateConfig {
    //教师发布课程的日历控件显示周期天数
    public static final int CALENDAT_SHOW_DAYS_PUBLISH_COURSE = 60;
    //我的课程需要在B端发布课页用
    public static final int CALENDAT_SHOW_DAYS_MY_COURSE = 427;
    //正在教授页的授课日历月份显示顺延天数
    public static final int CALENDAT_SHOW_DAYS_TEACHING = 427;
    //预约课程教师日历显示时间范围
    public static final int CALENDAT_SHOW_DAYS_ORDER_COURSE = 60;
}
