/*
 * Shows a list of today's temperature records for the class of the current identity. onCreate
 * wires an ArrayAdapter to the list and summary views and then requests data once. The request
 * sends school, class and today's date through the host interface on command pair 21/71. On
 * success the callback writes the count and abnormal figures into the summary and rebuilds the
 * list rows. It then shows the no-data view when no rows remain.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.temperature;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 老师看学生当天的体温统计（21/71）：已测人数、体温异常人数与每人的体温
 */
public class TemperatureStatisticsStudentActivity extends BaseTitleActivity {
    private ArrayAdapter<String> mAdapter;
    private TextView mSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        mSummary = findViewById(R.id.att_list_summary);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.att_list)).setAdapter(mAdapter);
        // Called only after mSummary and mAdapter are set, because the reply callback writes into
        // both.
        requestData();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.temperature_statistics);
    }

    private void requestData() {
        IdentityBean identity = BaseData.getInstance(this).getIdentity();
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", identity.school_id);
            jo.put("class_id", identity.class_id);
            // This is the device date when the page is created, and the request is not repeated,
            // so the page still shows the old day if it stays open past midnight.
            jo.put("date", MyDateUtils.formatDate(new Date()));
            showLoad();
            mHostInterface.startTcp(this, 21, 71, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    // On failure the reply content is shown as the message, and the summary and
                    // rows are left as they were.
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(result.getContent());
                        mSummary.setVisibility(View.VISIBLE);
                        // optInt gives 0 for a missing key, so a reply without count or abnormal
                        // shows zeros instead of failing.
                        mSummary.setText(getString(R.string.temperature_summary, jo.optInt("count"), jo.optInt("abnormal")));
                        JSONArray array = jo.optJSONArray("list");
                        // Clearing first makes each reply replace the rows rather than add to
                        // them.
                        mAdapter.clear();
                        // The null check in the loop condition covers a reply without "list": no
                        // rows are added and the no-data view is shown.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            // Example row: name "A", temperature "36.5" and time "08:10" give "A
                            // 36.5℃ 08:10"; missing keys become empty text.
                            mAdapter.add(o.optString("name") + " " + o.optString("temperature") + "℃ " + o.optString("time"));
                        }
                        findViewById(R.id.att_list_nodata).setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        // A body that does not parse fails at the first JSONObject, before the
                        // summary is touched, so the screen keeps its previous state.
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
