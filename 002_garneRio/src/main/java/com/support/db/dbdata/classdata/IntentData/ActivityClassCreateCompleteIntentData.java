/*
 * Holds a class number and a class name as public fields, with no behavior of its own.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityClassCreateCompleteIntentData extends EduYunIntentData {

	private static final long serialVersionUID = -208852506830679440L;
	
	public int classID;				//班级ID
	public String className;		//班级名称
	
}
