/*
 * Holds integer request codes for map and position lookups, numbered 1 through 11 without gaps,
 * each a compile-time constant inlined wherever it is used.
 */
package com.support.net.commond;

/**
 * 地图定位相关协议
 *
 */
public class Sub_MapLocation {

	/** 获得当前位置(i) */
	public static final int SUB_GET_STUDENT_CURRENT_POS = 1;
	/** 获取学生足迹 */
	public static final int SUB_GET_STUDENT_DOOTMARK = 2;
	/** 获得统计的位置摘要的信息 */
	public static final int SUB_MAP_GET_CENSUS_POS_INFO = 3;
	/**
	 * Codes 4 and 5 have no description; the next free value for a new entry is 12.
	 */
	public static final int SUB_MAP_GET_STUDENT_POS_DETAIL = 4;
	public static final int SUB_MAP_SEARCH_STUDENT_IMEI_BY_NAME = 5;
	/** 根据imei查询出定位坐标 */
	public static final int SUB_GETCURRENT_POS_BY_IMEI = 6;
	/** [教师端] 获取学生统计信息 */
	public static final int SUB_TEACHER_GET_STUDENT_CENSUS_POS_INFO = 7;
	/** 获取孩子信息通过uid */
	public static final int SUB_GET_CHILD_INFO_BY_UID = 8;
	/** 获取个人运动数据 */
	public static final int SUB_GET_TERMINAL_STEP_COUNT_BY_IMEI = 9;
	/** 获取家教列表 */
	public static final int SUB_HOME_TUTOR_NEAR_BY_LIST = 10;
	/** 获取家教信息 */
	public static final int SUB_GET_USER_HOME_TUTOR = 11;

}
