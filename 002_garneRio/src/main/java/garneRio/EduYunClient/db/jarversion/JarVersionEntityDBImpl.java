/*
 * Lazily created single DAO over JarVersionDBHelper that turns cursor rows into JarVersionEntity
 * objects.
 */
package garneRio.EduYunClient.db.jarversion;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

/**
 * jar版本操作类
 */
public class JarVersionEntityDBImpl extends baseDAOImpl<JarVersionEntity> {

    private static JarVersionEntityDBImpl jarVersionEntityDB;

    private JarVersionEntityDBImpl(Context context) {
        super(new JarVersionDBHelper(context));
    }

    /**
     * The first call builds the instance with its context; later calls return that same instance,
     * and their contexts are ignored.
     */
    public static JarVersionEntityDBImpl getIntance(Context context) {
        if (jarVersionEntityDB == null)
            jarVersionEntityDB = new JarVersionEntityDBImpl(context);
        return jarVersionEntityDB;
    }

    @Override
    protected void ClassFromCursor(JarVersionEntity entity, Cursor cursor) throws IllegalAccessException {
        entity.jar_name = cursor.getString(cursor.getColumnIndex("jar_name"));
        entity.jar_version=cursor.getInt(cursor.getColumnIndex("jar_version"));
        entity.isLoad=cursor.getInt(cursor.getColumnIndex("isLoad"));
        entity.package_name=cursor.getString(cursor.getColumnIndex("package_name"));
        entity.jar_path=cursor.getString(cursor.getColumnIndex("jar_path"));
        super.ClassFromCursor(entity, cursor);
    }

}
