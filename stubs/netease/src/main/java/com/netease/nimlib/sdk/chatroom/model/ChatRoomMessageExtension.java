// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMessageExtension {
    String senderNick;

    public String getSenderNick() {
        return senderNick;
    }
}
