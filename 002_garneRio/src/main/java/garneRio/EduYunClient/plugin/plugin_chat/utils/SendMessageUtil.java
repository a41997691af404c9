/*
 * Sends outgoing chat messages of several kinds (text, image, voice, video, share) and reports
 * each message's progress through one static listener. The text, image, voice and share methods
 * follow the same path: reuse a passed-in ChatMsgInfo or build a new one, report it, stop if its
 * status is 3, then build a Smack Message addressed by getTargetName, tag it with cg_cmd_msg_type
 * and other extensions, and send it over the XMPP connection. Image and voice messages first run
 * the file through ChatDownloadFileTask and only send once its result callback delivers a value,
 * and voice messages to targets containing "t_" go out as a TCP command instead.
 * setMsgStateChangeListener must be called before any send method other than sendChainMessage,
 * because each of them calls the shared listener directly. sendChainMessage only records a message
 * in the local cache and database.
 */
package garneRio.EduYunClient.plugin.plugin_chat.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ttd.chatdemo.MyExtensionElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.support.bean.ChatMsgInfo;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.net.commond.Sub_Voice;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.StrangerChatUtil;
import com.support.util.intent_data.ConsultingShareInfo;
import garneRio.EduYunClient.xmpp.XmppUtils;

public class SendMessageUtil {

    /**
     * Shared by every send path and by the asynchronous task and TCP callbacks; whichever listener
     * was set last gets each update. Statuses passed in this class: 0 when a new message is built,
     * 1 or 3 when a passed-in message is reused (by needAddToDB), 2 after the packet or watch
     * command succeeds, and 3 on failure or when sending is skipped.
     */
    private static OnSendMsgStateChangeListener onSendMsgStateChangeListener;

    //发送文字消息
    public static void sendTextMessage(final Context context, String content, String targetId, boolean isGroup, boolean needAddToDB,
                                       final ChatMsgInfo chatMsgInfo, boolean isStrangerChat) {
        // A non-null chatMsgInfo is reused as is and reported with 1 when needAddToDB is true,
        // otherwise 3. Otherwise a new text message (messageType 0) is built with the local uid in
        // getterName, the target in senderName and messageId taken from the current time in
        // milliseconds.
        ChatMsgInfo sendInfo;
        if (chatMsgInfo != null) {
            onSendMsgStateChangeListener.onStateChange(needAddToDB ? 1 : 3, chatMsgInfo);
            sendInfo = chatMsgInfo;
        } else {
            ChatMsgInfo msg = new ChatMsgInfo();
            msg.getterName = String.valueOf(BaseData.getInstance(context).uid);
            msg.senderName = targetId;
            if (isGroup) {
                msg.groupName = targetId;
            }
            msg.bSelf = true;
            msg.status = 1;
            if (!needAddToDB) {
                msg.status = 3;
            }
            msg.messageType = 0;
            msg.content = content;
            msg.messageId = System.currentTimeMillis();
            onSendMsgStateChangeListener.onStateChange(0, msg);
            sendInfo = msg;
        }
        // Only the status field decides whether to go on. For a reused message that is its stored
        // status, so needAddToDB false does not by itself stop a resend. A new message built with
        // needAddToDB false has status 3 and stops here after its 0 report.
        if (sendInfo.status == 3) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this method has to run on a
        // thread that has one, such as the main thread.
        XMPPConnection xmppConnection = ChatUtils.getXMPPConnection(context, new Handler());
        String targetName = getTargetName(targetId, isGroup);
        if (xmppConnection == null) {
            onSendMsgStateChangeListener.onStateChange(3, sendInfo);
            return;
        }
        Message message;
        if (!isGroup) {
            message = new Message(targetName, Message.Type.chat);
            // Stranger chats add tempchat and the local user's extension. targetId must then parse
            // as a long, or Long.parseLong throws NumberFormatException out of this method before
            // anything is sent.
            if (isStrangerChat) {
                message.addExtension(new MyExtensionElement("tempchat", "1"));
                message.addExtension(XmppUtils.createUserExtensionElement(context));
                if (StrangerChatUtil.isNoForbidUser(Long.parseLong(targetId))) {
                    message.addExtension(new MyExtensionElement("identity", "teacher"));
                }
            }
        } else {
            message = new Message(targetName, Message.Type.groupchat);
        }
        // The type tag "0" matches messageType 0 given to new text messages; the share method
        // later sends its messageType the same way.
        message.addExtension(new MyExtensionElement("cg_cmd_msg_type", String.valueOf(0)));
        XmppUtils.msgAddTime(message);
        message.setFrom(xmppConnection.getUser());
        message.setBody(sendInfo.content);
        try {
            xmppConnection.sendPacket(message);
            onSendMsgStateChangeListener.onStateChange(2, sendInfo);
        } catch (SmackException.NotConnectedException e) {
            // The status is also written onto the object, so the message itself records the
            // failure and a later resend of the same object stops at the status check.
            sendInfo.status = 3;
            onSendMsgStateChangeListener.onStateChange(3, sendInfo);
            e.printStackTrace();
        }
    }

    //发送图片消息
    public static void sendImageMessage(final Context context, String path, String targetId, boolean isGroup, boolean needAddToDB,
                                        final ChatMsgInfo chatMsgInfo, boolean isStrangerChat, int chiledId) {
        // Same reuse-or-build logic as text, with messageType 1 and both content and file_local
        // set to the local path.
        final ChatMsgInfo sendInfo;
        if (chatMsgInfo != null) {
            onSendMsgStateChangeListener.onStateChange(needAddToDB ? 1 : 3, chatMsgInfo);
            sendInfo = chatMsgInfo;
        } else {
            ChatMsgInfo msg = new ChatMsgInfo();
            msg.messageId = System.currentTimeMillis();
            msg.bSelf = true;
            msg.messageType = 1;
            msg.content = path;
            msg.file_local = path;
            msg.getterName = String.valueOf(BaseData.getInstance(context).uid);
            msg.senderName = targetId;
            msg.status = 1;
            if (!needAddToDB) {
                msg.status = 3;
            }
            if (isGroup) {
                msg.groupName = targetId;
            }
            onSendMsgStateChangeListener.onStateChange(0, msg);
            sendInfo = msg;
        }
        if (sendInfo.status == 3) {
            return;
        }
        // The connection is fetched now but checked only inside the task's result callback, so a
        // missing connection is reported as failure only after the file task finishes.
        final XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
        final String mTargetName = getTargetName(targetId, isGroup);
        ChatDownloadFileTask downloadFileTask = new ChatDownloadFileTask(context, chiledId);
        downloadFileTask.setTaskListener(new ChatDownloadFileTask.TaskListener() {
            @Override
            public void progress(int progress, long total, long id) {

            }

            @Override
            public void result(String result) {
                // A null result means the file step failed and nothing is sent. A non-null result
                // becomes the attachment extension, and after a successful send it also replaces
                // sendInfo.content, so the message then holds that value instead of the local
                // path.
                if (result == null) {
                    onSendMsgStateChangeListener.onStateChange(3, sendInfo);
                    return;
                }
                if (connection == null) {
                    onSendMsgStateChangeListener.onStateChange(3, sendInfo);
                    return;
                }
                Message message;
                if (!isGroup) {
                    message = new Message(mTargetName, Message.Type.chat);
                    if (isStrangerChat) {
                        message.addExtension(new MyExtensionElement("tempchat", "1"));
                        message.addExtension(XmppUtils.createUserExtensionElement(context));
                        if (StrangerChatUtil.isNoForbidUser(Long.parseLong(targetId))) {
                            message.addExtension(new MyExtensionElement("identity", "teacher"));
                        }
                    }
                } else {
                    message = new Message(mTargetName, Message.Type.groupchat);
                }
                message.setFrom(connection.getUser());
                message.setBody("image");
                message.addExtension(new MyExtensionElement("cg_cmd_msg_type",
                        String.valueOf(1)));
                message.addExtension(new MyExtensionElement("attachment", result));
                XmppUtils.msgAddTime(message);
                try {
                    connection.sendPacket(message);
                    // packetId is stored in both the success and the failure branch.
                    sendInfo.packetId = message.getPacketID();
                    sendInfo.content = result;
                    onSendMsgStateChangeListener.onStateChange(2, sendInfo);
                } catch (SmackException.NotConnectedException e) {
                    sendInfo.packetId = message.getPacketID();
                    onSendMsgStateChangeListener.onStateChange(3, sendInfo);
                    e.printStackTrace();
                }
            }
        });
        // The path is handed to the task; the packet is built and sent later, in result().
        downloadFileTask.execute(path);
    }

    //发送语言消息
    public static void sendVoiceMessage(final Activity activity, String recordPath, long audioTime, String targetId, boolean isGroup,
                                        boolean needAddToDB, final ChatMsgInfo chatMsgInfo, boolean isStrangerChat) {
        // Built messages use messageType 2 and store the duration as a decimal string, e.g.
        // audioTime 5 gives audioLength "5"; content and file_local both hold the recording path.
        final ChatMsgInfo sendInfo;
        if (chatMsgInfo != null) {
            onSendMsgStateChangeListener.onStateChange(needAddToDB ? 1 : 3, chatMsgInfo);
            sendInfo = chatMsgInfo;
        } else {
            ChatMsgInfo msg = new ChatMsgInfo();
            msg.bSelf = true;
            msg.messageType = 2;
            msg.messageId = System.currentTimeMillis();
            msg.content = recordPath;
            msg.audioLength = "" + audioTime;
            msg.file_local = recordPath;
            msg.getterName = "" + BaseData.getInstance(activity).uid;
            msg.senderName = targetId;
            msg.status = 1;
            if (!needAddToDB) {
                msg.status = 3;
            }
            if (isGroup) {
                msg.groupName = targetId;
            }
            onSendMsgStateChangeListener.onStateChange(0, msg);
            sendInfo = msg;
        }
        if (sendInfo.status == 3) {
            return;
        }
        final XMPPConnection connection = ChatUtils.getXMPPConnection(activity, new Handler());
        final String mTargetName = getTargetName(targetId, isGroup);
        // The voice task always uses id 0, unlike the image path, which passes chiledId.
        ChatDownloadFileTask downloadFileTask = new ChatDownloadFileTask(activity, 0);
        // targets prefixed with "t_" are watches
        if (targetId.contains("t_")) {
            downloadFileTask.setUploadPath(true);
        }
        downloadFileTask.setTaskListener(new ChatDownloadFileTask.TaskListener() {
            @Override
            public void progress(int progress, long total, long id) {

            }

            @Override
            public void result(String result) {
                if (result == null) {
                    onSendMsgStateChangeListener.onStateChange(3, sendInfo);
                    return;
                }
                // The test is contains, so a "t_" anywhere in targetId takes this branch. These
                // messages skip the XMPP connection check entirely, and their outcome is reported
                // by sendVoiceToWatch.
                if (targetId.contains("t_")) {
                    sendVoiceToWatch(activity, result, sendInfo);
                    return;
                }
                if (connection == null) {
                    onSendMsgStateChangeListener.onStateChange(3, sendInfo);
                    return;
                }
                Message message;
                if (!isGroup) {
                    message = new Message(mTargetName, Message.Type.chat);
                    if (isStrangerChat) {
                        message.addExtension(new MyExtensionElement("tempchat", "1"));
                        message.addExtension(XmppUtils.createUserExtensionElement(activity));
                        if (StrangerChatUtil.isNoForbidUser(Long.parseLong(targetId))) {
                            message.addExtension(new MyExtensionElement("identity", "teacher"));
                        }
                    }
                } else {
                    message = new Message(mTargetName, Message.Type.groupchat);
                }
                message.setFrom(connection.getUser());
                // The body carries the duration, e.g. audioTime 5 gives "audio:5". Unlike the
                // image path, content keeps the local recording path after sending.
                message.setBody("audio:" + audioTime);
                message.addExtension(new MyExtensionElement("cg_cmd_msg_type", String.valueOf(2)));
                message.addExtension(new MyExtensionElement("attachment", result));
                XmppUtils.msgAddTime(message);
                try {
                    connection.sendPacket(message);
                    sendInfo.packetId = message.getPacketID();
                    onSendMsgStateChangeListener.onStateChange(2, sendInfo);
                } catch (SmackException.NotConnectedException e) {
                    sendInfo.packetId = message.getPacketID();
                    onSendMsgStateChangeListener.onStateChange(3, sendInfo);
                    e.printStackTrace();
                }
            }
        });
        downloadFileTask.execute(recordPath);
    }

    /**
     * Posts the uploaded audio value to the host TCP channel (MDM_VOICE_MSG / SEND_VOICE) as JSON
     * with uid, imei and url. The imei is senderName without its first two characters, upper-cased
     * in the default locale, e.g. senderName "t_ab12" gives "AB12". For a reused message this
     * relies on senderName still holding that form. Any exception while building or starting the
     * request is swallowed, and then no status is reported for the message.
     */
    private static void sendVoiceToWatch(final Activity activity, String audioUrl, final ChatMsgInfo info) {
        try {
            JSONObject voiceJson = new JSONObject();
            voiceJson.put("uid", BaseData.getInstance(activity).uid);
            String imei = info.senderName.substring(2).toUpperCase(Locale.getDefault());
            voiceJson.put("imei", imei);
            voiceJson.put("url", audioUrl);
            HostImpl.getHostInterface(activity).startTcp(MainCommand.MDM_VOICE_MSG,
                    Sub_Voice.SEND_VOICE, voiceJson.toString(), new onTcpListener() {

                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            // The reply is handled on the UI thread, so the listener runs there
                            // for watch messages, while the XMPP paths call it from whatever
                            // thread they run on.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A successful reply to command 19/1 is handled below, and a
                                    // failed reply marks the message as failed.
                                    if (tcpResult.isSuccessed()
                                            && tcpResult.getMaincommond() == 19
                                            && tcpResult.getSubcommond() == 1) {
                                        if (tcpResult.isSuccessed() && tcpResult.getContent() != null) {
                                            int res = 0;
                                            try {
                                                JSONObject json = new JSONObject(tcpResult.getContent());
                                                res = json.optInt("res");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Only res 2 reports the message as sent. A reply
                                            // without res reads as 0 and, like any other value,
                                            // reports it as failed.
                                            if (res == 2) {
                                                onSendMsgStateChangeListener.onStateChange(2, info);
                                            } else {
                                                onSendMsgStateChangeListener.onStateChange(3, info);
                                            }
                                        } else {
                                            onSendMsgStateChangeListener.onStateChange(3, info);
                                        }
                                    } else if (!tcpResult.isSuccessed()) {
                                        onSendMsgStateChangeListener.onStateChange(3, info);
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
        }
    }


    //发送视频消息
    public static void sendVideoMessage(Context context, String videoUrl, String preview, String targetId, boolean isGroup,
                                        boolean needAddToDB, final ChatMsgInfo chatMsgInfo, boolean isStrangerChat) {
        // Built messages use messageType 4; content is a localized string resource, while the
        // video URL sits in file_local together with preview.
        ChatMsgInfo sendInfo;
        if (chatMsgInfo != null) {
            onSendMsgStateChangeListener.onStateChange(needAddToDB ? 1 : 3, chatMsgInfo);
            sendInfo = chatMsgInfo;
        } else {
            ChatMsgInfo msg = new ChatMsgInfo();
            msg.getterName = "" + BaseData.getInstance(context).uid;
            msg.senderName = targetId;
            if (isGroup) {
                msg.groupName = targetId;
            }
            msg.bSelf = true;
            msg.status = 1;
            if (!needAddToDB) {
                msg.status = 3;
            }
            msg.messageType = 4;
            msg.content = context.getString(R.string.tips_version_not_support);
            msg.file_local = videoUrl;
            msg.preview = preview;
            msg.messageId = System.currentTimeMillis();
            onSendMsgStateChangeListener.onStateChange(0, msg);
            sendInfo = msg;
        }
        if (sendInfo.status == 3) {
            return;
        }
        // Only the presence of a connection is checked here, and no packet is built. Upload and
        // any later reporting are left to Chat_Upload_nonblocking.uploadvideo, with isStrangerChat
        // passed as its flag, so this method itself never reports 2.
        final XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
        if (connection == null) {
            onSendMsgStateChangeListener.onStateChange(3, sendInfo);
            return;
        }
        if (isStrangerChat) {
            Chat_Upload_nonblocking.uploadvideo(context, sendInfo, true);
        } else {
            Chat_Upload_nonblocking.uploadvideo(context, sendInfo, false);
        }
    }

    //发送分享消息
    public static void sendShareMessageInfo(final Context context, final ConsultingShareInfo consultingShareInfo, String targetId, boolean isGroup, boolean needAddToDB,
                                            final ChatMsgInfo chatMsgInfo, boolean isStrangerChat) {
        // Built messages use messageType 9 for web shares and 3 otherwise, copying the content,
        // id, image and title from consultingShareInfo.
        ChatMsgInfo sendInfo;
        if (chatMsgInfo != null) {
            onSendMsgStateChangeListener.onStateChange(needAddToDB ? 1 : 3, chatMsgInfo);
            sendInfo = chatMsgInfo;
        } else {
            ChatMsgInfo msg = new ChatMsgInfo();
            msg.getterName = "" + BaseData.getInstance(context).uid;
            msg.senderName = targetId;
            if (isGroup) {
                msg.groupName = targetId;
            }
            msg.bSelf = true;
            msg.status = 1;
            if (!needAddToDB) {
                msg.status = 3;
            }
            msg.messageType = consultingShareInfo.isWebShare ? 9 : 3;
            msg.content = consultingShareInfo.share_content;
            msg.shareId = consultingShareInfo.share_id;
            msg.shareImg = consultingShareInfo.share_img;
            msg.shareTitle = consultingShareInfo.share_title;
            msg.messageId = System.currentTimeMillis();
            onSendMsgStateChangeListener.onStateChange(0, msg);
            sendInfo = msg;
        }
        // Unlike the other send methods, a skipped share is reported with 3 again. A new message
        // with needAddToDB false gives 0 then 3, and a reused one with needAddToDB false and
        // status 3 gives 3 twice.
        if (sendInfo.status == 3) {
            onSendMsgStateChangeListener.onStateChange(3, sendInfo);
            return;
        }
        XMPPConnection xmppConnection = ChatUtils.getXMPPConnection(context, new Handler());
        String targetName = getTargetName(targetId, isGroup);
        if (xmppConnection == null) {
            onSendMsgStateChangeListener.onStateChange(3, sendInfo);
            return;
        }
        Message message;
        if (!isGroup) {
            message = new Message(targetName, Message.Type.chat);
            if (isStrangerChat) {
                message.addExtension(new MyExtensionElement("tempchat", "1"));
                message.addExtension(XmppUtils.createUserExtensionElement(context));
                if (StrangerChatUtil.isNoForbidUser(Long.parseLong(targetId))) {
                    message.addExtension(new MyExtensionElement("identity", "teacher"));
                }
            }
        } else {
            message = new Message(targetName, Message.Type.groupchat);
        }
        message.setFrom(xmppConnection.getUser());
        message.setBody(sendInfo.content);
        // The share title goes both into the subject and, for web shares, into its own extension.
        message.setSubject(sendInfo.shareTitle);
        message.addExtension(new MyExtensionElement("cg_cmd_msg_type", String.valueOf(sendInfo.messageType)));
        // Web shares (9) carry id, title and image in cg_cmd_web_share_* extensions. Other shares
        // send the id as isShare and the image under attachment, the key the image and voice paths
        // use for their file result.
        if (sendInfo.messageType == 9) {
            message.addExtension(new MyExtensionElement("cg_cmd_web_share_id", sendInfo.shareId));
            message.addExtension(new MyExtensionElement("cg_cmd_web_share_title", sendInfo.shareTitle));
            message.addExtension(new MyExtensionElement("cg_cmd_web_share_img", sendInfo.shareImg));
        } else {
            message.addExtension(new MyExtensionElement("isShare", sendInfo.shareId));
            message.addExtension(new MyExtensionElement("attachment", sendInfo.shareImg));
        }
        XmppUtils.msgAddTime(message);
        try {
            xmppConnection.sendPacket(message);
            onSendMsgStateChangeListener.onStateChange(2, sendInfo);
        } catch (SmackException.NotConnectedException e) {
            onSendMsgStateChangeListener.onStateChange(3, sendInfo);
            e.printStackTrace();
        }
    }

    /**
     * Records a type 12 message locally without any network send or listener call. It starts at
     * status 2 with msg_unread 0, albumId holds biId, content holds toName, and senderName and
     * groupName both hold receiveId, e.g. receiveId 42 gives "42" for both.
     */
    public static void sendChainMessage(Context context, int receiveId, int biId, String toName) {
        ChatMsgInfo msg = new ChatMsgInfo();
        msg.bSelf = true;
        msg.messageType = 12;
        msg.messageId = System.currentTimeMillis();
        msg.sendTime = new Date();
        msg.content = toName;
        msg.albumId = String.valueOf(biId);
        msg.getterName = "" + BaseData.getInstance(context).uid;
        msg.senderName = String.valueOf(receiveId);
        msg.groupName = msg.senderName;
        msg.status = 2;
        msg.msg_unread = 0;
        List<ChatMsgInfo> messageListForUser = ChatUtils.getMessageGroupListForUser(context, msg.groupName);
        // When ChatUtils has no list for this group, a new one is registered before the add, so
        // later lookups see this message. The same object is also inserted into the database for
        // the current uid.
        if (messageListForUser == null) {
            messageListForUser = new ArrayList<>();
            ChatUtils.setMessageListForUser(msg.groupName, messageListForUser);
        }
        messageListForUser.add(msg);
        ChatDBImpl chatDB = new ChatDBImpl(context, BaseData.getInstance(context).uid);
        chatDB.insert(msg);
    }

    /**
     * Replaces the single shared listener. Pending task and TCP callbacks from earlier sends read
     * the field when they run, so they report to whichever listener is set at that moment.
     */
    public static void setMsgStateChangeListener(OnSendMsgStateChangeListener changeListener) {
        onSendMsgStateChangeListener = changeListener;
    }

    public interface OnSendMsgStateChangeListener {
        void onStateChange(int status, ChatMsgInfo chatMsgInfo);
    }

    private static String getTargetName(String targetId, boolean isGroup) {
        return isGroup ? targetId + "@" + "conference" + "." + ChatUtils.getXMPPHost() :
                targetId + "@" + ChatUtils.getXMPPHost();
    }
}
