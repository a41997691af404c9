/*
 * Holds public fields and no methods; a receiver reads each value directly.
 */
package com.support.db.dbdata.classdata.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityClassUserEnterSearchResultIntentData extends EduYunIntentData {

	private static final long serialVersionUID = -4357733258539836030L;

	public int classID;
	public String className;//班级名称
	public String ownerName;		//班主任
	public String ownerTel;			//班主任电话
	public int is_ful;
	public String schoolName;
	public String aboutClass;
	
	public String classAddr;
	public String topic;
	public int class_type;
	public int  invite_id;
	public long uid_from;
	/**
	 * As a boolean, true matches the comment's 1 and false its 0; is_invite below follows the same
	 * mapping.
	 */
	public boolean is_from_admin;	//1,是校管理邀请；0，不是校管理邀请。
	/**
	 * Zero is the int default and matches the no-validation case in the comment.
	 */
	public int validate_type; 		//0,无需验证；1,姓名身份证验证；2,邀请码验证
	
	public boolean is_invite;		//1,是本人邀请进来的；0，不是本人邀请进来的，是家校邀请。
	public int member_count;
	public int flag;
	
	public int is_validated;
	public int pageIdentify;
}
