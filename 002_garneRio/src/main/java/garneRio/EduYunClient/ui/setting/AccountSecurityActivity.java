/*
 * Shows the account security screen with two entries, one for changing the phone number and one
 * for changing the password. Taps go through onUnDoubleClick, which launches the matching
 * activity. The password screen also receives the current uid, read from BaseData.
 */
package garneRio.EduYunClient.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.password.PasswordActivity;
import garneRio.EduYunClient.ui.user.ResetphoneActivity;

/**账号安全设置
 */
public class AccountSecurityActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // Listeners are attached only after setContentView, since findViewById needs the inflated
        // layout.
        init();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_account_safe);
        setDefaultBack();
    }

    private void init() {
        findViewById(R.id.modify_tel).setOnClickListener(this);
        findViewById(R.id.modify_pwd).setOnClickListener(this);
    }

    @Override
    public void onUnDoubleClick(View view) {
        // The activity itself is the listener for both rows; ids other than the two handled cases
        // do nothing.
        switch (view.getId()){
        case R.id.modify_tel:
            startActivity(new Intent(AccountSecurityActivity.this, ResetphoneActivity.class));
            break;
        case R.id.modify_pwd:
            Intent intent = new Intent(AccountSecurityActivity.this, PasswordActivity.class);
            // The uid is passed under the "uid" key and is read from the BaseData singleton at tap
            // time.
            intent.putExtra("uid", BaseData.getInstance(AccountSecurityActivity.this).uid);
            startActivity(intent);
            break;
        }
    }
}
