/*
 * Configures the database that holds JarVersionEntity rows: schema version 2, a single model
 * class, and a name derived through the host interface.
 */
package garneRio.EduYunClient.db.jarversion;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

/**
 * jar版本数据库
 */

public class JarVersionDBHelper extends DBHelper {

        private static final String DB_NAME = "eduyunclient_db_jar_version_";
        private static final int DB_VERSION = 2;
        private static final Class<?>[] clazz = {JarVersionEntity.class};

        public JarVersionDBHelper(Context context) {
            // The database name is the result of MD5(DB_NAME) from the host interface, not the raw
            // prefix.
            super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME));
        }

        @Override
        public Class<?>[] getModelClasses() {
            return clazz;
        }

}
