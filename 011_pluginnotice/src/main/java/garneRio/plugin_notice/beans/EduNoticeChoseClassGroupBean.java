/*
 * Holds one t_grade with its list of class entries and a grade-level selection flag that starts
 * false. The class list stays null until setClassInfoList is called, and nothing here keeps the
 * grade flag in step with the class flags.
 */
package garneRio.plugin_notice.beans;

import com.support.db.dbdata.schooldata.t_grade;

import java.util.ArrayList;

public class EduNoticeChoseClassGroupBean {
    private t_grade GradeInfo;
    private ArrayList<EduNoticeChoseClassItemBean> ClassInfoList;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private boolean isCheck = false;

    public t_grade getGradeInfo() {
        return GradeInfo;
    }

    public void setGradeInfo(t_grade gradeInfo) {
        GradeInfo = gradeInfo;
    }

    public ArrayList<EduNoticeChoseClassItemBean> getClassInfoList() {
        return ClassInfoList;
    }

    public void setClassInfoList(ArrayList<EduNoticeChoseClassItemBean> classInfoList) {
        ClassInfoList = classInfoList;
    }


}
