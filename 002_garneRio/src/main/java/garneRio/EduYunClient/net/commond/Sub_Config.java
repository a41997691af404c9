/*
 * Lists sub-command codes for device, watch and account settings as int constants written in hex,
 * with no behavior of their own. Many codes come in pairs where one code reads a setting and a
 * nearby code writes it. The values are not written in numeric order, and 0X and 0x mean the same
 * in Java, so sort the codes by value before choosing a new one. As compile-time constants they
 * are copied into callers when compiled, so changing a value needs a rebuild of every user.
 */
package garneRio.EduYunClient.net.commond;

/**
 * Every value in this class is distinct, which matters for any switch over these codes, since two
 * equal case constants would not compile.
 */
public class Sub_Config {

	public static final int GET_MT_FAMILY		= 0x05;
	public static final int GET_MT_WHITE		= 0x06;
	public static final int GET_MT_EXIGENT		= 0x07;
	public static final int GET_MT_MONITOR		= 0x08;

	/**
	 * Each add code for the four number lists is its get code plus 9: family goes from 0x05 to
	 * 0x0e (5 + 9 = 14), and monitor goes from 0x08 to 0x11 (8 + 9 = 17).
	 */
	public static final int ADD_MT_FAMILY	 	= 0x0e;    //添加亲情号码
	public static final int ADD_MT_WHITE	 	= 0x0f;    //添加或删除白名单
	public static final int ADD_MT_EXIGENT	 	= 0x10;    //添加或删除急救号码
	public static final int ADD_MT_MONITOR	 	= 0x11;    //添加或删除监护人号码

	public static final int UPDATE_MT_STATUS_HF	= 0x13;
	public static final int GET_MT_ALARM		= 0x15;
	public static final int GET_MT_SILENCE		= 0x19;
	public static final int GET_MT_FENCE		= 0x1D;
	/**
	 * The alarm, silence and fence add codes each sit one above their get code: 0x15 to 0x16, 0x19
	 * to 0x1A, and 0x1D to 0x1e.
	 */
	public static final int ADD_MT_ALARM		= 0x16;
	public static final int ADD_MT_SILENCE	 	= 0x1A;

	public static final int ADD_MT_FENCE	 	= 0x1e;    //添加或删除电子围栏
	public static final int ADD_TERMINAL_BIND	= 0x27;    //绑定已注册的手表
    public static final int UPLOAD_HEAD_URL     = 0x4E;


    public static final  int EDIT_IMEI_TEL      = 0x45;

    public static final int GET_ALL_TERMINAL	= 0x2D;
    public static final int GET_CDMA_WATCH_TEL	= 0x48;
    public static final int SET_CDMA_WATCH_TEL	= 0x49;
    public static final int SET_IMEI_DEFAULT	= 0x4A;

    public static final int DEL_CHILD			= 0x2E;     //删除小孩
	public static final int UNBIND_TERMINAL	    = 0x29;     //解除绑定

    public static final int ADD_CARE		    = 0x26;

	public static final int GET_FAMILY_COUNT    = 0x31;    //帐户统计

    public static final int UPDATE_FRIEND		= 0x39;    //修改好友信息
    public static final int REMOTE_START_OR_STOP   	    = 0x3B;     //监护开关
    public static final int SET_RELATION		= 0x3A;     //设置成员关系

    public static final int ADD_TERMINAL_BIND_TO_CHILD  = 0x28;     //绑定已注册的手表

    public static final int SEL_CARE				= 0x2B;
    public static final int SEL_CARE_WITH_CLASS		= 0x3C;
    public static final int START_MONITOR		= 0x3D;
    public static final int GET_COMMON_CARE		= 0x3E;
    /**
     * This DELETE_FRIEND is 0x38 (56), a different value from the constant of the same name in
     * Sub_ClassChat, which is 24, so always qualify it with its class name.
     */
    public static final int DELETE_FRIEND		= 0x38;
    public static final int GET_FRIENDS		    = 0x37;
    public static final int DELETE_CHNOTICE		= 0x36;
    public static final int UPDATE_CHNOTICE		= 0x35;
    public static final int SAVE_CHNOTICE		= 0x33;
    public static final int GET_CHNOTICE		= 0x34;
    public static final int SET_MT_FENCE_ALARM   = 0x32;

    public static final int EDIT_PAY_PWD				= 0x63;
    public static final int GET_MODULE_CONFIG   = 0x64;
    public static final int SET_MODULE_CONFIG   = 0x65;
    public static final int GET_MODULE_CONFIG_BY_STUDENT   = 0x66;

    /**
     * The reminder codes span 0x3F to 0x44: set ring 0x3F, get 0x40, update 0x41, add 0x42, delete
     * 0x43, and get ring 0x44.
     */
    public static final int DEL_REMINDS             = 0x43;//删除提醒
    public static final int UPD_REMINDS             = 0x41;//修改提醒
    public static final int GET_REMINDS             = 0x40;//获取提醒
    public static final int ADD_REMINDS             = 0x42;//子添加提醒
    public static final int SET_RING_PATTERN        = 0x3F;//设置提醒铃声
    public static final int GET_RING_PATTERN        = 0x44;//获取提醒铃声
    public static final int GET_PROTOCOLS        = 0x69;//获取规则表


    //手表
    public static final int SCAN_TERMINAL    = 0X46;  //扫描手表
    public static final int FIND_WATCH    = 0X47;  //手表找回
    public static final int GET_USER_IDENTITY    = 0X4C;
    public static final int  IS_INTERNET_PHONE_OPEN = 0x4F; //开启 “共网号码”

    /**
     * In these watch pairs the set code comes first, as volume 0x50/0x51, wifi 0x52/0x53 and
     * shutdown ban 0x55/0x56, while 0x54 has no read partner.
     */
    public static final int VOLUME_SET    = 0X50;       //设置音量
    public static final int VOLUME_GET    = 0X51;       //得到音量
    public static final int WIFI_SET    = 0X52;         //设置wifi
    public static final int WIFI_GET    = 0X53;         //得到wifi
    public static final int MANDATORY_WATCH_OFF = 0X54;  //强制关机
    public static final int BANNED_WATCH_OFF_SET = 0X55; //禁止用户关机
    public static final int BANNED_WATCH_OFF_GET = 0X56; //禁止用户关机
    public static final int GET_MT_NOUPDATE       = 0X21;  //不更新  （禁止定位）在线时间 不定位

    //日程
    public static final int ADD_CHEDULE    = 0X57;     //增加日程
    public static final int DEL_CHEDULE    = 0X5A;     //删除日程
    public static final int EDIT_CHEDULE    = 0X59;     //修改日程
    public static final int GET_CHEDULE    = 0X58;     //得到日程

    public static final int GET_NO_DISTURB              = 0X5C;//获取免打扰
    public static final int SET_NO_DISTURB              = 0X5B;//设置免打扰
    public static final int GET_HOME_TUTOR_ENUM         = 0X5D;
    public static final int GET_FILTER_ENUM             = 0X5E;
    public static final int SET_MODE_TO_EMERGENCY       = 0X61;//   设置模式至紧急的
    public static final int GET_REST_OF_ARTICLE         = 0X60;//获取剩余文章
    public static final int GET_USING_WIFI              = 0X62;//获取正在使用的wifi

    /**
     * 0X73 to 0X75 (115 to 117) are the highest codes; the lowercase 0X5f is 95 and fills the run
     * from 0x5D to 0x62 above.
     */
    public static final int GET_PUSH_WEBURL             = 0X73;//取推送网页地址
    public static final int RECORD_USER_MODULE          = 0X74;//记录用户模块
    public static final int GET_HOME_PAGE_HOME_SCHOOL_MODULE = 0X5f;//获取首页家校模块
    public static final int ADD_SHARE       				= 0X75;//用户分享
}
