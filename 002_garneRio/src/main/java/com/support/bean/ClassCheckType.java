/*
 * Integer codes for a class check state, numbered 0 to 3.
 */
package com.support.bean;

public class ClassCheckType {
    public static final int NONEED = 0;
    public static final int OPENCHECK = 1;
    public static final int REFUSED = 2;
    public static final int HIDE = 3;

}
