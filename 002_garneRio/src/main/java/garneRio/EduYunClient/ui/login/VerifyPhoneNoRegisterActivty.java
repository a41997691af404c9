/*
 * Completes a WeChat login by binding a phone number and setting a new password. The user requests
 * an SMS code for the number from the "tel" extra, then enters it with a password, and both are
 * sent with the WeChat openid kept in shared preferences. The screen shows a masked form of the
 * number, lets the password be shown or hidden, and runs a once-a-second resend countdown through
 * Handler messages. On success the token, the uid and the MD5 of the password are stored.
 * Net_login.requestUserData then runs with that hash, and its outcome arrives in logon(), which
 * chooses the next screen.
 */
package garneRio.EduYunClient.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class VerifyPhoneNoRegisterActivty extends BaseTitleActivity implements Net_login.onLoginListener{
    private static final int NOT_CLICKABLE = 101010;
    private EditText mEdit_code, mEdit_pwd;
    private Button codeButton;
    private Long tel;
    Handler mHandler;
    private boolean display_pwd=false;
    private ImageButton ib_pwd;
    private TextView mTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_no_register);
        initHandler();
        // The "tel" extra must be a numeric string, since Long.valueOf throws on anything else.
        // The value is later unboxed for requestGetVerificationCode.
        tel = Long.valueOf(getIntent().getStringExtra("tel"));
        findViewById(R.id.btn_next).setOnClickListener(this);
        codeButton = (Button) findViewById(R.id.register_next_step);
        mTextView = findViewById(R.id.textView);
        String s = String.valueOf(tel);
        // Keeps the first three and the last four digits for the tip, so the number needs at least
        // 11 characters: for 12345678901 the tip gets "123" and "8901".
        String substring = s.substring(0, 3);
        String substring1 = s.substring(7, 11);
        mTextView.setText(getResources().getString(R.string.binding_phone_tip, substring, substring1));
        ib_pwd= (ImageButton) findViewById(R.id.iv_password);
        mEdit_code = (EditText) findViewById(R.id.please_enter_checkcode);
        mEdit_pwd= (EditText) findViewById(R.id.please_enter_password);
        ib_pwd.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        // Registers the password field with setSafeKeyBoard from the base activity. onBackPressed
        // checks the matching safeKeyBoardShow.
        setSafeKeyBoard(mEdit_pwd);
    }

    @Override
    public void onBackPressed() {
        // When safeKeyBoardShow() returns true, the press is consumed and the activity stays open;
        // otherwise normal back handling runs.
        boolean show = safeKeyBoardShow();
        if (show) {
            return;
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending ticks so the countdown cannot reach codeButton after the activity is
        // destroyed. mHandler is set in onCreate, before this can run.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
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
                String pwd = mEdit_pwd.getText().toString().trim();
                // The checks run in order: empty code, empty password, then a password shorter
                // than the password_length_min resource. The first failure shows its hint and
                // nothing is sent.
                if (StringFormatUtil.isStringEmpty(code)) {
                    showMessage(R.string.hint_verification_code_input_please);
                    return;
                }
                if (StringFormatUtil.isStringEmpty(pwd)) {
                    showMessage(R.string.tips_password_please_input_pwd);
                    return;
                }
                int length = pwd.length();
                int integer = getResources().getInteger(R.integer.password_length_min);
                if(length<integer){
                    showMessage(R.string.tips_password_length);
                    return;
                }
                showLoad();
                // Only the MD5 string leaves this method: it is sent in the login call, saved
                // through SaveAccount and handed to Net_login. It is final so the callback can use
                // it.
                final String pwd_str = EduYunClientApp.MD5Encrypt(pwd);
                WeiXinInfoEntity bean = (WeiXinInfoEntity) FrameSharePreferenceUtil.getObjectSpParams(VerifyPhoneNoRegisterActivty.this, "weixin_login", "weixin_info");
                // Unlike the verify-phone screen, this call passes the phone number, 0 for the
                // uid, and the hashed password.
                OneBtnLoginEntity.oneWeiXinBtnLogin(VerifyPhoneNoRegisterActivty.this, 0, bean.getOpenid(), tel,0, code, EduYunClientApp.getInstance(VerifyPhoneNoRegisterActivty.this).getLoginStatus(), pwd_str, new CheckUserExistsResult.OnNetWorkResultListener<OneBtnLoginEntity>() {
                    @Override
                    public void onResult(OneBtnLoginEntity data, String msg) {
                        dismissLoad();
                        if (data != null) {
                            showMessage(msg);
                            TcpClient.saveToken(VerifyPhoneNoRegisterActivty.this, data.token);
                            BaseData.getInstance(VerifyPhoneNoRegisterActivty.this).setUid(data.uid);
                            BaseData.getInstance(VerifyPhoneNoRegisterActivty.this).setAccount(data.uid + "");
                            BaseData.getInstance(VerifyPhoneNoRegisterActivty.this).SaveAccount(pwd_str);
                            Net_login net_login = new Net_login(VerifyPhoneNoRegisterActivty.this);
                            // The hash is set on this Net_login before requestUserData runs, which
                            // reports through logon().
                            net_login.password= pwd_str;
                            net_login.requestUserData(data.uid);
                        } else {
                            showMessage(msg);
                        }
                    }
                });
                break;
            case R.id.iv_password:
                // The flag flips on each tap. From false it switches to the masked input type with
                // the hidepassword image; from true it switches to the visible type with the
                // showpassword image.
                if(!display_pwd){
                    display_pwd=true;
                    mEdit_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ib_pwd.setBackgroundResource(R.drawable.hidepassword);
                }else{
                    display_pwd=false;
                    mEdit_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ib_pwd.setBackgroundResource(R.drawable.showpassword);
                }
                // After the input type changes, the cursor is put back at the end of the text.
                mEdit_pwd.setSelection(mEdit_pwd.getText().length());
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
                // The server message is always shown. res 1 starts the countdown, and -1, -2, -3
                // and 0 add their own hint or dialog. Other values, or a null result, add nothing.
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
        // Example: with a value of 60 the button reads "60s", and each tick lowers it until "0s".
        // One more tick re-enables the button, roughly 61 seconds later.
        timeSec = getResources().getInteger(R.integer.verificationcode_length1);
        codeButton.setText(timeSec + "s");
        codeButton.setTextColor(getResources().getColor(R.color.common_text_black_color));
        mHandler.sendEmptyMessageDelayed(NOT_CLICKABLE, 1000);
    }

    private void showPhoneExists() {
        CommonDialog.Build(VerifyPhoneNoRegisterActivty.this).setMessage(getString(R.string.tips_phone_number_has_in_system)).setClose(getString(R.string.got_it), null).showclose();
    }
    public Handler initHandler() {
        // Created in onCreate, so it uses the main thread's looper and ticks can update the button
        // directly.
        return mHandler = new Handler(){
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
    int timeSec;

    private void onLocalTimer() {
        // At zero no further tick is scheduled, which ends the chain of delayed messages.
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
    @Override
    public void logon(int type, String error) {
        // Type 0 opens the home screen and finishes this one. Type 5 opens PerfectInfoActivity
        // with "login" set and keeps this screen. Type 4 goes to easyPasswordOperate, and types 1
        // and 2 only show a message.
        switch (type) {
            case 1:
                showMessage(R.string.data_parsing_exception_i);
                break;
            case 2:
                showMessage(error);
                break;
            case 0:
                startActivity(new Intent(VerifyPhoneNoRegisterActivty.this, HomeFragmentActivity.class));
                VerifyPhoneNoRegisterActivty.this.finish();
                break;
            case 5:
                Intent intent = new Intent(this, PerfectInfoActivity.class);
                intent.putExtra("login", true);
                startActivity(intent);
                break;
            case 4:
                easyPasswordOperate(error);
                break;
        }
    }
}
