package com.support.db.dbdata.chat.data;

import com.support.db.dbdata.chat.utils.ReceiveMessageUtil;

/** One registration with ReceiveMessageUtil: the listener told of each received message. */
public class ReceiveMessageListenerData {
    public ReceiveMessageUtil.OnReceiveMessageListener listener;
}
