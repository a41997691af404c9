package com.support.net.commond;

/**
 * Sub-commands used with MDM_CLASSCHAT_MSG (20); the request notes carry "mdm":"20". Several names
 * share one number: SEARCH and DELETE_FRIEND are both 24, KICK_GROUP_MEMBER and
 * JOIN_CREATE_CIRCLES are both 33, and INVITE_CIRCLES and LEAVE_GROUP are both 35. A switch on the
 * sub-command can therefore hold only one of each pair as a case label, and a reply carrying one
 * of those numbers matches both names. JION_CHATROOM is 11, the same as
 * ChatSystemMsg.JOIN_CHATROOM. Declarations are not in numeric order, so check the whole class
 * before adding a number. In the notes, ids travel as decimal strings, and most numeric fields are
 * also quoted (for example "ident":"2"); GET_APPLY's example sends cid unquoted. Identity codes
 * used throughout are 1 parent, 2 student, 3 teacher, 4 administrator and 5 school administrator.
 * SET_USER_IDENTITY replies with a single ident for type S or C, but a list of school entries for
 * type P.
 */
public class Sub_ClassChat {

    /**
     * 创建房间
     */
    public static final int CREATE_ROOM = 1;

    /**
     * 设置模式类型
     */
    public static final int SET_MODE_TYPE = 3;

    /**
     * 身份信息 S：班级班内：uid cid 校内：uid sid人 ：uid （用户身份模式）
     * {"type":"S","uid":"2199023255618"} 返回 {"res":1,"ident":"1"} ident = 1-家长 2-学生
     * 3-老师 4-管理员 5-校管理员
     * C：{"type":"C","uid":"2199023255617","cid":"2199023255623"} 返回
     * {"res":1,"ident":"2"} ident = 1-家长 2-学生 3-老师 4-管理员 5-校管理员 3:老师
     * S：{"type":"S","uid":"2199023255623"} 返回
     * {"res":1,"ident":[{"sid":"2199023255617","sname
     * ":"自动化系","gname":"计算机科学与技术","stname": "三中","ident":"1","uid":"..."}]}
     *
     * 人：{"type":"P","uid":"2199023255623"} 返回
     * {"res":1,"ident":[{"sid":"2199023255617","sname
     * ":"自动化系","gname":"计算机科学与技术","stname": "三中","ident":"1","uid":"..."}]} sid
     * 学校ID,sname 学校名字,gname 班级名字,resultList[i].stname 班级说在年级的名称 ident,
     * 1-家长 2-学生 3-老师 4-管理员 5-校管理员,uid 用户ID
     */
    public static final int SET_USER_IDENTITY = 4;

    /**
     * 扫描聊天室二维码
     */
    public static final int SCAN_CHATROOM_QRCODE = 5;

    /**
     * 班级成员振动信息获取 {"sid":"2199023255619"}
     */
    public static final int GET_CLASS_SETTING_INFO = 8;
    /**
     * 成员变动信息更新，变动类型保存在customId字段 1:更新班级名字 2：进入班级 3：添加/踢出 4：修改设置 5：会长变动
     * 6：分配/身份更换
     */
    public static final int UPDATE_CLASS_SETTING_INFO = 9;
    /**
     * 进入聊天室,{"cid":"2199023255618","&mdm":"20","sid":"2199023255618","version":"3000","ord":"11","def":"5","key":"<key>","ident":"2","uid":"2199023255617"}
     * 返回 { "cid":"2199023255618", "version":"3000", "ord":"11",
     * "key":"<key>", "ident":"2", "uid":"2199023255617", "res":"1",
     * "mdm":"20", "sid":"2199023255618", "def":"5" }
     */
    public static final int JION_CHATROOM = 11;
    /**
     * 加入聊天室 Request:
     * {"cid":"2199023255618","sid":"2199023255618","type":"S","uid":"2199023255617"}
     * Response:{"res":1,"sid":“2199023255618”,"cid":"2199023255618",}
     */
    public static final int JOIN_CLASS_APPLY = 12;
    /**
     * 申请添加好友 REQUEST{"type":"FA","friendid":"002244","message":"我是你儿子的老公"}
     * RESPONSE{"res":1}
     */
    public static final int JOIN_FRIEND_APPLY = 13;
    /**
     * 获取申请列表信息,{"cid":2199023255620,"&mdm":"20","sid":"2199023255619",
     * "ident":"2","uid":"2199023255617","user_type":"3","ord":"14"}
     */
    public static final int GET_APPLY = 14;
    /**
     * 确认好友 REQUEST:{"type":"FC","studentid":"2199023255612","r":"A"}
     * RESPONSE{"res":1}
     */
    public static final int CONFIRM_FRIEND = 15;
    /**
     * 邀请进班 ,{"cid":"2199023255631","uid":"2199023255617","&mdm":"20",
     * "sid":"2199023255618","add_user":[{"rank":"0"
     * ,"uid":"2199023255712"},{"rank":"0","uid":"2199023255711"}],
     * "defuid":"2199023255630",
     * "message":"这里是家校宝","ord":"16","def":"5"}
     */
    public static final int INVITE_CLASS = 16;
    /**
     * 确认进班,{"mdm":"20","sid":"2199023255618","ord":"18","key":"<key>",
     * "ident":"3","uid":"...","addid":"2199023255001","user_type":"2"}
     */
    public static final int CONFIRM_INVITE = 18;
    /**
     * 退出班级 Request:
     * {"cid":"2199023255657","del_user":[{"uid":"2199023255653"}],"sid":"2199023255618","type":"del"}
     * Response:{"res":"1","sid":"2199023255618","cid":"2199023255618"}
     */
    public static final int LEAVE_CLASS = 19;

    /**
     * 踢出班级
     */
    public static final int KICK_CLASS_MEMBER = 20;
    /**
     * KEY
     */
    public static final int GET_IP = 21;
    /**
     * 班级成员信息
     */
    public static final int GET_PERSON_INFO = 22;
    /**
     * 搜索
     */
    public static final int SEARCH_PEARSON = 23;
    /**
     * 搜索
     */
    public static final int SEARCH = 24;
    /**
     * 扫二维码加校 qrcode:班级sid(1)\老师uid(2)-试验推广期 schoolId:学校id len:部分接口为加密长度
     */
    public static final int SCAN_SCHOOL_QRCODE = 26;

    /**
     * 修改备注
     */
    public static final int SET_REMARK = 27;

    /**
     * 学校加班 cids:班级id集合 uids:被加入班级的教师id集合
     */
    public static final int CLASS_JOIN_SCHOOL_APPLY = 28;
    /**
     * 学生备注 {"sid":"2199023255619","uid":"2199023255617","student":
     * [{"studentRemark":"小明同学", "studentid":"2199023255622"}]}
     */
    public static final int SET_STUDENT_REMARK = 29;
    /**
     * 得到班级学生 {"sid":"2199023255619","uid":"2199023255617"}
     */
    public static final int GET_CLASS_STUDENT = 30;

    /**
     * 群是否允许申请加入 {"roomId":"111111","join_type":"0","sid":"2199023255619"}
     * RESPONSE:{"res":1}
     */
    public static final int SET_MESSAGE_ALLOWED = 31;

    /**
     * 解散群
     */
    public static final int DISSOLVE_GROUP = 32;
    /**
     * 踢出群
     */
    public static final int KICK_GROUP_MEMBER = 33;

    /**
     * 我绑定的校下的班级 {"uid":"2199023255617","sid":"2199023255619"}
     */
    public static final int GET_MY_UNBIND_CLASSES = 34;
    /**
     * 邀请加群
     */
    public static final int INVITE_CIRCLES = 35;
    /**
     * 退出群
     */
    public static final int LEAVE_GROUP = 35;
    /**
     * 检查离校提醒 { "clientUid":"2199023255617", "leaveFlag":"0",
     * "mdm":"10","sid":"2199023255619","stuUid":"2199023255622" }
     *
     * 用户点击离校后，会进入设置后台数据，如果有离校的宝贝，
     * 就会执行该功能，如果没有，就无需执行
     */
    public static final int LEAVE_SCHOOL = 36;
    /**
     * 退出朋友圈
     */
    public static final int LEAVE_CIRCLE = 38;
    /**
     * 朋友圈成员踢出group
     */
    public static final int KICK_CIRCLE_MEMBER = 41;

    /**
     * 删除好友
     */
    public static final int DELETE_FRIEND = 24;

    /**
     * 解散class
     */
    public static final int DISMISS_CLASS = 39;

    /**
     * 创建亲友圈/加入亲友圈
     */
    public static final int JOIN_CREATE_CIRCLES = 33;

    /**
     * 设置班级短信（功能限制权限） param: sid:班级ID uid:用户ID ident:身份 swichFlag 0:关闭 1:开启
     */
    public static final int CLASS_SMS_SWITCH = 48;

    /**
     * 修改个人陌生人会话权限
     */
    public static final int CHANGE_STRANGER_SHIELD = 51;

    /**
     * 设置/修改一个月无聊天信息的学生 ， 设置或修改老师班级的学生
     */
    public static final int GET_ONE_CLASS_STUDENTH = 49;

    /**
     * 查询历史会话权限
     */
    public static final int GET_STRANGER_SHIELD = 50;

    /**
     * 查询学生属性
     */
    public static final int GET_PERSON_INFO_V3 = 52;

    /**
     * 设置个人会话屏蔽
     */
    public static final int SET_PERSON_MODE_TYPE = 43;
    /**
     * 清空未读
     */
    public static final int CLEAR_APPLY_INVITE = 42;
    /**
     * 获取好友亲密度
     */
    public static final int CLOSENESS_SEL = 47;
}
