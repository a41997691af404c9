/*
 * Describes one school and class role that a user holds: school, grade, class, user type, the
 * linked child id and module flags. It is Serializable so it can be passed or stored whole. Two
 * identities are equal when school_id, class_id and user_type match, and the other fields are
 * ignored.
 */
package com.support.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用户身份类
 */
public class UserIdentity implements Serializable {
    /**
     * 学校id
     */
    public int school_id;
    /**
     * 学校名称
     */
    public String school_name;
    /**
     * 年级id
     */
    public int grade_id;
    /**
     * 班级id
     */
    public int class_id;
    /**
     * 班级名称
     */
    public String class_name;
    /**
     * 班级备注
     */
    public String class_remark;
    /**
     * 用户类型
     */
    public int user_type;
    /**
     * 对应宝宝id
     */
    public long uid_child;
    /**
     * 屏蔽的模块
     */
    public String no_modules;
    /**
     * 是否有班级
     */
    public int has_class;

    public int has_course_test;

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (this == object)
            return true;
        if (!(object instanceof UserIdentity)) {
            return false;
        }
        UserIdentity userIdentity = (UserIdentity) object;
        return this.school_id == userIdentity.school_id
                && this.class_id == userIdentity.class_id
                && this.user_type == userIdentity.user_type;
    }

    @Override
    public int hashCode() {
        // A constant value keeps hashCode consistent with equals for any pair of identities.
        return 0;
    }

    public String getShowName() {
        // A non-empty school_name is returned as is. Otherwise class_name is followed by
        // class_remark in parentheses, so "Class 1" with remark "A" gives "Class 1(A)". Without a
        // class_name, the remark stands alone without parentheses, and with neither field the
        // result is "".
        String name = school_name;
        if (TextUtils.isEmpty(name)) {
            name = (TextUtils.isEmpty(class_name) ? "" : class_name);
            name += TextUtils.isEmpty(class_remark) ? "" :
                    (TextUtils.isEmpty(class_name) ? "" : "(") + class_remark + (TextUtils.isEmpty(class_name) ? "" : ")");
        }
        return name;
    }

    public interface onUserIdentityListener {
        /**
         * 获取结果
         */
        void result(List<UserIdentity> list, String error);
    }
}
