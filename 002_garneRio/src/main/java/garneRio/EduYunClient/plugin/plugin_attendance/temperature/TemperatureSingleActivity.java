/*
 * Shows one person's temperature records from request 21/69 and lets the user report a new reading
 * with request 21/70. Both requests share the body built by param, so the list and the report name
 * the same uid, school, class and teacher flag. A successful report clears the input and reloads
 * the list.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.temperature;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.temperature.bean.TemperatureSingleIntent;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 一个人的体温记录（21/69）与上报体温（21/70）；家长看的是孩子（uid_select）
 */
public class TemperatureSingleActivity extends BaseTitleActivity {
    private TemperatureSingleIntent mData;
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mData is already set if the base class calls initTitle
        // from there.
        mData = (TemperatureSingleIntent) getIntent().getSerializableExtra("IntentData");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        findViewById(R.id.att_input_layout).setVisibility(View.VISIBLE);
        mInput = findViewById(R.id.att_input);
        mInput.setHint(R.string.temperature_hint);
        findViewById(R.id.att_submit).setOnClickListener(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.att_list)).setAdapter(mAdapter);
        requestData();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        // With no name passed, a generic title is used; otherwise the name is formatted into it.
        setTitleMiddle(TextUtils.isEmpty(mData.name) ? getString(R.string.temperature_record)
                : getString(R.string.someone_temperature, mData.name));
    }

    /**
     * A nonzero uid wins; otherwise uid_select is used, e.g. uid 0 and uid_select 42 give 42.
     */
    private long who() {
        return mData.uid != 0 ? mData.uid : mData.uid_select;
    }

    private JSONObject param() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("uid", who());
        jo.put("school_id", mData.school_id);
        jo.put("class_id", mData.class_id);
        // The flag is sent as 1 or 0, not as a JSON boolean.
        jo.put("is_teacher", mData.isTeacher ? 1 : 0);
        return jo;
    }

    private void requestData() {
        try {
            showLoad();
            mHostInterface.startTcp(this, 21, 69, param().toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    try {
                        JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                        mAdapter.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            // Each line is the record time, the reading and a degree sign, e.g. a
                            // reading of 36.5 shows as 36.5℃.
                            mAdapter.add(o.optString("time") + " " + o.optString("temperature") + "℃");
                        }
                        // The no-data view shows only when the reply had no rows.
                        findViewById(R.id.att_list_nodata).setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnDoubleClick(View v) {
        // Only the submit button is handled here.
        if (v.getId() != R.id.att_submit) return;
        String text = mInput.getText().toString().trim();
        // An entry that is blank after trimming shows the hint as a message and sends nothing.
        if (TextUtils.isEmpty(text)) {
            showMessage(R.string.temperature_hint);
            return;
        }
        try {
            JSONObject jo = param();
            // The reading is sent as the trimmed string as typed.
            jo.put("temperature", text);
            // a parent reports for the child (uid_select): the child's name
            jo.put("name", mData.uid != 0 ? mData.name : BaseData.getInstance(this).getIdentity().child_name);
            showLoad();
            mHostInterface.startTcp(this, 21, 70, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    // The input is cleared and the list reloaded only after the server accepts the
                    // report.
                    mInput.setText("");
                    requestData();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
