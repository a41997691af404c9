/*
 * Data holder for one photo comment, including the reply target's name and uid.
 */
package garneRio.plugin_album.entity;

public class Album_entity_photoDetailComment {

    public int id;
    public int parentId;
    public long uid;
    public String img;
    public String imgThumbnail;
    public String name;
    public String content;
    public String sendTime;
    public String replyName;
    /**
     * An int flag set apart from the content.
     */
    public long replyUid;
    //是否非法
    public int isIllegal;
}
