package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * Unread messages of one watch (kept with DBCache.imeiUnreadCount).
 */
@db_table(name = "WatchChat")
public class WatchChat {
    @db_primarykey
    @db_column(name = "imei")
    public String imei;
    @db_column(name = "unread_count")
    public int unread_count;

    public WatchChat() {
    }

    public WatchChat(String imei, int unread_count) {
        this.imei = imei;
        this.unread_count = unread_count;
    }
}
