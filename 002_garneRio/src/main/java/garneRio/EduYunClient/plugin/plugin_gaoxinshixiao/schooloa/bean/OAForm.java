/*
 * One form item parsed from JSON. Numeric flags default to 0 when missing, so a missing can_edit
 * reads as read-only and a missing is_must as optional.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表单里的一项：ctl_type 为控件类型（5 单行文字，6 多行文字，7 日期，8 日期时间，9 下拉选择，10 多选，
 * 11 图片，12 录音，13 附件，22 多个日期，24 老师，25 科目，26 班级）
 */
public class OAForm implements Serializable {
    public int id;
    public String name;//标题
    public int ctl_type;
    public int can_edit;//0 只读
    public int is_must;//必填
    public int muti_chose;//0 单选
    public String value;
    public String show_value;
    /**
     * 下拉、多选的可选值；图片项为图片的本地路径或网址
     */
    public final ArrayList<String> enums = new ArrayList<>();

    public OAForm(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        ctl_type = json.optInt("ctl_type");
        can_edit = json.optInt("can_edit");
        is_must = json.optInt("is_must");
        muti_chose = json.optInt("muti_chose");
        // isNull is true for an absent key or a JSON null. This keeps value null, so a JSON null
        // does not become the text "null" through optString.
        value = json.isNull("value") ? null : json.optString("value");
        show_value = json.isNull("show_value") ? null : json.optString("show_value");
        JSONArray array = json.optJSONArray("enums");
        // A missing "enums" array leaves the options empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            enums.add(array.optString(i));
        }
    }
}
