package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.ui.login.LoginActivity;

/**
 * 游客帐号（BaseData.setVisitorAccount）
 */
public class VisitorUtils {

    public static boolean isVisitor(Context context) {
        return BaseData.VISITOR_AC.equals(BaseData.getInstance(context).getAccount());
    }

    /**
     * 游客时提示先登录并打开登录页
     *
     * @return true 是游客（已提示）
     */
    public static boolean isVisitorTips(Activity activity) {
        if (!isVisitor(activity)) return false;
        Toast.makeText(activity, R.string.visitor_login_tips, Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return true;
    }
}
