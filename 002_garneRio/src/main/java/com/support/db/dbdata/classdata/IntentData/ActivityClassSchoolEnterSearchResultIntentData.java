/*
 * Groups public fields and has no methods; the owner list stays null until a caller assigns one.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

import java.util.List;

public class ActivityClassSchoolEnterSearchResultIntentData extends EduYunIntentData {

	public int schoolID;
	public String schoolName;
	public int classID;
	public String schoolAddr;
	public List<String> schoolOwnerBeans;
	
}
