package com.support.db.dbdata.chat;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * Whether a class's information has news: 1 yes, 0 seen (DBCache.classInfoNotifyType).
 */
@db_table(name = "ClassInformationChat")
public class ClassInformationChat {
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "notifyType")
    public int notifyType;

    public ClassInformationChat() {
    }

    public ClassInformationChat(int class_id, int notifyType) {
        this.class_id = class_id;
        this.notifyType = notifyType;
    }
}
