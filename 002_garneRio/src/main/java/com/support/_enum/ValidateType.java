package com.support._enum;

/**
 * 
 * 验证码类型 */

public class ValidateType {
	/**注册*/
	public static final int REGIST =0;//注册
	/**找回密码*/
	public static final int FIND_PASSWORD = 1;//找回密码
	/**修改密码*/
	public static final int MODIFY_PASSWORD = 2;//修改密码
	/** 修改绑定手机*/
	public static final int MODIFY_TEL = 3;//修改绑定手机
}
