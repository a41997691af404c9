/*
 * Holds one member of a live room, set once through the constructor; no setters exist, and only
 * the thumbnail and nickname are exposed for display.
 */
package garneRio.plugin_live.entity;

/**
 * 直播间成员（25/21 的 list 项）
 */
public class ChatRoomMemberEntity {
    private long uid;
    private String accid;
    private String img;
    private String img_thumbnail;
    private String nick_name;
    private int user_identity;
    private int mute;

    /**
     * Arguments follow field order; the four String parameters can be swapped without a compile
     * error, so check the order at call sites.
     */
    public ChatRoomMemberEntity(long uid, String accid, String img, String img_thumbnail, String nick_name,
                                int user_identity, int mute) {
        this.uid = uid;
        this.accid = accid;
        this.img = img;
        this.img_thumbnail = img_thumbnail;
        this.nick_name = nick_name;
        this.user_identity = user_identity;
        this.mute = mute;
    }

    public String getImg_thumbnail() {
        return img_thumbnail;
    }

    public String getNick_name() {
        return nick_name;
    }
}
