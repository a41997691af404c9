package com.support.net.commond;

/**
 * Notes on the attendance commands (15 to 26) give mdm 4, which matches MDM_ATTENDANCE_MSG. Values
 * here are distinct, but ATT_REMARK (19) is declared after 22. ATT_CALENDAR takes mDate as yyyy-MM
 * with flag 1 for a month query, or as a day with flag 2. ATT_REMARK sends type 1 for text and
 * type 2 for voice. For voice, comm is a JSON object with codename, content, voiceTime and sex.
 * ATT_SEARCH sends code as base64 of comma-joined fields such as school id, server ip, user id and
 * class id.
 */
public class Sub_HomeSchool {
    /**
     * sid 班级ID uid 用户ID
     */
    public static final int GET_RED_HOME_PAGE_DOT_V4 = 3;
    /**
     * 家校宝底部列表消息
     */
    public static final int GET_HSC_FOOT_MSG = 1;
    /**
     * 获取家校动态消息列表
     */
    public static final int GET_MESSAGE_LIST = 7;
    /**
     * 获取家校动态消息详情
     */
    public static final int GET_MESSAGE_DETAIL = 8;
    /**
     * 查看阅读统计( 发布者)
     */
    public static final int LOOK_STATISTICS = 9;
    /**
     * 对未读者进行提醒
     */
    public static final int REMIND = 10;
    /**
     * 修改发布消息
     */
    public static final int MODIFY_MESSAGE = 11;
    /**
     * 发布消息
     */
    public static final int PUBLISH_MESSAGE = 12;
    /**
     * 删除家校动态
     */
    public static final int DELETE_MESSAGE = 13;
    /**
     * 设置为已读，即提交已读状态
     */
    public static final int READ_ALL = 14;
    /**
     * 获取年级班级信息
     */
    public static final int GET_ATT_GRADE_CLASS = 15;
    /**
     * 获取年时间段枚举信息 sid 班级ID uid 用户ID ident 用户身份
     */
    public static final int GET_ATT_CLASS_DATE_ENUMS = 16;
    /**
     * 获取班级点名的点名状态信息 注意：普通版默认无此接口，查看权限可与客户沟通，找操作员询问 mdm 4 sid 班级ID uid 用户ID
     * ident 用户身份 stuid 学生用户ID，老家长必传 time 时间 clickFlag
     * 查询：1，刷新：2.---->3.1谁刷新，谁展示详细信息，所以，当了解到是多少多少次出勤之后，用户需要刷新以后才能获取次数，和基本信息。点击学生直接获取信息
     */
    public static final int GET_ATT_FILTER_ENUM = 17;
    /**
     * 班级点名列表 注意：普通版默认无此接口，查看权限可与客户沟通，找操作员询问
     * mdm:4 ord:18 sid:正式中学-36班ID uid:1 stuid:1 ident:4
     * time:“09:00-09:15” clickFlag:1--------->参数意义同[GET_ATT_FILTER_ENUM]
     */
    public static final int GET_ATT_CLASS_MEMBER = 18;
    /**
     * 查询点名日志-按点名名称查询 mdm 4 sid 班级ID uid 用户ID ident 用户身份 attId 点Id这时点名的名称
     */
    public static final int ATT_STUDENT_LOG = 20;
    /**
     * 单日日志详情列表 mdm 4 sid 班级ID uid 用户ID ident 用户身份 attId 点名ID date 日期 studentId
     */
    public static final int ATT_STUDENT_ORIGINAL_LOG = 21;
    /**
     * 查询历史点名状态 mdm:4 ord:22 sid:1 uid:1 ident:1 startDate:“” endDate:“” stuId:1
     */
    public static final int ATT_SEE_RECORD = 22;
    /**
     * 给出勤记录点评(发送文字/语音) 注意：普通版默认无此接口，查看权限可与客户沟通，找操作员询问 mdm:4 sid:班级id uid:发表评论的人
     * logId:日志ID type:1文字2语音 comm:评论文字 comm:{"codename":"64CA.amr","content":
     * "语音文字","voiceTime":2,"sex":1} 是语音的json长度
     */
    public static final int ATT_REMARK = 19;
    /**
     * @Desction:旧版点名请假，mdm:4，ord:23 state = 2,leaveDateList:[{"startTime":
     *                                     "","dayCount":"","endTime":""}]
     *                                     id:请假id,srcuid:发请假单的uid
     *                                     ,uid:执行者id
     *                                     ,sid:班级id,ger:评价等级
     *                                     ,comm:评价文字,applyuid
     *                                     :被执行者id,ident:执行者身份
     */
    public static final int ATT_PAY_TO_SEE = 23;
    /**
     * 查询点名日历 mdm:4,ord:24 sid:班级id mDate:点名日期(月份查询 格式：yyyy-MM，天查询
     * ：yyyy-MM-DD)，attId:点名任务id（IdList内统一）,flag:1:月份查询,2:日查询
     *
     * 新增headerUrl，发现此处不需要headerUrl，只传studentId
     */
    public static final int ATT_CALENDAR = 24;
    /**
     * 获取点名学生
     */
    public static final int ATT_GET_STUDENT = 25;
    /**
     * 根据关键词搜索学生 mdm:4,ord:26 sid:班级id,oauth:密文
     * code:base64编码的明文（username,content,key等）,content:搜索关键字,identify：用户标识
     * ,cupis：1,student:已处理返回好的学生列表
     * ————————————————————————————————————————————————————————————————————————————————
     * code:”学校id,服务器ip,用户id,班级id,sid,uid”,sid= 班级id ,uid=用户id ord=26,mdm=4,
     * oauth= 密文() content=keyword1 identify==2（常量，用户标识，家长或老师） cupis=1（心跳包标记1）
     */
    public static final int ATT_SEARCH = 26;

}
