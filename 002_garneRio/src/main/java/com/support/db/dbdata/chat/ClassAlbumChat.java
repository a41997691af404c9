package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * Whether a class album has news: 1 yes, 0 seen (DBCache.albumNotifyType).
 */
@db_table(name = "ClassAlbumChat")
public class ClassAlbumChat {
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "notifyType")
    public int notifyType;

    public ClassAlbumChat() {
    }

    public ClassAlbumChat(int class_id, int notifyType) {
        this.class_id = class_id;
        this.notifyType = notifyType;
    }
}
