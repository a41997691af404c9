/*
 * Receives pass-through push messages from the push SDK, turns their compact JSON payload into a
 * notification, and routes taps on that notification back into the app.
 * onReceivePassThroughMessage registers the nested click receiver on the application context the
 * first time it runs, parses the payload and its comma-separated "e" field into an extras JSON,
 * and calls AddNotificationBroadcast. That method posts a notification whose tap sends a
 * PUSH_CLICK broadcast carrying those extras. PushClickReceiver then drops a repeated tap by
 * NotificationLocalID and either re-broadcasts the extras to the running app or starts
 * LoadingActivity with them. The static lastNotification and lastMessageID are shared by every
 * instance of this class.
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
import android.text.TextUtils;
import android.util.Log;

import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.chat.utils.DesktopUnreadUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import com.google.gson.Gson;

import org.json.JSONObject;

import garneRio.EduYunClient.LoadingActivity;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;

public class MIPushMessageReceiver extends PushMessageReceiver {
    public MIPushMessageReceiver() {
    }
    /**
     * Registration id recorded from a register result whose result code is 0; the fields below
     * likewise hold the latest values written by the command and message callbacks.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * Time in milliseconds of the previous AddNotificationBroadcast call. It starts at 0, so the
     * first notification after process start always passes the 3-second check and may ring.
     */
    public static Long lastNotification = (long) 0;
    /**
     * NotificationLocalID of the last handled tap. PushClickReceiver compares against it to ignore
     * a repeat, including its own re-broadcast.
     */
    public static long lastMessageID = 0;
    private NotificationManager nm;//通知管理器变量
    /**
     * Action used both by the notification's content PendingIntent and by the re-broadcast sent
     * when the app is running.
     */
    public static final String PUSH_CLICK = "garneRio.PushMessage";    //通知栏广播
    /**
     * Static so that, once set, later instances of this class skip registration and the one
     * receiver stays registered for the process.
     */
    private static PushClickReceiver receiver = null;

    /*
    * 接收透传推送消息
    */

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Registered on the application context rather than the passed context so it stays
        // registered after this callback returns. From API 33 the RECEIVER_NOT_EXPORTED flag
        // limits it to broadcasts from this app.
        if (receiver == null) {//注册通知点击广播
            receiver = new PushClickReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(receiver, new IntentFilter(PUSH_CLICK), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(receiver, new IntentFilter(PUSH_CLICK));
            }
        }
        SharedPreferences settings = context.getSharedPreferences("EduYunClientApp", 0); //实例化SharedPreferences
        // Defaults to true, so a device with no stored isLogin value still gets notifications;
        // only an explicit false suppresses them.
        if (settings.getBoolean("isLogin", true)) {
            mMessage = message.getContent();
            // Only the first non-empty of topic, alias and user account is recorded.
            if (!TextUtils.isEmpty(message.getTopic())) {
                mTopic = message.getTopic();
            } else if (!TextUtils.isEmpty(message.getAlias())) {
                mAlias = message.getAlias();
            } else if (!TextUtils.isEmpty(message.getUserAccount())) {
                mUserAccount = message.getUserAccount();
            }
            if (mMessage != null) {
                String PayLoad = mMessage;
                try {
                    // The payload holds title "t", content "c" and the comma-separated field "e".
                    // optString returns "" for a missing key, so a missing "e" splits into one
                    // element and nothing is shown.
                    JSONObject jsonObject = new JSONObject(PayLoad);
                    String t, c, e;
                    t = jsonObject.optString("t");
                    c = jsonObject.optString("c");
                    e = jsonObject.optString("e");
                    String[] tempStr = e.split(",");
                    // Exactly eight parts are required. String.split drops trailing empty strings,
                    // so "1,2,3,4,5,6,x," yields seven parts and is ignored. Example:
                    // "1,100,5,2001,2002,3,x9,12" gives msgType 1, msgID 100, schoolID 5, uid
                    // 2001, uid_child 2002, identityType 3, originalID "x9" and classID 12.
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
                        // The current time serves as a local id for this notification; the click
                        // receiver uses it to recognise the same tap delivered twice.
                        jsonExtras.put("NotificationLocalID", System.currentTimeMillis());
                        String extras = jsonExtras.toString();
                        // Every msgType other than these four takes the else branch and always
                        // notifies.
                        if ((Integer.valueOf(tempStr[0]) == 1) || (Integer.valueOf(tempStr[0]) == 7) || (Integer.valueOf(tempStr[0]) == 28) || (Integer.valueOf(tempStr[0]) == 30)) {
                            // 这些类型只在App未运行或XMPP未连接时才弹通知
                            if (!isAppRunning() || !ChatUtils.isXmppConnectionExist()) {
                                // Id 0 is passed on every call, so each notification replaces the
                                // previous one instead of stacking. The sound and vibration
                                // preferences default to on.
                                AddNotificationBroadcast(context, 0, t, c, extras, settings.getBoolean("pushSound", true), settings.getBoolean("pushVibration", true));
                                // The badge is set to the fixed count "1" rather than being
                                // incremented.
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
                    // A JSON error or a non-numeric part in "e" (valueOf throws) ends here, so a
                    // malformed payload produces no notification and no badge.
                    ex.printStackTrace();

                }
            }

        }
    }

    /*
    *通知点击事件
    */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Records only the content and the first non-empty target; unlike taps on notifications
        // from AddNotificationBroadcast, nothing here opens the app.
        mMessage = message.getContent();
        Log.v("mMessage", mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /*
    * 通知到达
    */
    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        // Records the content and the first non-empty target; nothing is posted or shown here.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Arguments are optional: cmdArg1 and cmdArg2 fall back to null when the list is null or
        // too short, so a one-argument command leaves cmdArg2 null.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Result code 0 counts as success; any other code leaves the stored values unchanged. For
        // accept-time, the two arguments are stored as the start and end times.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        // Applies the same success rule as onCommandResult but handles only the register command.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * Builds and posts one notification. Its tap sends a PUSH_CLICK broadcast, limited to this
     * package, that carries the given extras under "pushInfo".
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
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the pending tap always carries the newest pushInfo.
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(TitleText).setContentText(ContentText).
                setWhen(System.currentTimeMillis()).setAutoCancel(true).
                setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setLights(0xff00ff00, 0, 1);

        //3秒内的连续通知不重复响铃和振动
        Long currentTime = System.currentTimeMillis();
        // Example: with calls at 10000, 12000 and 14000 ms, only the first rings. lastNotification
        // is updated on every call, silent or not, so each later call sees only a 2000 ms gap.
        if ((currentTime - lastNotification) > 3 * 1000) {
            if (bSound)
                builder.setDefaults(Notification.DEFAULT_SOUND).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));//sound
            if (bVibrate)
                builder.setDefaults(Notification.DEFAULT_VIBRATE).setVibrate(new long[]{1000, 1000, 1000, 1000});//vibration
        }
        lastNotification = currentTime;
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The NotificationManager is fetched on first use and then cached on this instance.
        if (nm == null)
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(iNoticeID, notification);
    }

    /**
     * The app counts as running when BaseActivity.activities is non-null and non-empty. This
     * decides both whether some message types notify and how a tap is routed.
     */
    protected static boolean isAppRunning() {
        //If the application is closed, the activities var return is 0
        return (BaseActivity.activities != null)
                && (BaseActivity.activities.size() != 0);

    }

    /**
     * Handles taps on notifications from AddNotificationBroadcast. As an inner class it keeps a
     * reference to the instance that first registered it.
     */
    class PushClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PUSH_CLICK)) {
                {
                    //按NotificationLocalID去重，再根据App是否在运行决定跳转方式
                    try {
                        // A missing or unparsable pushInfo throws here. The catch only logs, so
                        // such a tap skips the duplicate check and is still routed below.
                        Long currentMessageID = (new JSONObject(intent.getExtras().getString("pushInfo"))).optLong("NotificationLocalID");
                        Log.v("currentMessageID", "" + currentMessageID);
                        // When the app is running, the re-broadcast below carries the same
                        // pushInfo with action PUSH_CLICK and reaches this receiver again; this
                        // check makes that second delivery return instead of looping.
                        if (currentMessageID == lastMessageID) {
                            return;
                        }
                        lastMessageID = currentMessageID;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The running app gets a package-limited PUSH_CLICK broadcast carrying the
                    // unchanged pushInfo string.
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
                        // Gson maps the keys built from the "e" field onto PushInfoEntity's fields
                        // by name, and the result travels as a Serializable under "IntentData".
                        myBundle.putSerializable("IntentData", new Gson().fromJson(intent.getExtras().getString("pushInfo"), PushInfoEntity.class));//启动页读取的推送信息
                        myIntent.putExtras(myBundle);
                        // NEW_TASK is needed because a receiver's context is not an activity;
                        // RESET_TASK_IF_NEEDED lets an existing task be brought to its launch
                        // state.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(myIntent);

                    }
                }
            }
        }
    }
}
