/*
 * Holds four public ints and no methods; groupType starts at zero, which is outside the two values
 * its comment lists.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityClassSettingIntentData extends EduYunIntentData {

	private static final long serialVersionUID = -800087742244305714L;
	
	public int groupType; //1,固定班级；2，自由班级
	public int classID;
	public int identityType;//当前用户的模式(班级圈/主题圈)
	public int pageIdentity;//当前页面的模式(班级圈/主题圈)
}
