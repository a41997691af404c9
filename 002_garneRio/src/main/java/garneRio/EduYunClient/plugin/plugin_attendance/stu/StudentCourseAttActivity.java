/*
 * Student-side course attendance screen built on the shared course base activity, which owns
 * mMove, the title tabs and isLeftSelect. When it is launched with a MovingAttendanceData extra,
 * it narrows the filters to that one lesson's date, class, teacher and class hour, and for lessons
 * with no moving id it switches to the right tab. Searching and tapping a teacher both start other
 * screens, passing type 4 when the left tab is selected and 9 otherwise.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.stu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.AttendanceCourseBaseActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingSearchStudentActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveGetEnum;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveTeacher;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingitem.AttNewMoveThredItem;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendacneStuIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceAdminIntentData;
import garneRio.EduYunClient.plugin.plugin_timetable.bean.MovingAttendanceData;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 学生端课程考勤界面
 */
public class StudentCourseAttActivity extends AttendanceCourseBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MovingAttendanceData data = (MovingAttendanceData) getIntent().getSerializableExtra("IntentData");
        // Without the extra, the base activity's default filters stay in place. With it, each
        // filter list holds exactly one option taken from the lesson.
        if (data != null) {
            //直接跳转查看考勤
            mMove.mDate = MyDateUtils.parseDate(data.table.date);
            mMove.moving_class = new ArrayList<>();
            mMove.moving_class.add(new AttMoveGetEnum(data.table.study_id, data.table.show_name));//班级选项
            mMove.moving_teacher = new ArrayList<>();
            mMove.moving_teacher.add(new AttMoveGetEnum((int) data.table.teacher_uid, data.table.teacher));
            mMove.moving_time = new ArrayList<>();
            mMove.moving_time.add(data.class_hour);//时间选项
            // A moving_id of zero or less selects the right-hand tab. The check is posted to
            // mLion, so it runs from the message queue after onCreate finishes rather than during
            // it.
            if (data.table.moving_id <= 0) {//非换班，切换到右侧
                mLion.post(new Runnable() {
                    @Override
                    public void run() {
                        mTitleGroup.check(R.id.radio_right);
                    }
                });
            }
        }
    }

    @Override
    public int getSelectType(boolean left) {
        // The left tab maps to select type 0 and the right tab to 3.
        return left ? 0 : 3;
    }


    @Override
    public void goSearch() {
        Intent intent = new Intent(StudentCourseAttActivity.this, MovingSearchStudentActivity.class);
        intent.putExtra("IntentData", new AttendanceAdminIntentData(isLeftSelect() ? 4 : 9, 0));
        startActivity(intent);
    }

    @Override
    public void onChildItemClick(AttMoveTeacher teacher) {
        // Rows whose count is 0 open nothing. Otherwise the teacher, the tab-dependent type and
        // the current filter mMove are handed to the detail screen.
        if (teacher.count != 0) {
            Intent intent = new Intent(StudentCourseAttActivity.this, AttNewMoveThredItem.class);
            intent.putExtra("teacherData", (Parcelable) teacher);
            intent.putExtra("IntentData", new AttendacneStuIntentData(isLeftSelect() ? 4 : 9));
            intent.putExtra("Move", mMove);
            startActivity(intent);
        }
    }

    @Override
    public int getSearchHint() {
        return R.string.input_student_name_seek;
    }
}
