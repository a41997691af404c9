/*
 * Sends the user back to the login screen by finishing entries in BaseActivity.activities, the
 * shared list of tracked activities.
 */
package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.login.LoginActivity;

public class ActivityUtil {

    /**
     * Login is started before the others finish; ac itself is finished too unless it is a
     * LoginActivity.
     */
    public static void goLoginActivity(Activity ac) {
        ac.startActivity(new Intent(ac, LoginActivity.class));
        for (Activity activity : BaseActivity.activities) {
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
            }
        }
    }

    public static void RepeatLogon() {
        RepeatLogon(null);
    }

    /**
     * Every tracked activity except the last is finished; the last, unless already a
     * LoginActivity, starts login with repeat set to true and an optional reason, then finishes.
     * An empty list does nothing.
     */
    public static void RepeatLogon(String reason) {
        if (BaseActivity.activities.isEmpty()) {
            return;
        }
        int size = BaseActivity.activities.size();
        for (int i = 0; i < size; i++) {
            Activity ac = BaseActivity.activities.get(i);
            if (i == size - 1) {//最后一个
                if (!(ac instanceof LoginActivity)) {
                    Intent intent = new Intent(ac, LoginActivity.class);
                    intent.putExtra("repeat", true);
                    if(!TextUtils.isEmpty(reason)){
                        intent.putExtra("reason", reason);
                    }
                    ac.startActivity(intent);
                    ac.finish();
                }
            } else {
                ac.finish();
            }
        }
    }

    public static void clearOthersActivity(Activity activity) {
        // Compares by identity, so only the exact instance passed in stays open.
        for (Activity ac : BaseActivity.activities) {
            if (ac != activity) {
                ac.finish();
            }
        }
    }
}
