package com.support.db.dbdata.schooldata;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * A grade of a school.
 */
@db_table(name = "t_grade")
public class t_grade {
    @db_column(name = "school_id")
    public int school_id;
    @db_primarykey
    @db_column(name = "grade_id")
    public int grade_id;
    @db_column(name = "grade_name")
    public String grade_name;
    @db_column(name = "count")
    public int count;
}
