/*
 * Holds public fields and no methods.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityClassUserEnterApplyIntentData extends EduYunIntentData {

	private static final long serialVersionUID = 4759153046688682480L;
	public int classID;
	public int	class_type;
	/**
	 * This is one string, not a list, so readers must split it on commas to get each id.
	 */
	public String childIDs;		//,分开的孩子的ID
}
