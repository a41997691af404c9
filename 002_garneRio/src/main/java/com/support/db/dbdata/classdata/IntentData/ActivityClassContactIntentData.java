/*
 * Carries public fields between callers and has no methods; every field starts at its Java
 * default.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

import java.util.ArrayList;

public class ActivityClassContactIntentData extends EduYunIntentData {

	private static final long serialVersionUID = -1448911885723872658L;

	//false==默认为班级通讯录（原与主题相关）
	public boolean forGrowth = false;
	//对应为班级/主题ID
	public long class_id;
	//对应为owner的Uid
	public long friend_id;
	
	/**
	 * Null until a caller assigns a list.
	 */
	public ArrayList<String> selectedId;
	
}
