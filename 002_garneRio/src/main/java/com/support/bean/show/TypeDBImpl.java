/*
 * Reads the TypeID table from the show database, whose helper is ShowDataDBHelper. ClassFromCursor
 * maps one cursor row onto a TypeID bean. getArray runs a full-table query and feeds each row
 * through that mapper, collecting the results into a SparseArray keyed by type id.
 */
package com.support.bean.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.support.db.base.baseDAOImpl;

public class TypeDBImpl extends baseDAOImpl<TypeID> {

    public TypeDBImpl(Context context) {
        super(new ShowDataDBHelper(context));
    }

    /**
     * Column positions are resolved on the first mapped row and then reused for the life of this
     * instance. This assumes every query returns the same column layout.
     */
    private int type_id_index = -1;
    private int type_name_index = -1;
    private int flag_select_index = -1;
    private int flag_publish_index = -1;

    @Override
    protected void ClassFromCursor(TypeID bean, Cursor cursor) throws IllegalAccessException {
        // type_id_index serves as the "not yet resolved" marker for all four cached indexes.
        if (type_id_index == -1) {
            type_id_index = cursor.getColumnIndex("type_id");
            type_name_index = cursor.getColumnIndex("type_name");
            flag_select_index = cursor.getColumnIndex("flag_select");
            flag_publish_index = cursor.getColumnIndex("flag_publish");
        }
        bean.type_id = cursor.getInt(type_id_index);
        bean.type_name = cursor.getString(type_name_index);
        bean.flag_select = cursor.getInt(flag_select_index);
        bean.flag_publish = cursor.getInt(flag_publish_index);
    }

    public SparseArray<TypeID> getArray() {
        // Rows sharing a type_id overwrite one another, so the last row read wins. If an error
        // occurs, the rows read before it are still returned. Only the cursor is closed here.
        SparseArray<TypeID> pArray = new SparseArray<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from " + tableName, null);
            TypeID data;
            while (cursor.moveToNext()) {
                data = new TypeID();
                ClassFromCursor(data, cursor);
                pArray.put(data.type_id, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pArray;
    }
}
