/*
 * Table model for reward records, mapping five public fields to same-named columns of the
 * RewardResult table; no field is marked as primary key.
 */
package com.support.db.dbdata.live.certification;

import com.support.db.base.db_column;
import com.support.db.base.db_table;

import java.io.Serializable;

@db_table(name = "RewardResult")
public class RewardResult implements Serializable {

    @db_column(name = "audit_status")
    public int audit_status;

    @db_column(name = "audit_time")
    public String audit_time;

    @db_column(name = "desc")
    public String desc;

    @db_column(name = "failure_reason")
    public String failure_reason;

    @db_column(name = "pic")
    public String pic;

}
