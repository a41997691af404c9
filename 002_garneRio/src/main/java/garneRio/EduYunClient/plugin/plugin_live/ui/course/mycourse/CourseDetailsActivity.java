/*
 * Android screen for one of the user's booked courses. It reads the course ids from the launching
 * intent and loads the course details with a TCP request (25, 59). It then fills the views and
 * sends each tap to live or replay playback, the teacher, changing or dropping the course, help
 * and homework pages, comments, customer service, or offline download. Offline download keeps two
 * recorded streams, board and camera, through the shared BreakpointDownloadUtils instance, and its
 * callbacks arrive on this activity as a listener. The state shared by everything is mDetialBean,
 * which stays null until the first successful reply, and mDownloadState, which is changed only
 * through setDownloadState so the status views follow every change.
 */
package garneRio.EduYunClient.plugin.plugin_live.ui.course.mycourse;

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
import garneRio.EduYunClient.plugin.plugin_live.ui.course.mycourse.bean.MyCourseDetailBean;
import garneRio.EduYunClient.plugin.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.EduYunClient.plugin.plugin_live.utils.VideoUtils;
import com.support.dialog.CommonDialog;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.BreakpointDownloadUtils;
import garneRio.EduYunClient.util.MyDateUtils;
import garneRio.EduYunClient.util.TelUtils;
import garneRio.EduYunClient.util.VisitorUtils;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.WebViewActivity;

/**
 * Implements the downloader listener and the download dialog listener. The downloader reports
 * progress for every URL it handles, so each callback below compares the URL with the two
 * recorded-stream URLs of the current course.
 */
public class CourseDetailsActivity extends BaseTitleActivity implements BreakpointDownloadUtils.onBreakpointDownloadListener, CourseDownloadDialog.onCourseDownloadClickListener {
    private TextView CourseName,CourseInfo, TeacherName,ChangeCourseLayout_Tv,ChangeCourse_Reminder,MyCourseDetailAct_CommentTv;
    private TextView QuestionText,MyCourseDetailAct_DownLoading_ProgreesFlag;
    private ImageView TeacherImg,MyCourseDetailAct_TeacherLayoutBtn,MyCourseDetailAct_DownLoading_Flag;
    private Button GoLiveBtn;
    private View ContactTeacher, ChangeCourse, Question, OfflineViewing, Comment, HomeWorkrReport, CustomerService,MyCourseDetailAct_Comment,MyCourseDetailAct_TeacherLayout;
    private TextView Undo_Flag;
    /**
     * Read from the intent in getData. It selects course_type 1 or 2 in requests and hides the
     * contact and teacher-detail entry points for class courses.
     */
    private boolean isClassCourse;//是否是班课
    /**
     * Taken from the intent, or 0 if the extra is missing. It is sent as to1_time_id in the detail
     * request and as course_sammry_id in the refund query, and passed on to the change, comment
     * and teacher screens.
     */
    private int course_summary_id;
    private int course_id;
    /**
     * Stays null until the first successful detail reply, and each later reply replaces it. Most
     * click handlers and all download callbacks do nothing while it is null.
     */
    private MyCourseDetailBean mDetialBean;
    /**
     * True while a detail request is in flight. onResume uses it to avoid sending a second request
     * on top of one that is still pending.
     */
    private boolean bGetDetail =false;
    private String courseInfo;
    private static final String mediaType_living = "live_stream";//直播类型
    private static final String mediaType_record = "videoondemand";//回看类型

//===============下载================================================
    private BreakpointDownloadUtils mDownloadUtils;
    /**
     * Created on the first offline-viewing tap and reused for later taps.
     */
    private CourseDownloadDialog mDowloadDialog;
    /**
     * Starts as DOWNLOAD_NULL. It is changed only through setDownloadState so the status text and
     * icon are refreshed on every change.
     */
    private BreakpointDownloadUtils.DownloadState mDownloadState = BreakpointDownloadUtils.DownloadState.DOWNLOAD_NULL;
    /**
     * Latest progress snapshots for the board and camera streams. When a camera URL exists, the
     * combined percentage needs both to be non-null.
     */
    private BreakpointDownloadUtils.DownloadProgressBean boardBean,cameraBean;
    /**
     * Folder for the recorded streams. The same folder is used to start downloads and to look up
     * earlier download state, so both uses must agree.
     */
    private String liveDownloadPath;
    /**
     * Non-empty only once the board file has finished or was found by the saved-state lookup.
     * Deleting the file sets it back to null.
     */
    private String boardLocalPath = null;
    private String cameraLocalPath = null;
//===================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        // The downloader is a shared instance, so this activity adds itself as a listener here and
        // must remove itself in onDestroy.
        mDownloadUtils = BreakpointDownloadUtils.getInstance(this);
        mDownloadUtils.addDownloadListener(this);

        // The downloads folder is the app's local path plus "classlive".
        liveDownloadPath = FilePathUtil.getLocalPath(this) + File.separator + "classlive";
        // getData must run before initView, because initView reads isClassCourse to decide whether
        // the teacher layout is clickable.
        getData();
        initView();
        // The loading indicator shown here is dismissed in the detail request's callback.
        showLoad();
        getClassDetailRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Right after onCreate the first request is still pending, so no second one is sent. When
        // the user later returns to this screen, for example after changing the course, the
        // details are fetched again.
        if(!bGetDetail){
            getClassDetailRequest();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag set during downloads and unregisters, so the shared
        // downloader no longer calls back into a destroyed activity.
        MyCourseDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
        mDownloadUtils.removeDownloadListener(this);
        super.onDestroy();
    }

    @Override
    public void onBreakpointDownloadResult(String url,String filePath) {
        // Calls that arrive before the details have loaded are ignored, because the URLs to match
        // come from the bean.
        if(mDetialBean != null){
            // 下载结束回调
            if(url.equals(mDetialBean.record_url_board)){
                // An empty file path means that stream failed. The other stream is cancelled so
                // the pair stops together, and the screen may sleep again.
                if(TextUtils.isEmpty(filePath)){
                    showMessage(R.string.tips_video_down_error);
                    mDownloadUtils.downloadCancel(mDetialBean.record_url_camera);
                    MyCourseDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                }else{
                    // Records the finished board file, then checks whether every required file is
                    // now present.
                    boardLocalPath = filePath;
                    checkFinish();
                }
            }else if(url.equals(mDetialBean.record_url_camera)){
                // Same handling for the camera stream: on failure cancel the board stream, on
                // success record the path.
                if(TextUtils.isEmpty(filePath)){
                    showMessage(R.string.tips_video_down_error);
                    mDownloadUtils.downloadCancel(mDetialBean.record_url_board);
                    MyCourseDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                }else{
                    cameraLocalPath = filePath;
                    checkFinish();
                }
            }
        }
    }

    /**
     * Marks the download finished once every required file is present. Example: with an empty
     * camera URL and a board path set, the state becomes FINISH. With a camera URL and only the
     * board path set, nothing changes until the camera path arrives too.
     */
    private void checkFinish(){
        if(mDetialBean != null){
            if(TextUtils.isEmpty(mDetialBean.record_url_camera)){
                if(!TextUtils.isEmpty(boardLocalPath)){
                    setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_FINISH);
                    MyCourseDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                }
            }else{
                if (!TextUtils.isEmpty(boardLocalPath) && !TextUtils.isEmpty(cameraLocalPath)) {
                    setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_FINISH);
                    MyCourseDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                }
            }
        }
    }

    @Override
    public void onBreakpointDownloadProgress(BreakpointDownloadUtils.DownloadProgressBean bean) {
        // 下载进度
        if(mDetialBean != null){
            // Stores the snapshot for whichever stream it belongs to. updateProgress writes text
            // only while the state is DOWNLOAD_ING.
            if(bean.mDownloadUrl.equals(mDetialBean.record_url_board)){
                boardBean = bean;
                updateProgress();
            }else if(bean.mDownloadUrl.equals(mDetialBean.record_url_camera)){
                cameraBean = bean;
                updateProgress();
            }
        }
    }

    /**
     * Called when a stream is cancelled. The state moves to PAUSE after the last progress is
     * stored.
     */
    @Override
    public void onBreakpointDownloadCancel(BreakpointDownloadUtils.DownloadProgressBean bean) {
        // 下载取消回调
        if(mDetialBean != null) {
            if (bean.mDownloadUrl.equals(mDetialBean.record_url_board)) {
                boardBean = bean;
                // updateProgress runs while the state is still DOWNLOAD_ING, then setDownloadState
                // replaces the text with the paused label.
                updateProgress();
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_PAUSE);
            } else if (bean.mDownloadUrl.equals(mDetialBean.record_url_camera)) {
                cameraBean = bean;
                updateProgress();
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_PAUSE);
            }
        }
    }

    /**
     * Skips the redraw when the state has not changed, so repeated callbacks with the same state
     * cost nothing.
     */
    private void setDownloadState(BreakpointDownloadUtils.DownloadState state){
        if(mDownloadState != state){
            mDownloadState = state;
            updateDownloadState();
        }
    }

    /**
     * Maps the current state to the status text and the small icon beside it. FINISH and NULL hide
     * the icon, while ING and PAUSE show their own drawables.
     */
    private void updateDownloadState(){
        switch (mDownloadState){
            case DOWNLOAD_FINISH:
                MyCourseDetailAct_DownLoading_ProgreesFlag.setText(R.string.str_has_download);
                MyCourseDetailAct_DownLoading_Flag.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOAD_ING:
                // updateProgress returns false when the needed snapshots are still missing, so
                // "0%" is shown until the first progress arrives.
                if(!updateProgress()){
                    MyCourseDetailAct_DownLoading_ProgreesFlag.setText("0%");
                }
                MyCourseDetailAct_DownLoading_Flag.setVisibility(View.VISIBLE);
                MyCourseDetailAct_DownLoading_Flag.setImageResource(R.drawable.downloading_icon);
                break;
            case DOWNLOAD_NULL:
                MyCourseDetailAct_DownLoading_ProgreesFlag.setText(R.string.str_not_download);
                MyCourseDetailAct_DownLoading_Flag.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOAD_PAUSE:
                MyCourseDetailAct_DownLoading_ProgreesFlag.setText(R.string.str_suspend_download);
                MyCourseDetailAct_DownLoading_Flag.setVisibility(View.VISIBLE);
                MyCourseDetailAct_DownLoading_Flag.setImageResource(R.drawable.downpause_icon);
                break;
            default:
                MyCourseDetailAct_DownLoading_Flag.setVisibility(View.INVISIBLE);
                MyCourseDetailAct_DownLoading_ProgreesFlag.setText("");
                break;
        }
    }

    /**
     * Writes the percentage only in DOWNLOAD_ING and returns whether it did. With no camera URL it
     * uses the board snapshot alone. Otherwise it uses the helper that merges both snapshots into
     * one number.
     */
    private boolean updateProgress(){
        if(mDetialBean != null) {
            if (mDownloadState == BreakpointDownloadUtils.DownloadState.DOWNLOAD_ING) {
                if (TextUtils.isEmpty(mDetialBean.record_url_camera)) {
                    if(boardBean != null){
                        MyCourseDetailAct_DownLoading_ProgreesFlag.setText(boardBean.getProgressPercent() + "%");
                        return true;
                    }
                } else {
                    if(boardBean != null && cameraBean != null){
                        int percent = BreakpointDownloadUtils.DownloadProgressBean.getProgressPercent(boardBean, cameraBean);
                        MyCourseDetailAct_DownLoading_ProgreesFlag.setText(percent + "%");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 初始化标题
     */
    @Override
    public void initTitle() {
        // The title comes from a string resource, and the default back button is added.
        setTitleMiddle(getResources().getString(R.string.course_details));
        setDefaultBack();
    }
    /**
     * Missing extras fall back to 0 for both ids and to false for the class-course flag.
     */
    private void getData(){
        Intent intent = getIntent();
        course_id = intent.getIntExtra("courseId", 0);
        course_summary_id = intent.getIntExtra("course_summary_id", 0);
        isClassCourse = intent.getBooleanExtra("is_class_course",false);
    }
    private void initView(){
        CourseName  = findViewById(R.id.MyCourseDetailAct_CourseName);
        CourseInfo  = findViewById(R.id.MyCourseDetailAct_CourseInfo);
        TeacherName  = findViewById(R.id.MyCourseDetailAct_TeacherName);
        TeacherImg = findViewById(R.id.MyCourseDetailAct_TeacherImg);
        GoLiveBtn = findViewById(R.id.MyCourseDetailAct_GoLiveBtn);
        ContactTeacher = findViewById(R.id.MyCourseDetailAct_ContactTeacher);
        ChangeCourse = findViewById(R.id.MyCourseDetailAct_ChangeCourse);
        Question = findViewById(R.id.MyCourseDetailAct_Question);
        OfflineViewing = findViewById(R.id.MyCourseDetailAct_OfflineViewing);
        Comment = findViewById(R.id.MyCourseDetailAct_Comment);
        HomeWorkrReport = findViewById(R.id.MyCourseDetailAct_HomeWorkrReport);
        CustomerService = findViewById(R.id.MyCourseDetailAct_CustomerService);
        QuestionText  = findViewById(R.id.MyCourseDetailAct_QuestionLayout_Tv);
        ChangeCourseLayout_Tv  = findViewById(R.id.MyCourseDetailAct_ChangeCourseLayout_Tv);
        ChangeCourse_Reminder  = findViewById(R.id.MyCourseDetailAct_ChangeCourse_Reminder);
        MyCourseDetailAct_Comment   = findViewById(R.id.MyCourseDetailAct_Comment);
        MyCourseDetailAct_CommentTv  = findViewById(R.id.MyCourseDetailAct_CommentTv);
        MyCourseDetailAct_TeacherLayout  = findViewById(R.id.MyCourseDetailAct_TeacherLayout);
        MyCourseDetailAct_DownLoading_ProgreesFlag    = findViewById(R.id.MyCourseDetailAct_DownLoading_ProgreesFlag);
        MyCourseDetailAct_TeacherLayoutBtn  = findViewById(R.id.MyCourseDetailAct_TeacherLayoutBtn);
        Undo_Flag  = findViewById(R.id.MyCourseDetailAct_HomeWorkr_Undo_Flag);
        MyCourseDetailAct_DownLoading_Flag  = findViewById(R.id.MyCourseDetailAct_DownLoading_Flag);

        // Clicks on these views are handled by this activity, and onUnDoubleClick below switches
        // on the view id.
        GoLiveBtn.setOnClickListener(this);
        ContactTeacher.setOnClickListener(this);
        ChangeCourse.setOnClickListener(this);
        Question.setOnClickListener(this);
        OfflineViewing.setOnClickListener(this);
        Comment.setOnClickListener(this);
        HomeWorkrReport.setOnClickListener(this);
        CustomerService.setOnClickListener(this);
        MyCourseDetailAct_Comment.setOnClickListener(this);
        ContactTeacher.setOnClickListener(this);
        ChangeCourse.setOnClickListener(this);

        // Class courses have no teacher detail page, so the teacher row is not clickable for them.
        if(isClassCourse){
            MyCourseDetailAct_TeacherLayout.setOnClickListener(null);
        }else{
            MyCourseDetailAct_TeacherLayout.setOnClickListener(this);
        }
        // Shows the initial DOWNLOAD_NULL label until the saved state is looked up after the first
        // detail reply.
        updateDownloadState();
    }

    /**
     * Fills every view from the current bean and does nothing while it is null. It runs after each
     * detail reply, so it must be safe to repeat.
     */
    private void updateUI(){
        if(mDetialBean == null){
            return;
        }
        CourseName.setText(mDetialBean.course_name);
        // Time range text followed by the grade. The subject is appended only when coursetype is
        // not 3. The result is kept in courseInfo because the change-course screen receives it.
        courseInfo = LiveDateUtils.getCourseDetailTimeString(this, mDetialBean.start_time, mDetialBean.end_time);

        if (mDetialBean.coursetype == 3) {
            courseInfo += " " + mDetialBean.grade_name;
        } else {
            courseInfo += " " + mDetialBean.grade_name + " " + mDetialBean.subject_name;
        }
        CourseInfo.setText(courseInfo);

        // The image tag holds the last loaded URL, so a repeated updateUI with the same teacher
        // image does not download it again.
        String head = mDetialBean.teacher_img_thumbnail;
        if (TextUtils.isEmpty(head)) {
            TeacherImg.setImageResource(R.drawable.default_head);
        }else if(!head.equals(TeacherImg.getTag())){
            TeacherImg.setTag(head);
            FileCacheForImage.DownloadImage(head, TeacherImg,
                    new FileCacheForImage.SimpleDownCaCheListener(getResources().getDrawable(R.drawable.default_head)));
        }

        TeacherName.setText(mDetialBean.teacher_name);

        // The contact entry and the teacher arrow are shown only for one-to-one courses.
        if (isClassCourse) {
            ContactTeacher.setVisibility(View.GONE);
            MyCourseDetailAct_TeacherLayoutBtn.setVisibility(View.GONE);
        } else {
            ContactTeacher.setVisibility(View.VISIBLE);
            MyCourseDetailAct_TeacherLayoutBtn.setVisibility(View.VISIBLE);
        }

        GoLiveBtn.setVisibility(View.VISIBLE);

        // Each known live status sets the main button and which action rows are visible. Any other
        // value leaves those views as they were, except that the button is visible.
        switch (mDetialBean.live_status) {
            case 0: //未上课
                GoLiveBtn.setText(R.string.wait_start_course);
                GoLiveBtn.setEnabled(false);
                QuestionText.setText(R.string.str_how_attend_class);
                ChangeCourse.setVisibility(View.VISIBLE);
                OfflineViewing.setVisibility(View.GONE);
                Question.setVisibility(View.VISIBLE);
                Comment.setVisibility(View.GONE);
                HomeWorkrReport.setVisibility(View.GONE);
                CustomerService.setVisibility(View.VISIBLE);
                if(isClassCourse){
                    ChangeCourseLayout_Tv.setText(R.string.str_i_drop_class);
                }else{
                    ChangeCourseLayout_Tv.setText(getString(R.string.change_info));
                }
                // Status 1 shows the modifying reminder, status 2 the dropping reminder, and any
                // other value clears it.
                switch (mDetialBean.change_status) {
                    case 1:
                        ChangeCourse_Reminder.setText(R.string.str_course_in_modify);
                        break;
                    case 2:
                        ChangeCourse_Reminder.setText(R.string.str_course_in_drop);
                        break;
                    default:
                        ChangeCourse_Reminder.setText("");
                        break;
                }
                break;
            case 1: //正在直播
                GoLiveBtn.setText(R.string.str_enter_live);
                GoLiveBtn.setEnabled(true);
                QuestionText.setText(R.string.str_how_attend_class);
                ChangeCourse.setVisibility(View.GONE);
                OfflineViewing.setVisibility(View.GONE);
                Question.setVisibility(View.VISIBLE);
                Comment.setVisibility(View.GONE);
                HomeWorkrReport.setVisibility(View.GONE);
                CustomerService.setVisibility(View.VISIBLE);
                ChangeCourse_Reminder.setText("");
                break;
            case 2: //可观看回放
                GoLiveBtn.setText(R.string.str_see_replay);
                GoLiveBtn.setEnabled(true);
                ChangeCourse.setVisibility(View.GONE);
                OfflineViewing.setVisibility(View.VISIBLE);
                Question.setVisibility(View.GONE);
                Comment.setVisibility(View.VISIBLE);
                HomeWorkrReport.setVisibility(View.VISIBLE);
                CustomerService.setVisibility(View.VISIBLE);
                // A rate of exactly -1.0 shows the "not evaluated" label, and any other value
                // shows "evaluated".
                if(mDetialBean.rate != -1.0){
                    MyCourseDetailAct_CommentTv.setText(R.string.have_evaluation);
                }else{
                    MyCourseDetailAct_CommentTv.setText(R.string.not_evaluation);
                }
                // undo_course 0 leaves the homework flag blank, 1 shows "not complete", and any
                // other value shows "complete".
                switch (mDetialBean.undo_course) {
                    case 0:
                        Undo_Flag.setText("");
                        break;
                    case 1:
                        Undo_Flag.setText(R.string.str_not_complete);
                        break;
                    default:
                        Undo_Flag.setText(R.string.str_has_complete);
                        break;
                }
                ChangeCourse_Reminder.setText("");
                break;
        }
    }

    @Override
    public void onUnDoubleClick(View v) {
        // Routes taps by view id. Most branches need the details loaded first.
        switch (v.getId()){
            case R.id.MyCourseDetailAct_GoLiveBtn:
                //进入直播
                if(mDetialBean != null){
                    // Visitor accounts stop here. The check shows its own prompt.
                    if (VisitorUtils.isVisitorTips(this)) {
                        return;
                    }
                    Intent i;
                    // Live (1) and replay (2) open the same player and differ only in media_type.
                    // A non-empty record_msg blocks playback and is shown instead. Any other
                    // status does nothing.
                    switch (mDetialBean.live_status) {//进入视频
                        case 1://正在直播
                            if (TextUtils.isEmpty(mDetialBean.record_msg)) {
                                i = new Intent(this, PlayVideoActivity.class);
                                i.putExtra("course_name", mDetialBean.course_name);
                                i.putExtra("teacher_name", mDetialBean.teacher_name);
                                i.putExtra("media_type", mediaType_living);
                                i.putExtra("live_id", mDetialBean.live_id);
                                // one_to_one is the opposite of the class-course flag.
                                i.putExtra("one_to_one", !isClassCourse);
                                i.putExtra("isCameraCanUse", VideoUtils.isCameraCanUse());
                                startActivity(i);
                            } else {
                                showMessage(mDetialBean.record_msg);
                            }
                            break;
                        case 2://回看
                            if (TextUtils.isEmpty(mDetialBean.record_msg)) {
                                i = new Intent(this, PlayVideoActivity.class);
                                i.putExtra("course_name", mDetialBean.course_name);
                                i.putExtra("teacher_name", mDetialBean.teacher_name);
                                i.putExtra("media_type", mediaType_record);
                                i.putExtra("live_id", mDetialBean.live_id);
                                i.putExtra("one_to_one", !isClassCourse);
                                i.putExtra("isCameraCanUse", VideoUtils.isCameraCanUse());
                                startActivity(i);
                            }else{
                                showMessage(mDetialBean.record_msg);
                            }
                            break;
                    }
                }
                break;
            case R.id.MyCourseDetailAct_ContactTeacher:
                if(mDetialBean != null) {
                    mHostInterface.goUserCenterActivity(this, mDetialBean.teacher_uid);
                }
                break;
            case R.id.MyCourseDetailAct_ChangeCourse:
                if(mDetialBean != null){
                    // Class courses first ask the server how much can be refunded. One-to-one
                    // courses go straight to the change/exit screen.
                    if(isClassCourse){//是否是班课
                        getDropCourseInfo();
                    }else{
                        Intent intent = new  Intent(this, ChangeAndExitCouseActivity.class);
                        intent.putExtra("change_status",mDetialBean.change_status);
                        intent.putExtra("course_summary_id",course_summary_id);
                        intent.putExtra("course_name",mDetialBean.course_name);
                        intent.putExtra("course_info",courseInfo);
                        intent.putExtra("course_price",mDetialBean.price);
                        intent.putExtra("is_class_course",isClassCourse);
                        intent.putExtra("beginTime", MyDateUtils.formatDateTime(mDetialBean.start_time));
                        intent.putExtra("teacher_id", mDetialBean.teacher_id);
                        intent.putExtra("course_id", course_id);
                        // Request code 273. onActivityResult reacts only to result code 274,
                        // whatever the request code.
                        startActivityForResult(intent,273);
                    }
                }
                break;
            case R.id.MyCourseDetailAct_Question:
                if(mDetialBean != null) {
                    ActivityWebIntentData data = new ActivityWebIntentData();
                    data.url = mDetialBean.how_to_learn_url;
                    WebViewActivity.webActivity(this, data);
                }
                break;
            case R.id.MyCourseDetailAct_OfflineViewing:
                if(mDetialBean != null) {
                    if (TextUtils.isEmpty(mDetialBean.record_msg)) {
                        // The same non-empty record_msg that blocks replay also blocks the
                        // download dialog. Otherwise the dialog opens with the current state and
                        // details.
                        if (mDowloadDialog == null) {
                            mDowloadDialog = new CourseDownloadDialog(this, this);
                        }
                        mDowloadDialog.show(mDownloadState, mDetialBean);
                    } else {
                        showMessage(mDetialBean.record_msg);
                    }
                }
                break;
            case R.id.MyCourseDetailAct_HomeWorkrReport:
                if(mDetialBean != null){
                    // undo_course 0 means the teacher has not opened homework. Otherwise a bundled
                    // asset page named by homeclasstest is opened with the bean's title.
                    if(mDetialBean.undo_course != 0){
                        ActivityWebIntentData data = new ActivityWebIntentData();
                        data.url = "file:///android_asset/"+mDetialBean.homeclasstest;
                        data.title = mDetialBean.title;
                        WebViewActivity.webActivity(this,data);
                    }else{
                        showMessage(R.string.tips_teacher_not_open_function);
                    }
                }
                break;
            case R.id.MyCourseDetailAct_Comment:
                if(mDetialBean != null) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    CourseCommentIntentData mCommentIntentData = new CourseCommentIntentData();
                    mCommentIntentData.course_id = course_id;
                    // Class courses send comment type 1 with to1_course_id 0. One-to-one courses
                    // send type 2 with to1_course_id set to the course id, the same 1/2 mapping
                    // used in the detail request.
                    if (isClassCourse) {
                        mCommentIntentData.course_type = 1;
                        mCommentIntentData.course_summary_id = course_summary_id;
                        mCommentIntentData.to1_course_id = 0;
                    } else {
                        mCommentIntentData.course_type = 2;
                        mCommentIntentData.course_summary_id = course_summary_id;
                        mCommentIntentData.to1_course_id = course_id;
                    }
                    mCommentIntentData.teacher_id = mDetialBean.teacher_id;
                    // The current rate is passed as a float, so -1.0 reaches the comment screen
                    // unchanged when there is no rating.
                    mCommentIntentData.comment_rate = (float) mDetialBean.rate;
                    intent.putExtra("IntentData", mCommentIntentData);
                    startActivity(intent);
                }
                break;
            case R.id.MyCourseDetailAct_CustomerService:
                // Works without loaded details.
                TelUtils.dialServiceTel(this);
                break;
            case R.id.MyCourseDetailAct_TeacherLayout:
                // Reached only for one-to-one courses, because initView removes this listener for
                // class courses.
                if(mDetialBean != null) {
                    Intent intent = new Intent(this, TeacherDetailAcitivty.class);
                    intent.putExtra("oto_course_id", course_summary_id);
                    intent.putExtra("course_name", mDetialBean.course_name);
                    intent.putExtra("type", 2);
                    intent.putExtra("teacher_id", mDetialBean.teacher_id);
                    intent.putExtra("teacher_uid", mDetialBean.teacher_uid);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Asks the server (25, 57) for the refundable amounts, then opens the matching drop screen. It
     * is called only for class courses.
     */
    private void getDropCourseInfo(){
        JSONObject object = new JSONObject();
        try {
            object.put("uid", BaseData.getInstance(this).uid);
            // A JSONException while building the request is only printed, and the request is still
            // sent.
            object.put("course_sammry_id", course_summary_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loader stays up until the reply, and the callback dismisses it on both success and
        // failure.
        showLoad();
        mHostInterface.startTcp(this,25,57,object.toString(),new onTcpListener(){

            @Override
            public void onResult(Context cx, TcpResult result) {
                dismissLoad();
                if(result.isSuccessed()){
                    try {
                        JSONObject object = new JSONObject(result.getContent());
                        // optDouble returns NaN for a missing key, and NaN equals nothing. So a
                        // missing refund amount never counts as zero, and a missing total never
                        // matches its refund.
                        double total_price=object.optDouble("total_price");
                        double total_score=object.optDouble("total_score");
                        double refund_price=object.optDouble("refund_price");
                        double refund_score=object.optDouble("refund_score");

                        // Nothing refundable in money or score means the course cannot be dropped,
                        // so only a message is shown.
                        if(refund_price == 0 && refund_score == 0){
                            showMessage(R.string.tips_no_drop_course);
                        }else{
                            if(isClassCourse){
                                // A full refund opens the direct drop screen. A partial refund
                                // opens the screen that needs a class application. Example:
                                // total_price 100 with refund_price 100, both scores 0, opens the
                                // direct screen. refund_price 60 opens the application screen.
                                if (total_price == refund_price && total_score == refund_score) {//可以进行退课
                                    Intent intent = new Intent(CourseDetailsActivity.this, ApplyDropOutClassActivity.class);
                                    intent.putExtra("course_name", mDetialBean.course_name);
                                    intent.putExtra("course_info", CourseInfo.getText().toString());
                                    intent.putExtra("price", mDetialBean.price);
                                    intent.putExtra("course_summary_id", course_summary_id);
                                    intent.putExtra("is_class_course",isClassCourse);
                                    intent.putExtra("change_status",mDetialBean.change_status);
                                    // Request code 274. A result of 274 from that screen closes
                                    // this one too.
                                    startActivityForResult(intent, 274);
                                } else {//需要班级申请
                                    Intent intent = new Intent(CourseDetailsActivity.this, NeedDropOutClassActivity.class);
                                    intent.putExtra("course_name", mDetialBean.course_name);
                                    intent.putExtra("course_info", CourseInfo.getText().toString());
                                    intent.putExtra("price", mDetialBean.price);
                                    intent.putExtra("course_summary_id", course_summary_id);
                                    intent.putExtra("time_span", mDetialBean.time_span);
                                    intent.putExtra("teacher_name", mDetialBean.teacher_name);
                                    // The amounts are read again from the same reply object, so
                                    // they match the values compared above.
                                    intent.putExtra("total_price", object.optDouble("total_price"));
                                    intent.putExtra("total_score", object.optDouble("total_score"));
                                    intent.putExtra("refund_price", object.optDouble("refund_price"));
                                    intent.putExtra("refund_score", object.optDouble("refund_score"));
                                    intent.putExtra("is_class_course",isClassCourse);
                                    intent.putExtra("change_status",mDetialBean.change_status);
                                    startActivityForResult(intent, 274);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // On failure the reply's content is shown as the message.
                    showMessage(result.getContent());
                }
            }
        });
    }

    /**
     * Sends the detail request (25, 59). The reply fills mDetialBean, refreshes the views and, on
     * the first load only, looks up any earlier download state.
     */
    private void getClassDetailRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", BaseData.getInstance(this).uid);
            object.put("course_id", course_id);
            object.put("to1_time_id", course_summary_id);
            // 1 for class courses, 2 for one-to-one, the same mapping the comment screen uses.
            object.put("course_type", isClassCourse ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before sending and cleared as soon as the reply arrives, whether it succeeded or
        // failed.
        bGetDetail = true;
        mHostInterface.startTcp(this, 25, 59, object.toString(), new onTcpListener() {

            @Override
            public void onResult(Context cx, TcpResult result) {
                bGetDetail = false;
                dismissLoad();
                if (result.isSuccessed()) {
                    // A successful but empty reply means the course is no longer on sale, so the
                    // screen closes.
                    if(TextUtils.isEmpty(result.getContent())){
                        showMessage(R.string.tips_course_withdraw_from_sale);
                        finish();
                        return;
                    }
                    try {
                        JSONObject detail = new JSONObject(result.getContent());
                        // A reply whose uid is 0 closes the screen. finish() does not return, so
                        // the bean is still built and the views updated while the activity closes.
                        if(detail.optInt("uid")==0){
                            finish();
                        }
                        // Only when no bean existed yet. The posted runnable runs later on this
                        // thread's looper, after the bean below has been assigned, so it sees the
                        // new URLs.
                        if(mDetialBean == null){
                            Handler handler = new Handler();
                            handler.post(new Runnable(){
                                @Override
                                public void run() {
                                    if(mDetialBean != null){
                                        // Looks up earlier download state for the two URLs in the
                                        // downloads folder. It restores the snapshots and finished
                                        // paths of each non-empty URL, then applies the returned
                                        // state.
                                        BreakpointDownloadUtils.getInstance(CourseDetailsActivity.this).getDownloadState(liveDownloadPath, new BreakpointDownloadUtils.onGetDownloadStateListener() {
                                            @Override
                                            public void onGetDownloadState(BreakpointDownloadUtils.DownloadState state, Map<String, BreakpointDownloadUtils.DownloadProgressBean> map,Map<String,String> filePathMap) {
                                                if (!TextUtils.isEmpty(mDetialBean.record_url_board)) {
                                                    boardBean = map.get(mDetialBean.record_url_board);
                                                    boardLocalPath = filePathMap.get(mDetialBean.record_url_board);
                                                }
                                                if (!TextUtils.isEmpty(mDetialBean.record_url_camera)) {
                                                    cameraBean = map.get(mDetialBean.record_url_camera);
                                                    cameraLocalPath = filePathMap.get(mDetialBean.record_url_camera);
                                                }
                                                setDownloadState(state);
                                            }
                                        }, mDetialBean.record_url_board, mDetialBean.record_url_camera);
                                    }
                                }
                            });
                        }
                        // Each reply replaces the bean, so later refreshes show the newest status.
                        mDetialBean = new MyCourseDetailBean(detail);
                        updateUI();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failures are shown only before anything has loaded, so a failed refresh
                    // leaves the existing view quietly.
                    if(mDetialBean == null){
                        showMessage(result.getContent());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 274 from the change or drop screens is passed on to this screen's caller,
        // and this screen closes.
        if(resultCode == 274){
            setResult(274);
            finish();
        }
    }
/*
下载
 */
    @Override
    public void onCourseDownloadClick() {
        // One dialog button moves through the download states. NULL and PAUSE start both streams,
        // ING cancels both and pauses, and FINISH opens the offline player.
        if (mDetialBean == null) {
            return;
        }
        switch (mDownloadState) {
            case DOWNLOAD_NULL:
                // With neither recorded URL present there is nothing to fetch, so the
                // recording-failed message is shown.
                if(TextUtils.isEmpty(mDetialBean.record_url_board)&&TextUtils.isEmpty(mDetialBean.record_url_camera)){
                    showMessage(R.string.tips_live_recording_fail);
                    return;
                }
                mDownloadUtils.downloadFile(liveDownloadPath, mDetialBean.record_url_board);
                mDownloadUtils.downloadFile(liveDownloadPath, mDetialBean.record_url_camera);
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_ING);
                // The screen stays on while downloading. The flag is cleared on pause, finish,
                // failure and destroy.
                MyCourseDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(true);
                break;
            case DOWNLOAD_ING:
                mDownloadUtils.downloadCancel(mDetialBean.record_url_board);
                mDownloadUtils.downloadCancel(mDetialBean.record_url_camera);
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_PAUSE);
                MyCourseDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(false);
                break;
            case DOWNLOAD_FINISH:
                // Passes both local paths. cameraLocalPath can be null for a course without a
                // camera stream.
                Intent i = new Intent(this, OutLinePlayActivity.class);
                i.putExtra("outline_broad", boardLocalPath);
                i.putExtra("outline_head", cameraLocalPath);
                i.putExtra("live_id",mDetialBean.live_id);
                startActivity(i);
                break;
            case DOWNLOAD_PAUSE:
                // Resuming calls downloadFile again with the same folder and URLs, just as a fresh
                // start does.
                mDownloadUtils.downloadFile(liveDownloadPath, mDetialBean.record_url_board);
                mDownloadUtils.downloadFile(liveDownloadPath, mDetialBean.record_url_camera);
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_ING);
                MyCourseDetailAct_DownLoading_ProgreesFlag.setKeepScreenOn(true);
                break;
        }
    }

    @Override
    public void onCourseDownloadDelete() {
        // Asks for confirmation first. On confirm it deletes whichever files exist, clears the
        // paths and snapshots, and returns to NULL so the next tap downloads again. The result of
        // delete() is not checked.
        CommonDialog.Build(this).setMessage(getString(R.string.tips_del_the_video)).setConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(boardLocalPath)) {
                    new File(boardLocalPath).delete();
                    boardLocalPath = null;
                }
                if (!TextUtils.isEmpty(cameraLocalPath)) {
                    new File(cameraLocalPath).delete();
                    cameraLocalPath = null;
                }
                boardBean = null;
                cameraBean = null;
                showMessage(R.string.tips_video_has_del);
                setDownloadState(BreakpointDownloadUtils.DownloadState.DOWNLOAD_NULL);
            }
        }).showconfirm();
    }
}
