/*
 * Edits nickname, real name and gender, pre-filled from the stored BaseData. Saving sends them
 * with the user id through the shared editProfile request. Only when the server answers res 1 are
 * the same values copied into BaseData, persisted, and the screen closed. editProfile is static,
 * so the signature screen reuses it with its own JSON and success action.
 */
package garneRio.EduYunClient.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 个人资料：昵称、姓名、性别，保存（3/0x25）后更新本地资料
 */
public class NewUserDataActivity extends BaseTitleActivity {
    private EditText mNickName, mRealName;
    private RadioGroup mGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_data);
        BaseData base = BaseData.getInstance(this);
        mNickName = (EditText) findViewById(R.id.nick_name);
        mRealName = (EditText) findViewById(R.id.real_name);
        mGender = (RadioGroup) findViewById(R.id.gender);
        mNickName.setText(base.nick_name);
        mRealName.setText(base.realName);
        // Stored gender 1 checks male and 0 checks female; any other value passes NO_ID, which
        // clears the selection.
        mGender.check(base.gender == 1 ? R.id.gender_male : base.gender == 0 ? R.id.gender_female : View.NO_ID);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.user_data_title);
        setDefaultBack();
    }

    @Override
    public void onUnDoubleClick(View view) {
        if (view.getId() != R.id.save) return;
        final String nick = mNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            showMessage(R.string.perfect_info_input_nick);
            return;
        }
        final String realName = mRealName.getText().toString().trim();
        int checked = mGender.getCheckedRadioButtonId();
        // The reverse mapping: an unchecked group is sent and later stored as 2, so a stored value
        // other than 0 or 1 comes back as 2 after a save.
        final int gender = checked == R.id.gender_male ? 1 : checked == R.id.gender_female ? 0 : 2;
        final BaseData base = BaseData.getInstance(this);
        JSONObject json = new JSONObject();
        try {
            json.put("uid", base.uid);
            json.put("nick_name", nick);
            json.put("real_name", realName);
            json.put("gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Local data is only changed inside the success action, so a failed save leaves BaseData
        // as it was.
        editProfile(this, json, new Runnable() {
            @Override
            public void run() {
                base.nick_name = nick;
                base.realName = realName;
                base.gender = gender;
                base.SaveData();
                finish();
            }
        });
    }

    /**
     * 提交资料修改，成功后在主线程执行 onSaved
     */
    static void editProfile(final BaseTitleActivity activity, JSONObject json, final Runnable onSaved) {
        // The loading indicator is dismissed first in the callback, before any check, so every
        // outcome clears it.
        activity.showLoad();
        new TcpClient(activity, MainCommand.MDM_LOGIN_MSG, Sub_Logon.EDIT_PROFILE, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                activity.dismissLoad();
                if (!result.isSuccessed()) {
                    activity.showMessage(result.getContent());
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result.getContent());
                    // A missing res reads as 0 and counts as failure, showing the reason, which is
                    // empty if absent.
                    if (obj.optInt("res") != 1) {
                        activity.showMessage(obj.optString("reason"));
                        return;
                    }
                } catch (JSONException e) {
                    activity.showMessage(R.string.data_parsing_exception_i);
                    return;
                }
                activity.showMessage(R.string.user_data_saved);
                // onSaved runs after the saved message and on no failure path.
                onSaved.run();
            }
        }).start();
    }
}
