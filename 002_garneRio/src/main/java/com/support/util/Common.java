/*
 * Holds string key names, integer status and message codes, and one shared mutable
 * TeacherDetailEntity for teacher authentication data. authEntity is a single static instance, so
 * every class that reads or fills it sees the same object for as long as the process lives.
 */
package com.support.util;

import com.support.db.dbdata.live.teacher.TeacherDetailEntity;

public class Common {
	/**
	 * SPNAME and TEACHER_INTENT share the value teacher; they are separate keys, so changing one
	 * does not change the other.
	 */
	public static final String SPNAME = "teacher";

	public static final String TYPE_INTENT = "type";

	public static final int WEI_XIN = 0;

	public static final String POPUP_STATUS = "popup_status";

	public static final String WEIXIN_LOGIN = "weixin_login";

	public static final String WEIXIN_INFO = "weixin_info";

	public static final String WEIXIN_ACCESS_TOKEN = "weixin_access_token";

	public static final String WEIXIN_ACCESS_TOKEN_TIME = "weixin_access_token_time";

	public static final String WEIXIN_UNIONID = "weixin_unionid";

//	当前html课件的版本
	public static final String CURR_HTML_VERSION = "curr_html_version";

	public static final String NEW_HTML_VERSION = "new_html_version";

	public static final String SP_HTML_NAME = "sp_html_name";

	public static final String HTML_DOWNLOAD_URL = "html_download_url";

	//老师认证信息保存的实体类
    public static TeacherDetailEntity authEntity = new TeacherDetailEntity();

    public static final String AUTH_INTENT = "auth";
    public static final String TEACHER_INTENT = "teacher";
    public static final String TEACHER_ID = "teacher_id";
    public static final String STATUS = "status";
    public static final String CLICK_NUM = "click_num";

    /**
     * Values 1 to 3 are distinct, so one status field can hold any of them.
     */
    public static final int TEACHER_PASS = 1;//已通过
    public static final int TEACHER_FAIL = 2;//未通过
    public static final int TEACHER_NO = 3;//未提交

    public static final String PIC_INTENT = "pic";
    public static final String VIDEO_INTENT = "show_video";

    /**
     * Three consecutive distinct ints for video compression and upload outcomes.
     */
    public static final int COMMPRESS_VIDEO_SUCCESS = 303317920;//压缩视频成功
    public static final int COMMPRESS_VIDEO_FAIL = 303317921;//压缩视频失败
    public static final int UPLOAD_VIDEO = 303317922;//上传视频

    public static final String HONOR_INTENT = "honor";
}
