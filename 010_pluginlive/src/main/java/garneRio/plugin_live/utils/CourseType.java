/*
 * Integer codes 1 to 3 that tag a course by its kind.
 */
package garneRio.plugin_live.utils;

public class CourseType {
    public static final int COURSE_CLASS = 1;   //班级课
    public static final int COURSE_SPECIAL = 2; //专题课
    public static final int COURSE_OTO = 3; //一对一 OTO
}
