/*
 * Reads and replaces stored advert rows in one user's database, keyed by advert type and school
 * id. ClassFromCursor looks up the column indexes on its first call and caches them in int fields
 * for every later row. The type field holding -1 is the sign that this lookup has not happened
 * yet. updateAdverBeans deletes the rows for a type and school pair, then inserts the new list.
 */
package garneRio.EduYunClient.ui.home.advert;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

public class AdverBeanImpl extends baseDAOImpl<AdverBean> {
    private int type = -1;
    private int pic;
    private int website_url;
    private int module;
    private int original_id;
    private int school_id;
    private int request;
    private int title;
    private int ad_type;

    public AdverBeanImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    @Override
    protected void ClassFromCursor(AdverBean obj, Cursor cursor) throws IllegalAccessException {
        // Indexes are resolved once per DAO instance, so every cursor it reads must have the same
        // column layout. Otherwise later rows would be read from the wrong columns.
        if (type == -1) {
            type = cursor.getColumnIndex("type");
            pic = cursor.getColumnIndex("pic");
            website_url = cursor.getColumnIndex("website_url");
            module = cursor.getColumnIndex("module");
            original_id = cursor.getColumnIndex("original_id");
            school_id = cursor.getColumnIndex("school_id");
            request = cursor.getColumnIndex("request");
            title = cursor.getColumnIndex("title");
            ad_type = cursor.getColumnIndex("ad_type");
        }
        obj.type = cursor.getInt(type);
        obj.pic = cursor.getString(pic);
        obj.website_url = cursor.getString(website_url);
        obj.module = cursor.getInt(module);
        obj.original_id = cursor.getInt(original_id);
        obj.school_id = cursor.getInt(school_id);
        obj.request = cursor.getString(request);
        obj.title = cursor.getString(title);
        obj.ad_type = cursor.getInt(ad_type);
    }

    public List<AdverBean> getAdverBeans(int type, int school_id) {
        // Both filter values go in as strings, paired by position with the "type" and "school_id"
        // columns, and both must match.
        return find(new String[]{"type", "school_id"}, new String[]{String.valueOf(type), String.valueOf(school_id)});
    }

    public void updateAdverBeans(int type, int school_id, List<AdverBean> beans) {
        // The delete runs before the insert, so the given list replaces the stored rows for this
        // pair and is not appended to them.
        String sql = "delete from " + tableName + " where type = ? and school_id = ? ";
        rawQuery(sql, new String[]{String.valueOf(type), String.valueOf(school_id)});
        this.insert(beans);
    }
}
