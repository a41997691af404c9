/*
 * A serializable holder for one grade: its id, its name and a list of per-class rows. The list
 * stays null until it is set, and its element type is also serializable, so a whole grade can be
 * serialized in one piece.
 */
package garneRio.plugin_notice.beans;

import java.io.Serializable;
import java.util.ArrayList;

//家长阅读统计：一个年级及其班级
public class EduNoticeStatisticsParentBean implements Serializable {

    private int grade_id;
    private String grade_name;
    private ArrayList<EduNoticeStatisticsParentItemsBean> list;

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public ArrayList<EduNoticeStatisticsParentItemsBean> getList() {
        return list;
    }

    public void setList(ArrayList<EduNoticeStatisticsParentItemsBean> list) {
        this.list = list;
    }
}
