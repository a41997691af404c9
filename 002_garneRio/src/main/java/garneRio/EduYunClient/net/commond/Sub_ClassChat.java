package garneRio.EduYunClient.net.commond;

//家校通
public class Sub_ClassChat {
    //创建群
    public static final int CREATE_ROOM = 1;
    //设置模式类型
    public static final int SET_MODE_TYPE = 3;
    //加入群  客户端扫
    public static final int JION_CHATROOM = 11;
    //专用于退出学校班级
    public static final int LEAVE_CLASS = 19;
    //踢人 班级模式
    public static final int KICK_CLASS_MEMBER = 20;
    //获取  查看用户信息
    public static final int GET_PERSON_INFO = 22;
    //群主移除管理员 踢人 群聊
    public static final int KICK_GROUP_MEMBER = 33;
    //老师添加学生
    public static final int INVITE_CLASS = 16;

    //获取班级设置信息
    public static final int GET_CLASS_SETTING_INFO = 8;
    //更新班级设置信息
    public static final int UPDATE_CLASS_SETTING_INFO = 9;

    //获取自己发起的申请
    public static final int GET_APPLY = 14;

    //设置为管理员 -> 变换角色
    public static final int SET_USER_IDENTITY = 4;
    //专用于解散群
    public static final int DISSOLVE_GROUP = 32;

    //刷新扫描群二维码
    public static final int SCAN_CHATROOM_QRCODE = 5;
    //扫描学校二维码
    public static final int SCAN_SCHOOL_QRCODE = 26;

    //退出学校 专用于退出学校
    public static final int LEAVE_SCHOOL = 36;

    //老师查询学生 学校需要的信息
    public static final int SEARCH = 24;

    //同意好友申请
    public static final int CONFIRM_FRIEND = 15;

    //邀请学生教师   好友申请的 代理消息
    public static final int JOIN_FRIEND_APPLY = 13;
    //加群  群申请 代理消息
    public static final int JOIN_CLASS_APPLY = 12;
    //查询陌生人 班级接口
    public static final int SEARCH_PEARSON = 23;

    //黑白名单
    // 1 黑名单：不允许任何人加圈
    // 2 白名单：不允许陌生人加圈
    // 3 自由模式：允许任何人加圈
    public static final  int SET_PERSON_MODE_TYPE = 43;

    /**
     * Values in this class are not all distinct. 24 is both SEARCH and DELETE_FRIEND, 33 is
     * KICK_GROUP_MEMBER and JOIN_CREATE_CIRCLES, and 35 is INVITE_CIRCLES and LEAVE_GROUP. A
     * switch over these constants can hold only one case for each of those numbers, and a received
     * value cannot tell the two names apart.
     */
    public static final int GET_IP = 21;

//群 设置

    //获取设置 设置好友备注
    public static final int SET_REMARK = 27;
    //获取设置 设置学生备注
    public static final int SET_STUDENT_REMARK = 29;
    //获取班级学生  通过群获取 班级人员
    public static final int GET_CLASS_STUDENT = 30;

    //班级加入学校申请
    public static final int CLASS_JOIN_SCHOOL_APPLY = 28;

    //邀请圈子成员
    public static final int INVITE_CIRCLES = 35;

    //清空申请和邀请
    public static final int CLEAR_APPLY_INVITE = 42;

    //解散班级
    public static final int DISMISS_CLASS = 39;

    //离开圈子
    public static final int LEAVE_CIRCLE =  38;

    //离开群
    public static final int LEAVE_GROUP = 35;

    //扫码进入班级
    public static final int JOIN_CLASS_APPLY_V4 = 59;

    //加入圈子 创建群
    public static final int JOIN_CREATE_CIRCLES = 33;

    //我的未加载班级
    public static final int GET_MY_UNBIND_CLASSES = 34;

    //踢出圈子成员
    public static final int KICK_CIRCLE_MEMBER = 41;

    //邀请加学校确认
    public static final int CONFIRM_INVITE = 18;

    //获取陌生人屏蔽设置
    public static final int GET_STRANGER_SHIELD = 50;

    //修改陌生人屏蔽设置
    public static final  int CHANGE_STRANGER_SHIELD = 51;

    //删除 好友
    public static final int DELETE_FRIEND = 24;

    //获取学生信息  新接口
    public static final int GET_PERSON_INFO_V3 = 52;

    //获取一组学生信息
    public static final int GET_ONE_CLASS_STUDENTH = 49;

    //开关短信通知
    public static final int CLASS_SMS_SWITCH = 48;

    //禁言
    public static final int GAG = 57;

    //解除禁言
    public static final int RELIEVE_GAG = 58;

    //接龙
    public static final int WORD_CHAINS_ADD = 60;
    /**
     * The word chain ids follow WORD_CHAINS_ADD with no gaps, from 60 through 65. The first value
     * above this run that the class does not use is 66.
     */
    public static final int WORD_CHAINS_STATISTICS_DETAIL = 61;
    public static final int WORD_CHAINS_NORMAL_DETAIL = 62;
    public static final int WORD_CHAINS_VOTE_DETAIL = 63;
    public static final int WORD_CHAINS_SAVE = 64;
    public static final int WORD_CHAINS_MEMBER_STATISTICS = 65;
}
