package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * Unread messages of one class or group chat (kept with DBCache.classUnreadCount).
 */
@db_table(name = "ClassChat")
public class ClassChat {
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "unread_count")
    public int unread_count;

    public ClassChat() {
    }

    public ClassChat(int class_id, int unread_count) {
        this.class_id = class_id;
        this.unread_count = unread_count;
    }
}
