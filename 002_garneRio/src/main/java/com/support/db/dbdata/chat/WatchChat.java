package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/** Unread messages from one watch (imei). */
@db_table(name = "WatchChat")
public class WatchChat {
    @db_primarykey
    @db_column(name = "imei")
    public String imei;
    @db_column(name = "unread_count")
    public int unread_count;
}
