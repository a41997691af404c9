/*
 * Reads and replaces EnumBean rows in a per-user database opened through UserDBHelper for the
 * given uid. getEnumBeans selects all rows sharing one key and maps each through ClassFromCursor,
 * while updateEnumBeans replaces a key's rows by deleting them and then inserting the new list.
 */
package garneRio.EduYunClient._enum;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

public class EnumBeanDao extends baseDAOImpl<EnumBean> {
    public EnumBeanDao(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    /**
     * Column indexes are cached on the first mapped row and reused for every later cursor of this
     * DAO, so all cursors must share one column layout; -1 marks an index not yet looked up.
     */
    private int key = -1;
    private int id = -1;
    private int name = -1;

    @Override
    protected void ClassFromCursor(EnumBean info, Cursor cursor) throws IllegalAccessException {
        if (key == -1) {
            key = cursor.getColumnIndex("key");
            id = cursor.getColumnIndex("id");
            name = cursor.getColumnIndex("name");
        }
        info.key = cursor.getString(key);
        info.id = cursor.getLong(id);
        info.name = cursor.getString(name);
    }

    /**
     * Returns the rows of one enum key. On any error the list keeps whatever was read before the
     * failure, possibly nothing. The cursor is closed in every case; the database stays open.
     */
    public List<EnumBean> getEnumBeans(String enumKey) {
        List<EnumBean> ds = new ArrayList<>();
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            c = db.rawQuery("select * from " + tableName + " where key = ? ", new String[]{enumKey});
            getListFromCursor(ds, c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ds;
    }

    public void updateEnumBeans(List<EnumBean> list) {
        if (list != null && !list.isEmpty()) {
            // The delete uses only the first element's key, so the list is expected to hold a
            // single key; a null or empty list changes nothing and never clears stored rows.
            String key = list.get(0).key;
            execSql("delete from " + tableName + " where key = ? ", new String[]{key});//如果要更新这里删除也可以
            insert(list);
        }
    }
}
