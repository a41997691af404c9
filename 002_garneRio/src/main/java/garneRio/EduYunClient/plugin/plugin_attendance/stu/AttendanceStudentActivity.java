/*
 * Lists attendance records fetched with request 21/61: a student's own daily or dorm records, or,
 * for a parent, the child's. Each reply row is kept in mRecords and shown as one text line in
 * mAdapter, and a tap on a line opens the record's photo when it has one. resultText turns a
 * result code into a string resource and is also used by RecordDialog.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.stu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendacneStuIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.parent_student.AttPictureActivity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 学生/家长看自己（孩子）的日常或宿舍考勤记录（21/61）
 */
public class AttendanceStudentActivity extends BaseTitleActivity {
    private AttendacneStuIntentData mData;
    private ArrayAdapter<String> mAdapter;
    private TextView mNoData;
    /**
     * Raw rows in the same order as the adapter's lines, so one list position indexes both.
     */
    private final List<JSONObject> mRecords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mData is already set if the base class calls initTitle
        // from there.
        mData = (AttendacneStuIntentData) getIntent().getSerializableExtra("IntentData");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        mNoData = findViewById(R.id.att_list_nodata);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.att_list);
        list.setAdapter(mAdapter);
        // 有刷卡照片的记录点开看大图
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pic = mRecords.get(position).optString("pic");
                // A tap on a record with an empty or missing pic does nothing.
                if (!TextUtils.isEmpty(pic)) AttPictureActivity.showPicture(AttendanceStudentActivity.this, pic, null);
            }
        });
        requestData();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        // Type 2 titles the screen as dorm attendance; any other type titles it as daily.
        setTitleMiddle(mData.getAttendanceType() == 2 ? R.string.att_str_dorm : R.string.att_str_daily);
    }

    private void requestData() {
        IdentityBean identity = BaseData.getInstance(this).getIdentity();
        try {
            JSONObject jo = new JSONObject();
            // 家长看孩子的记录，学生看自己的
            jo.put("uid", identity.user_type == 1 ? identity.uid_child : BaseData.getInstance(this).uid);
            jo.put("school_id", identity.school_id);
            jo.put("attendance_type", mData.getAttendanceType());
            showLoad();
            // The loading indicator is dismissed first in the callback, on success and failure
            // alike.
            mHostInterface.startTcp(this, 21, 61, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    try {
                        JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                        // Both lists are cleared together before refilling, keeping their
                        // positions aligned.
                        mAdapter.clear();
                        mRecords.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            mRecords.add(o);
                            // Each line reads date, period name, swipe time and result, e.g. a row
                            // with att_result 2 ends with the late string.
                            mAdapter.add(o.optString("date") + " " + o.optString("att_name") + " "
                                    + o.optString("swing_time") + " " + getString(resultText(o.optInt("att_result"))));
                        }
                        // The no-data view shows only when the reply had no rows.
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

    /**
     * 考勤结果：1 正常，2 迟到，3 请假，其它缺卡
     */
    public static int resultText(int result) {
        switch (result) {
            case 1:
                return R.string.att_str_normal;
            case 2:
                return R.string.att_str_late;
            case 3:
                return R.string.att_str_leave;
            // Any code outside 1 to 3, such as the 0 that optInt returns for a missing field,
            // falls to the missed-card string.
            default:
                return R.string.att_str_miss_card;
        }
    }
}
