package com.support.net.commond;

/**
 * Sub-commands used with MDM_CONFIG_MSG (7), as the mdm:7 notes show. Upload_head sends
 * UPLOAD_HEAD_URL (78) with body {"uid", "url"} and treats the reply as successful only when res
 * is 1, then reads img and thumbnail_img from it. Every value in this class is distinct, but the
 * declaration order is not numeric, so check the full list before adding a number. Parameter notes
 * name fields such as sid, uid and ident; for the volume commands, type 1 is the wake volume, type
 * 2 is the call volume, and voice is level 1, 2 or 3. In MONITOR notes, 0 forbids and 1 allows
 * listening. ADD_CHEDULE times are written as hour and minute, for example 07:10.
 */
public class Sub_Config {
    /**
     * 获取班级校内ID
     */
    public static final int GET_CLASS_INSCHOOL = 1;
    /**
     * 获取亲情号码
     */
    public static final int GET_MT_FAMILY = 5;
    /**
     * 获取亲情白名单
     */
    public static final int GET_MT_WHITE = 6;
    /**
     * 获取紧急号码
     */
    public static final int GET_MT_EXIGENT = 7;
    /**
     * 获取监听设置
     */
    public static final int GET_MT_MONITOR = 8;
    /**
     * Declared beside the GET_MT_ reads but numbered 33, outside their 5 to 8 range. Only the
     * number is sent, so position here means nothing.
     */
    public static final int GET_MT_NOUPDATE = 33;
    /**
     * 文件未更新时上传
     */
    public static final int UPDATE_MT_STATUS_HF = 19;
    /**
     * 添加亲情号码 1|2 移动号码|固定号码 登记顺序1-6
     */
    public static final int ADD_MT_FAMILY = 14;
    /**
     * 添加亲情白名单
     */
    public static final int ADD_MT_WHITE = 15;
    /**
     * 增加亲情紧急号码
     */
    public static final int ADD_MT_EXIGENT = 16;
    /**
     * 添加监听设置
     */
    public static final int ADD_MT_MONITOR = 17;
    /**
     * 获取可用闹钟
     */
    public static final int GET_MT_ALARM = 21;
    /**
     * 添加闹钟设置
     */
    public static final int ADD_MT_ALARM = 22;
    /**
     * 获取禁用区域
     */
    public static final int GET_MT_SILENCE = 25;
    /**
     * 增加禁用区域
     */
    public static final int ADD_MT_SILENCE = 26;
    /**
     * 获取电子围栏
     */
    public static final int GET_MT_FENCE = 29;
    /**
     * 增加电子围栏
     */
    public static final int ADD_MT_FENCE = 30;
    /**
     * 电子围栏设置
     */
    public static final int SET_MT_FENCE_ALARM = 50;
    /**
     * 获取监护人列表
     */
    public static final int GET_COMMON_CARE = 62;
    /**
     * 删除监护人
     */
    public static final int DEL_CHILD = 46;
    /**
     * 添加监护人
     */
    public static final int ADD_CARE = 38;
    /**
     * 修改监护人信息
     */
    public static final int EDIT_CHILD_INFO = 42;
    /**
     * 获取以绑定宝贝列表
     */
    public static final int GET_ALL_TERMINAL = 45;
    /**
     * 添加终端
     */
    public static final int ADD_TERMINAL_BIND = 39;
    /**
     * 给宝贝绑定设备（只有E6使用）
     */
    public static final int ADD_TERMINAL_BIND_TO_CHILD = 40;
    /**
     * 解除终端绑定
     */
    public static final int UNBIND_TERMINAL = 41;
    /**
     * 查询监护人信息
     */
    public static final int SEL_CARE = 43;
    /**
     * 搜索监护人
     */
    public static final int SEL_CARE_WITH_CLASS = 60;
    /**
     * 获取宝贝监护人个数 sid 班级ID uid 当前监护人用户ID identity 当前监护人身份
     */
    public static final int GET_FAMILY_COUNT = 49;
    /**
     * 获取家校宝通知列表
     */
    public static final int GET_CHNOTICE = 52;
    /**
     * 修改家校宝通知
     */
    public static final int UPDATE_CHNOTICE = 53;
    /**
     * 保存家校宝通知
     */
    public static final int SAVE_CHNOTICE = 51;
    /**
     * 监听车载模式 {"prime":"13100000000","startFlag":1}
     */
    public static final int REMOTE_START_OR_STOP = 59;
    /**
     * 查询亲友/群组的关系
     */
    public static final int SET_RELATION = 58;
    /**
     * 更新亲友/群组不同身份的权限 cid 亲友/群组id
     * changeArr：[{”isDelete“:“0”,”uid“:”2“,”ident“:”3“}] 0不删除
     */
    public static final int UPDATE_FRIEND = 57;
    /**
     * 删除亲友/家人
     */
    public static final int DELETE_FRIEND = 56;
    /**
     * 获取亲友/家人成员信息列表
     */
    public static final int GET_FRIENDS = 55;
    /**
     * 删除家校宝通知
     */
    public static final int DELETE_CHNOTICE = 54;
    /**
     * 开始监听
     */
    public static final int START_MONITOR = 61;
    /**
     * 设置铃声模式
     */
    public static final int SET_RING_PATTERN = 63;
    /**
     * 查询闹钟详情
     */
    public static final int GET_REMINDS = 64;
    /**
     * 修改闹钟
     */
    public static final int UPD_REMINDS = 65;
    /**
     * 添加闹钟
     */
    public static final int ADD_REMINDS = 66;
    /**
     * 删除闹钟
     */
    public static final int DEL_REMINDS = 67;
    /**
     * 查询铃声模式 mdm：7 sid：被查设备ID ord：68
     */
    public static final int GET_RING_PATTERN = 68;
    /**
     * 修改电话号码 imei：设备IMEI phone：手机号码
     */
    public static final int EDIT_IMEI_TEL = 69;
    /**
     * 扫码终端 mdm：7 sid：E6 ord：70 code：6位数字
     */
    public static final int SCAN_TERMINAL = 70;
    /**
     * 找回手表 mdm：7 sid：E6 ord：71 sn：13位 type：0停止寻找1树开始寻找
     */
    public static final int FIND_WATCH = 71;
    /**
     * 查询手表号码 mdm：7 sid：E6 ord：72
     */
    public static final int GET_CDMA_WATCH_TEL = 72;
    /**
     * 设置手表号码 mdm：7 sid：E6 ord：73
     */
    public static final int SET_CDMA_WATCH_TEL = 73;
    /**
     * 设置IMEI厂商号码
     */
    public static final int SET_IMEI_DEFAULT = 74;
    /**
     * 获取用户身份
     */
    public static final int GET_USER_IDENTITY = 76;
    /**
     * 上传头像地址 mdm：7 ord：78 uid url
     */
    public static final int UPLOAD_HEAD_URL = 78;
    /**
     * 查询网络电话是否开启
     */
    public static final int IS_INTERNET_PHONE_OPEN = 79;
    /**
     * 音量设置 mdm：7 sid：被查设备ID ord：80 type：1 唤醒音量 2 电话音度
     * voice：音量级别 1 2 3
     */
    public static final int VOLUME_SET = 80;
    /**
     * 音量查看 mdm：7 sid：被查设备ID ord：81 type：1 唤醒音量 2 电话音量
     */
    public static final int VOLUME_GET = 81;
    /**
     * Wifi开关设置 mdm：7 sid：被查设备ID ord：82 switch：1 enabled：0开 1关
     */
    public static final int WIFI_SET = 82;
    /**
     * Wifi开关查询 mdm：7 sid：被查设备ID ord：83 switch：1
     */
    public static final int WIFI_GET = 83;
    /**
     * 强制关机 mdm：7 sid：被查设备ID ord：84
     */
    public static final int MANDATORY_WATCH_OFF = 84;
    /**
     * 监听与禁止监听的设置 mdm：7 sid：被查设备ID ord：85 monitor 0：禁止 1：监听
     */
    public static final int BANNED_WATCH_OFF_SET = 85;
    /**
     * 监听与禁止监听的查询 mdm：7 sid：被查设备ID ord：86
     */
    public static final int BANNED_WATCH_OFF_GET = 86;
    /**
     * 新增课程表 mdm：7 sid：被查设备ID ord：87 startTime：开始时间 endTime：结束时间
     * 时间如 07：10 04一周中的星期(1、2、3、4、5)左 week1 day2 weekEnd3 1231231
     */
    public static final int ADD_CHEDULE = 87;
    /**
     * 查询课程表 mdm：7 sid：被查设备ID ord：88周中的星期
     */
    public static final int GET_CHEDULE = 88;
    /**
     * 修改课程表 mdm：7 sid：被查设备ID ord：89 id：课表id 其他不变
     */
    public static final int EDIT_CHEDULE = 89;
    /**
     * 删除课程表 mdm：7 sid：被查设备ID ord：90 id：课表id
     */
    public static final int DEL_CHEDULE = 90;
    /**
     * 设置勿扰模式 mdm：100 sid：用户UID ord：91 disturbName disturbValue
     * 上课时间下课时间 上课非宝id下课非宝id 注：非宝必须设置
     */
    public static final int SET_NO_DISTURB = 91;
    /**
     * 查看勿扰模式 mdm：100 sid：用户UID ord：92 noDisturbId
     */
    public static final int GET_NO_DISTURB = 92;
    /**
     * 获取老师家校宝学生列表过滤条件枚举 mdm:1100 ord:93 参数 sid
     */
    public static final int GET_HOME_TUTOR_ENUM = 93;
    /**
     * 获取美女和帅哥过滤条件枚举 mdm:1100 ord:94 sid uid ident sex
     */
    public static final int GET_FILTER_ENUM = 94;
    ///////////成长版/////////////////////////
    /**
     * 获取首页家校管模块信息 ord:95 mdm:1100 sid uid ident identity
     */
    public static final int GET_HOME_PAGE_HOME_SCHOOL_MODULE = 95;
    /**
     * 获取文章 mdm:1100 ord:96 uid sid cid pid t:ALL 全部版面 HOME 仅首页
     */
    public final static int GET_REST_OF_ARTICLE = 96;
    /**
     * From 97 on, the constants carry no parameter notes in this class.
     */
    public final static int SET_MODE_TO_EMERGENCY = 97;
    public final static int GET_USING_WIFI = 98;
    public final static int EDIT_PAY_PWD = 99;
    /**
     * The trailing sid note is comment text only. The request sends just the number 100 plus
     * whatever body the caller builds.
     */
    public final static int GET_MODULE_CONFIG = 100;//sid=2933241303076
    public final static int SET_MODULE_CONFIG = 101;//sid=2933241303076
    public final static int GET_MODULE_CONFIG_BY_STUDENT = 102;//sid=2933241303076
    /////////////////测试////////////////////////
    public final static int GET_MODULE_CONFIG_TEST = 103;//sid=443042313197096
    /**
     * This and GET_MODULE_CONFIG_TEST (103) are separate numbers from 100 and 102, so using a test
     * variant changes what goes on the wire.
     */
    public final static int GET_MODULE_CONFIG_BY_STUDENT_TEST = 104;
}
