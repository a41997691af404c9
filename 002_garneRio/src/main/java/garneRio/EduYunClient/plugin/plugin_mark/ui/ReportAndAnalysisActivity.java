/*
 * Shows the report intent data from the "IntentData" extra as the screen's only view, a TextView
 * with class, subject and student on separate lines.
 */
package garneRio.EduYunClient.plugin.plugin_mark.ui;

import android.os.Bundle;
import android.widget.TextView;

import garneRio.EduYunClient.plugin.plugin_mark.data.ActivityReportAndAnalysisIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 报告与分析：显示网页传来的班级、考试科目和学生。
 */
public class ReportAndAnalysisActivity extends BaseTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves data null and reading its fields throws; a different Serializable
        // type fails the cast.
        ActivityReportAndAnalysisIntentData data = (ActivityReportAndAnalysisIntentData) getIntent().getSerializableExtra("IntentData");
        TextView text = new TextView(this);
        text.setText("班级：" + data.classId + "\n考试科目：" + data.exam_subject_id + "\n学生：" + data.studentId);
        setContentView(text);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("报告与分析");
    }
}
