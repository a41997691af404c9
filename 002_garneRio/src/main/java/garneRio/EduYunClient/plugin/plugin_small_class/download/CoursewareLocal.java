/*
 * Database row for one downloaded courseware item, stored in table CoursewareLocal with
 * courseware_id as the primary key. The two-argument constructor copies the descriptive fields
 * from a CoursewareDetail and stamps download_time with the current time.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.download;

import android.text.TextUtils;

import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware;
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareDetail;
import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name = "CoursewareLocal")
public class CoursewareLocal {
    public CoursewareLocal() {
    }

    public CoursewareLocal(int id) {
        courseware_id = id;
    }

    public CoursewareLocal(CoursewareDetail courseware, Courseware package_item) {
        download_time = System.currentTimeMillis();
        courseware_id = courseware.getCourseware_id();
        name = courseware.getName();
        resource_type_name = courseware.getResource_type_name();
        base_info = courseware.getBase_info();
        dscpt = courseware.getDscpt();
        // A head from package_item wins; the first file's head fills in only when that left head
        // empty, and if the detail has no files head stays empty.
        if (package_item != null) {
            head = package_item.getHead();
        }
        if (TextUtils.isEmpty(head) && courseware.getFiles().size() > 0) {
            head = courseware.getFiles().get(0).getHead();
        }
    }

    @db_primarykey
    @db_column(name = "courseware_id")
    public int courseware_id;
    @db_column(name = "name")
    public String name;
    @db_column(name = "resource_type_name")
    public String resource_type_name;
    @db_column(name = "base_info")
    public String base_info;
    @db_column(name = "dscpt")
    public String dscpt;
    @db_column(name = "head")
    public String head;

    /**
     * Milliseconds since the epoch, set only by the two-argument constructor; the other
     * constructors leave it 0.
     */
    @db_column(name = "download_time")
    public long download_time;
}
