package com.support.db.dbdata.schooldata;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * A class of a school; version tells when its member list must be fetched again.
 */
@db_table(name = "t_class")
public class t_class {
    @db_column(name = "school_id")
    public int school_id;
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "grade_id")
    public int grade_id;
    @db_column(name = "class_name")
    public String class_name;
    @db_column(name = "class_remark")
    public String class_remark;
    @db_column(name = "count")
    public int count;
    @db_column(name = "version")
    public long version;

    /**
     * The class's remark name when it has one, else its name.
     */
    public String getClassName() {
        return TextUtils.isEmpty(class_remark) ? class_name : class_remark;
    }
}
