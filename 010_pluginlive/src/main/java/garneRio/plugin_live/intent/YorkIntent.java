/*
 * Serializable holder of a teacher id, course name and course id; the second constructor copies
 * all three fields from another instance.
 */
package garneRio.plugin_live.intent;

import java.io.Serializable;

public class YorkIntent implements Serializable {
    public YorkIntent(){

    }
    public  YorkIntent(YorkIntent york){
        teacher_id = york.teacher_id;
        course_name = york.course_name;
        course_id = york.course_id;
    }
    public int teacher_id;
    public String course_name;
    public int course_id;
}
