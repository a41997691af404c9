/*
 * Finds and finishes activities in the activity list the host interface returns, matching them by
 * exact class name. BackActivity treats the end of that list as the top: it finishes entries from
 * the end until it reaches a target. goLoginActivity and the login branch of RepeatLogon close the
 * other activities and open the login screen. The visitor branch of RepeatLogon unwinds to the
 * home screen instead.
 */
package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.List;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import com.support.db.dbdata.chat.utils.ChatUtils;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.ui.login.LoginActivity;

public class ActivityListUtil {

    /**
     * Class names are compared with equals, so a subclass of c does not count as a match; an empty
     * list gives false.
     */
    public static boolean isActivityExists(Context context, Class<?> c) {
        List<Activity> activities = HostImpl.getHostInterface(context).getActivities();
        for (Activity obj : activities) {
            if (obj.getClass().getName().equals(c.getName()))
                return true;
        }
        return false;
    }

    /**
     * Returns false and finishes nothing when no c is in the list. Otherwise it walks from the
     * last entry toward the first and finishes each activity until it meets the first c from the
     * end, which stays open; entries before it are untouched. Example: [Home, A, B, C] with c = A
     * finishes C, then B, and returns true.
     */
    public static boolean BackActivity(Context context, Class<?> c) {
        if (isActivityExists(context, c)) {
            List<Activity> activityList = HostImpl.getHostInterface(context).getActivities();
            int size = activityList.size();
            if (size > 0) {
                for (int i = size; i > 0; i--) {
                    final Activity activity = activityList.get(i - 1);
                    if (activity.getClass().getName().equals(c.getName())) {
                        break;
                    } else {
                        activity.finish();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only the first instance of c from the front of the list is finished, even when several are
     * open.
     */
    public static boolean finishActivity(Context context, Class<?> c) {
        List<Activity> activities = HostImpl.getHostInterface(context).getActivities();
        for (Activity obj : activities) {
            if (obj.getClass().getName().equals(c.getName())) {
                obj.finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Login is started before the loop runs, and every entry that is not a LoginActivity is
     * finished, so a login screen already in the list stays open too.
     */
    public static void goLoginActivity(Activity activity){
        activity.startActivity(new Intent(activity,LoginActivity.class));
        List<Activity> activities=HostImpl.getHostInterface(activity).getActivities();
        for (Activity obj : activities) {
            if (!(obj instanceof LoginActivity))
                obj.finish();
        }
    }

    public static void RepeatLogon(Context context) {
        //登录状态失效后 取消推送别名
        PushServiceFactory.getCloudPushService().removeAlias(null,  null);
        // Visitor branch: the account becomes a visitor, the activities above the home screen are
        // closed, the chat connection is set up again and the invalid-login message is shown. With
        // no home screen in the list, BackActivity closes nothing.
        if(EduYunClientApp.isGlobaltech()){
            BaseData.getInstance(context).setVisitorAccount(context);
            BackActivity(context, HomeFragmentActivity.class);
            ChatUtils.initXMPPConnection(context);
            EduYunClientApp.getInstance(context).showMessage(R.string.error_login_status_invalid);
        }else{
            // Login branch: every entry but the last is finished. The last one, unless it is
            // already a LoginActivity, starts login with IntentData true and then finishes itself.
            // Example: [Home, Chat, Settings] finishes Home and Chat, then Settings opens login
            // and closes. An empty list opens nothing.
            List<Activity> activityList=HostImpl.getHostInterface(context).getActivities();
            if(activityList.isEmpty()) return;
            Activity activity;
            boolean islast;
            for(int i=0,size=activityList.size();i<size;i++) {
                activity = activityList.get(i);
                islast=i==size-1;
                if(islast){
                    if(!(activity instanceof LoginActivity)){
                        Intent intent=new Intent(activity, LoginActivity.class);
                        intent.putExtra("IntentData", true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }else{
                    activity.finish();
                }
            }
        }
    }

}
