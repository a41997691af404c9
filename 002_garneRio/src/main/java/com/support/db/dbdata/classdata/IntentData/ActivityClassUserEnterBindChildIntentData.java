/*
 * Holds public fields and no methods; the booleans start false and the ints start at zero until a
 * caller sets them.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityClassUserEnterBindChildIntentData extends EduYunIntentData {

	private static final long serialVersionUID = -1866970181943194808L;
	public int classID;
	public boolean is_from_admin;
	public long	uid_from;
	public int validate_type;
	public boolean is_invited; 
	
	public int invite_id;
}
