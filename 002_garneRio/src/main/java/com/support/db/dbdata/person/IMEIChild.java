/*
 * A child entry keyed by its imei string, stored with the owner's uid and an optional remark.
 * getShowName picks a display name in this order: the remark, then the linked person's real_name,
 * then their nick_name, and finally the imei itself.
 */
package com.support.db.dbdata.person;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name = "IMEIChild")
public class IMEIChild extends PersonDataReference {
    /**
     * The owner's uid is not part of the primary key, so one imei maps to at most one row in this
     * table.
     */
    @db_column(name = "uid")
    public long uid;    //拥有人的注册号
    @db_column(name = "imei")
    @db_primarykey
    public String imei;
    @db_column(name = "remark")
    public String remark;   //孩子别名

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public String getShowName(){
        if (!TextUtils.isEmpty(remark)){
            return remark;
        } else {
            // getPersonData is inherited; if it returns null, the name falls back to the imei.
            PersonData personData = getPersonData();
            if (personData != null){
                if (!TextUtils.isEmpty(personData.real_name)){
                    return personData.real_name;
                } else if (!TextUtils.isEmpty(personData.nick_name)){
                    return personData.nick_name;
                }
            }
        }
        return imei;
    }

}
