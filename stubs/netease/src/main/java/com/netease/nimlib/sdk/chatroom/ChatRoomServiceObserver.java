// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Receive and kick-out observers; received messages are delivered on the main thread. */
public class ChatRoomServiceObserver {
    private final List<Observer<List<ChatRoomMessage>>> receivers = new ArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) receivers.add(observer);
        else receivers.remove(observer);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        if (register) kickOutObservers.add(observer);
        else kickOutObservers.remove(observer);
    }

    void deliver(final ChatRoomMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<ChatRoomMessage>> o : new ArrayList<>(receivers)) {
                    o.onEvent(new ArrayList<>(Collections.singletonList(message)));
                }
            }
        });
    }
}
