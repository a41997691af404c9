/*
 * Holds integer request codes for login, account, profile, terminal and notice operations, one
 * public static final int per request. Each value is a compile-time constant, so code that uses it
 * inlines the number and must be recompiled if a value changes. Declaration order does not follow
 * numeric order (34 and 35 come after 44, and 47 and 48 sit near the end), and every value is
 * distinct within this class, so check the whole list before adding a code.
 * CHILD_GET_UNDONE_PRACTICE = 48 is also declared in Sub_Student with the same name and value.
 */
package com.support.net.commond;

/**
 * 登录主协议
 *
 */
public class Sub_Logon {

	/** 验证密码 */
	public static final int VERIFY_PASSWORD = 1;
	/** 获取用户详细信息 */
	public static final int GET_USERINFO = 2;
	/** 获取冲联家庭成员信息 */
	public static final int GET_USERMEMBERS = 3;
	/** 检查手机号是否注册 */
	public static final int CHECK_TEL = 4;
	/** 获取验证码 */
	public static final int SEND_VILADATECODE = 5;
	/** 检查验证码 */
	public static final int CHECK_VILATECODE = 6;
	/** 重设密码 */
	public static final int EDIT_PWD = 7;
	/** 绑定或更换加密卡 */
	public static final int BIND_CARD = 8;
	/** 根据学校名称搜索学校 */
	public static final int SEARCH_SCHOOL_BY_NAME = 9;
	/** 申请绑定银行卡 */
	public static final int APPLICATION_CARD = 10;
	/** 修改用户名 */
	public static final int EDIT_NAME = 11;
	/** 推送设置类型 */
	public static final int SET_PUSH_TYPE = 12;
	/** 存储设置不公开电话 */
	public static final int SET_PUBLISH_TEL = 13;
	/** 获取推送设置信息 */
	public static final int GET_PUSH_SETTING = 14;
	/** 获取不公状电话 */
	public static final int GET_PUBLISH_TEL = 15;
	/** 获取教师所属班级以及学校信息 */
	public static final int GET_TEACHER_SCHOOL_INFO = 16;
	/** 获取教师班级详细信息 */
	public static final int GET_TEACHER_CLASS_INFO = 17;
	/** 读取课程表（展示）（查询） */
	public static final int GET_SCHOOL_COURSE = 18;
	/** 智能终端绑定 */
	public static final int TERMINAL_BIND = 19;
	/** 云平台终端基本信息编辑上传 */
	public static final int EDIT_TERMINAL_BASE_INFO = 20;
	/** 获取终端信息 */
	public static final int GET_STUDENT_TERMINAL = 21;
	/** 获取智能设备详情 */
	public final static int TERMINAL_BASE_BIND = 22;
	/** 单独解绑基站设备 */
	public final static int DLE_TERMIN_BASE_BIND = 23;
	/** 制定基站MT数据 */
	public final static int MADE_MT_BASE = 24;
	/** 基站一键搜索上传服务器 */
	public final static int GET_GENEARCH_SERVICE = 25;
	/** 获取枚举分页服务器 */
	public final static int GET_ENUM_SERVER_PAGER = 26;
	/** 获取商城订单状态 */
	public final static int GET_MALL_ORDER_STATUS = 27;
	/** 获取升级日志分页枚举服务器 */
	public final static int GET_UPDATE_LOG_PAGER = 28;
	/** 拉取版本列表 */
	public final static int GET_VERSION_BY_OS = 29;
	/** 提交注册信息 */
	public final static int EDIT_REGEST = 30;
	/** 获取最新通知列表 */
	public final static int GET_LAST_NOTICE = 31;
	/** 获取最新消息列表 */
	public final static int GET_LAST_MESSAGE = 32;
	/**
	 * Numbering jumps from 32 to 36 here, and codes 34 and 35 are declared further down, so the
	 * constants cannot be read as a sequence.
	 */
	public final static int COMPLETED_PROFILE = 36;
	/** 补全资料 */
	public final static int EDIT_PROFILE = 37;
	/*** 举报学生信息 */
	public final static int ACCUSATION = 38;
	/** 获取广告页 */
	public final static int ADVERT_PAGE = 39;
	/** 扫码 */
	public final static int SCAN_PERSON = 40;
	/** 获取imei的学生列表 */
	public final static int GET_IMEI_CHILD_INFO = 41;
	/** 上传app版本号 */
	public final static int PHONE_VERSION_RECORD = 44;
	/** 获取消息刷新设置的密码 */
	public final static int ADD_USER_MES_SETTING = 34;
	/** 标记已代理人 */
	public final static int ADD_AGENT_MESSAGE = 35;
	/** 校内 学校的id */
	public final static int ADVERT_PAGE_SCHOOL_ID = 43;
	/** 发送安全验证 */
	public final static int SECURITY_VALI_SEND = 49;
	/** 校验安全验证 */
	public final static int SECURITY_VALI_CHECK = 50;
	/** 一键登录 */
	public final static int ONE_BTN_LOGIN = 52;
	/** 检测手机号是否注册 */
	public final static int CHECK_TEL_EXISTS = 53;
	/** 单独解绑基站设备 */
	public final static int UNBUNDING_AUTH = 54;
	/** 发送验证码(一键登录获取验证码) */
	public final static int SEND_VALIDATECODE_AUTH = 55;
	/** 获取帐号信息(显示切换账号) */
	public final static int CHECK_USER_EXISTS = 56;
	/** 根据孩子unid获取首页图片列表 */
	public final static int CHILD_GET_UNDONE_PRACTICE = 48;
	/**
	 * At 95 this is far above every other code in the class, whose next highest is 56; a new code
	 * placed anywhere must not reuse a value listed above or below.
	 */
	public static final int IS_USER_HOME_TUTOR = 95;
	/** 修改用户家 修改孩子资料（修改家长对孩子资料） */
	public final static int EDIT_CHILD_PROFILE_V4 = 47;
	
	

}
