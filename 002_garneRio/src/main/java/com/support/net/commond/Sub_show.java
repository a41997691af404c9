/*
 * Holds integer request codes for posting, listing, viewing, deleting, reacting to, subscribing to
 * and sharing shows.
 */
package com.support.net.commond;

/**
 * Codes run 1 to 15 but skip 7 and 9, so there are thirteen constants; a new code should avoid
 * every value listed.
 */
public class Sub_show {

	/** 获取阐明框分类列表 */
	public static final int GET_FUNC_TITLES = 1;
	/**  发表阐明框 */
	public static final int ADD_SHOW = 2;
	/**  发表分页 */
	public static final int GET_SHOWS = 3;
	/**  阐明框详细（留言列表） */
	public static final int GET_SHOW_DETAIL = 4;
	/**  查看展示 */
	public static final int WATCH_SHOW = 5;
	/**  删除展现 */
	public static final int DELETE_SHOW = 6;
	/**  吃惊 */
	public static final int AMAZING_ADD = 8;
	/**  删除震惊 */
	public static final int MAZING_DEL = 10;
	/**  定阅 */
	public static final int PAY_ATTENTION = 11;
	/**  我的展示列表 */
	public static final int GET_MY_SHOWS = 12;
	/** 删除定阅 */
	public static final int CANCEL_ATTENTION = 13;
	/**  搜寻过滤枚举  */
	public static final int GET_FILTER_ENUM = 14;
	/**  分享次数 */
	public static final int SHARE_COUNT_ADD = 15;

}
