/*
 * Edits the remark of one attendance record. The record arrives as AttMovingIntentData under
 * "IntentData", and its current remark fills the input. Submitting sends the id and the trimmed
 * remark with request 21/73. Only after the server succeeds is the remark written into the same
 * data object, which is returned with RESULT_OK under the same key before the screen closes. On
 * failure the message is shown and the screen stays open.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMovingIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 给一条考勤记录写备注（21/73），保存后把新备注带回
 */
public class MovingWritMassageActivity extends BaseTitleActivity {
    private AttMovingIntentData mData;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        // Assumes the starter passed an AttMovingIntentData; the remark prefill and the request
        // both read it.
        mData = (AttMovingIntentData) getIntent().getSerializableExtra("IntentData");
        findViewById(R.id.att_input_layout).setVisibility(View.VISIBLE);
        mInput = findViewById(R.id.att_input);
        mInput.setHint(R.string.att_remark_hint);
        mInput.setText(mData.getRemark());
        findViewById(R.id.att_submit).setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.att_remark);
    }

    @Override
    public void onUnDoubleClick(View v) {
        if (v.getId() != R.id.att_submit) return;
        // Captured as a final local so the callback stores exactly the text that was sent, even if
        // the field changes while the request runs.
        final String remark = mInput.getText().toString().trim();
        try {
            JSONObject jo = new JSONObject();
            jo.put("id", mData.id);
            jo.put("remark", remark);
            showLoad();
            mHostInterface.startTcp(this, 21, 73, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    // The caller reads the updated remark from "IntentData" in the result intent.
                    mData.setRemark(remark);
                    setResult(RESULT_OK, new Intent().putExtra("IntentData", mData));
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
