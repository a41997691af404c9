package com.support.bean.show.publish;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads pending publish records from the per-user publish database. ClassFromCursor copies one row
 * into a ShowPublishData, resolving its column positions once per instance. getPublishDatas loads
 * every record not marked deleted, and getDate loads one record by its key. Both queries go
 * through the same mapper. Both also close their cursor in a finally block, so the cursor is
 * released whether the read succeeds or fails.
 */
public class ShowPublishDBImpl extends baseDAOImpl<ShowPublishData> {


    public ShowPublishDBImpl(Context context) {
        super(new ShowPublishDBHelper(context));
    }

    /**
     * The cached positions are filled together on the first mapped row and reused afterwards.
     * key_index acts as the marker that they have been resolved.
     */
    private int key_index = -1;
    private int show_id_index = -1;
    private int is_del_index = -1;
    private int pic_type_index = -1;
    private int type_ids_index = -1;
    private int phase_ids_index = -1;
    private int show_title_index = -1;
    private int list_index = -1;
    private int pics_index = -1;
    private int addr_index = -1;
    private int create_time_index = -1;

    @Override
    protected void ClassFromCursor(ShowPublishData showPublishData, Cursor cursor) throws IllegalAccessException {
        // Both queries use "select *" on the same table, so a single set of cached positions fits
        // every row this class maps.
        if (key_index == -1) {
            key_index = cursor.getColumnIndex("key");
            show_id_index = cursor.getColumnIndex("show_id");
            is_del_index = cursor.getColumnIndex("is_del");
            pic_type_index = cursor.getColumnIndex("pic_type");
            type_ids_index = cursor.getColumnIndex("type_ids");
            phase_ids_index = cursor.getColumnIndex("phase_ids");
            show_title_index = cursor.getColumnIndex("show_title");
            list_index = cursor.getColumnIndex("list");
            pics_index = cursor.getColumnIndex("pics");
            addr_index = cursor.getColumnIndex("addr");
            create_time_index = cursor.getColumnIndex("create_time");
        }
        showPublishData.key = cursor.getString(key_index);
        showPublishData.show_id = cursor.getLong(show_id_index);
        showPublishData.is_del = cursor.getInt(is_del_index);
        showPublishData.pic_type = cursor.getInt(pic_type_index);
        showPublishData.type_ids = cursor.getString(type_ids_index);
        showPublishData.phase_ids = cursor.getString(phase_ids_index);
        showPublishData.show_title = cursor.getString(show_title_index);
        showPublishData.list = cursor.getString(list_index);
        showPublishData.pics = cursor.getString(pics_index);
        showPublishData.addr = cursor.getString(addr_index);
        showPublishData.create_time = cursor.getLong(create_time_index);
    }

    /**
     * Rows with a non-zero is_del are excluded. The helper's database stays open. On an
     * error, the rows read before it are returned.
     */
    public List<ShowPublishData> getPublishDatas() {
        // The filter is is_del = 0, so any non-zero value hides a record. A record marked deleted
        // can still be read through getDate.
        List<ShowPublishData> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from " + tableName + " where is_del = 0", null);
            ShowPublishData data;
            while (cursor.moveToNext()) {
                data = new ShowPublishData();
                ClassFromCursor(data, cursor);
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public ShowPublishData getDate(String key) {
        // Returns null for an empty key, when no row matches, or when the query fails. The key is
        // passed as a bound argument rather than concatenated into the SQL.
        if (!TextUtils.isEmpty(key)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + tableName + " where key = ?", new String[]{key});
                // Only the first matching row is mapped. key is marked as the table's primary key.
                if (cursor.moveToFirst()) {
                    ShowPublishData data = new ShowPublishData();
                    ClassFromCursor(data, cursor);
                    return data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }
}
