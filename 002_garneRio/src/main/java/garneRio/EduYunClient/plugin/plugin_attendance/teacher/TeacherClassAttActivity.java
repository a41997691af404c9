/*
 * Teacher-side course attendance screen on the shared course base activity. The left tab maps to
 * select type 2 and search/detail type 7, and the right tab maps to 1 and 8. Search receives that
 * type as a bare int. Tapping a teacher opens TeacherMovingAttendanceActivity with the school id,
 * the teacher uid and the current filter under "mMove".
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher;

import android.content.Intent;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.AttendanceCourseBaseActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveTeacher;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceAdminIntentData;

/**
 * 教师端课程中心
 */
public class TeacherClassAttActivity extends AttendanceCourseBaseActivity {

    @Override
    public void goSearch() {
        Intent intent = new Intent(TeacherClassAttActivity.this, SearchAttMoveTeacherActivity.class);
        if (isLeftSelect()) {//换班
            intent.putExtra("IntentData", 7);
        } else {
            intent.putExtra("IntentData", 8);
        }
        startActivity(intent);
    }

    @Override
    public void onChildItemClick(AttMoveTeacher teacher) {
        // Opens for every teacher, without checking the teacher's count.
        Intent intent = new Intent(TeacherClassAttActivity.this, TeacherMovingAttendanceActivity.class);
        intent.putExtra("IntentData", new AttendanceAdminIntentData(isLeftSelect() ? 7 : 8, mIdentity.school_id, teacher.teacher_uid));
        intent.putExtra("mMove", mMove);
        startActivity(intent);
    }

    @Override
    public int getSearchHint() {
        return R.string.input_teacher_name_seek;
    }

    @Override
    public int getSelectType(boolean left) {
        return left ? 2 : 1;
    }

}
