/*
 * Holds a count of unread album notices and an image string.
 */
package garneRio.plugin_album.entity;

/**
 * 相册的未读通知信息
 */
public class Album_entity_noReadCount {
    public int no_read_count;
    public String img;
}
