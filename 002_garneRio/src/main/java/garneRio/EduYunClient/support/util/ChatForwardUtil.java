/*
 * Forwards chat messages in two stages. forwardMessage packs the content, local path and type into
 * ActivityChatIntentDataForForward and opens ContactsActivity with it under "IntentData". Once a
 * target is chosen, sendForwardMessage sends that data through the text, image or video sender
 * that matches the type. Each sender adds a ChatMsgInfo to the conversation's in-memory list and
 * inserts it into ChatDBImpl with status 1. It then sends an XMPP Message and stores status 2 on
 * success or 3 on failure or when there is no connection, and broadcasts the NewMsg action so chat
 * screens reload.
 */
package garneRio.EduYunClient.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ttd.chatdemo.MyExtensionElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.NetworkRequest;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.EduYunClient.support.bean.ChatMsgInfo;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.PersonData;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.intent_data.ActivityChatIntentDataForForward;
import garneRio.EduYunClient.support.util.oss.OSSUtil;
import garneRio.EduYunClient.xmpp.XmppUtils;

public class ChatForwardUtil {
    /**
     * Types 0, 1, 2 and 4 copy the content and the type, and only 1 (image) and 4 (video) also
     * carry lacalPath. Any other type leaves the intent data's fields unset but still opens the
     * contact picker.
     */
    public static void forwardMessage(Activity activity, String content, String lacalPath, int messageType) {
        ActivityChatIntentDataForForward intentData = new ActivityChatIntentDataForForward();
        switch (messageType) {
            case 0:
                intentData.content = content;
                intentData.messageType = 0;
                break;
            case 1:
                intentData.content = content;
                intentData.messageType = 1;
                intentData.lacalPath = lacalPath;
                break;
            case 2:
                intentData.content = content;
                intentData.messageType = 2;
                break;
            case 4:
                {
                    intentData.content = content;
                    intentData.lacalPath = lacalPath;
                    intentData.messageType = 4;
                }
                break;
        }
        // The caller's class travels with the payload in the same Serializable-style extra, so the
        // picker gets both from the single "IntentData" key.
        intentData.activity = activity.getClass();

        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("IntentData", intentData);
        activity.startActivity(intent);
    }

    /**
     * Works like the overload above but reads the fields from a stored ChatMsgInfo, taking the
     * local path from file_local.
     */
    public static void forwardMessage(Activity activity, ChatMsgInfo messageInfo) {
        ActivityChatIntentDataForForward intentData = new ActivityChatIntentDataForForward();
        switch (messageInfo.messageType) {
            case 0:
                intentData.content = messageInfo.content;
                intentData.messageType = 0;
                break;
            case 1:
                intentData.content = messageInfo.content;
                intentData.messageType = 1;
                intentData.lacalPath = messageInfo.file_local;
                break;
            case 2:
                intentData.content = messageInfo.content;
                intentData.messageType = 2;
                break;
            case 4:
                {
                    intentData.content = messageInfo.content;
                    // A video with no recorded local file gets the download cache path that
                    // FileCacheUtil derives from the remote content, so the later send still has a
                    // local path to store.
                    if(TextUtils.isEmpty(messageInfo.file_local)) {
                        intentData.lacalPath = FileCacheUtil.getDownloadFilePath(activity, messageInfo.content);
                    } else {
                        intentData.lacalPath = messageInfo.file_local;
                    }
                    intentData.messageType = 4;
                }
                break;
        }
        intentData.activity = activity.getClass();

        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("IntentData", intentData);
        activity.startActivity(intent);
    }

    /**
     * targetUid is passed to the senders as their senderName parameter, so it becomes both the
     * conversation key and the local part of the receiver JID. Type 2 matches no sender, and
     * neither does any type outside 0, 1, 2 and 4.
     */
    public static void sendForwardMessage(Context context, ActivityChatIntentDataForForward intentData,
                                          String targetUid, boolean bGroup) {
        switch (intentData.messageType) {
            case 0:
                sendFrowardTextMessage(context, intentData.content, targetUid, bGroup);
                break;
            case 1:
                sendForwardImageMessage(context, intentData.content, intentData.lacalPath, targetUid, bGroup);
                break;
            case 2:
                break;
            case 4:
                sendForwardVideoMessage(context, intentData.content, intentData.lacalPath, targetUid, bGroup);
                break;
        }
        // The "sent" toast shows after the dispatch whatever the outcome; the real result is only
        // in the stored status (2 sent, 3 failed).
        HostImpl.getHostInterface(context).showMessage(R.string.str_has_send);
    }

    /**
     * Stores the forwarded text locally, then tries to deliver it. The UI is refreshed twice: once
     * with the pending row and once with the final status.
     */
    private static void sendFrowardTextMessage(Context context, String forwardContent, String senderName, boolean bGroup) {
        XMPPConnection mConnection = ChatUtils.getXMPPConnection(context, new Handler());
        String messageReceiver;
        if (bGroup) {
            messageReceiver = senderName + "@" + "conference" + "." + ChatUtils.getXMPPHost();
        } else {
            messageReceiver = senderName + "@" + ChatUtils.getXMPPHost();
        }

        // The cached list is looked up through the group or the single-chat getter. When the
        // lookup returns null, a new list is registered through setMessageListForUser in both
        // branches.
        List<ChatMsgInfo> list;
        if (bGroup) {
            if (ChatUtils.getMessageGroupListForUser(context, senderName) == null) {
                list = new ArrayList<ChatMsgInfo>();
                ChatUtils.setMessageListForUser(senderName, list);
            } else {
                list = ChatUtils.getMessageGroupListForUser(context, senderName);
            }
        } else {
            if (ChatUtils.getMessageListForUser(context, senderName) == null) {
                list = new ArrayList<ChatMsgInfo>();
                ChatUtils.setMessageListForUser(senderName, list);
            } else {
                list = ChatUtils.getMessageListForUser(context, senderName);
            }
        }
        // getterName is the local user's uid and senderName is the target. messageId comes from
        // the current millis, so two sends in the same millisecond get the same id.
        ChatMsgInfo messageInfo_tem = new ChatMsgInfo();
        messageInfo_tem.getterName = "" + BaseData.getInstance(context).uid;
        messageInfo_tem.senderName = senderName;
        if (bGroup)
            messageInfo_tem.groupName = senderName;

        messageInfo_tem.bSelf = true;
        messageInfo_tem.status = 1;
        messageInfo_tem.messageType = 0;
        messageInfo_tem.content = forwardContent;
        messageInfo_tem.messageId = System.currentTimeMillis();
        // The row goes into the in-memory list and the database before any network work, so the
        // broadcast below can show it as pending (status 1).
        list.add(messageInfo_tem);

        ChatDBImpl db = new ChatDBImpl(context, BaseData.getInstance(context).uid);
        db.insert(messageInfo_tem);
        sendUpdateBroadcast(context);

        if (mConnection != null) {
            Message message;

            // Single chats get the tempchat and user extensions unless the target is a known
            // person whose isService is 1. An identity=teacher extension is added as well when
            // StrangerChatUtil.isNoForbidUser accepts the target. Long.parseLong throws
            // NumberFormatException if the target uid is not numeric.
            if (!bGroup) {
                message = new Message(messageReceiver, Message.Type.chat);
                PersonData personData = new PersonDBImpl(context).get(Long.parseLong(senderName));
                if (personData == null || personData.isService != 1) {
                    MyExtensionElement tempChat = new MyExtensionElement("tempchat", "1");
                    message.addExtension(tempChat);
                    message.addExtension(XmppUtils.createUserExtensionElement(context));
                    if (StrangerChatUtil.isNoForbidUser(Long.parseLong(senderName))) {
                        MyExtensionElement identity = new MyExtensionElement("identity", "teacher");
                        message.addExtension(identity);
                    }
                }
            } else {
                message = new Message(messageReceiver, Message.Type.groupchat);
            }

            // The From address is the connection's current user. msgAddTime stamps the packet
            // before it is sent.
            message.setFrom(mConnection.getUser());
            message.setBody(forwardContent);
            XmppUtils.msgAddTime(message);
            // Only NotConnectedException is caught. Either way, just the status column is updated
            // in a fresh ChatDBImpl for the same uid.
            try {
                mConnection.sendPacket(message);
                messageInfo_tem.status = 2;
                ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
                db1.update(messageInfo_tem, new String[]{"status"});
            } catch (SmackException.NotConnectedException e) {
                messageInfo_tem.status = 3;
                ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
                db1.update(messageInfo_tem, new String[]{"status"});
                e.printStackTrace();
            }
        } else {
            // Without a connection, a reconnect is started and the row is marked failed at once.
            // Nothing here retries the message once the reconnect succeeds.
            NetworkRequest.connectChatServer(context, new Handler());
            messageInfo_tem.status = 3;
            ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
            db1.update(messageInfo_tem, new String[]{"status"});
        }
        sendUpdateBroadcast(context);
    }

    /**
     * attachmentPath is the uploaded image's remote reference and is stored as content; localPath
     * is kept as file_local. Unlike the text sender, this sends no broadcast before the send
     * attempt, only one at the end.
     */
    private static void sendForwardImageMessage(Context context, String attachmentPath, String localPath,
                                                String senderName, boolean bGroup) {
        XMPPConnection mConnection = ChatUtils.getXMPPConnection(context, new Handler());
        String messageReceiver;
        if (bGroup) {
            messageReceiver = senderName + "@" + "conference" + "." + ChatUtils.getXMPPHost();
        } else {
            messageReceiver = senderName + "@" + ChatUtils.getXMPPHost();
        }

        List<ChatMsgInfo> list;
        if (bGroup) {
            if (ChatUtils.getMessageGroupListForUser(context, senderName) == null) {
                list = new ArrayList<ChatMsgInfo>();
                ChatUtils.setMessageListForUser(senderName, list);
            } else {
                list = ChatUtils.getMessageGroupListForUser(context, senderName);
            }
        } else {
            if (ChatUtils.getMessageListForUser(context, senderName) == null) {
                list = new ArrayList<ChatMsgInfo>();
                ChatUtils.setMessageListForUser(senderName, list);
            } else {
                list = ChatUtils.getMessageListForUser(context, senderName);
            }
        }

        ChatMsgInfo messageInfo_tem = new ChatMsgInfo();
        messageInfo_tem.bSelf = true;
        messageInfo_tem.messageType = 1;
        messageInfo_tem.content = attachmentPath;
        messageInfo_tem.file_local = localPath;
        messageInfo_tem.getterName = "" + BaseData.getInstance(context).uid;
        messageInfo_tem.senderName = senderName;
        messageInfo_tem.status = 1;
        messageInfo_tem.messageId = System.currentTimeMillis();
        if (bGroup)
            messageInfo_tem.groupName = senderName;
        // The row is built like the text one except messageType 1 and the file_local field.
        list.add(messageInfo_tem);
        ChatDBImpl db = new ChatDBImpl(context, BaseData.getInstance(context).uid);
        db.insert(messageInfo_tem);

        if (mConnection != null) {
            Message message;
            if (!bGroup) {
                message = new Message(messageReceiver, Message.Type.chat);
                PersonData personData = new PersonDBImpl(context).get(Long.parseLong(senderName));
                if (personData == null || personData.isService != 1) {
                    MyExtensionElement tempChat = new MyExtensionElement("tempchat", "1");
                    message.addExtension(tempChat);
                    message.addExtension(XmppUtils.createUserExtensionElement(context));
                    if (StrangerChatUtil.isNoForbidUser(Long.parseLong(senderName))) {
                        MyExtensionElement identity = new MyExtensionElement("identity", "teacher");
                        message.addExtension(identity);
                    }
                }
            } else {
                message = new Message(messageReceiver, Message.Type.groupchat);
            }

            message.setFrom(mConnection.getUser());
            // The body is the literal "image". Receivers identify the type from the
            // cg_cmd_msg_type extension (1) and read the remote reference from the attachment
            // extension.
            message.setBody("image");
            MyExtensionElement cmd = new MyExtensionElement("cg_cmd_msg_type", String.valueOf(1));
            message.addExtension(cmd);
            MyExtensionElement attachment = new MyExtensionElement("attachment", messageInfo_tem.content);
            message.addExtension(attachment);
            XmppUtils.msgAddTime(message);
            try {
                mConnection.sendPacket(message);
                messageInfo_tem.status = 2;
                // packetId is read after the send attempt and stored with the status on both
                // success and NotConnectedException. In the no-connection branch, only the status
                // is written.
                messageInfo_tem.packetId = message.getPacketID();
                ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
                db1.update(messageInfo_tem, new String[]{"status", "packetId"});
            } catch (SmackException.NotConnectedException e) {
                messageInfo_tem.status = 3;
                messageInfo_tem.packetId = message.getPacketID();
                ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
                db1.update(messageInfo_tem, new String[]{"status", "packetId"});
                e.printStackTrace();
            }
        } else {
            NetworkRequest.connectChatServer(context, new Handler());
            messageInfo_tem.status = 3;
            ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
            db1.update(messageInfo_tem, new String[]{"status"});
        }
        sendUpdateBroadcast(context);
    }

    /**
     * Video sender. attachmentRsp is the remote video reference stored as content, and localPath
     * is stored as file_local. Only one broadcast is sent, at the end.
     */
    private static void sendForwardVideoMessage(Context context, String attachmentRsp,String localPath,
                                                String senderName, boolean bGroup) {
        XMPPConnection mConnection = ChatUtils.getXMPPConnection(context, new Handler());
        String messageReceiver;
        if (bGroup) {
            messageReceiver = senderName + "@" + "conference" + "." + ChatUtils.getXMPPHost();
        } else {
            messageReceiver = senderName + "@" + ChatUtils.getXMPPHost();
        }

        List<ChatMsgInfo> list;
        if (bGroup) {
            if (ChatUtils.getMessageGroupListForUser(context, senderName) == null) {
                list = new ArrayList<ChatMsgInfo>();
                ChatUtils.setMessageListForUser(senderName, list);
            } else {
                list = ChatUtils.getMessageGroupListForUser(context, senderName);
            }
        } else {
            if (ChatUtils.getMessageListForUser(context, senderName) == null) {
                list = new ArrayList<ChatMsgInfo>();
                ChatUtils.setMessageListForUser(senderName, list);
            } else {
                list = ChatUtils.getMessageListForUser(context, senderName);
            }
        }

        ChatMsgInfo messageInfo_tem = new ChatMsgInfo();
        messageInfo_tem.getterName = "" + BaseData.getInstance(context).uid;
        messageInfo_tem.senderName = senderName;
        if (bGroup)
            messageInfo_tem.groupName = senderName;
        messageInfo_tem.bSelf = true;
        messageInfo_tem.status = 1;
        messageInfo_tem.messageType = 4;
        messageInfo_tem.content = context.getString(R.string.tips_version_not_support);
        messageInfo_tem.messageId = System.currentTimeMillis();
        messageInfo_tem.content = attachmentRsp;
        messageInfo_tem.file_local = localPath;
        list.add(messageInfo_tem);
        ChatDBImpl db = new ChatDBImpl(context, BaseData.getInstance(context).uid);
        db.insert(messageInfo_tem);

        if (mConnection != null) {
            Message message;
            if (!bGroup) {
                message = new Message(messageReceiver, Message.Type.chat);
                PersonData personData = new PersonDBImpl(context).get(Long.parseLong(senderName));
                if (personData == null || personData.isService != 1) {
                    MyExtensionElement tempChat = new MyExtensionElement("tempchat", "1");
                    message.addExtension(tempChat);
                    message.addExtension(XmppUtils.createUserExtensionElement(context));
                    if (StrangerChatUtil.isNoForbidUser(Long.parseLong(senderName))) {
                        MyExtensionElement identity = new MyExtensionElement("identity", "teacher");
                        message.addExtension(identity);
                    }
                }
            } else {
                message = new Message(messageReceiver, Message.Type.groupchat);
            }

            // The video travels only in the extensions: cg_cmd_msg_type 4, the attachment content,
            // and a preview URL that OSSUtil.getVideoFirstFrameUrl derives from the same content.
            MyExtensionElement cmd = new MyExtensionElement("cg_cmd_msg_type", String.valueOf(4));
            message.addExtension(cmd);
            MyExtensionElement attachment_content = new MyExtensionElement("cg_cmd_attachment_content", messageInfo_tem.content);
            message.addExtension(attachment_content);
            MyExtensionElement attachment_preview = new MyExtensionElement("cg_cmd_attachment_preview", OSSUtil.getVideoFirstFrameUrl(messageInfo_tem.content));
            message.addExtension(attachment_preview);
            message.setFrom(mConnection.getUser());
            // The body is the localized tips_version_not_support string, not the video reference.
            message.setBody(context.getString(R.string.tips_version_not_support));
            XmppUtils.msgAddTime(message);
            try {
                mConnection.sendPacket(message);
                messageInfo_tem.status = 2;
                ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
                db1.update(messageInfo_tem, new String[]{"status"});
            } catch (SmackException.NotConnectedException e) {
                messageInfo_tem.status = 3;
                ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
                db1.update(messageInfo_tem, new String[]{"status"});
                e.printStackTrace();
            }
        } else {
            NetworkRequest.connectChatServer(context, new Handler());
            messageInfo_tem.status = 3;
            ChatDBImpl db1 = new ChatDBImpl(context, BaseData.getInstance(context).uid);
            db1.update(messageInfo_tem, new String[]{"status"});
        }
        sendUpdateBroadcast(context);
    }

    /**
     * An action-only broadcast with no extras; receivers cannot tell which conversation changed.
     */
    private static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("garneRio.EduYunClient.Action.NewMsg");
        context.sendBroadcast(intent);
    }
}
