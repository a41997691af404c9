/*
 * Keeps one user's chat session for a live room. The caller hands in received group messages, and
 * those for the current room go to a listener. Outgoing text is sent by a background thread to the
 * room's conference address. getInstance keeps one instance in the app cache and replaces it,
 * after release, when the uid changes. enterRoom must come before sending: it sets the room,
 * raises mInRoom, notifies the server over TCP for online courses and starts a fresh
 * SendMsgThread; leaveRoom undoes this. sendMessage only enqueues and wakes the thread through
 * sendMsgLock.
 */
package garneRio.EduYunClient.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ttd.chatdemo.MyExtensionElement;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.support.bean.ChatMsgInfo;
import com.support.db.dbdata.chat.utils.ChatUtils;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.xmpp.bean.ExtMesBean;
import garneRio.EduYunClient.xmpp.bean.IMSendUserBean;
import garneRio.EduYunClient.xmpp.inf.onIMReceiveMessageListener;

public class XmppIMUtils {
    private final static String XMPP_IM_MESSAGE_EXT = "ext";
    private Context mContext;
    private long mUID;
    /**
     * Used both to filter incoming plain messages, by comparing it as text with the group name,
     * and to build the outgoing conference address.
     */
    private long mRoomId;
    /**
     * Non-zero only between enterRoom and leaveRoom; while it is 0, received messages are dropped
     * and quitLive skips the server call.
     */
    private int mLiveId;
    private SendMsgThread sendMsgThread;
    private onIMReceiveMessageListener mMessageListener;
    private BaseData baseData;

    //在线课程时才通知服务器进入、退出直播间
    private boolean onLineCourse = false;

    /**
     * A cached instance is reused only for the same uid. For example, with a cached uid of 5, a
     * call with 7 releases the old instance (its queue is cleared and it leaves its room) and
     * stores a new one for 7.
     */
    public static XmppIMUtils getInstance(Context context, long uid) {
        EduYunClientApp app = EduYunClientApp.getInstance(context);
        XmppIMUtils mXmppIMUtils;
        Object object = app.getAppCache(XmppIMUtils.class);
        if (object instanceof XmppIMUtils) {
            mXmppIMUtils = (XmppIMUtils) object;
            if (mXmppIMUtils.mUID != uid) {
                mXmppIMUtils.release();
                mXmppIMUtils = new XmppIMUtils(context, uid);
                app.setAppCache(mXmppIMUtils);
            }
        } else {
            mXmppIMUtils = new XmppIMUtils(context, uid);
            app.setAppCache(mXmppIMUtils);
        }
        return mXmppIMUtils;
    }

    private XmppIMUtils(Context context, long uid) {
        this.mContext = context;
        this.mUID = uid;
        baseData = BaseData.getInstance(context);
    }

    /**
     * Clears messages not yet sent before leaving the room. The instance can still be used again
     * through enterRoom.
     */
    public void release() {
        sendMsgs.clear();
        leaveRoom();
    }

    /**
     * Every messageType 11 message returns true, so the caller treats it as consumed whether or
     * not it was forwarded. Other types return false. Messages with "ext" content go to the
     * define-message handler whatever their room. Plain ones pass only when groupName equals
     * mRoomId as text, for example "1001" for room 1001.
     */
    public boolean handleMsg(ChatMsgInfo msg, org.jivesoftware.smack.packet.Message xmppMsg) {
        if (msg.messageType == 11) {
            String content = getIMext(xmppMsg);
            if (TextUtils.isEmpty(content)) {
                //普通聊天消息，只处理当前房间的
                if (!TextUtils.isEmpty(msg.groupName) && msg.groupName.equals(String.valueOf(mRoomId))) {
                    handleReceiveMessage(msg, xmppMsg);
                }
            } else {
                ExtMesBean extMesBean = new ExtMesBean(content);
                handleReceiveDefineMessage(extMesBean);
            }
            return true;
        }
        return false;
    }

    private void handleReceiveMessage(ChatMsgInfo msg, org.jivesoftware.smack.packet.Message xmppMsg) {
        // Dropped when not in a live room or when no listener is set. If senderName is not a
        // number, the uid is left unset, but nick_name and avatar_thumb from the "user" extension
        // are still copied.
        if (mLiveId != 0) {
            if (mMessageListener != null) {
                IMSendUserBean mSendUserBean = new IMSendUserBean();
                MyExtensionElement userEx = XmppUtils.getMyExtensionElement(xmppMsg.getExtensions(), "user");
                try {
                    mSendUserBean.uid = Long.parseLong(msg.senderName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userEx != null) {
                    mSendUserBean.nick_name = userEx.getAttrValue("nick_name");
                    mSendUserBean.avatar_thumb = userEx.getAttrValue("avatar_thumb");
                }
                mMessageListener.onIMReceiveMessage(msg, mSendUserBean);
            }
        }
    }

    private void handleReceiveDefineMessage(ExtMesBean extMesBean) {
        if (mLiveId != 0) {
            if (mMessageListener != null) {
                mMessageListener.onIMReceiveDefineMessage(extMesBean);
            }
        }
    }

    /**
     * Content of the "ext" extension; empty or null marks a plain chat message.
     */
    private static String getIMext(org.jivesoftware.smack.packet.Message xmppMsg) {
        return MyExtensionElement.getContent(xmppMsg.getExtensions(), XMPP_IM_MESSAGE_EXT);
    }

    /**
     * Used only for wait and notify, so the sender thread can sleep up to two seconds and be woken
     * early.
     */
    private final Object sendMsgLock = new Object();
    /**
     * Shared between sendMessage callers and the sender thread, hence the concurrent queue.
     */
    private final ConcurrentLinkedQueue<String> sendMsgs = new ConcurrentLinkedQueue<>();
    /**
     * Ends the sender thread's outer loop once cleared by leaveRoom.
     */
    private final AtomicBoolean mInRoom = new AtomicBoolean(false);

    /**
     * One thread per enterRoom call. The connection and host are fetched lazily. A message that
     * failed to send is kept in currentSendMsg and tried again before the queue.
     */
    private class SendMsgThread extends Thread {
        private XMPPConnection mXmpp;
        private String mXmppHost;
        private String currentSendMsg = null;
        private boolean firstCheck = true;

        /**
         * Asks ChatUtils for the connection, passing msgHandler, and keeps asking on every message
         * until one is returned.
         */
        private boolean checkXmppInstance() {
            if (mXmpp != null) {
                return true;
            }
            mXmpp = ChatUtils.getXMPPConnection(mContext, msgHandler);
            if (mXmpp != null) {
                return true;
            }
            return false;
        }

        /**
         * The host is fetched once, only after a connection exists, and is used in the target
         * address.
         */
        private void checkXmppHost() {
            if (TextUtils.isEmpty(mXmppHost)) {
                if (mXmpp != null) {
                    mXmppHost = ChatUtils.getXMPPHost();
                }
            }
        }

        /**
         * The first call on each thread waits up to two seconds, or until notified, before
         * checking the connection. If it is not connected, it connects, logs in as mUID and sends
         * an available presence; any of the caught errors returns false. An interrupt during the
         * wait is re-set so that run() stops.
         */
        private boolean checkXmppConnect() {
            if (mXmpp != null) {
                if (firstCheck) {
                    firstCheck = false;
                    synchronized (sendMsgLock) {
                        try {
                            sendMsgLock.wait(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Set again so that run() sees it and ends the thread.
                            interrupt();
                        }
                    }
                }
                if (mXmpp.isConnected()) {
                    return true;
                } else {
                    try {
                        mXmpp.connect();
                        mXmpp.login(String.valueOf(mUID), "XMPP_PASSWORD_PLACEHOLDER", "");
                        Presence presence = new Presence(Presence.Type.available);
                        mXmpp.sendPacket(presence);
                        return true;
                    } catch (XMPPException | SmackException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        private String getTargetName() {
            return mRoomId + "@conference." + mXmppHost;
        }

        /**
         * 发送失败时返回未发出的消息，否则返回null
         */
        private String sendXmppMsg(String content) {
            // Builds a groupchat message that carries the same type value, 11, that handleMsg
            // accepts, plus the user and time extensions. Only NotConnectedException hands the
            // content back for a retry; null means it was sent or there was nothing to send.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(getTargetName(),
                    org.jivesoftware.smack.packet.Message.Type.groupchat);
            msg.addExtension(new MyExtensionElement("cg_cmd_msg_type", String.valueOf(11)));
            msg.setFrom(mXmpp.getUser());
            msg.setBody(content);
            msg.addExtension(XmppUtils.createUserExtensionElement(baseData));
            XmppUtils.msgAddTime(msg);
            try {
                mXmpp.sendPacket(msg);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                return content;
            }
            return null;
        }

        @Override
        public void run() {
            checkXmppInstance();
            while (!isInterrupted() && mInRoom.get()) {
                // The retained failed message is taken first; otherwise the queue is polled. The
                // assignment inside the condition keeps whichever one is being worked on.
                while (!TextUtils.isEmpty(currentSendMsg) || (!TextUtils.isEmpty(currentSendMsg = sendMsgs.poll()))) {
                    if (checkXmppInstance()) {
                        checkXmppHost();
                        if (checkXmppConnect()) {
                            if (TextUtils.isEmpty(currentSendMsg = sendXmppMsg(currentSendMsg))) {
                                continue;
                            }
                        }
                    }
                    // Reached when there is no connection, the connect failed or the send failed.
                    // currentSendMsg is kept, so it is retried after the wait.
                    break;
                }
                //等待新消息，最多两秒
                synchronized (sendMsgLock) {
                    try {
                        sendMsgLock.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupt();
                    }
                }
            }
        }
    }

    public void sendMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Offline, a failure tip is shown but the message is still queued. It is sent once the
        // thread can connect, or dropped if release clears the queue first.
        if (!TcpClient.isNetConnected(mContext)) {
            showMessage(mContext.getString(R.string.tips_msg_send_fail));
        }
        sendMsgs.add(message);
        synchronized (sendMsgLock) {
            sendMsgLock.notifyAll();
        }
    }

    public void enterRoom(int liveId, long roomId, onIMReceiveMessageListener listener, boolean isOnLineCourse) {
        // Set before the thread starts, so its loop condition holds from the start.
        mInRoom.set(true);
        mLiveId = liveId;
        mRoomId = roomId;
        mMessageListener = listener;
        // Must be stored before enterLive, which returns at once when it is false.
        onLineCourse = isOnLineCourse;
        if (isOnLineCourse) {
            enterLive(mLiveId, true);
        }
        // Ends the previous thread at its next loop check, so only one thread drains the queue
        // afterward.
        if (sendMsgThread != null) {
            sendMsgThread.interrupt();
        }
        sendMsgThread = new SendMsgThread();
        sendMsgThread.start();
    }

    public void leaveRoom() {
        mInRoom.set(false);
        mMessageListener = null;
        // quitLive runs before mLiveId is reset to 0, because a zero id skips the server call. The
        // queue is not cleared here.
        quitLive(mLiveId, true);
        mLiveId = 0;
        if (sendMsgThread != null) {
            sendMsgThread.interrupt();
            sendMsgThread = null;
        }
    }

    /**
     * Runs on the main looper and is handed to ChatUtils. Only what 0xf0004 with arg1 6 has an
     * effect, which is to wake the sender thread early.
     */
    private Handler msgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xf0004) {
                switch (msg.arg1) {
                    case 6:
                        synchronized (sendMsgLock) {
                            sendMsgLock.notifyAll();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Sends command 25/71 with live_id. On a transport failure or a res of 0 or less, it retries
     * exactly once, because the retry passes again false. For example, res 0 leads to one retry,
     * and a second failure only shows the reason. Reasons are shown only in debug builds.
     */
    private void enterLive(final int liveId, final boolean again) {
        if (!onLineCourse) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("live_id", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HostImpl.getHostInterface(mContext).startTcp(25, 71, jsonObject.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (result.isSuccessed()) {
                    try {
                        JSONObject object = new JSONObject(result.getContent());
                        if (object.optInt("res") <= 0) {
                            if (again) {
                                enterLive(liveId, false);
                            }
                            EduYunClientApp app = EduYunClientApp.getInstance(context);
                            if (app.isDebug()) {
                                showMessage(object.optString("reason"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (again) {
                        enterLive(liveId, false);
                    }
                    EduYunClientApp app = EduYunClientApp.getInstance(context);
                    if (app.isDebug()) {
                        showMessage(result.getContent());
                    }
                }
            }
        });
    }

    /**
     * Same pattern as enterLive with command 25/72, and it is skipped when liveId is 0.
     */
    private void quitLive(final int liveId, final boolean again) {
        if (!onLineCourse) {
            return;
        }
        if (liveId == 0) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("live_id", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HostImpl.getHostInterface(mContext).startTcp(25, 72, jsonObject.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (result.isSuccessed()) {
                    try {
                        JSONObject object = new JSONObject(result.getContent());
                        if (object.optInt("res") <= 0) {
                            if (again) {
                                quitLive(liveId, false);
                            }
                            EduYunClientApp app = EduYunClientApp.getInstance(context);
                            if (app.isDebug()) {
                                showMessage(object.optString("reason"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (again) {
                        quitLive(liveId, false);
                    }
                    EduYunClientApp app = EduYunClientApp.getInstance(context);
                    if (app.isDebug()) {
                        showMessage(result.getContent());
                    }
                }
            }
        });
    }

    private void showMessage(String msg) {
        EduYunClientApp app = EduYunClientApp.getInstance(mContext);
        app.showMessage(msg);
    }
}
