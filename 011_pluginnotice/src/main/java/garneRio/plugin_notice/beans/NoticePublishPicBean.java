/*
 * Groups a picture's name, UUID and path in public fields that the constructor sets and callers
 * may overwrite.
 */
package garneRio.plugin_notice.beans;

import java.util.UUID;

public class NoticePublishPicBean {
    public String picName;
    public UUID uuid;
    public String path;
    public NoticePublishPicBean(String picName, UUID uuid, String path){
        this.picName = picName;
        this.uuid = uuid;
        this.path = path;
    }
}
