package com.support.db.dbdata.person;

/**
 * Receives a person's relation to the user and the person's data.
 */
public interface onPersonListener {
    void result(RelationData relation, PersonEx person);
}
