/*
 * Holds the push app id and key, and decides whether push should be initialised in the calling
 * process.
 */
package garneRio.EduYunClient.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

//小米辅助工具类
public class XiaoMiUtils {

    //小米推送id、密钥
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    /**
     * Returns true only when the running-process list has an entry with this process's pid whose
     * name equals the package name, meaning the main process. Any other process gets false.
     */
    public static boolean shouldMUIPushInit(Context context){
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
