/*
 * Opens a per-user growth database at version 2, whose file name is the MD5 of a fixed prefix plus
 * the uid, and registers four model classes as its tables.
 */
package garneRio.plugin_growth.db;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class GrowthDBHelper extends DBHelper {
    private static final Class<?>[] clazz = new Class<?>[]{FilterData.class,ClassSelectData.class,SchoolR.class,SchoolP.class};
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "eduyunclient_db_growth_range_";

    public GrowthDBHelper(Context context, long uid) {

        // Different uids give different hashes, so each user's data lives in a separate database.
        super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME + uid));
    }

    @Override
    public Class<?>[] getModelClasses() {
        return clazz;
    }
}
