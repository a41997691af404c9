/*
 * Integer codes 1 to 4 for certificate and video submission states, and short codes for three
 * upload kinds.
 */
package com.support.util;

public class CommonType {
	public static final int AUTH_COMMIT = 1;// 证件已经提交
	public static final int AUTH_INIT = 2; // 证件未提交
	public static final int VIDEO_COMMIT = 3; // 视频已经提交
	public static final int VIDEO_NO_COMMIT = 4; // 视频未提交
	
	public static final short ID_CARD = 0x1AB1; // 上传身份证
	public static final short EDU = 0x1AB2; // 上传教育证
    public static final short HONOR = 0x1AB3; // 上传荣誉证书
}
