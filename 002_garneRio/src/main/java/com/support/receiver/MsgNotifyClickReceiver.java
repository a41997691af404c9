/*
 * Turns clicks on message notifications into screens of the chat plugin "garneRio.plugin_chat".
 * onReceive picks the screen from the intent's action. For chat it copies targetId, chat_type and
 * class_name into a DLIntent, then hands the intent to start. start launches through the host from
 * the last activity in the host's list, or through DLPluginManager when that list is empty. For
 * the validate and coach screens, the open proxy activities are scanned first, and reorder flags
 * are added when that screen is already showing.
 */
package com.support.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.impl.HostImpl;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.List;

public class MsgNotifyClickReceiver extends BroadcastReceiver {
    /**
     * Action strings that onReceive matches; a broadcast with any other action launches nothing.
     */
    public static final String NOTIFY_CHAT_INTENT_FLAGS = "EduYunClient.XMPPMessage.Chat";//聊天通知

    public static final String NOTIFY_VALIDATE_INTENT_FLAGS = "EduYunClient.XMPPMessage.Validate";//验证通知
    public static final String NOTIFY_COACH_INTENT_FLAGS = "EduYunClient.XMPPMessage.Coach";//在线辅导

    public MsgNotifyClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent needs an action: a switch on a null String throws NullPointerException.
        String action = intent.getAction();
        String targetId = intent.getStringExtra("targetId");
        // Null when the extra is missing; only the chat action reads it.
        ChatTypeUtils.ChatType chat_type = (ChatTypeUtils.ChatType) intent.getSerializableExtra("chat_type");
        String className = intent.getStringExtra("class_name");
        switch (action) {
            case NOTIFY_CHAT_INTENT_FLAGS:
                DLIntent chatIntent = new DLIntent(
                        "garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                // Without a chat type the user gets a short toast and no screen opens; this break
                // leaves the outer switch, so start is skipped.
                if(chat_type == null){
                    Toast.makeText(context,"该群组或班级已被解散",Toast.LENGTH_SHORT).show();
                    break;
                }
                switch (chat_type) {
                    case SINGLE:
                        ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                        // A single chat passes the target as a long inside an
                        // ActivityChatIntentDataForSingle under "IntentData", so "1024" becomes
                        // 1024; a null or non-numeric targetId throws NumberFormatException.
                        data.uid_target = Long.parseLong(targetId);
                        chatIntent.putExtra("IntentData", data);
                        break;
                    // Class, group and family chats forward the raw targetId and class_name as
                    // separate extras, each with its own chat type.
                    case CLASS:
                        chatIntent.putExtra("targetId", targetId);
                        chatIntent.putExtra("chat_type", ChatTypeUtils.ChatType.CLASS);
                        chatIntent.putExtra("class_name", className);
                        break;
                    case GROUP:
                        chatIntent.putExtra("targetId", targetId);
                        chatIntent.putExtra("chat_type", ChatTypeUtils.ChatType.GROUP);
                        chatIntent.putExtra("class_name", className);
                        break;
                    case FAMILY:
                        chatIntent.putExtra("targetId", targetId);
                        chatIntent.putExtra("chat_type", ChatTypeUtils.ChatType.FAMILY);
                        chatIntent.putExtra("class_name", className);
                        break;
                }
                start(context, chatIntent);
                break;

            case NOTIFY_VALIDATE_INTENT_FLAGS:
                DLIntent msgIntent = new DLIntent(
                        "garneRio.plugin_chat", "garneRio.plugin_chat.ui.ValidateCoreActivity");

                // Checks whether a proxy activity already hosts the validate screen. At the first
                // match, Android's reorder-to-front and single-top flags are added so that
                // instance is reused, and the loop stops.
                for (Activity act : HostImpl.getHostInterface(context).getActivities()) {
                    if (act instanceof DLProxyFragmentActivity) {
                        DLProxyFragmentActivity a = (DLProxyFragmentActivity) act;
                        if (a.getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.ValidateCoreActivity")) {
                            msgIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            msgIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }
                    }
                }
                start(context, msgIntent);
                break;
            case NOTIFY_COACH_INTENT_FLAGS:
                DLIntent coachIntent = new DLIntent(
                        "garneRio.plugin_chat", "garneRio.plugin_chat.ui.OnLineCoachActivity");

                // Same reuse check as above, for the online-coach screen.
                for (Activity act : HostImpl.getHostInterface(context).getActivities()) {
                    if (act instanceof DLProxyFragmentActivity) {
                        DLProxyFragmentActivity a = (DLProxyFragmentActivity) act;
                        if (a.getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.OnLineCoachActivity")) {
                            coachIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            coachIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }
                    }
                }
                start(context, coachIntent);
                break;

        }
    }

    /**
     * Launches from the last activity in the host list, which is taken as the top one. With no
     * activity open, the screen starts from the app's context in a new task.
     */
    private static void start(Context context, DLIntent intent) {
        List<Activity> activities = HostImpl.getHostInterface(context).getActivities();
        if (activities.isEmpty()) {
            DLPluginManager.getInstance(context).startPluginActivity(context, intent);
        } else {
            HostImpl.getHostInterface(context).startPluginActivity(activities.get(activities.size() - 1), intent);
        }
    }
}
