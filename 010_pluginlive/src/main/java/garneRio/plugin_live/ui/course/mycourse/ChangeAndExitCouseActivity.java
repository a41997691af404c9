/*
 * Shows the change-course and drop-course actions for one booked course and enables or greys them
 * out according to a status code. The course details come in as extras on the launching intent,
 * and `initView` builds the screen from them. A button click opens the reschedule screen or the
 * drop-out screen as a plugin activity. When one of those returns result code 0x111, the status is
 * fetched again over TCP (command 25/59), stored back into `change_status`, and `initView` runs
 * again on the UI thread to redraw the buttons.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.intent.CourseModifyIntent;

public class ChangeAndExitCouseActivity extends BasePluginTitleActivity {

    /**
     * These are filled once by `getData`, but `change_status` is overwritten later by the server
     * reply. In `initView`, 1 and 3 lock both buttons, while 0 and any other value leave them
     * active.
     */
    private int change_status,course_summary_id,course_id,teacher_id;//课程状态，课程id
    private String courseName,courseInfo,beginTime;
    private boolean is_class_course;//是否是1对多的课程
    private float price;//课程价格

    private TextView StatuReminder;//状态提醒
    private Button ChangeCourseBtn,DropCourseBtn;//调课按钮，退课按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeandexit_couse);
        // This must run before `initView`, because `initView` branches on `change_status`.
        getData();
        initView();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.explain_title));
        setDefaultBack();
    }

    private void getData() {
        Intent data = getIntent();
        // A missing extra defaults to 0, which `initView` treats as "no pending request" and
        // leaves both buttons clickable.
        change_status = data.getIntExtra("change_status",0);
        course_summary_id = data.getIntExtra("course_summary_id",0);
        price = data.getFloatExtra("course_price",0f);
        courseName = data.getStringExtra("course_name");
        courseInfo = data.getStringExtra("course_info");
        is_class_course = data.getBooleanExtra("is_class_course",false);
        beginTime = data.getStringExtra("beginTime");
        course_id = data.getIntExtra("course_id",0);
        teacher_id = data.getIntExtra("teacher_id", 0);
    }

    private void initView() {
        StatuReminder = (TextView) findViewById(R.id.ChangeClassAct_ChangeStatu_Reminder);
        ChangeCourseBtn = (Button) findViewById(R.id.ChangeClassAct_ChangeStatu_ChangeCourseBtn);
        DropCourseBtn = (Button) findViewById(R.id.ChangeClassAct_ChangeStatu_dropCourseBtn);
        // Only the values 1 and 3 lock the screen; every other status attaches the shared click
        // listener to both buttons.
        if (change_status == 0){
            StatuReminder.setVisibility(View.GONE);
            ChangeCourseBtn.setOnClickListener(unDoubleClickListenerEx);
            DropCourseBtn.setOnClickListener(unDoubleClickListenerEx);
        }else if (change_status == 1){
            StatuReminder.setVisibility(View.VISIBLE);
            StatuReminder.setText(getString(R.string.changing_course_reminder));
            ChangeCourseBtn.setOnClickListener(null);
            DropCourseBtn.setOnClickListener(null);
            // `Context.getDrawable(int)` and `View.setBackground` exist only from API 21, so older
            // devices use `Resources.getDrawable` with `setBackgroundDrawable`.
            if (Build.VERSION.SDK_INT >= 21) {
                ChangeCourseBtn.setBackground(that.getDrawable(R.drawable.selector_gray_button));
            } else {
                ChangeCourseBtn.setBackgroundDrawable(that.getResources().getDrawable(R.drawable.selector_gray_button));
            }
            if (Build.VERSION.SDK_INT >= 21) {
                DropCourseBtn.setBackground(that.getDrawable(R.drawable.selector_gray_button));
            } else {
                DropCourseBtn.setBackgroundDrawable(that.getResources().getDrawable(R.drawable.selector_gray_button));
            }
            ChangeCourseBtn.setTextColor(that.getResources().getColor(R.color.defaut_color));
            DropCourseBtn.setTextColor(that.getResources().getColor(R.color.defaut_color));
        }else if (change_status == 3){
            StatuReminder.setVisibility(View.VISIBLE);
            StatuReminder.setText(getString(R.string.droping_course_reminder));
            ChangeCourseBtn.setOnClickListener(null);
            DropCourseBtn.setOnClickListener(null);
            ChangeCourseBtn.setTextColor(getResources().getColor(R.color.defaut_color));
            DropCourseBtn.setTextColor(getResources().getColor(R.color.defaut_color));
            if (Build.VERSION.SDK_INT >= 21) {
                ChangeCourseBtn.setBackground(that.getDrawable(R.drawable.selector_gray_button));
            } else {
                ChangeCourseBtn.setBackgroundDrawable(that.getResources().getDrawable(R.drawable.selector_gray_button));
            }
            if (Build.VERSION.SDK_INT >= 21) {
                DropCourseBtn.setBackground(that.getDrawable(R.drawable.selector_gray_button));
            } else {
                DropCourseBtn.setBackgroundDrawable(that.getResources().getDrawable(R.drawable.selector_gray_button));
            }
            ChangeCourseBtn.setTextColor(that.getResources().getColor(R.color.defaut_color));
            DropCourseBtn.setTextColor(that.getResources().getColor(R.color.defaut_color));
        }else {
            StatuReminder.setVisibility(View.GONE);
            ChangeCourseBtn.setOnClickListener(unDoubleClickListenerEx);
            DropCourseBtn.setOnClickListener(unDoubleClickListenerEx);
        }
    }

    /**
     * One listener serves both buttons and picks the action by view id. It is attached only in the
     * unlocked branches of `initView`.
     */
    UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()){
                case R.id.ChangeClassAct_ChangeStatu_ChangeCourseBtn:
                    //调课
                    DLIntent goChangeCourseIntent = new DLIntent(getPackageName(), CourseModifyDateActivity.class);
                    CourseModifyIntent intent = new CourseModifyIntent();
                    intent.old_time_id = course_summary_id;
                    // `beginTime` comes from the intent extras and is turned into a `Date` by
                    // `StringFormatUtil.getDate` for the reschedule screen.
                    Date date = StringFormatUtil.getDate(beginTime);
                    intent.courseDate = date;
                    intent.teacher_id = teacher_id;
                    intent.course_name = courseName;
                    intent.course_id = course_id;
                    goChangeCourseIntent.putExtra("IntentData", intent);
                    // Both launches use request code 0x111, but the refresh in `onActivityResult`
                    // tests the result code against that value.
                    startPluginActivityForResult(goChangeCourseIntent, 0x111);
                    break;
                case R.id.ChangeClassAct_ChangeStatu_dropCourseBtn:
                    //退课
                    if (price == 0){
                        showMessage("免费课程不支持退课");
                        return;
                    }
                    DLIntent goDropTheCourse = new DLIntent(getPackageName(),ApplyDropOutClassActivity.class);
                    goDropTheCourse.putExtra("course_summary_id",course_summary_id);
                    goDropTheCourse.putExtra("price",price);
                    goDropTheCourse.putExtra("course_name",courseName);
                    goDropTheCourse.putExtra("course_info",courseInfo);
                    goDropTheCourse.putExtra("is_class_course",is_class_course);
                    startPluginActivityForResult(goDropTheCourse, 0x111);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh happens only when the child activity finishes with result code 0x111; any
        // other result, including a plain back press, leaves the screen unchanged.
        if (resultCode == 0x111){
            //再次请求退课状态
            getClassDetailRequest();
        }
    }

    //再次请求退课状态
    private void getClassDetailRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObject.put("course_id",course_id);
            jsonObject.put("to1_time_id",course_summary_id);
            jsonObject.put("course_type",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HostImpl.getHostInterface(that).startTcp(that, 25, 59,jsonObject.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult tcpResult) {
                // Replies for any other command pair are ignored.
                if(tcpResult.getMaincommond()==25&& tcpResult.getSubcommond()==59){
                    if(tcpResult.isSuccessed()){
                        // String concatenation turns a null content into "null", so this one test
                        // catches both a null reply and a literal "null" body; either closes the
                        // screen.
                        if ((""+tcpResult.getContent()).equals("null")){
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage("数据异常");
                                }
                            });
                            finish();
                        }else {
                            Log.v("课程退课change_status：",""+tcpResult.getContent());
                            JSONObject resJsonObject = null;
                            try {
                                resJsonObject = new JSONObject(tcpResult.getContent());
                                // `optInt` returns 0 when the key is missing, which unlocks both
                                // buttons on the next `initView`.
                                change_status = resJsonObject.optInt("change_status");
                                // `initView` touches views, so it is posted to the UI thread. It
                                // finds the views again and resets the listeners for the new
                                // status.
                                that.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initView();
                                    }
                                });
                            } catch (JSONException e) {
                                // On a parse failure `change_status` keeps its old value and the
                                // screen is not redrawn.
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // A failed request shows the error and closes this screen.
                        showMessage("数据异常");
                        finish();
                    }
                }
            }
        });
    }
}
