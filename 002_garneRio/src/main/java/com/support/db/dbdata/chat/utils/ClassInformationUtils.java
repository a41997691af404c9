package com.support.db.dbdata.chat.utils;

import android.content.Context;
import android.util.SparseIntArray;

import com.support.db.dbdata.DBCache;

/** Whether a class's information (资讯) has news the chat screen announces: 1 yes, 0 seen. */
public class ClassInformationUtils {

    public static synchronized void updateNotifyType(Context context, int classId, int type) {
        if (DBCache.classInfoNotifyType == null) {
            DBCache.classInfoNotifyType = new SparseIntArray();
        }
        DBCache.classInfoNotifyType.put(classId, type);
    }
}
