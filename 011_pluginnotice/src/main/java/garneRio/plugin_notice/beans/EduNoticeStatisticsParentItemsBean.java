/*
 * A serializable row for one class. It repeats its grade's id and name so the row stands on its
 * own, and also holds an int count, a message type id and a remark.
 */
package garneRio.plugin_notice.beans;

import java.io.Serializable;

//家长阅读统计：一个班级的未读人数
public class EduNoticeStatisticsParentItemsBean implements Serializable {

    /**
     * These grade fields duplicate the ones on EduNoticeStatisticsParentBean, and nothing here
     * keeps the two in step.
     */
    private String grade_name;
    private int grade_id;
    private int class_id;
    private String class_name;
    /**
     * cou is public and also reachable through getCou and setCou, and both routes read and write
     * this same field.
     */
    public int cou;
    private int message_type_id;
    private String remark;

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getCou() {
        return cou;
    }

    public void setCou(int cou) {
        this.cou = cou;
    }

    public int getMessage_type_id() {
        return message_type_id;
    }

    public void setMessage_type_id(int message_type_id) {
        this.message_type_id = message_type_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
