/*
 * Row of the SchoolP table: the school id as primary key, its name, and an int flag that
 * GrowthDBImpl treats as selected for publishing when nonzero; the second constructor copies all
 * three fields.
 */
package garneRio.plugin_growth.db;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * 发表成长记录时可选择的学校
 */
@db_table(name = "SchoolP")
public class SchoolP {
    @db_column(name = "school_id")
    @db_primarykey
    public int school_id;
    @db_column(name = "school_name")
    public String school_name;

    @db_column(name = "flag")
    public int flag = 0;

    public SchoolP(){

    }
    public SchoolP(SchoolP data){
        school_id = data.school_id;
        school_name = data.school_name;
        flag = data.flag;
    }
}
