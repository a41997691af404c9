/*
 * Holds hex sub-command codes for login, registration, verification, profile and binding requests
 * as int constants with no behavior. Every value is distinct, but the list is not in numeric
 * order, so check the whole list before adding a new value.
 */
package garneRio.EduYunClient.net.commond;

public class Sub_Logon {
	
	public static final int VERIFY_PASSWORD				= 0x01;
	public static final int GET_USERINFO				= 0x02;
	public static final int SEND_VILADATECODE			= 0x05;
	public static final int CHECK_VILATECODE			= 0x06;
	public static final int EDIT_PWD			        = 0x07;

	public static final int ACCUSATION	        	= 0x26;     //信息举报
	public static final int EDIT_REGEST        	    = 0x1E;
	public static final int EDIT_PROFILE   	 	    = 0x25;
	/**
	 * The V4 profile codes 0x2E and 0x2F (46 and 47) are separate from EDIT_PROFILE at 0x25 (37),
	 * so each profile version is its own request code.
	 */
	public static final int EDIT_PROFILE_V4   	 	= 0x2E;
    public static final int EDIT_CHILD_PROFILE_V4   = 0x2F;
	public static final int DLE_TERMIN_BASE_BIND    = 0x17;

	public static final int GET_IMEI_CHILD_INFO   	    = 0x29;      //绑定学生
	public static final int SCAN_PERSON   	    		= 0x28;      //绑定个人

    public static final int READ_REMAID             = 0x3A;      //已读提醒

	public static final int COMPLETED_PROFILE    = 0x24;     //完善信息

    public static final int SET_PUSH_TYPE           = 0x0C;

	public static final int GET_PUSH_SETTING        = 0x0E;

	public static final int SEND_VALIDATECODE_AUTH     = 0x37;      //手机号验证验证验证码
	public static final int CHECK_USER_EXISTS    = 0x38;      //检测用户为 是否存在

	public static final int CHECK_REMAID   	   = 0x39;      //消息提醒

	public static final int CHILD_GET_UNDONE_PRACTICE    = 0x30;     //获取子用户未完成的作业
	/**
	 * The codes 0x30 to 0x32 and 0x34 to 0x38 run in order across this block; no constant in this
	 * class uses 0x33.
	 */
	public static final int SECURITY_VALI_SEND		= 0x31;        //安全码验证 发送
	public static final int SECURITY_VALI_CHECK	    = 0x32;        //安全码验证 校验
	public static final int ONE_BTN_LOGIN           = 0x34;        //一键登录
	public static final int CHECK_TEL_EXISTS        = 0x35;        //检查手机号是否存在
	public static final int UNBUNDING_AUTH	  		  = 0x36;        //解除绑定
	public static final int PHONE_VERSION_RECORD      = 0x2c;        //终端版本记录
	public static final int ADD_AGENT_MESSAGE       = 0x23;      //代理消息
	public static final int ADVERT_PAGE_SCHOOL_ID       = 0x2B;


}
