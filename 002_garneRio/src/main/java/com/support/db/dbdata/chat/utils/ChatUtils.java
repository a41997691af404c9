package com.support.db.dbdata.chat.utils;

import android.content.Context;
import android.os.Handler;

import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.util.NetworkRequest;

import org.jivesoftware.smack.XMPPConnection;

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

    private static String targetId = "";

    private static boolean chatForeground = false;

    /**
     * The connected chat connection; when there is none, connecting starts (its end is reported to
     * the handler) and null is returned.
     */
    public static XMPPConnection getXMPPConnection(Context context, Handler handler) {
        XMPPConnection connection = xmppConnection;
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            return connection;
        }
        NetworkRequest.connectChatServer(context.getApplicationContext(), handler);
        return null;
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
            List<ChatMessageInfo> list = messageLists.get(groupId);
            if (list == null) {
                long uid = BaseData.getInstance(context).uid;
                list = new ChatDBImpl(context, uid).getGroupMessages(groupId, String.valueOf(uid));
                messageLists.put(groupId, list);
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
            messageLists.remove(groupId);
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
