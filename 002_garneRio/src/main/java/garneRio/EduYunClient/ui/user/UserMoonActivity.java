/*
 * Edits the user's signature text, pre-filled from BaseData, and saves it through
 * NewUserDataActivity.editProfile with only the uid and remark. On success the same text is stored
 * locally, persisted, and the screen closed.
 */
package garneRio.EduYunClient.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 个性签名：编辑简介（remark），保存后更新本地资料
 */
public class UserMoonActivity extends BaseTitleActivity {
    private EditText mSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_moon);
        mSignature = (EditText) findViewById(R.id.signature);
        mSignature.setText(BaseData.getInstance(this).remark);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.user_moon_title);
        setDefaultBack();
    }

    @Override
    public void onUnDoubleClick(View view) {
        if (view.getId() != R.id.save) return;
        // Unlike the nickname, an empty signature is allowed, so saving blank text clears it.
        final String remark = mSignature.getText().toString().trim();
        final BaseData base = BaseData.getInstance(this);
        JSONObject json = new JSONObject();
        try {
            json.put("uid", base.uid);
            json.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // editProfile shows the loading indicator and any error itself; only its success path runs
        // this action.
        NewUserDataActivity.editProfile(this, json, new Runnable() {
            @Override
            public void run() {
                base.remark = remark;
                base.SaveData();
                finish();
            }
        });
    }
}
