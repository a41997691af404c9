/*
 * Hub screen for attendance features that sends the current identity to the matching attendance,
 * temperature or meeting screen based on user_type. Each feature is reached from a click
 * dispatched by onUnDoubleClick, or directly from an integer launch extra in onCreate. Student and
 * parent entries first pass through goAttendance, which asks the server over TCP whether the class
 * service is available. The answer is cached in classServer and serverUrl, and serverRes either
 * runs the pending navigation or shows a "no service" dialog. The banner view reports unread
 * counts, which toggle small flags on the usual, dorm and manual entries.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.account.IdentityMsgUtils;
import garneRio.EduYunClient.net.NetworkRequest;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingAttendanceParentAdminActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.admin.AttendanceAdminActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.classroomstatistics.ClassroomStatisticsActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendacneStuIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceAdminIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceBaseIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.AttendanceManualStudentActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.statistics.AttendanceManualStatisticsActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.AttendanceStudentActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.StudentCourseAttActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherClassAttActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherMovingAttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.TeacherNomalAttendanceActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.temperature.TemperatureSingleActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.temperature.bean.TemperatureSingleIntent;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.MeetingAttendanceListActivity;
import com.support.dialog.CommonDialog;
import com.support.dialog.OperateDialog;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.view.DragViewTouchListener;
import garneRio.EduYunClient.view.NewMsgBannerView;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.WebViewActivity;

public class AttendanceActivity extends BaseTitleActivity implements NewMsgBannerView.onNewMsgBannerViewListenerEx {
    /**
     * Identity that every routing switch and the visibility rules read; replaced in
     * onIdentityChange and then re-applied through updateLayout.
     */
    private IdentityBean mIdentityBean;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIdentityBean = BaseData.getInstance(this).getIdentity();
        // Launch mode: 1 and 2 jump straight into daily or dorm attendance, and 3 into manual
        // attendance. Any other value, including a missing extra (0), only prefetches the service
        // status: goAttendance with a null runnable caches the reply without showing a loader or
        // navigating.
        int type = getIntent().getIntExtra("IntentData", 0);
        switch (type) {
            case 1:
                // With true, a student or parent whose class has the service gets this screen
                // closed after the student screen opens. Other user types leave it open
                // underneath.
                normalAtt(true);
                break;
            case 2:
                dormAtt(true);
                break;
            case 3:
                // Mode 3 never shows this screen. Because finish() is called inside onCreate, the
                // platform skips onStart, so the unbound mBannerView is never used.
                manualAtt();
                finish();
                return;
            default:
                goAttendance(null, false);
                break;
        }
        // Layout and listeners are still set up for modes 1 and 2, because this activity may stay
        // open, for example while the service check is loading or after a "no service" dialog.
        setContentView(R.layout.activity_attendance);
        initLayout();
        updateLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes unread counts each time the screen becomes visible. The result comes back
        // through the HasMessageListener set in initLayout.
        mBannerView.updateMsg();
    }

    private void updateLayout() {
        // The Gaoxinshixiao build hides the moving and manual entries. initLayout also hides the
        // dorm entry for that build.
        if (EduYunClientApp.isGaoxinshixiao()) {
            findViewById(R.id.attendance_moving).setVisibility(View.GONE);//移动考勤
            findViewById(R.id.attendance_edit).setVisibility(View.GONE);//手动考勤
        }
        // Only user_type 0 and 4 see the teacher section; every other type has it hidden. The
        // statistics entry also depends on has_classcheck, the same test classroomStatistical uses
        // before opening it.
        switch (mIdentityBean.user_type) {
            case 0:
            case 4:
                mTeacherLayout.setVisibility(View.VISIBLE);
                if (EduYunClientApp.isGaoxinshixiao()) {
                    findViewById(R.id.attendance_teacher_moving).setVisibility(View.GONE);//老师班级考勤
                }
                if (mIdentityBean.has_classcheck != 0) {
                    mStatisticalLayout.setVisibility(View.VISIBLE);
                } else {
                    mStatisticalLayout.setVisibility(View.GONE);
                }
                break;
            default:
                mTeacherLayout.setVisibility(View.GONE);
        }
        String name = mIdentityBean.getShowName();
        // Falls back to the app name when the identity has no display name.
        setTitleMiddle(TextUtils.isEmpty(name) ? getResources().getString(R.string.my_app_name_str) : name);
    }

    private NewMsgBannerView mBannerView;

    @Override
    public void onNewMsgBannerViewModuleUnreadCount(IdentityMsgUtils.MsgCountResult result) {

    }

    @Override
    public void onNewMsgBannerViewPublish() {

    }

    @Override
    public void onNewMsgBannerViewReadAll() {

    }

    @Override
    public void onNewMsgBannerViewUnreadClear() {

    }

    private void initLayout() {
        mBannerView = findViewById(R.id.banner_new);
        mBannerView.setParam(2, this, this);

        mBannerView.setHasMessageListener(new NewMsgBannerView.HasMessageListener() {
            @Override
            public void hasMessage(IdentityMsgUtils.MsgCountResult result) {
                // Each entry's flag shows when its own count is above zero: daily for usual, room
                // for dorm, manual for manual. INVISIBLE keeps the space, so the rows do not
                // shift.
                usualMsgFlag.setVisibility(result.daily > 0 ? View.VISIBLE : View.INVISIBLE);
                dormMsgFlag.setVisibility(result.room > 0 ? View.VISIBLE : View.INVISIBLE);
                manualMsgFlag.setVisibility(result.manual > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void clearMessage() {
                usualMsgFlag.setVisibility(View.INVISIBLE);
                dormMsgFlag.setVisibility(View.INVISIBLE);
                manualMsgFlag.setVisibility(View.INVISIBLE);
            }
        });
        //日常考勤
        findViewById(R.id.attendance_usual).setOnClickListener(this);
        //宿舍考勤
        View dorm = findViewById(R.id.attendance_dorm);
        if (EduYunClientApp.isGaoxinshixiao()) {
            // For this build the dorm entry gets no click listener, so it cannot be opened from
            // here at all.
            dorm.setVisibility(View.GONE);
        } else {
            dorm.setVisibility(View.VISIBLE);
            dorm.setOnClickListener(this);
        }
        //手动考勤
        findViewById(R.id.attendance_edit).setOnClickListener(this);
        //学生课程相关考勤
        findViewById(R.id.attendance_moving).setOnClickListener(this);
        //会议考勤
        findViewById(R.id.attendance_meetting).setOnClickListener(this);
        //教师课程考勤
        mTeacherLayout = findViewById(R.id.attendance_teacher_att_layout);
        findViewById(R.id.attendance_teacher_usual).setOnClickListener(this);
        findViewById(R.id.attendance_teacher_moving).setOnClickListener(this);
        //班级统计
        mStatisticalLayout = findViewById(R.id.attendance_teacher_class_statistical);
        mStatisticalLayout.setOnClickListener(this);

        usualMsgFlag = findViewById(R.id.attendance_usual_msg_flag);
        dormMsgFlag = findViewById(R.id.attendance_dorm_msg_flag);
        manualMsgFlag = findViewById(R.id.attendance_edit_msg_flag);

        View temperatureView = findViewById(R.id.temperature_btn);
        // The temperature button can be dragged by touch and also responds to a click.
        temperatureView.setOnTouchListener(new DragViewTouchListener(temperatureView));
        temperatureView.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleRightImage(R.drawable.top_bar);
    }

    private OperateDialog operatorPanel;

    @Override
    public void onClickRight() {
        if (operatorPanel == null) {
            // Built lazily once and then reused. It holds a single option, so index 0 is the only
            // case that does anything.
            operatorPanel = HostImpl.getHostInterface(this).getBottomOperateDialog(this, new String[]{getString(R.string.marked_as_read)});
            operatorPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
                @Override
                public void OnClick(int p) {
                    switch (p) {
                        case 0:
                            // Marks all banner messages as read.
                            mBannerView.watched();
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        operatorPanel.show(this);
    }

    private void manualAtt() {
        // Every entry first records module usage with an id per feature (10 here). The call is
        // made even when the identity then turns out to be unsupported.
        NetworkRequest.recordUserModule(AttendanceActivity.this, mIdentityBean, 10);
        switch (mIdentityBean.user_type) {
            // Types 1 and 2 go to the student manual screen and type 0 to the statistics screen.
            // Type 4 falls to the default and gets the other-identity toast.
            case 1:
            case 2:
                startActivity(new Intent(this, AttendanceManualStudentActivity.class));
                break;
            case 0:
                startActivity(new Intent(this, AttendanceManualStatisticsActivity.class));
                break;
            default:
                toastOtherIdentity();
                break;
        }
    }


    private void toastOtherIdentity() {
        showMessage(R.string.tips_other_identity);
    }

    //老师班级考勤
    private void teacherGoClassAtt() {
        NetworkRequest.recordUserModule(AttendanceActivity.this, mIdentityBean, 1016);
        switch (mIdentityBean.user_type) {
            // Type 4 gets the moving-attendance screen with admin data of kind 7 plus school and
            // uid. Type 0 gets a different class-attendance screen with no extras.
            case 4:
                Intent intent = new Intent(this, TeacherMovingAttendanceActivity.class);
                intent.putExtra("IntentData", new AttendanceAdminIntentData(7, mIdentityBean.school_id, BaseData.getInstance(this).uid));
                startActivity(intent);
                break;
            case 0:
                startActivity(new Intent(this, TeacherClassAttActivity.class));
                break;
            default:
                toastOtherIdentity();
                break;
        }
    }

    //老师常规考勤
    private void teacherNomalAtt() {
        NetworkRequest.recordUserModule(AttendanceActivity.this, mIdentityBean, 1005);
        switch (mIdentityBean.user_type) {
            // Both teacher types open the same screen with admin data of kind 6. Only type 0 also
            // receives isfirst=1.
            case 4:
                Intent intent = new Intent(this, TeacherNomalAttendanceActivity.class);
                intent.putExtra("IntentData", new AttendanceAdminIntentData(6, mIdentityBean.school_id, BaseData.getInstance(this).uid));
                startActivity(intent);
                break;
            case 0:
                Intent intent1 = new Intent(this, TeacherNomalAttendanceActivity.class);
                intent1.putExtra("IntentData", new AttendanceAdminIntentData(6, mIdentityBean.school_id, BaseData.getInstance(this).uid));
                intent1.putExtra("isfirst", 1);
                startActivity(intent1);
                break;
            default:
                toastOtherIdentity();
                break;
        }
    }

    //班级统计
    private void classroomStatistical() {
        // Guards against a click while has_classcheck is zero. updateLayout normally hides the
        // entry in that case, and this check keeps the rule when the layout is stale.
        if (mIdentityBean.has_classcheck != 0) {
            NetworkRequest.recordUserModule(AttendanceActivity.this, mIdentityBean, 1008);
            startActivity(new Intent(this, ClassroomStatisticsActivity.class));
        }
    }

    //会议考勤
    private void mettingAtt() {
        NetworkRequest.recordUserModule(AttendanceActivity.this, mIdentityBean, 37);
        // Meeting attendance has no identity switch and no service check; any user type can open
        // it.
        MeetingAttendanceListActivity.toActivity(this);
    }

    //课程考勤——》移动考勤
    private void movingAtt() {
        NetworkRequest.recordUserModule(AttendanceActivity.this, mIdentityBean, 1003);
        switch (mIdentityBean.user_type) {
            case 1:
            case 2:
                // Students and parents are gated by the service check without closing this screen.
                // Type 0 opens the course screen directly without any check.
                goAttendance(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(AttendanceActivity.this, MovingAttendanceParentAdminActivity.class);
                        intent.putExtra("IntentData", new AttendacneStuIntentData(4));
                        startActivity(intent);
                    }
                }, false);
                break;
            case 0:
                startActivity(new Intent(this, StudentCourseAttActivity.class));
                break;
            default:
                toastOtherIdentity();
                break;
        }
    }

    //宿舍考勤
    private void dormAtt(final boolean finishActivity) {
        NetworkRequest.recordUserModule(AttendanceActivity.this, mIdentityBean, 1004);
        switch (mIdentityBean.user_type) {
            case 1:
            case 2:
                // Dorm and daily entries share the same shape. Types 1 and 2 pass the service
                // check and open the student screen with kind 2 (dorm) or 1 (daily), while type 0
                // opens the admin screen with the same kind and no check.
                goAttendance(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(AttendanceActivity.this, AttendanceStudentActivity.class);
                        intent.putExtra("IntentData", new AttendacneStuIntentData(2));
                        startActivity(intent);
                    }
                }, finishActivity);
                break;
            case 0:
                Intent intent = new Intent(this, AttendanceAdminActivity.class);
                intent.putExtra("IntentData", new AttendanceBaseIntentData(2));
                startActivity(intent);
                break;
            default:
                toastOtherIdentity();
                break;
        }
    }

    //日常考勤
    private void normalAtt(final boolean finishActivity) {
        NetworkRequest.recordUserModule(AttendanceActivity.this, mIdentityBean, 13);
        switch (mIdentityBean.user_type) {
            case 1:
            case 2:
                goAttendance(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(AttendanceActivity.this, AttendanceStudentActivity.class);
                        intent.putExtra("IntentData", new AttendacneStuIntentData(1));
                        startActivity(intent);
                    }
                }, finishActivity);
                break;
            case 0:
                Intent intent = new Intent(AttendanceActivity.this, AttendanceAdminActivity.class);
                intent.putExtra("IntentData", new AttendanceBaseIntentData(1));
                startActivity(intent);
                break;
            default:
                toastOtherIdentity();
                break;
        }
    }

    /**
     * Created on first use in showTemperatureDialog and reused afterwards.
     */
    private TemperatureDialog tDialog;

    /**
     * 体温
     */
    void temperature() {
        // Fills the launch data by role. A teacher sends their own uid and school, with isTeacher
        // and showAll set. A student sends their own uid. Any other role sends uid 0 and puts
        // uid_child in uid_select, so the target screen looks up the child. Non-teachers also send
        // school and class ids.
        TemperatureSingleIntent data = new TemperatureSingleIntent();
        if (mIdentityBean.isTeacher()) {
            data.uid = mIdentityBean.uid;
            data.school_id = mIdentityBean.school_id;
            data.isTeacher = true;
            data.showAll = true;
            // The name prefers the real name and falls back to the nickname when it is empty.
            data.name = BaseData.getInstance(this).realName;
            if (TextUtils.isEmpty(data.name)) {
                data.name = BaseData.getInstance(this).nick_name;
            }
        } else {
            if (mIdentityBean.isStudent()) {
                data.uid = mIdentityBean.uid;
                data.name = BaseData.getInstance(this).realName;
                if (TextUtils.isEmpty(data.name)) {
                    data.name = BaseData.getInstance(this).nick_name;
                }
            } else {
                data.uid = 0;
                data.uid_select = mIdentityBean.uid_child;
            }
            data.school_id = mIdentityBean.school_id;
            data.class_id = mIdentityBean.class_id;
        }
        Intent i = new Intent(this, TemperatureSingleActivity.class);
        i.putExtra("IntentData", data);
        startActivity(i);
    }

    /**
     * Teachers reach temperature through this dialog instead of the service check; see the
     * temperature_btn case below.
     */
    private void showTemperatureDialog() {
        if (tDialog == null) {
            tDialog = new TemperatureDialog(this);
        }
        tDialog.show();
    }

    @Override
    public void onUnDoubleClick(View v) {
        // Click dispatch. The flags here are always false, so an entry opened from the hub leaves
        // the hub open.
        switch (v.getId()) {
            case R.id.attendance_usual:
                normalAtt(false);
                break;
            case R.id.attendance_dorm:
                dormAtt(false);
                break;
            case R.id.attendance_moving:
                movingAtt();
                break;
            case R.id.attendance_meetting:
                mettingAtt();
                break;
            case R.id.attendance_edit:
                manualAtt();
                break;
            case R.id.attendance_teacher_usual:
                teacherNomalAtt();
                break;
            case R.id.attendance_teacher_moving:
                teacherGoClassAtt();
                break;
            case R.id.attendance_teacher_class_statistical:
                classroomStatistical();
                break;
            case R.id.temperature_btn:
                // Teachers open the dialog without the service check. Everyone else must pass
                // goAttendance before temperature() runs.
                if (mIdentityBean.isTeacher()) {
                    showTemperatureDialog();
                } else {
                    goAttendance(new Runnable() {
                        @Override
                        public void run() {
                            temperature();
                        }
                    }, false);
                }
                break;
            default:
                break;
        }
    }

    private View mTeacherLayout;
    private View mStatisticalLayout;

    private View usualMsgFlag;
    private View dormMsgFlag;
    private View manualMsgFlag;

    @Override
    public void onIdentityChange(IdentityBean identityBean) {
        super.onIdentityChange(identityBean);
        // Only the identity and the visibility are refreshed. The cached classServer and serverUrl
        // are kept as they are.
        mIdentityBean = identityBean;
        updateLayout();
    }

    /**
     * Null means the service status is not known yet; it is set from the first successful reply.
     * serverUrl is the optional page shown in the "no service" dialog.
     */
    private Integer classServer;
    private String serverUrl;

    private void goAttendance(final Runnable runnable, final boolean finishActivity) {
        // Once cached, the decision is made immediately with no network call. Until the first
        // reply arrives, each call sends its own request.
        if (classServer != null) {
            serverRes(classServer, runnable, finishActivity);
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("mes_get_id", 0);
            param.put("uid", mIdentityBean.uid);
            param.put("uid_child", mIdentityBean.uid_child);
            param.put("class_id", mIdentityBean.class_id);
            param.put("user_type", mIdentityBean.user_type);
            param.put("id", 0);
            // Request fields come from the current identity. mes_get_id and id are sent as 0 and
            // attendance_type as 1.
            param.put("attendance_type", 1);
            // The loader is shown only when there is something to run, so the silent prefetch from
            // onCreate shows nothing.
            if (runnable != null)
                showLoad(CLASS_SERVER_LOAD);
            mHostInterface.startTcp(AttendanceActivity.this, 21, 22, param.toString(), new onTcpListener() {

                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        JSONObject response = null;
                        try {
                            response = new JSONObject(result.getContent());
                            int res = response.optInt("res");
                            AttendanceActivity.this.classServer = res;
                            AttendanceActivity.this.serverUrl = response.optString("url");
                            // Navigation happens only if this request's loader is still up. For a
                            // prefetch, or once the loader has been dismissed, the reply is cached
                            // but nothing opens. For example, the reply {"res":0} with a loader up
                            // dismisses it and runs the pending launch.
                            if (isloading(CLASS_SERVER_LOAD)) {
                                dismissLoad();
                                serverRes(res, runnable, finishActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Failure text is shown only to a user who is waiting on the loader. The
                        // cache stays null, so a later click retries.
                        if (isloading(CLASS_SERVER_LOAD)) {
                            dismissLoad();
                            showMessage(result.getContent());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key that identifies this check's loader to showLoad and isloading.
     */
    private static final int CLASS_SERVER_LOAD = 2738;

    /**
     * res 0 means the service is available: the pending runnable runs, and the activity closes
     * only when a runnable existed and finishActivity is true. Any other value, such as 3, shows
     * the "no service" dialog, with a view-service button when serverUrl is non-empty.
     */
    private void serverRes(int res, Runnable runnable, boolean finishActivity) {
        if (res == 0) {
            if (runnable != null) {
                runnable.run();
                if (finishActivity) finish();//关闭当前活动
            }
        } else {
            if (!TextUtils.isEmpty(serverUrl)) {
                noServer(serverUrl);
            } else {
                noServer();
            }
        }
    }

    private void noServer() {
        // Plain notice with only a close action, used when the server gave no url.
        CommonDialog.Build(this)
                .setMessage(getString(R.string.tips_no_buy_service))
                .showclose();
    }

    private void noServer(final String url) {
        CommonDialog.Build(this)
                .setMessage(getString(R.string.tips_no_buy_service))
                .setConfirm(getString(R.string.str_view_service), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm button opens serverUrl in the in-app web view, titled with
                        // the class-server string.
                        ActivityWebIntentData data = new ActivityWebIntentData();
                        data.url = url;
                        data.title = getString(R.string.str_class_server);
                        WebViewActivity.webActivity(AttendanceActivity.this, data);
                    }
                }).showconfirm();
    }

}
