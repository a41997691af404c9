/*
 * Integer codes for education account states; EDU_NOT_INIT is -1, below the 0 to 2 used by the
 * others.
 */
package com.support.bean;

public class Constant_EduUserType {
    //用户的教育账号认证情况
    public static final int EDU_NOT_INIT = -1;
    public static final int EDU_NONE = 0;
    public static final int EDU_PERSON = 1;
    public static final int EDU_ORGANIZATION = 2;
}
