/*
 * A new thread uploads the file at info.file_local, then sends an XMPP message that carries the
 * returned address and its first-frame preview. It writes status, packet id and content back to
 * the database and posts the outcome to the handler. The static listener list is shared by every
 * upload; it is guarded by its own lock and copied before any callbacks run.
 */
package garneRio.plugin_chat.utils;

import android.content.Context;
import android.os.Handler;

import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.util.oss.OSSUtil;
import com.ttd.chatdemo.MyExtensionElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Uploads a chat video (and its first frame) without blocking, then sends it over XMPP as message
 * type 4 and stores the new state. Listeners hear the progress and the result on the caller's
 * handler.
 */
public class Chat_Upload_nonblocking {

    public interface ChatUploadListener {
        void result(ChatMessageInfo data, boolean success);

        void progress(ChatMessageInfo chatMessageInfo, long curLength, long allLength);
    }

    /**
     * All reads and writes lock on this list; addUploadListener refuses duplicates.
     */
    private static final List<ChatUploadListener> sListeners = new ArrayList<>();

    public static void addUploadListener(ChatUploadListener listener) {
        synchronized (sListeners) {
            if (!sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public static void removeUploadListener(ChatUploadListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    public static void uploadvideo(final Context context, final ChatMessageInfo info, final boolean isStranger, final Handler handler) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = OSSUtil.getInstance(appContext).uploadvideo(info.file_local);
                boolean success = false;
                // A null address means the upload did not succeed; nothing is sent, and status
                // becomes 3.
                if (url != null) {
                    success = send(appContext, info, url, isStranger);
                }
                info.status = success ? 2 : 3;
                // This runs whether or not the send worked, so the stored row always reflects this
                // attempt; content holds the remote address only after a successful send.
                new ChatDBImpl(appContext, BaseData.getInstance(appContext).uid).update(info, new String[]{"status", "packetId", "content"});
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ChatUploadListener> listeners;
                        synchronized (sListeners) {
                            // Copying under the lock lets a listener remove itself during result
                            // without a ConcurrentModificationException, and keeps the lock out of
                            // the callbacks.
                            listeners = new ArrayList<>(sListeners);
                        }
                        for (ChatUploadListener listener : listeners) {
                            listener.result(info, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean send(Context context, ChatMessageInfo info, String url, boolean isStranger) {
        XMPPConnection connection = ChatUtils.getXMPPConnection(context, new Handler(context.getMainLooper()));
        if (connection == null) {
            return false;
        }
        // A non-null groupName makes this a group chat addressed to senderName at the conference
        // subdomain; otherwise it is a one-to-one chat, marked as a temporary chat when isStranger
        // is set.
        boolean group = info.groupName != null;
        Message msg;
        if (group) {
            msg = new Message(info.senderName + "@conference." + ChatUtils.getXMPPHost(), Message.Type.groupchat);
        } else {
            msg = new Message(info.senderName + "@" + ChatUtils.getXMPPHost(), Message.Type.chat);
            if (isStranger) {
                msg.addExtension(new MyExtensionElement("tempchat", "1"));
            }
        }
        msg.setFrom(connection.getUser());
        msg.setBody(info.content);
        msg.addExtension(new MyExtensionElement("cg_cmd_msg_type", "4"));
        msg.addExtension(new MyExtensionElement("cg_cmd_attachment_content", url));
        msg.addExtension(new MyExtensionElement("cg_cmd_attachment_preview", OSSUtil.getVideoFirstFrameUrl(url)));
        // The packet id is taken before sending, so it is stored even when sendPacket throws.
        info.packetId = msg.getPacketID();
        try {
            connection.sendPacket(msg);
            info.content = url;
            return true;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
