/*
 * Reads ChildBean rows from the per-user device database, copying eight columns of each cursor row
 * into the bean's fields.
 */
package garneRio.plugin_device.db;

import android.content.Context;
import android.database.Cursor;

import com.support.bean.ChildBean;
import com.support.db.base.baseDAOImpl;

public class ChildBeanDBImpl extends baseDAOImpl<ChildBean> {
    /**
     * The uid is passed on to DeviceDBHelper, which builds the per-user database identity from it.
     */
    public ChildBeanDBImpl(Context context, long uid) {
        super(new DeviceDBHelper(context, uid));
    }

    /**
     * -1 marks a column position that has not been looked up yet.
     */
    private int uid_child_column_index = -1;
    private int gender_column_index= -1;
    private int real_name_column_index= -1;
    private int birth_column_index= -1;
    private int is_in_class_column_index= -1;
    private int nick_name_column_index= -1;
    private int img_column_index= -1;
    private int img_thumbnail_column_index= -1;
    @Override
    protected void ClassFromCursor(ChildBean entity, Cursor cursor) throws IllegalAccessException {

        // Column positions are looked up on the first row and reused after that. This relies on
        // every cursor read by one instance having the same column layout. DeviceDBUtil creates a
        // new instance for each query.
        if (uid_child_column_index == -1) {
            uid_child_column_index = cursor.getColumnIndex("uid_child");
            gender_column_index = cursor.getColumnIndex("gender");
            real_name_column_index = cursor.getColumnIndex("real_name");
            birth_column_index = cursor.getColumnIndex("birth");
            is_in_class_column_index = cursor.getColumnIndex("is_in_class");
            nick_name_column_index = cursor.getColumnIndex("nick_name");
            img_column_index = cursor.getColumnIndex("img");
            img_thumbnail_column_index = cursor.getColumnIndex("img_thumbnail");
        }
        entity.uid_child = cursor.getLong(uid_child_column_index);
        entity.gender = cursor.getInt(gender_column_index);
        entity.real_name = cursor.getString(real_name_column_index);
        // birth is stored as a long number, not as formatted text.
        entity.birth = cursor.getLong(birth_column_index);
        entity.is_in_class = cursor.getInt(is_in_class_column_index);
        entity.nick_name = cursor.getString(nick_name_column_index);
        entity.img = cursor.getString(img_column_index);
        entity.img_thumbnail = cursor.getString(img_thumbnail_column_index);
    }
}
