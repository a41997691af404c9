/*
 * Stores and reads the local video path for each show id in its own table, on top of the shared
 * base DAO. A lookup returns a path only when its file exists; a row whose path is empty or whose
 * file is gone is deleted during that same lookup.
 */
package garneRio.EduYunClient.support.bean.show.publish.video;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

import com.support.db.base.baseDAOImpl;

public class LocalVideoImpl extends baseDAOImpl<LocalVideo> {
    public LocalVideoImpl(Context context) {
        super(new LocalVideoClient(context));
    }

    /**
     * Column positions start at -1 and are resolved on the first mapped row, then reused for this
     * instance.
     */
    private int show_id_column_index = -1;
    private int local_path_column_index = -1;

    @Override
    protected void ClassFromCursor(LocalVideo entity, Cursor cursor) throws IllegalAccessException {
        // Both positions are looked up together, so later rows skip getColumnIndex while the
        // layout stays the same.
        if (show_id_column_index == -1) {//列索引只需查询一次
            show_id_column_index = cursor.getColumnIndex("show_id");
            local_path_column_index = cursor.getColumnIndex("local_path");
        }
        entity.show_id = cursor.getLong(show_id_column_index);
        entity.local_path = cursor.getString(local_path_column_index);
    }

    /**
     * Clears the caller's builder and reuses it; whereArgs holds the single show_id already used
     * by the select.
     */
    private void _delete(SQLiteDatabase db, StringBuilder sb, String[] whereArgs) {
        sb.delete(0, sb.length());
        sb.append("delete from ").append(tableName);
        sb.append(" where show_id = ?");
        db.execSQL(sb.toString(), whereArgs);
    }

    public void saveLocalPath(long show_id, String local_path) {
        // A zero show id or an empty path is ignored, so no row is written for them.
        if (show_id == 0 || TextUtils.isEmpty(local_path)) {
            return;
        }
        LocalVideo data = new LocalVideo();
        data.show_id = show_id;
        data.local_path = local_path;
        replace(data);
    }

    /**
     * 同时删除无效路径
     */
    public String getLocalPath(long show_id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Writable because a stale row may be deleted inside this read.
            db = dbHelper.getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append(tableName);
            sb.append(" where show_id = ?");
            String[] whereArgs = new String[]{String.valueOf(show_id)};
            cursor = db.rawQuery(sb.toString(), whereArgs);
            // Only the first row for the id is examined; the delete removes all rows with that
            // show_id.
            if (cursor.moveToFirst()) {
                LocalVideo data = new LocalVideo();
                ClassFromCursor(data, cursor);
                if (TextUtils.isEmpty(data.local_path)) {
                    _delete(db, sb, whereArgs);
                    return null;
                }
                // An existing file returns its path; a missing one falls through to the delete and
                // a null result.
                if (new File(data.local_path).exists()) {
                    return data.local_path;
                }
                //如果数据库该路径对应的文件已不存在，需删除。
                _delete(db, sb, whereArgs);
                return null;
            }
        } catch (Exception e) {
            // Errors are printed and end in null; the finally block still closes the cursor and
            // the database.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }
}
