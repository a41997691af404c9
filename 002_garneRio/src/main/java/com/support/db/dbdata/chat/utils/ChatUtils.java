package com.support.db.dbdata.chat.utils;

import android.content.Context;
import android.os.Handler;

import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.util.NetworkRequest;

import org.jivesoftware.smack.XMPPConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat connection of the logged-in user and the chat state kept in memory: the messages shown per
 * chat partner or group, the partner of the open chat, and whether a chat screen is in front.
 */
public class ChatUtils {

    private static XMPPConnection xmppConnection;

    private static String xmppHost;

    private static final Map<String, List<ChatMessageInfo>> messageLists = new HashMap<String, List<ChatMessageInfo>>();

    /** keys of group chats in messageLists start with this, so that they differ from user ids */
    private static final String GROUP_KEY_PREFIX = "group:";

    private static String targetId = "";

    private static boolean chatForeground = false;

    /** how long a connect counts as under way (a failed one is started again after it) */
    private static final long CONNECT_TIME = 10000;

    /** when the connect under way started (0: none) and the handlers waiting for its end */
    private static long connectStart;

    private static final List<Handler> connectWaiters = new ArrayList<Handler>();

    /**
     * The connected chat connection; when there is none, connecting starts (its end is reported to
     * the handler) and null is returned. A connect is not started twice (the sign-in's may still be
     * under way when a chat screen asks): the handler then hears the end of the running one.
     */
    public static XMPPConnection getXMPPConnection(Context context, Handler handler) {
        XMPPConnection connection = xmppConnection;
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            return connection;
        }
        synchronized (connectWaiters) {
            if (System.currentTimeMillis() - connectStart < CONNECT_TIME) {
                if (handler != null) {
                    connectWaiters.add(handler);
                }
                return null;
            }
            connectStart = System.currentTimeMillis();
        }
        NetworkRequest.connectChatServer(context.getApplicationContext(), handler);
        return null;
    }

    /**
     * The connect has ended with a connection: the handlers that waited for it hear it as the
     * starter's handler does (NetworkRequest.MSG_FOR_LOGON_NET, LOGON_CHAT_SERVER_SUCCESS).
     */
    public static void connectSucceeded() {
        List<Handler> waiters;
        synchronized (connectWaiters) {
            connectStart = 0;
            waiters = new ArrayList<Handler>(connectWaiters);
            connectWaiters.clear();
        }
        for (Handler handler : waiters) {
            handler.sendMessage(handler.obtainMessage(NetworkRequest.MSG_FOR_LOGON_NET,
                    NetworkRequest.LOGON_CHAT_SERVER_SUCCESS, 0));
        }
    }

    public static void setXMPPConnection(XMPPConnection connection) {
        xmppConnection = connection;
    }

    public static boolean isXmppConnectionExist() {
        return xmppConnection != null && xmppConnection.isConnected();
    }

    /**
     * Drops the chat connection and the chat state (at log-out or a change of account).
     */
    public static void initXMPPConnection(Context context) {
        final XMPPConnection connection = xmppConnection;
        xmppConnection = null;
        synchronized (connectWaiters) {
            connectStart = 0;
            connectWaiters.clear();
        }
        if (connection != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        synchronized (messageLists) {
            messageLists.clear();
        }
        targetId = "";
        chatForeground = false;
    }

    public static String getXMPPHost() {
        return xmppHost;
    }

    public static void setXMPPHost(String host) {
        xmppHost = host;
    }

    /** the single chat with id; the first time it is read from the chat database */
    public static List<ChatMessageInfo> getMessageListForUser(Context context, String id) {
        synchronized (messageLists) {
            List<ChatMessageInfo> list = messageLists.get(id);
            if (list == null) {
                long uid = BaseData.getInstance(context).uid;
                list = new ChatDBImpl(context, uid).getMessages(id, String.valueOf(uid));
                messageLists.put(id, list);
            }
            return list;
        }
    }

    /** the chat of group groupId; the first time it is read from the chat database */
    public static List<ChatMessageInfo> getMessageGroupListForUser(Context context, String groupId) {
        synchronized (messageLists) {
            List<ChatMessageInfo> list = messageLists.get(GROUP_KEY_PREFIX + groupId);
            if (list == null) {
                long uid = BaseData.getInstance(context).uid;
                list = new ChatDBImpl(context, uid).getGroupMessages(groupId, String.valueOf(uid));
                messageLists.put(GROUP_KEY_PREFIX + groupId, list);
            }
            return list;
        }
    }

    public static void setMessageListForUser(String id, List<ChatMessageInfo> list) {
        synchronized (messageLists) {
            messageLists.put(id, list);
        }
    }

    public static void deleteMessageListForUser(String id) {
        synchronized (messageLists) {
            messageLists.remove(id);
        }
    }

    public static void deleteGroupMessageListForUser(String groupId) {
        synchronized (messageLists) {
            messageLists.remove(GROUP_KEY_PREFIX + groupId);
        }
    }

    public static String getTargetId() {
        return targetId;
    }

    public static void setTargetId(String id) {
        targetId = id == null ? "" : id;
    }

    public static boolean getChatForeground() {
        return chatForeground;
    }

    public static void setChatForeground(boolean foreground) {
        chatForeground = foreground;
    }
}
