/*
 * Lazily created single data access object for grades, backed by GradeDBHelper, with a mapper that
 * reads the three grade columns from a cursor row.
 */
package com.support.db.dbdata.live.grade;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

public class GradeDBImpl extends baseDAOImpl<GradeEntity> {

    private static GradeDBImpl gradeDB = null;

    private GradeDBImpl(Context context) {
        super(new GradeDBHelper(context));
    }

    /**
     * Only the first call's context builds the helper; later calls ignore their argument and
     * return the same object.
     */
    public static GradeDBImpl getInstance(Context context) {
        if (gradeDB == null) {
            gradeDB = new GradeDBImpl(context);
        }
        return gradeDB;
    }

    @Override
    protected void ClassFromCursor(GradeEntity entity, Cursor cursor) throws IllegalAccessException {
        entity.grade_id = cursor.getInt(cursor.getColumnIndex("grade_id"));
        entity.name = cursor.getString(cursor.getColumnIndex("name"));
        entity.phase_id = cursor.getInt(cursor.getColumnIndex("phase_id"));
    }

}
