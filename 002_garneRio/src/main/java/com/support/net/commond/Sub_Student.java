/*
 * Holds one integer code, 48, also declared under this name in Sub_Logon.
 */
package com.support.net.commond;

public class Sub_Student {


    /** 获得孩子概述信息[学生端]
     *
     */
	public static final int CHILD_GET_UNDONE_PRACTICE = 48;

}
