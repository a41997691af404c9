/*
 * Serializable record of one buyer, holding a uid, a name, image links, a creation time and a
 * status.
 */
package garneRio.plugin_live.entity;

import java.io.Serializable;

public class BuyStudent implements Serializable {

    public int change_status;
    public long student_uid;
    public String img_thumbnail;
    public String createtime;
    public String student_name;
    public String img;
}
