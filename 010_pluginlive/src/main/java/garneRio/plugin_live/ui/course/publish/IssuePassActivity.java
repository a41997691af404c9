/*
 * Shown after a course is published: it offers a button to view the teacher's courses and sends
 * both back actions to LineCoachActivity. teacher_id is read once in onCreate from the "teacher"
 * shared preferences and is later passed to EduCenterMainActivity.
 */
package garneRio.plugin_live.ui.course.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.LineCoachActivity;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterMainActivity;
import com.support.util.FrameSharePreferenceUtil;

public class IssuePassActivity extends BasePluginTitleActivity {

    /**
     * 查看课程
     */
    private Button mBtn_check_course;

    private int teacher_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_pass);
        mBtn_check_course = (Button) findViewById(R.id.btn_check_course);
        mBtn_check_course.setOnClickListener(mUnDoubleClickListener);
        // Read with the key "teacher_id" from the "teacher" preference store. The value is
        // captured here, so later changes to the preference do not reach this screen.
        teacher_id = FrameSharePreferenceUtil.getIntTosp( that,"teacher", "teacher_id");
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.issue_pass));
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        // The title's back button and the hardware back key (onBackPressed) both call
        // ActivityListUtil.BackActivity with LineCoachActivity, so the two behave the same.
        ActivityListUtil.BackActivity( that,LineCoachActivity.class);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                // Only the check-course button is handled, and clicks on any other view do
                // nothing. The button passes the stored teacher_id to EduCenterMainActivity.
                switch (view.getId()) {
                    //查看课程
                    case R.id.btn_check_course:
                        DLIntent dlIntent = new DLIntent(getPackageName(),EduCenterMainActivity.class);
                        dlIntent.putExtra("teacher_id",teacher_id);
                        startPluginActivity( dlIntent);
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        ActivityListUtil.BackActivity( that,LineCoachActivity.class);
    }
}
