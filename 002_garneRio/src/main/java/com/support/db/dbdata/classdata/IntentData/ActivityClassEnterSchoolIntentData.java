/*
 * Carries one public int, classID, and nothing else beyond its version constant.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityClassEnterSchoolIntentData extends EduYunIntentData {

	private static final long serialVersionUID = 1731837506470886814L;
	
	public int classID;
}
