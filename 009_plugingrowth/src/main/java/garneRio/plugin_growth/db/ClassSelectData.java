/*
 * One row per class in the ClassSelectData table, keyed by class_id and holding two integer flags
 * that default to 0.
 */
package garneRio.plugin_growth.db;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name = "ClassSelectData")
public class ClassSelectData {
    public ClassSelectData(){}
    public ClassSelectData(int class_id){
        this.class_id = class_id;
    }
    /**
     * Copies all three columns, so the copy has the same primary key as the source.
     */
    public ClassSelectData(ClassSelectData intance){
        class_id = intance.class_id;
        flag_list = intance.flag_list;
        flag_publish = intance.flag_publish;
    }
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "flag_list")
    public int flag_list = 0;
    @db_column(name = "flag_publish")
    public int flag_publish = 0;
}
