/*
 * Start and end clock times kept as hour and minute fields and formatted as zero-padded time
 * strings.
 */
package garneRio.plugin_live.entity;

import java.util.Locale;

public class CourseTimeEntity {

    public int begin_hour;
    public int begin_min;
    public int end_hour;
    public int end_min;

    /**
     * Example: hour 9 and minute 5 give 09:05:00.
     */
    public String getBeginString() {
        return String.format(Locale.getDefault(), "%02d:%02d:00", begin_hour, begin_min);
    }

    public String getEndString() {
        return String.format(Locale.getDefault(), "%02d:%02d:00", end_hour, end_min);
    }
}
