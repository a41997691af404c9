/*
 * Builds and posts status-bar notifications for incoming chat messages that the user did not send.
 * For each message it picks a title and preview text from the message type and the sender, and
 * builds a tap broadcast whose action and extras identify the chat. The static sNotifyId map gives
 * each group name or sender name a notification id, so a newer message from the same source
 * replaces the older one, and cancelNotify can clear them. setNotification, notifyWithoutBar and
 * setSingleVibrate share one sound and vibration throttle made of sIsNotifyForbid and
 * sNotifyTimer. After an alert, further alerts stay silent until 3 seconds pass with no call,
 * because each call made while silenced restarts the 3-second timer.
 */
package garneRio.EduYunClient.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.PersonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;

public class NotificationUtil {
    public static final long SYSTEM_SENDER_ID = 10000;//系统用户id
    public static final long COACH_SENDER_ID = 9999;
    public static final long NOTICE_SENDER_ID = 1000;//通知用户id
    /**
     * Added to the flags of every tap intent built by setNotification.
     */
    public static final int NOTIFY_INTENT_FLAG = 17;
    /**
     * Cached on the first setNotification call and reused afterwards; cancelNotify fetches its own
     * manager instead.
     */
    private static NotificationManager sNotificationManager;
    /**
     * True while alerts are throttled; set by the notify methods and reset to false on a Timer
     * thread after 3 seconds.
     */
    private static boolean sIsNotifyForbid;
    /**
     * Holds the pending reset task. It is assigned in the same step that sets sIsNotifyForbid to
     * true, so the cancel call in each throttled branch always finds a timer.
     */
    private static Timer sNotifyTimer;
    /**
     * Key is a group name (group chats) or a sender name (single chats). The value is assigned as
     * size + 1 when the key is first seen, so the first source gets 1 and the second gets 2. The
     * same value is the notification id and the PendingIntent request code. cancelNotify clears
     * the map, so numbering restarts at 1.
     */
    public static HashMap<Object,Integer> sNotifyId = new HashMap<Object,Integer>();



    /**
     * Returns at once for the user's own messages. Otherwise it fills targetName, notifyContent
     * and the tap intent along the group path or the single-chat path, then applies the shared
     * alert throttle and posts under the source's id.
     */
    public static void setNotification(Context context, ChatMessageInfo info) {
        if (info.bSelf){
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent();
        intent.addFlags(NOTIFY_INTENT_FLAG);
        // the tap goes to the app's own receiver in the manifest (MsgNotifyClickReceiver): from Android 8 an implicit
        // broadcast reaches no manifest receiver
        intent.setPackage(context.getPackageName());
        // A message counts as a group message only when groupName is non-empty; null or "" takes
        // the single-chat path.
        boolean isGroup = false;
        if (!TextUtils.isEmpty(info.groupName)) {
            isGroup = true;
        }
        String targetName = "";
        String notifyContent = info.content;
        // Media types replace the raw text with a bracketed label; any type not listed here keeps
        // info.content as it is.
        if (info.messageType == 1){
            notifyContent="[图片]";
        }else if (info.messageType == 2){
            notifyContent="[语音]";
        }else if (info.messageType == 3){
            notifyContent="[链接]";
        }else if (info.messageType == 4){
            notifyContent="[小视频]";
        }else if (info.messageType == 5){
            notifyContent="更新了相册";
        }else if (info.messageType == 6){
            notifyContent="[相册评论]";
        }else if (info.messageType == 7){
            notifyContent="[班级咨询]";
        }else if (info.messageType == 9){//分享消息
            notifyContent="[分享]";
        }

        String sName = info.senderName;
        if (isGroup) {
            // The id is reserved before any lookup, so the sNotifyId.get call further down always
            // finds this key.
            if (!sNotifyId.containsKey(info.groupName)) {
                sNotifyId.put(info.groupName, sNotifyId.size() + 1);
            }
            intent.putExtra("targetId", info.groupName);
            int id = 0;
            // A non-numeric group name leaves id at 0. That skips all three cache lookups below
            // and falls through to the default branch.
            try {
                id = Integer.parseInt(info.groupName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The caches are checked in order (class, then circle, then group), so an id present
            // in several caches is treated as a class. If senderName is not numeric, the
            // NumberFormatException leaves sName as the raw sender name for the prefix.
            if (id!=0&&(DBCacheImpl.getClassUserData(id)!=null||DBCacheImpl.getClassStudentData(id)!=null)) {//备注名优先于昵称，昵称优先于账号
                try {
                    sName = DBCacheImpl.getUserGroupCard(id, Long.parseLong(sName));
                    if (sName.equals(info.senderName)) {
                        sName = DBCacheImpl.getUserName(Long.parseLong(sName));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                notifyContent = sName + ": " + notifyContent;
                targetName = DBCacheImpl.getClassName(id);
                intent.putExtra("chat_type", ChatTypeUtils.ChatType.CLASS);
                intent.putExtra("class_name", targetName);
            } else if (id!=0&&DBCacheImpl.getCircleUserData(id)!=null) {//备注名优先于昵称，昵称优先于账号
                try {
                    sName = DBCacheImpl.getUserGroupCard(id, Long.parseLong(sName));
                    if (sName.equals(info.senderName)) {
                        sName = DBCacheImpl.getUserName(Long.parseLong(sName));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                notifyContent = sName + ": " + notifyContent;
                // The circle branch takes its title from getClassName, just as the class branch
                // does.
                targetName = DBCacheImpl.getClassName(id);
                intent.putExtra("chat_type", ChatTypeUtils.ChatType.FAMILY);
                intent.putExtra("class_name", targetName);

            } else if(id!=0&&DBCacheImpl.getGroupUserData(id)!=null) {
                try {
                    sName = DBCacheImpl.getUserGroupCard(id, Long.parseLong(sName));
                    if (sName.equals(info.senderName)) {
                        sName = DBCacheImpl.getUserName(Long.parseLong(sName));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                notifyContent = sName + ": " + notifyContent;
                targetName = DBCacheImpl.getGroupName(id);
                intent.putExtra("chat_type", ChatTypeUtils.ChatType.GROUP);
                intent.putExtra("class_name", targetName);
            } else {//未找到群
                notifyContent = sName + ": " + notifyContent;
                targetName = "世纪守护";
            }
            // Every group message uses the Chat action, whichever branch was taken.
            intent.setAction("EduYunClient.XMPPMessage.Chat");
        } else {
            // Single chats are keyed by senderName, so each sender gets its own notification slot.
            if (!sNotifyId.containsKey(info.senderName)) {
                sNotifyId.put(info.senderName, sNotifyId.size() + 1);
            }
            // Notice messages get a prefixed text and the Validate action, and carry no targetId
            // extra.
            if (sName.equals(NOTICE_SENDER_ID + "")) {
                targetName = context.getResources().getString(R.string.notice_sender);
                notifyContent = "通知消息: " + notifyContent;
                intent.setAction("EduYunClient.XMPPMessage.Validate");
            } else if (sName.equals(COACH_SENDER_ID+"")) {
                targetName = context.getResources().getString(R.string.coach_seader);
                notifyContent = "" + info.cg_msg_content;
                intent.setAction("EduYunClient.XMPPMessage.Coach");
            } else {
                intent.setAction("EduYunClient.XMPPMessage.Chat");
                intent.putExtra("targetId", info.senderName);
                intent.putExtra("chat_type", ChatTypeUtils.ChatType.SINGLE);
                // The first two characters are dropped and the rest is upper-cased before the
                // lookup. For example, "t_ab12" looks up "AB12", while the preview keeps the raw
                // "t_ab12" prefix.
                if (info.senderName.contains("t_")) {
                    targetName = DBCacheImpl.getWatchUserName(info.senderName.substring(2).toUpperCase(Locale.getDefault()));
                    notifyContent = info.senderName + ": " + notifyContent;
                } else if (info.senderName.equals(SYSTEM_SENDER_ID + "")) {
                    targetName = context.getResources().getString(R.string.system_sender);
                    // This one specific message type replaces the preview text from the system
                    // sender.
                    if (info.messageType == 16776961) {
                        notifyContent = "您收到一份打赏";
                    }
                } else {//单聊群发消息时显示的名称统一为“服务”
                    // If parsing fails, id stays 0 and is still passed to the person and user-name
                    // lookups.
                    long id = 0;
                    try {
                        id = Long.valueOf(info.senderName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PersonData person = new PersonDBImpl(context).get(id);
                    // A sender stored as a service person shows the shared service title instead
                    // of their own name.
                    if (person != null && person.isService == 1) {//是服务人员
                        targetName = context.getResources().getString(R.string.server_sender);
                    } else {
                        try {
                            targetName = DBCacheImpl.getUserName(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notifyContent);
        builder.setStyle(bigTextStyle);

        // Always present, because both branches above insert the key. Posting again under the same
        // id replaces the previous notification from that source.
        int notifyCode = sNotifyId.get(isGroup ? info.groupName : info.senderName);//一个人发的消息一次只显示最后一条
        //通知栏内容 一条内容
        builder.setSmallIcon(R.drawable.ic_launcher)//小图标
                .setContentTitle(targetName)//内容上方的文字
                .setContentText(notifyContent)//通知栏下方的文字
                .setWhen(System.currentTimeMillis())//通知时间
                .setAutoCancel(true)//点击自动清除内容
                .setContentIntent(PendingIntent.getBroadcast(context, notifyCode, intent, PendingIntent.FLAG_UPDATE_CURRENT))//点击时发送广播
                .setLights(Color.GREEN, 0, 1);//灯光设置；

        // Another alert came within the window: restart the 3-second timer and leave the alert off
        // this notification.
        if (sIsNotifyForbid) {//短时间内有过震动很铃声
            sNotifyTimer.cancel();
            sNotifyTimer = new Timer();
            sNotifyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sIsNotifyForbid = false;
                }
            }, 3000);
        }
        // Sound and vibration are attached only when the user setting for each is on. Either way,
        // the 3-second throttle window starts here.
        if (!sIsNotifyForbid) {
            if (EduYunClientApp.getInstance(context).getPushVoiceSetting()) {//启动声音
                builder.setDefaults(Notification.DEFAULT_SOUND).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));//声音设置
            }
            if (EduYunClientApp.getInstance(context).getPushVibrationSetting()) {//启动震动
                builder.setDefaults(Notification.DEFAULT_VIBRATE).setVibrate(new long[]{500, 200, 100, 200});//启用震动 ms为单位
            }
            sIsNotifyForbid = true;
            sNotifyTimer = new Timer();
            sNotifyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sIsNotifyForbid = false;
                }
            }, 3000);
        }

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Lazily cached so later calls reuse the same manager.
        if (sNotificationManager == null) {
            sNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        sNotificationManager.notify(notifyCode, notification);//显示通知栏


    }

    /**
     * @Description: 获取通知铃声、震动等，但不通知弹框
     */
    public static void notifyWithoutBar(Context context, ChatMessageInfo info) {
        // Uses the same throttle as setNotification but posts no notification. It plays the
        // default ringtone and vibrates directly, so a call within the window stays silent and
        // extends the window.
        if (info.bSelf) return;
        if (sIsNotifyForbid) {//短时间内有过震动很铃声
            sNotifyTimer.cancel();
            sNotifyTimer = new Timer();
            sNotifyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sIsNotifyForbid = false;
                }
            }, 3000);
        }
        if (!sIsNotifyForbid) {
            if (EduYunClientApp.getInstance(context).getPushVoiceSetting()) {//启动声音
                playNotifyRingTone(context);
            }
            if (EduYunClientApp.getInstance(context).getPushVibrationSetting()) {//启动震动
                setVibrate(context);
            }
            sIsNotifyForbid = true;
            sNotifyTimer = new Timer();
            sNotifyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sIsNotifyForbid = false;
                }
            }, 3000);
        }
    }

    private static void setVibrate(Context context) {
        // The vibration pattern waits 500 ms, vibrates 200 ms, pauses 100 ms and vibrates 200 ms;
        // -1 plays it once without repeating.
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(new long[]{500, 200, 100, 200}, -1);
    }

    /**
     * @Description: 振动一次的方法
     */
    public static void setSingleVibrate(Context context, ChatMessageInfo info) {
        // Vibration-only variant of the throttle: it never plays a sound, but it still opens the
        // 3-second window even when vibration is turned off.
        if (info.bSelf) return;
        if (sIsNotifyForbid) {//短时间内有过震动很铃声
            sNotifyTimer.cancel();
            sNotifyTimer = new Timer();
            sNotifyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sIsNotifyForbid = false;
                }
            }, 3000);
        }
        if (!sIsNotifyForbid) {
            if (EduYunClientApp.getInstance(context).getPushVibrationSetting()) {//启动震动
                setVibrate(context);
            }
            sIsNotifyForbid = true;
            sNotifyTimer = new Timer();
            sNotifyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sIsNotifyForbid = false;
                }
            }, 3000);
        }
    }

    /**
     * @Description: 播放设置的当前用的铃声
     */
    private static void playNotifyRingTone(Context context) {
        // Plays the device's default notification sound through a Ringtone rather than attaching
        // it to a notification.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
        ringtone.play();
    }

    /**
     * @Description: 取消通知
     */
    public static void cancelNotify(Context context) {
        // The ids are copied into a list before cancelling each one. cancelAll then also removes
        // any other notification this app has posted, and clearing the map makes ids restart from
        // 1.
        List<Integer> l = new ArrayList<Integer>(sNotifyId.values());
        if (l.size() > 0) {
            for (int i = 0; i < l.size(); i++) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(l.get(i));
            }
        }
        try{//再加一层保险
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }catch(Exception e){}
        sNotifyId.clear();
    }
}
