/*
 * Holds one chat message of a live recording, set once through the constructor and read through
 * getters only.
 */
package garneRio.plugin_live.entity;

/**
 * 直播聊天记录的一条（25/22 的 list 项）：id、内容、发送者uid、相对视频开始的秒数、昵称
 */
public class LiveRecordMsgEntity {
    private int id;
    private String message;
    private long from;
    private long videotime;
    private String name;

    /**
     * message and name are both Strings, and from and videotime both longs, so swapped arguments
     * still compile; keep this order at call sites.
     */
    public LiveRecordMsgEntity(int id, String message, long from, long videotime, String name) {
        this.id = id;
        this.message = message;
        this.from = from;
        this.videotime = videotime;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getFrom() {
        return from;
    }

    public long getVideotime() {
        return videotime;
    }

    public String getName() {
        return name;
    }
}
