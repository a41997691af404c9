/*
 * Shows the student attendance of the courses one teacher takes. It builds a request body holding
 * the teacher's uid and hands it to MovingAttendanceParentAdminActivity.requestCourse. The call
 * also passes the intent data, the optional mMove filter, the list adapter and the no-data view.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingAttendanceParentAdminActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.MovingSelectDate;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceAdminIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 一位老师所上课程的学生考勤（7 换班，8 常规）
 */
public class TeacherMovingAttendanceActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        AttendanceAdminIntentData data = (AttendanceAdminIntentData) getIntent().getSerializableExtra("IntentData");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.att_list)).setAdapter(adapter);
        try {
            JSONObject jo = new JSONObject();
            // The body holds only teacher_uid when requestCourse receives it.
            jo.put("teacher_uid", data.teacher_uid);
            // mMove is null when the starting intent carries no such extra.
            MovingAttendanceParentAdminActivity.requestCourse(this, jo, data, (MovingSelectDate) getIntent().getSerializableExtra("mMove"),
                    adapter, findViewById(R.id.att_list_nodata));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.att_str_teacher_course);
    }
}
