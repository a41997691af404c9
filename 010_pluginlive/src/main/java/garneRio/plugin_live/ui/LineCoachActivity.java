/*
 * Shows the online coaching center and sends each tap to a plugin screen chosen by the user's
 * teacher certification status. On create it loads grade, phase and subject lists with a TCP
 * request (main command 25, sub 4) and rewrites the local tables when they differ. On every resume
 * it fetches the user's teacher record, caches id, popup and status in shared preferences, and
 * shows or hides entries by status. The fetched record and its status stay in fields that the
 * click handler reads later. Before some screens open, the shared static Common.authEntity is
 * filled from locally queried lists or from the fetched record.
 */
package garneRio.plugin_live.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.db.dbdata.live.certification.RewardResult;
import com.support.db.dbdata.live.grade.GradeDBImpl;
import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.phase.PhaseDBImpl;
import com.support.db.dbdata.live.phase.PhaseEntity;
import com.support.db.dbdata.live.subject.SubjectDBImpl;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterMainActivity;
import garneRio.plugin_live.ui.course.mycourse.AttentionTeacherActivity;
import garneRio.plugin_live.ui.course.mycourse.MyCouseMainActivity;
import garneRio.plugin_live.ui.course.mycourse.MyOrderActivity;
import garneRio.plugin_live.ui.course.publish.SelectClassesActivity;
import garneRio.plugin_live.ui.teacher.AuthFailureActivity;
import garneRio.plugin_live.ui.teacher.AutherizedPassActivity;
import garneRio.plugin_live.ui.teacher.PersonalAuthInfoActivity;
import garneRio.plugin_live.ui.teacher.PersonalAutherizedActivity;
import garneRio.plugin_live.ui.video.AuditionVideoActivity;
import com.support.util.FrameSharePreferenceUtil;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.utils.LocalDBUtils;

/**
 * 线上教练中心
 */
public class LineCoachActivity extends BasePluginTitleActivity {
    private RelativeLayout mRl_attention_teacher;
    private RelativeLayout mRl_my_course;
    private RelativeLayout mRl_my_order;
    private RelativeLayout mRl_publish_course;
    private RelativeLayout mRl_teach_center;
    private RelativeLayout mLl_authentication;
    private RelativeLayout mRl_audition_video;
    private RelativeLayout mRl_withdraw_deposit;
    private Button mBtn_be_teacher;
    /**
     * Teacher id passed to the publish and teaching-center screens; it is re-read from the
     * "teacher" preferences on each of those clicks, not taken from the fetched record.
     */
    private int mTeacher_id;
    private TextView mAuthent_tv;
    /**
     * Copy of the fetched record's status (0 in review, 1 passed, 2 failed, 3 not applied). It
     * decides which screen the authentication entry opens, and it stays 0 until a fetch succeeds.
     */
    private int auth_status;
    /**
     * Copy of the last successfully fetched teacher record; it is null until the first successful
     * initData callback. The click handler and the Init helpers read it.
     */
    private TeacherDetailEntity entity;
    /**
     * Grade, subject and phase table accessors, obtained once in onCreate and used by the TCP
     * callback to clear and refill their tables.
     */
    private GradeDBImpl gradeDB;
    private SubjectDBImpl subjectDB;
    private PhaseDBImpl phaseDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_coach);
        gradeDB = GradeDBImpl.getInstance(that);
        subjectDB = SubjectDBImpl.getInstance(that);
        phaseDB = PhaseDBImpl.getInstance(that);
        // Local grade and subject lists are queried before getLiveResource starts, because its
        // callback compares the server lists against LocalDBUtils.getGradeEntities() and
        // getSubjectEntities().
        LocalDBUtils.queryGrades(that);
        LocalDBUtils.querySubjects(that);
        // Views must be bound before getLiveResource and the later initData callback, since the
        // status methods call setVisibility on these fields.
        initView();
        getLiveResource();
    }

    /**
     * Fetches the current user's teacher record, passing the uid twice with 0, 0, 1, and switches
     * the screen to match its status. It runs from onResume, so the layout is rebuilt each time
     * the user comes back from a child screen.
     */
    private void initData() {

        showLoad();
        TeacherDetailEntity.getTeacherDetail(this, BaseData.getInstance(this).uid, BaseData.getInstance(this).uid,
                0, 0, 1, new OnResultListener<TeacherDetailEntity>() {
                    @Override
                    public void onResult(TeacherDetailEntity object, String reason) {
                        // The loader is dismissed before branching, so it closes on both failure
                        // and success.
                        dismissLoad();
                        // On failure only the followed-teacher, course and order rows are enabled
                        // and the reason is shown. entity and auth_status keep their previous
                        // values, which may be the initial null and 0.
                        if (object == null) {
                            mRl_attention_teacher.setEnabled(true);
                            mRl_my_course.setEnabled(true);
                            mRl_my_order.setEnabled(true);
                            showMessage(reason);
                        } else {

                            // A new TeacherDetailEntity is built from the callback object, so
                            // later clicks use this copy rather than the object passed in.
                            entity = new TeacherDetailEntity(object);
                            auth_status = object.status;
                            //教师id
                            FrameSharePreferenceUtil.saveToSp(that, "teacher", "teacher_id", object.teacher_id);
                            //在线直播弹窗提示状态
                            FrameSharePreferenceUtil.saveToSp(that, "teacher", "popup_status", object.popup_status);
                            // The status goes to the "teacher" preferences next to teacher_id and
                            // popup_status, so all three are stored before the layout changes.
                            FrameSharePreferenceUtil.saveToSp(that, "teacher", "status", object.status);
                            // Each status maps to one layout method. For example, status 2 shows
                            // "认证未通过" (not passed). A value outside 0 to 3 leaves the views as the
                            // previous pass set them.
                            if (object.status == 0) {
                                inAuthentication(object);
                            } else if (object.status == 1) {
                                passCertification();
                            } else if (object.status == 2) {
                                authenticationFailed(object);
                            } else if (object.status == 3) {
                                commonRule();
                            }
                        }
                    }
                });
    }




    /**
     * Copies the given record into Common.authEntity field by field; the uid comes from BaseData
     * rather than from the record. The rs and esp lists are assigned by reference, so
     * Common.authEntity then shares those list objects with the record.
     */
    private void initAuthEntity(TeacherDetailEntity object) {
        Common.authEntity.uid = BaseData.getInstance(that).uid;
        Common.authEntity.teacher_id = object.teacher_id;
        Common.authEntity.IDC_name = object.IDC_name;
        Common.authEntity.card_num = object.card_num;
        Common.authEntity.card_pic = object.card_pic;
        Common.authEntity.education_pic = object.education_pic;

        Common.authEntity.subject_id = object.subject_id;
        Common.authEntity.phase_id = object.phase_id;
        Common.authEntity.grade_ids = object.grade_ids;
        Common.authEntity.grade_name = object.grade_name;
        Common.authEntity.subject_name = object.subject_name;
        Common.authEntity.education = object.education;
        Common.authEntity.school = object.school;
        Common.authEntity.in_school_begin = object.in_school_begin;
        Common.authEntity.in_school_end = object.in_school_end;
        Common.authEntity.education_audit_status = object.education_audit_status;
        Common.authEntity.education_failure_reason = object.education_failure_reason;
        Common.authEntity.education_audit_time = object.education_audit_time;
        Common.authEntity.id_audit_status = object.id_audit_status;
        Common.authEntity.id_audit_time = object.id_audit_time;
        Common.authEntity.id_failure_reason = object.id_failure_reason;
        Common.authEntity.agreement = object.agreement;

        Common.authEntity.rs = object.rs;
        Common.authEntity.esp = object.esp;
    }


    /**
     * Resets Common.authEntity to blanks: zero ids, empty strings and null rs and esp lists. It
     * keeps the current uid and takes agreement from the fetched entity. InitLocalData calls it
     * when no local auth record exists.
     */
    public void clearAuth(){
        Common.authEntity.uid = BaseData.getInstance(that).uid;
        Common.authEntity.teacher_id = 0;
        Common.authEntity.IDC_name = "";
        Common.authEntity.card_num = "";
        Common.authEntity.card_pic = "";
        Common.authEntity.education_pic = "";

        Common.authEntity.subject_id = 0;
        Common.authEntity.phase_id = 0;
        Common.authEntity.grade_ids = "";
        Common.authEntity.grade_name = "";
        Common.authEntity.subject_name = "";
        Common.authEntity.education =0;
        Common.authEntity.school ="";
        Common.authEntity.in_school_begin ="";
        Common.authEntity.in_school_end ="";
        Common.authEntity.education_audit_status = 0;
        Common.authEntity.education_failure_reason = "";
        Common.authEntity.education_audit_time = "";
        Common.authEntity.id_audit_status = 0;
        Common.authEntity.id_audit_time = "";
        Common.authEntity.id_failure_reason = "";
        Common.authEntity.rs = null;
        Common.authEntity.esp = null;
        Common.authEntity.agreement = entity.agreement;

    }



    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching here means a status change made in a child screen appears when the user
        // returns to this screen.
        initData();
        // Queries the auth, education and reward records for this uid. InitLocalData and
        // InitFailData read the results through getAuthEntities, getEduEntities and
        // getRewardEntities.
        LocalDBUtils.queryAuths(that, BaseData.getInstance(that).uid);
        LocalDBUtils.queryEdus(that, BaseData.getInstance(that).uid);
        LocalDBUtils.queryRewards(that, BaseData.getInstance(that).uid);

    }


    //获取年级 学段 科目
    private void getLiveResource() {
        try {
            // The request body carries only the uid.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            // The callback checks the same command pair (25, 4) before it uses the result.
            HostImpl.getHostInterface(this).startTcp(this, 25, 4, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A null result or a different command pair is ignored, and the local tables
                    // stay as they were.
                    if (tcpResult == null) return;
                    if (tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 4) {
                        if (tcpResult.isSuccessed()) {
                            try {
                                //处理数据
                                JSONObject js = new JSONObject(tcpResult.getContent());


                                JSONArray grade_arr = js.optJSONArray("grade_list");
                                JSONArray phase_arr = js.optJSONArray("phase_list");
                                js.optJSONArray("fun_list");
                                JSONArray subject_arr = js.optJSONArray("subject_list");


                                List<GradeEntity> gradeEntityList = new ArrayList<GradeEntity>();
                                // A missing or empty grade_list gives an empty list. If the local
                                // list is not empty, the comparison then fails and the grade table
                                // is cleared and refilled with nothing. For example, 5 local
                                // grades against an absent array leaves 0 rows.
                                if (grade_arr != null && grade_arr.length() > 0) {
                                    for (int gIndex = 0; gIndex < grade_arr.length(); gIndex++) {
                                        JSONObject gJs = (JSONObject) grade_arr.get(gIndex);
                                        GradeEntity gradeEntity = new GradeEntity();
                                        gradeEntity.name = gJs.optString("name");
                                        // The server's "id" field becomes grade_id; phase_id links
                                        // each grade to its phase.
                                        gradeEntity.grade_id = gJs.optInt("id");
                                        gradeEntity.phase_id = gJs.optInt("phase_id");
                                        gradeEntityList.add(gradeEntity);
                                    }
                                }
                                // The grade table is rewritten only when ListUtil reports a
                                // difference. It is then queried again, so LocalDBUtils holds the
                                // new list for later comparisons.
                                boolean gradeEquals = ListUtil.isGradeEquals(LocalDBUtils.getGradeEntities(), gradeEntityList);
                                if (!gradeEquals) {
                                    //重新更新grade数据库，
                                    gradeDB.execSql("delete  from GradeEntity", null);
                                    gradeDB.insert(gradeEntityList);
                                    LocalDBUtils.queryGrades(that);
                                }

                                List<PhaseEntity> phaseEntityList = new ArrayList<PhaseEntity>();
                                if (phase_arr != null && phase_arr.length() > 0) {
                                    for (int gIndex = 0; gIndex < phase_arr.length(); gIndex++) {
                                        JSONObject gJs = (JSONObject) phase_arr.get(gIndex);
                                        PhaseEntity  phaseEntity = new PhaseEntity();
                                        phaseEntity.name = gJs.optString("name");
                                        phaseEntity.phase_id = gJs.optInt("id");
                                        phaseEntityList.add(phaseEntity);
                                    }
                                }
                                // Unlike grades and subjects, the phase table is cleared and
                                // refilled on every successful response, with no comparison and no
                                // re-query.
                                phaseDB.execSql("delete from PhaseEntity", null);
                                phaseDB.insert(phaseEntityList);

                                List<SubjectEntity> subjectEntityList = new ArrayList<SubjectEntity>();
                                if (subject_arr != null && subject_arr.length() > 0) {
                                    for (int gIndex = 0; gIndex < subject_arr.length(); gIndex++) {
                                        JSONObject gJs = (JSONObject) subject_arr.get(gIndex);
                                        SubjectEntity subjectEntity = new SubjectEntity();
                                        subjectEntity.name = gJs.optString("name");
                                        subjectEntity.subject_id = gJs.optInt("id");
                                        // phase_ids is kept as the raw string from the server; it
                                        // is not parsed here.
                                        subjectEntity.phase_ids = gJs.optString("phase_ids");
                                        subjectEntityList.add(subjectEntity);
                                    }
                                }
                                // Subjects follow the grade pattern: compare, then delete, insert
                                // and re-query only on a difference.
                                boolean catEquals = ListUtil.isSubjectEquals(LocalDBUtils.getSubjectEntities(), subjectEntityList);
                                if (!catEquals) {
                                    subjectDB.execSql("delete from SubjectEntity", null);
                                    subjectDB.insert(subjectEntityList);
                                    LocalDBUtils.querySubjects(that);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // The outer catch covers only building the request body; errors inside the callback
            // are caught by the inner one.
            e.printStackTrace();
        }
    }

    /**
     * Failed-certification layout: publishing is hidden and the status row shown. popup_status 2
     * also reveals the teaching center, audition video and withdraw rows. The apply button stays
     * hidden either way.
     */
    private void authenticationFailed(TeacherDetailEntity entity) {
        mRl_publish_course.setVisibility(View.GONE);
        mLl_authentication.setVisibility(View.VISIBLE);

        if (entity.popup_status == 2) {
            mRl_teach_center.setVisibility(View.VISIBLE);
            mRl_audition_video.setVisibility(View.VISIBLE);
            mRl_withdraw_deposit.setVisibility(View.VISIBLE);
            mBtn_be_teacher.setVisibility(View.GONE);
        } else {
            mRl_teach_center.setVisibility(View.GONE);
            mRl_audition_video.setVisibility(View.GONE);
            mRl_withdraw_deposit.setVisibility(View.GONE);
            mBtn_be_teacher.setVisibility(View.GONE);
        }

        // Only this label differs from inAuthentication; both methods set the same row visibility.
        mAuthent_tv.setText("认证未通过");
    }

    /**
     * Passed-certification layout: every status-dependent row is shown, including publishing, and
     * the apply button is hidden.
     */
    private void passCertification() {
        mRl_publish_course.setVisibility(View.VISIBLE);
        mRl_teach_center.setVisibility(View.VISIBLE);
        mRl_audition_video.setVisibility(View.VISIBLE);
        mRl_withdraw_deposit.setVisibility(View.VISIBLE);
        mLl_authentication.setVisibility(View.VISIBLE);
        mBtn_be_teacher.setVisibility(View.GONE);
        mAuthent_tv.setText("认证通过");
    }

    private void initView() {
        //关注老师
        mRl_attention_teacher = (RelativeLayout) findViewById(R.id.rl_attention_teacher);
        //我的课程
        mRl_my_course = (RelativeLayout) findViewById(R.id.rl_my_course);
        //我的订单
        mRl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
        //发布课程
        mRl_publish_course = (RelativeLayout) findViewById(R.id.rl_publish_course);
        //教学中心
        mRl_teach_center = (RelativeLayout) findViewById(R.id.rl_teach_center);
        //个人认证状态
        mLl_authentication = (RelativeLayout) findViewById(R.id.ll_authentication);
        //审核视频
        mRl_audition_video = (RelativeLayout) findViewById(R.id.rl_audition_video);
        //认证提示
        mAuthent_tv = (TextView) findViewById(R.id.authent_tv);
        //提现
        mRl_withdraw_deposit = (RelativeLayout) findViewById(R.id.rl_withdraw_deposit);
        //申请成为老师
        mBtn_be_teacher = (Button) findViewById(R.id.btn_be_teacher);

        // Every entry shares mUnDoubleClickListener; the handler from getUnDoubleClickListener
        // tells taps apart by view id.
        mRl_attention_teacher.setOnClickListener(mUnDoubleClickListener);
        mRl_my_course.setOnClickListener(mUnDoubleClickListener);
        mRl_my_order.setOnClickListener(mUnDoubleClickListener);
        mRl_publish_course.setOnClickListener(mUnDoubleClickListener);
        mRl_teach_center.setOnClickListener(mUnDoubleClickListener);
        mLl_authentication.setOnClickListener(mUnDoubleClickListener);
        mRl_audition_video.setOnClickListener(mUnDoubleClickListener);
        mRl_withdraw_deposit.setOnClickListener(mUnDoubleClickListener);
        mBtn_be_teacher.setOnClickListener(mUnDoubleClickListener);
        mRl_publish_course.setOnClickListener(mUnDoubleClickListener);


    }

    /**
     * In-review layout. It is the same as authenticationFailed except for the label "认证中" (in
     * review).
     */
    private void inAuthentication(TeacherDetailEntity entity) {
        mRl_publish_course.setVisibility(View.GONE);
        mLl_authentication.setVisibility(View.VISIBLE);
        if (entity.popup_status == 2) {
            mRl_teach_center.setVisibility(View.VISIBLE);
            mRl_audition_video.setVisibility(View.VISIBLE);
            mRl_withdraw_deposit.setVisibility(View.VISIBLE);
            mBtn_be_teacher.setVisibility(View.GONE);
        } else {
            mRl_teach_center.setVisibility(View.GONE);
            mRl_audition_video.setVisibility(View.GONE);
            mRl_withdraw_deposit.setVisibility(View.GONE);
            mBtn_be_teacher.setVisibility(View.GONE);
        }

        mAuthent_tv.setText("认证中");

    }

    //通用规则
    private void commonRule() {
        mRl_publish_course.setVisibility(View.GONE);
        mRl_teach_center.setVisibility(View.GONE);
        mLl_authentication.setVisibility(View.GONE);
        mRl_audition_video.setVisibility(View.GONE);
        mRl_withdraw_deposit.setVisibility(View.GONE);
        mBtn_be_teacher.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
    }

    @Override
    public void initTitle() {
        // Sets the title from the line_coach string resource and adds the default back action.
        setTitleMiddle(that.getString(R.string.line_coach));
        setDefaultBack();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Dispatches each tap by view id to a plugin screen. The followed-teacher, course and
        // order rows need no teacher data; the other cases read entity, auth_status or the cached
        // teacher_id.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.rl_attention_teacher:
                        //关注的老师
                        DLIntent tIntent = new DLIntent(getPackageName(), AttentionTeacherActivity.class);
                        startPluginActivity(tIntent);
                        break;
                    case R.id.rl_my_course:
                        //我的课程
                        DLIntent orderIntent = new DLIntent(getPackageName(), MyCouseMainActivity.class);
                        startPluginActivity(orderIntent);
                        break;
                    case R.id.rl_my_order:
                        //我的订单
                        DLIntent myOrderIntent = new DLIntent(getPackageName(), MyOrderActivity.class);
                        startPluginActivity(myOrderIntent);
                        break;
                    case R.id.rl_publish_course:
                        // teacher_id is read from the preferences that initData wrote, so it
                        // reflects the last successful fetch.
                        mTeacher_id = FrameSharePreferenceUtil.getIntTosp(that, "teacher", "teacher_id");
                        //发布课程
                        DLIntent publishIntent = new DLIntent(getPackageName(), SelectClassesActivity.class);
                        publishIntent.putExtra("teacher_id", mTeacher_id);
                        // The publish and teaching-center cases launch through mHostInterface with
                        // an explicit context. The other rows use startPluginActivity.
                        mHostInterface.startPluginActivity(that, publishIntent);
                        break;
                    case R.id.rl_teach_center:
                        //教学中心
                        mTeacher_id = FrameSharePreferenceUtil.getIntTosp(that, "teacher", "teacher_id");
                        DLIntent GoEduCenterIntent = new DLIntent(getPackageName(), EduCenterMainActivity.class);
                        GoEduCenterIntent.putExtra("teacher_id", mTeacher_id);
                        mHostInterface.startPluginActivity(that, GoEduCenterIntent);

                        break;
                    // The target depends on auth_status. 0 opens the review screen with the
                    // entity. 1 opens the pass screen for popup_status 1 or 3, and otherwise the
                    // info form after initAuthEntity. 2 runs InitFailData and then opens the
                    // failure screen when popup_failed_status is 1, or the info form otherwise.
                    // Any other value opens nothing.
                    case R.id.ll_authentication:
                        // 根据个人认证状态进入不同审核界面
                        if (auth_status == 0) {
                            //审核中
                            DLIntent pIntent = new DLIntent(getPackageName(), PersonalAutherizedActivity.class);
                            pIntent.putExtra("IntentData", entity);
                            startPluginActivity(pIntent);
                        } else if (auth_status == 1) {
                            //审核通过 或者 弹窗提示
                            if (entity.popup_status == 1 || entity.popup_status == 3) {
                                DLIntent pIntent = new DLIntent(getPackageName(), AutherizedPassActivity.class);
                                pIntent.putExtra("popup_status", entity.popup_status);
                                // On the pass screen, IntentData carries the teacher id, not the
                                // entity as in the other branches, along with the popup status,
                                // video and picture.
                                pIntent.putExtra("IntentData", entity.teacher_id);
                                pIntent.putExtra("show_video", entity.show_video);
                                pIntent.putExtra("pic", entity.show_pic);
                                startPluginActivity(pIntent);
                            } else {
                                // Common.authEntity is filled from the fetched record before the
                                // info form opens, so the form starts from server data, not local
                                // drafts.
                                initAuthEntity(entity);
                                DLIntent pIntent = new DLIntent(getPackageName(), PersonalAuthInfoActivity.class);
                                pIntent.putExtra("IntentData", entity);
                                startPluginActivity(pIntent);
                            }
                        } else if (auth_status == 2) {
                            //审核失败 或者  弹窗失败

                            if (entity.popup_failed_status == 1) {
                                //弹窗失败提示
                                InitFailData();
                                DLIntent pIntent = new DLIntent(getPackageName(), AuthFailureActivity.class);
                                pIntent.putExtra("IntentData", entity);
                                startPluginActivity(pIntent);
                            } else {
                                // Both failure branches prepare Common.authEntity the same way;
                                // they differ only in the screen they open.
                                InitFailData();
                                DLIntent pIntent = new DLIntent(getPackageName(), PersonalAuthInfoActivity.class);
                                pIntent.putExtra("IntentData", entity);
                                startPluginActivity(pIntent);
                            }
                        }
                        break;
                    //审核视频
                    case R.id.rl_audition_video:
                        // The audition screen gets the teacher id and the show_video value from
                        // the last fetched record.
                        DLIntent pIntent = new DLIntent(getPackageName(), AuditionVideoActivity.class);
                        pIntent.putExtra("IntentData", entity.teacher_id);
                        pIntent.putExtra("show_video", entity.show_video);
                        startPluginActivity(pIntent);
                        break;
                    case R.id.rl_withdraw_deposit:
                        //提现申请
                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                        // Without a fetched record, the URL is left unset and the web screen still
                        // opens.
                        if (entity != null) {
                            data.url = entity.withdraw_url;
                        }
                        //所在页面
                        data.title = "提现";
                        // The page title is "提现" (withdraw), and hide_left is set on the data
                        // passed to the web plugin.
                        data.hide_left = true;

                        // This screen lives in another plugin package and is named by class-name
                        // string, so it is launched through the host interface, not this plugin's
                        // own helper.
                        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent.putExtra("IntentData", data);
                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        break;

                    //申请成为老师
                    case R.id.btn_be_teacher:
                        //注册入驻 从游览状态进入老师状态 填写个人信息
                        DLIntent tDIntent = new DLIntent(getPackageName(), PersonalAuthInfoActivity.class);
                        //先读数据库  有本地数据先填进去
                        InitLocalData();
                        tDIntent.putExtra("IntentData", entity);
                        mHostInterface.startPluginActivity(that, tDIntent);
                        break;
                }
            }
        };
    }

    /**
     * Prepares Common.authEntity for a new application. If a local auth record exists, the first
     * one becomes Common.authEntity by reference, takes agreement from the fetched entity, and has
     * esp and rs replaced only when the local lists are not empty. Otherwise clearAuth blanks it.
     */
    private void InitLocalData() {
        List<TeacherDetailEntity> authEntities = LocalDBUtils.getAuthEntities();
        List<EducationSpResult> eduEntities = LocalDBUtils.getEduEntities();
        List<RewardResult> rewardEntities = LocalDBUtils.getRewardEntities();


        if (!ListUtil.isEmpty(authEntities)){
            // The reference itself is replaced, so later changes to Common.authEntity also change
            // the first element of the list returned by getAuthEntities.
            Common.authEntity = authEntities.get(0);
            Common.authEntity.agreement = entity.agreement;
            if (!ListUtil.isEmpty(eduEntities)) {
                Common.authEntity.esp = eduEntities;
            }
            if (!ListUtil.isEmpty(rewardEntities)) {
                Common.authEntity.rs = rewardEntities;
            }
        }else{
            clearAuth();
        }

    }

    /**
     * Prepares Common.authEntity after a failed certification. It works like InitLocalData, but
     * falls back to the fetched entity instead of clearing. For example, a local auth record with
     * no local education rows and an entity whose esp holds 2 items gives Common.authEntity.esp
     * that 2-item list.
     */
    private void InitFailData() {
        List<TeacherDetailEntity> authEntities = LocalDBUtils.getAuthEntities();
        List<EducationSpResult> eduEntities = LocalDBUtils.getEduEntities();
        List<RewardResult> rewardEntities = LocalDBUtils.getRewardEntities();
        if (!ListUtil.isEmpty(authEntities)) {
            Common.authEntity = authEntities.get(0);
            Common.authEntity.agreement = entity.agreement;

            if (!ListUtil.isEmpty(eduEntities)) {
                Common.authEntity.esp = eduEntities;
            } else {
                // The entity's lists are used only when the local list is empty and the entity has
                // a non-null list. Otherwise esp keeps whatever the local auth record holds.
                if (entity != null) {
                    if (entity.esp != null) {
                        Common.authEntity.esp = entity.esp;
                    }
                }
            }

            if (!ListUtil.isEmpty(rewardEntities)) {
                Common.authEntity.rs = rewardEntities;
            } else {
                if (entity != null) {
                    if (entity.rs != null) {
                        Common.authEntity.rs = entity.rs;
                    }
                }
            }
        } else {
            // With no local auth record at all, the whole fetched record is copied in through
            // initAuthEntity.
            initAuthEntity(entity);

        }
    }
}
