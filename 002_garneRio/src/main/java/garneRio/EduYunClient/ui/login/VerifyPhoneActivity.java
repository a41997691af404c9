/*
 * Lets a user who signed in through WeChat confirm a phone number with an SMS code, then completes
 * the login. The number comes from the "tel" intent extra and the account id from "uid". The
 * send-code button requests a code for that number and, on success, counts down once a second
 * through Handler messages before it can be pressed again. The next button sends the WeChat openid
 * kept in shared preferences, the uid and the entered code. On success the token and uid are
 * stored and Net_login.requestUserData starts; its outcome comes back through logon(), which
 * decides where to go next.
 */
package garneRio.EduYunClient.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.model.CheckUserExistsResult;
import garneRio.EduYunClient.model.OneBtnLoginEntity;
import garneRio.EduYunClient.model.SendValidatecodeEntity;
import garneRio.EduYunClient.model.WeiXinInfoEntity;
import garneRio.EduYunClient.net.Net_login;
import garneRio.EduYunClient.net.TcpClient;
import com.support.dialog.CommonDialog;
import com.support.util.FrameSharePreferenceUtil;
import com.support.util.StringFormatUtil;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.ui.register.PerfectInfoActivity;

public class VerifyPhoneActivity extends BaseTitleActivity implements Net_login.onLoginListener{

    /**
     * Message code for one countdown tick; only the handler below reacts to it.
     */
    private static final int NOT_CLICKABLE = 101010;
    private EditText mEdit_code;
    private Button codeButton;
    private long tel;
    private long uid;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        initHandler();
        // The "tel" extra must be a numeric string, since Long.parseLong throws on anything else.
        // A missing "uid" becomes 0.
        tel = Long.parseLong(getIntent().getStringExtra("tel"));
        uid = getIntent().getLongExtra("uid",0);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mEdit_code = (EditText) findViewById(R.id.please_enter_checkcode);
        codeButton = (Button) findViewById(R.id.register_next_step);
        codeButton.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.str_verify_phone));
        setDefaultBack();
    }

    @Override
    public void onUnDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String code = mEdit_code.getText().toString().trim();
                if (StringFormatUtil.isStringEmpty(code)) {
                    showMessage(R.string.hint_verification_code_input_please);
                    return;
                }
                showLoad();
                WeiXinInfoEntity bean = (WeiXinInfoEntity) FrameSharePreferenceUtil.getObjectSpParams(VerifyPhoneActivity.this, "weixin_login", "weixin_info");
                // This screen passes 0 where the no-register screen passes the phone number,
                // passes the uid in its place, and sends an empty password.
                OneBtnLoginEntity.oneWeiXinBtnLogin(VerifyPhoneActivity.this, 0, bean.getOpenid(), 0, uid, code, EduYunClientApp.getInstance(VerifyPhoneActivity.this).getLoginStatus(), "", new CheckUserExistsResult.OnNetWorkResultListener<OneBtnLoginEntity>() {
                    @Override
                    public void onResult(OneBtnLoginEntity data, String msg) {
                        dismissLoad();
                        if (data != null) {
                            showMessage(msg);
                            // The token and account are saved before requestUserData, which
                            // reports back through logon().
                            TcpClient.saveToken(VerifyPhoneActivity.this, data.token);
                            BaseData.getInstance(VerifyPhoneActivity.this).setUid(data.uid);
                            BaseData.getInstance(VerifyPhoneActivity.this).setAccount(data.uid + "");
                            new Net_login(VerifyPhoneActivity.this).requestUserData(data.uid);
                        } else {
                            showMessage(msg);
                        }
                    }
                });
                break;
            case R.id.register_next_step://发送验证码
                requestGetVerificationCode(tel);
                break;
        }
    }

    private void requestGetVerificationCode(long mobile_phone) {
        showLoad();
        SendValidatecodeEntity.sendVaildateCode(this, mobile_phone, new CheckUserExistsResult.OnNetWorkResultListener<SendValidatecodeEntity>() {
            @Override
            public void onResult(SendValidatecodeEntity data, String msg) {
                // The server message is always shown first. res then picks an extra hint: 1 starts
                // the countdown, and -1, -2, -3 and 0 each show their own hint or dialog. Any
                // other res value, or a null result, adds nothing.
                showMessage(msg);
                dismissLoad();
                if (data != null) {
                    switch (data.res) {
                        case 1:
                            refreshUiForGetVerificationCode();
                            break;
                        case -1:
                            showMessage(R.string.tips_frequent_operation);
                            break;
                        case -2:
                            showPhoneExists();
                            break;
                        case -3:
                            showMessage(R.string.tips_verification_code_send_fail);
                            break;
                        case 0:
                            showMessage(R.string.tips_un_valid_phone_num);
                            break;
                    }
                }
            }
        });
    }

    protected void refreshUiForGetVerificationCode() {
        codeButton.setEnabled(false);
        // Worked example: with a value of 60 the button shows "60s", and each tick subtracts one
        // down to "0s". The following tick re-enables the button, so it stays disabled for about
        // 61 seconds.
        timeSec = getResources().getInteger(R.integer.verificationcode_length1);
        codeButton.setText(timeSec + "s");
        codeButton.setTextColor(getResources().getColor(R.color.common_text_black_color));
        mHandler.sendEmptyMessageDelayed(NOT_CLICKABLE, 1000);
    }

    private void showPhoneExists() {
        CommonDialog.Build(VerifyPhoneActivity.this).setMessage(getString(R.string.tips_phone_number_has_in_system)).setClose(getString(R.string.got_it), null).showclose();
    }


    int timeSec;

    private void onLocalTimer() {
        // A tick at zero ends the countdown without scheduling another, so the chain of delayed
        // messages stops here.
        if (timeSec <= 0) {
            codeButton.setEnabled(true);
            codeButton.setTextColor(getResources().getColor(R.color.app_common_color));
            codeButton.setText(R.string.re_gain);
            return;
        }
        timeSec--;
        codeButton.setText(timeSec + "s");
        mHandler.sendEmptyMessageDelayed(NOT_CLICKABLE, 1000);
    }
    public Handler initHandler() {
        // Bound to the main looper, so ticks run on the UI thread, where the button can be
        // changed.
        return mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case NOT_CLICKABLE:
                        onLocalTimer();
                        break;

                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops pending ticks so no countdown step touches the button after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void logon(int type, String msg) {
        // Type 0 opens the home screen and closes this one. Type 5 opens PerfectInfoActivity with
        // "login" set but leaves this screen open. Type 4 hands the message to
        // easyPasswordOperate, and types 1 and 2 only show a message. Other types do nothing.
        switch (type) {
            case 1:
                showMessage(R.string.data_parsing_exception_i);
                break;
            case 2:
                showMessage(msg);
                break;
            case 0:
                startActivity(new Intent(this, HomeFragmentActivity.class));
                VerifyPhoneActivity.this.finish();
                break;
            case 5:
                Intent intent = new Intent(this, PerfectInfoActivity.class);
                intent.putExtra("login", true);
                startActivity(intent);
                break;
            case 4:
                easyPasswordOperate(msg);
                break;
        }
    }
}
