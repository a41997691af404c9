/*
 * Checks the cached data in DBCache for a uid: membership in schoolmemberuids answers at once, and
 * otherwise the class member lists are searched.
 */
package com.support.util;

import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.group.class_.ClassData;

public class StrangerChatUtil {
    /**
     * 判断是否为管理员，或者老师之间相互发言
     */
    public static boolean isNoForbidUser(Long uid) {
        boolean isAdminOrTeather = false;
        if (DBCache.schoolmemberuids != null && DBCache.schoolmemberuids.contains(uid)) {

            isAdminOrTeather = true;
        } else {
            if (DBCache.classUserArray != null) {
                for (int i = 0; i < DBCache.classUserArray.size(); i++) {
                    ClassData user = DBCache.classUserArray.valueAt(i);
                    // Only class entries with user_identity below 3 count, and classes missing
                    // from groupMembers are skipped; reaching the lookup with a null uid throws
                    // NullPointerException on unboxing.
                    if (user.user_identity < 3) {
                        if (DBCache.groupMembers.get(user.class_id) == null) {
                            continue;
                        }
                        if (DBCache.groupMembers.get(user.class_id).get(uid.longValue()) != null) {
                            isAdminOrTeather = true;
                            break;
                        }

                    }
                }
            }
        }
        return isAdminOrTeather;
    }
}
