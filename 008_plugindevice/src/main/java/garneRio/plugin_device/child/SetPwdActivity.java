/*
 * Collects a password twice, validates it, then either returns it to the caller or sends it to the
 * server for an existing child. The uid_child extra, 0 when absent, picks both the path and the
 * title. The server path hashes the password through the host interface, shows a loading
 * indicator, and reports the outcome as short messages.
 */
package garneRio.plugin_device.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;

public class SetPwdActivity extends BasePluginTitleActivity {
    EditText pwdEdit;
    EditText pwdEdits;
    long uid_child;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first in onCreate, because initTitle chooses its text from this value.
        uid_child = getIntent().getLongExtra("uid_child", 0);
        setContentView(R.layout.activity_set_pwd);
        pwdEdit = (EditText) that.findViewById(R.id.pwd_edit);
        pwdEdits = (EditText) that.findViewById(R.id.pwd_edit_too);
        that.findViewById(R.id.pwd_finish).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                checkPwd();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure. Only the confirmation's length is tested,
     * but the equality check that follows gives the first field the same minimum. For example,
     * "abc12" typed twice fails at the length check with 5 characters.
     */
    private void checkPwd() {
        String pwd = pwdEdit.getText().toString().trim();
        String pwds = pwdEdits.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showMessage("请填写密码！");
        } else if (TextUtils.isEmpty(pwds)) {
            showMessage("请填写确认密码！");
        } else {
            if (pwds.length() < 6) {
                showMessage("输入长度为6~16位的密码！");
            } else if (!pwd.equals(pwds)) {
                showMessage("两次密码不一致！");
            } else if (StringFormatUtil.isEasyPwd(pwds)) {
                showMessage("密码过于简单，请重新设置");
            } else {
                if (uid_child == 0) {//新建时不提交服务器，而是把密码返回给调用方
                    Intent intent = new Intent();
                    intent.putExtra("pwd", pwds);
                    that.setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    savePwd(pwds);
                }
            }
        }
    }

    /**
     * The request body carries the child uid, type 2, and the password hashed by the host
     * interface's MD5Encrypt rather than the plain text.
     */
    private void savePwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) return;
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid_child);
            jsonObject.put("type", 2);
            jsonObject.put("pwd_new", mHostInterface.MD5Encrypt(pwd));
            // The loading indicator is dismissed first in the callback, whatever the outcome.
            showLoad();
            mHostInterface.startTcp(that, 3, 7, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject jo = new JSONObject(tcpResult.getContent());
                            // Results -2 and 1 show a message and close the screen. -1 shows a
                            // message and keeps it open so the user can retry. Any other code,
                            // including a missing res that reads as 0, closes without a message.
                            switch (jo.optInt("res")) {
                                case -2:
                                    showMessage("用户不存在");
                                    finish();
                                    break;
                                case 1:
                                    showMessage("设置成功");
                                    finish();
                                    break;
                                case -1:
                                    showMessage("设置失败");

                                    break;
                                default:
                                    finish();
                                    break;
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON leaves the screen open with no
                            // message.
                            e.printStackTrace();
                        }
                    } else showMessage(tcpResult.getContent());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        // uid 0 means a new child whose password is being set for the first time; otherwise it is
        // being changed.
        if (uid_child == 0)
            setTitleMiddle("设置登录密码");
        else setTitleMiddle("更改登录密码");
    }
}
