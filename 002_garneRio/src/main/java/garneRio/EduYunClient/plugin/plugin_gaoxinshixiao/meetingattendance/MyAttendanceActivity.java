/*
 * Hosts one MeetingFragment for meetings the user is to attend (type 1), in every state (99). The
 * fragment is added only on first creation. After recreation the fragment manager restores it, so
 * it is not added twice.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance;

import android.os.Bundle;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.fragment.MeetingFragment;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 我的签到：我要参加的会议和我的签到状态
 */
public class MyAttendanceActivity extends BaseTitleActivity {

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_my_sign_in);
        setDefaultBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attendance);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_attendance_content, MeetingFragment.newInstance(99, 1)).commit();
        }
    }
}
