package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * Unread single-chat messages from one person (kept with DBCache.personUnreadCount).
 */
@db_table(name = "PersonChat")
public class PersonChat {
    @db_primarykey
    @db_column(name = "uid")
    public long uid;
    @db_column(name = "unread_count")
    public int unread_count;

    public PersonChat() {
    }

    public PersonChat(long uid, int unread_count) {
        this.uid = uid;
        this.unread_count = unread_count;
    }
}
