/*
 * Integer codes for the kinds of message exchanged in chat, compared against a message's type
 * field. The codes are not contiguous: 8 and 10 are not defined here, and the system-gift code,
 * 0xFFFF01, lies far above the small values, so it cannot clash with them.
 */
package garneRio.EduYunClient.support.bean;

public class Constant_XMPPMsgType {
    /**
     * 文本消息
     */
    public static final int MSG_TEXT = 0;
    /**
     * 	消息类型-图片
     */
    public static final int MSG_IMAGE = 1;
    /**
     * 语音消息
     */
    public static final int MSG_VOICE = 2;
    /**
     * 消息类型-普通系统消息
     */
    public static final int MSG_INFO = 3;
    /**
     * 消息类型-视频消息
     */
    public static final int MSG_VIDEO = 4;
    /**
     * 消息类型-相册更新提醒
     */
    public static final int MSG_PHOTO_ALBUM_UPDATE = 5;
    /**
     * 消息类型-相册评论
     */
    public static final int MSG_PHOTO_ALBUM_COMMENT = 6;
    /**
     * 消息类型-班级信息更新（班牌用）
     */
    public static final int MSG_CLASS_INFORMATION_UPDATE = 7;
    /**
     * 消息类型-网页分享（用于园所之间的沟通）
     */
    public static final int MSG_WEB_SHARE = 9;

    /**
     * 消息类型-直播消息
     */
    public static final int MSG_LIVE = 11;

    /**
     * 消息类型-传递链接
     */
    public static final int MSG_CHAIN = 12;

    /**
     * 消息类型-系统礼物
     */
    public static final int MSG_SYSTEM_GIFT = 0xFFFF01;
}
