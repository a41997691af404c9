package garneRio.EduYunClient.plugin.plugin_attendance.classroomstatistics;

import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingSearchStudentActivity;

/**
 * 课堂考勤详情里的学生搜索：与课程考勤的学生搜索相同
 */
public class ClassroomStudentSearchActivity extends MovingSearchStudentActivity {
}
