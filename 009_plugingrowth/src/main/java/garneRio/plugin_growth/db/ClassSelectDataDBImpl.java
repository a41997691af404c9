/*
 * Reads ClassSelectData rows from the growth database chosen by the given uid.
 */
package garneRio.plugin_growth.db;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

public class ClassSelectDataDBImpl extends baseDAOImpl<ClassSelectData> {

    public ClassSelectDataDBImpl(Context context,long uid) {
        super(new GrowthDBHelper(context,uid));
    }

    @Override
    protected void ClassFromCursor(ClassSelectData clazz, Cursor cursor) throws IllegalAccessException {
        // Column indexes are looked up on the first row only and cached in this instance, so every
        // later cursor read through it must have the same column layout; -1 marks an index not yet
        // looked up.
        if(class_id_column_index == -1){
            class_id_column_index = cursor.getColumnIndex("class_id");
            flag_list_column_index = cursor.getColumnIndex("flag_list");
            flag_publish_column_index = cursor.getColumnIndex("flag_publish");
        }
        clazz.class_id = cursor.getInt(class_id_column_index);
        clazz.flag_list = cursor.getInt(flag_list_column_index);
        clazz.flag_publish = cursor.getInt(flag_publish_column_index);
    }
    private int class_id_column_index = -1;
    private int flag_list_column_index = -1;
    private int flag_publish_column_index = -1;
}
