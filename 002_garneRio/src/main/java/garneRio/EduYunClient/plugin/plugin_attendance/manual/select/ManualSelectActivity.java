/*
 * Lets the user set up a manual-attendance query from a date, an attendance type, a class and, for
 * dormitory attendance only, a room, and then hands that query back to the calling screen. All of
 * the criteria live in mSelect. onCreate fills mSelect from the incoming intent or creates an
 * empty one. Each tapped field opens either the date picker or a picker activity. comfirm and
 * onActivityResult write the picked values into mSelect and copy them into the TextViews. query
 * checks that a date and an attendance type are set, then returns mSelect with RESULT_OK and
 * finishes.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceManualBean;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceManualStructChildBean;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceManualStatisticsIntentData;
import com.support.dialog.SelectDateTime;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

public class ManualSelectActivity extends BaseTitleActivity implements SelectDateTime.OnComfirm {
    /**
     * These request codes tell onActivityResult which picker has returned, so each one must differ
     * from the others.
     */
    private final int REQUEST_ATTENDANCE = 101;
    private final int REQUEST_CLASS = 102;
    private final int REQUEST_DORM = 103;

    private SelectDateTime dateTime;
    private TextView date;
    private TextView time;
    private TextView clas;
    private TextView dorm;
    private AttendanceManualStatisticsIntentData mSelect;//查询条件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_manual_select);
        initLayout();
        // The caller may pass earlier criteria under "IntentData". If it passes none, the screen
        // starts from an empty query object.
        mSelect = (AttendanceManualStatisticsIntentData) getIntent().getSerializableExtra("IntentData");
        if (mSelect == null) {
            mSelect = new AttendanceManualStatisticsIntentData();
        } else {
            updateDateText();
            updateAttendanceText();
            updateClassText();
            // updateAttendanceText has just set the dorm field's visibility from target, so the
            // room name is filled in only for target 3.
            if (dorm.getVisibility() == View.VISIBLE) {
                updateDormText();
            }
        }
    }

    private void initLayout() {
        date = (TextView) findViewById(R.id.select_date);
        // This activity is the click listener for all five views, and their clicks are handled by
        // id in onUnDoubleClick.
        date.setOnClickListener(this);
        time = (TextView) findViewById(R.id.select_time);
        time.setOnClickListener(this);
        clas = (TextView) findViewById(R.id.select_class);
        clas.setOnClickListener(this);
        dorm = (TextView) findViewById(R.id.select_dorm);
        dorm.setOnClickListener(this);
        findViewById(R.id.select_query).setOnClickListener(this);
    }

    private void updateDateText() {
        date.setText(MyDateUtils.formatDate(mSelect.mDate));
    }

    private void updateAttendanceText() {
        if (mSelect == null) {
            return;
        }
        time.setText(mSelect.attTypeName);
        // target 3 is dormitory attendance
        if (mSelect.target == 3) {
            dorm.setVisibility(View.VISIBLE);
        } else {
            // Hiding the dorm field does not clear room_id or room_name in mSelect.
            dorm.setVisibility(View.GONE);
        }
    }

    private void updateClassText() {
        if (mSelect == null) {
            return;
        }
        clas.setText(mSelect.class_name);
    }

    private void updateDormText() {
        if (mSelect == null) {
            return;
        }
        dorm.setText(mSelect.room_name);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.filter_result);
    }

    @Override
    public void onUnDoubleClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.select_date:
                // The date picker is created on the first tap and reused on later taps.
                if (dateTime == null) {
                    dateTime = mHostInterface.getSelectDateTime(this);
                }
                // The picker gets the current mDate, which stays null until a date has been
                // chosen. The picked date comes back through comfirm.
                dateTime.SelectData(getTitleBar(), mSelect.mDate, this);
                break;
            case R.id.select_time:
                intent = new Intent(this, ManualSelectAttendanceActivity.class);
                intent.putExtra("IntentData", true);
                startActivityForResult(intent, REQUEST_ATTENDANCE);
                break;
            case R.id.select_class:
                intent = new Intent(this, ManualSelectStructActivity.class);
                // One structure picker serves both class and dorm. Only the struct_type extra (2
                // or 3) and the request code differ between the two.
                intent.putExtra("struct_type", 2);
                startActivityForResult(intent, REQUEST_CLASS);
                break;
            case R.id.select_dorm:
                intent = new Intent(this, ManualSelectStructActivity.class);
                intent.putExtra("struct_type", 3);
                startActivityForResult(intent, REQUEST_DORM);
                break;
            case R.id.select_query:
                query();
                break;
        }
    }

    private void query() {
        // A date and an attendance type are required. An attTypeId of 0 means no type has been
        // picked yet.
        if (mSelect.mDate == null) {
            showMessage(R.string.select_time_please);
            return;
        }
        if (mSelect.attTypeId == 0) {
            showMessage(R.string.select_att_type_please);
            return;
        }
        if (mSelect.target == 3) {
            // For dormitory attendance the class filter is dropped by zeroing class_id, while
            // class_name is kept. For example, class_id 57 with target 3 is sent back as 0.
            mSelect.class_id = 0;
        }
        Intent intent = new Intent();
        intent.putExtra("IntentData", mSelect);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void comfirm(Date date) {
        mSelect.mDate = date;
        updateDateText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the criteria as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ATTENDANCE: {
                AttendanceManualBean att = data.getParcelableExtra("IntentData");
                if (att != null) {
                    mSelect.attTypeId = att.id;
                    mSelect.attTypeName = att.name;
                    // The type's target is copied so that updateAttendanceText can show or hide
                    // the dorm field. Switching from a dormitory type to any other type hides it.
                    mSelect.target = att.target;
                    updateAttendanceText();
                }
                break;
            }
            case REQUEST_CLASS: {
                AttendanceManualStructChildBean clas = data.getParcelableExtra("IntentData");
                if (clas != null) {
                    // The label is the parent name joined straight onto the child name with no
                    // separator. For example, parent "Grade 1" and child "Class 2" give "Grade
                    // 1Class 2". An empty parent name leaves just the child name.
                    String parentName = clas.parent.name;
                    String clase;
                    if (TextUtils.isEmpty(parentName)) {
                        clase = clas.name;
                    } else {
                        clase = parentName + clas.name;
                    }
                    // The picked node's s_id is stored as the class filter, and the joined label
                    // is what the user sees.
                    mSelect.class_id = clas.s_id;
                    mSelect.class_name = clase;
                    updateClassText();
                }
                break;
            }
            case REQUEST_DORM: {
                AttendanceManualStructChildBean dorm = data.getParcelableExtra("IntentData");
                if (dorm != null) {
                    String parentName = dorm.parent.name;
                    String roomName;
                    if (TextUtils.isEmpty(parentName)) {
                        roomName = dorm.name;
                    } else {
                        roomName = parentName + dorm.name;
                    }
                    // A dorm room is handled like a class: s_id goes into room_id and the joined
                    // parent and child name goes into room_name.
                    mSelect.room_id = dorm.s_id;
                    mSelect.room_name = roomName;
                    updateDormText();
                }
                break;
            }
        }
    }

}
