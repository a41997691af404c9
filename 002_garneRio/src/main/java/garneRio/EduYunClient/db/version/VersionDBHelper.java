/*
 * Database helper for the plugin version store: it lists PluginVersionEntity as its only model
 * class and opens schema version 2 under a name passed through the host interface's MD5 method.
 */
package garneRio.EduYunClient.db.version;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class VersionDBHelper extends DBHelper {
    private static final Class<?>[] clazz = {
            PluginVersionEntity.class
    };

    private static final String DB_NAME = "eduyunclient_db_apk_version_";
    private final static int DB_VERSION = 2;

    public VersionDBHelper(Context context) {
        super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME));
    }

    @Override
    public Class<?>[] getModelClasses() {
        return clazz;
    }
}
