/*
 * Reads and writes contact rows in the PersonData table opened through BaseDBHelper.
 * ClassFromCursor maps one cursor row into a PersonData and is shared by get, getArray and
 * getPersonDatas. The bulk methods take a comma-separated uid list that is spliced into an in
 * (...) clause. Errors are printed and swallowed, so callers get null, an empty or partial
 * collection, or an unchanged table instead of an exception.
 */
package com.support.db.dbdata.person;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人表
 */
public class PersonDBImpl extends baseDAOImpl<PersonData> {
    public PersonDBImpl(Context context) {
        super(new BaseDBHelper(context));
    }

    /**
     * Cached column positions, filled on the first ClassFromCursor call; -1 in uid_column_index
     * means they have not been looked up yet. Later cursors must have the same columns in the same
     * order, which select * on this table gives.
     */
    private int uid_column_index = -1;
    private int nick_name_column_index = -1;
    private int real_name_column_index = -1;
    private int img_column_index = -1;
    private int img_thumbnail_column_index = -1;
    private int tel_column_index = -1;
    private int tel_published_column_index = -1;
    private int isService_column_index = -1;

    @Override
    protected void ClassFromCursor(PersonData entity, Cursor cursor) throws IllegalAccessException {
        if (uid_column_index == -1) {
            uid_column_index = cursor.getColumnIndex("uid");
            nick_name_column_index = cursor.getColumnIndex("nick_name");
            real_name_column_index = cursor.getColumnIndex("real_name");
            img_column_index = cursor.getColumnIndex("img");
            img_thumbnail_column_index = cursor.getColumnIndex("img_thumbnail");
            tel_column_index = cursor.getColumnIndex("tel");
            tel_published_column_index = cursor.getColumnIndex("tel_published");
            isService_column_index = cursor.getColumnIndex("isService");
        }
        entity.uid = cursor.getLong(uid_column_index);
        entity.nick_name = cursor.getString(nick_name_column_index);
        entity.real_name = cursor.getString(real_name_column_index);
        entity.img = cursor.getString(img_column_index);
        entity.img_thumbnail = cursor.getString(img_thumbnail_column_index);
        entity.tel = cursor.getString(tel_column_index);
        entity.tel_published = cursor.getInt(tel_published_column_index);
        entity.isService = cursor.getInt(isService_column_index);
    }

    /**
     * Returns null when no row matches and also on any error.
     */
    public PersonData get(Long key) {
        PersonData entity = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ").append(tableName).append(" where uid = ?");
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(key)});
            if (cursor.moveToFirst()) {
                entity = new PersonData();
                ClassFromCursor(entity, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Insert or replace 多个
     *
     * @param array 被替换的数据
     */
    public void replace(LongSparseArray<PersonData> array) {
        if (array == null || array.size() == 0)
            return;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // One ContentValues object is reused for every row and refilled by setContentValues on
            // each pass.
            ContentValues cv = new ContentValues();
            for (int j = 0,len = array.size();j<len;j++) {
                setContentValues(array.valueAt(j), cv, null);
                // SQLite replace deletes any row with a conflicting key before inserting, so
                // columns not set in cv are not kept from the old row.
                db.replace(tableName, null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // db stays null if getWritableDatabase throws; in that case no transaction was begun
            // and none is ended.
            if (db != null) {
                db.endTransaction();
            }
        }
    }


    /**
     * uids such as "5,9" give where uid in (5,9). The result is keyed by uid and is never null;
     * rows read before an error stay in it.
     */
    public LongSparseArray<PersonData> getArray(StringBuilder uids) {
        LongSparseArray<PersonData> pArray = new LongSparseArray<>();
        if (!TextUtils.isEmpty(uids)) {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ").append(tableName).append(" where uid in (").append(uids).append(')');
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery(sql.toString(), null);
                PersonData personData;
                while (cursor.moveToNext()) {
                    personData = new PersonData();
                    ClassFromCursor(personData, cursor);
                    pArray.put(personData.uid, personData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return pArray;
    }
    /**
     * Same query as getArray, but it returns the rows in cursor order as a list, which is again
     * never null.
     */
    public List<PersonData> getPersonDatas(StringBuilder uids) {
        List<PersonData> list = new ArrayList<>();
        if (!TextUtils.isEmpty(uids)) {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ").append(tableName).append(" where uid in (").append(uids).append(')');
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery(sql.toString(), null);
                PersonData personData;
                while (cursor.moveToNext()) {
                    personData = new PersonData();
                    ClassFromCursor(personData, cursor);
                    list.add(personData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return list;
    }

    /**
     * Selects only the key column named by primarykeys.get(0) and nick_name; rows with an empty or
     * null nickname are left out, so a missing key means either no row or no nickname.
     */
    public LongSparseArray<String> getNicknamesArray(StringBuilder uids) {
        LongSparseArray<String> sArray = new LongSparseArray<>();
        if (!TextUtils.isEmpty(uids)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                StringBuilder sql = new StringBuilder();
                sql.append("select ").append(primarykeys.get(0)).append(',').append("nick_name").append(" from ")
                        .append(tableName).append(" where ").append(primarykeys.get(0)).append(" in(").append(uids)
                        .append(')');
                cursor = db.rawQuery(sql.toString(), null);
                long key;
                String value;
                while (cursor.moveToNext()) {
                    key = cursor.getLong(0);
                    value = cursor.getString(1);
                    if (!TextUtils.isEmpty(value)) {
                        sArray.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return sArray;
    }
}
