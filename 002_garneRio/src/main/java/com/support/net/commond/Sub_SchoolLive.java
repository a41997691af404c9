package com.support.net.commond;

/**
 * @description : 校内直播
 * 
 */
public class Sub_SchoolLive {
	/**
	 * 校内直播首页推荐及近期直播列表.返回置顶，近期、结束的直播信息 
	 * */
	public static int HOME_PAGE_RSC = 1;
	/** 直播首页列表 */
	public static int HOME_PAGE = 2;
	/** 直播详情 */
	public static int LIVE_DETAIL = 3;
	/** 申请主播 */
	public static int APPLY_FOR_LIVE = 4;
	/** 直播页面创建一条直播记录，及生成直播云课堂链接 */
	public static int CREATE_RECORD = 5;
	/** 开始直播 */
	public static int START_LIVE = 6;
	/** 结束直播 */
	public static int END_LIVE = 7;
	/** 直播间赞送 */
	public static int AMAZING = 8;
	/** 观看直播:直播间观众列表 */
	public static int LIVING_MEMBER = 9;
	/** 查看个人信息 */
	public static int USER_INFO = 10;
	/** 禁止直播间观点用户 */
	public static int MUTE = 11;
	/** 举报或踢出 */
	public static int KICK = 12;
	/** 直播间排行榜 */
	public static int GET_RANK = 13;
	/** 直播间用户关注主播 */
	public static int CONCERN = 14;
	/** 直播间打赏主播礼物 */
	public static int SEND_GIFT = 15;
	/** 粉丝列表 */
	public static int MY_FANS = 16;
	/** 关注列表 */
	public static int MY_CONCERN = 17;
	/** 看回播 */
	public static int MY_AUDIO = 18;
	/** 我看过的直播 */
	public static int MY_VIEW = 19;
	/** 我的收益 */
	public static int MY_GAIN = 20;
	
	/** 申请主播入口 */
	public static int MY_APPLY = 21;
	/** 删除回播 */
	public static int DELETE_MY_AUDIO = 22;
	/** 删除观看的历史记录 */
	public static int DELETE_MY_VIEW = 23;
	/** 举报直播  */
	public static int ACCUSATION = 24;
	/** 打赏主播礼物列表  */
	public static int GIFT_LIST = 25;	

	/**
	 * 直播积分列表--SCORE_LIST
	 */
	public static int SCORE_LIST = 26;

	/**
	 * 个人中心--PERSONAL_CENTER(提示家长数量)
	 */
	public static int PERSONAL_CENTER = 27;
	/**
	 * 取消主播权限--CANCEL_ANCHOR
	 */
	public static int CANCEL_ANCHOR = 28;
	/** 举报类型  */
	public static int ACCUSATION_TYPE = 29;
}
