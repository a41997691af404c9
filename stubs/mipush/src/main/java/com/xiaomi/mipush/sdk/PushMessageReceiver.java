// Stand-in for the Xiaomi MiPush SDK: the receiver base; the push service's broadcast carries the message under "message".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_PASS_THROUGH = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getSerializableExtra("message") instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("message");
            if ("register".equals(command.getCommand())) onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        if (message == null) return;
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) onNotificationMessageArrived(context, message);
        else onReceivePassThroughMessage(context, message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /**
     * The onReceive above never calls this, so a tapped notification reaches no override here,
     * unlike the MiPush SDK, which calls it when the user opens a notification.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
