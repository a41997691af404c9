/*
 * Forwards a chat message in two stages. Each forwardMessage overload copies a message's type and
 * content, plus the local file path for images and videos, into an
 * ActivityChatIntentDataForForward. It records the calling chat activity's class and starts the
 * contact-picker plugin activity with the record under the "IntentData" extra. sendForwardMessage
 * takes such a record, a target uid and a group flag, and hands them to a per-type sender. Each
 * sender adds a new outgoing ChatMessageInfo to the cached conversation list, inserts it with
 * status 1, sends an XMPP message over the shared connection, rewrites the status to 2 or 3, and
 * broadcasts a refresh action.
 */
package com.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.bean.Constant_XMPPMsgType;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.impl.HostImpl;
import com.support.util.intent_data.ActivityChatIntentDataForForward;
import com.support.util.oss.OSSUtil;
import com.ttd.chatdemo.MyExtensionElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

//聊天界面消息转发工具
public class ChatForwardUtil {

    /**
     * 消息转发
     *
     * @param activity    转发时的activity
     * @param messageType 消息类型
     *                    0、文本
     *                    1、图片
     *                    2、语音
     *                    4、视频
     */
    public static void forwardMessage(Activity that, Activity activity, String content, String localPath, int messageType) {
        // A type matching none of the four cases leaves content, messageType and lacalPath at the
        // record's defaults; only the activity class below is still filled in.
        ActivityChatIntentDataForForward forForward = new ActivityChatIntentDataForForward();
        switch (messageType) {
            case Constant_XMPPMsgType.MSG_TEXT:
                forForward.content = content;
                forForward.messageType = Constant_XMPPMsgType.MSG_TEXT;
                break;
            case Constant_XMPPMsgType.MSG_IMAGE:
                forForward.content = content;
                forForward.messageType = Constant_XMPPMsgType.MSG_IMAGE;
                // Only image and video carry the local path; text and voice leave lacalPath unset.
                forForward.lacalPath = localPath;
                break;
            case Constant_XMPPMsgType.MSG_VOICE:
                forForward.content = content;
                forForward.messageType = Constant_XMPPMsgType.MSG_VOICE;
                break;
            case Constant_XMPPMsgType.MSG_VIDEO:
                forForward.content = content;
                forForward.lacalPath = localPath;
                forForward.messageType = Constant_XMPPMsgType.MSG_VIDEO;
                break;
        }
        // Stores the class of the chat screen the forward started from, not the instance, so the
        // record holds no reference to a live activity.
        forForward.activity = activity.getClass();
        // The target is named by plugin package and class name through the dynamic-load framework,
        // so it is launched through the host interface rather than a plain startActivity.
        DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsActivity");
        intent.putExtra("IntentData", forForward);
        // `that` is the activity that actually launches the plugin; `activity` only supplies the
        // class recorded above, and the two may differ.
        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
    }

    //聊天界面的消息转发，携带着该条消息的数据
    public static void forwardMessage(Activity that, Activity activity, ChatMessageInfo chatMessageInfo) {
        ActivityChatIntentDataForForward forForward = new ActivityChatIntentDataForForward();
        // Same mapping as the overload above, but read from a stored message; for media types
        // content holds the remote address and file_local the local copy, if any.
        switch (chatMessageInfo.messageType) {
            case Constant_XMPPMsgType.MSG_TEXT:      //文本
                forForward.content = chatMessageInfo.content;
                forForward.messageType = Constant_XMPPMsgType.MSG_TEXT;
                break;
            case Constant_XMPPMsgType.MSG_IMAGE:
                forForward.content = chatMessageInfo.content;
                forForward.lacalPath = chatMessageInfo.file_local;
                forForward.messageType = Constant_XMPPMsgType.MSG_IMAGE;
                break;
            case Constant_XMPPMsgType.MSG_VOICE:
                forForward.content = chatMessageInfo.content;
                forForward.messageType = Constant_XMPPMsgType.MSG_VOICE;
                break;
            case Constant_XMPPMsgType.MSG_VIDEO:
                forForward.content = chatMessageInfo.content;
                // A video that has no local file yet gets the path
                // FileCacheUtil.getDownloadFilePath gives for its remote content, so the record
                // always carries a local path for video.
                if (TextUtils.isEmpty(chatMessageInfo.file_local))
                    forForward.lacalPath = FileCacheUtil.getDownloadFilePath(activity, chatMessageInfo.content);
                else
                    forForward.lacalPath = chatMessageInfo.file_local;
                forForward.messageType = Constant_XMPPMsgType.MSG_VIDEO;
                break;
        }
        forForward.activity = activity.getClass();
        DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsActivity");
        intent.putExtra("IntentData", forForward);
        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
    }

    //实际转发逻辑
    public static void sendForwardMessage(Context context, ActivityChatIntentDataForForward forForward, String group_uid, boolean isGroup) {
        // Dispatches on the forwarded type to the matching sender, which does all storing and
        // sending synchronously on the calling thread.
        switch (forForward.messageType) {
            case Constant_XMPPMsgType.MSG_TEXT:
                sendFrowardTextMessage(context, forForward.content, group_uid, isGroup);
                break;
            case Constant_XMPPMsgType.MSG_IMAGE:
                sendForwardImageMessage(context, forForward.content, forForward.lacalPath, group_uid, isGroup);
                break;
            case Constant_XMPPMsgType.MSG_VIDEO:
                sendForwardVideoMessage(context, forForward.content, forForward.lacalPath, group_uid, isGroup);
                break;
        }
        // Shown once the sender returns; a failed send is recorded only in the stored status (3),
        // not reported by this toast.
        Toast toast = Toast.makeText(context, "已发送", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //转发文字
    private static void sendFrowardTextMessage(Context context, String content, String group_uid, boolean isGroup) {
        // Checked for null further down: with no connection the message is still stored and shown,
        // but marked failed and a reconnect is requested.
        XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
        String mTargetName;
        if (isGroup) {
            mTargetName = group_uid + "@conference." + ChatUtils.getXMPPHost();
        } else {
            mTargetName = group_uid + "@" + ChatUtils.getXMPPHost();
        }

        // Starts empty; if the cache has no list for this conversation, this empty list is
        // registered for it, otherwise the cached list is used so the new message is appended to
        // what an open chat already holds.
        List<ChatMessageInfo> mMessageList = new ArrayList<>();
        if (isGroup) {
            if (ChatUtils.getMessageGroupListForUser(context, group_uid) == null) {
                ChatUtils.setMessageListForUser(group_uid, mMessageList);
            } else mMessageList = ChatUtils.getMessageGroupListForUser(context, group_uid);
        } else {
            if (ChatUtils.getMessageListForUser(context, group_uid) == null) {
                ChatUtils.setMessageListForUser(group_uid, mMessageList);
            } else mMessageList = ChatUtils.getMessageListForUser(context, group_uid);
        }

        // Outgoing record: getterName holds the local user's uid, senderName the target uid,
        // groupName is set only for rooms, and bSelf marks it as sent by this user.
        final ChatMessageInfo smi = new ChatMessageInfo();
        smi.getterName = "" + BaseData.getInstance(context).uid;
        smi.senderName = group_uid;
        if (isGroup) {
            smi.groupName = group_uid;
        }
        smi.bSelf = true;
        // Status 1 while sending; it becomes 2 after sendPacket returns and 3 when the connection
        // is missing or drops.
        smi.status = 1;
        smi.messageType = Constant_XMPPMsgType.MSG_TEXT;
        smi.content = content;
        // The millisecond clock serves as messageId; the same smi object is reused for the later
        // status updates of this row.
        smi.messageId = System.currentTimeMillis();
        mMessageList.add(smi);
        // Inserted before any network work, and broadcast right away, so open chat screens show
        // the message in status 1 even if the send then fails.
        new ChatDBImpl(context, BaseData.getInstance(context).uid).insert(smi);
        sendUpdateBroadcast(context);
        if (connection != null) {
            final Message msg;
            if (!isGroup) {
                msg = new Message(mTargetName, Message.Type.chat);
                PersonDBImpl tempPersonDB = new PersonDBImpl(context);
                // group_uid must be numeric here, or Long.parseLong throws NumberFormatException;
                // a uid missing from the local person table is treated like any non-service
                // contact.
                PersonData person = tempPersonDB.get(Long.parseLong(group_uid));
                // Messages to anyone but a service account (isService == 1) carry the tempchat
                // flag and a user element with the sender's names, avatars and uid.
                if (person == null || person.isService != 1) {      //不为客服
                    MyExtensionElement extensionElement = new MyExtensionElement("tempchat", "1");
                    msg.addExtension(extensionElement);

                    extensionElement = new MyExtensionElement("user", "0");
                    extensionElement.addAttr("real_name", BaseData.getInstance(context).realName);
                    extensionElement.addAttr("nick_name", BaseData.getInstance(context).nick_name);
                    extensionElement.addAttr("avatar", BaseData.getInstance(context).img);
                    extensionElement.addAttr("uid", String.valueOf(BaseData.getInstance(context).uid));
                    extensionElement.addAttr("avatar_thumb", BaseData.getInstance(context).img_thumbnail);
                    msg.addExtension(extensionElement);

                    // The identity element is added only when StrangerChatUtil.isNoForbidUser
                    // returns true for the target uid.
                    boolean isNoForbidUser = StrangerChatUtil.isNoForbidUser(Long.parseLong(group_uid));
                    if (isNoForbidUser)
                        msg.addExtension(new MyExtensionElement("identity", "teacher"));    //没禁止 才是老师头衔
                }
            } else {
                msg = new Message(mTargetName, Message.Type.groupchat);
                // Joins on every group forward; a failed join is only logged inside joinRoom, and
                // the send below still goes ahead.
                joinRoom(context, connection, mTargetName);
            }

            // From is the connection's own user address, so the server and receivers see this
            // account as sender.
            msg.setFrom(connection.getUser());
            msg.setBody(content);

            try {
                // Only NotConnectedException is caught; status 2 records that sendPacket returned,
                // not that the peer received it.
                connection.sendPacket(msg);
                smi.status = 2;
                new ChatDBImpl(context, BaseData.getInstance(context).uid).update(smi, new String[]{"status"});//此id的状态是：成功
            } catch (SmackException.NotConnectedException e) {
                smi.status = 3;
                new ChatDBImpl(context, BaseData.getInstance(context).uid).update(smi, new String[]{"status"});//此id的状态是：失败
                e.printStackTrace();
            }
        } else {
            // Requests a reconnect; this message is marked failed (3) whatever the reconnect does.
            NetworkRequest.connectChatServer(context, new Handler());
            smi.status = 3;
            new ChatDBImpl(context, BaseData.getInstance(context).uid).update(smi, new String[]{"status"});//此id的状态是：失败
        }
        // Second broadcast so screens pick up the final status written above.
        sendUpdateBroadcast(context);
    }

    //转发图片
    private static void sendForwardImageMessage(Context context, String content, String local_path, String group_uid, boolean isGroup) {
        // Same target and cache handling as the text sender; only the message contents differ.
        XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
        String mTargetName;
        if (isGroup) {
            mTargetName = group_uid + "@conference." + ChatUtils.getXMPPHost();
        } else {
            mTargetName = group_uid + "@" + ChatUtils.getXMPPHost();
        }

        List<ChatMessageInfo> mMessageList = new ArrayList<>();
        //在数据库或缓存中获取该聊天的聊天记录列表
        if (isGroup) {
            if (ChatUtils.getMessageGroupListForUser(context, group_uid) == null) {
                ChatUtils.setMessageListForUser(group_uid, mMessageList);
            } else mMessageList = ChatUtils.getMessageGroupListForUser(context, group_uid);
        } else {
            if (ChatUtils.getMessageListForUser(context, group_uid) == null) {
                ChatUtils.setMessageListForUser(group_uid, mMessageList);
            } else mMessageList = ChatUtils.getMessageListForUser(context, group_uid);
        }

        // Same outgoing-record fields as the text sender, plus file_local so the local image copy
        // is stored with the row.
        final ChatMessageInfo smi = new ChatMessageInfo();
        smi.bSelf = true;
        smi.messageType = Constant_XMPPMsgType.MSG_IMAGE;
        smi.content = content;      //图片的网络路径
        smi.file_local = local_path;    //图片的本地路径
        smi.getterName = "" + BaseData.getInstance(context).uid;
        smi.senderName = group_uid;
        smi.status = 1;
        smi.messageId = System.currentTimeMillis();
        if (isGroup) {
            smi.groupName = group_uid;
        }
        mMessageList.add(smi);
        // Unlike the text sender, no broadcast follows the insert; screens refresh once, after the
        // final status is written.
        new ChatDBImpl(context, BaseData.getInstance(context).uid).insert(smi);

        if (connection != null) {
            Message msg;
            if (!isGroup) {
                msg = new Message(mTargetName, Message.Type.chat);
                PersonDBImpl tempPersonDB = new PersonDBImpl(context);
                PersonData person = tempPersonDB.get(Long.parseLong(group_uid));
                if (person == null || person.isService != 1) {
                    MyExtensionElement extensionElement = new MyExtensionElement("tempchat", "1");
                    msg.addExtension(extensionElement);

                    extensionElement = new MyExtensionElement("user", "0");
                    extensionElement.addAttr("real_name", BaseData.getInstance(context).realName);
                    extensionElement.addAttr("nick_name", BaseData.getInstance(context).nick_name);
                    extensionElement.addAttr("avatar", BaseData.getInstance(context).img);
                    extensionElement.addAttr("uid", String.valueOf(BaseData.getInstance(context).uid));
                    extensionElement.addAttr("avatar_thumb", BaseData.getInstance(context).img_thumbnail);
                    msg.addExtension(extensionElement);

                    boolean isNoForbidUser = StrangerChatUtil.isNoForbidUser(Long.parseLong(group_uid));
                    if (isNoForbidUser)
                        msg.addExtension(new MyExtensionElement("identity", "teacher"));    //老师头衔
                }
            } else {
                msg = new Message(mTargetName, Message.Type.groupchat);
                joinRoom(context, connection, mTargetName);
            }
            msg.setFrom(connection.getUser());
            // The body is the fixed word image; the image address itself travels in the attachment
            // extension.
            msg.setBody("image");
            msg.addExtension(new MyExtensionElement("attachment", smi.content));

            try {
                connection.sendPacket(msg);
                smi.status = 2;
                // The stanza's packet id is stored with the status in both outcomes, so the row
                // ties to the stanza that was sent.
                smi.packetId = msg.getPacketID();
                new ChatDBImpl(context, BaseData.getInstance(context).uid).update(smi, new String[]{"status", "packetId"});
            } catch (SmackException.NotConnectedException e) {
                smi.status = 3;
                smi.packetId = msg.getPacketID();
                new ChatDBImpl(context, BaseData.getInstance(context).uid).update(smi, new String[]{"status", "packetId"});
                e.printStackTrace();
            }
        } else {
            NetworkRequest.connectChatServer(context, new Handler());
            smi.status = 3;
            // With no connection no Message was built, so only the status column is written.
            new ChatDBImpl(context, BaseData.getInstance(context).uid).update(smi, new String[]{"status"});//此id的状态是：失败
        }
        sendUpdateBroadcast(context);
    }

    //转发视频
    private static void sendForwardVideoMessage(Context context, String content, String localPath, String group_uid, boolean isGroup) {
        // Same target and cache handling as the text sender.
        XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
        String mTargetName;
        if (isGroup) {
            mTargetName = group_uid + "@conference." + ChatUtils.getXMPPHost();
        } else {
            mTargetName = group_uid + "@" + ChatUtils.getXMPPHost();
        }

        List<ChatMessageInfo> mMessageList = new ArrayList<>();
        if (isGroup) {
            if (ChatUtils.getMessageGroupListForUser(context, group_uid) == null) {
                ChatUtils.setMessageListForUser(group_uid, mMessageList);
            } else mMessageList = ChatUtils.getMessageGroupListForUser(context, group_uid);
        } else {
            if (ChatUtils.getMessageListForUser(context, group_uid) == null) {
                ChatUtils.setMessageListForUser(group_uid, mMessageList);
            } else mMessageList = ChatUtils.getMessageListForUser(context, group_uid);
        }

        final ChatMessageInfo messageInfo = new ChatMessageInfo();
        messageInfo.getterName = "" + BaseData.getInstance(context).uid;
        messageInfo.senderName = group_uid;
        if (isGroup) {
            messageInfo.groupName = group_uid;
        }
        messageInfo.bSelf = true;
        messageInfo.status = 1;
        messageInfo.messageType = Constant_XMPPMsgType.MSG_VIDEO;
        messageInfo.content = "您当前版本过低，请升级新版本后查看";
        messageInfo.messageId = System.currentTimeMillis();
        // Overwrites the notice text set above, so the stored row holds the video address; the
        // notice reaches the wire only as the message body.
        messageInfo.content = content;      //视频网络路径
        messageInfo.file_local = localPath; //视频本地路径
        mMessageList.add(messageInfo);
        new ChatDBImpl(context, BaseData.getInstance(context).uid).insert(messageInfo);
        if (connection != null) {
            final Message msg;
            if (!isGroup) {
                msg = new Message(mTargetName, Message.Type.chat);
                PersonDBImpl tempPersonDB = new PersonDBImpl(context);
                PersonData person = tempPersonDB.get(Long.parseLong(group_uid));
                if (person == null || person.isService != 1) {
                    MyExtensionElement extensionElement = new MyExtensionElement("tempchat", "1");
                    msg.addExtension(extensionElement);

                    extensionElement = new MyExtensionElement("user", "0");
                    extensionElement.addAttr("real_name", BaseData.getInstance(context).realName);
                    extensionElement.addAttr("nick_name", BaseData.getInstance(context).nick_name);
                    extensionElement.addAttr("avatar", BaseData.getInstance(context).img);
                    extensionElement.addAttr("uid", String.valueOf(BaseData.getInstance(context).uid));
                    extensionElement.addAttr("avatar_thumb", BaseData.getInstance(context).img_thumbnail);
                    msg.addExtension(extensionElement);

                    boolean isNoForbidUser = StrangerChatUtil.isNoForbidUser(Long.parseLong(group_uid));
                    if (isNoForbidUser)
                        msg.addExtension(new MyExtensionElement("identity", "teacher"));    //老师头衔
                }
            } else {
                msg = new Message(mTargetName, Message.Type.groupchat);
                joinRoom(context, connection, mTargetName);
            }

            //自定义消息需要添加的数据
            MyExtensionElement element = new MyExtensionElement("cg_cmd_msg_type", String.valueOf(4));
            // Type code 4 matches the video value in the forwardMessage docs; with the address and
            // the preview URL that OSSUtil derives from it, these extensions describe the video.
            msg.addExtension(element);
            element = new MyExtensionElement("cg_cmd_attachment_content", messageInfo.content);     //视频地址
            msg.addExtension(element);
            element = new MyExtensionElement("cg_cmd_attachment_preview", OSSUtil.getVideoFirstFrameUrl(messageInfo.content));      //视频缩略图
            msg.addExtension(element);
            msg.setFrom(connection.getUser());
            msg.setBody("您当前版本过低，请升级新版本后查看");//老版本显示此提示语
            try {
                connection.sendPacket(msg);
                // Same outcome mapping as the text sender; unlike the image sender, no packetId is
                // stored.
                messageInfo.status = 2;
                new ChatDBImpl(context, BaseData.getInstance(context).uid).update(messageInfo, new String[]{"status"});//此id的状态是：成功
            } catch (SmackException.NotConnectedException e) {
                messageInfo.status = 3;
                new ChatDBImpl(context, BaseData.getInstance(context).uid).update(messageInfo, new String[]{"status"});//此id的状态是：失败
                e.printStackTrace();
            }
        } else {
            NetworkRequest.connectChatServer(context, new Handler());
            messageInfo.status = 3;
            new ChatDBImpl(context, BaseData.getInstance(context).uid).update(messageInfo, new String[]{"status"});//此id的状态是：失败
        }
        sendUpdateBroadcast(context);
    }

    // A room takes messages only from its occupants: the class or group room is joined first, as the chat
    // joins it when it opens (a room of a chat not opened this session is not joined yet).
    private static void joinRoom(Context context, XMPPConnection connection, String room) {
        try {
            // The room nickname is the local uid as a string; any of the three caught errors is
            // printed and swallowed.
            new MultiUserChat(connection, room).join("" + BaseData.getInstance(context).uid);
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    //刷新界面记录
    private static void sendUpdateBroadcast(Context context) {
        // Carries no extras; the action string alone signals that message records changed.
        Intent intentBroadCast = new Intent();
        intentBroadCast.setAction("garneRio.EduYunClient.Action.NewMsg");
        context.sendBroadcast(intentBroadCast);
    }

}
