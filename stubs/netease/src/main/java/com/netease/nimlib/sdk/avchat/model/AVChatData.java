// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
    private final String roomName;

    public AVChatData(String roomName) {
        this.roomName = roomName;
    }
}
