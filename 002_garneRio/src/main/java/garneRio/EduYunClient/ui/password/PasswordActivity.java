/*
 * Resets a password by phone: the user requests a verification code, then submits it with a new
 * password typed twice. Both steps send JSON over the TCP client under the login main command and
 * read a res field from the reply, where 1 means success and anything else shows the server's
 * reason. A main-thread Handler drives a 60-second countdown on the code button once a code is
 * sent. Outside the login flow the phone field is prefilled, and if the reset phone matches the
 * saved account the new hash is saved locally.
 */
package garneRio.EduYunClient.ui.password;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.ui.base.BaseActivityK;

/**
 * 重置密码：手机验证码（3/5 type 1）+ 新密码（3/7）。从登录页“忘记密码”（isLogonUI = true）
 * 或帐号安全（uid）进入；登录状态下改密后更新保存的密码。
 */
public class PasswordActivity extends BaseActivityK {
    private EditText mPhone, mCode, mPwd, mPwdConfirm;
    private Button mGetCode;
    /**
     * Read from the isLogonUI extra; false when the extra is absent.
     */
    private boolean mIsLogonUI;
    /**
     * Seconds left before the code button is enabled again.
     */
    private int mTimeSec;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            // At 0 the button is re-enabled with its retry text; otherwise the seconds are shown
            // and the runnable re-posts itself a second later, so a start of 60 shows 60s down to
            // 1s and re-enables about a minute later.
            if (mTimeSec <= 0) {
                mGetCode.setEnabled(true);
                mGetCode.setText(R.string.re_gain);
            } else {
                mGetCode.setText(mTimeSec + "s");
                mTimeSec--;
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        setTitleMiddle(R.string.password_title);
        mIsLogonUI = getIntent().getBooleanExtra("isLogonUI", false);
        mPhone = (EditText) findViewById(R.id.password_phone);
        mCode = (EditText) findViewById(R.id.password_code);
        mPwd = (EditText) findViewById(R.id.password_new);
        mPwdConfirm = (EditText) findViewById(R.id.password_confirm);
        mGetCode = (Button) findViewById(R.id.password_get_code);
        mGetCode.setOnClickListener(this);
        findViewById(R.id.password_submit).setOnClickListener(this);
        if (!mIsLogonUI) {
            // Only outside the login flow is a logged-in phone available to prefill.
            String tel = BaseData.getInstance(this).tel;
            if (!TextUtils.isEmpty(tel)) mPhone.setText(tel);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer touches the views once the activity is gone.
        mHandler.removeCallbacks(mTimer);
        super.onDestroy();
    }

    @Override
    public void onUnDoubleClick(View v) {
        int id = v.getId();
        if (id == R.id.password_get_code) {
            getCode();
        } else if (id == R.id.password_submit) {
            submit();
        }
    }

    private void getCode() {
        String tel = mPhone.getText().toString().trim();
        // An invalid number stops here and no request is sent.
        if (unValidPhoneNumber(tel)) return;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", 0);
            json.put("tel", tel);
            json.put("type", 1);//1 找回密码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoad();
        new TcpClient(this, MainCommand.MDM_LOGIN_MSG, Sub_Logon.SEND_VILADATECODE, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                dismissLoad();
                JSONObject obj = reply(result);
                if (obj == null) return;
                // res 1 disables the button and starts the countdown at 60 seconds.
                if (obj.optInt("res") == 1) {
                    showMessage(R.string.password_code_sent);
                    mGetCode.setEnabled(false);
                    mTimeSec = 60;
                    // post rather than postDelayed, so "60s" shows at once.
                    mHandler.post(mTimer);
                } else {
                    showMessage(obj.optString("reason"));
                }
            }
        }).start();
    }

    private void submit() {
        final String tel = mPhone.getText().toString().trim();
        if (unValidPhoneNumber(tel)) return;
        String code = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showMessage(R.string.hint_verification_code_input_please);
            return;
        }
        String pwd = mPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showMessage(R.string.tips_password_please_input_pwd);
            return;
        }
        // 6 to 16 characters inclusive after trimming: 5 characters are rejected, 16 accepted.
        if (pwd.length() < 6 || pwd.length() > 16) {
            showMessage(R.string.tips_password_length);
            return;
        }
        // The confirmation is trimmed the same way before comparing.
        if (!pwd.equals(mPwdConfirm.getText().toString().trim())) {
            showMessage(R.string.tips_password_two_not_same);
            return;
        }
        // Only the MD5Encrypt result is sent and possibly saved.
        final String md5 = EduYunClientApp.MD5Encrypt(pwd);
        JSONObject json = new JSONObject();
        try {
            json.put("tel", tel);
            json.put("validate_code", code);
            json.put("pwd", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoad();
        new TcpClient(this, MainCommand.MDM_LOGIN_MSG, Sub_Logon.EDIT_PWD, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                dismissLoad();
                JSONObject obj = reply(result);
                if (obj == null) return;
                if (obj.optInt("res") == 1) {
                    showMessage(R.string.password_reset_success);
                    BaseData baseData = BaseData.getInstance(PasswordActivity.this);
                    // Saved credentials change only outside the login flow and only when the phone
                    // is the saved account's; resetting another number leaves them alone.
                    if (!mIsLogonUI && tel.equals(baseData.tel)) baseData.SaveAccount(md5);
                    // The activity closes only on success; on failure the form stays for another
                    // try.
                    finish();
                } else {
                    showMessage(obj.optString("reason"));
                }
            }
        }).start();
    }

    private JSONObject reply(TcpResult result) {
        // A failed transport result shows its content as the message and returns null, so callers
        // stop.
        if (!result.isSuccessed()) {
            showMessage(result.getContent());
            return null;
        }
        try {
            return new JSONObject(result.getContent());
        } catch (JSONException e) {
            // A reply that is not a JSON object is reported as a parsing error.
            showMessage(R.string.data_parsing_exception_i);
            return null;
        }
    }
}
