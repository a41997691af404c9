/*
 * Collects a nickname, sends it with the user id and a fixed user_type of 4 as a completed-profile
 * request, and on a reply with res 1 signs in through Net_login. The logon callback then either
 * opens the home screen and closes this one, or reports the error. The user id comes from the res
 * extra, or from the stored BaseData when that extra is missing or 0. With both phone and pwd
 * extras present, sign-in is a fresh login with the MD5 of the password; otherwise the stored
 * password is set on the login object and the user's data is requested by id.
 */
package garneRio.EduYunClient.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.Net_login;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.ui.base.BaseActivityK;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;

/**
 * 完善资料：注册后（extras res = 新用户 id、phone、pwd）或登录后资料不全时（extra login = true）
 * 填写昵称，提交（3/0x24）后登录并进入首页
 */
public class PerfectInfoActivity extends BaseActivityK implements Net_login.onLoginListener {
    private EditText mNickName;
    private long mUid;
    private String mPhone, mPwd;

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        setTitleMiddle(R.string.perfect_info_title);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and the check below then falls back to the
        // stored user id.
        mUid = intent.getLongExtra("res", 0);
        mPhone = intent.getStringExtra("phone");
        mPwd = intent.getStringExtra("pwd");
        if (mUid == 0) mUid = BaseData.getInstance(this).uid;
        mNickName = (EditText) findViewById(R.id.perfect_nick_name);
        findViewById(R.id.perfect_submit).setOnClickListener(this);
    }

    @Override
    public void onUnDoubleClick(View v) {
        if (v.getId() == R.id.perfect_submit) submit();
    }

    private void submit() {
        String nick = mNickName.getText().toString().trim();
        // Whitespace-only input is rejected too, because the text is trimmed first.
        if (TextUtils.isEmpty(nick)) {
            showMessage(R.string.perfect_info_input_nick);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("uid", mUid);
            json.put("nick_name", nick);
            json.put("user_type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator stays up across the profile request and the login that follows;
        // each failure path dismisses it, and logon dismisses it once sign-in reports back.
        showLoad();
        new TcpClient(this, MainCommand.MDM_LOGIN_MSG, Sub_Logon.COMPLETED_PROFILE, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (!result.isSuccessed()) {
                    dismissLoad();
                    showMessage(result.getContent());
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result.getContent());
                    // optInt gives 0 for a missing res, so such a reply counts as failure and
                    // shows its reason, which is empty if absent.
                    if (obj.optInt("res") != 1) {
                        dismissLoad();
                        showMessage(obj.optString("reason"));
                        return;
                    }
                } catch (JSONException e) {
                    dismissLoad();
                    showMessage(R.string.data_parsing_exception_i);
                    return;
                }
                Net_login login = new Net_login(PerfectInfoActivity.this);
                if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mPwd)) {//注册后直接登录
                    login.beginLogin(mPhone, EduYunClientApp.MD5Encrypt(mPwd));
                } else {
                    // Without phone and password extras, the locally stored password is put on the
                    // login object before the user data is requested by id.
                    login.password = BaseData.getInstance(PerfectInfoActivity.this).getPassword();
                    login.requestUserData(mUid);
                }
            }
        }).start();
    }

    @Override
    public void logon(int result, String reason) {
        dismissLoad();
        // 0 is success, 1 shows the parsing message, 4 passes the reason to easyPasswordOperate,
        // and any other value shows the reason as given.
        switch (result) {
            case 0:
                startActivity(new Intent(this, HomeFragmentActivity.class));
                // Finishing removes this screen, so Back from the home screen does not return to
                // it.
                finish();
                break;
            case 1:
                showMessage(R.string.data_parsing_exception_i);
                break;
            case 4:
                easyPasswordOperate(reason);
                break;
            default:
                showMessage(reason);
                break;
        }
    }
}
