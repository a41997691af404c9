/*
 * Lets the user create or modify a manual attendance record for one class or one dorm room. A
 * nonzero mClassId selects class mode; otherwise room mode is used. getManualShow loads the
 * students with request 21/32, and the user can then search them, pick a date and remark, preview
 * the record, or submit it through AttRequestUtils.editManualAtt. mAttResultArray maps each
 * student uid to a result code and is shared with ManualAttAdapter. Codes 1, 3 and 4 are sent as
 * late, leave and del uid lists, and any other code counts as normal in the preview.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceManualStructChildBean;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceManualEditIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceManualEditPreviewIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.select.ManualSelectStructActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.statistics.AttendanceManualStatisticsActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.util.AttRequestUtils;
import com.support.dialog.CommonDialog;
import com.support.dialog.SelectDateTime;
import com.support.inf.MTextWatcher;
import com.support.inf.OnNetRequestListener;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator;
import garneRio.EduYunClient.util.MyDateUtils;

public class AttendanceManualEditActivity extends BaseTitleActivity implements SelectDateTime.OnComfirm {

    /**
     * Request code that matches the class or dorm selection result in onActivityResult.
     */
    private static final int REQUEST_SELECT_CLASS = 111;
    private View requestBtn;
    private TextView dateText;
    private EditText remarkEdit;
    private TextView noStudent;
    private AttendanceManualEditIntentData mData;
    private SelectDateTime selectDateTime;
    /**
     * Starts at the current time and changes only through comfirm.
     */
    private Date mSelectDate = new Date();
    private ManualAttAdapter mAdapter;
    /**
     * Students currently loaded; cleared on each successful load and when switching class or room.
     * When a saved report exists it holds ManualStudentResult entries.
     */
    private final List<ManualStudent> manualAttBeens = new ArrayList<>();
    /**
     * Keyed by student uid. A uid with no entry reads as 0, which the preview lists as normal and
     * editManualAtt leaves out.
     */
    private final LongSparseArray<Integer> mAttResultArray = new LongSparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (AttendanceManualEditIntentData) getIntent().getSerializableExtra("IntentData");
        // Without intent data nothing can be requested, so the screen closes before any view is
        // set up.
        if (mData == null) {
            showMessage("data null");
            finish();
            return;
        }
        setContentView(R.layout.activity_attendance_manual_edit);
        initLayout();
        // Runs after initLayout because the callback uses mAdapter, noStudent and the other views.
        getManualShow();
    }

    private void updateDateText() {
        dateText.setText(MyDateUtils.formatDateTime1(mSelectDate));
    }

    private void initLayout() {
        EditText searchEdit = (EditText) findViewById(R.id.manual_search_edit);
        searchEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text goes to the adapter on every change; no new request is sent.
                String search = s.toString().trim();
                mAdapter.search(search);
            }
        });
        remarkEdit = (EditText) findViewById(R.id.manual_remark_edit);

        dateText = (TextView) findViewById(R.id.manual_date_text);
        dateText.setOnClickListener(this);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.manual_edit_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new MDefaultItemAnimator());
        RecyclerView.RecycledViewPool pool = mRecyclerView.getRecycledViewPool();
        pool.setMaxRecycledViews(0, 15);
        mRecyclerView.setHasFixedSize(true);
        // The adapter gets the same list and map instances this activity fills and reads.
        mAdapter = new ManualAttAdapter(this, manualAttBeens, mAttResultArray);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.manual_edit_preview).setOnClickListener(this);
        findViewById(R.id.manual_edit_send).setOnClickListener(this);
        requestBtn = findViewById(R.id.button_net_error);
        requestBtn.setOnClickListener(this);
        noStudent = (TextView) findViewById(R.id.manual_edit_nodata);
        updateDateText();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        // mReportId 0 means a new record. Only then is the right action offered, labelled for
        // class or dorm depending on mClassId.
        if (mData.mReportId == 0) {
            setTitleMiddle(R.string.str_add_att);
            if (mData.mClassId != 0)
                setTitleRight(R.string.str_switch_class);
            else
                setTitleRight(R.string.str_switch_dorm);
        } else {
            setTitleMiddle(R.string.str_modify_att);
        }
    }

    @Override
    public void onClickLeft() {
        // Leaves at once when no students are loaded; otherwise asks for confirmation before
        // discarding the entries.
        if (manualAttBeens.isEmpty())
            finish();
        else
            CommonDialog.Build(this)
                    .setTitle(false)
                    .setMessage(getString(R.string.tips_exit_this_att))
                    .setConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).showconfirm();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same confirmation path as the title's back button.
        onClickLeft();
    }

    @Override
    public void onClickRight() {
        Intent intent = new Intent(this, ManualSelectStructActivity.class);
        // struct_type is 3 in room mode (mClassId 0) and 2 in class mode.
        intent.putExtra("struct_type", mData.mClassId == 0 ? 3 : 2);
        startActivityForResult(intent, REQUEST_SELECT_CLASS);
    }

    @Override
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.button_net_error:
                // Hides the retry button before reloading; a failed load shows it again.
                requestBtn.setVisibility(View.GONE);
                getManualShow();
                break;
            case R.id.manual_date_text:
                // The date dialog is created on first use and reused afterwards.
                if (selectDateTime == null) {
                    selectDateTime = mHostInterface.getSelectDateTime(this);
                }
                selectDateTime.SelectDataTime(getTitleBar(), mSelectDate, this);
                break;
            case R.id.manual_edit_preview:
                if (manualAttBeens.isEmpty())
                    return;
                AttendanceManualEditPreviewIntentData data = new AttendanceManualEditPreviewIntentData(mData);
                // Uses getPortId so that a report found during loading counts as the old report
                // even when none was passed in.
                data.mOldReportId = getPortId();
                data.mReportDate = mSelectDate;
                data.mReportName = remarkEdit.getText().toString().trim();
                for (ManualStudent st : manualAttBeens) {
                    // Missing uids default to 0, and codes other than 1, 3 and 4 reach default,
                    // which falls into the normal list. For example, a student with code 2 is
                    // previewed as normal.
                    int result = mAttResultArray.get(st.uid, 0);
                    switch (result) {
                        default:
                        case 0://正常
                            data.normal_list.add(st);
                            break;
                        case 1://迟到
                            data.late_list.add(st);
                            break;
                        case 3://请假
                            data.leave_list.add(st);
                            break;
                        case 4://旷课
                            data.absent_list.add(st);
                            break;
                    }
                }
                Intent intent = new Intent(this, ManualPreviewActivity.class);
                intent.putExtra("IntentData", data);
                startActivity(intent);
                break;
            case R.id.manual_edit_send:
                // Nothing is sent while the student list is empty.
                if (manualAttBeens.isEmpty())
                    return;
                editManualAtt(remarkEdit.getText().toString().trim());
                break;
        }
    }

    @Override
    public void comfirm(Date date) {
        mSelectDate = date;
        updateDateText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection that returned data is handled.
        if (requestCode == REQUEST_SELECT_CLASS && resultCode == RESULT_OK && data != null) {
            AttendanceManualStructChildBean structChild = data.getParcelableExtra("IntentData");
            boolean request = false;
            // In class mode the chosen s_id replaces mClassId, otherwise mRoomId. Picking the same
            // unit as before changes nothing and sends no request.
            if (mData.mClassId != 0) {
                if (mData.mClassId != structChild.s_id) {
                    request = true;
                    mData.mClassId = structChild.s_id;
                }
            } else if (mData.mRoomId != structChild.s_id) {
                request = true;
                mData.mRoomId = structChild.s_id;
            }
            // Clears the old students and hides the empty text, remark and date until the new list
            // arrives. The old result codes are cleared later, when the load succeeds.
            if (request) {
                mData.pName = structChild.parent.name;
                mData.cName = structChild.name;
                manualAttBeens.clear();
                mAdapter.updateRecycler();
                getManualShow();
                noStudent.setVisibility(View.GONE);
                remarkEdit.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
            }
        }
    }

    private void getManualShow() {
        try {
            JSONObject body = new JSONObject();
            // The report id is sent only when editing an existing report.
            if (mData.mReportId != 0)
                body.put("manual_attendance_report_id", mData.mReportId);
            // attendance_result is always 99 and student_name is always empty in this request.
            body.put("attendance_result", 99);
            body.put("manual_attendance_id", mData.mAttId);
            body.put("class_id", mData.mClassId);
            body.put("room_id", mData.mRoomId);
            body.put("student_name", "");
            body.put("is_merge", mData.is_merge);
            showLoad();
            mHostInterface.startTcp(this, 21, 32, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            // Both collections are cleared only on a successful response, so a
                            // failed request keeps whatever was shown before.
                            manualAttBeens.clear();
                            mAttResultArray.clear();
                            JSONObject json = new JSONObject(result.getContent());
                            // A missing or 0 result_flag means a new record. Its list_new students
                            // get no entry in mAttResultArray, so all of them read as normal. Any
                            // other flag reads "list", whose entries carry their saved result per
                            // uid.
                            int flag = json.optInt("result_flag", 0);
                            if (flag == 0) {//为added
                                setTitleMiddle(R.string.str_add_att);
                                JSONArray array = json.optJSONArray("list_new");
                                if (array != null) {
                                    int size = array.length();
                                    for (int i = 0; i < size; i++) {
                                        manualAttBeens.add(new ManualStudent(array.optJSONObject(i)));
                                    }
                                }
                                // Remark and date are shown only in this branch; the other branch
                                // leaves them as they were, so after a switch they stay hidden.
                                remarkEdit.setVisibility(View.VISIBLE);
                                dateText.setVisibility(View.VISIBLE);
                            } else {
                                setTitleMiddle(R.string.str_modify_att);
                                JSONArray array = json.optJSONArray("list");
                                if (array != null) {
                                    int size = array.length();
                                    for (int i = 0; i < size; i++) {
                                        ManualStudentResult student = new ManualStudentResult(array.optJSONObject(i));
                                        mAttResultArray.put(student.uid, student.attendance_result);
                                        manualAttBeens.add(student);
                                    }
                                }
                            }
                            // With no students the text shows the nothing-here tip and
                            // layout_nodata is hidden; otherwise the text is hidden and
                            // layout_nodata is shown.
                            if (manualAttBeens.size() == 0) {
                                noStudent.setVisibility(View.VISIBLE);
                                noStudent.setText(R.string.tips_there_are_nothing);
                                findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                            } else {
                                noStudent.setVisibility(View.GONE);
                                findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
                            }
                            mAdapter.updateRecycler();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The retry button appears only when the request fails; a JSONException
                        // while parsing leaves it hidden.
                        requestBtn.setVisibility(View.VISIBLE);
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the report id from the intent if set. Otherwise it returns the
     * manual_attendance_report_id of the first loaded student when the load returned saved
     * results, or 0. For example, mReportId 0 with a response carrying result_flag 1 gives the
     * first student's report id.
     */
    private int getPortId() {
        if (mData.mReportId != 0)
            return mData.mReportId;
        if (manualAttBeens.size() > 0) {
            ManualStudent student = manualAttBeens.get(0);
            if (student instanceof ManualStudentResult) {
                return ((ManualStudentResult) student).manual_attendance_report_id;
            }
        }
        return 0;
    }

    private void editManualAtt(String remark) {
        // Builds three comma-joined uid strings: code 1 goes into late, 3 into leave and 4 into
        // del, while other codes are left out. LongSparseArray iterates in ascending uid order, so
        // {103:1, 101:1, 102:4} gives late "101,103", del "102" and leave "".
        StringBuilder del = new StringBuilder();
        StringBuilder leave = new StringBuilder();
        StringBuilder late = new StringBuilder();
        for (int i = 0, size = mAttResultArray.size(); i < size; i++) {
            int value = mAttResultArray.valueAt(i);
            long uid = mAttResultArray.keyAt(i);
            switch (value) {
                case 1:
                    late.append(uid).append(',');
                    break;
                case 3:
                    leave.append(uid).append(',');
                    break;
                case 4:
                    del.append(uid).append(',');
                    break;
            }
        }
        // Removes the trailing comma from each string. An empty builder is skipped and is sent as
        // "".
        if (!TextUtils.isEmpty(del))
            del.deleteCharAt(del.length() - 1);
        if (!TextUtils.isEmpty(leave))
            leave.deleteCharAt(leave.length() - 1);
        if (!TextUtils.isEmpty(late))
            late.deleteCharAt(late.length() - 1);
        showLoad();
        // The server reply counts as success only when the result is non-null and greater than 0.
        // Then the statistics screen is told to refresh and this screen closes; errorString is
        // shown in every case.
        AttRequestUtils.editManualAtt(this, mData.mAttId, remark, del.toString(), leave.toString(),
                late.toString(), mData.mClassId, mData.mRoomId, mSelectDate, getPortId(), new OnNetRequestListener<Integer>() {
                    @Override
                    public void onRequest(Integer result, String errorString) {
                        dismissLoad();
                        showMessage(errorString);
                        if (result != null && result > 0) {
                            AttendanceManualStatisticsActivity.noticeStatisticsUpdate(AttendanceManualEditActivity.this);
                            finish();
                        }
                    }
                });
    }

}
