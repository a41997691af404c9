/*
 * Serializable so it can ride in an intent; numeric ids start at 0 and originalID at null until
 * filled.
 */
package garneRio.EduYunClient.push;

import java.io.Serializable;

/**
 * 推送信息（推送点击后带到启动页和首页）
 */
public class PushInfoEntity implements Serializable {
    public int msgType;//消息类型
    public long msgID;
    public int schoolID;
    public long uid;
    public long uid_child;
    public int identityType;//身份类型
    public String originalID;
    public int classID;
}
