/*
 * Table model for education records: the annotations name the EducationSpResult table and one
 * column per field, with audit_status stored as an int and no primary key marked.
 */
package com.support.db.dbdata.live.certification;

import com.support.db.base.db_column;
import com.support.db.base.db_table;

import java.io.Serializable;

@db_table(name = "EducationSpResult")
public class EducationSpResult implements Serializable {

    @db_column(name = "begin")
    public String begin;

    @db_column(name = "end")
    public String end;

    @db_column(name = "desc")
    public String desc;

    @db_column(name = "audit_status")
    public int audit_status;

    @db_column(name = "audit_time")
    public String audit_time;

    @db_column(name = "failure_reason")
    public String failure_reason;

}
