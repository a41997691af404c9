/*
 * Posts one update notification under a fixed id that opens the download URL when tapped, and can
 * report whether that notification is still showing. Both methods use the same id, so posting
 * again replaces the earlier notification and isShow finds it.
 */
package garneRio.EduYunClient.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.support.Updata.UpdateData;

import garneRio.EduYunClient.R;

/**
 * 新版本下载通知：点击通知下载安装包
 */
public class UpdateNotification {
    private static final int NOTIFY_ID = 0x0A0B01;
    private static final String CHANNEL_ID = "app_update";

    public static void show(Context context, UpdateData.VersionData data) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null data skips posting entirely.
        if (nm == null || data == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a channel is required; creating it again with the same id does not add
            // another channel.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // A null URL becomes an empty Uri instead of reaching Uri.parse as null.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.download_url == null ? "" : data.download_url));
        // FLAG_IMMUTABLE exists from API 23; older versions pass no flags.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // setAutoCancel removes the notification once tapped, after which isShow returns false.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.update_found, data.version))
                .setContentText(context.getString(R.string.update_click_download))
                .setContentIntent(pi)
                .setAutoCancel(true);
        nm.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 更新通知是否正在显示
     */
    public static boolean isShow(Context context) {
        // getActiveNotifications needs API 23, so older systems always report that nothing is
        // showing.
        if (Build.VERSION.SDK_INT < 23) return false;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return false;
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            if (n.getId() == NOTIFY_ID) return true;
        }
        return false;
    }
}
