/*
 * Shows one student's course attendance records as plain text rows. onCreate takes the student
 * from the intent or, when none is passed, from the current identity. It then calls requestCourse,
 * which adds school, attendance type and date to the filter and sends it through the host
 * interface. The callback fills the adapter and toggles the empty view. requestCourse is static
 * and takes the activity, adapter and empty view as arguments, so it works with any
 * BaseTitleActivity and filter.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.MovingSelectDate;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceBaseIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.AttendanceStudentActivity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 一个学生的课程考勤记录（21/63）：家长/学生看自己孩子的，管理员从统计或搜索点进来看某个学生的
 */
public class MovingAttendanceParentAdminActivity extends BaseTitleActivity {
    private ArrayAdapter<String> mAdapter;
    private TextView mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        mNoData = findViewById(R.id.att_list_nodata);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.att_list)).setAdapter(mAdapter);
        String name = getIntent().getStringExtra("student_name");
        if (!TextUtils.isEmpty(name)) setTitleMiddle(name);
        IdentityBean identity = BaseData.getInstance(this).getIdentity();
        long student = getIntent().getLongExtra("student_ids", 0);
        AttendanceBaseIntentData data = (AttendanceBaseIntentData) getIntent().getSerializableExtra("IntentData");
        // A student id of 0 means none was passed. For a user type of 1 the child's uid is used;
        // otherwise the current user's own uid is used.
        if (student == 0) {
            student = identity.user_type == 1 ? identity.uid_child : BaseData.getInstance(this).uid;
            data = null; // from the hub: every lesson of the child, class change or not
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("student_uid", student);
            requestCourse(this, jo, data,
                    (MovingSelectDate) getIntent().getSerializableExtra("Move"), mAdapter, mNoData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.att_str_course);
    }

    /**
     * 按 filter（学生、老师、课程）与考勤类型（4/7 换班，其它常规）、日期查课程考勤记录，逐条放进 adapter
     */
    public static void requestCourse(final BaseTitleActivity activity, JSONObject filter, AttendanceBaseIntentData data, MovingSelectDate move,
                                     final ArrayAdapter<String> adapter, final TextView noData) throws JSONException {
        // The school always comes from the current identity and replaces any school_id already in
        // the filter.
        filter.put("school_id", BaseData.getInstance(activity).getIdentity().school_id);
        if (data != null) {
            // Attendance types 4 and 7 send moving=1 and other types send 0; with null data the
            // key is left out.
            filter.put("moving", data.getAttendanceType() == 4 || data.getAttendanceType() == 7 ? 1 : 0);
        }
        // An empty date is sent when there is no selection or no date in it.
        filter.put("date", move == null || move.mDate == null ? "" : MyDateUtils.formatDate(move.mDate));
        activity.showLoad();
        // Sent as main command 21, sub command 63 through the activity's host interface.
        activity.mHostInterface.startTcp(activity, 21, 63, filter.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // The loading view is dismissed before the result is checked, so it closes on both
                // success and failure.
                activity.dismissLoad();
                if (!result.isSuccessed()) {
                    activity.showMessage(result.getContent());
                    return;
                }
                try {
                    JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                    // Old rows are cleared only after the reply parses as a JSON object; a parse
                    // error leaves the previous rows and the empty view unchanged.
                    adapter.clear();
                    // A reply without a "list" array leaves the adapter empty, and the empty view
                    // is shown.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        // Each row joins date, attendance name, subject, name and the result text
                        // from resultText(att_result), separated by single spaces; missing fields
                        // become empty strings.
                        adapter.add(o.optString("date") + " " + o.optString("att_name") + " " + o.optString("subject_name") + " "
                                + o.optString("name") + " " + activity.getString(AttendanceStudentActivity.resultText(o.optInt("att_result"))));
                    }
                    // The empty view is shown exactly when no rows were added.
                    noData.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
