package com.support._enum;

/**
 * 
 * 性別枚舉类型
 * 
 *
 */

public class Gender {

	/**
	 * BaseData.gender uses these codes and defaults to GENDER_SECRET (2).
	 */
	public static final int GENDER_GIRL =0;//女

	public static final int GENDER_BOY = 1;//男

	public static final int GENDER_SECRET = 2;//保密

}
