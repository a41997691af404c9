/*
 * Holds a name and a class id as public fields, with no methods.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityLocalContactIntentData extends EduYunIntentData {

	private static final long serialVersionUID = 1L;

	public String name;
	
	public int classId;
}
