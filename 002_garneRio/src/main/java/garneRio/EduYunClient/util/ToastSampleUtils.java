package garneRio.EduYunClient.util;

import android.content.Context;
import android.widget.Toast;

import garneRio.EduYunClient.R;

/**
 * 常用提示
 */
public class ToastSampleUtils {
    /**
     * 设备不支持此功能（如没有摄像头）
     */
    public static void toastDeviceNotSupportFunction(Context context) {
        if (context == null) return;
        Toast.makeText(context, R.string.tips_device_not_support_function, Toast.LENGTH_SHORT).show();
    }
}
