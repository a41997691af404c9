/*
 * Lazily created single DAO for ModuleStudentEntity rows. It builds its own ModuleDBHelper, so it
 * reads the same database as ModuleEntityDBImpl.
 */
package garneRio.EduYunClient.db.module;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

/**
 * 学生版常用模块操作类
 */
public class ModuleStudentEntityDBImpl extends baseDAOImpl<ModuleStudentEntity> {

    private static ModuleStudentEntityDBImpl moduleStudentEntityDB;

    /**
     * Created on first call with that context; every later call returns the same instance and
     * ignores its argument.
     */
    public static ModuleStudentEntityDBImpl getInstance(Context context) {
        if (moduleStudentEntityDB == null)
            moduleStudentEntityDB = new ModuleStudentEntityDBImpl(context);
        return moduleStudentEntityDB;
    }

    private ModuleStudentEntityDBImpl(Context context) {
        super(new ModuleDBHelper(context));
    }

    @Override
    protected void ClassFromCursor(ModuleStudentEntity entity, Cursor cursor) throws IllegalAccessException {
        entity.module_id = cursor.getInt(cursor.getColumnIndex("module_id"));
        entity.status = cursor.getInt(cursor.getColumnIndex("status"));
        entity.module_name = cursor.getString(cursor.getColumnIndex("module_name"));
        entity.module_url = cursor.getString(cursor.getColumnIndex("module_url"));
        entity.module_index = cursor.getInt(cursor.getColumnIndex("module_index"));
        entity.module_icon_url = cursor.getString(cursor.getColumnIndex("module_icon_url"));
        entity.module_icon_down_url = cursor.getString(cursor.getColumnIndex("module_icon_down_url"));
        entity.can_be_edit = cursor.getInt(cursor.getColumnIndex("can_be_edit"));
        entity.has_new = cursor.getInt(cursor.getColumnIndex("has_new"));
    }
}
