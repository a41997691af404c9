/*
 * Codes for chat system notifications about chatrooms, friends, classes, groups and circles.
 * Several equal the same-named constant in Sub_ClassChat, such as LEAVE_CLASS 19 and DISMISS_CLASS
 * 39, but not all of them: KICK_GROUP_MEMBER is 34 here and 33 there. A value must be compared
 * with the class it was read from.
 */
package com.support.net.commond;

public class ChatSystemMsg {
    /**
     * 进入聊天室
     */
    public static final int JOIN_CHATROOM = 11;

    /**
     * 修改班级设置
     */
    public static final int UPDATE_CLASS_SETTING_INFO = 9;

    /**************************************************************************************/

    public static final int CONFIRM_FRIEND = 15;
    //删除好友
    public static final int DELETE_FRIEND = 24;
    //退出班级
    public static final int LEAVE_CLASS = 19;
    //踢出班级
    public static final int KICK_CLASS_MEMBER = 20;
    //解散班级
    public static final int DISMISS_CLASS = 39;

    /**************************************************************************************/
    /**
     * 你已加入一个群
     */
    public static final int JOIN_GROUP = 31;
    /**
     * 你已解散群
     */
    public static final int DISSOLVE_GROUP = 32;
    /**
     * 加入/创建了一个圈子
     */
    public static final int JOIN_CREATE_CIRCLES = 33;
    /**
     * 群成员被踢出
     */
    public static final int KICK_GROUP_MEMBER = 34;
    /**
     * 群成员主动离群
     */
    public static final int LEAVE_GROUP = 35;
    /**
     * 圈子成员主动退出
     */
    public static final int LEAVE_CIRCLE = 38;
    /**
     * 踢出圈子成员
     */
    public static final int KICK_CIRCLE_MEMBER = 41;
}
