package garneRio.EduYunClient.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 打电话、发短信：打开系统拨号 / 短信界面
 */
public class TelUtils {

    //拨号界面，号码已填好
    public static void startDial(Context context, String tel) {
        if (TextUtils.isEmpty(tel)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startSendto(Context context, String tel) {
        startSendto(context, tel, null);
    }

    //短信界面，多个号码用分号隔开
    public static void startSendto(Context context, String tel, String content) {
        if (TextUtils.isEmpty(tel)) return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
        if (!TextUtils.isEmpty(content))
            intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
