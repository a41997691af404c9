/*
 * Does the same work as the pass-through receiver for a broadcast-based push channel. onReceive
 * reads a byte-array "payload" extra, parses it as JSON and posts a notification through
 * AddNotificationBroadcast, unless isLogin is stored as false. Each call also caches the
 * NotificationManager on the instance, and the first call registers the nested PushClickReceiver
 * on the application context. Taps come back as PUSH_CLICK broadcasts, which PushClickReceiver
 * deduplicates by NotificationLocalID and then forwards to the running app or uses to start
 * LoadingActivity. The static lastNotification and lastMessageID hold the sound throttle and the
 * last handled tap for all instances of this class.
 */
package garneRio.EduYunClient.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.chat.utils.DesktopUnreadUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

import garneRio.EduYunClient.LoadingActivity;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;

public class SinglePushReceiver extends BroadcastReceiver {
    /**
     * Starts at 0, so the first notification after process start passes the 3-second check.
     */
    public static Long lastNotification = (long) 0;
    /**
     * Last handled tap id. It is separate from the same-named field in the pass-through receiver,
     * so each class deduplicates on its own.
     */
    public static long lastMessageID = 0;
    private NotificationManager nm;//通知管理器变量
    public static final String PUSH_CLICK = "garneRio.PushMessage";    //通知栏广播
    /**
     * Static, so once set, later instances skip registration.
     */
    private static PushClickReceiver receiver = null;

    /**
     * Relies on nm having been set by onReceive on this same instance before it is called.
     */
    public void AddNotificationBroadcast(Context context, int iNoticeID, String TitleText, String ContentText, String extras, boolean bSound, boolean bVibrate) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setStyle(
                new NotificationCompat.BigTextStyle()
                        .bigText(ContentText));
        Intent intent = new Intent();
        intent.setAction(PUSH_CLICK);
        intent.setPackage(context.getPackageName());
        Bundle myBundle = new Bundle();
        myBundle.putString("pushInfo", extras);//put值
        intent.putExtras(myBundle);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extras are
        // replaced by each new notification.
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(TitleText).setContentText(ContentText).
                setWhen(System.currentTimeMillis()).setAutoCancel(true).
                setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setLights(0xff00ff00, 0, 1);

        //3秒内的连续通知不重复响铃和振动
        Long currentTime = System.currentTimeMillis();
        // Example: with calls at 5000 and 7500 ms, the second is silent because its gap is 2500
        // ms. A third call at 11000 ms rings, because lastNotification was moved to 7500 even
        // though that call was silent.
        if ((currentTime - lastNotification) > 3 * 1000) {
            if (bSound)
                builder.setDefaults(Notification.DEFAULT_SOUND).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));//sound
            if (bVibrate)
                builder.setDefaults(Notification.DEFAULT_VIBRATE).setVibrate(new long[]{1000, 1000, 1000, 1000});//vibration
        }
        lastNotification = currentTime;
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 0 comes from onReceive on every call, so a new notification replaces the current one.
        nm.notify(iNoticeID, notification);
    }

    /**
     * Removes the notification with the given id; like AddNotificationBroadcast, it needs nm to be
     * set already.
     */
    public void ClearNotification(Context context, int iNoticeID) {
        nm.cancel(iNoticeID);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // Cached on this instance so AddNotificationBroadcast and ClearNotification can use it.
        if (nm == null) nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The click receiver is registered at most once per process. It goes on the application
        // context so it stays registered after this onReceive returns.
        if (receiver == null) {
            receiver = new PushClickReceiver();
            IntentFilter myFilter = new IntentFilter(PUSH_CLICK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(receiver, myFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(receiver, myFilter);
            }
        }

        SharedPreferences settings = context.getSharedPreferences("EduYunClientApp", 0); //实例化SharedPreferences
        // Defaults to true, so only an explicit false stops notifications.
        if (settings.getBoolean("isLogin", true)) {
            byte[] payload = bundle.getByteArray("payload");
            if (payload != null) {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String PayLoad = new String(payload);
                try {
                    JSONObject jsonObject = new JSONObject(PayLoad);
                    String t, c, e;
                    t = jsonObject.optString("t");
                    c = jsonObject.optString("c");
                    e = jsonObject.optString("e");
                    // A missing "e" becomes "" through optString and splits into one element, so
                    // the length check below rejects it.
                    String[] tempStr = e.split(",");
                    // Exactly eight parts are needed, and trailing empty parts are dropped by
                    // split. Example: "30,7,2,10,11,1,ab,4" gives msgType 30, so it takes the
                    // gated branch below.
                    if (tempStr.length == 8) {
                        JSONObject jsonExtras = new JSONObject();
                        jsonExtras.put("msgType", Integer.valueOf(tempStr[0]));
                        jsonExtras.put("msgID", Integer.valueOf(tempStr[1]));
                        jsonExtras.put("schoolID", Integer.valueOf(tempStr[2]));
                        jsonExtras.put("uid", Long.valueOf(tempStr[3]));
                        jsonExtras.put("uid_child", Long.valueOf(tempStr[4]));
                        jsonExtras.put("identityType", Integer.valueOf(tempStr[5]));
                        jsonExtras.put("originalID", tempStr[6]);
                        jsonExtras.put("classID", Integer.valueOf(tempStr[7]));
                        // The current time becomes the id that PushClickReceiver uses to drop a
                        // second delivery of the same tap.
                        jsonExtras.put("NotificationLocalID", System.currentTimeMillis());
                        String extras = jsonExtras.toString();
                        // Every msgType other than 1, 7, 28 and 30 takes the else branch and
                        // always notifies.
                        if ((Integer.valueOf(tempStr[0]) == 1) || (Integer.valueOf(tempStr[0]) == 7) || (Integer.valueOf(tempStr[0]) == 28) || (Integer.valueOf(tempStr[0]) == 30)) {
                            // 这些类型只在App未运行或XMPP未连接时才弹通知
                            if (!isAppRunning() || !ChatUtils.isXmppConnectionExist()) {
                                AddNotificationBroadcast(context, 0, t, c, extras, settings.getBoolean("pushSound", true), settings.getBoolean("pushVibration", true));
                                DesktopUnreadUtils.sendBadgeNumber(context.getApplicationContext(), "1");
                                //通知首页更新新消息标志
                                if ((BaseActivity.activities != null)
                                        && (BaseActivity.activities.size() != 0)
                                        && (BaseActivity.activities.get(BaseActivity.activities.size() - 1) instanceof HomeFragmentActivity)) {
                                    ((HomeFragmentActivity) BaseActivity.activities.get(BaseActivity.activities.size() - 1)).updateMsg();
                                }
                            }

                        } else {
                            AddNotificationBroadcast(context, 0, t, c, extras, settings.getBoolean("pushSound", true), settings.getBoolean("pushVibration", true));
                            DesktopUnreadUtils.sendBadgeNumber(context.getApplicationContext(), "1");
                            //通知首页更新新消息标志
                            if ((BaseActivity.activities != null)
                                    && (BaseActivity.activities.size() != 0)
                                    && (BaseActivity.activities.get(BaseActivity.activities.size() - 1) instanceof HomeFragmentActivity)) {
                                ((HomeFragmentActivity) BaseActivity.activities.get(BaseActivity.activities.size() - 1)).updateMsg();
                            }
                        }
                    }

                } catch (Exception ex) {
                    // A parse or number-format failure ends here with no notification and no
                    // badge.
                    ex.printStackTrace();

                }
            }

        }
    }

    /**
     * Same test as in the pass-through receiver: an open activity list means the app is running.
     */
    protected static boolean isAppRunning() {
        //If the application is closed, the activities var return is 0
        return (BaseActivity.activities != null)
                && (BaseActivity.activities.size() != 0);

    }

    class PushClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PUSH_CLICK)) {
                {
                    //按NotificationLocalID去重，再根据App是否在运行决定跳转方式
                    try {
                        // If pushInfo is missing or is not JSON, the catch only logs, and routing
                        // below still runs.
                        Long currentMessageID = (new JSONObject(intent.getExtras().getString("pushInfo"))).optLong("NotificationLocalID");
                        // The running-app branch re-broadcasts the same pushInfo with PUSH_CLICK,
                        // which reaches this receiver again; this check makes that delivery
                        // return.
                        if (currentMessageID == lastMessageID) {
                            return;
                        }
                        lastMessageID = currentMessageID;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (isAppRunning())  //App在运行
                    {
                        Intent myIntent = new Intent();
                        myIntent.setAction(PUSH_CLICK);
                        myIntent.setPackage(context.getPackageName());
                        Bundle myBundle = new Bundle();
                        myBundle.putString("pushInfo", intent.getExtras().getString("pushInfo"));//put值
                        myIntent.putExtras(myBundle);
                        context.sendBroadcast(myIntent);
                    } else  //App未运行
                    {
                        //启动LoadingActivity并带上推送信息
                        Intent myIntent = new Intent(context, LoadingActivity.class);
                        myIntent.setAction(Intent.ACTION_MAIN);
                        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        Bundle myBundle = new Bundle();
                        // Gson fills PushInfoEntity by matching field names to the keys built in
                        // onReceive.
                        myBundle.putSerializable("IntentData", new Gson().fromJson(intent.getExtras().getString("pushInfo"), PushInfoEntity.class));//启动页读取的推送信息
                        myIntent.putExtras(myBundle);
                        // NEW_TASK is required to start an activity from a receiver's non-activity
                        // context.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(myIntent);

                    }
                }
            }
        }
    }
}
