/*
 * Table model for a subject keyed by subject_id, holding its name and its phases as one phase_ids
 * string; a copy constructor copies all three fields.
 */
package com.support.db.dbdata.live.subject;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.io.Serializable;

@db_table(name = "SubjectEntity")
public class SubjectEntity implements Serializable {
    public SubjectEntity() {

    }

    public SubjectEntity(SubjectEntity entity) {
        this.subject_id = entity.subject_id;
        this.name = entity.name;
        this.phase_ids = entity.phase_ids;
    }

    @db_column(name = "subject_id")
    @db_primarykey
    public int subject_id;

    @db_column(name = "name")
    public String name;

    @db_column(name = "phase_ids")
    public String phase_ids;
}
