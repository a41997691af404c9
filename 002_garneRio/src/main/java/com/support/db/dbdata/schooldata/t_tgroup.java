package com.support.db.dbdata.schooldata;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * A teacher group of a school; version tells when its member list must be fetched again.
 */
@db_table(name = "t_tgroup")
public class t_tgroup {
    @db_column(name = "school_id")
    public int school_id;
    @db_primarykey
    @db_column(name = "teacher_group_id")
    public int teacher_group_id;
    @db_column(name = "name")
    public String name;
    @db_column(name = "count")
    public int count;
    @db_column(name = "version")
    public long version;
}
