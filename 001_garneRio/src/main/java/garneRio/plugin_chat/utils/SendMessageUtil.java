/*
 * Builds outgoing chat messages as ChatMessageInfo records and sends them as XMPP packets over the
 * connection returned by ChatUtils; the message kinds are text, image, voice, video and share.
 * Each step is reported to a single static OnSendMsgStateChangeListener. Each of the five send
 * methods starts the same way: it reuses a message being resent, or creates a new one with the
 * current time as messageId. It then reports a status and sends only when the stored status is not
 * 3. Image and voice files are uploaded with ChatDownloadFileTask, and the packet is sent from
 * that task's result callback; video upload is handed to Chat_Upload_nonblocking, and voice for a
 * target id containing "t_" goes out as a TCP command instead. Chain messages are only stored
 * locally, and the listener must be set with setMsgStateChangeListener before any of the five send
 * methods runs.
 */
package garneRio.plugin_chat.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StrangerChatUtil;
import com.support.util.intent_data.ConsultingShareInfo;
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

import garneRio.plugin_chat.ChatApplication;

/**
 * All members are static, so every caller in the process shares one listener and one target-name
 * scheme.
 */
public class SendMessageUtil {


    /**
     * 文字聊天
     * @param group （群组）
     */

    public static void sendTextMessage(Context context, final String content, String targetId, final boolean group, boolean verify,
                                       ChatMessageInfo reSendInfo, boolean isStranger){
        // A resend reuses the stored message and reports 1 or 3 from verify. That status is
        // stored on the message and decides whether it is then sent.
        final ChatMessageInfo info;
        int status = 0;
        if (reSendInfo != null){
            info = reSendInfo;
            status = verify ? 1 : 3;
            info.status = status;
            onSendMsgStateChangeListener.onStateChange(status, info);
        }else {
            // For a new message getterName holds the local uid and senderName the target id, which
            // is how the other send methods fill these fields too; groupName is set only for group
            // chats.
            info = new ChatMessageInfo();
            info.getterName = String.valueOf(BaseData.getInstance(context).uid);
            info.senderName = targetId;
            if (group) {
                info.groupName = targetId;
            }
            info.bSelf = true;
            if (verify) {
                info.status = 1;
            } else {
                info.status = 3;
            }
            info.messageType = 0;
            //不对内容进行计算，保持文字原汁原味
            info.content = content;
            // The creation time in milliseconds doubles as the local message id, so two messages
            // created in the same millisecond get the same id.
            info.messageId = System.currentTimeMillis();
            onSendMsgStateChangeListener.onStateChange(0, info);//0,代表初始状态
        }
        // For a new message with verify false the listener has only seen status 0, while the
        // stored status is already 3 and nothing is sent.
        if (info.status != 3) {//状态可用
            // The no-argument Handler constructor binds to the calling thread's Looper, so this
            // method must be called from a thread that has one, such as the UI thread.
            final XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
            String mTargetName = getTargetName(targetId, group);
            if (connection != null) {
                Message msg;
                if (!group) {
                    msg = new Message(mTargetName, Message.Type.chat);
                    // A stranger chat carries a tempchat flag and a user element with the sender's
                    // names, avatar, avatar thumbnail and uid, so the receiver has the sender's
                    // profile without a contact entry.
                    if(isStranger) {
                        msg.addExtension(new MyExtensionElement("tempchat", "1"));


                        MyExtensionElement extensionElement = new MyExtensionElement("user", "0");
                        extensionElement.addAttr("real_name", BaseData.getInstance(context).realName);
                        extensionElement.addAttr("nick_name", BaseData.getInstance(context).nick_name);
                        extensionElement.addAttr("avatar", BaseData.getInstance(context).img);
                        extensionElement.addAttr("uid", String.valueOf(BaseData.getInstance(context).uid));
                        extensionElement.addAttr("avatar_thumb", BaseData.getInstance(context).img_thumbnail);//缩略图

                        msg.addExtension(extensionElement);
                        // Here targetId must be a plain number, because Long.parseLong throws
                        // NumberFormatException otherwise.
                        if (StrangerChatUtil.isNoForbidUser(Long.parseLong(targetId))) {
                            msg.addExtension(new MyExtensionElement("identity", "teacher"));//身份标识，只有教师
                        }
                    }
                } else {
                    msg = new Message(mTargetName, Message.Type.groupchat);
                }
                // The cg_cmd_msg_type value matches info.messageType: 0 here, 1 for images, 2 for
                // voice, and 3 or 9 for shares.
                msg.addExtension(new MyExtensionElement("cg_cmd_msg_type","0"));
                msg.setFrom(connection.getUser());
                msg.setBody(info.content);
                try {
                    // Success is reported as 2 as soon as sendPacket returns; a
                    // NotConnectedException stores status 3 on the message and reports 3.
                    connection.sendPacket(msg);
                    onSendMsgStateChangeListener.onStateChange(2, info);
                } catch (SmackException.NotConnectedException e) {
                    info.status = 3;
                    onSendMsgStateChangeListener.onStateChange(3, info);
                    e.printStackTrace();
                }
            } else {
                // Without a connection, failure is reported but info.status keeps its earlier
                // value of 1.
                onSendMsgStateChangeListener.onStateChange(3, info);
            }
        }
    }

    /**
     * 发送图片消息
     * @param compressType 压缩类型
     */
    public static void sendImageMessage(Context context, String path, final String targetId, final boolean group, boolean verify,
                                        ChatMessageInfo reSendInfo, final boolean isStranger, int compressType){
        final ChatMessageInfo info;
        // A resent image reports 1 or 3 straight away instead of the 0 that a new message reports.
        if (reSendInfo != null){
            info = reSendInfo;
            info.status = verify ? 1 : 3;
            onSendMsgStateChangeListener.onStateChange(verify ? 1 : 3, info);
        }else {
            info = new ChatMessageInfo();
            info.messageId = System.currentTimeMillis();
            info.bSelf = true;
            info.messageType = 1;

            // Until the upload finishes, content and file_local both hold the local path; a
            // successful send replaces content with the upload result.
            info.content = path;
            info.file_local = path;
            info.getterName = String.valueOf(BaseData.getInstance(context).uid);
            info.senderName = targetId;
            if (verify) {
                info.status = 1;
            } else {
                info.status = 3;
            }
            if (group) {
                info.groupName = targetId;
            }
            onSendMsgStateChangeListener.onStateChange(0, info);//0,代表初始状态
        }
        if (info.status!=3) {//状态可用
            // The connection is fetched before the upload starts, and that same object is used
            // when the upload finishes, however long it takes.
            final XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
            final String mTargetName = getTargetName(targetId, group);
            // The task is built with compressType and run on path; it hands back a remote
            // reference through result(), or null when the upload fails.
            ChatDownloadFileTask uploadFileTask = new ChatDownloadFileTask(context, compressType);
            // The final alias lets the anonymous listener below update the same message object
            // that was reported earlier.
            final ChatMessageInfo info1 = info;
            uploadFileTask.setTaskListener(new ChatDownloadFileTask.TaskListener() {

                // Upload progress is ignored, so the listener hears nothing between the first
                // report and the final result.
                public void progress(int index, long current, long max) {

                }

                public void result(String result) {
                    if (result == null) {
                        //上传失败
                        onSendMsgStateChangeListener.onStateChange(3, info1);
                    } else {
                        //发送消息
                        if (connection != null) {
                            Message msg;
                            if (!group) {
                                msg = new Message(mTargetName, Message.Type.chat);
                                if(isStranger) {
                                    msg.addExtension(new MyExtensionElement("tempchat", "1"));


                                    MyExtensionElement extensionElement = new MyExtensionElement("user", "0");
                                    extensionElement.addAttr("real_name", BaseData.getInstance(context).realName);
                                    extensionElement.addAttr("nick_name", BaseData.getInstance(context).nick_name);
                                    extensionElement.addAttr("avatar", BaseData.getInstance(context).img);
                                    extensionElement.addAttr("uid", String.valueOf(BaseData.getInstance(context).uid));
                                    extensionElement.addAttr("avatar_thumb", BaseData.getInstance(context).img_thumbnail);//缩略图

                                    msg.addExtension(extensionElement);
                                    if (StrangerChatUtil.isNoForbidUser(Long.parseLong(targetId))) {
                                        msg.addExtension(new MyExtensionElement("identity", "teacher"));//身份标识，只有教师
                                    }
                                }
                            } else {
                                msg = new Message(mTargetName, Message.Type.groupchat);
                            }
                            msg.setFrom(connection.getUser());
                            // The body is the fixed text "image"; the uploaded file is carried in
                            // the attachment extension, and cg_cmd_msg_type 1 marks an image.
                            msg.setBody("image");
                            msg.addExtension(new MyExtensionElement("cg_cmd_msg_type", "1"));
                            msg.addExtension(new MyExtensionElement("attachment", result));
                            try {
                                connection.sendPacket(msg);
                                // The packet id is kept whether or not the send works, so a failed
                                // message can still be matched to its packet.
                                info1.packetId = msg.getPacketID();
                                info1.content = result;
                                onSendMsgStateChangeListener.onStateChange(2, info1);
                            } catch (SmackException.NotConnectedException e) {
                                info1.packetId = msg.getPacketID();
                                onSendMsgStateChangeListener.onStateChange(3, info1);
                                e.printStackTrace();
                            }
                        } else {
                            onSendMsgStateChangeListener.onStateChange(3, info1);
                        }
                    }
                }

            });
            // Execution is asynchronous, so this method returns before the upload or the send
            // finishes.
            uploadFileTask.execute(path);
        }
    }


    /**
     * 音频消息
     */
    public static void sendVoiceMessage(final Activity activity, String audioPath, final long audioTime, final String targetId, final boolean group, boolean verify,
                                        ChatMessageInfo reSendInfo, final boolean isStranger){
        final ChatMessageInfo info;
        if (reSendInfo != null){
            // A resend keeps the stored audioLength and file paths and changes only the status.
            info = reSendInfo;
            info.status = verify ? 1 : 3;
            onSendMsgStateChangeListener.onStateChange(verify ? 1 : 3, info);
        }else {
            info = new ChatMessageInfo();
            info.bSelf = true;
            info.messageType = 2;
            info.messageId = System.currentTimeMillis();
            info.content = audioPath;
            // audioLength holds the duration as text; for example, audioTime 12 gives "12".
            info.audioLength = ""+audioTime;
            info.file_local = audioPath;
            info.getterName = ""+ BaseData.getInstance(activity).uid;
            info.senderName = targetId;
            if (verify) {
                info.status = 1;
            } else {
                info.status = 3;
            }
            if (group) {
                info.groupName = targetId;
            }
            onSendMsgStateChangeListener.onStateChange(0, info);//0,代表初始状态
        }
        if (info.status!=3) {//状态可用
            final XMPPConnection connection = ChatUtils.getXMPPConnection(activity, new Handler());
            final String mTargetName = getTargetName(targetId, group);
            // Voice is uploaded with compress type 0, and a target id containing "t_" switches the
            // task to its separate upload path.
            ChatDownloadFileTask uploadFileTask = new ChatDownloadFileTask(activity, 0);
            if (targetId.contains("t_")) {//手表使用单独的上传路径
                uploadFileTask.setUploadPath(true);
            }
            final ChatMessageInfo info1 = info;
            uploadFileTask.setTaskListener(new ChatDownloadFileTask.TaskListener() {

                public void progress(int index, long current, long max) {
                }

                public void result(String result) {
                    if (result == null) {
                        //上传失败
                        onSendMsgStateChangeListener.onStateChange(3, info1);
                    } else {
                        // A watch target gets the uploaded reference over TCP; the XMPP connection
                        // fetched earlier goes unused on this branch.
                        if (targetId.contains("t_")){//发送给手表
                            sendVoiceToWatch(activity, result, info1);
                            return;
                        }
                        //发送消息
                        if (connection != null) {
                            Message msg;
                            if (!group) {
                                msg = new Message(mTargetName, Message.Type.chat);
                                if(isStranger) {
                                    msg.addExtension(new MyExtensionElement("tempchat", "1"));


                                    MyExtensionElement extensionElement = new MyExtensionElement("user", "0");
                                    extensionElement.addAttr("real_name", BaseData.getInstance(activity).realName);
                                    extensionElement.addAttr("nick_name", BaseData.getInstance(activity).nick_name);
                                    extensionElement.addAttr("avatar", BaseData.getInstance(activity).img);
                                    extensionElement.addAttr("uid", String.valueOf(BaseData.getInstance(activity).uid));
                                    extensionElement.addAttr("avatar_thumb", BaseData.getInstance(activity).img_thumbnail);//缩略图

                                    msg.addExtension(extensionElement);
                                    if (StrangerChatUtil.isNoForbidUser(Long.parseLong(targetId))) {
                                        msg.addExtension(new MyExtensionElement("identity", "teacher"));//身份标识，只有教师
                                    }
                                }
                            } else {
                                msg = new Message(mTargetName, Message.Type.groupchat);
                            }
                            msg.setFrom(connection.getUser());
                            // The duration travels in the body as "audio:" plus the seconds value,
                            // for example "audio:12", and the file in the attachment extension.
                            msg.setBody("audio:" + audioTime);
                            msg.addExtension(new MyExtensionElement("cg_cmd_msg_type", "2"));
                            msg.addExtension(new MyExtensionElement("attachment", result));

                            try {
                                connection.sendPacket(msg);
                                info1.packetId = msg.getPacketID();
                                onSendMsgStateChangeListener.onStateChange(2, info1);
                            } catch (SmackException.NotConnectedException e) {
                                info1.packetId = msg.getPacketID();
                                onSendMsgStateChangeListener.onStateChange(3, info1);
                                e.printStackTrace();
                            }
                        } else {
                            onSendMsgStateChangeListener.onStateChange(3, info1);
                        }
                    }
                }
            });
            // The recorded file at audioPath is what the task uploads; the listener is told the
            // outcome later from result().
            uploadFileTask.execute(audioPath);
        }
    }

    //通过tcp方式，将语音推送给手表
    private static void sendVoiceToWatch(final Activity activity, String result, final ChatMessageInfo info){
        try {
            // The request carries the local uid, the watch id and the uploaded file reference; the
            // listener sees nothing until the TCP reply arrives.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(activity).uid);
            // The first two characters of senderName are dropped and the rest is upper-cased; for
            // example, "t_ab12" gives "AB12".
            jsonObject.put("imei", info.senderName.substring(2).toUpperCase(Locale.getDefault()));
            jsonObject.put("url", result);
            // The request is sent with main command 19 and sub command 1, which the reply check
            // below expects to see echoed back.
            HostImpl.getHostInterface(ChatApplication.getInstance()).startTcp(19, 1, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    // The reply is handled on the UI thread, so the listener is called there for
                    // watch voice messages.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only successful replies to command 19/1 are handled. Any other reply
                            // reports failure.
                            if (tcpResult.isSuccessed() && tcpResult.getMaincommond() == 19 && tcpResult.getSubcommond() == 1) {
                                if (tcpResult.isSuccessed()  && tcpResult.getContent() != null){
                                    //res为2表示成功
                                    int res = 0;
                                    try {
                                        JSONObject object = new JSONObject(tcpResult.getContent());
                                        // optInt returns 0 when "res" is missing, and res also
                                        // stays 0 when the content is not valid JSON; both count
                                        // as failure.
                                        res = object.optInt("res");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only res 2 reports success. Any other res reports failure.
                                    if (res == 2){
                                        onSendMsgStateChangeListener.onStateChange(2, info);
                                        return;
                                    }
                                }
                            }
                            // Any other reply or res counts as a failure.
                            onSendMsgStateChangeListener.onStateChange(3, info);
                        }
                    });
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Registers a video message whose file is at filePath and whose preview image is at
     * previewPath, then hands the upload to Chat_Upload_nonblocking. That class also decides what
     * is sent and what is reported after status 0 or 1. No packet is built here, and targetId is
     * only stored on the message.
     */
    public static void sendVideoMessage(Context context, String filePath, String previewPath, String targetId,
                                        boolean isGroup, boolean netWorkConnect, ChatMessageInfo reSendInfo, boolean isStranger){
        ChatMessageInfo info;
        if (reSendInfo != null){
            info = reSendInfo;
            info.status = netWorkConnect ? 1 : 3;
            onSendMsgStateChangeListener.onStateChange(netWorkConnect ? 1 : 3, info);
        }else {
            info = new ChatMessageInfo();
            info.getterName = "" + BaseData.getInstance(context).uid;
            info.senderName = targetId;
            if (isGroup) {
                info.groupName = targetId;
            }
            info.bSelf = true;
            if (netWorkConnect) {
                info.status = 1;
            } else {
                info.status = 3;
            }
            info.messageType = 4;
            // content is fixed text rather than the file; the video travels through file_local and
            // preview.
            info.content = "您当前版本过低，请升级新版本后查看";
            info.file_local = filePath;
            info.preview = previewPath;
            info.messageId = System.currentTimeMillis();
            onSendMsgStateChangeListener.onStateChange(0, info);
        }
        if (info.status!=3) {//状态可用
            final XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
            if (connection != null) {
                // The connection is only checked for existence here; the upload call gets the
                // message, the stranger flag and a new Handler.
                if (isStranger) {
                    Chat_Upload_nonblocking.uploadvideo(context, info, true, new Handler());
                } else {
                    Chat_Upload_nonblocking.uploadvideo(context, info, false, new Handler());
                }
            } else {
                onSendMsgStateChangeListener.onStateChange(3, info);
            }
        }
    }

    //处理分享消息
    public static void sendShareMessageInfo(Context context, ConsultingShareInfo shareInfo, String targetId,
                                            boolean isGroup, boolean netWorkConnect,ChatMessageInfo resendMessage, boolean isStranger){
        ChatMessageInfo info;
        // Resent shares keep their stored share fields and type; shareInfo is still needed below
        // to pick the packet's type and extensions.
        if (resendMessage != null){
            info = resendMessage;
            info.status = netWorkConnect ? 1 : 3;
            onSendMsgStateChangeListener.onStateChange(netWorkConnect ? 1 : 3, info);
        }else {
            info = new ChatMessageInfo();
            info.getterName = "" + BaseData.getInstance(context).uid;
            info.senderName = targetId;
            if (isGroup) {
                info.groupName = targetId;
            }
            info.bSelf = true;
            if (netWorkConnect) {
                info.status = 1;
            } else {
                info.status = 3;
            }
            // Type 9 marks a web share and 3 any other share; the same value is sent as
            // cg_cmd_msg_type.
            info.messageType = shareInfo.isWebShare ? 9 : 3;//web分享处理
            info.content = shareInfo.share_content;
            info.shareId = shareInfo.share_id;//分享 id
            info.shareImg = shareInfo.share_img;//缩略图
            info.shareTitle = shareInfo.share_title;//分享标题
            info.messageId = System.currentTimeMillis();
            onSendMsgStateChangeListener.onStateChange(0, info);
        }
        // Unlike the other send methods, a share that starts with status 3 also reports 3 after
        // the earlier report.
        if (info.status == 3) {//网络不可用
            onSendMsgStateChangeListener.onStateChange(3, info);
        } else {
            final XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler());
            final String mTargetName = getTargetName(targetId, isGroup);
            if (connection != null) {
                Message msg;
                if (!isGroup) {
                    msg = new Message(mTargetName, Message.Type.chat);
                    if(isStranger) {
                        msg.addExtension(new MyExtensionElement("tempchat", "1"));


                        MyExtensionElement extensionElement = new MyExtensionElement("user", "0");
                        extensionElement.addAttr("real_name", BaseData.getInstance(context).realName);
                        extensionElement.addAttr("nick_name", BaseData.getInstance(context).nick_name);
                        extensionElement.addAttr("avatar", BaseData.getInstance(context).img);
                        extensionElement.addAttr("uid", String.valueOf(BaseData.getInstance(context).uid));
                        extensionElement.addAttr("avatar_thumb", BaseData.getInstance(context).img_thumbnail);//缩略图

                        msg.addExtension(extensionElement);
                        if (StrangerChatUtil.isNoForbidUser(Long.parseLong(targetId))) {
                            msg.addExtension(new MyExtensionElement("identity", "teacher"));//身份标识，只有教师
                        }
                    }
                } else {
                    msg = new Message(mTargetName, Message.Type.groupchat);
                }
                msg.setFrom(connection.getUser());
                msg.setBody(info.content);
                // The share title goes in the packet subject, and the body holds share_content.
                msg.setSubject(info.shareTitle);//资讯分享独有属性
                msg.addExtension(new MyExtensionElement("cg_cmd_msg_type",""+(shareInfo.isWebShare?9:3)));
                // Web shares send id, title and image under their own extension names; other
                // shares put the id under isShare and the thumbnail under attachment.
                if (shareInfo.isWebShare){
                    msg.addExtension(new MyExtensionElement("cg_cmd_web_share_id", info.shareId));
                    msg.addExtension(new MyExtensionElement("cg_cmd_web_share_title", info.shareTitle));
                    msg.addExtension(new MyExtensionElement("cg_cmd_web_share_img", info.shareImg));
                }else{
                    msg.addExtension(new MyExtensionElement("isShare", info.shareId));//资讯分享独有属性
                    msg.addExtension(new MyExtensionElement("attachment", info.shareImg));//资讯分享独有属性
                }

                try {
                    connection.sendPacket(msg);
                    onSendMsgStateChangeListener.onStateChange(2, info);
                } catch (SmackException.NotConnectedException e) {
                    onSendMsgStateChangeListener.onStateChange(3, info);
                    e.printStackTrace();
                }
            } else {
                onSendMsgStateChangeListener.onStateChange(3, info);
            }
        }
    }


    /**
     * This single listener is read by every send path, including upload callbacks and the TCP
     * reply; calling a send method while it is null throws NullPointerException.
     */
    private static OnSendMsgStateChangeListener onSendMsgStateChangeListener;
    public interface OnSendMsgStateChangeListener{
        //  0,初始状态, 1，发送中，2，发送成功，3，发送失败
        void onStateChange(int status, ChatMessageInfo info);
    }
    /**
     * A word-chain message (type 12) is kept locally only: it is stored as sent and read, first in
     * the group's in-memory list, then in the chat DB. albumId carries the chain id, content the
     * chain's message_json.
     */
    public static void sendChainMessage(Context context, int receiveId, int biId, String toName) {
        ChatMessageInfo msg = new ChatMessageInfo();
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
        // The in-memory list is looked up by the receiver id used as groupName; when none exists a
        // new list is registered first, so later reads of the cache see this message.
        List<ChatMessageInfo> messageListForUser = ChatUtils.getMessageGroupListForUser(context, msg.groupName);
        if (messageListForUser == null) {
            messageListForUser = new ArrayList<>();
            ChatUtils.setMessageListForUser(msg.groupName, messageListForUser);
        }
        messageListForUser.add(msg);
        // The DB is opened for the current uid, so the row belongs to the logged-in user.
        new ChatDBImpl(context, BaseData.getInstance(context).uid).insert(msg);
    }

    /**
     * Replaces any earlier listener; there is no list of listeners.
     */
    public static void setMsgStateChangeListener(OnSendMsgStateChangeListener listener){
        onSendMsgStateChangeListener = listener;
    }

    private static String getTargetName(String targetId, boolean isGroup) {
        String mTargetName;
        if (isGroup) {
            mTargetName = targetId + "@conference." + ChatUtils.getXMPPHost();
        } else {
            mTargetName = targetId + "@" + ChatUtils.getXMPPHost();
        }
        return mTargetName;
    }



}
