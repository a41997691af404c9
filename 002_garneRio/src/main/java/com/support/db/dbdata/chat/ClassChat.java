package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/** Unread chat messages of a class or group. */
@db_table(name = "ClassChat")
public class ClassChat {
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "unread_count")
    public int unread_count;
}
