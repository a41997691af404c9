/*
 * Shows whether each teacher of a school has signed in today, from request 21/64. The date is
 * fixed to today when the screen opens, shown in the summary line and sent as the query date.
 * Reply rows are kept in mTeachers in the same order as the adapter's lines, so a tap opens
 * TeacherNomalAttendanceActivity for that row's teacher, with type 6, the teacher's name and the
 * same date.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceAdminIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 全校老师当天的到点考勤（21/64），点一位老师看他的打卡
 */
public class TeacherDailyAttendanceActivity extends BaseTitleActivity {
    private AttendanceAdminIntentData mData;
    /**
     * Parallel to mAdapter: index i in both is the same teacher.
     */
    private final List<JSONObject> mTeachers = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private String mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        mData = (AttendanceAdminIntentData) getIntent().getSerializableExtra("IntentData");
        // Formatted once, so a screen left open past midnight keeps asking for the day it was
        // opened.
        mDate = MyDateUtils.formatDate(new Date());
        final TextView summary = findViewById(R.id.att_list_summary);
        summary.setVisibility(View.VISIBLE);
        summary.setText(mDate);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.att_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject teacher = mTeachers.get(position);
                Intent intent = new Intent(TeacherDailyAttendanceActivity.this, TeacherNomalAttendanceActivity.class);
                // The school id is taken from this screen's own data; the uid comes from the row's
                // teacher_uid field.
                intent.putExtra("IntentData", new AttendanceAdminIntentData(6, mData.mSchoolId, teacher.optLong("teacher_uid")));
                intent.putExtra("realname", teacher.optString("name"));
                // The detail screen gets the same date string that was queried here.
                intent.putExtra("time", mDate);
                startActivity(intent);
            }
        });
        requestData();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.att_to_school_teacher);
    }

    private void requestData() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", mData.mSchoolId);
            jo.put("date", mDate);
            showLoad();
            mHostInterface.startTcp(this, 21, 64, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // The loading indicator is dismissed whether the request succeeded or not.
                    dismissLoad();
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    try {
                        JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                        // Both lists are cleared before refilling so their positions stay aligned.
                        mTeachers.clear();
                        mAdapter.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            mTeachers.add(o);
                            // Any signed value above 0 counts as signed in; 0, a negative value or
                            // a missing field shows not signed in.
                            mAdapter.add(o.optString("name") + " " + getString(o.optInt("signed") > 0 ? R.string.str_has_sign_in : R.string.str_sign_in_not));
                        }
                        // The no-data view shows only when the reply had no teachers.
                        findViewById(R.id.att_list_nodata).setVisibility(mTeachers.isEmpty() ? View.VISIBLE : View.GONE);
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
