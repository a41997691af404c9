// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

/** Hands out the one in-process instance of each service. */
public class NIMClient {
    private static final ChatRoomService CHAT_ROOM_SERVICE = new ChatRoomService();
    private static final ChatRoomServiceObserver CHAT_ROOM_OBSERVER = new ChatRoomServiceObserver();
    private static final AuthServiceObserver AUTH_OBSERVER = new AuthServiceObserver();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == ChatRoomService.class) return (T) CHAT_ROOM_SERVICE;
        if (clazz == ChatRoomServiceObserver.class) return (T) CHAT_ROOM_OBSERVER;
        if (clazz == AuthServiceObserver.class) return (T) AUTH_OBSERVER;
        throw new IllegalArgumentException("no such service: " + clazz);
    }
}
