/*
 * Holds one review record for the teacher side as plain public fields: sender, status, text,
 * images, class and children. It has no behavior.
 */
package garneRio.plugin_chat.data;

import java.util.Date;

/**
 * 老师端-审核数据信息
 */
public class ApplyMessageInfo {
    public int id;
    public int mess_type;//消息类型
    public long from;
    public String from_name;
    public int is_from_admin;
    public Date create_date;
    public int status;
    public String message;//详细内容
    public String img;
    public String img_thumbnail;
    public int class_id;//班级id
    public String class_name;//班级
    public String childs_name;
    public String child_ids;
    public int head_type;
}
