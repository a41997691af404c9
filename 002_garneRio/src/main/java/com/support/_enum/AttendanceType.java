package com.support._enum;

/**考勤
 * 
 * 考勤类型
 *
 */
public class AttendanceType {
	/**
	 * 普通考勤
	 */
	public static final int TYPE_NORMAL = 1;
	/**
	 * 住校考勤
	 */
	public static final int TYPE_DORM = 2;
}
