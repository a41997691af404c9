/*
 * Serializable holder for a contact selection: chosen PersonData keyed by string, plus school,
 * class and send-type ids. The explicit serialVersionUID stops Java from deriving one from the
 * class shape.
 */
package com.support.bean;

import com.support.db.dbdata.person.PersonData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ContactsSelectedFile implements Serializable {
    private static final long serialVersionUID = 8706078436141751799L;

    public Map<String, PersonData> selectedData = new HashMap<>();

    public int mSchoolId;
    public int mClassId;
    public int mSendType;
}
