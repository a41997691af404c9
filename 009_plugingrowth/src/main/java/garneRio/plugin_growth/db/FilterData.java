/*
 * Stores filter settings keyed by range_id; the two id constants are 1 and 2, and range defaults
 * to the value of FILTER_RANGE_LIST_ID.
 */
package garneRio.plugin_growth.db;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name = "FilterData")
public class FilterData {
    public FilterData(){}
    public FilterData(int id){
        range_id = id;
    }
    /**
     * A null source leaves every field at its default, range_id 0 and range 1.
     */
    public FilterData(FilterData instance){
        if(instance != null){
            range_id = instance.range_id;
            range = instance.range;
            flag_family = instance.flag_family;
            flag_identity = instance.flag_identity;
        }
    }
    /**
     * Copies everything except range_id, so the target keeps its own key and can be saved back
     * over its own row.
     */
    public void copyData(FilterData instance){
        if(instance != null){
            range = instance.range;
            flag_family = instance.flag_family;
            flag_identity = instance.flag_identity;
        }
    }
    public static final int FILTER_RANGE_LIST_ID = 1;
    public static final int FILTER_RANGE_PUBLISH_ID = 2;
    //范围
    @db_column(name = "range")
    public int range = FILTER_RANGE_LIST_ID;
    @db_primarykey
    @db_column(name = "range_id")
    public int range_id;

    @db_column(name = "flag_family")
    public int flag_family;
    @db_column(name = "flag_identity")
    public int flag_identity;
}
