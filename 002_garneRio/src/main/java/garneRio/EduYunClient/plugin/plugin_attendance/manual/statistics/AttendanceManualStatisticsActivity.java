/*
 * Shows manual attendance statistics: overall counts per result plus a list per class or
 * dormitory. The query is driven either by the filter in mSelect or, when the "IntentData" int
 * extra is non-zero, by a single report id. getStatistics sends 21/34 with the report id and the
 * filter fields. The response fills the four count views, the class list and mReport, and
 * updateCondition then summarizes either the report or the filter. The title's right button opens
 * the filter screen, or in report mode the edit screen once mReport has loaded. A static
 * needUpdate flag, set by noticeStatisticsUpdate, triggers a reload on the next onResume.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceManualEditIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceManualStatisticsIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.AttendanceManualListActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.bean.MAttClass;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.edit.AttendanceManualEditActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.select.ManualSelectActivity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;
import garneRio.EduYunClient.util.RecyclerUtil;

/**
 * 手动考勤统计（21/34）：按筛选条件（日期、考勤类型、班级或宿舍）统计各班旷课、请假、迟到、正常人次；
 * "IntentData" 带考勤记录 id 时只统计这一次考勤，并可修改它。
 */
public class AttendanceManualStatisticsActivity extends BaseTitleActivity {
    /**
     * Request code that onActivityResult matches to recognize the filter screen's result.
     */
    private static final int REQUEST_SELECT = 101;
    /**
     * Static, so noticeStatisticsUpdate can flag a reload without a reference to a running screen.
     * The flag is shared by every instance, and whichever instance resumes first clears it.
     */
    private static boolean needUpdate;

    /**
     * Starts with today's date, type 0 and target 0 with no class or room, so the first load
     * filters by date only.
     */
    private AttendanceManualStatisticsIntentData mSelect = new AttendanceManualStatisticsIntentData();
    /**
     * 0 means filter mode. A non-zero value ties the screen to one report and hides the add and
     * mine buttons.
     */
    private int mReportId;
    private JSONObject mReport;//只统计一次考勤时，该次考勤的信息
    private final List<MAttClass> classes = new ArrayList<>();
    private ClassAdapter mAdapter;
    private TextView condition;
    private TextView nodata;

    /**
     * 考勤提交后调用，统计页回到前台时重新统计
     */
    public static void noticeStatisticsUpdate(Context context) {
        // Only raises the flag. The reload happens in onResume, so a screen that is already in
        // front does not refresh until it resumes again.
        needUpdate = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0. It is read before the buttons are set up so their visibility
        // can depend on it.
        mReportId = getIntent().getIntExtra("IntentData", 0);
        setContentView(R.layout.activity_attendance_manual_statistics);
        condition = (TextView) findViewById(R.id.statistics_condition);
        nodata = (TextView) findViewById(R.id.statistics_nodata);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.statistics_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(mAdapter = new ClassAdapter());
        View add = findViewById(R.id.statistics_add);
        View mine = findViewById(R.id.statistics_mine);
        // Both buttons use this activity as their listener and are told apart by view id in
        // onUnDoubleClick.
        add.setOnClickListener(this);
        mine.setOnClickListener(this);
        if (mReportId != 0) {
            add.setVisibility(View.GONE);
            mine.setVisibility(View.GONE);
        }
        // Cleared before the first load so that a flag raised earlier does not trigger a second
        // request in the onResume that follows onCreate.
        needUpdate = false;
        getStatistics();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_manual_att);
        // Uses the same extra as mReportId: 0 shows the filter label and any other value shows the
        // modify label.
        setTitleRight(getIntent().getIntExtra("IntentData", 0) == 0 ? R.string.filter_result : R.string.str_modify_att);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needUpdate) {
            needUpdate = false;
            getStatistics();
        }
    }

    @Override
    public void onClickRight() {
        // Passes the current filter so the selection screen starts from it; the new filter comes
        // back through onActivityResult under REQUEST_SELECT.
        if (mReportId == 0) {
            Intent intent = new Intent(this, ManualSelectActivity.class);
            intent.putExtra("IntentData", mSelect);
            startActivityForResult(intent, REQUEST_SELECT);
        } else if (mReport != null) {
            // Builds the edit data from the loaded report, with the report's "name" becoming
            // cName; is_merge and pName keep their defaults.
            AttendanceManualEditIntentData data = new AttendanceManualEditIntentData(mReport.optInt("manual_attendance_id"), mReport.optString("manual_attendance_name"));
            data.mReportId = mReportId;
            data.mClassId = mReport.optInt("class_id");
            data.mRoomId = mReport.optInt("room_id");
            data.cName = mReport.optString("name");
            startEdit(data);
        }
    }

    @Override
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.statistics_add:
                // 新建考勤需要先筛选出考勤类型和班级（宿舍考勤为宿舍）
                if (mSelect.attTypeId == 0) {
                    showMessage(R.string.select_att_type_please);
                    return;
                }
                AttendanceManualEditIntentData data = new AttendanceManualEditIntentData(mSelect.attTypeId, mSelect.attTypeName);
                // Target 3 uses the room; any other target, including the default 0, uses the
                // class.
                if (mSelect.target == 3) {
                    data.mRoomId = mSelect.room_id;
                    data.cName = mSelect.room_name;
                } else {
                    data.mClassId = mSelect.class_id;
                    data.cName = mSelect.class_name;
                }
                // Example: a class filter with class_id 0 leaves both ids at 0, so the
                // select-class prompt is shown instead of opening the editor.
                if (data.mClassId == 0 && data.mRoomId == 0) {
                    showMessage(mSelect.target == 3 ? R.string.select_dorm_please : R.string.select_class_please);
                    return;
                }
                startEdit(data);
                break;
            case R.id.statistics_mine:
                startActivity(new Intent(this, AttendanceManualListActivity.class));
                break;
        }
    }

    /**
     * Shared by the add button and the modify path in onClickRight; only the modify path sets
     * mReportId on the data.
     */
    private void startEdit(AttendanceManualEditIntentData data) {
        Intent intent = new Intent(this, AttendanceManualEditActivity.class);
        intent.putExtra("IntentData", data);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires RESULT_OK and a non-null Intent, so cancelling the filter screen keeps the old
        // filter.
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK && data != null) {
            AttendanceManualStatisticsIntentData select = (AttendanceManualStatisticsIntentData) data.getSerializableExtra("IntentData");
            if (select != null) {
                // The returned filter replaces the current one entirely, and a new query runs at
                // once.
                mSelect = select;
                getStatistics();
            }
        }
    }

    /**
     * Report mode shows the report's type name, place name and creation time. Filter mode shows
     * the date, then the type and the place only when they are non-empty; for example, with no
     * type chosen it shows just the date and the class name.
     */
    private void updateCondition() {
        StringBuilder text = new StringBuilder();
        if (mReport != null) {
            text.append(mReport.optString("manual_attendance_name")).append(' ').append(mReport.optString("name"))
                    .append(' ').append(MyDateUtils.formatDateTime(mReport.optLong("create_time")));
        } else {
            text.append(MyDateUtils.formatDate(mSelect.mDate));
            if (!TextUtils.isEmpty(mSelect.attTypeName))
                text.append(' ').append(mSelect.attTypeName);
            // The place follows target the same way as the request body: the room for 3, the class
            // otherwise.
            String place = mSelect.target == 3 ? mSelect.room_name : mSelect.class_name;
            if (!TextUtils.isEmpty(place))
                text.append(' ').append(place);
        }
        condition.setText(text);
    }

    private void getStatistics() {
        try {
            JSONObject body = new JSONObject();
            body.put("school_id", BaseData.getInstance(this).getIdentity().school_id);
            // The report id and the filter fields are both sent. In report mode mSelect is never
            // replaced, so it keeps its constructed defaults.
            body.put("manual_attendance_report_id", mReportId);
            body.put("manual_attendance_id", mSelect.attTypeId);
            body.put("date", MyDateUtils.formatDate(mSelect.mDate));
            // At most one of class_id and room_id is non-zero: target 3 sends room_id and zeroes
            // class_id, and any other target does the reverse.
            body.put("class_id", mSelect.target == 3 ? 0 : mSelect.class_id);
            body.put("room_id", mSelect.target == 3 ? mSelect.room_id : 0);
            showLoad();
            mHostInterface.startTcp(this, 21, 34, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        List<MAttClass> temp = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            // Replaced on every parsed response. It is null when the response has
                            // no "report" object, which switches updateCondition back to the
                            // filter text.
                            mReport = json.optJSONObject("report");
                            // Counts come from top-level fields; optInt shows a missing field as
                            // 0.
                            setCount(R.id.statistics_absent, R.string.att_str_miss, json.optInt("absent"));
                            setCount(R.id.statistics_leave, R.string.att_str_leave, json.optInt("leave"));
                            setCount(R.id.statistics_late, R.string.att_str_late, json.optInt("late"));
                            setCount(R.id.statistics_normal, R.string.att_str_normal, json.optInt("normal"));
                            JSONArray array = json.optJSONArray("list");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                temp.add(new MAttClass(array.optJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            // If the body cannot be parsed, mReport and the count views keep their
                            // previous values and an empty temp is passed on below.
                            e.printStackTrace();
                        }
                        // Runs after mReport is updated so that the condition line matches this
                        // response.
                        updateCondition();
                        RecyclerUtil.updateRecycler(mAdapter, classes, temp, nodata);
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one count view from the att_count_c template with the result label and its number.
     */
    private void setCount(int viewId, int nameId, int count) {
        ((TextView) findViewById(viewId)).setText(getString(R.string.att_count_c, getString(nameId), count));
    }

    private class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendance_manual_statistics_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Declared final so the click listener can capture it and open that class's record
            // list.
            final MAttClass mAttClass = classes.get(position);
            ((TextView) holder.itemView.findViewById(R.id.item_statistics_name)).setText(mAttClass.name);
            ((TextView) holder.itemView.findViewById(R.id.item_statistics_content)).setText(getString(R.string.att_manual_class_count,
                    mAttClass.report_count, mAttClass.absent, mAttClass.leave, mAttClass.late, mAttClass.normal));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 该班级（宿舍）的考勤记录
                    Intent intent = new Intent(AttendanceManualStatisticsActivity.this, AttendanceManualListActivity.class);
                    // Passes MAttClass, which is Serializable, as the "IntentData" extra.
                    intent.putExtra("IntentData", mAttClass);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return classes.size();
        }
    }
}
