/*
 * Finds and closes screens in the host's list of open activities by class name. A plugin screen
 * runs inside a DLAttachable proxy, so the name compared is that of its attached DLPlugin; any
 * other activity is compared by its own class. BackActivity closes everything listed after the
 * last match, and finishActivity closes one match. Each Class overload forwards to its String
 * version.
 */
package com.support.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvadex.dynamicload.DLPlugin;
import com.talvadex.dynamicload.internal.DLAttachable;
import com.support.impl.HostImpl;

import java.util.Collections;
import java.util.List;

public class ActivityListUtil {

    public static Activity topActivity;
    public static boolean isActivityExists(Context context, Class<?> targetActivity) {
        return isActivityExists(context,targetActivity.getName());
    }

    public static boolean isActivityExists(Context context, String classname) {
        // A null or empty name returns false without reading the list.
        if (!TextUtils.isEmpty(classname)) {
            List<Activity> list = HostImpl.getHostInterface(context).getActivities();
            for (Activity act : list) {
                if (act instanceof DLAttachable) {
                    DLAttachable a = (DLAttachable) act;
                    DLPlugin plugin = a.getDLPlugin();
                    if (plugin.getClass().getName().equals(classname)) {
                        return true;
                    }
                } else {
                    if (act.getClass().getName().equals(classname)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 返回到指定activity
     */
    public static boolean BackActivity(Context context, Class<?> activityClass) {
        return BackActivity(context,activityClass.getName());
    }

    public static boolean BackActivity(Context context, String className) {
        // Checking first means an absent name finishes nothing; without this check the loop below
        // would close every listed activity.
        boolean exist = isActivityExists(context,className);
        if (exist){
            List<Activity> list = HostImpl.getHostInterface(context).getActivities();
            // The list is reversed in place so the walk starts from the last entry, finishing each
            // activity until it reaches the match. For [A, B, C, D] and target B, it finishes D
            // and C, then stops at B, leaving A and B open.
            Collections.reverse(list);
            for (Activity act : list) {
                if (act instanceof DLAttachable) {
                    DLAttachable a = (DLAttachable) act;
                    DLPlugin plugin = a.getDLPlugin();
                    if (plugin.getClass().getName().equals(className)) {
                        break;
                    }else{
                        act.finish();
                    }
                } else {
                    if (act.getClass().getName().equals(className)){
                        break;
                    } else{
                        act.finish();
                    }
                }
            }
            // Puts the list back in its original order before returning.
            Collections.reverse(list);
            return true;
        }
        return false;
    }

    public static boolean finishActivity(Context context, Class<?> activityClass) {
        return finishActivity(context,activityClass.getName());
    }

    public static boolean finishActivity(Context context, String className) {
        if (!TextUtils.isEmpty(className)) {
            List<Activity> list = HostImpl.getHostInterface(context).getActivities();
            // The walk starts from the first entry, so only the earliest match is finished even
            // when several are open.
            for (Activity act : list) {
                if (act instanceof DLAttachable) {
                    DLAttachable a = (DLAttachable) act;
                    DLPlugin plugin = a.getDLPlugin();
                    if (plugin.getClass().getName().equals(className)) {
                        act.finish();
                        return true;
                    }
                } else {
                    if (act.getClass().getName().equals(className)){
                        act.finish();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
