/*
 * Loads DataInit records, each holding a uid and four int flags for school, class, circle and
 * friend data. get(uid) runs its own parameterised query and maps the first matching row through
 * ClassFromCursor.
 */
package garneRio.EduYunClient.support.db.dbdata.init;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.BaseDBHelper;

public class DataInitDBImpl extends baseDAOImpl<DataInit> {

    public DataInitDBImpl(Context context){
        super(new BaseDBHelper(context));
    }

    @Override
    protected void ClassFromCursor(DataInit bean, Cursor cursor) throws IllegalAccessException {
        // Looks up every column on each call, with no caching, and copies only the columns the
        // cursor actually has. A cursor carrying a subset of columns therefore leaves the other
        // fields at the values the new bean already had.
        int column_index;
        column_index = cursor.getColumnIndex("uid");
        if (column_index >= 0) {
            bean.uid = cursor.getLong(column_index);
        }
        column_index = cursor.getColumnIndex("data_school");
        if (column_index >= 0) {
            bean.data_school = cursor.getInt(column_index);
        }
        column_index = cursor.getColumnIndex("data_class");
        if (column_index >= 0) {
            bean.data_class = cursor.getInt(column_index);
        }
        column_index = cursor.getColumnIndex("data_circle");
        if (column_index >= 0) {
            bean.data_circle = cursor.getInt(column_index);
        }
        column_index = cursor.getColumnIndex("data_friend");
        if (column_index >= 0) {
            bean.data_friend = cursor.getInt(column_index);
        }
    }

    //查找数据
    public DataInit get(long uid) {
        // The uid is bound as a ? argument. The result is null when no row matches or when the
        // query throws, and the exception is printed. Returning from inside try still runs
        // finally, so the cursor and database are closed before the caller gets the entity.
        Cursor mCursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuilder selectSql = new StringBuilder();
            selectSql.append("select * from ").append(tableName).append(" where uid = ?");
            mCursor = db.rawQuery(selectSql.toString(), new String[]{String.valueOf(uid)});
            if (mCursor.moveToFirst()) {
                DataInit mEntity = new DataInit();
                ClassFromCursor(mEntity, mCursor);
                return mEntity;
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
        return null;
    }
}
