/*
 * Holds public fields and no methods; creator_id and child_uid are longs, while classID is an int.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityStudentIntentData extends EduYunIntentData {

	private static final long serialVersionUID = 196571017250033298L;
	public long creator_id;
	public String child_name;
	public long child_uid;
	public int classID;
}
