/*
 * Serializable holder of a record type, a teacher id and a hint mode.
 */
package garneRio.plugin_live.intent;

import java.io.Serializable;

public class EduCenterGoRecordSearchIntent implements Serializable {

    public int record_type;
    public int teacher_id;
    public int hintType = 0;//0:edittext有提示，1：edittext无提示
}
