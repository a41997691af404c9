/*
 * Data access object for reward records in a user's certification database, reusing AuthDBHelper
 * for the given uid and building a new instance on each getInstance call.
 */
package com.support.db.dbdata.live.certification;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

public class RewardDBImpl extends baseDAOImpl<RewardResult> {
    private static RewardDBImpl rewardDB = null;

    private RewardDBImpl(Context context, long uid) {
        super(new AuthDBHelper(context, uid));
    }

    public static RewardDBImpl getInstance(Context context, long uid) {
        rewardDB = new RewardDBImpl(context, uid);
        return rewardDB;
    }

    @Override
    protected void ClassFromCursor(RewardResult entity, Cursor cursor) throws IllegalAccessException {
        entity.audit_status = cursor.getInt(cursor.getColumnIndex("audit_status"));
        entity.audit_time = cursor.getString(cursor.getColumnIndex("audit_time"));
        entity.desc = cursor.getString(cursor.getColumnIndex("desc"));
        entity.failure_reason = cursor.getString(cursor.getColumnIndex("failure_reason"));
        entity.pic = cursor.getString(cursor.getColumnIndex("pic"));
    }
}
