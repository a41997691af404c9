/*
 * Routes a clicked message notification to the screen that matches its broadcast action: chat,
 * system validation or live coach. onReceive reads the action and the targetId, chat_type and
 * class_name extras, builds an Intent for the target screen and starts it through the Activity
 * given to the constructor. For chat, the extras are repacked according to the chat type. For the
 * other two, the host's list of open activities decides whether an existing instance is brought
 * forward or a new one is stacked.
 */
package garneRio.EduYunClient.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.OnLineCoachActivity;
import garneRio.plugin_chat.ui.ValidateCoreActivity;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

/**
 * 点击通知
 */
public class MsgNotifyClickReceiver extends BroadcastReceiver {
    /**
     * onReceive acts only on these three action strings. Any other non-empty action falls through
     * the switch and nothing is started.
     */
    public static final String NOTIFY_CHAT_INTENT_FLAGS = "EduYunClient.XMPPMessage.Chat";//添加通知点击动作行为，使得intent之间可以相互区分,此处则用来标志为聊天消息类型
    public static final String NOTIFY_VALIDATE_INTENT_FLAGS = "EduYunClient.XMPPMessage.Validate";//系统消息
    public static final String NOTIFY_COACH_INTENT_FLAGS = "EduYunClient.XMPPMessage.Coach";//班车实况
    /**
     * Used both as the source of every Intent built here and as the object that calls
     * startActivity in each case.
     */
    private Activity activity;
    public MsgNotifyClickReceiver(Activity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent data) {
        String action = data.getAction();
        // An intent without an action cannot be matched to a case, so it is dropped before any
        // extra is read.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String targetId = data.getStringExtra("targetId");
        // chat_type arrives as a Serializable enum. It is null when the sender left it out, and
        // the chat case then shows a tip message instead of opening a chat.
        ChatTypeUtils.ChatType chat_type = (ChatTypeUtils.ChatType) data.getSerializableExtra("chat_type");
        String className = data.getStringExtra("class_name");
        switch (action) {
            case NOTIFY_CHAT_INTENT_FLAGS:
                Intent intent = new Intent(activity, ChatActivity.class);
                //chat_context 必须传入activity的context才行，否则会报Calling startActivity() from outside of an Activity  context,这是因为是非Activity的时候是没有任务栈的，所以启动不起啊
                if(chat_type == null){
                    HostImpl.getHostInterface(activity).showMessage(R.string.tips_class_or_group_has_dissolution);
                    return;
                }
                // Single chats take a numeric user id wrapped in an IntentData object. Family,
                // class and group chats take the raw string id, with the type and class name as
                // separate extras. Example: targetId "123" with SINGLE becomes uid_target 123.
                switch (chat_type){
                    case SINGLE:
                        ActivityChatIntentDataForSingle intentData = new ActivityChatIntentDataForSingle();
                        intentData.uid_target = Long.parseLong(targetId);
                        intent.putExtra("IntentData",intentData);
                        break;
                    case FAMILY:
                        intent.putExtra("targetId",targetId);
                        intent.putExtra("chat_type",ChatTypeUtils.ChatType.FAMILY);
                        intent.putExtra("class_name", className);
                        break;
                    case CLASS:
                        intent.putExtra("targetId",targetId);
                        intent.putExtra("chat_type",ChatTypeUtils.ChatType.CLASS);
                        intent.putExtra("class_name", className);
                        break;
                    case GROUP:
                        intent.putExtra("targetId", targetId);
                        intent.putExtra("chat_type", ChatTypeUtils.ChatType.GROUP);
                        intent.putExtra("class_name", className);
                        break;
                }
                activity.startActivity(intent);
                break;
            case NOTIFY_VALIDATE_INTENT_FLAGS: {
                    Intent it = new Intent(activity, ValidateCoreActivity.class);
                    // Scans the activities the host reports. Finding a ValidateCoreActivity means
                    // one is already open.
                    List<Activity> activities = HostImpl.getHostInterface(context).getActivities();
                    boolean hastarget = false;
                    for (Activity act : activities) {
                        if (act instanceof ValidateCoreActivity) {
                            hastarget = true;
                            break;
                        }
                    }
                    if (hastarget) {
                        // With both flags, an open ValidateCoreActivity is moved to the front
                        // rather than a second copy being created.
                        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    activity.startActivity(it);
                }
                break;
            case NOTIFY_COACH_INTENT_FLAGS: {
                Intent it = new Intent(activity, OnLineCoachActivity.class);
                // Uses the same lookup and flag logic as the validation case, applied to
                // OnLineCoachActivity.
                List<Activity> activities = HostImpl.getHostInterface(context).getActivities();
                boolean hastarget = false;
                for (Activity act : activities) {
                    if (act instanceof OnLineCoachActivity) {
                        hastarget = true;
                        break;
                    }
                }
                if (hastarget) {
                    it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                activity.startActivity(it);
            }
        }
    }
}
