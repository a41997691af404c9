/*
 * One row of the ModuleStudentEntity table, keyed by module_id. It has the same fields as
 * ModuleEntity except request. save_manage and isExistMsg carry no column annotation, and
 * ModuleStudentEntityDBImpl does not read them. toJson and setByJson use reflection over the
 * public fields, so JSON keys must equal the field names.
 */
package garneRio.EduYunClient.db.module;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 学生版模块类
 */
@db_table(name = "ModuleStudentEntity")
public class ModuleStudentEntity implements Serializable {

    @db_primarykey
    @db_column(name = "module_id")
    public int module_id;//模块id

    @db_column(name = "status")
    public int status;//0:不显示  1:显示 2:显示需新绑定 3:显示访问网页 4:显示信息不同步

    @db_column(name = "module_name")
    public String module_name;//模块名称

    @db_column(name = "module_url")
    public String module_url;//模块图标路径，类似uuid

    @db_column(name = "module_index")
    public int module_index;

    @db_column(name = "module_icon_url")
    public String module_icon_url;

    @db_column(name = "module_icon_down_url")
    public String module_icon_down_url;//模块下载路径

    @db_column(name = "can_be_edit")
    public int can_be_edit;//模块可增删

    @db_column(name = "has_new")
    public int has_new;//有新模块

    /**
     * 是否保存在管理界面小红点
     */
    public int save_manage;

    /**
     * 是否存在未读消息
     */
    public int isExistMsg;

    @Override
    public String toString() {
        return "ModuleStudentEntity{" +
                "module_id=" + module_id +
                ", status=" + status +
                ", module_name='" + module_name + '\'' +
                ", module_url='" + module_url + '\'' +
                ", module_index=" + module_index +
                ", module_icon_url='" + module_icon_url + '\'' +
                ", module_icon_down_url='" + module_icon_down_url + '\'' +
                ", can_be_edit=" + can_be_edit +
                ", has_new=" + has_new +
                ", save_manage=" + save_manage +
                ", isExistMsg=" + isExistMsg +
                '}';
    }

    /**
     * Puts each public field under its name. A null String removes its key, and an exception still
     * returns the partial JSON.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            Field[] fields = this.getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                json.put(fields[i].getName(), fields[i].get(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sets only the keys that are present and not null, leaving all other fields unchanged.
     * Example: {"has_new":"1"} sets has_new to 1 through optInt's string conversion. Unparsable
     * input is logged and changes nothing.
     */
    public void setByJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Field[] fields = this.getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                if (jsonObject.isNull(name)) {
                    continue;
                }
                // Four names here, with no request, because this class has no request field. Any
                // String field added later must be listed, or Field.set receives an Integer and
                // throws.
                if (name.equals("module_name") ||
                        name.equals("module_url") ||
                        name.equals("module_icon_url") ||
                        name.equals("module_icon_down_url")) {
                    fields[i].set(this, jsonObject.optString(fields[i].getName()));
                } else {
                    fields[i].set(this, jsonObject.optInt(fields[i].getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
