/*
 * Pairs one t_tgroup record with a selection flag for a teacher-group picker; the flag starts
 * false and changes only through setCheck.
 */
package garneRio.plugin_notice.beans;

import com.support.db.dbdata.schooldata.t_tgroup;

import java.io.Serializable;

//选择发布的老师各类组
public class EduChoseTargetTeacherGroupBean implements Serializable {

    private t_tgroup GroupInfo;
    private boolean isCheck = false;

    public t_tgroup getGroupInfo() {
        return GroupInfo;
    }

    public void setGroupInfo(t_tgroup groupInfo) {
        GroupInfo = groupInfo;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
