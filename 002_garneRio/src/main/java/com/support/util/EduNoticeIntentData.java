/*
 * Serializable bundle of public school, class, child-user and user-type fields.
 */
package com.support.util;

public class EduNoticeIntentData extends EduYunIntentData{
	public int schoolId;
	public String schoolName;
	public long uid_child;
	public int hasClass;
	public int classId;
	public String className;
	public int userType;
}
