/*
 * Builds a phone-change form in code with a new-number field, a code field and two buttons. The
 * first button sends the number with type 0 and shows the server's reason, or a default sent
 * message. The second sends the uid, the number and the code. Only a reply with res 0 updates the
 * stored tel and account and closes the screen. Replies that fail to parse become an empty object,
 * so they fall through to the defaults.
 */
package garneRio.EduYunClient.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.support.layout.BasePluginTitleActivity;

import org.json.JSONObject;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

/**
 * Changes the user's phone: a code is sent to the new number (3/5) and checked with the user's uid
 * (3/6), which makes the new number the account's; then it is the local account's too.
 */
public class ResetphoneActivity extends BasePluginTitleActivity {

    private EditText telEdit;
    private EditText codeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp in pixels, used as the padding on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        telEdit = new EditText(this);
        telEdit.setHint("请输入新手机号");
        telEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(telEdit);
        codeEdit = new EditText(this);
        codeEdit.setHint("请输入验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeEdit);
        Button send = new Button(this);
        send.setText("获取验证码");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        root.addView(send);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("更换手机号");
    }

    private void sendCode() {
        String tel = telEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showMessage("请输入新手机号");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("tel", tel);
            json.put("type", 0);
            showLoad();
            mHostInterface.startTcp(that, 3, 5, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    // parse never throws; a non-JSON reply gives an empty object, so the default
                    // text is shown.
                    JSONObject reply = parse(result.getContent());
                    // Any reason the server returns is shown in place of the sent message,
                    // whatever res says.
                    showMessage(reply.optString("reason", "验证码已发送"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkCode() {
        final String tel = telEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Both fields must be non-empty after trimming; neither is checked for format.
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code)) {
            showMessage("请输入新手机号和验证码");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("tel", tel);
            json.put("validate_code", code);
            showLoad();
            mHostInterface.startTcp(that, 3, 6, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    JSONObject reply = parse(result.getContent());
                    // Success here is res 0; a missing res or an unparsed reply reads as -1 and is
                    // treated as failure.
                    if (reply.optInt("res", -1) == 0) {
                        // tel is final, so the callback stores the number that was sent, not
                        // whatever the field holds by then.
                        BaseData.getInstance(that).tel = tel;
                        // the stored account signs in with the new phone (its password kept)
                        BaseData.getInstance(that).UpdateAccount(tel);
                        showMessage("手机号已更换");
                        finish();
                    } else {
                        // The error text is read from message, with a default when that key is
                        // absent.
                        showMessage(reply.optString("message", "验证码错误"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty object for any parse failure, including null text, so callers can use opt
     * methods without a null check.
     */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
