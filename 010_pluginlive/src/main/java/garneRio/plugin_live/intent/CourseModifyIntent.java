/*
 * Adds a previous time id and a course date to YorkIntent's fields.
 */
package garneRio.plugin_live.intent;

import java.util.Date;

public class CourseModifyIntent extends YorkIntent {
    public int old_time_id;
    public Date courseDate;
}
