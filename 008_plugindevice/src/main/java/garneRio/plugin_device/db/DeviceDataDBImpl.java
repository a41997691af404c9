/*
 * Reads DeviceData rows from the per-user device database, copying fifteen columns of each cursor
 * row into the bean's fields. It shares DeviceDBHelper with the child reader, so both tables live
 * in the same per-user database.
 */
package garneRio.plugin_device.db;

import android.content.Context;
import android.database.Cursor;

import com.support.bean.DeviceData;
import com.support.db.base.baseDAOImpl;

class DeviceDataDBImpl extends baseDAOImpl<DeviceData> {
    /**
     * The uid selects the database through DeviceDBHelper. DeviceDBUtil passes the current user's
     * uid from BaseData.
     */
    DeviceDataDBImpl(Context context, long uid) {
        super(new DeviceDBHelper(context, uid));
    }
    /**
     * Each index starts at -1 until the first row fills in all fifteen.
     */
    private int imei_column_index= -1;
    private int tel_column_index= -1;
    private int terminal_name_column_index= -1;
    private int type_column_index= -1;
    private int bat_column_index= -1;
    private int bind_child_uid_column_index= -1;
    private int bind_child_name_column_index= -1;
    private int img_column_index= -1;
    private int img_thumbnail_column_index= -1;
    private int main_user_column_index= -1;
    private int status_column_index= -1;
    private int lock_reason_column_index= -1;
    private int rest_hfl_time_column_index= -1;
    private int standard_hfl_time_lenth_column_index= -1;
    private int is_hfl_button_on_column_index= -1;

    @Override
    protected void ClassFromCursor(DeviceData entity, Cursor cursor) throws IllegalAccessException {
        // Positions are resolved once, triggered by the imei index, and reused for later rows.
        // This relies on one instance only reading cursors with the same column layout, and
        // DeviceDBUtil builds a new instance for each query.
        if (imei_column_index == -1) {
            imei_column_index = cursor.getColumnIndex("imei");
            tel_column_index = cursor.getColumnIndex("tel");
            terminal_name_column_index = cursor.getColumnIndex("terminal_name");
            type_column_index = cursor.getColumnIndex("type");
            bat_column_index = cursor.getColumnIndex("bat");
            bind_child_uid_column_index = cursor.getColumnIndex("bind_child_uid");
            bind_child_name_column_index = cursor.getColumnIndex("bind_child_name");
            img_column_index = cursor.getColumnIndex("img");
            img_thumbnail_column_index = cursor.getColumnIndex("img_thumbnail");
            main_user_column_index = cursor.getColumnIndex("main_user");
            status_column_index = cursor.getColumnIndex("status");
            lock_reason_column_index = cursor.getColumnIndex("lock_reason");
            rest_hfl_time_column_index = cursor.getColumnIndex("rest_hfl_time");
            standard_hfl_time_lenth_column_index = cursor.getColumnIndex("standard_hfl_time_lenth");
            is_hfl_button_on_column_index = cursor.getColumnIndex("is_hfl_button_on");
        }
        entity.imei = cursor.getString(imei_column_index);
        entity.tel = cursor.getString(tel_column_index);
        entity.terminal_name = cursor.getString(terminal_name_column_index);
        entity.type = cursor.getInt(type_column_index);
        entity.bat = cursor.getInt(bat_column_index);
        // bind_child_uid is the only column read as a long. The numeric fields besides it are
        // ints, and the text fields are strings.
        entity.bind_child_uid = cursor.getLong(bind_child_uid_column_index);
        entity.bind_child_name = cursor.getString(bind_child_name_column_index);
        entity.img = cursor.getString(img_column_index);
        entity.img_thumbnail = cursor.getString(img_thumbnail_column_index);
        entity.main_user = cursor.getInt(main_user_column_index);
        entity.status = cursor.getInt(status_column_index);
        entity.lock_reason = cursor.getString(lock_reason_column_index);
        entity.rest_hfl_time = cursor.getInt(rest_hfl_time_column_index);
        entity.standard_hfl_time_lenth = cursor.getInt(standard_hfl_time_lenth_column_index);
        // is_hfl_button_on is kept as an int read straight from the column, not turned into a
        // boolean.
        entity.is_hfl_button_on = cursor.getInt(is_hfl_button_on_column_index);
    }
}
