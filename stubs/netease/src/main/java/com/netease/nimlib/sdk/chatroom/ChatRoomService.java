// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * In-process chat rooms. Entering a room with an id succeeds (no id: 404). A sent message goes to the
 * room's observers, except this client's own text messages, which NIM does not echo back (the room
 * screen shows them itself); custom messages are the teaching tool's control messages.
 */
public class ChatRoomService {
    private final Map<String, String> entered = new HashMap<>(); // roomId -> nick

    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        if (data.getRoomId() == null || data.getRoomId().isEmpty()) {
            return new AbortableFuture<>(null, 404);
        }
        entered.put(data.getRoomId(), data.getNick());
        return new AbortableFuture<>(new EnterChatRoomResultData(data.getRoomId()), 200);
    }

    public AbortableFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        if (!entered.containsKey(message.getSessionId()) && message.getMsgType() != MsgTypeEnum.custom) {
            return new AbortableFuture<>(null, 404);
        }
        if (message.getMsgType() == MsgTypeEnum.custom) {
            NIMClient.getService(ChatRoomServiceObserver.class).deliver(message.receivedCopy("老师"));
        }
        return new AbortableFuture<>(null, 200);
    }

    public void exitChatRoom(String roomId) {
        entered.remove(roomId);
    }
}
