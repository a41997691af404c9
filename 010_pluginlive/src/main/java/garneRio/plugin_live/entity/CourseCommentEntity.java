/*
 * Serializable holder for three integer tick counts and one double rate.
 */
package garneRio.plugin_live.entity;

import java.io.Serializable;

public class CourseCommentEntity implements Serializable {

    public int appraise_me_ticks;
    public int appraise_po_ticks;
    public double appraise_rate;
    public int appraise_ex_ticks;
}
