/*
 * Holds integer request codes for contacts, classes, school and custom groups, mass messages and
 * join requests. Values are distinct but declared out of order, with gaps at 1, 19, 20, 23, 24,
 * 32, 33, 35 and 36, so scan every constant before choosing a new one.
 */
package com.support.net.commond;

/**
 * Two pairs of names differ only by a trailing S: CONTACTS_GET_SCHOOL_GROUP_DETAIL is 5 but
 * CONTACTS_GET_SCHOOL_GROUP_DETAILS is 21, and CONTACTS_GET_CLASS_DETAIL is 4 but
 * CONTACTS_GET_CLASS_DETAILS is 22.
 */
public class Sub_contact_new {

	/**
	 * Lowest code in the class; nothing here uses 1.
	 */
	public final static int GET_FRIENS_CHANGE_DETAIL = 2;
	/** 获取班级列表 */
	public final static int GET_CLASSES = 6;
	/** 获取校园组列表 */
	public final static int GET_CIRCLES = 7;
	/** 获取群发消息列表 */
	public final static int GET_GROUP_SMS = 8;
	/** 校友群发消息 **/
	public final static int MASS_SEND_MSG = 9;
	/** 设置未读提示 **/
	public final static int UNREAD_MSG_REMIND = 10;
	/** 修改好友信息 **/
	public final static int CHAGE_MSG_STATUS = 11;
	/** 通讯录不公开电话 **/
	public final static int SET_TEL_PUBLISHED = 12;
	/** 获取班级关系 **/
	public final static int GET_CLASS_CLOSENESS = 13;
	/** 获取用户班级 **/
	public final static int GET_CLASS_CLOSENESS_BY_TEACHER_ID = 14;
	/** 设置非好友是否开启短信拉取 **/
	public final static int SET_STRANGER_RECEIVE = 15;
	/** 获取班级群信息 **/
	public final static int GET_CLASS_SMS_SETTING = 16;
	/** 查看学校群基本信息 **/
	public final static int GET_SCHOOL_SMS_SETTING = 17;
	/** 群发消息 **/
	public final static int FRIEND_MASS_SEND_MSG = 18;
	/** 获取学校群详情 **/
	public final static int CONTACTS_GET_SCHOOL_GROUP_DETAIL = 5;

	/** 请求学校群信息列表 **/
	public final static int CONTACTS_GET_SCHOOL_GROUP_LIST = 3;

	/** 获取班级信息 **/
	public final static int CONTACTS_GET_CLASS_DETAIL = 4;

	/** 获取群组成员列表 */
	public final static int GET_GROUP_MEMBERS = 27;

	/** 创建群 */
	public final static int CREATE_GROUP = 26;

	/** 获取群列表数据 **/
	public final static int GET_GROUPS = 25;

	/** 获取学校群信息 **/
	public final static int CONTACTS_GET_SCHOOL_GROUP_DETAILS = 21;
	/** 获取班级群信息 **/
	public final static int CONTACTS_GET_CLASS_DETAILS = 22;

	/** 邀请好友加入群组 */
	public final static int INVITED_JOIN_GROUP = 28;
	/** 回答申请加群 */
	public final static int ANSWER_APPLY_JOIN_GROUP = 31;
	/** 回答互加好友（群） */
	public final static int ANSWER_INVITED_JOIN_GROUP = 29;
	/** 申请加群 */
	public final static int APPLY_JOIN_GROUP = 30;

	/** 老师在修改个人信息时，调用此接口获取孩子的资料 */
	public static final int GET_STUDENT_CLASS_TEACHERS = 37;
	/** 获取群成员列表 */
	public static final int CONTACTS_GET_GROUP_DETAILS = 34;

}
