/*
 * Opens the meeting-attendance screen only after a server check. toActivity shows a loading state,
 * sends the current identity's data over TcpClient, and on a successful reply starts either
 * MyAttendanceActivity or this list, depending on show_module_status. Once open, the screen pairs
 * a TabLayout with a ViewPager of four MeetingFragment pages, kept in step in both directions by
 * listeners. The right title button leads to the personal attendance screen, and the add icon
 * leads to the add screen.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.applyforsth.bean.UserDateBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.adapter.MeetingPagerAdapter;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.fragment.MeetingFragment;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/*
 * 会议签到事项列表 .
 * */
public class MeetingAttendanceListActivity extends BaseTitleActivity {
    /**
     * Loading key passed to showLoad and checked again in the callback, so a reply that arrives
     * when this load is no longer showing is ignored.
     */
    private static final int ID_MEETING_ATTENDANCE = 2748;

    /**
     * Does nothing unless the caller is a BaseActivity, because both the loading state and the
     * navigation go through it.
     */
    public static void toActivity(Activity activity) {
        if (activity instanceof BaseActivity) {
            final BaseActivity bAc = (BaseActivity) activity;
            bAc.showLoad(ID_MEETING_ATTENDANCE);
            JSONObject object = new JSONObject();
            // The request body is the JSON object that updateAlldate fills from the current
            // identity.
            UserDateBean.updateAlldate(object, BaseData.getInstance(activity).getIdentity());
            new TcpClient(activity, 4, 42,
                    object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Returns without acting when the loading for this key is no longer active, so
                    // no screen opens late.
                    if (!bAc.isloading(ID_MEETING_ATTENDANCE)) {
                        return;
                    }
                    bAc.dismissLoad();
                    if (!result.isSuccessed()) {
                        EduYunClientApp.getInstance(context).showMessage(result.getContent());
                        return;
                    }
                    try {
                        JSONObject resultObject = new JSONObject(result.getContent());
                        // Success requires res equal to 1; a missing res reads as 0 through optInt
                        // and falls to the branch that shows the server's reason text.
                        if (resultObject.optInt("res") == 1) {
                            // A show_module_status of 0 means the user has no meeting sign-in
                            // module, so they go straight to their own attendance; any other value
                            // opens this list.
                            if (resultObject.optInt("show_module_status")==0){//没有我的签到，直接去我的考勤
                                bAc.startActivity(new Intent(bAc,MyAttendanceActivity.class));
                            }else{//有权限
                                bAc.startActivity(new Intent(bAc,MeetingAttendanceListActivity.class));
                            }
                        }else {
                            EduYunClientApp.getInstance(context).showMessage(resultObject.optString("reason"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void initTitle() {

        setTitleMiddle(R.string.str_meeting_att);
        setDefaultBack();
        setTitleRight(R.string.str_my_sign_in);
    }

    private ViewPager viewPager;
    private final List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_attendance);
        initview();

    }

    private void initview() {
        TabLayout layout = findViewById(R.id.meeting_table);
        viewPager = findViewById(R.id.meeting_pager);

        ImageView meet_add = findViewById(R.id.add_teacher_leave);

        // The activity itself is the click listener, and the add icon is handled in
        // onUnDoubleClick.
        meet_add.setOnClickListener(this);


        // Page swipes move the selected tab, and the tab listener below does the reverse, so both
        // views stay on the same index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(layout));
        layout.addTab(layout.newTab().setText(R.string.str_all));
        layout.addTab(layout.newTab().setText(R.string.being_sign_in));
        layout.addTab(layout.newTab().setText(R.string.sign_in_ing));
        layout.addTab(layout.newTab().setText(R.string.sign_in_end));
        // Fragment order must match tab order: 99 for the "all" tab, then 0, 1 and 2 for the three
        // sign-in states; the second argument is 0 for every page.
        fragmentList.add(MeetingFragment.newInstance(99, 0));
        fragmentList.add(MeetingFragment.newInstance(0, 0));
        fragmentList.add(MeetingFragment.newInstance(1, 0));
        fragmentList.add(MeetingFragment.newInstance(2, 0));
        MeetingPagerAdapter adapter = new MeetingPagerAdapter(getSupportFragmentManager(), this, fragmentList);
        viewPager.setAdapter(adapter);


        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onUnDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.add_teacher_leave:
                startActivity(new Intent(MeetingAttendanceListActivity.this, MeettingAttendanceAddActivity.class));
                break;


        }
    }

    @Override
    public void onClickRight() {
        // The right title button opens the user's own attendance screen.
        startActivity(new Intent(this,MyAttendanceActivity.class));
    }
}
