/*
 * Reads CircleData rows through a UserDBHelper built from the context and a uid, so the helper is
 * tied to that uid. Cursor rows are copied into CircleData fields using column indexes found once
 * and cached on the instance. getVersions reads every row's class_id and version into a
 * SparseArray keyed by class_id.
 */
package com.support.db.dbdata.group.circle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

public class CircleDataDBImpl extends baseDAOImpl<CircleData> {

    public CircleDataDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    /**
     * Minus one means not yet looked up; later cursors must share the first cursor's column
     * layout.
     */
    private int class_id_column_index = -1;
    private int user_identity_column_index = -1;
    private int mode_type_column_index = -1;
    private int version_column_index = -1;

    @Override
    protected void ClassFromCursor(CircleData entity,
                                   Cursor cursor) throws IllegalAccessException {

        if (class_id_column_index == -1) {
            class_id_column_index = cursor.getColumnIndex("class_id");
            user_identity_column_index = cursor
                    .getColumnIndex("user_identity");
            mode_type_column_index = cursor.getColumnIndex("mode_type");
            version_column_index = cursor.getColumnIndex("version");
        }
        entity.class_id = cursor.getInt(class_id_column_index);
        entity.user_identity = cursor.getInt(user_identity_column_index);
        entity.mode_type = cursor.getInt(mode_type_column_index);
        entity.version = cursor.getLong(version_column_index);
    }

    /**
     * Rows (3, 10) and (7, 12) give {3: 10, 7: 12}; a repeated class_id keeps the last version
     * read. After an exception it returns the pairs gathered so far, possibly none, but never
     * null.
     */
    public SparseArray<Long> getVersions() {
        SparseArray<Long> sArray = new SparseArray<Long>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select class_id,version from " + tableName;
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Positions 0 and 1 follow the column order of the select above.
                sArray.put(cursor.getInt(0), cursor.getLong(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the cursor is closed; the database stays open.
            if (cursor != null)
                cursor.close();
        }
        return sArray;
    }
}
