/*
 * Reuses the base person-search screen for teachers: it supplies the hint and the kind "teacher",
 * and opens TeacherMovingAttendanceActivity for a found person.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher;

import android.content.Intent;

import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingSearchStudentActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceAdminIntentData;

/**
 * 按姓名找老师，点一个看他课程的考勤（IntentData 为 7 换班 / 8 常规）
 */
public class SearchAttMoveTeacherActivity extends MovingSearchStudentActivity {
    @Override
    protected int getSearchHint() {
        return R.string.input_teacher_name_seek;
    }

    @Override
    protected String getKind() {
        return "teacher";
    }

    @Override
    protected void onFound(JSONObject person) {
        Intent intent = new Intent(this, TeacherMovingAttendanceActivity.class);
        // The attendance type comes from the int IntentData extra, 8 when absent; the school id is
        // the current user's and the uid is the found teacher's.
        intent.putExtra("IntentData", new AttendanceAdminIntentData(getIntent().getIntExtra("IntentData", 8), BaseData.getInstance(this).getIdentity().school_id, person.optLong("uid")));
        startActivity(intent);
    }
}
