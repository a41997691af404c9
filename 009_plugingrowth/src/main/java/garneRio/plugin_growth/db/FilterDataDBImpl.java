/*
 * Reads FilterData rows from the growth database of the current user, whose uid is taken from
 * BaseData at construction.
 */
package garneRio.plugin_growth.db;

import android.content.Context;
import android.database.Cursor;

import com.support.bean.BaseData;
import com.support.db.base.baseDAOImpl;

public class FilterDataDBImpl extends baseDAOImpl<FilterData> {
    public FilterDataDBImpl(Context context) {
        super(new GrowthDBHelper(context, BaseData.getInstance(context).uid));
    }

    @Override
    protected void ClassFromCursor(FilterData filter, Cursor cursor) throws IllegalAccessException {
        // Indexes are resolved from the first cursor and then reused for all later rows and
        // cursors of this instance; a negative value means an index is not yet resolved.
        if(range_id_index < 0){
            range_id_index = cursor.getColumnIndex("range_id");
            range_index = cursor.getColumnIndex("range");
            flag_family_index = cursor.getColumnIndex("flag_family");
            flag_identity_index = cursor.getColumnIndex("flag_identity");
        }
        filter.range_id = cursor.getInt(range_id_index);
        filter.range = cursor.getInt(range_index);
        filter.flag_family = cursor.getInt(flag_family_index);
        filter.flag_identity = cursor.getInt(flag_identity_index);
    }
    private int range_id_index = -1;
    private int range_index = -1;
    private int flag_family_index = -1;
    private int flag_identity_index = -1;
}
