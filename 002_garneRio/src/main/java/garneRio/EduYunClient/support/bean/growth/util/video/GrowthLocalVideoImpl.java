/*
 * Stores and reads local video paths for growth entries in a table keyed by uid and growth_id, on
 * top of the shared base DAO. Reading a row also removes it when its path is empty or its file no
 * longer exists on disk, so a successful lookup always names an existing file.
 */
package garneRio.EduYunClient.support.bean.growth.util.video;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

import com.support.db.base.baseDAOImpl;

public class GrowthLocalVideoImpl extends baseDAOImpl<GrowthLocalVideo> {
    public GrowthLocalVideoImpl(Context context) {
        super(new GrowthLocalVideoClient(context));
    }

    /**
     * Column positions are cached per instance after the first row is read, so every cursor this
     * object maps must share that layout.
     */
    private int uid_column_index = -1;
    private int growth_id_column_index = -1;
    private int local_path_column_index = -1;

    @Override
    protected void ClassFromCursor(GrowthLocalVideo entity, Cursor cursor) throws IllegalAccessException {
        if (uid_column_index == -1) {//列索引只需查询一次
            uid_column_index = cursor.getColumnIndex("uid");
            growth_id_column_index = cursor.getColumnIndex("growth_id");
            local_path_column_index = cursor.getColumnIndex("local_path");
        }
        entity.uid = cursor.getInt(uid_column_index);
        entity.growth_id = cursor.getInt(growth_id_column_index);
        entity.local_path = cursor.getString(local_path_column_index);
    }

    /**
     * Reuses the caller's builder after clearing it; whereArgs must stay in the uid, growth_id
     * order used by the select.
     */
    private void _delete(SQLiteDatabase db, StringBuilder sb, String[] whereArgs) {
        sb.delete(0, sb.length());
        sb.append("delete from ").append(tableName);
        sb.append(" where uid = ? and growth_id = ?");
        db.execSQL(sb.toString(), whereArgs);
    }

    public void saveLocalPath(long uid, int growth_id, String local_path) {
        // Repeats the cache's argument checks so direct callers are held to the same rules before
        // replace is called.
        if (uid == 0 || growth_id <= 0 || TextUtils.isEmpty(local_path)) {
            return;
        }
        GrowthLocalVideo data = new GrowthLocalVideo();
        data.uid = uid;
        data.growth_id = growth_id;
        data.local_path = local_path;
        replace(data);
    }

    /**
     * 同时删除无效路径
     */
    public String getLocalPath(long uid, int growth_id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // A writable handle is opened because the lookup may delete the row it reads.
            db = dbHelper.getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append(tableName);
            sb.append(" where uid = ? and growth_id = ?");
            String[] whereArgs = new String[]{String.valueOf(uid), String.valueOf(growth_id)};
            cursor = db.rawQuery(sb.toString(), whereArgs);
            // Only the first matching row is mapped; the delete removes every row with this uid
            // and growth_id.
            if (cursor.moveToFirst()) {
                GrowthLocalVideo data = new GrowthLocalVideo();
                ClassFromCursor(data, cursor);
                // An empty stored path is treated like a stale one: the row is deleted and null
                // returned.
                if (TextUtils.isEmpty(data.local_path)) {
                    _delete(db, sb, whereArgs);
                    return null;
                }
                if (new File(data.local_path).exists()) {
                    return data.local_path;
                }
                //如果数据库该路径对应的文件已不存在，需删除。
                _delete(db, sb, whereArgs);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the cursor and the database handle are closed on every path, including early
            // returns.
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
