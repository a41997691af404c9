/*
 * Maps rows of the show-publish table into ShowPublishData objects and offers two lookups on the
 * base DAO: all rows whose is_del is 0, and one row by its key. Column positions are resolved once
 * per instance on the first row and reused for later rows.
 */
package garneRio.EduYunClient.support.bean.show.publish;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

import com.support.db.base.baseDAOImpl;

public class ShowPublishDBImpl extends baseDAOImpl<ShowPublishData> {
    public ShowPublishDBImpl(Context context) {
        super(new ShowPublishDBHelper(context));
    }

    /**
     * All cached column positions start at -1 and are filled together the first time a row is
     * mapped, keyed off key_index.
     */
    private int key_index = -1;
    private int show_id_index = -1;
    private int is_del_index = -1;

    private int pic_type_index = -1;
    private int type_ids_index = -1;
    private int phase_ids_index = -1;
    private int show_title_index = -1;
    private int list_index = -1;
    private int pics_index = -1;
    private int addr_index = -1;
    private int create_time_index = -1;
    @Override
    protected void ClassFromCursor(ShowPublishData entity, Cursor cursor) throws IllegalAccessException {
        // The eleven positions are looked up together, so later rows skip every getColumnIndex
        // call as long as the column layout stays the same.
        if (key_index == -1) {
            key_index = cursor.getColumnIndex("key");
            show_id_index = cursor.getColumnIndex("show_id");
            is_del_index = cursor.getColumnIndex("is_del");
            pic_type_index = cursor.getColumnIndex("pic_type");
            type_ids_index = cursor.getColumnIndex("type_ids");
            phase_ids_index = cursor.getColumnIndex("phase_ids");
            show_title_index = cursor.getColumnIndex("show_title");
            list_index = cursor.getColumnIndex("list");
            pics_index = cursor.getColumnIndex("pics");
            addr_index = cursor.getColumnIndex("addr");
            create_time_index = cursor.getColumnIndex("create_time");
        }
        // key and the text columns are read as strings, show_id and create_time as longs, and
        // is_del and pic_type as ints.
        entity.key = cursor.getString(key_index);
        entity.show_id = cursor.getLong(show_id_index);
        entity.is_del = cursor.getInt(is_del_index);
        entity.pic_type = cursor.getInt(pic_type_index);
        entity.type_ids = cursor.getString(type_ids_index);
        entity.phase_ids = cursor.getString(phase_ids_index);
        entity.show_title = cursor.getString(show_title_index);
        entity.list = cursor.getString(list_index);
        entity.pics = cursor.getString(pics_index);
        entity.addr = cursor.getString(addr_index);
        entity.create_time = cursor.getLong(create_time_index);
    }


    public List<ShowPublishData> getPublishDatas() {
        // Rows flagged as deleted are left out by asking only for is_del equal to 0.
        return find("is_del", 0);
    }

    public ShowPublishData getDate(String key) {
        // A null or empty key returns null without a query.
        if (!TextUtils.isEmpty(key)) {
            return findEntity("key", key);
        }
        return null;
    }

}
