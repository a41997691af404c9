/*
 * Integer codes for user identity kinds, held as int constants rather than an enum.
 */
package com.support._enum;

/**
 * 
 * 身份枚舉类型
 *
 */

public class Identity {

	/**老师*/
	public static final int TYPE_TEACHER =0;//老师

	/**普通家长*/
	public static final int TYPE_GENEARCH = 1;//普通家长

	public static final int TYPE_STUDENT = 2;
	
	public static final int TYPE_ONEIMEI = 4;
}
