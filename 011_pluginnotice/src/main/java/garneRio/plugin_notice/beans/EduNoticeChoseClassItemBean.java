/*
 * Wraps one t_class record with a selection flag, initially false, for a class picker; unlike the
 * grade-level group bean it implements Serializable.
 */
package garneRio.plugin_notice.beans;

import com.support.db.dbdata.schooldata.t_class;

import java.io.Serializable;

public class EduNoticeChoseClassItemBean implements Serializable {
    private t_class ClassInfo;
    private boolean isCheck = false;

    public t_class getClassInfo() {
        return ClassInfo;
    }

    public void setClassInfo(t_class classInfo) {
        ClassInfo = classInfo;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
