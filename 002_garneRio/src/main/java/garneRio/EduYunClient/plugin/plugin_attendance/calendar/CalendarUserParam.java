/*
 * Holds the id of the user whose check-in days the calendar should request.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.calendar;

/**
 * 日历查谁的打卡日
 */
public class CalendarUserParam {
    public long uid;

    public CalendarUserParam(long uid) {
        this.uid = uid;
    }
}
