/*
 * Reads IMEIChild rows from the database of one user, opened by UserDBHelper. ClassFromCursor
 * looks up each column by name on every row and fills only the columns present, so queries that
 * select fewer columns still work. get finds a single entry by its key.
 */
package com.support.db.dbdata.person;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

import java.util.List;

public class IMEIChildDBImpl extends baseDAOImpl<IMEIChild> {
    /**
     * The uid picks which user's database is opened; the same imei can appear in different users'
     * databases.
     */
    public IMEIChildDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }
    @Override
    protected void ClassFromCursor(IMEIChild entity,Cursor cursor) throws IllegalAccessException {
        // A negative index means the column is not in the cursor, and that field is then left
        // unchanged.
        int c = cursor.getColumnIndex("uid");
        if (c >= 0) {
            entity.uid = cursor.getLong(c);
        }
        c = cursor.getColumnIndex("imei");
        if (c >= 0) {
            entity.imei = cursor.getString(c);
        }

        c = cursor.getColumnIndex("remark");
        if (c >= 0) {
            entity.remark = cursor.getString(c);
        }
    }

    /**
     * A null or empty imei returns null without a query. Otherwise the value is bound as a
     * parameter against the first primary-key column name held by the base class, and only the
     * first matching row is returned; no match gives null.
     */
    public IMEIChild get(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return null;
        }
        List<IMEIChild> list = rawQuery("select * from " + tableName + " where " + primarykeys.get(0) + " =  ?", new String[]{imei});
        return list != null && !list.isEmpty()?list.get(0):null;
    }
}
