/*
 * Plain public-field holder for a class's card details such as id, name, creator, QR code, member
 * count and several int flags. It has no behaviour.
 */
package garneRio.plugin_class.entity;

public class BusinessCardInfo {
    public int class_id;
    public String addr;
    public String class_name;
    public String class_remark;
    public String create_date;
    public String topic;
    public long create_uid;
    public String creator_name;
    public String qr_code;
    public int member_count;
    public int validate_type;
    public int flag;
    public int is_validated;

    public int class_type;
    public String tel;
    public int user_identity;
    public int is_solid_school;
    public int is_full;

}
