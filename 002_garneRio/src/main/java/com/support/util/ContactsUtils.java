/*
 * Holds one shared constant, the contact request code, with value 1.
 */
package com.support.util;

public class ContactsUtils {

	/**
	 * 获取联系人请求码
	 */
	public static final int GET_CONTACT_REQUEST_CODE = 0x01;

}
