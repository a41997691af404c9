/*
 * Lets a user link a phone number to the child account whose id arrives in the "uid_child" extra,
 * using a number, a verification code and a countdown button. The code button checks the number,
 * starts a 90-second countdown and asks for a code by TCP. The finish button checks the number and
 * a 4-character code, then sends the code for checking. Only if that check returns 0 does
 * updatePhone store the number for the child and close the screen. telString carries the checked
 * number from the first step to the last two, and timeSec is shared by the countdown handler and
 * the code-request callback.
 */
package garneRio.plugin_device.child;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.support.bean.BaseData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;

public class AssociatedTelActivity extends BasePluginTitleActivity {

    /**
     * The only message code the countdown handler acts on; each one is a single one-second tick.
     */
    private static final int NOT_CLICKABE = 101010;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    /**
     * Seconds left on the code button; set to 90 by startTime, lowered by each handler tick, and
     * forced to 0 by getCode so the next tick re-enables the button early.
     */
    int timeSec;
    /**
     * Last phone number that passed the format check; vilateCode and updatePhone both send it, so
     * the number verified is the number stored.
     */
    String telString;
    long uid_child;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLongExtra falls back to 0 when the extra is absent, so 0 means no child was given and
        // the screen closes without a layout.
        uid_child = getIntent().getLongExtra("uid_child", 0);
        if (uid_child == 0){
            finish();
            showMessage("uid_child 0");
            return;
        }
        setContentView(R.layout.activity_associcated_tel);
        init();
    }

    private void init() {
        phoneEdit = (EditText) that.findViewById(R.id.tel_edit);
        codeEdit = (EditText) that.findViewById(R.id.code_edit);
        codeButton = (Button) that.findViewById(R.id.code_button);
        // Both buttons share one click listener, which tells them apart by view id.
        codeButton.setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.finish_button).setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("关联手机号");
    }

    /**
     * Requests a code for the current user and the given number with type 3. The reply's "res" is
     * read with a default of -3, which matches no branch, so a reply without it shows nothing.
     */
    private void getCode(String tel) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("tel", tel);
            jsonObject.put("type", 3);
            mHostInterface.startTcp(that, 3, 5, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context that, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            int res = jsonObject.optInt("res", -3);
                            if (res == 1) {
                                showMessage("验证码已发送，请注意查收");
                            } else if (res == -2) {
                                // Zeroing the countdown ends it early; for example at 72 seconds
                                // left, the next tick sees 0 and re-enables the button.
                                timeSec = 0;
                                showMessage("该手机号已注册，请重新输入");
                            } else if (res == -1) {
                                showMessage("操作太频繁，请在倒计时完成后再获取验证码");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        timeSec = 0;
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //验证手机验证码
    private void vilateCode(String code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("tel", telString);
            jsonObject.put("validate_code", code);
            jsonObject.put("type", 3);
            showLoad();
            mHostInterface.startTcp(that, 3, 6, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context that, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            int res = jsonObject.optInt("res", 3);
                            // The loader is deliberately left up here, because updatePhone shows
                            // it again and dismisses it in its own callback.
                            if (res == 0)
                                updatePhone();
                            else if (res < 0) {
                                dismissLoad();
                                showMessage(jsonObject.optString("message"));
                            } else {
                                dismissLoad();
                                showMessage("验证码错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dismissLoad();
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores telString on the child's account (uid_child, not the logged-in uid) with edit_type 4.
     * The reply body is read as a bare integer: 0 closes the screen, -1 to -3 each show a message,
     * and any other value shows nothing.
     */
    private void updatePhone() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid_child);
            jsonObject.put("val", telString);
            jsonObject.put("edit_type", 4);
            showLoad();
            mHostInterface.startTcp(that, 3, 37, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context that, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        int res = Integer.valueOf(result.getContent());
                        if (res == 0) {
                            showMessage("关联成功");
                            finish();
                        } else
                            if (res == -1) {
                                showMessage("关联失败");
                            } else if (res == -2) {
                                showMessage("电话号码已存在");
                            } else if (res == -3) {
                                showMessage("不支持的修改类型");
                            }

                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one pending tick in the chain; each tick either re-enables the button or
     * counts down and schedules the next. Trace: at timeSec 1 a tick shows "0s" and reschedules,
     * and the following tick re-enables it, so the button stays off about 91 seconds.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == NOT_CLICKABE) {
                if (timeSec <= 0) {
                    codeButton.setEnabled(true);
                    codeButton.setText("重新获取");
                    codeButton.setTextColor(getResources().getColor(R.color.app_common_color));
                } else {
                    --timeSec;
                    codeButton.setText(String.format(Locale.getDefault(), "%ds", timeSec));
                    mHandler.sendEmptyMessageDelayed(NOT_CLICKABE, 1000);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops pending ticks so none touches the button after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Disables the button and shows "90s" right away; the first decrement happens one second
     * later.
     */
    private void startTime() {
        codeButton.setEnabled(false);
        timeSec = 90;
        codeButton.setTextColor(getResources().getColor(R.color.common_text_black_color));
        codeButton.setText(String.format(Locale.getDefault(), "%ds", timeSec));
        mHandler.sendEmptyMessageDelayed(NOT_CLICKABE, 1000);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.code_button:
                        telString = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(telString))
                            showMessage("请输入手机号");
                        else if (!StringFormatUtil.isMobileNumber(telString))
                            showMessage("请输入正确的手机号");
                        else {
                            // The countdown starts before the request, so a -2 reply or a
                            // transport failure can cut it short through timeSec.
                            startTime();
                            getCode(telString);
                        }
                        break;
                    case R.id.finish_button:
                        // A number already accepted when the code was requested is kept even if
                        // the field was edited since; the field is re-read only when the stored
                        // value fails the check.
                        if (!StringFormatUtil.isMobileNumber(telString)) {
                            telString = phoneEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(telString)) {
                                showMessage("请输入手机号");
                                break;
                            } else if (!StringFormatUtil.isMobileNumber(telString)) {
                                showMessage("请输入正确的手机号");
                                break;
                            }
                        }
                        String code = codeEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(code))
                            showMessage("验证码不能为空");
                        else if (code.length() != 4)
                            showMessage("请输入4位验证码");
                        else
                            vilateCode(code);

                        break;
                }
            }
        };
    }
}
