/*
 * Reads stored courseware rows into CoursewareLocal beans through baseDAOImpl, backed by a
 * per-user UserDBHelper. Column indexes are looked up on the first call and kept in fields for
 * later rows.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.download

import android.content.Context
import android.database.Cursor
import com.support.db.base.baseDAOImpl
import com.support.db.dbdata.UserDBHelper

class CoursewareLocalImpl(context: Context, uid: Long) :
    baseDAOImpl<CoursewareLocal>(UserDBHelper(context, uid)) {
    override fun ClassFromCursor(bean: CoursewareLocal, cursor: Cursor) {
        // -1 marks indexes not yet resolved; after the first row every cursor is assumed to have
        // the same column layout.
        if (courseware_id == -1) {
            courseware_id = cursor.getColumnIndex("courseware_id")
            name = cursor.getColumnIndex("name")
            resource_type_name = cursor.getColumnIndex("resource_type_name")
            base_info = cursor.getColumnIndex("base_info")
            dscpt = cursor.getColumnIndex("dscpt")
            head = cursor.getColumnIndex("head")
            download_time = cursor.getColumnIndex("download_time")
        }
        bean.courseware_id = cursor.getInt(courseware_id)
        bean.name = cursor.getString(name)
        bean.resource_type_name = cursor.getString(resource_type_name)
        bean.base_info = cursor.getString(base_info)
        bean.dscpt = cursor.getString(dscpt)
        bean.head = cursor.getString(head)
        bean.download_time = cursor.getLong(download_time)
    }

    /**
     * These hold cursor column indexes, not courseware values.
     */
    var courseware_id: Int = -1
    var name: Int = -1
    var resource_type_name: Int = -1
    var base_info: Int = -1
    var dscpt: Int = -1
    var head: Int = -1
    var download_time: Int = -1
}
