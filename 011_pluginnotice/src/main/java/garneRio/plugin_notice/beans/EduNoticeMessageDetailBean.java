/*
 * Plain data holder for the details of one notice: each getter returns its field as stored and
 * each setter overwrites it, with no checks or derived values.
 */
package garneRio.plugin_notice.beans;

public class EduNoticeMessageDetailBean {


    /**
     * res is stored next to the content fields, and nothing in this class checks it.
     */
    private int res;

    private String get_date;
    private String publisher;
    private String title;
    /**
     * context is the message text as a String, not an Android Context.
     */
    private String context;
    private String mes_pic;

    private int status;

    private int group_count;
    private int school_id;
    private int object_type;

    /**
     * class_names and school_name are each stored as one display string; nothing here splits or
     * formats them.
     */
    private String class_names;
    private String school_name;
    /**
     * id is an int here but a long in EduNoticeMessageBean, so a value beyond int range cannot be
     * carried over.
     */
    private int id;
    private int uid_send;
    private int mes;
    private int message_type_id;

    public String getClass_names() {
        return class_names;
    }

    public void setClass_names(String class_names) {
        this.class_names = class_names;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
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

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getObject_type() {
        return object_type;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getMessage_type_id() {
        return message_type_id;
    }

    public void setMessage_type_id(int message_type_id) {
        this.message_type_id = message_type_id;
    }
}
