/*
 * Settings screen with three rows: two open the account security and version update screens, and
 * the third signs the user out and returns to login.
 */
package garneRio.EduYunClient.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.support.db.dbdata.chat.utils.ChatUtils;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.ActivityListUtil;

/**
 * 设置：账号安全、版本更新、退出登录
 */
public class NewSettingActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);
        // All three rows use this activity as their click listener, and their ids are matched in
        // onUnDoubleClick.
        findViewById(R.id.account_security).setOnClickListener(this);
        findViewById(R.id.update_version).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.setting_title);
        setDefaultBack();
    }

    @Override
    public void onUnDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.account_security:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            case R.id.update_version:
                startActivity(new Intent(this, UpdateVersionActivity.class));
                break;
            case R.id.logout:
                // 退出后下次启动不再自动登录；结束登录状态，断开此用户的聊天、取消推送别名（同登录失效时）
                BaseData.getInstance(this).clearPwd();
                EduYunClientApp.getInstance(this).setLoginStatus(false);
                PushServiceFactory.getCloudPushService().removeAlias(null, null);
                ChatUtils.initXMPPConnection(this);
                // Opening the login screen is the last step, after every piece of session state
                // above has been reset.
                ActivityListUtil.goLoginActivity(this);
                break;
        }
    }
}
