package com.support.db.dbdata.schooldata;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * A school of the user, with its member count.
 */
@db_table(name = "t_school")
public class t_school {
    @db_primarykey
    @db_column(name = "school_id")
    public int school_id;
    @db_column(name = "school_name")
    public String school_name;
    @db_column(name = "count")
    public int count;

    @Override
    public String toString() {
        return school_name;
    }
}
