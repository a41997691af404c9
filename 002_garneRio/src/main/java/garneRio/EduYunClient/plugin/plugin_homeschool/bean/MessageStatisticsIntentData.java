/*
 * Serializable holder for a school id, a class id and a message send id.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.bean;

import java.io.Serializable;

public class MessageStatisticsIntentData implements Serializable{
    public int school_id;
    public int class_id;
    public long mes_send_id;
}
