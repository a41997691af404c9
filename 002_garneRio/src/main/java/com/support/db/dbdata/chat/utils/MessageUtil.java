package com.support.db.dbdata.chat.utils;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.util.SparseIntArray;

import com.support.db.dbdata.DBCache;

import java.util.HashMap;

/**
 * Unread chat message counts, per person (uid), per class/group (id) and per watch (imei, "t_..."),
 * kept in DBCache where the lists read them.
 */
public class MessageUtil {

    /** one more unread message from uid */
    public static synchronized void addUnreadCount(Context context, long uid) {
        if (DBCache.personUnreadCount == null) {
            DBCache.personUnreadCount = new LongSparseArray<Integer>();
        }
        DBCache.personUnreadCount.put(uid, DBCache.personUnreadCount.get(uid, 0) + 1);
    }

    /** one more unread message in class (group) classId */
    public static synchronized void addUnreadCount(Context context, int classId) {
        if (DBCache.classUnreadCount == null) {
            DBCache.classUnreadCount = new SparseIntArray();
        }
        DBCache.classUnreadCount.put(classId, DBCache.classUnreadCount.get(classId, 0) + 1);
    }

    /** one more unread message from watch imei */
    public static synchronized void addUnreadCount(Context context, String imei) {
        if (DBCache.imeiUnreadCount == null) {
            DBCache.imeiUnreadCount = new HashMap<String, Integer>();
        }
        Integer count = DBCache.imeiUnreadCount.get(imei);
        DBCache.imeiUnreadCount.put(imei, count == null ? 1 : count + 1);
    }

    public static synchronized void updateUnreadCount(Context context, long uid, int count) {
        if (DBCache.personUnreadCount == null) {
            DBCache.personUnreadCount = new LongSparseArray<Integer>();
        }
        DBCache.personUnreadCount.put(uid, count);
    }

    public static synchronized void updateUnreadCount(Context context, int classId, int count) {
        if (DBCache.classUnreadCount == null) {
            DBCache.classUnreadCount = new SparseIntArray();
        }
        DBCache.classUnreadCount.put(classId, count);
    }

    public static synchronized void updateUnreadCount(Context context, String imei, int count) {
        if (DBCache.imeiUnreadCount == null) {
            DBCache.imeiUnreadCount = new HashMap<String, Integer>();
        }
        DBCache.imeiUnreadCount.put(imei, count);
    }
}
