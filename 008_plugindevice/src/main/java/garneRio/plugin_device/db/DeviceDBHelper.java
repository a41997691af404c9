/*
 * Declares the device database: version 1, the DeviceData and ChildBean model classes, and a
 * per-user identifier. The identifier hashes the base name joined with the uid; uid 42, for
 * example, hashes "eduyun_device_db42".
 */
package garneRio.plugin_device.db;

import android.content.Context;

import com.support.bean.ChildBean;
import com.support.bean.DeviceData;
import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

class DeviceDBHelper extends DBHelper {

    private static final int DB_VERSION =1;
    private static final String DB_NAME = "eduyun_device_db";
    private static final Class<?> clazz[] = {DeviceData.class,ChildBean.class};

    DeviceDBHelper(Context context, long uid) {
        super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME + uid));
    }

    @Override
    public Class<?>[] getModelClasses() {
        return clazz;
    }
}
