/*
 * Reads relation rows from one user's database through the dbHelper, tableName and primarykeys
 * inherited from baseDAOImpl. ClassFromCursor maps a cursor row onto a RelationData, and get uses
 * it to load one row by key. getFriendVersion and getRemarksArray run their own aggregate and
 * projection queries instead. Each query method opens a readable database and closes its cursor in
 * finally. On an exception it prints the trace and returns a default value rather than throwing.
 */
package com.support.db.dbdata.person;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

public class RelationDBImpl extends baseDAOImpl<RelationData> {
    /**
     * Column indexes start at -1 and are filled once, on the first ClassFromCursor call, then
     * reused for every later cursor, so those cursors must keep the same column order.
     */
    private int uid_column_index = -1;
    private int friend_column_index = -1;
    private int relation_time_db_column_index = -1;
    private int status_column_index = -1;
    private int remark_column_index = -1;
    private int message_allowed_column_index = -1;
    private int view_allowed_column_index = -1;
    private int mode_type_column_index = -1;
    private int version_column_index = -1;

    public RelationDBImpl(Context context,long user_uid) {
        // The helper receives the user uid, so each instance is tied to that one uid.
        super(new UserDBHelper(context, user_uid));
    }

    @Override
    protected void ClassFromCursor(RelationData data, Cursor cursor)
            throws IllegalAccessException {
        RelationData classdata = data;
        // Only uid_column_index is tested because all nine indexes are set together in this block.
        if (uid_column_index == -1) {
            uid_column_index = cursor
                    .getColumnIndex("uid");
            friend_column_index = cursor
                    .getColumnIndex("friend");
            relation_time_db_column_index = cursor
                    .getColumnIndex("relation_time_db");
            status_column_index = cursor
                    .getColumnIndex("status");
            remark_column_index = cursor
                    .getColumnIndex("remark");
            message_allowed_column_index = cursor
                    .getColumnIndex("message_allowed");
            view_allowed_column_index = cursor
                    .getColumnIndex("view_allowed");
            mode_type_column_index = cursor
                    .getColumnIndex("mode_type");
            version_column_index = cursor
                    .getColumnIndex("version");

        }
        // Reads columns by the cached indexes; remark comes back null when the column holds NULL.
        classdata.uid = cursor.getLong(uid_column_index);
        classdata.friend = cursor.getInt(friend_column_index);
        classdata.relation_time_db = cursor.getLong(relation_time_db_column_index);
        classdata.status = cursor.getInt(status_column_index);
        classdata.remark = cursor.getString(remark_column_index);
        classdata.message_allowed = cursor.getInt(message_allowed_column_index);
        classdata.view_allowed = cursor.getInt(view_allowed_column_index);
        classdata.mode_type = cursor.getInt(mode_type_column_index);
        classdata.version = cursor.getLong(version_column_index);

    }

    /**
     * Returns the row whose first primary key equals uid, or null when no row matches or the query
     * throws.
     */
    public RelationData get(long uid) {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            // The key is bound as a parameter, e.g. uid 1024 is passed as the string "1024" and
            // compared against the first primary key column.
            database = dbHelper.getReadableDatabase();
            StringBuilder query = new StringBuilder();
            query.append("select * from ").append(tableName).append(" where ")
                    .append(primarykeys.get(0)).append(" = ?");
            cursor = database.rawQuery(query.toString(),
                    new String[]{String.valueOf(uid)});
            RelationData data = null;
            // Only the first matching row is read; with no row, data stays null and null is
            // returned.
            if (cursor.moveToFirst()) {
                data = new RelationData();
                ClassFromCursor(data, cursor);
            }
            return data;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        // Reached only after an exception, since the try block returns on success.
        return null;
    }

    public long getFriendVersion() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        long result = 0;
        try {
            database = dbHelper.getReadableDatabase();
            // Takes the highest version among rows with a nonzero friend flag; with no such rows
            // max yields NULL, which getLong reads as 0, the same value returned on an exception.
            cursor = database.rawQuery("select max("
                    + "version" + ") from "
                    + tableName + " where "
                    + "friend" + " <> 0", null);
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    /**
     * The caller passes the body of an SQL in list, such as "5,9", which becomes "in(5,9)" on the
     * first key column; it is inserted as text, so it must already be a valid comma separated
     * list.
     */
    public LongSparseArray<String> getRemarksArray(StringBuilder sb) {
        LongSparseArray<String> remarks = new LongSparseArray<String>();
        // A null or empty builder returns an empty array without touching the database.
        if (TextUtils.isEmpty(sb)) {
            return remarks;
        }
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("select ").append(primarykeys.get(0)).append(',')
                    .append("remark").append(" from ")
                    .append(tableName).append(" where ")
                    .append(primarykeys.get(0)).append(" in(").append(sb)
                    .append(')');
            cursor = database.rawQuery(sql.toString(), null);
            long uid;
            String remark;
            while (cursor.moveToNext()) {
                uid = cursor.getLong(0);
                remark = cursor.getString(1);
                // Rows with a null or empty remark are left out, so a key is absent from the
                // result both when no row exists and when the remark is blank.
                if (!TextUtils.isEmpty(remark)) {
                    remarks.put(uid, remark);
                }
            }
        } catch (Exception e) {
            // Rows read before a failure remain in the returned array.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return remarks;
    }
}
