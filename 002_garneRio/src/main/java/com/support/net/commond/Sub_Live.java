/*
 * Sub command numbers for live and recorded courses, orders, refunds and teacher schedules. The
 * sample request above GET_RECORD_COURSE and the notes on GET_BUY_DETAIL and
 * GET_MY_COURSE_CENTER_DETAIL pair them with main command 26, MainCommond.MDM_PAYABOUT. Values lie
 * between 1 and 70. Declaration order does not follow numeric order, and 24, 25, 27, 32, 33, 49,
 * 64, 66 and 68 are unused here.
 */
package com.support.net.commond;

public class Sub_Live {
    public static final int GET_NE_USERINFO = 1;
    public static final int APPLY_FOR_LIVE = 2;
    public static final int CONFIRM_REFUND = 4;
    public static final int GET_LIVES = 3;
    public static final int GET_FILTER_ENUM = 4;
    public static final int GET_LIVE_DETAIL = 5;
    public static final int SEEK_LIVE = 6;
    public static final int GET_TEACHER_DETAIL = 7;
    public static final int GET_MY_TEACHERS = 8;
    public static final int PAY_ATTENTION_TO_TEACHER = 9;
    public static final int CANCEL_ATTENTION_TO_TEACHER = 10;
    public static final int MY_ORDERS = 11;
    public static final int BUY_LIVE = 12;
    public static final int START_ANSWER = 13;
    public static final int IS_ROOM_ANSWERING = 14;
    public static final int ANSWER = 15;
    public static final int END_ANSWER = 16;
    public static final int START_LIVE = 17;
    public static final int END_LIVE = 18;
    public static final int CREATE_LIVE = 19;
    public static final int DELETE_LIVE = 20;
    public static final int GET_ROOM_MEMBER = 21;
    public static final int GET_CHAT_RECORD = 22;
    public static final int HAND_UP = 23;
    public static final int GET_ORDER_NUMBER = 26;
    /**
     * From here on the constants are declared "final static" instead of "static final". The two
     * modifier orders mean the same in Java.
     */
    public final static int GET_COURSE = 28;
    public final static int COURSE_DETAIL = 29;
    public final static int CREATE_LIVE_OTO = 30;
    public final static int GET_CHILD_COURSE = 31;
    public final static int GET_ONE2ONE_COURSE = 34;
    public final static int SEEK_ONE2ONE_COURSE = 35;
    public final static int GET_ORDER_DETAIL = 36;
    public final static int SEEK_MY_LIVES = 37;
    //{"uid":"2199023255617","teacherUid":"2199023255657","classId":"2199023255651","mdm":"26","ord":"38"}
    public final static int GET_RECORD_COURSE = 38;
    //{"uid":"2199023255617","studentUid":"2199023255622","classId":"2199023255632","yearMonth ":"2017-05"}
    public final static int GET_COURSE_CALENDAR = 40;
    /**
     * Declared after 40 although its value is 39. Search by value, not by position, before
     * choosing a number for a new constant.
     */
    public final static int SEEK_RECORD_COURSE = 39;
    //教师版
    public final static int GET_TEACHER_SALES_COURSE = 41;
    /**
     * 获取教师一对一课程表
     * 参数 courseId studentId coursePackageId uid sid ident
     * isCur：是否本周，是传2，否传1
     * isLive：显示课表那种课（直播课程，影音课程），否传1
     * startDate endDate：以某个时间为起点，开始时间浮动18小时，结束时间浮动6小时
     */
    public final static int GET_TEACHER_OTO_CALENDAR = 42;
    /**
     * {"uid":"2199023255617","studentUid":"2199023255622","classId":"2199023255622"}
     返回{"buy":2,"teaching":1,"refound":2,"commend":3,"visit":4,"finish":5,"total":6,"unPay":“1”}
     */
    public final static int GET_COURSE_CENTER = 43;
    /**
     * 获取购买成功详情 mdm:26 ord:46 参数 orderNumber sid uid
     */
    public final static int GET_BUY_DETAIL = 46;

    /**
     * 47 and 48 come before 45 and 44, so the values around them are scattered across separate
     * blocks.
     */
    public final static int SEEK_MY_COURSE = 47;
    public final static int GET_COURSE_TEACHCALENDAR = 48;

    public final static int GET_PUBLISH_COURSE = 45;
    public final static int GET_MY_COURSE_DETAIL = 44;

    /**
     * This block counts downward from 58 to 50, and 59 to 62 follow in ascending order below it.
     */
    public final static int UPLOAD_SHOW_VIDEO = 58;
    public final static int GET_REFUND_DETAIL = 57;
    public final static int GET_UNPAY_ORDER_DETAIL = 56;
    public final static int CANCEL_ORDER = 55;
    public final static int APPLY_FOR_REFUND = 54;
    public final static int GET_MY_APPLY = 53;
    public final static int APPLY_FOR_CHANGE_OTO = 52;
    public final static int GET_COURSE_APPRAISE = 51;

    public final static int SET_COURSE_APPRAISE = 50;
    public final static int GET_MY_DETAIL_COURSE = 59;
    public final static int GET_COURSE_CENTER_DETAIL = 60;
    public final static int GET_COURSE_CENTER_FINISHED = 61;
    /**
     * mdm:26 ord:62 参数 uid sid pageCount pageNmber nowPage
     */
    public final static int GET_MY_COURSE_CENTER_DETAIL = 62;
    /**
     * Only the odd values 65, 67 and 69 are used after 63, together with 70. Check the whole class
     * before reusing 64, 66 or 68.
     */
    public final static int GET_ADVERT = 63;
    public final static int BOARD_CAST_CA_STATUS = 65;
    public final static int BOARD_CAST_MOBILE_CA_STATUS = 67;
    public final static int PUSH_VOLTE = 69;
    public final static int PUSH_CLOSE_VOLTE = 70;
}
