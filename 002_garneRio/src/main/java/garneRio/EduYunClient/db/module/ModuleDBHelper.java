/*
 * Configures the module settings database at schema version 2 with two tables, ModuleEntity and
 * ModuleStudentEntity, named through the host interface's MD5 of a fixed prefix.
 */
package garneRio.EduYunClient.db.module;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

/**
 * 常用模块数据库
 */
public class ModuleDBHelper extends DBHelper {

    private static final String DB_NAME = "eduyunclient_db_module_setting_";
    private static final int DB_VERSION = 2;
    /**
     * ModuleEntityDBImpl and ModuleStudentEntityDBImpl both build their helper from this class, so
     * both tables share one database.
     */
    private static final Class<?>[] clazz = {ModuleEntity.class, ModuleStudentEntity.class};

    public ModuleDBHelper(Context context) {
        super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME));
    }

    @Override
    public Class<?>[] getModelClasses() {
        return clazz;
    }
}
