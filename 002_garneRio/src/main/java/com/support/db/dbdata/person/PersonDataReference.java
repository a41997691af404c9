/*
 * Lets subclasses find their PersonData in the shared DBCache.personDataArray by getUid, with null
 * when it is absent.
 */
package com.support.db.dbdata.person;

import com.support.db.dbdata.DBCache;

public abstract class PersonDataReference {
    public abstract long getUid();
    public abstract String getShowName();

    public PersonData getPersonData() {
        PersonData personData = null;
        if (DBCache.personDataArray != null) {
            personData = DBCache.personDataArray.get(getUid());
        }
        return personData;
    }
}
