/*
 * Lets types that hold only a class id look up the full BaseClass in DBCache.classArray, keyed by
 * that id.
 */
package com.support.db.dbdata.group.base;

import com.support.db.dbdata.DBCache;

public abstract class BaseClassReference {

    public abstract int getClassId();

    public abstract String getClassName();

    public BaseClass getBaseClass() {
        return DBCache.classArray == null ? null : DBCache.classArray
                .get(getClassId());
    }
}
