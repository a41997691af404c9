/*
 * Carries a class id, school id and class name as serializable intent data built on
 * EduYunIntentData.
 */
package garneRio.plugin_contact.intentData;

import com.support.util.EduYunIntentData;

public class ActivityParentsDetailIntentData extends EduYunIntentData {

    private static final long serialVersionUID = -8266941417642207333L;
    public int class_id;
    public int school_id;
    public String class_name;
}
