/*
 * Reads SchoolP rows from the GrowthDBHelper database opened for the given user id, filling each
 * entity from a cursor for the baseDAOImpl base class.
 */
package garneRio.plugin_growth.db;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

public class SchoolPDBImpl extends baseDAOImpl<SchoolP> {
    private int school_id_column_index = -1;
    private int school_name_column_index = -1;
    private int flag_column_index = -1;
    public SchoolPDBImpl(Context context, long uid) {
        super(new GrowthDBHelper(context, uid));
    }

    @Override
    protected void ClassFromCursor(SchoolP entity, Cursor cursor) throws IllegalAccessException {
        // The indexes are looked up on the first row only (-1 means not yet looked up) and reused
        // for every later row this instance reads, so they hold only for cursors with the same
        // column order.
        if (school_id_column_index == -1) {
            school_id_column_index = cursor.getColumnIndex("school_id");
            school_name_column_index = cursor.getColumnIndex("school_name");
            flag_column_index = cursor.getColumnIndex("flag");
        }
        entity.school_id = cursor.getInt(school_id_column_index);
        entity.school_name = cursor.getString(school_name_column_index);
        entity.flag = cursor.getInt(flag_column_index);
    }
}
