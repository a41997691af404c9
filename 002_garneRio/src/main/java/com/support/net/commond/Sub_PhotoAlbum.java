/*
 * Holds integer request codes for albums, photos, comments, likes, reports and unread state, each
 * a compile-time constant that callers inline.
 */
package com.support.net.commond;

/**
 * Values run 1 through 19 in declaration order and then jump to 23 for the last constant, so the
 * highest code is not the constant count; a new code must avoid 1 to 19 and 23.
 */
public class Sub_PhotoAlbum {

	/** 创建相册 */
	public static final int CREATE_ALBUM = 1;
	/**  丢弃相册（不是删除，相册内原有的图片需要转移到另外的相册） */
	public static final int DROP_ALBUM = 2;
	/** 编辑相册 */
	public static final int EDIT_ALBUM = 3;
	/** 查看相册 */
	public static final int SELECT_ALBUMS = 4;
	/** 获取班级列表 */
	public static final int SELECT_USER_CLASS_LIST = 5;
	/** 增加图片（批量） */
	public static final int ADD_PHOTOS = 6;
	/** 删除图片 */
	public static final int DELETE_PHOTOS = 7;
	/** 查看照片列表 */
	public static final int SELECT_PHOTOS_LIST = 8;
	/** 图片详细信息 */
	public static final int SELECT_PHOTO_DETAIL = 9;
	/** 转移图片 */
	public static final int TRANSFER_PHOTOS = 10;
	/** 编辑图片备注 */
	public static final int EDIT_PHOTO = 11;
	/** 图片评论增加 */
	public static final int PHOTO_COMMENT_ADD = 12;
	/** 图片评论删除 */
	public static final int PHOTO_COMMENT_DELETE = 13;
	/** 图片点赞 */
	public static final int PHOTO_AMAZE_ADD = 14;
	/** 删除点赞 */
	public static final int PHOTO_AMAZE_DELETE = 15;
	/** 图片举报 */
	public static final int PHOTO_ACCUSATION = 16;
	/**  无阅读列表 */
	public static final int ALBUM_NO_READ_LIST = 17;
	/** 未读数量  */
	public static final int ALBUM_NO_READ_COUNT = 18;
	/** 清除无阅读 */
	public static final int ALBUM_NO_READ_CLEAR = 19;
	/** 家教设置背景 */
	public static final int ALBUM_HOME_TUTOR_SET_BACKGROUND = 23;

}
