/*
 * Plain counter and millisecond range, with a shared maximum count of three.
 */
package garneRio.plugin_live.entity;

public class CourseCalendarSection {
    public int count = 0;
    public long beginMillis;
    public long endMillis;
    public static final int MAX_COUNT = 3;
}
