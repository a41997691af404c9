/*
 * Serializable so it can travel as a single Intent extra between the homework list and the detail
 * screens.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.data;

import java.io.Serializable;

/**
 * 作业详情页的入参：作业（mes_send_id）、本人的接收记录（mes_get_id）和要看的内容（page）
 */
public class HomeworkDetailIntentData implements Serializable {
    public long mes_send_id;
    public long mes_get_id;
    public int page;
}
