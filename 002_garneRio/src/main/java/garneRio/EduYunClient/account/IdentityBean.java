/*
 * Describes one role a user holds, with school, class, grade, child and service fields, built
 * empty, from push data or from a server JSON object, and stored in the IdentityBean table through
 * its annotated fields. Equality compares school, class, user type and child, which BaseData uses
 * to decide whether a selection change notifies listeners.
 */
package garneRio.EduYunClient.account;

import java.io.Serializable;

import org.json.JSONObject;

import garneRio.EduYunClient.push.PushInfoEntity;
import com.support.db.base.db_column;
import com.support.db.base.db_table;

/**
 * 身份数据模型
 */
@db_table(name = "IdentityBean")
public class IdentityBean implements Serializable {
    @db_column(name = "user_type")
    public int user_type;//用户类型
    @db_column(name = "school_id")
    public int school_id;//学校id
    @db_column(name = "class_id")
    public int class_id;//班级id
    @db_column(name = "grade_id")
    public int grade_id;//年级id
    @db_column(name = "has_class")
    public int has_class;
    @db_column(name = "uid_child")
    public long uid_child;//孩子id
    @db_column(name = "has_course_test")
    public int has_course_test;//是否拥有体测功能
    @db_column(name = "school_name")
    public String school_name;//学校名称
    @db_column(name = "class_remark")
    public String class_remark;//班级备注
    @db_column(name = "class_name")
    public String class_name;//班级名称
    @db_column(name = "no_modules")
    public String no_modules;//无权限模块
    @db_column(name = "show_version")
    public int show_version;
    @db_column(name = "has_classcheck")
    public int has_classcheck;
    @db_column(name = "show_item_apply")
    public int show_item_apply;//是否显示项目申报
    /**
     * unread has no column annotation, so it is not stored with the other fields.
     */
    public int unread;//每个身份应用角标
    @db_column(name = "child_name")
    public String child_name;//孩子名字
    @db_column(name = "child_img")
    public String child_img;//孩子头像
    @db_column(name = "school_img")
    public String school_img;//学校logo图
    @db_column(name = "school_service_status")
    public int school_service_status;//学校服务到期提示
    @db_column(name = "booklet_service_status")
    public int booklet_service_status;//作业本服务到期提示
    @db_column(name = "service_url")
    public String service_url;//续费网址

    /**
     * Not a stored column; BaseData fills it with the current uid when it is 0.
     */
    public long uid;//拥有此次身份的用户id

    public IdentityBean() {
        // A blank identity has user_type 4, which isTeacher accepts, so the fallback identity
        // counts as a teacher.
        user_type = 4;//没有身份时返回的默认身份
    }

    /**
     * Only uid, user type, school, class and child are taken from the push data; the rest keep
     * Java defaults.
     */
    public IdentityBean(PushInfoEntity pushInfo) {//根据推送信息建立身份数据
        uid = pushInfo.uid;
        user_type = pushInfo.identityType;
        school_id = pushInfo.schoolID;
        class_id = pushInfo.classID;
        uid_child = pushInfo.uid_child;
    }

    public IdentityBean(JSONObject obj) {
        school_id = obj.optInt("school_id");
        class_id = obj.optInt("class_id");
        grade_id = obj.optInt("grade_id");
        user_type = obj.optInt("user_type");
        has_class = obj.optInt("has_class");
        uid_child = obj.optLong("uid_child");
        has_course_test = obj.optInt("has_course_test");
        school_name = obj.optString("school_name");
        class_remark = obj.optString("class_remark");
        class_name = obj.optString("class_name");
        no_modules = obj.optString("no_modules");
        show_version = obj.optInt("show_version");
        has_classcheck = obj.optInt("has_classcheck");
        // show_item_apply defaults to -1 when absent, unlike the other numbers that default to 0,
        // so a missing flag can be told apart from an explicit 0.
        show_item_apply = obj.optInt("show_item_apply", -1);
        unread = obj.optInt("unread");
        child_name = obj.optString("child_name");
        child_img = obj.optString("child_img");
        school_img = obj.optString("school_img");
        school_service_status = obj.optInt("school_service_status");
        booklet_service_status = obj.optInt("booklet_service_status");
        service_url = obj.optString("service_url");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj == this)
                return true;
            if (obj instanceof IdentityBean) {
                IdentityBean identityBean = ((IdentityBean) obj);
                return school_id == identityBean.school_id && class_id == identityBean.class_id &&
                        user_type == identityBean.user_type && uid_child == identityBean.uid_child;
            }
        }
        return false;
    }

    /**
     * With school_id 0 the class remark is shown instead of the school name.
     */
    public String getShowName() {
        if (school_id == 0) {
            return class_remark;
        }
        return school_name;
    }

    /**
     * 获取小应用页展示名
     */
    public String getHomeShowName() {
        return school_name;
    }

    public boolean isStudent() {
        return user_type == 2;
    }

    public boolean isTeacher() {
        return user_type == 0 || user_type == 4;
    }

    /**
     * A constant hash keeps equal identities on equal hashes without picking fields; hash-based
     * collections then place every identity in one bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }
}
