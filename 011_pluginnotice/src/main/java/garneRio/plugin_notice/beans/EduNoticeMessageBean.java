/*
 * Plain data holder for one notice message. Getters and setters read and write the fields directly
 * with no checks, so unset strings stay null, unset numbers stay zero and isSelected stays false.
 */
package garneRio.plugin_notice.beans;

public class EduNoticeMessageBean {

    private int message_type_id;
    /**
     * id is a long here, while EduNoticeMessageDetailBean stores its id as an int, so copying one
     * into the other needs a narrowing cast.
     */
    private long id;
    private String get_date;
    private String title;
    /**
     * Holds the message text as a String; it is not an Android Context despite the name.
     */
    private String context;
    private int mes;
    private String mes_pic;
    private int uid_send;
    private int real_send_id;
    private String message_type_name;

    private String uid_send_name;
    private int mes_status;
    private int _row;
    private int has_att;
    private int status;
    private int mes_send_id;

    private int school_id;
    /**
     * Kept as one unsplit String; the statistics adapter splits the same-named field of its bean
     * on commas.
     */
    private String class_ids;

    /**
     * Selection flag that starts false and is not tied to any other field here.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getMes_send_id() {
        return mes_send_id;
    }

    public void setMes_send_id(int mes_send_id) {
        this.mes_send_id = mes_send_id;
    }

    public String getUid_send_name() {
        return uid_send_name;
    }

    public void setUid_send_name(String uid_send_name) {
        this.uid_send_name = uid_send_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClass_ids() {
        return class_ids;
    }

    public void setClass_ids(String class_ids) {
        this.class_ids = class_ids;
    }

    public int getHas_att() {
        return has_att;
    }

    public void setHas_att(int has_att) {
        this.has_att = has_att;
    }


    public int getMes_status() {
        return mes_status;
    }

    public void setMes_status(int mes_status) {
        this.mes_status = mes_status;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public String getMessage_type_name() {
        return message_type_name;
    }

    public void setMessage_type_name(String message_type_name) {
        this.message_type_name = message_type_name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGet_date() {
        return get_date;
    }

    public void setGet_date(String get_date) {
        this.get_date = get_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUid_send() {
        return uid_send;
    }

    public void setUid_send(int uid_send) {
        this.uid_send = uid_send;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getMes_pic() {
        return mes_pic;
    }

    public void setMes_pic(String mes_pic) {
        this.mes_pic = mes_pic;
    }

    public int getReal_send_id() {
        return real_send_id;
    }

    public void setReal_send_id(int real_send_id) {
        this.real_send_id = real_send_id;
    }

    public int getMessage_type_id() {
        return message_type_id;
    }

    public void setMessage_type_id(int message_type_id) {
        this.message_type_id = message_type_id;
    }

    /**
     * The accessors for _row are named get_row and set_row, keeping the leading underscore.
     */
    public int get_row() {
        return _row;
    }

    public void set_row(int _row) {
        this._row = _row;
    }
}
