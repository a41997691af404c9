package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/** Unread chat messages from one person. */
@db_table(name = "PersonChat")
public class PersonChat {
    @db_primarykey
    @db_column(name = "uid")
    public long uid;
    @db_column(name = "unread_count")
    public int unread_count;
}
