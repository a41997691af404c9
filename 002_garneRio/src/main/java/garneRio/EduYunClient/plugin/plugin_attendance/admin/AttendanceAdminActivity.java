/*
 * Shows a school-wide summary for today's date and one line per record, for the attendance type
 * given in "IntentData". The request 21/62 is sent as soon as the screen is created. The reply's
 * date and four counts fill the summary string. Each list entry joins class, name, period name and
 * a result label from AttendanceStudentActivity.resultText. Type 2 titles the screen as dorm
 * attendance, and any other type as daily.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.admin;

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
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceBaseIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.AttendanceStudentActivity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 管理员看全校当天的日常或宿舍考勤统计（21/62）
 */
public class AttendanceAdminActivity extends BaseTitleActivity {
    private AttendanceBaseIntentData mData;
    private ArrayAdapter<String> mAdapter;
    private TextView mSummary, mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so mData is set if the base class calls initTitle, which
        // reads the attendance type, during its own onCreate.
        mData = (AttendanceBaseIntentData) getIntent().getSerializableExtra("IntentData");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        mSummary = findViewById(R.id.att_list_summary);
        mNoData = findViewById(R.id.att_list_nodata);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.att_list)).setAdapter(mAdapter);
        requestData();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(mData.getAttendanceType() == 2 ? R.string.att_str_dorm : R.string.att_str_daily);
    }

    private void requestData() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", BaseData.getInstance(this).getIdentity().school_id);
            jo.put("attendance_type", mData.getAttendanceType());
            // Today in the device's clock, formatted by MyDateUtils. Because the date is taken on
            // each request, reopening the screen on another day asks for that day.
            jo.put("date", MyDateUtils.formatDate(new Date()));
            showLoad();
            mHostInterface.startTcp(this, 21, 62, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    // On failure only the message is shown; the summary and the list are not
                    // touched.
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(result.getContent());
                        mSummary.setVisibility(View.VISIBLE);
                        // The string resource takes a string and four integers in this order;
                        // optInt turns any missing count into 0.
                        mSummary.setText(getString(R.string.att_admin_summary, jo.optString("date"), jo.optInt("normal_count"),
                                jo.optInt("late_count"), jo.optInt("leave_count"), jo.optInt("absent_count")));
                        JSONArray array = jo.optJSONArray("list");
                        mAdapter.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            // For example class_name "C1", name "N" and att_name "Morning" give
                            // "C1 N Morning " followed by the label for att_result.
                            mAdapter.add(o.optString("class_name") + " " + o.optString("name") + " " + o.optString("att_name") + " "
                                    + getString(AttendanceStudentActivity.resultText(o.optInt("att_result"))));
                        }
                        // The check uses the adapter's count after the refill, so an empty or
                        // missing "list" shows the no-data view.
                        mNoData.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
