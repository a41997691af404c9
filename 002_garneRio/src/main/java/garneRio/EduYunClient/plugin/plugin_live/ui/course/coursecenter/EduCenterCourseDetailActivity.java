/*
 * Shows one course's details and manages offline download of its recorded replay. Course ids from
 * the launching intent feed a TCP request. The parsed result is kept in mDetailResult and drives
 * updateUI, the click handlers and the download flow. The replay downloads as a board stream plus
 * an optional camera stream, both URLs taken from the result. A shared BreakpointDownloadUtils
 * reports progress, completion and cancellation through the listener methods, while
 * mDownloadState, the two progress beans and the two local paths hold the download status that
 * setDownloadState, checkFinish and the download dialog's click handler read and change.
 */
package garneRio.EduYunClient.plugin.plugin_live.ui.course.coursecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_live.OutLinePlayActivity;
import garneRio.EduYunClient.plugin.plugin_live.PlayVideoActivity;
import garneRio.EduYunClient.plugin.plugin_live.intent.CourseCommentIntentData;
import garneRio.EduYunClient.plugin.plugin_live.ui.LiveDateUtils;
import garneRio.EduYunClient.plugin.plugin_live.ui.course.CourseDownloadDialog;
import garneRio.EduYunClient.plugin.plugin_live.ui.course.coursecenter.bean.EduCourseCenterDetailResultBean;
import garneRio.EduYunClient.plugin.plugin_live.ui.course.mycourse.LookCourseCommentActivity;
import garneRio.EduYunClient.plugin.plugin_live.ui.course.mycourse.PurchaseDetailsActivity;
import garneRio.EduYunClient.plugin.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.EduYunClient.plugin.plugin_live.utils.VideoUtils;
import com.support.dialog.CommonDialog;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.FilePathUtil;
import com.support.util.FrameSharePreferenceUtil;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.BreakpointDownloadUtils;
import garneRio.EduYunClient.util.MyTextUtils;
import garneRio.EduYunClient.util.TelUtils;
import garneRio.EduYunClient.util.VisitorUtils;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.WebViewActivity;

/**
 * Receives both download events and download-dialog clicks; it is registered with the shared
 * download utility in onCreate and removed in onDestroy so a destroyed screen is no longer called
 * back.
 */
public class EduCenterCourseDetailActivity extends BaseTitleActivity implements BreakpointDownloadUtils.onBreakpointDownloadListener,
        CourseDownloadDialog.onCourseDownloadClickListener {
    /**
     * Read from the intent in getData; sent as course_id in the detail request and passed on to
     * the teacher, comment and purchase screens.
     */
    private int course_id;
    private int course_summary_id;
    /**
     * Chooses course_type 1 when true and 2 when false in the request, comment and purchase data,
     * and hides the contact-student entry and teacher page when true.
     */
    private boolean isClassCourse;
    private TextView EduCenter_CourseDetailAct_CourseName, EduCenter_CourseDetailAct_CourseInfo,
            EduCenter_CourseDetailAct_Price,EduCenter_CourseDetailAct_CourseGradeInfo
            , EduCenter_CourseDetailAct_CommentTv,EduCenterDetailAct_DownLoading_ProgreesFlag;
    private ImageView EduCenter_CourseDetailAct_DownLoading_Flag,ArrowRight;
    private Button EduCenter_CourseDetailAct_GoLiveBtn;
    private View EduCenter_CourseDetailAct_ContactStudent,EduCenter_CourseDetailAct_HomeWorkrReport,
            EduCenter_CourseDetailAct_Question,EduCenter_CourseDetailAct_OfflineViewing,EduCenter_CourseDetailAct_Comment;
    private TextView UndoFlag;
    /**
     * Drops trailing zeros and keeps at most two decimals, so 30.0 prints "30" and 12.50 prints
     * "12.5".
     */
    private DecimalFormat priceDf = new DecimalFormat("#.##");
    /**
     * Stays null until the first successful parse; every click handler and download callback
     * checks it first.
     */
    private EduCourseCenterDetailResultBean mDetailResult;
    /**
     * True while a detail request is in flight, so onResume does not start a second one.
     */
    private boolean bGetData = false;
    private BreakpointDownloadUtils mDownloadUtils;
    private CourseDownloadDialog mDowloadDialog;
    /**
     * Changed only through setDownloadState, which also redraws the download label.
     */
    private BreakpointDownloadUtils.DownloadState mDownloadState = BreakpointDownloadUtils.DownloadState.DOWNLOAD_NULL;
    /**
     * Folder under the app's local path, passed to every downloadFile call and to
     * getDownloadState.
     */
    private String liveDownloadPath;
    /**
     * Latest progress reports per stream; kept across pauses so the percent can be redrawn, and
     * cleared on delete.
     */
    private BreakpointDownloadUtils.DownloadProgressBean boardBean;
    private BreakpointDownloadUtils.DownloadProgressBean cameraBean;
    /**
     * Local file paths of finished streams, set on completion or restored from stored download
     * state; checkFinish and offline playback read them.
     */
    private String boardLocalPath=null;
    private String cameraLocalPath=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educenter_course_detail);
        mDownloadUtils = BreakpointDownloadUtils.getInstance(this);
        mDownloadUtils.addDownloadListener(this);
        liveDownloadPath = FilePathUtil.getLocalPath(this) + File.separator + "classlive";
        getData();
        initView();
        showLoad();
        getEduCenterClassDetailRequest();
    }






    @Override
    public void onResume() {
        super.onResume();
        if (!bGetData){
            getEduCenterClassDetailRequest();
        }
    }

    @Override
    public void onDestroy() {
        EduCenterDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
        mDownloadUtils.removeDownloadListener(this);
        super.onDestroy();
    }

    @Override
    public void onBreakpointDownloadResult(String url, String value) {
        if(mDetailResult!=null){
            if (url.equals(mDetailResult.record_url_board)){
                if (TextUtils.isEmpty(value)){
                    showMessage(R.string.tips_video_down_error);
                    /*下载失败，取消另一路的下载*/
                    mDownloadUtils.downloadCancel(mDetailResult.record_url_camera);
                    setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_PAUSE);
                    EduCenterDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                }else{
                   // Only records the path; checkFinish decides whether every required stream is
                   // now on disk.
                   boardLocalPath=value;
                   checkFinish();
                }
            }else if (url.equals(mDetailResult.record_url_camera)){
                if (TextUtils.isEmpty(value)){
                    showMessage(R.string.tips_video_down_error);
                    mDownloadUtils.downloadCancel(mDetailResult.record_url_board);
                    EduCenterDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                }else{
                    cameraLocalPath=value;
                    checkFinish();
                }
            }
        }
    }

    /**
     * 所需的各路视频都已下载到本地时，置为下载完成
     */
    private  void checkFinish(){
        if (mDetailResult!=null){
            if (TextUtils.isEmpty(mDetailResult.record_url_camera)){
                if (!TextUtils.isEmpty(boardLocalPath)){
                    setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_FINISH);
                    EduCenterDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                }
            }else{
                if (!TextUtils.isEmpty(boardLocalPath)&&!TextUtils.isEmpty(cameraLocalPath)){
                    setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_FINISH);
                    EduCenterDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                }
            }
        }
    }

    /*视频下载进度更新*/
    @Override
    public void onBreakpointDownloadProgress(BreakpointDownloadUtils.DownloadProgressBean progressBean) {
        if (mDetailResult != null) {
            // Reports are matched to a stream by URL; updateProgress only writes text while the
            // state is DOWNLOAD_ING.
            if (progressBean.mDownloadUrl.equals(mDetailResult.record_url_board)) {
                boardBean = progressBean;
                updateProgress();
            } else if (progressBean.mDownloadUrl.equals(mDetailResult.record_url_camera)) {
                cameraBean = progressBean;
                updateProgress();
            }
        }
    }

    @Override
    public void onBreakpointDownloadCancel(BreakpointDownloadUtils.DownloadProgressBean progressBean) {
        if (mDetailResult!=null){
            if (progressBean.mDownloadUrl.equals(mDetailResult.record_url_board)){
                boardBean = progressBean;
                updateProgress();
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_PAUSE);
            }else if (progressBean.mDownloadUrl.equals(mDetailResult.record_url_camera)){
                cameraBean = progressBean;
                updateProgress();
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_PAUSE);
            }
        }
    }


    /**
     * Every clickable view routes to this activity. updateDownloadState runs last so the label
     * shows the not-downloaded text before any data arrives, and it needs the download views bound
     * first.
     */
    private void initView() {
        EduCenter_CourseDetailAct_CourseName = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_CourseName);
        EduCenter_CourseDetailAct_CourseInfo = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_CourseInfo);
        EduCenter_CourseDetailAct_GoLiveBtn = (Button) findViewById(R.id.EduCenter_CourseDetailAct_GoLiveBtn);
        EduCenter_CourseDetailAct_ContactStudent = findViewById(R.id.EduCenter_CourseDetailAct_ContactStudent);
        EduCenter_CourseDetailAct_Question = findViewById(R.id.EduCenter_CourseDetailAct_Question);
        EduCenter_CourseDetailAct_OfflineViewing = findViewById(R.id.EduCenter_CourseDetailAct_OfflineViewing);
        EduCenter_CourseDetailAct_Comment = findViewById(R.id.EduCenter_CourseDetailAct_Comment);
        EduCenter_CourseDetailAct_HomeWorkrReport = findViewById(R.id.EduCenter_CourseDetailAct_HomeWorkrReport);
        EduCenter_CourseDetailAct_Price = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_Price2);
        EduCenter_CourseDetailAct_CourseGradeInfo = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_CourseGradeInfo);
        EduCenter_CourseDetailAct_CommentTv = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_CommentTv);
        EduCenterDetailAct_DownLoading_ProgreesFlag = (TextView) findViewById(R.id.EduCenterDetailAct_DownLoading_ProgreesFlag);
        UndoFlag = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_HomeWorkr_UndoFlag);
        ArrowRight =(ImageView) findViewById(R.id.EduCenter_CourseDetailAct_ArrowRight);
        EduCenter_CourseDetailAct_DownLoading_Flag = (ImageView) findViewById(R.id.EduCenter_CourseDetailAct_DownLoading_Flag);
        findViewById(R.id.EduCenter_CourseDetailAct_TopBtn).setOnClickListener(this);
        findViewById(R.id.EduCenter_CourseDetailAct_BuyInfo).setOnClickListener(this);
        findViewById(R.id.EduCenter_CourseDetailAct_CustomerService).setOnClickListener(this);
        EduCenter_CourseDetailAct_GoLiveBtn.setOnClickListener(this);
        EduCenter_CourseDetailAct_Question.setOnClickListener(this);
        EduCenter_CourseDetailAct_OfflineViewing.setOnClickListener(this);
        EduCenter_CourseDetailAct_HomeWorkrReport.setOnClickListener(this);
        EduCenter_CourseDetailAct_Comment.setOnClickListener(this);
        EduCenter_CourseDetailAct_ContactStudent.setOnClickListener(this);
        updateDownloadState();
    }

    /**
     * Missing extras default to 0 and false, and those defaults are still sent in the request.
     */
    private void getData() {
        Intent getIntent = getIntent();
        course_id = getIntent.getIntExtra("courseId", 0);
        isClassCourse = getIntent.getBooleanExtra("is_class_course", false);
        course_summary_id = getIntent.getIntExtra("course_summary_id", 0);

    }


    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_teaching_detail);
        setDefaultBack();
    }

    /**
     * Setting the current state again does nothing, so repeated callbacks cause no extra redraw.
     */
    private void setDownloadState(BreakpointDownloadUtils.DownloadState state){
        if (mDownloadState !=state){
            mDownloadState = state;
            updateDownloadState();
        }
    }

    /**
     * The icon shows only while downloading or paused; while downloading the label shows the real
     * percent when updateProgress can produce one, else "0%".
     */
    private  void updateDownloadState(){
        switch (mDownloadState){
            case DOWNLOAD_NULL:
                EduCenterDetailAct_DownLoading_ProgreesFlag.setText(R.string.str_not_download);
                EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOAD_ING:
                if (!updateProgress()){
                    EduCenterDetailAct_DownLoading_ProgreesFlag.setText("0%");
                }
                EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.VISIBLE);
                EduCenter_CourseDetailAct_DownLoading_Flag.setImageResource(R.drawable.downloading_icon);
                break;
            case DOWNLOAD_PAUSE:
                EduCenterDetailAct_DownLoading_ProgreesFlag.setText(R.string.str_suspend_download);
                EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.VISIBLE);
                EduCenter_CourseDetailAct_DownLoading_Flag.setImageResource(R.drawable.downpause_icon);
                break;
            case DOWNLOAD_FINISH:
                EduCenterDetailAct_DownLoading_ProgreesFlag.setText(R.string.str_has_download);
                EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.INVISIBLE);
                break;
            default:
                EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.INVISIBLE);
                EduCenterDetailAct_DownLoading_ProgreesFlag.setText("");
                break;
        }
    }
    /**
     * Returns true only when it wrote a percent. With a single board stream whose bean reports 42,
     * the label becomes "42%". With two streams both beans are needed, and the combined value
     * comes from getProgressPercent(board, camera).
     */
    private boolean updateProgress(){
        if(mDetailResult==null||mDownloadState != BreakpointDownloadUtils.DownloadState.DOWNLOAD_ING){
            return  false;
        }
        if (TextUtils.isEmpty(mDetailResult.record_url_camera)){
            /*只有板书一路视频*/
            if (boardBean!=null){
                EduCenterDetailAct_DownLoading_ProgreesFlag.setText(String.format(Locale.getDefault(),"%d%%",boardBean.getProgressPercent()));
                return  true;
            }else{
                return  false;
            }
        }else{
            if(boardBean==null||cameraBean==null){
                return  false;
            }
            int progress = BreakpointDownloadUtils.DownloadProgressBean.getProgressPercent(boardBean,cameraBean);
            EduCenterDetailAct_DownLoading_ProgreesFlag.setText(String.format(Locale.getDefault(),"%d%%",progress));
            return  true;
        }
    }

    /**
     * Redraws the static details from mDetailResult; it is called after every successful parse, so
     * refreshes overwrite the previous values.
     */
    private void updateUI() {
        if (mDetailResult == null) {
            return;
        }
        EduCenter_CourseDetailAct_CourseName.setText(mDetailResult.name);
        String time = LiveDateUtils.getCourseDetailTimeString(this, mDetailResult.begintime, mDetailResult.endtime);
        EduCenter_CourseDetailAct_CourseInfo.setText(time);
        /*联系学生按钮只在1对1课程显示*/
        if (isClassCourse) {
            EduCenter_CourseDetailAct_ContactStudent.setVisibility(View.GONE);
            ArrowRight.setVisibility(View.INVISIBLE);
        } else {
            EduCenter_CourseDetailAct_ContactStudent.setVisibility(View.VISIBLE);
            ArrowRight.setVisibility(View.VISIBLE);
        }
        // Status 0 and 1 share one layout with the main button disabled; 2 enables replay and the
        // offline, comment and homework entries. Any other value leaves the views as they were.
        switch (mDetailResult.live_status) {
            case 0:/*未开始*/
            case 1:/*正在直播*/
                EduCenter_CourseDetailAct_OfflineViewing.setVisibility(View.GONE);
                EduCenter_CourseDetailAct_Comment.setVisibility(View.GONE);
                EduCenter_CourseDetailAct_HomeWorkrReport.setVisibility(View.GONE);
                EduCenter_CourseDetailAct_Question.setVisibility(View.VISIBLE);
                EduCenter_CourseDetailAct_GoLiveBtn.setEnabled(false);
                EduCenter_CourseDetailAct_GoLiveBtn.setText(getString(R.string.teach_way_reminder));
                break;
            case 2:/*回放*/
                EduCenter_CourseDetailAct_OfflineViewing.setVisibility(View.VISIBLE);
                EduCenter_CourseDetailAct_Comment.setVisibility(View.VISIBLE);
                EduCenter_CourseDetailAct_HomeWorkrReport.setVisibility(View.VISIBLE);
                EduCenter_CourseDetailAct_Question.setVisibility(View.GONE);
                EduCenter_CourseDetailAct_GoLiveBtn.setEnabled(true);
                EduCenter_CourseDetailAct_GoLiveBtn.setText(R.string.str_see_replay);
                break;
        }

        // Price is formatted through priceDf first, so a price of 30.0 enters the money-sign
        // string as "30".
        String price = getString(R.string.str_char_money_sign_with_count, priceDf.format(mDetailResult.price));
        // Course type 3 shows the price per lesson and the grade only; other types show the plain
        // price with grade, subject and sales count.
        if (mDetailResult.coursetype == 3){
            EduCenter_CourseDetailAct_Price.setText(getString(R.string.prise_s_each_course, price));
            EduCenter_CourseDetailAct_CourseGradeInfo.setText(mDetailResult.grade_name);
        }else{
            EduCenter_CourseDetailAct_Price.setText(price);
            EduCenter_CourseDetailAct_CourseGradeInfo.setText(String.format("%s%s %s", mDetailResult.grade_name, mDetailResult.subject_name,
                    getString(R.string.count_person_buy, mDetailResult.salevolume)));
        }

        // A negative rate leaves the comment text unchanged; a zero or positive one is rounded to
        // two decimals and shown.
        if (mDetailResult.applause_rate >= 0.0) {
            EduCenter_CourseDetailAct_CommentTv.setText(getString(R.string.applause_rate_percent, MyTextUtils.double2TwoDecimalDouble(mDetailResult.applause_rate)));
            EduCenter_CourseDetailAct_Comment.setOnClickListener(this);
        }

        // undo_course 0 clears the flag, 1 shows the no-assignment text, and any other value shows
        // the has-assignment text.
        switch (mDetailResult.undo_course) {
            case 0:
                UndoFlag.setText("");
                break;
            case 1:/*无作业*/
                UndoFlag.setText(R.string.str_not_assignment);
                break;
            default:
                UndoFlag.setText(R.string.str_have_assignment);
                break;
        }
    }


    /**
     * Sends the course ids over TCP and handles the reply on its listener; the same method serves
     * the first load and later refreshes.
     */
    private void getEduCenterClassDetailRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", course_id);
            jsonObject.put("course_type", isClassCourse ? 1 : 2);
            jsonObject.put("course_summary_id", course_summary_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before sending and cleared first thing in the callback, on success or failure.
        bGetData = true;
        HostImpl.getHostInterface(this).startTcp(this, 25, 60, jsonObject.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                bGetData = false;
                dismissLoad();
                if (result.isSuccessed()) {
                    // A successful reply with no content is treated as the course being withdrawn
                    // from sale, and the screen closes.
                    if (TextUtils.isEmpty(result.getContent())) {
                        showMessage(R.string.tips_course_withdraw_from_sale);
                        finish();
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(result.getContent());

                        // On the first load only, the stored download state is queried. The
                        // Runnable is posted, so it runs after this callback returns, by which
                        // time mDetailResult has been assigned below. Later refreshes skip this so
                        // a running download's state is not overwritten.
                        if (mDetailResult == null){
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDetailResult!=null){
                                        BreakpointDownloadUtils.getInstance(EduCenterCourseDetailActivity.this).getDownloadState(liveDownloadPath, new BreakpointDownloadUtils.onGetDownloadStateListener() {
                                            @Override
                                            public void onGetDownloadState(BreakpointDownloadUtils.DownloadState state, Map<String, BreakpointDownloadUtils.DownloadProgressBean> progressBeanMap, Map<String, String> map) {
                                                // Only non-empty URLs are looked up; a stream with
                                                // no stored entry gets a null bean and path.
                                                if (!TextUtils.isEmpty(mDetailResult.record_url_board)){
                                                    boardBean = progressBeanMap.get(mDetailResult.record_url_board);
                                                    boardLocalPath = map.get(mDetailResult.record_url_board);
                                                }
                                                if (!TextUtils.isEmpty(mDetailResult.record_url_camera)){
                                                    cameraBean = progressBeanMap.get(mDetailResult.record_url_camera);
                                                    cameraLocalPath = map.get(mDetailResult.record_url_camera);
                                                }
                                                // Applies the stored state last, so
                                                // updateDownloadState can draw a percent from the
                                                // beans just restored.
                                                setDownloadState(state);
                                            }
                                        },mDetailResult.record_url_board, mDetailResult.record_url_camera);
                                    }
                                }
                            });
                        }
                        mDetailResult = new EduCourseCenterDetailResultBean(object);
                        updateUI();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Errors are shown only when nothing is displayed yet; a failed refresh keeps
                    // the old details silently.
                    if (mDetailResult == null) {
                        showMessage(result.getContent());
                    }
                }
            }
        });
    }

    @Override
    public void onUnDoubleClick(View v) {
        Intent intent;
        ActivityWebIntentData data;
        switch (v.getId()) {
            case R.id.EduCenter_CourseDetailAct_CustomerService://联系客服
                TelUtils.dialServiceTel(this);

                break;
            case R.id.EduCenter_CourseDetailAct_TopBtn:/*查看教师主页*/
                // The teacher page is offered only for one-to-one courses and passes the course id
                // as oto_course_id.
                if (mDetailResult != null && !isClassCourse) {
                    intent = new Intent(this, TeacherDetailAcitivty.class);
                    intent.putExtra("oto_course_id", course_id);
                    intent.putExtra("course_name", mDetailResult.name);
                    intent.putExtra("type", 2);
                    intent.putExtra("teacher_id", mDetailResult.teacher_id);
                    intent.putExtra("teacher_uid", BaseData.getInstance(this).uid);
                    startActivity(intent);
                }
                break;
            case R.id.EduCenter_CourseDetailAct_GoLiveBtn:/*看回放*/
                // Replay plays only in status 2, and visitors get a prompt instead.
                if (mDetailResult != null && mDetailResult.live_status == 2) {
                    if (VisitorUtils.isVisitorTips(this)){
                        return;
                    }
                    // A non-empty record_msg means the recording cannot be played, so it is shown
                    // instead of opening the player.
                    if (TextUtils.isEmpty(mDetailResult.record_msg)) {
                        intent = new Intent(this, PlayVideoActivity.class);
                        intent.putExtra("course_name", mDetailResult.name);
                        intent.putExtra("teacher_name", mDetailResult.teacher_name);
                        intent.putExtra("media_type", "videoondemand");
                        intent.putExtra("live_id", mDetailResult.live_id);
                        intent.putExtra("one_to_one",!isClassCourse );
                        intent.putExtra("isCameraCanUse", VideoUtils.isCameraCanUse());
                        startActivity(intent);
                    } else {
                        showMessage(mDetailResult.record_msg);
                    }
                }
                break;
            case R.id.EduCenter_CourseDetailAct_Question:/*如何直播*/
                if (mDetailResult != null) {
                    data = new ActivityWebIntentData();
                    data.url = mDetailResult.how_to_teach;
                    data.title = getString(R.string.how_to_teach);
                    WebViewActivity.webActivity(this, data);
                }
                break;
            case R.id.EduCenter_CourseDetailAct_ContactStudent:/*联系学生*/
                if (mDetailResult!=null){
                    mHostInterface.goUserCenterActivity(this,mDetailResult.student_uid);
                }

                break;
            case R.id.EduCenter_CourseDetailAct_HomeWorkrReport:/*课后作业*/
                if (mDetailResult!=null){
                    // Status 0 shows a hint and opens nothing; any other value loads the homework
                    // page.
                    if (mDetailResult.undo_course==0){
                        showMessage(R.string.tips_please_use_admin_system);
                        return;
                    }
                    data=new ActivityWebIntentData();
                    // homeclasstest is resolved as a file under the app's assets folder.
                    data.url = "file:///android_asset/"+mDetailResult.homeclasstest;
                    data.title =mDetailResult.title;
                    WebViewActivity.webActivity(this,data);
                }
                break;
            case R.id.EduCenter_CourseDetailAct_OfflineViewing:/*离线播放*/
                if (mDetailResult!=null){
                    if (TextUtils.isEmpty(mDetailResult.record_msg)) {
                        // The dialog is created once and reused; show receives the current state
                        // so its controls match the download progress.
                        if (mDowloadDialog == null) {
                            mDowloadDialog = new CourseDownloadDialog(this, this);
                        }
                        mDowloadDialog.show(mDownloadState, mDetailResult);
                    }else {
                        showMessage(mDetailResult.record_msg);
                    }
                }
                break;
            case R.id.EduCenter_CourseDetailAct_Comment:
                if (mDetailResult != null) {
                        intent = new Intent(this, LookCourseCommentActivity.class);
                        CourseCommentIntentData intentData = new CourseCommentIntentData();
                        intentData.course_id=course_id;
                        // Class courses send course_type 1 with course_id; one-to-one courses send
                        // course_type 2 and also put the id into to1_course_id.
                        if (isClassCourse) {
                            intentData.course_type=1;
                            intentData.course_summary_id=course_summary_id;
                            intentData.course_id=course_id;
                        }else{
                            intentData.course_type = 2;
                            intentData.course_summary_id = course_summary_id;
                            intentData.to1_course_id = course_id;
                        }
                        // The teacher id comes from shared preferences, not from the course
                        // details.
                        intentData.teacher_id= FrameSharePreferenceUtil.getIntTosp(this, "teacher", "teacher_id");
                        intent.putExtra("IntentData",intentData);
                        startActivity(intent);
                }
                break;
            case R.id.EduCenter_CourseDetailAct_BuyInfo:/*购买须知*/
                if (mDetailResult!=null){
                    intent = new Intent(this, PurchaseDetailsActivity.class);
                    intent.putExtra("course_type",isClassCourse?1:2);
                    intent.putExtra("course_id",course_id);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCourseDownloadClick() {
        if (mDetailResult == null) {
            return;
        }
        switch (mDownloadState) {
            case DOWNLOAD_NULL:
                // Refused when the board URL is empty. Otherwise both downloads are requested,
                // and checkFinish decides completion by the camera URL.
                if (TextUtils.isEmpty(mDetailResult.record_url_board)){
                    showMessage(R.string.tips_live_recording_fail);
                    return;
                }

                mDownloadUtils.downloadFile(liveDownloadPath, mDetailResult.record_url_board);
                mDownloadUtils.downloadFile(liveDownloadPath, mDetailResult.record_url_camera);
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_ING);
                // The screen stays on while downloading; pause, finish, failure and onDestroy turn
                // this off.
                EduCenterDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(true);
                break;
            case DOWNLOAD_FINISH:
                //播放
                Intent intent = new Intent(this, OutLinePlayActivity.class);
                intent.putExtra("outline_broad", boardLocalPath);
                intent.putExtra("outline_head", cameraLocalPath);

                intent.putExtra("live_id", mDetailResult.live_id);
                startActivity(intent);
                break;
            case DOWNLOAD_PAUSE:
                // Resuming issues the same requests as starting and returns the state to
                // downloading.
                mDownloadUtils.downloadFile(liveDownloadPath, mDetailResult.record_url_board);
                mDownloadUtils.downloadFile(liveDownloadPath, mDetailResult.record_url_camera);
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_ING);
                EduCenterDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(true);
                break;
            case DOWNLOAD_ING:
                // Cancelling both streams leads to onBreakpointDownloadCancel reports, which keep
                // the last percents.
                mDownloadUtils.downloadCancel(mDetailResult.record_url_board);
                mDownloadUtils.downloadCancel(mDetailResult.record_url_camera);
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_PAUSE);
                EduCenterDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                break;
        }
    }

    @Override
    public void onCourseDownloadDelete() {
        CommonDialog.Build(this).setMessage(getString(R.string.tips_del_the_video)).setConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(boardLocalPath)){
                    new File(boardLocalPath).delete();
                    boardLocalPath = null;
                }
                if (!TextUtils.isEmpty(cameraLocalPath)){
                    new File(cameraLocalPath).delete();
                    cameraLocalPath= null;
                }
                boardBean = null;
                cameraBean = null;
                showMessage(R.string.tips_video_has_del);
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_NULL);
            }
        }).showconfirm();
    }
}
