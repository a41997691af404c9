package com.support.util;

/**
 *         教育空间用户类别
 */
public class Constant_EduUserType {

    /**
     * 尚未初始化
     */
    public static final int EDU_NOT_INIT = -1;

    /**
     * 无
     */
    public static final int EDU_NONE = 0;

    /**
     * 个人
     */
    public static final int EDU_PERSON = 1;

    /**
     * 组织
     */
    public static final int EDU_ORGANIZATION = 2;
}
