/*
 * Bundles three public values and no methods; UidFriend is a long, the other two are ints.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityClassCreateSendNoticeIntentData extends EduYunIntentData {

	private static final long serialVersionUID = -1656174435577561413L;
	public int ClassID;
	public long UidFriend;
	public int groupType;
	
}
