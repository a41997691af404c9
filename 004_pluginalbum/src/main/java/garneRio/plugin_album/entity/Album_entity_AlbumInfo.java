package garneRio.plugin_album.entity;

/**
 * Plain holder for one album's data; unset ints read 0 and unset strings null.
 */
public class Album_entity_AlbumInfo {

    public String album_name;//相册名
    public String album_remark;//相册介绍
    public int album_status;//相册状态
    public String cover_photo_url; //封面照片网络路径
    public int cover_status;//封面状态
    public String audit_remark;//审核备注
    public int amaze_count; //照片惊艳数
    public int gift_count; //相册礼物数

    public int view_range;//观看范围的值
    public int visible_type;//发布范围的值

    public int allow_all_republish;//允许他人转发
    public int allow_all_upload;//允许他人上传

}
