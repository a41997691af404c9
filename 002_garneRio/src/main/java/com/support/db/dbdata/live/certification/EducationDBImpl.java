/*
 * Data access object for education records, stored in the same per-user certification database as
 * the teacher details through AuthDBHelper; getInstance builds a new instance on each call.
 */
package com.support.db.dbdata.live.certification;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

public class EducationDBImpl extends baseDAOImpl<EducationSpResult> {
    private static EducationDBImpl educationDB = null;

    private EducationDBImpl(Context context, long uid) {
        super(new AuthDBHelper(context, uid));
    }

    public static EducationDBImpl getInstance(Context context, long uid) {
        educationDB = new EducationDBImpl(context, uid);
        return educationDB;
    }

    @Override
    protected void ClassFromCursor(EducationSpResult entity, Cursor cursor) throws IllegalAccessException {
        entity.begin = cursor.getString(cursor.getColumnIndex("begin"));
        entity.end = cursor.getString(cursor.getColumnIndex("end"));
        entity.desc = cursor.getString(cursor.getColumnIndex("desc"));
        entity.audit_status = cursor.getInt(cursor.getColumnIndex("audit_status"));
        entity.audit_time = cursor.getString(cursor.getColumnIndex("audit_time"));
        entity.failure_reason = cursor.getString(cursor.getColumnIndex("failure_reason"));
    }
}
