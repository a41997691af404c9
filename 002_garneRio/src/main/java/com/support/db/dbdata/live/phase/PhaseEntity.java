/*
 * Table model for a phase, with phase_id marked as primary key and a name column.
 */
package com.support.db.dbdata.live.phase;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.io.Serializable;

@db_table(name = "PhaseEntity")
public class PhaseEntity implements Serializable {

    @db_column(name = "phase_id")
    @db_primarykey
    public int phase_id;

    @db_column(name = "name")
    public String name;
}
