/*
 * Holds one circle entry stored as a row keyed by class_id, with user_identity, mode_type and
 * version. Its name is not stored here: it comes from the cached BaseClass with the same id
 * through BaseClassReference. The JSON constructor leaves version at 0, so it is set only when the
 * row is read from the database.
 */
package com.support.db.dbdata.group.circle;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.base.BaseClassReference;

import org.json.JSONObject;

@db_table(name = "CircleData")
public class CircleData extends BaseClassReference {
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "user_identity")
    public int user_identity;
    @db_column(name = "mode_type")
    public int mode_type;
    @db_column(name = "version")
    public long version;

    public CircleData() {
    }

    public CircleData(JSONObject jsonObject) throws Exception {
        class_id = jsonObject.optInt("class_id");
        user_identity = jsonObject.optInt("user_identity");
        mode_type = jsonObject.optInt("mode_type");
    }

    @Override
    public int getClassId() {
        return class_id;
    }

    @Override
    public String getClassName() {
        // Unlike BaseClass.getClassName, this never joins name and remark: it uses name, else
        // remark, else class_id as text, and it also falls back to class_id when the cache has no
        // entry.
        BaseClass bc = getBaseClass();
        return bc != null ? !TextUtils.isEmpty(bc.name) ? bc.name
                : !TextUtils.isEmpty(bc.class_remark) ? bc.class_remark
                : String.valueOf(class_id) : String.valueOf(class_id);
    }

    public String getCircleName() {
        return getClassName();
    }
}
