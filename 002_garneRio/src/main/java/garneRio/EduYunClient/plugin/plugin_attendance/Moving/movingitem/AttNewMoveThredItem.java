/*
 * Lists the course attendance records of one teacher's course. The teacher row arrives as the
 * "teacherData" parcelable, and its teacher uid and subject id form the request body.
 * MovingAttendanceParentAdminActivity.requestCourse receives that body together with the
 * "IntentData" and "Move" extras from the starter, the list adapter and the no-data view.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingitem;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingAttendanceParentAdminActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveTeacher;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.MovingSelectDate;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceBaseIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 课程考勤统计里一位老师（一门课）的学生考勤记录
 */
public class AttNewMoveThredItem extends BaseTitleActivity {
    private AttMoveTeacher mTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so mTeacher is already set if the base class calls initTitle,
        // which reads mTeacher.name, during its own onCreate.
        mTeacher = getIntent().getParcelableExtra("teacherData");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.att_list)).setAdapter(adapter);
        try {
            JSONObject jo = new JSONObject();
            // Both ids come from the parcelable; a missing "teacherData" extra leaves mTeacher
            // null and fails here.
            jo.put("teacher_uid", mTeacher.teacher_uid);
            jo.put("subject_id", mTeacher.subject_id);
            MovingAttendanceParentAdminActivity.requestCourse(this, jo, (AttendanceBaseIntentData) getIntent().getSerializableExtra("IntentData"),
                    (MovingSelectDate) getIntent().getSerializableExtra("Move"), adapter, findViewById(R.id.att_list_nodata));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(mTeacher.name);
    }
}
