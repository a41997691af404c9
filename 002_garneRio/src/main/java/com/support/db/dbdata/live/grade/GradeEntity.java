/*
 * Table model for a grade, keyed by grade_id, with a name and the id of its phase; it also has a
 * copy constructor and a readable toString.
 */
package com.support.db.dbdata.live.grade;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.io.Serializable;

@db_table(name = "GradeEntity")
public class GradeEntity implements Serializable {
    public GradeEntity() {

    }

    /**
     * Copies all three fields; name is assigned by reference, which is harmless since String is
     * immutable.
     */
    public GradeEntity(GradeEntity entity) {
        this.grade_id = entity.grade_id;
        this.name = entity.name;
        this.phase_id = entity.phase_id;
    }

    @db_column(name = "grade_id")
    @db_primarykey
    public int grade_id;

    @db_column(name = "name")
    public String name;

    @db_column(name = "phase_id")
    public int phase_id;

    @Override
    public String toString() {
        return "GradeEntity{" +
                "grade_id=" + grade_id +
                ", name='" + name + '\'' +
                ", phase_id=" + phase_id +
                '}';
    }
}
