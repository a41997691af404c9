/*
 * Main command numbers (mdm) that pick the server module for a TCP request. Each request pairs one
 * with a sub command from a Sub_ class. For example, Upload_head sends MDM_CONFIG_MSG 7 with
 * Sub_Config.UPLOAD_HEAD_URL 78, and TcpResult returns both numbers with the reply. Sample
 * requests in the Sub_ classes match these values: "mdm":"20" for class chat, mdm 4 for
 * attendance, 18 for growth and 26 for live courses. The values run from 1 to 27 with no gaps or
 * repeats.
 */
package com.support.net.commond;

public class MainCommond {
    /**************** 以下是终端协议 ***********************************************/
    /**
     * 服务器管理
     */
    public static final int MDM_SERVER_MSG = 1;
    /**
     * 在线心跳
     */
    public static final int MDM_CONLINE_MSG = 2;
    /**
     * 用户登录
     */
    public static final int MDM_LOGIN_MSG = 3;
    /**
     * 签到管理
     */
    public static final int MDM_ATTENDANCE_MSG = 4;
    /**
     * 作业管理
     */
    public static final int MDM_HOMEWORK_MSG = 5;
    /**
     * 考试管理
     */
    public static final int MDM_EXAM_MSG = 6;
    /**
     * 终端管理
     */
    public static final int MDM_CONFIG_MSG = 7;
    /**
     * 课程表数据
     */
    public static final int MDM_SYLLABUS_MSG = 8;
    /**
     * 家校动态数据
     */
    public static final int MDM_ACTIVITY_MSG = 9;
    /**
     * 公告管理
     */
    public static final int MDM_NOTICE_MSG = 10;
    /**
     * 通讯录数据
     */
    public static final int MDM_PHONE_MSG = 11;
    /**
     * 短消息管理
     */
    public static final int MDM_MESSAGE_MSG = 12;
    /**
     * 大数据管理
     */
    public static final int MDM_BIGDATA_MSG = 13;
    /**
     * 推送管理
     */
    public static final int MDM_PUSH_MSG = 14;
    /**
     * 地图管理
     */
    public static final int MDM_MAP_MSG = 15;
    /**
     * 请假管理
     */
    public static final int MDM_ASKLEAVE_MSG = 16;
    /**
     * 试题测卷管理
     */
    public static final int MDM_QUEST_MSG = 17;
    /**
     * 成长管理
     */
    public static final int MDM_GROWUP_MSG = 18;
    /**
     * 语音管理
     */
    public static final int MDM_VOICE_MSG = 19;
    /**
     * 班级聊天
     */
    public static final int MDM_CLASSCHAT_MSG = 20;
    /**
     * IM相关
     */
    public static final int MDM_HOME_SCHOOL_COM = 21;
    /**
     * 班级通讯录
     */
    public static final int MDM_CONTACTS = 22;
    public static final int MDM_ALBUM = 23;
    public static final int MDM_CENTURY_SHOW = 24;
    /**
     * 网易IM
     */
    public static final int MDM_NETEASE_IM = 25;
    /**
     * 支付相关
     */
    public static final int MDM_PAYABOUT = 26;

    /**
     * 校园直播
     */
    public static final int MDM_SCHOOLLIVE = 27;
}
