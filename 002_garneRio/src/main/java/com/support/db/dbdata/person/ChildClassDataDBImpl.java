/*
 * Reads and deletes ChildClassData rows through the database opened by BaseDBHelper, with the
 * query helpers inherited from baseDAOImpl. ClassFromCursor turns each result row into a
 * ChildClassData. It caches column positions in instance fields the first time it runs, so every
 * cursor read by one instance must have the same column layout. Both queries take caller-built,
 * comma-separated id lists and place them in the SQL text as they are.
 */
package com.support.db.dbdata.person;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.BaseDBHelper;

import java.util.List;

public class ChildClassDataDBImpl extends baseDAOImpl<ChildClassData> {
    /**
     * Cached cursor column positions. -1 means they have not been looked up yet, and only the
     * first field is checked to decide that.
     */
    private int uid_child_column_index = -1;
    private int class_id_column_index = -1;
    private int uid_parent_column_index = -1;
    private int gereach_id_column_index = -1;
    private int class_remark_column_index = -1;
    private int nick_name_column_index = -1;
    private int real_name_column_index = -1;
    public ChildClassDataDBImpl(Context context) {
        super(new BaseDBHelper(context));
    }

    @Override
    protected void ClassFromCursor(ChildClassData entity,Cursor cursor) throws IllegalAccessException {
        // Once set, these indexes are reused for every later row and cursor of this instance, so
        // all seven columns must be present in the first cursor read.
        if (uid_child_column_index == -1){  //列索引只在首次读取时查找
            uid_child_column_index = cursor.getColumnIndex("uid_child");
            class_id_column_index = cursor.getColumnIndex("class_id");
            uid_parent_column_index = cursor.getColumnIndex("uid_parent");
            gereach_id_column_index = cursor.getColumnIndex("gereach_id");
            class_remark_column_index = cursor.getColumnIndex("class_remark");
            nick_name_column_index = cursor.getColumnIndex("nick_name");
            real_name_column_index = cursor.getColumnIndex("real_name");
        }
                // Each read uses the cached index directly, with no per-column presence check of
                // the kind IMEIChildDBImpl makes.
                entity.uid_child = cursor.getLong(uid_child_column_index);
                entity.class_id = cursor.getInt(class_id_column_index);
                entity.uid_parent = cursor.getLong(uid_parent_column_index);
                entity.gereach_id = cursor.getInt(gereach_id_column_index);
                entity.class_remark = cursor.getString(class_remark_column_index);
                entity.nick_name = cursor.getString(nick_name_column_index);
                entity.real_name = cursor.getString(real_name_column_index);
    }


    /**
     * A null or empty classids returns null rather than an empty list. For example, "3,7" becomes
     * "select * from <tableName> where class_id in (3,7)", and rows come back through rawQuery and
     * ClassFromCursor.
     */
    public List<ChildClassData> get(StringBuilder classids){
        List<ChildClassData> list = null;
        if (!TextUtils.isEmpty(classids)) {
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append(tableName).append(" where class_id in (").append(classids).append(')');
            list = rawQuery(sb.toString(), null);
        }
        return list;
    }

    /**
     * 删除班级里某个孩子的信息
     *
     * @param classids 班级数字id组
     * @param parentUids 家长id组
     */
    public void deleteChild(StringBuilder classids,StringBuilder parentUids) {
        // Nothing is deleted unless both lists are non-empty. Errors are printed and swallowed.
        if (!TextUtils.isEmpty(classids) && !TextUtils.isEmpty(parentUids)) {
            SQLiteDatabase myDataBase = null;
            try {
                myDataBase = dbHelper.getWritableDatabase();
                StringBuilder sb = new StringBuilder();
                // Both conditions are joined with AND. For example, parents "11,12" and classes
                // "3" remove only the rows whose uid_parent is 11 or 12 and whose class_id is 3.
                sb.append("delete from ").append(tableName).append(" where uid_parent in (").append(parentUids).append(") and class_id in (").append(classids).append(')');
                myDataBase.execSQL(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
