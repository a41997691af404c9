/*
 * Data-access object for PluginVersionEntity rows, built on baseDAOImpl with a VersionDBHelper as
 * its database helper. getInstance hands out one shared instance kept in a static field, created
 * on the first call with the Context passed then. ClassFromCursor copies each column of the
 * cursor's current row into the given entity.
 */
package garneRio.EduYunClient.db.version;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

public class PluginVersionEntityDBImpl extends baseDAOImpl<PluginVersionEntity> {

    private static PluginVersionEntityDBImpl pluginVersionEntityDB;

    private PluginVersionEntityDBImpl(Context context) {
        super(new VersionDBHelper(context));
    }

    /**
     * Once the instance exists, later calls ignore their Context argument, so the helper stays
     * built on the first caller's Context.
     */
    public static PluginVersionEntityDBImpl getInstance(Context context) {
        if (pluginVersionEntityDB == null) {
            pluginVersionEntityDB = new PluginVersionEntityDBImpl(context);
        }
        return pluginVersionEntityDB;
    }

    @Override
    protected void ClassFromCursor(PluginVersionEntity mInstance, Cursor cursor) throws IllegalAccessException {
        // Columns are looked up by name, so each string here must match a db_column name in
        // PluginVersionEntity.
        mInstance.package_name = cursor.getString(cursor.getColumnIndex("package_name"));
        mInstance.version_code = cursor.getInt(cursor.getColumnIndex("version_code"));
        mInstance.version_name = cursor.getString(cursor.getColumnIndex("version_name"));
        mInstance.baseRevisionCode = cursor.getInt(cursor.getColumnIndex("baseRevisionCode"));
        mInstance.firstInstallTime = cursor.getString(cursor.getColumnIndex("firstInstallTime"));
        mInstance.lastUpdateTime = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));
        mInstance.apk_path = cursor.getString(cursor.getColumnIndex("apk_path"));
        mInstance.download_url = cursor.getString(cursor.getColumnIndex("download_url"));
        mInstance.apk_name = cursor.getString(cursor.getColumnIndex("apk_name"));
        mInstance.is_local = cursor.getInt(cursor.getColumnIndex("is_local"));
    }

}
