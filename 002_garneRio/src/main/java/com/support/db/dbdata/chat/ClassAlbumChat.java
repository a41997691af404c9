package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/** Per class: 1 when its album has news the chat announces. */
@db_table(name = "ClassAlbumChat")
public class ClassAlbumChat {
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "notify_type")
    public int notify_type;
}
