// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
    private final int reason;

    public ChatRoomKickOutEvent(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
