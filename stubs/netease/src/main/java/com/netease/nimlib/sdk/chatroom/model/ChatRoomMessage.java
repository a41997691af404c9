// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public class ChatRoomMessage {
    private final String sessionId;
    private final MsgTypeEnum msgType;
    private final String content;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private Map<String, Object> remoteExtension;
    private final ChatRoomMessageExtension extension = new ChatRoomMessageExtension();

    public ChatRoomMessage(String sessionId, MsgTypeEnum msgType, String content) {
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    /** The message as a room member receives it. */
    public ChatRoomMessage receivedCopy(String senderNick) {
        // receivedCopy is this stub's own method, absent from the NIM SDK; the copy gets direction
        // In and the sender nick, and shares the original's remote-extension map.
        ChatRoomMessage copy = new ChatRoomMessage(sessionId, msgType, content);
        copy.direct = MsgDirectionEnum.In;
        copy.remoteExtension = remoteExtension;
        copy.extension.senderNick = senderNick;
        return copy;
    }
}
