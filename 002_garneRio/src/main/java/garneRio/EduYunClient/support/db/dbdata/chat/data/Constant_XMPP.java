/*
 * Holds string keys, with no behavior, used as field names in XMPP chat messages. They cover chat
 * and approval types, message text, id and type, attachment preview and source addresses, album
 * and picture fields, shared web page fields, and flags for shared or system-level messages. Most
 * values carry a "cg_cmd_" prefix, but the attachment key and the message resource, share,
 * original-sender and system keys use bare names.
 */
package garneRio.EduYunClient.support.db.dbdata.chat.data;

public class Constant_XMPP {
    /**
     * Each value is a literal key string, so renaming a constant is harmless but changing a value
     * changes what is written to or matched in the message.
     */
    public static final String XMPP_CMD_CHAT_TYPE = "cg_cmd_chat_type";//即时消息
    public static final String XMPP_CMD_NAVIGAT_TYPE = "cg_cmd_navigat_type";//审批类型
    public static final String XMPP_CMD_NAVIGAT_CONTENT = "cg_cmd_navigat_content";//审批消息
    public static final String XMPP_CMD_MSG_CONTENT_TEXT = "cg_cmd_msg_content_text";//信息	文本内容
    public static final String XMPP_CMD_MSG_CONTENT_ID = "cg_cmd_msg_content_id";//信息	唯一编号
    public static final String XMPP_CMD_MSG_TYPE = "cg_cmd_msg_type";//类型	文本，文件
    public static final String XMPP_CMD_ATTACHMENT = "attachment";       //消息里夹带的附件
    public final static String XMPP_CMD_ATTACHMENT_PREVIEW = "cg_cmd_attachment_preview";//预览图（图片预览地址）
    public final static String XMPP_CMD_ATTACHMENT_CONTENT = "cg_cmd_attachment_content";//资源地址（图片原图地址）
    public static final String XMPP_CMD_ALBUM_ID = "cg_cmd_album_id";                   //相册ID
    public static final String XMPP_CMD_ALBUM_NAME = "cg_cmd_album_name";               //相册名
    public static final String XMPP_CMD_ALBUM_CONTENT = "cg_cmd_album_content";         //相册内容
    /**
     * The picture keys keep the album stem ("cg_cmd_album_picture_..."), although their constant
     * names drop "ALBUM".
     */
    public static final String XMPP_CMD_PICTURE_ID = "cg_cmd_album_picture_id";         //相册图文件ID
    public static final String XMPP_CMD_PICTURE_URL = "cg_cmd_album_picture_url";       //相册图url
    public static final String XMPP_CMD_WEB_SHARE_ID = "cg_cmd_web_share_id";       //网页ID
    public static final String XMPP_CMD_WEB_SHARE_TITLE = "cg_cmd_web_share_title"; //网页标题
    public static final String XMPP_CMD_WEB_SHARE_CONTENT = "cg_cmd_web_share_content"; //网页摘要
    public static final String XMPP_CMD_WEB_SHARE_IMG = "cg_cmd_web_share_img"; //网页缩略
    public final static String XMPP_CMD_MESSAGE_RESOURCE = "msgResource";                   //消息资源
    public static final String XMPP_CMD_MESSAGE_RESOURCE_TYPE = "msgResourceType";       //消息类型
    public static final String XMPP_CMD_MESSAGE_SHARE = "isShare"; //是否是用户分享的消息
    public static final String XMPP_CMD_MESSAGE_ORIGINAL_JID = "originalJid"; //原始Jid（被分享的，原始发送人）
    public static final String XMPP_CMD_MESSAGE_SYSTEM = "is_system"; //自定义标签，消息系统级别
}
