/*
 * Callback through which a calendar reports the day the user clicked, passed as a long.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.calendar;

/**
 * 日历里点了某一天（当天 0 点的毫秒数）
 */
public interface onCalendarListener {
    void onCalendarClick(long date);
}
