/*
 * Lazily created single data access object for phases over PhaseDBHelper. The first getInstance
 * call fixes the context, and the cursor mapper reads phase_id as an int and name as a string.
 */
package com.support.db.dbdata.live.phase;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

public class PhaseDBImpl extends baseDAOImpl<PhaseEntity> {

    private static PhaseDBImpl phaseDB = null;

    private PhaseDBImpl(Context context) {
        super(new PhaseDBHelper(context));
    }

    public static PhaseDBImpl getInstance(Context context) {
        if (phaseDB == null) {
            phaseDB = new PhaseDBImpl(context);
        }
        return phaseDB;

    }

    @Override
    protected void ClassFromCursor(PhaseEntity entity, Cursor cursor) throws IllegalAccessException {
        entity.phase_id = cursor.getInt(cursor.getColumnIndex("phase_id"));
        entity.name = cursor.getString(cursor.getColumnIndex("name"));
    }

}
