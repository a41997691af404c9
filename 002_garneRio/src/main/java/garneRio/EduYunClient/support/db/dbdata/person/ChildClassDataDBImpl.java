/*
 * Stores which class each child is in, together with the parent uid, a remark and names, in a
 * table accessed through the base DAO. Rows are mapped with column indices cached on first use and
 * fetched by a list of class ids. They are deleted either by class ids alone or by class ids
 * combined with parent uids. Each delete opens a writable database, runs one statement and closes
 * the database in finally.
 */
package garneRio.EduYunClient.support.db.dbdata.person;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.BaseDBHelper;

public class ChildClassDataDBImpl extends baseDAOImpl<ChildClassData> {

    public ChildClassDataDBImpl(Context context){
        super(new BaseDBHelper(context));
    }

    private int uid_child_column_index = -1;

    private int class_id_column_index = -1;

    private int uid_parent_column_index = -1;

    private int gereach_id_column_index = -1;

    private int class_remark_column_index = -1;

    private int nick_name_column_index = -1;

    private int real_name_column_index = -1;

    @Override
    protected void ClassFromCursor(ChildClassData bean, Cursor cursor) throws IllegalAccessException {
        // The first call resolves all seven indices, and later calls reuse them. One instance
        // therefore expects every cursor to have the same column layout.
        if (uid_child_column_index == -1) {
            uid_child_column_index = cursor.getColumnIndex("uid_child");
            class_id_column_index = cursor.getColumnIndex("class_id");
            uid_parent_column_index = cursor.getColumnIndex("uid_parent");
            gereach_id_column_index = cursor.getColumnIndex("gereach_id");
            class_remark_column_index = cursor.getColumnIndex("class_remark");
            nick_name_column_index = cursor.getColumnIndex("nick_name");
            real_name_column_index = cursor.getColumnIndex("real_name");
        }
        bean.uid_child = cursor.getLong(uid_child_column_index);
        bean.class_id = cursor.getInt(class_id_column_index);
        bean.uid_parent = cursor.getLong(uid_parent_column_index);
        bean.gereach_id = cursor.getInt(gereach_id_column_index);
        bean.class_remark = cursor.getString(class_remark_column_index);
        bean.nick_name = cursor.getString(nick_name_column_index);
        bean.real_name = cursor.getString(real_name_column_index);
    }

    /**
     * 查找孩子的班级数据
     */
    public List<ChildClassData> get(StringBuilder class_ids) {
        // class_ids must already be a comma-separated list of ids, for example "4,9". Null or
        // empty returns null instead of running a query.
        if (TextUtils.isEmpty(class_ids)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("select * from ").append(tableName).append(" where class_id in (").append(class_ids).append(')');
        return rawQuery(sb.toString(), null);
    }

    /**
     * 删除多个孩子所在的多个班级
     * @param class_ids 班级id列表
     * @param parent_uids 家长uid列表
     */
    public void deleteChild(StringBuilder class_ids, StringBuilder parent_uids) {
        // A row is removed only when its uid_parent is in parent_uids and its class_id is also in
        // class_ids. For example, parents "5,6" with classes "10" remove rows (5,10) and (6,10)
        // but not (5,11). If either list is empty, nothing is opened. Exceptions are printed and
        // swallowed, so the caller cannot tell whether rows were deleted.
        if (TextUtils.isEmpty(class_ids) || TextUtils.isEmpty(parent_uids)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ").append(tableName)
                    .append(" where uid_parent in (").append(parent_uids)
                    .append(") and class_id in (").append(class_ids).append(')');
            db.execSQL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 删除这些班级中的孩子数据
     * @param class_ids 班级id列表
     */
    public void deleteChild(StringBuilder class_ids) {
        // Removes every row for the listed classes regardless of parent. An empty list returns
        // before the database is opened, and errors are printed rather than thrown.
        if (TextUtils.isEmpty(class_ids)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ").append(tableName)
                    .append(" where class_id in (").append(class_ids).append(')');
            db.execSQL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
