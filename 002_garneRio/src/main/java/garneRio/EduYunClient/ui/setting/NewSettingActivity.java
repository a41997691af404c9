package garneRio.EduYunClient.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
                // 退出后下次启动不再自动登录
                BaseData.getInstance(this).clearPwd();
                ActivityListUtil.goLoginActivity(this);
                break;
        }
    }
}
