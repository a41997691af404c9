/*
 * Reads the answer-card intent data under the "IntentData" extra and fills the whole screen with
 * one TextView listing its three ids, one per line.
 */
package garneRio.EduYunClient.plugin.plugin_mark.ui;

import android.os.Bundle;
import android.widget.TextView;

import garneRio.EduYunClient.plugin.plugin_mark.data.ActivityOriginalAnswerIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 学生答题卡：显示网页传来的班级、考试科目和学生。
 */
public class OriginalStudentAnswerActivity extends BaseTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match what the opener used; a missing extra gives null and the text line
        // throws, and another type fails the cast.
        ActivityOriginalAnswerIntentData data = (ActivityOriginalAnswerIntentData) getIntent().getSerializableExtra("IntentData");
        TextView text = new TextView(this);
        text.setText("班级：" + data.classId + "\n考试科目：" + data.exam_subject_id + "\n学生：" + data.studentId);
        setContentView(text);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("学生答题卡");
    }
}
