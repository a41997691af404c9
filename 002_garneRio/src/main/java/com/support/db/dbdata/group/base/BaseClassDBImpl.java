/*
 * Reads and writes BaseClass rows through a BaseDBHelper built from the context alone. Every write
 * path calls writeformat on each entity first, so imgs_db mirrors imgs before the base class saves
 * the row. Both insert overloads go through the base replace rather than an insert. Reads copy
 * cursor columns into fields and then call readformat to rebuild imgs; column indexes are looked
 * up from the first cursor and cached on the instance.
 */
package com.support.db.dbdata.group.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.BaseDBHelper;

import java.util.List;

public class BaseClassDBImpl extends baseDAOImpl<BaseClass> {

    public BaseClassDBImpl(Context context) {
        super(new BaseDBHelper(context));
    }

    /**
     * Minus one means not yet looked up; after the first lookup every later cursor is read with
     * the same positions, so it must have the same column layout.
     */
    private int class_id_column_index = -1;
    private int class_type_column_index = -1;
    private int name_column_index = -1;
    private int class_remark_column_index = -1;
    private int creator_column_index = -1;
    private int create_date_db_column_index = -1;
    private int news_column_index = -1;
    private int chatroom_user_count_column_index = -1;
    private int imgs_db_column_index = -1;
    private int class_addr_column_index = -1;
    private int creator_name_column_index = -1;
    private int creator_tel_column_index = -1;
    private int topic_column_index = -1;
    private int is_gag_column_index = -1;

    @Override
    protected void ClassFromCursor(BaseClass entity,
                                   Cursor cursor) throws IllegalAccessException {
        // The class_id index acts as the flag for all fourteen lookups.
        if (class_id_column_index == -1) {
            class_id_column_index = cursor.getColumnIndex("class_id");
            class_type_column_index = cursor.getColumnIndex("class_type");
            name_column_index = cursor.getColumnIndex("name");
            class_remark_column_index = cursor.getColumnIndex("class_remark");
            creator_column_index = cursor.getColumnIndex("creator");
            create_date_db_column_index = cursor
                    .getColumnIndex("create_date_db");
            news_column_index = cursor.getColumnIndex("news");
            chatroom_user_count_column_index = cursor
                    .getColumnIndex("chatroom_user_count");
            imgs_db_column_index = cursor.getColumnIndex("imgs_db");
            class_addr_column_index = cursor.getColumnIndex("class_addr");
            creator_name_column_index = cursor.getColumnIndex("creator_name");
            creator_tel_column_index = cursor.getColumnIndex("creator_tel");
            topic_column_index = cursor.getColumnIndex("topic");
            is_gag_column_index = cursor.getColumnIndex("is_gag");
        }
        entity.class_id = cursor.getInt(class_id_column_index);
        entity.class_type = cursor.getInt(class_type_column_index);
        entity.name = cursor.getString(name_column_index);
        entity.class_remark = cursor.getString(class_remark_column_index);
        entity.creator = cursor.getLong(creator_column_index);

        entity.create_date_db = cursor.getLong(create_date_db_column_index);
        entity.news = cursor.getString(news_column_index);
        entity.chatroom_user_count = cursor
                .getInt(chatroom_user_count_column_index);
        entity.imgs_db = cursor.getString(imgs_db_column_index);
        entity.class_addr = cursor.getString(class_addr_column_index);
        entity.creator_name = cursor.getString(creator_name_column_index);
        entity.creator_tel = cursor.getString(creator_tel_column_index);
        entity.topic = cursor.getString(topic_column_index);
        entity.is_gag = cursor.getInt(is_gag_column_index);
        // Must come after imgs_db is set, otherwise imgs would not reflect the row just read.
        entity.readformat();
    }

    @Override
    public long insert(BaseClass entity) {
        if (entity == null)
            return -1L;
        entity.writeformat();
        return super.replace(entity);
    }

    @Override
    public void insert(List<BaseClass> datas) {
        // A null or empty list is a no-op.
        if (datas == null || datas.isEmpty())
            return;
        for (BaseClass d : datas)
            d.writeformat();
        super.replace(datas);
    }


    @Override
    public long replace(BaseClass data) {
        if (data == null) {
            return -1L;
        }
        data.writeformat();
        return super.replace(data);
    }


    @Override
    public void replace(List<BaseClass> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }

        for (BaseClass d : datas) {
            d.writeformat();
        }
        super.replace(datas);
    }

    @Override
    public void update(BaseClass entity, String[] whereConditionValues) {
        if (entity == null) {
            return;
        }

        entity.writeformat();

        super.update(entity, whereConditionValues);
    }

    @Override
    public void update(List<BaseClass> entitys,
                       String[] whereConditionValues) {
        // Each entity is serialized before the base update runs; a null or empty list does
        // nothing.
        if (entitys == null || entitys.isEmpty()) {
            return;
        }

        for (BaseClass d : entitys) {
            d.writeformat();
        }

        super.update(entitys, whereConditionValues);
    }

    /**
     * Returns null both when no row matches and when any error occurs.
     */
    public BaseClass get(int class_id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The id is passed as a bound argument, not spliced into the SQL.
            cursor = db.query(tableName, null, "class_id = ?",
                    new String[]{String.valueOf(class_id)}, null, null, null,
                    null);
            // Only the first matching row is read.
            if (!cursor.moveToFirst())
                return null;
            BaseClass bc = new BaseClass();
            ClassFromCursor(bc, cursor);
            return bc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Only the cursor is closed here; the database object from the helper is left open.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The text is placed as-is inside IN (...), so the caller passes comma-separated ids: "3,7,9"
     * gives "select * from BaseClass where class_id in (3,7,9)" when tableName is BaseClass. Null
     * or empty input returns null, not an empty list.
     */
    public List<BaseClass> get(StringBuilder class_ids) {
        if (!TextUtils.isEmpty(class_ids)) {
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append(tableName)
                    .append(" where class_id in (").append(class_ids)
                    .append(')');
            return rawQuery(sb.toString(), null);
        }
        return null;
    }
}
