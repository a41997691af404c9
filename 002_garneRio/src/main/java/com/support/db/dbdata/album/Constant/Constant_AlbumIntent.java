/*
 * Shared request codes and extra-key names for passing album and image data between screens; the
 * int codes tell activity results apart and the strings name the extras.
 */
package com.support.db.dbdata.album.Constant;

public class Constant_AlbumIntent {
	/** 图片详情页的请求码 */
	public static final int INPUT_IMAGE_DETAIL_REQUEST_CODE = 1;

	/** 向图片详情页传入已选择的图片index */
	public static final String INPUT_IMAGE_SELECT_EXTRA = "input_image_select_extra";

	/** 向图片详情页传入是否是已经发送完成的图片 */
	public static final String INPUT_IMAGE_IS_SEND_FLAG = "input_image_is_send_flag";

	/** 向图片详情页传入是当前图片集合 */
	public static final String INPUT_IMAGE_DETAIL_EXTRA = "input_image_detail_extra";

	/** 向图片列表传入是是相册还是注册图片 */
	public static final String INPUT_PICTURE_TYPE_EXTRA = "input_picture_type_extra";

	/** 向图片浏览者传入扩展参数 */
	public static final String EXTRA_IMAGE_INDEX = "extra_image_index";
	/**
	 * Extra key names passed alongside EXTRA_IMAGE_INDEX to the image viewer.
	 */
	public static final String EXTRA_IMAGE_URL_LIST = "extra_image_url_list";
	public static final String EXTRA_POSITION_VISIBLE = "extra_position_visible";
	/**
	 * Kept distinct from INPUT_IMAGE_DETAIL_REQUEST_CODE (1) so the two results can be told apart.
	 */
	public static final int ADD_PICTURE_CODE = 200;
}
