/*
 * Lazily created single data access object for subjects over SubjectDBHelper; the first
 * getInstance call's context is kept, and later calls return the same object.
 */
package com.support.db.dbdata.live.subject;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

public class SubjectDBImpl extends baseDAOImpl<SubjectEntity> {

    private static SubjectDBImpl subjectDB = null;

    private SubjectDBImpl(Context context) {
        super(new SubjectDBHelper(context));
    }

    public static SubjectDBImpl getInstance(Context context) {
        if (subjectDB == null) {
            subjectDB = new SubjectDBImpl(context);
        }
        return subjectDB;
    }

    @Override
    protected void ClassFromCursor(SubjectEntity entity, Cursor cursor) throws IllegalAccessException {
        entity.subject_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
        entity.name = cursor.getString(cursor.getColumnIndex("name"));
        entity.phase_ids = cursor.getString(cursor.getColumnIndex("phase_ids"));
    }

}
