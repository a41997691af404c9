package com.support.db.dbdata.schooldata;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.PersonDataReference;

/**
 * A member of a school class (class_group 1), teacher group (2) or of the school's teachers (3).
 */
@db_table(name = "t_member")
public class t_member extends PersonDataReference {
    @db_primarykey
    @db_column(name = "uid")
    public long uid;
    @db_primarykey
    @db_column(name = "class_group_id")
    public int class_group_id;
    @db_primarykey
    @db_column(name = "class_group")
    public int class_group;
    @db_column(name = "version")
    public long version;

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public String getShowName() {
        PersonData data = getPersonData();
        if (data == null) {
            return String.valueOf(uid);
        }
        if (TextUtils.isEmpty(data.real_name)) {
            return data.getShowName();
        }
        return data.real_name;
    }
}
