/*
 * Reads and writes class rows through the generic base DAO, using a BaseDBHelper built from the
 * given Context. Before any insert, replace or update, each record's writeformat() is called, and
 * after a row is read, readformat() is called, so beans are converted on their way into and out of
 * the table. Every insert variant goes through the base replace, so inserting a record behaves
 * exactly like replacing it. Column positions are resolved once and cached in fields for later
 * rows. Lookups are offered by a single id or a comma-separated id list, along with a map of every
 * class's gag flag.
 */
package garneRio.EduYunClient.support.db.dbdata.group.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.List;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.BaseDBHelper;

public class BaseClassDBImpl extends baseDAOImpl<BaseClass> {

    public BaseClassDBImpl(Context context){
        super(new BaseDBHelper(context));
    }

    //记录数据库列号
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

    /**
     * Fills a bean from the cursor's current row. The first call resolves all fourteen column
     * indices by name and stores them in the fields above. Later calls reuse them, so one instance
     * assumes every cursor it reads has the same column layout. readformat() runs last, only after
     * every raw column value has been copied.
     */
    @Override
    protected void ClassFromCursor(BaseClass bean, Cursor cursor) throws IllegalAccessException {
        if (class_id_column_index == -1) {
            class_id_column_index = cursor.getColumnIndex("class_id");
            class_type_column_index = cursor.getColumnIndex("class_type");
            name_column_index = cursor.getColumnIndex("name");
            class_remark_column_index = cursor.getColumnIndex("class_remark");
            creator_column_index = cursor.getColumnIndex("creator");
            create_date_db_column_index = cursor.getColumnIndex("create_date_db");
            news_column_index = cursor.getColumnIndex("news");
            chatroom_user_count_column_index = cursor.getColumnIndex("chatroom_user_count");
            imgs_db_column_index = cursor.getColumnIndex("imgs_db");
            class_addr_column_index = cursor.getColumnIndex("class_addr");
            creator_name_column_index = cursor.getColumnIndex("creator_name");
            creator_tel_column_index = cursor.getColumnIndex("creator_tel");
            topic_column_index = cursor.getColumnIndex("topic");
            is_gag_column_index = cursor.getColumnIndex("is_gag");
        }
        bean.class_id = cursor.getInt(class_id_column_index);
        bean.class_type = cursor.getInt(class_type_column_index);
        bean.name = cursor.getString(name_column_index);
        bean.class_remark = cursor.getString(class_remark_column_index);
        bean.creator = cursor.getLong(creator_column_index);
        bean.create_date_db = cursor.getLong(create_date_db_column_index);
        bean.news = cursor.getString(news_column_index);
        bean.chatroom_user_count = cursor.getInt(chatroom_user_count_column_index);
        bean.imgs_db = cursor.getString(imgs_db_column_index);
        bean.class_addr = cursor.getString(class_addr_column_index);
        bean.creator_name = cursor.getString(creator_name_column_index);
        bean.creator_tel = cursor.getString(creator_tel_column_index);
        bean.topic = cursor.getString(topic_column_index);
        bean.is_gag = cursor.getInt(is_gag_column_index);
        bean.readformat();
    }

    @Override
    public long insert(BaseClass baseClass) {
        if (baseClass == null) {
            return -1;
        }
        baseClass.writeformat();
        return super.replace(baseClass);
    }

    @Override
    public void insert(List<BaseClass> baseClassList) {
        if (baseClassList == null || baseClassList.isEmpty()) {
            return;
        }
        for (BaseClass data : baseClassList) {
            data.writeformat();
        }
        super.replace(baseClassList);
    }

    @Override
    public long replace(BaseClass baseClass) {
        if (baseClass == null) {
            return -1;
        }
        baseClass.writeformat();
        return super.replace(baseClass);
    }

    @Override
    public void replace(List<BaseClass> baseClassList) {
        if (baseClassList == null || baseClassList.isEmpty()) {
            return;
        }
        for (BaseClass data : baseClassList) {
            data.writeformat();
        }
        super.replace(baseClassList);
    }

    @Override
    public void update(BaseClass baseClass, String[] params) {
        if (baseClass == null) {
            return;
        }
        baseClass.writeformat();
        super.update(baseClass, params);
    }

    @Override
    public void update(List<BaseClass> baseClassList, String[] params) {
        if (baseClassList == null || baseClassList.isEmpty()) {
            return;
        }
        for (BaseClass data : baseClassList) {
            data.writeformat();
        }
        super.update(baseClassList, params);
    }

    /**
     * 查找班级信息
     */
    public BaseClass get(int class_id) {
        // Delegates to the base findEntity with class_id as the matching column.
        return findEntity("class_id", class_id);
    }

    /**
     * 查找多个班级
     */
    public List<BaseClass> get(StringBuilder classIds) {
        // classIds is placed as-is inside the IN parentheses, so it must already be a
        // comma-separated list. For example, "3,7,12" gives "select * from <table> where class_id
        // in (3,7,12)". Null or empty returns null rather than an empty list.
        if (TextUtils.isEmpty(classIds)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("select * from ").append(tableName)
                .append(" where class_id in (").append(classIds).append(')');
        return rawQuery(sb.toString(), null);
    }

    /**
     * 查询所有的禁言状态
     * @return pair.key=class_id;pair.value=is_gag;
     */
    public SparseIntArray getGags() {
        // Keys are column 0 (class_id) and values are column 1 (is_gag). A repeated class_id
        // overwrites the earlier value. Any exception is printed, and whatever was collected so
        // far is returned, possibly an empty map. The finally block closes both the cursor and the
        // database.
        SparseIntArray gags = new SparseIntArray();
        Cursor mCursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            mCursor = db.rawQuery("select class_id,is_gag from " + tableName, null);
            while (mCursor.moveToNext()) {
                gags.put(mCursor.getInt(0), mCursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return gags;
    }
}
