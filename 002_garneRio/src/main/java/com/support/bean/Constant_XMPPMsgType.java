/*
 * Integer constants for the message types listed below, with the same values; the codes skip 8,
 * and MSG_SYSTEM_GIFT lies far above the other small codes.
 */
package com.support.bean;

public class Constant_XMPPMsgType {

    //	0	文本消息
    //	1	图片消息
    //	2	语音消息
    //	3	系统消息
    //	4	视频消息
    //	5   相册图片更新
    //	6	相册评论
    //  7 班级信息更改
    //  9 web分享
    //	16776961 ：系统赠送鲜花
    public static final int MSG_TEXT = 0;
    public static final int MSG_IMAGE = 1;
    public static final int MSG_VOICE = 2;
    public static final int MSG_INFO = 3;
    public static final int MSG_VIDEO = 4;
    public static final int MSG_PHOTO_ALBUM_UPDATE = 5;
    public static final int MSG_PHOTO_ALBUM_COMMENT = 6;
    public static final int MSG_CLASS_INFORMATION_UPDATE = 7;
    public static final int MSG_WEB_SHARE = 9;
    public static final int MSG_SYSTEM_GIFT = 16776961;
}
