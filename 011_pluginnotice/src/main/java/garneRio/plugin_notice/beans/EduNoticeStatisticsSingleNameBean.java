/*
 * Holds one recipient row shown by StatisticsFragmentTeacherListAdapter, which reads these fields
 * to choose the row's button and to build a reminder request. It implements Serializable, and the
 * setters only store values without checks.
 */
package garneRio.plugin_notice.beans;

import java.io.Serializable;

public class EduNoticeStatisticsSingleNameBean implements Serializable {
    private String child_real_name;
    /**
     * The adapter splits this on commas: a single id is sent as class_id, several send "0".
     */
    private String class_ids;
    private String real_name;
    private long uid_get;
    private long uid_child;
    private int mes_send_id;
    /**
     * The adapter treats 0 as not yet viewed and any other value as viewed.
     */
    private int status;
    /**
     * The adapter sends this as the request's user_type.
     */
    private int get_type;
    /**
     * The adapter offers a reminder while cou is below 5 and raises it by one after a res 1 or res
     * 2 reply.
     */
    private int cou;
    private int message_type_id;
    private int mes_get_id;
    private int school_id;

    public String getChild_real_name() {
        return child_real_name;
    }

    public void setChild_real_name(String child_real_name) {
        this.child_real_name = child_real_name;
    }

    public String getClass_ids() {
        return class_ids;
    }

    public void setClass_ids(String class_ids) {
        this.class_ids = class_ids;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public long getUid_get() {
        return uid_get;
    }

    public void setUid_get(long uid_get) {
        this.uid_get = uid_get;
    }

    public long getUid_child() {
        return uid_child;
    }

    public void setUid_child(long uid_child) {
        this.uid_child = uid_child;
    }

    public int getMes_send_id() {
        return mes_send_id;
    }

    public void setMes_send_id(int mes_send_id) {
        this.mes_send_id = mes_send_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public int getCou() {
        return cou;
    }

    public void setCou(int cou) {
        this.cou = cou;
    }

    public int getMessage_type_id() {
        return message_type_id;
    }

    public void setMessage_type_id(int message_type_id) {
        this.message_type_id = message_type_id;
    }

    public int getMes_get_id() {
        return mes_get_id;
    }

    public void setMes_get_id(int mes_get_id) {
        this.mes_get_id = mes_get_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }
}
