/*
 * Holds three public ints and no methods, so the class and school ids travel together with the
 * user's role.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityClassSettingSchoolInfoActivityIntentData extends EduYunIntentData {

	private static final long serialVersionUID = 4938541291007374921L;
	
	public int classID;
	public int schoolID;
	public int identityType;//当前用户的角色
}
