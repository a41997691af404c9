/*
 * Carries an admin attendance type and a school id, plus a teacher uid when the three-argument
 * constructor is used. The type is passed to the base class and also kept in its own public field,
 * which getType returns.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.intent;

public class AttendanceAdminIntentData extends AttendanceBaseIntentData {

    public int type;
    public int mSchoolId;
    public long teacher_uid;
    public int select_type;

    public AttendanceAdminIntentData(int admin_type, int school_id) {
        super(admin_type);
        type = admin_type;
        mSchoolId = school_id;
    }

    public AttendanceAdminIntentData(int admin_type, int school_id, long uid) {
        super(admin_type);
        type = admin_type;
        mSchoolId = school_id;
        teacher_uid = uid;
    }

    public int getType() {
        return type;
    }
}
