/*
 * Shows one enrolled course's details and lets the user act on it: join the live class, watch or
 * download the replay, rate it, drop or change it, open the teacher's pages and open helper pages.
 * onCreate reads the course ids from the launching intent and binds views. Each onResume
 * re-requests the detail over the host's TCP channel, and the reply fills the fields before initUI
 * rebuilds the screen for the live state and wires the shared click listener. The offline replay
 * is two files, a board video and a head video, fetched by two background threads whose progress
 * reaches the main-thread handler; the handler combines the progress and records finished
 * downloads in a local SQLite table. downLoadingStatu is the state the download pop-up switches
 * on, and mDbHelper is only created inside initUI, so every database step depends on a detail
 * reply having arrived first.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.downloader.MultiThreadDownLoadingUtil;
import com.support.util.downloader.network.DownloadProgressListener;
import com.support.util.downloader.network.MyFileDownLoader;
import com.support.util.downloader.service.PlayDBHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.OutLinePlayActivity;
import garneRio.plugin_live.PlayVideoActivity;
import garneRio.plugin_live.R;
import garneRio.plugin_live.intent.CourseCommentIntentData;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.plugin_live.utils.VideoUtils;
import garneRio.plugin_live.view.pop.DownloadDataPop;

/**
 * Only course_id, course_summary_id and isClassCourse come from the launching intent; every other
 * field is filled by the detail reply, so they stay zero or null until the first reply is parsed.
 */
public class CourseDetailsActivity extends BasePluginTitleActivity {
    TextView CourseName, CourseInfo;
    RelativeLayout MyCourseDetailAct_TeacherLayout;
    TextView TeacherName;
    TextView QuestionText;
    TextView MyCourseDetailAct_DownLoading_ProgreesFlag;
    TextView ChangeCourseLayout_Tv;
    TextView MyCourseDetailAct_CommentTv;
    TextView ChangeCourse_Reminder;
    ImageView TeacherImg;
    ImageView MyCourseDetailAct_TeacherLayoutBtn;
    ImageView MyCourseDetailAct_DownLoading_Flag;
    Button GoLiveBtn;
    /**
     * Action rows; initUI shows or hides each one according to live_status and the course kind,
     * and initEvent routes all of them to unDoubleClickListenerEx.
     */
    RelativeLayout ContactTeacher, ChangeCourse, Question, OfflineViewing, Comment, HomeWorkrReport, CustomerService, MyCourseDetailAct_Comment;
    ScrollView MyCourseDetailAct_All_Layout;
    TextView Undo_Flag;
    /**
     * Comes from the launching intent and is sent as to1_time_id in the detail request and as
     * course_sammry_id in the refund query, and it is passed to every follow-up screen.
     */
    private int course_summary_id;
    /**
     * Filled from the reply and passed to the live player, the replay player and the offline
     * player, so each of them opens the same session.
     */
    private int live_id;
    private int teacher_id;
    /**
     * Chooses the layout in initUI: 0 shows the waiting button, 1 the enter-live button, 2 the
     * replay button with the offline, comment and homework rows; any other value adds no branch
     * and only reattaches listeners.
     */
    private int live_status;
    /**
     * Read from the reply and only passed on to NeedDropOutClassActivity.
     */
    private int time_span;
    /**
     * 1 shows the changing reminder and 3 the dropping reminder while the course is waiting to
     * start; the value is also passed to the change and drop screens.
     */
    private int change_status;
    /**
     * true selects class-course rules and is sent as course_type 1; false means one-to-one and is
     * sent as course_type 2.
     */
    private boolean isClassCourse;
    private float price;
    private String courseName;
    private String beginTime;
    private String endTime;
    private String grade_name;
    private String subject_name;
    private String teacherImgUrl;
    private String teacherName;
    private String courseInfo;
    private String howToTeach_Title;
    /**
     * When non-empty, its text is shown instead of entering the live class, instead of the replay
     * and instead of every offline download action.
     */
    private String record_msg;
    /**
     * Relative page path appended to the asset URL prefix when the after-class test is opened.
     */
    private String homeclasstest;
    private String classTest_title;
    /**
     * Read from the intent extra courseId, which defaults to 0 when it is absent.
     */
    private int course_id;
    /**
     * Kept as a long and used both for the host's user page and for the teacher detail screen.
     */
    private long teacher_uid;
    private int undo_course;//课后测试是否完成1,0;默认0没有反馈；1不完成；2完成。
    /**
     * The reply's size value, passed to DownloadDataPop whenever a start, pause or resume pop-up
     * is built.
     */
    private int mediaSize;
    /**
     * -1 means the course has not been rated yet; the value is also handed to CommentActivity.
     */
    private float rate;
    private int coursetype;//3时课程信息不显示科目
    /**
     * 标示服务器上的文件地址
     */
    String netLiveBoardPath = "", netLiveHeadPath = "";
    /**
     * 如何上课页面地址
     */
    private String how_to_learn_url;
    /**
     * 白板视频
     */
    private static final String boardFilePath = "/CenturyGuardLiveClass/BoardVideo";
    /**
     * 头像视频
     */
    private static final String headFilePath = "/CenturyGuardLiveClass/HeadVideo";

    /**
     * 白板视频名称：课程名+白板.mp4
     */
    private String boardFileName;
    /**
     * 头像视频名称：课程名+头像.mp4
     */
    private String headFileName;

    /**
     * 直播回放类型  live_stream 和videoondemand
     */
    private static final String mediaType_living = "live_stream", mediaType_record = "videoondemand";

    /**
     * Callbacks that set downLoadingStatu to 0 on pause and to -1 on finish; initEvent creates
     * them once and keeps them across later replies.
     */
    private MultiThreadDownLoadingUtil.onDownloadStatusReminder mDownloadStatusReminder;
    /***
     * 课程下载状态：   0->未下载    1->下载中    2->暂停    3->开始下载    -1->已下载
     */
    private int downLoadingStatu = 0;
    /***
     * 本地文件路径
     */
    private String localBoardPath;
    /**
     * Set by the head download thread to folder plus separator plus file name; both local paths go
     * into the filetoplay row once both files finish.
     */
    private String localHeadPath;
    /**
     * 数据库操作类
     */
    private PlayDBHelper mDbHelper;
    /***
     * 播放本地某条记录的路径
     */
    private String toPlayBoardPath = "", toPlayHeadPath = "";

    /**
     * One listener serves every action row and dispatches on the clicked view's id.
     */
    UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {
        public void onUnDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.MyCourseDetailAct_ContactTeacher:
                    // Opens the host's user page for teacher_uid, which is already filled because
                    // listeners are only attached after a reply.
                    mHostInterface.goUserCenterActivity(that, teacher_uid);
                    break;
                case R.id.MyCourseDetailAct_ChangeCourse:
                    // Class courses first ask the server what can be refunded; one-to-one courses
                    // go straight to the change and drop screen, whose result is handled by
                    // onActivityResult, which looks only at the result code.
                    if (isClassCourse) {
                        getDropCourseInfo();
                    } else {
                        DLIntent Dropintent = new DLIntent(getPackageName(), ChangeAndExitCouseActivity.class);
                        Dropintent.putExtra("change_status", change_status);
                        Dropintent.putExtra("course_summary_id", course_summary_id);
                        Dropintent.putExtra("course_name", courseName);
                        Dropintent.putExtra("course_info", courseInfo);
                        Dropintent.putExtra("course_price", price);
                        Dropintent.putExtra("is_class_course", isClassCourse);
                        Dropintent.putExtra("beginTime", beginTime);
                        Dropintent.putExtra("teacher_id", teacher_id);
                        Dropintent.putExtra("course_id", course_id);
                        startPluginActivityForResult(Dropintent, BOARD_DONW_PROGREES);
                    }
                    break;
                case R.id.MyCourseDetailAct_Question:
                    // Opens the how-to-attend page in the web-view plugin, with the URL and title
                    // carried in an ActivityContactSchoolIntentData under the key IntentData.
                    ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                    data.url = how_to_learn_url;
                    data.title = howToTeach_Title;
                    DLIntent questionIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                    questionIntent.putExtra("IntentData", data);
                    HostImpl.getHostInterface(that).startPluginActivity(that, questionIntent);
                    break;
                case R.id.MyCourseDetailAct_OfflineViewing:
                    // A non-empty record_msg blocks every download action and its text is shown
                    // instead.
                    if (TextUtils.isEmpty(record_msg)) {
                        // State 0, not downloaded: the pop-up's button starts a fresh download of
                        // both files.
                        if (downLoadingStatu == 0) {
                            // Makes the first combined-progress message after both loaders exist
                            // move the state from 3 to 1.
                            LoadingInitializeFlag = true;
                            loadDataPop = new DownloadDataPop(that, downLoadingStatu, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    System.out.println(Environment.getExternalStorageState() + "------mounted");
                                    // Resets the state and every counter so that a restart after a
                                    // failure or a deletion begins from zero; state 3 means
                                    // starting and lasts until the handler sees progress.
                                    downLoadingStatu = 3;
                                    boardFinish_State = false;
                                    headFinish_State = false;
                                    boardProgress = 0;
                                    headProgress = 0;
                                    DownMaxSize = 0;
                                    // Files are written to two fixed subfolders of external
                                    // storage; when storage is not mounted, only a toast is shown
                                    // and no thread starts.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        final File boardDonwFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + boardFilePath);
                                        final File headDonwFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + headFilePath);
                                        // Board and head files download in parallel threads, and
                                        // each one builds its loader inside its thread, so
                                        // boardloader and headloader are briefly null after the
                                        // click; the handler checks both before it treats the
                                        // download as running.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The same handler is given to both loaders; the
                                                // board loader receives true as its last argument
                                                // and the head loader false.
                                                boardloader = new MyFileDownLoader(that, netLiveBoardPath, boardDonwFile, boardFileName, 20, handler, true);
                                                // Both threads add their file size to the shared
                                                // total, so the += runs under the activity's monitor
                                                // and neither update is lost; for example, sizes 120
                                                // and 80 give a DownMaxSize of 200.
                                                synchronized (CourseDetailsActivity.this) {
                                                    DownMaxSize += boardloader.getFileSize();
                                                }
                                                Log.v("下载BoardSize----", boardloader.getFileSize() + "");
                                                // The board file's full local path, for example the
                                                // board folder plus separator plus the course name
                                                // and the board suffix; it is stored in the database
                                                // once both files finish.
                                                localBoardPath = String.valueOf(boardDonwFile) + File.separator + boardFileName;
                                                try {
                                                    // Each reported size goes to the main thread as
                                                    // BOARD_DONW_PROGREES under the key size; the
                                                    // handler assigns it rather than adding it, so it is
                                                    // treated as the amount done so far.
                                                    boardloader.download(new DownloadProgressListener() {
                                                        public void onDownloadSize(int size) {
                                                            Message msg = new Message();
                                                            msg.what = BOARD_DONW_PROGREES;
                                                            msg.getData().putInt("size", size);
                                                            handler.sendMessage(msg);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    // Any download exception posts what -1, which is
                                                    // FAIL_DONW_PROGREES: the icon is hidden, a
                                                    // storage-space toast is shown and the state returns
                                                    // to 0.
                                                    handler.obtainMessage(-1).sendToTarget();
                                                }
                                            }
                                        }).start();

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Mirrors the board thread but sends
                                                // Head_DONW_PROGREES under the key size2, so the
                                                // handler can tell the two streams apart.
                                                headloader = new MyFileDownLoader(that, netLiveHeadPath, headDonwFile, headFileName, 20, handler, false);
                                                Log.v("下载HeadSize----", headloader.getFileSize() + "");
                                                synchronized (CourseDetailsActivity.this) {
                                                    DownMaxSize += headloader.getFileSize();
                                                }
                                                localHeadPath = String.valueOf(headDonwFile) + File.separator + headFileName;
                                                try {
                                                    headloader.download(new DownloadProgressListener() {
                                                        public void onDownloadSize(int size) {
                                                            Message msg = new Message();
                                                            msg.what = Head_DONW_PROGREES;
                                                            msg.getData().putInt("size2", size);
                                                            handler.sendMessage(msg);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    handler.obtainMessage(-1).sendToTarget();
                                                }
                                            }
                                        }).start();
                                        // Switches the icon to downloading at once, before either
                                        // thread has reported progress.
                                        handler.sendEmptyMessage(DOWNLOADING_FLAG);
                                    } else {
                                        that.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(that, "SDCard不存在或者写保护", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // Closes the pop-up whether or not the download started.
                                    loadDataPop.dismiss();
                                }
                            }, mediaSize);
                        } else if (downLoadingStatu == 1) {
                            // State 1, downloading: the button pauses both loaders and shows the
                            // paused icon. Both loaders exist here, because state 1 is reached
                            // only from the handler's check that both are non-null or from
                            // resuming state 2, which follows state 1.
                            loadDataPop = new DownloadDataPop(that, downLoadingStatu, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boardloader.onPause();
                                    headloader.onPause();
                                    downLoadingStatu = 2;
                                    loadDataPop.dismiss();
                                    handler.sendEmptyMessage(DOWNPAUSE_FLAG);
                                }
                            }, mediaSize);

                        } else if (downLoadingStatu == 2) {
                            // State 2, paused: the button resumes both loaders, sets the state
                            // back to 1 and restores the downloading icon.
                            loadDataPop = new DownloadDataPop(that, downLoadingStatu, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boardloader.onStart();
                                    headloader.onStart();
                                    downLoadingStatu = 1;
                                    handler.sendEmptyMessage(DOWNLOADING_FLAG);
                                    loadDataPop.dismiss();
                                }
                            }, mediaSize);
                        } else if (downLoadingStatu == -1) {
                            // State -1, downloaded: play and delete are offered; toPlayBoardPath
                            // and toPlayHeadPath hold the local paths read from filetoplay.
                            View.OnClickListener PlayBtn = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DLIntent goPlayIntent = new DLIntent(getPackageName(), OutLinePlayActivity.class);
                                    goPlayIntent.putExtra("outline_broad", toPlayBoardPath);
                                    goPlayIntent.putExtra("outline_head", toPlayHeadPath);
                                    goPlayIntent.putExtra("live_id", live_id);
                                    startPluginActivity(goPlayIntent);
                                    loadDataPop.dismiss();
                                }
                            };
                            View.OnClickListener DeleteBtn = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deletion is confirmed in a dialog; the pop-up itself closes
                                    // at once, before the user answers.
                                    CommonDialog.Build(that).setMessage("确认删除该视频?").setConfirm("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only regular files are deleted, so a missing file is
                                            // skipped without an error.
                                            File file = new File(toPlayBoardPath);
                                            if (file.isFile()) {
                                                file.delete();
                                            }
                                            file.exists();
                                            File file2 = new File(toPlayHeadPath);
                                            if (file2.isFile()) {
                                                file2.delete();
                                            }
                                            file.exists();
                                            SQLiteDatabase db = mDbHelper.getWritableDatabase();
                                            // The row is matched on the current uid and both local
                                            // paths, so rows stored for other users stay in place.
                                            db.delete("filetoplay", "uid=? and boardlocalpath = ? and headlocalpath = ?", new String[]{BaseData.getInstance(getContext()).uid + "", toPlayBoardPath, toPlayHeadPath});
                                            db.close();
                                            // Back to state 0, so the next tap offers a new
                                            // download; DELETE_FLAG shows the toast and resets the
                                            // label to not downloaded.
                                            downLoadingStatu = 0;
                                            handler.sendEmptyMessage(DELETE_FLAG);
                                        }
                                    }).showconfirm();
                                    loadDataPop.dismiss();
                                }
                            };
                            loadDataPop = new DownloadDataPop(that, downLoadingStatu, PlayBtn, DeleteBtn);
                        } else if (downLoadingStatu == 3) {
                            // State 3, starting: the pop-up has no action, and the label tells the
                            // user the download is starting.
                            loadDataPop = new DownloadDataPop(that, downLoadingStatu, null, mediaSize);
                            MyCourseDetailAct_DownLoading_ProgreesFlag.setText("正在开始下载...");
                        }
                        loadDataPop.show(CourseDetailsActivity.this);
                    } else {
                        showMessage(record_msg);
                    }

                    break;
                case R.id.MyCourseDetailAct_Comment:
                    // Class courses are sent as course_type 1 with to1_course_id 0, and one-to-one
                    // courses as course_type 2 with to1_course_id equal to course_id; for example,
                    // course_id 42 one-to-one gives type 2 and to1_course_id 42.
                    DLIntent intent = new DLIntent(getPackageName(), CommentActivity.class);
                    CourseCommentIntentData goCommentIntentData = new CourseCommentIntentData();
                    goCommentIntentData.course_id = course_id;
                    if (isClassCourse) {
                        goCommentIntentData.course_type = 1;
                        goCommentIntentData.course_summary_id = course_summary_id;
                        goCommentIntentData.to1_course_id = 0;
                    } else {
                        goCommentIntentData.course_type = 2;
                        goCommentIntentData.course_summary_id = course_summary_id;
                        goCommentIntentData.to1_course_id = course_id;
                    }
                    goCommentIntentData.teacher_id = teacher_id;
                    goCommentIntentData.comment_rate = rate;
                    intent.putExtra("IntentData", goCommentIntentData);
                    HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                    break;
                case R.id.MyCourseDetailAct_HomeWorkrReport:
                    // Value 0 only shows a message; any other value opens the test page from the
                    // plugin's assets in the web-view plugin.
                    if (undo_course == 0) {
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage("授课老师未启用此功能");
                            }
                        });
                    } else {
                        ActivityContactSchoolIntentData testData = new ActivityContactSchoolIntentData();
                        testData.url = "file:///android_asset/" + homeclasstest;
                        testData.title = classTest_title;
                        DLIntent testIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        testIntent.putExtra("IntentData", testData);
                        HostImpl.getHostInterface(that).startPluginActivity(that, testIntent);
                    }
                    break;
                case R.id.MyCourseDetailAct_CustomerService:
                    // 用intent启动拨打电话
                    Intent CustomerServiceIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number already filled in; the user
                    // still places the call.
                    Uri dataPhone = Uri.parse("tel:" + "4000000000");
                    CustomerServiceIntent.setData(dataPhone);
                    that.startActivity(CustomerServiceIntent);
                    break;
                case R.id.MyCourseDetailAct_TeacherLayout:
                    // Reached only for one-to-one courses, because initEvent wires the teacher
                    // layout for them alone; course_summary_id travels as oto_course_id along with
                    // type 2.
                    DLIntent goTeacherIntent = new DLIntent(getPackageName(), TeacherDetailAcitivty.class);
                    int type = 2;
                    goTeacherIntent.putExtra("oto_course_id", course_summary_id);
                    goTeacherIntent.putExtra("course_name", courseName);
                    goTeacherIntent.putExtra("type", type);
                    goTeacherIntent.putExtra("teacher_id", teacher_id);
                    goTeacherIntent.putExtra("teacher_uid", teacher_uid);
                    startPluginActivity(goTeacherIntent);
                    break;
            }
        }
    };

    /**
     * A child screen that returns result code 274, whatever the request code was, makes this
     * screen return 274 too and close, so the code passes up the stack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 274) {
            that.setResult(274);
            finish();
        }
    }

    /**
     * getData must run before the first onResume, because the detail request sends course_id and
     * course_summary_id, and initView only binds the views the reply will fill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        getData();
        initView();
    }

    /**
     * Requesting on every resume re-reads the live state and the download record after returning
     * from the players or from the drop screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        getClassDetailRequest();
    }

    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.course_details));
        setDefaultBack();
    }

    /**
     * Missing extras leave the ids at 0 and isClassCourse at false.
     */
    private void getData() {
        Intent data = getIntent();
        course_id = data.getIntExtra("courseId", 0);
        course_summary_id = data.getIntExtra("course_summary_id", 0);
        isClassCourse = data.getBooleanExtra("is_class_course", false);
    }

    /**
     * Creates mDbHelper, which the delete and download-finished steps later reuse, and checks
     * whether this user has already downloaded this replay.
     */
    private void getDonwLoadingDbInfo() {
        mDbHelper = new PlayDBHelper(that);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The uid and the two remote replay URLs are bound as LIKE patterns, so a row matching all
        // three means both files were downloaded earlier.
        Cursor cursor = db.rawQuery("select * from filetoplay where uid like ? and boardpath like ? and headpath like ?", new String[]{BaseData.getInstance(getContext()).uid + "", netLiveBoardPath, netLiveHeadPath});
        // Any matching row sets state -1 and reads the columns at index 2 and 3 as the play paths;
        // with several rows, the last one wins. With none, downLoadingStatu is left untouched, so
        // a running or paused download survives a resume.
        while (cursor.moveToNext()) {
            downLoadingStatu = -1;
            toPlayBoardPath = cursor.getString(2);
            toPlayHeadPath = cursor.getString(3);
        }
        cursor.close();
        db.close();

    }

    /**
     * Only looks up views; no text, visibility or listener is set until initUI runs on the first
     * detail reply.
     */
    private void initView() {
        CourseName = (TextView) findViewById(R.id.MyCourseDetailAct_CourseName);
        CourseInfo = (TextView) findViewById(R.id.MyCourseDetailAct_CourseInfo);
        TeacherName = (TextView) findViewById(R.id.MyCourseDetailAct_TeacherName);
        TeacherImg = (ImageView) findViewById(R.id.MyCourseDetailAct_TeacherImg);
        GoLiveBtn = (Button) findViewById(R.id.MyCourseDetailAct_GoLiveBtn);
        ContactTeacher = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_ContactTeacher);
        ChangeCourse = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_ChangeCourse);
        Question = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_Question);
        OfflineViewing = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_OfflineViewing);
        Comment = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_Comment);
        HomeWorkrReport = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_HomeWorkrReport);
        CustomerService = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_CustomerService);
        QuestionText = (TextView) findViewById(R.id.MyCourseDetailAct_QuestionLayout_Tv);
        ChangeCourseLayout_Tv = (TextView) findViewById(R.id.MyCourseDetailAct_ChangeCourseLayout_Tv);
        ChangeCourse_Reminder = (TextView) findViewById(R.id.MyCourseDetailAct_ChangeCourse_Reminder);
        MyCourseDetailAct_Comment = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_Comment);
        MyCourseDetailAct_CommentTv = (TextView) findViewById(R.id.MyCourseDetailAct_CommentTv);
        MyCourseDetailAct_TeacherLayout = (RelativeLayout) findViewById(R.id.MyCourseDetailAct_TeacherLayout);
        MyCourseDetailAct_DownLoading_ProgreesFlag = (TextView) findViewById(R.id.MyCourseDetailAct_DownLoading_ProgreesFlag);
        MyCourseDetailAct_TeacherLayoutBtn = (ImageView) findViewById(R.id.MyCourseDetailAct_TeacherLayoutBtn);
        MyCourseDetailAct_All_Layout = (ScrollView) findViewById(R.id.MyCourseDetailAct_All_Layout);
        Undo_Flag = (TextView) findViewById(R.id.MyCourseDetailAct_HomeWorkr_Undo_Flag);
        MyCourseDetailAct_DownLoading_Flag = (ImageView) findViewById(R.id.MyCourseDetailAct_DownLoading_Flag);
    }

    /**
     * Created on a background thread when a download starts, then paused and resumed from the
     * pop-up's buttons.
     */
    MyFileDownLoader boardloader;

    /**
     * Runs after every successful detail reply. It first refreshes the download state from the
     * database, so the offline row's label set below reflects what is stored.
     */
    private void initUI() {
        getDonwLoadingDbInfo();
        CourseName.setText(courseName);

        // The time text comes from the helper, then the grade is added, plus the subject unless
        // coursetype is 3; for example, grade Grade 7 and subject Math give the time text followed
        // by Grade 7 Math.
        courseInfo = MyCourseInfoUtils.getCourseDetailInfoText(beginTime, endTime);
        if (coursetype == 3) {
            courseInfo = courseInfo + " " + grade_name;
        } else {
            courseInfo = courseInfo + " " + grade_name + " " + subject_name;
        }
        CourseInfo.setText(courseInfo);
        // The bitmap is applied only in onCompleted; start and failure leave the image view as it
        // was.
        FileCacheForImage.DownloadImage(teacherImgUrl, TeacherImg,new FileCacheForImage.ImageCacheListener() {
            public void onStarted(View view, String iconLoca) {

            }

            public void onFailed(View view, String iconLoca) {

            }

            public void onCompleted(View view, Bitmap bitmap, String iconLoca, String mIconUrl) {
                TeacherImg.setImageBitmap(bitmap);
            }
        });
        TeacherName.setText(teacherName);
        // The arrow to the teacher page shows only for one-to-one courses, matching initEvent,
        // which wires the teacher layout only for them.
        if (isClassCourse) {
            MyCourseDetailAct_TeacherLayoutBtn.setVisibility(View.GONE);
        } else {
            MyCourseDetailAct_TeacherLayoutBtn.setVisibility(View.VISIBLE);
        }

        // Before class the button is grey with no action; class courses relabel the change row as
        // dropping and hide the contact-teacher row, while one-to-one courses keep both.
        if (live_status == 0) {
            if (isClassCourse) {
                GoLiveBtn.setText("等待开课");
                GoLiveBtn.setTextColor(that.getResources().getColor(R.color.common_text_black_color));
                // View.setBackground and Context.getDrawable(int) are used from Lollipop on; older
                // devices take the deprecated setBackgroundDrawable and Resources.getDrawable
                // pair.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    GoLiveBtn.setBackground(that.getDrawable(R.drawable.selector_gray_button));
                }else{
                    GoLiveBtn.setBackgroundDrawable(that.getResources().getDrawable(R.drawable.selector_gray_button));
                }
                QuestionText.setText("如何上课");
                ChangeCourseLayout_Tv.setText("我要退课");
                ContactTeacher.setVisibility(View.GONE);
                ChangeCourse.setVisibility(View.VISIBLE);
                OfflineViewing.setVisibility(View.GONE);
                Question.setVisibility(View.VISIBLE);
                Comment.setVisibility(View.GONE);
                HomeWorkrReport.setVisibility(View.GONE);
                CustomerService.setVisibility(View.VISIBLE);
                // Clearing the listener matters because initUI runs on each resume, and an earlier
                // reply may have attached a live or replay action.
                GoLiveBtn.setOnClickListener(null);
                // The reminder is only made visible for a change in progress (1) or a drop in
                // progress (3).
                if (change_status == 1 || change_status == 3) {
                    ChangeCourse_Reminder.setVisibility(View.VISIBLE);
                    if (change_status == 1) {
                        ChangeCourse_Reminder.setText("改课中");
                    } else {
                        ChangeCourse_Reminder.setText("退课中");
                    }
                }
            } else {
                GoLiveBtn.setText("等待开课");
                GoLiveBtn.setTextColor(that.getResources().getColor(R.color.common_text_black_color));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    GoLiveBtn.setBackground(that.getDrawable(R.drawable.selector_gray_button));
                }else{
                    GoLiveBtn.setBackgroundDrawable(that.getResources().getDrawable(R.drawable.selector_gray_button));
                }
                QuestionText.setText("如何上课");
                ContactTeacher.setVisibility(View.VISIBLE);
                ChangeCourse.setVisibility(View.VISIBLE);
                OfflineViewing.setVisibility(View.GONE);
                Question.setVisibility(View.VISIBLE);
                Comment.setVisibility(View.GONE);
                HomeWorkrReport.setVisibility(View.GONE);
                CustomerService.setVisibility(View.VISIBLE);
                GoLiveBtn.setOnClickListener(null);
                if (change_status == 1 || change_status == 3) {
                    ChangeCourse_Reminder.setVisibility(View.VISIBLE);
                    if (change_status == 1) {
                        ChangeCourse_Reminder.setText("改课中");
                    } else {
                        ChangeCourse_Reminder.setText("退课中");
                    }
                }
            }

        } else if (live_status == 1) {
            // During class the button opens PlayVideoActivity with media type live_stream; the
            // change, offline, comment and homework rows are hidden, and only one-to-one courses
            // show contact teacher.
            if (isClassCourse) {
                GoLiveBtn.setText("进入直播");
                QuestionText.setText("如何上课");
                ContactTeacher.setVisibility(View.GONE);
                ChangeCourse.setVisibility(View.GONE);
                OfflineViewing.setVisibility(View.GONE);
                Question.setVisibility(View.VISIBLE);
                Comment.setVisibility(View.GONE);
                HomeWorkrReport.setVisibility(View.GONE);
                CustomerService.setVisibility(View.VISIBLE);
                // A non-empty record_msg makes the button show that message instead of opening the
                // player.
                if (!TextUtils.isEmpty(record_msg)) {
                    GoLiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMessage(record_msg);
                        }
                    });
                } else {
                    GoLiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DLIntent goLiveIntent = new DLIntent(getPackageName(), PlayVideoActivity.class);
                            goLiveIntent.putExtra("course_name", courseName);
                            goLiveIntent.putExtra("media_type", mediaType_living);
                            goLiveIntent.putExtra("live_id", live_id);
                            goLiveIntent.putExtra("one_to_one", !isClassCourse);
                            // Camera availability is checked at click time, not when the layout is
                            // built.
                            goLiveIntent.putExtra("isCameraCanUse", VideoUtils.isCameraCanUse());
                            startPluginActivity(goLiveIntent);
                        }
                    });
                }
            } else {
                GoLiveBtn.setText("进入直播");
                QuestionText.setText("如何上课");
                ContactTeacher.setVisibility(View.VISIBLE);
                ChangeCourse.setVisibility(View.GONE);
                OfflineViewing.setVisibility(View.GONE);
                Question.setVisibility(View.VISIBLE);
                Comment.setVisibility(View.GONE);
                HomeWorkrReport.setVisibility(View.GONE);
                CustomerService.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(record_msg)) {
                    GoLiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMessage(record_msg);
                        }
                    });
                } else {
                    GoLiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DLIntent goLiveIntent = new DLIntent(getPackageName(), PlayVideoActivity.class);
                            goLiveIntent.putExtra("course_name", courseName);
                            goLiveIntent.putExtra("media_type", mediaType_living);
                            goLiveIntent.putExtra("live_id", live_id);
                            goLiveIntent.putExtra("one_to_one", !isClassCourse);
                            goLiveIntent.putExtra("isCameraCanUse", VideoUtils.isCameraCanUse());
                            startPluginActivity(goLiveIntent);
                        }
                    });
                }
            }

        } else if (live_status == 2) {
            // After class the button opens the replay with media type videoondemand; the offline,
            // comment and homework rows appear and the how-to-attend row is hidden.
            if (isClassCourse) {
                GoLiveBtn.setText("查看回放");
                ContactTeacher.setVisibility(View.GONE);
                ChangeCourse.setVisibility(View.GONE);
                OfflineViewing.setVisibility(View.VISIBLE);
                Question.setVisibility(View.GONE);
                Comment.setVisibility(View.VISIBLE);
                HomeWorkrReport.setVisibility(View.VISIBLE);
                CustomerService.setVisibility(View.VISIBLE);
                GoLiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DLIntent goLiveIntent = new DLIntent(getPackageName(), PlayVideoActivity.class);
                        goLiveIntent.putExtra("course_name", courseName);
                        goLiveIntent.putExtra("media_type", mediaType_record);
                        goLiveIntent.putExtra("live_id", live_id);
                        goLiveIntent.putExtra("one_to_one", !isClassCourse);
                        goLiveIntent.putExtra("isCameraCanUse", VideoUtils.isCameraCanUse());
                        startPluginActivity(goLiveIntent);
                    }
                });


            } else {
                GoLiveBtn.setText("查看回放");
                ContactTeacher.setVisibility(View.VISIBLE);
                ChangeCourse.setVisibility(View.GONE);
                OfflineViewing.setVisibility(View.VISIBLE);
                Question.setVisibility(View.GONE);
                Comment.setVisibility(View.VISIBLE);
                HomeWorkrReport.setVisibility(View.VISIBLE);
                CustomerService.setVisibility(View.VISIBLE);
                GoLiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DLIntent goLiveIntent = new DLIntent(getPackageName(), PlayVideoActivity.class);
                        goLiveIntent.putExtra("course_name", courseName);
                        goLiveIntent.putExtra("media_type", mediaType_record);
                        goLiveIntent.putExtra("live_id", live_id);
                        goLiveIntent.putExtra("one_to_one", !isClassCourse);
                        goLiveIntent.putExtra("isCameraCanUse", VideoUtils.isCameraCanUse());
                        startPluginActivity(goLiveIntent);
                    }
                });
            }
            // Any value other than -1 marks the comment row as already rated.
            if (rate != -1) {
                MyCourseDetailAct_CommentTv.setText("已评价");
            }
            // State -1 from the database lookup at the start of initUI labels the offline row
            // downloaded and hides the progress icon.
            if (downLoadingStatu == -1) {
                MyCourseDetailAct_DownLoading_ProgreesFlag.setText("已下载");
                MyCourseDetailAct_DownLoading_Flag.setVisibility(View.GONE);
            }

            // Labels follow the field's coding: 0 empty, 1 not done, and any other value done.
            if (undo_course == 0) {
                Undo_Flag.setText("");

            } else if (undo_course == 1) {
                Undo_Flag.setText("未完成");
            } else {
                Undo_Flag.setText("已完成");
            }
            // This runs after the replay listener is set, so a non-empty record_msg replaces it
            // with a message.
            if (!TextUtils.isEmpty(record_msg)) {
                GoLiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessage(record_msg);
                    }
                });
            }
        }
        // Listeners are attached last, after every row's visibility has been decided.
        initEvent();
    }

    /**
     * Called at the end of each initUI, so listeners are reattached on every reply; setting a
     * listener again just replaces the previous one.
     */
    private void initEvent() {
        ContactTeacher.setOnClickListener(unDoubleClickListenerEx);
        ChangeCourse.setOnClickListener(unDoubleClickListenerEx);
        Question.setOnClickListener(unDoubleClickListenerEx);
        OfflineViewing.setOnClickListener(unDoubleClickListenerEx);
        Comment.setOnClickListener(unDoubleClickListenerEx);
        HomeWorkrReport.setOnClickListener(unDoubleClickListenerEx);
        CustomerService.setOnClickListener(unDoubleClickListenerEx);
        MyCourseDetailAct_Comment.setOnClickListener(unDoubleClickListenerEx);
        ContactTeacher.setOnClickListener(unDoubleClickListenerEx);
        ChangeCourse.setOnClickListener(unDoubleClickListenerEx);
        // The null check keeps a single reminder instance across repeated replies.
        if (mDownloadStatusReminder == null) {
            mDownloadStatusReminder = new MultiThreadDownLoadingUtil.onDownloadStatusReminder() {
                public void onPause() {
                     downLoadingStatu = 0;

                }

                public void onFinish() {
                    downLoadingStatu = -1;

                }

            };
        }

        // Class courses get no teacher-page action; one-to-one courses open TeacherDetailAcitivty.
        if (isClassCourse) {
            MyCourseDetailAct_TeacherLayout.setOnClickListener(null);
        } else {
            MyCourseDetailAct_TeacherLayout.setOnClickListener(unDoubleClickListenerEx);
        }
    }

    /**
     * Asks the server, with command pair 25 and 57, how much money and score a class course can
     * refund, then picks a drop screen from the answer.
     */
    private void getDropCourseInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObject.put("course_sammry_id", course_summary_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply content is parsed as JSON; a parse failure is only printed, and no screen
        // opens.
        HostImpl.getHostInterface(getContext()).startTcp(that, 25, 57, jsonObject.toString(), new onTcpListener() {
            public void onResult(Context context, TcpResult tcpResult) {
                Log.v("获取班课退课信息", tcpResult.getContent());
                try {
                    JSONObject resJsonObject = new JSONObject(tcpResult.getContent());
                    double total_price = resJsonObject.optDouble("total_price");
                    double total_score = resJsonObject.optDouble("total_score");
                    double refund_price = resJsonObject.optDouble("refund_price");
                    double refund_score = resJsonObject.optDouble("refund_score");

                    // Nothing refundable in either money or score only shows a message; for
                    // example, refund_price 0 and refund_score 0.
                    if (refund_price == 0 && refund_score == 0) {
                        showMessage("无可退课程");
                    } else {
                        if (isClassCourse) {
                            final DLIntent goDropCourseIntent;
                            // A full refund, with both amounts equal to the totals (for example
                            // price 100 of 100 and score 0 of 0), goes to
                            // ApplyDropOutClassActivity; a partial one (for example refund_price
                            // 60 of 100) goes to NeedDropOutClassActivity with all four amounts.
                            // Both use request 274, which onActivityResult propagates.
                            if (total_price == refund_price && total_score == refund_score) {
                                goDropCourseIntent = new DLIntent(getPackageName(), ApplyDropOutClassActivity.class);
                                goDropCourseIntent.putExtra("course_name", courseName);
                                // Passes the course info text as initUI displayed it, so grade and
                                // subject are included.
                                goDropCourseIntent.putExtra("course_info", CourseInfo.getText().toString());
                                goDropCourseIntent.putExtra("price", price);
                                goDropCourseIntent.putExtra("course_summary_id", course_summary_id);
                                goDropCourseIntent.putExtra("is_class_course", isClassCourse);
                                goDropCourseIntent.putExtra("change_status", change_status);
                                startPluginActivityForResult(goDropCourseIntent, 274);
                            } else {
                                goDropCourseIntent = new DLIntent(getPackageName(), NeedDropOutClassActivity.class);
                                goDropCourseIntent.putExtra("course_name", courseName);
                                goDropCourseIntent.putExtra("course_info", CourseInfo.getText().toString());
                                goDropCourseIntent.putExtra("price", price);
                                goDropCourseIntent.putExtra("course_summary_id", course_summary_id);
                                goDropCourseIntent.putExtra("time_span", time_span);
                                goDropCourseIntent.putExtra("teacher_name", teacherName);
                                goDropCourseIntent.putExtra("total_price", resJsonObject.optDouble("total_price"));
                                goDropCourseIntent.putExtra("total_score", resJsonObject.optDouble("total_score"));
                                goDropCourseIntent.putExtra("refund_price", resJsonObject.optDouble("refund_price"));
                                goDropCourseIntent.putExtra("refund_score", resJsonObject.optDouble("refund_score"));
                                goDropCourseIntent.putExtra("is_class_course", isClassCourse);
                                goDropCourseIntent.putExtra("change_status", change_status);
                                startPluginActivityForResult(goDropCourseIntent, 274);
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Fetches the course detail with command pair 25 and 59; the reply fills the fields and calls
     * initUI.
     */
    private void getClassDetailRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObject.put("course_id", course_id);
            // course_summary_id goes out as to1_time_id; course_type uses the same 1 and 2 coding
            // that CommentActivity receives.
            jsonObject.put("to1_time_id", course_summary_id);
            int course_type;
            if (isClassCourse) {
                course_type = 1;
            } else {
                course_type = 2;
            }
            jsonObject.put("course_type", course_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HostImpl.getHostInterface(that).startTcp(that, 25, 59, jsonObject.toString(), new onTcpListener() {
            public void onResult(Context context, TcpResult tcpResult) {
                // Replies to other command pairs reaching this listener are ignored.
                if (tcpResult.getMaincommond() != 25 || tcpResult.getSubcommond() != 59) {
                    return;
                }
                if (tcpResult.isSuccessed()) {
                    // Concatenating with an empty string turns null content into the text null, so
                    // a missing body and a literal null are both treated as bad data and hide the
                    // page.
                    if ((tcpResult.getContent() + "").equals("null")) {
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage("数据异常");
                                MyCourseDetailAct_All_Layout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        Log.v("课程详情：", tcpResult.getContent() + "");
                        try {
                            JSONObject resJsonObject = new JSONObject(tcpResult.getContent());
                            // A reply whose uid is 0 closes the screen.
                            if (resJsonObject.optInt("uid") == 0) {
                                finish();
                            }

                            live_id = resJsonObject.optInt("live_id");
                            live_status = resJsonObject.optInt("live_status");
                            time_span = resJsonObject.optInt("time_span");
                            change_status = resJsonObject.optInt("change_status");

                            // optDouble returns a double, which is narrowed to float for price and
                            // rate.
                            price = (float) resJsonObject.optDouble("price");
                            courseName = resJsonObject.optString("course_name");
                            beginTime = resJsonObject.optString("start_time");
                            endTime = resJsonObject.optString("end_time");
                            grade_name = resJsonObject.optString("grade_name");
                            teacherImgUrl = resJsonObject.optString("teacher_img_thumbnail");
                            teacherName = resJsonObject.optString("teacher_name");
                            teacher_id = resJsonObject.optInt("teacher_id");
                            rate = (float) resJsonObject.optDouble("rate");
                            teacher_uid = resJsonObject.optLong("teacher_uid");
                            how_to_learn_url = resJsonObject.optString("how_to_learn_url");
                            homeclasstest = resJsonObject.optString("homeclasstest");
                            record_msg = resJsonObject.optString("record_msg");
                            mediaSize = resJsonObject.optInt("size");
                            // Local file names come from the course name; for example, a course
                            // named Algebra gives Algebra plus the board suffix and Algebra plus
                            // the head suffix, each in its own folder.
                            boardFileName = courseName + "白板.mp4";
                            headFileName = courseName + "头像.mp4";

                            // These URLs key the filetoplay lookup, so they must be set before
                            // initUI calls getDonwLoadingDbInfo.
                            netLiveBoardPath = resJsonObject.optString("record_url_board");
                            netLiveHeadPath = resJsonObject.optString("record_url_camera");
                            coursetype = resJsonObject.optInt("coursetype");
                            subject_name = resJsonObject.optString("subject_name");
                            undo_course = resJsonObject.optInt("undo_course");
                            classTest_title = resJsonObject.optString("title");
                            // Called last, so that every field the layout and the download logic
                            // read is already filled.
                            initUI();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // A failed request shows a network error and hides the whole scroll layout.
                    showMessage("网络异常");
                    MyCourseDetailAct_All_Layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Total bytes of both files, built from the two download threads under the activity's monitor
     * and reset to 0 on each new start.
     */
    int DownMaxSize = 0;
    /**
     * Set by the board-finished and head-finished messages and cleared on each new start; both
     * must be true before a download is recorded.
     */
    boolean boardFinish_State = false, headFinish_State = false;
    /**
     * One toast is reused, so a new download message replaces the one on screen instead of queuing
     * behind it.
     */
    Toast donwloadToast = null;
    /*记录初始化进度条标记*/
    private boolean LoadingInitializeFlag = false;
    /**
     * 下载白板视频进度
     */
    private static final int BOARD_DONW_PROGREES = 0X111;
    /**
     * 下载头像视频进度
     */
    private static final int Head_DONW_PROGREES = 0X112;
    /**
     * 总进度
     */
    private static final int TOTAL_DONW_PROGREES = 0X113;
    /**
     * 下载失败
     */
    private static final int FAIL_DONW_PROGREES = -1;
    /**
     * 删除
     */
    private static final int DELETE_FLAG = 0X114;
    /**
     * 下载执行图标变换
     */
    private static final int DOWNLOADING_FLAG = 0X116;

    /**
     * 下载链接失效
     */
    private static final int ERROR_FLAG = 0X115;
    /**
     * 下载暂停
     */
    private static final int DOWNPAUSE_FLAG = 0X117;
    /**
     * 白板下载完成
     */
    private static final int BOARD_DOWNFINISHED = 0X118;
    /**
     * 头像下载完成
     */
    private static final int HEAD_DOWNFINISHED = 0X119;
    /**
     * 全部下载完成
     */
    private static final int ALL_DOWNFINISHED = 0X120;
    /**
     * Built without a Looper, so it runs on the thread that constructs the activity, the main
     * thread; every download message from the worker threads is applied to views and fields here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BOARD_DONW_PROGREES:
                    // Stores the board stream's latest reported size, then triggers a recompute of
                    // the combined percentage.
                    boardProgress = msg.getData().getInt("size");
                    handler.sendEmptyMessage(TOTAL_DONW_PROGREES);
                    break;
                case Head_DONW_PROGREES:
                    headProgress = msg.getData().getInt("size2");
                    handler.sendEmptyMessage(TOTAL_DONW_PROGREES);
                    break;
                case TOTAL_DONW_PROGREES:
                    // The first progress message after a start, once both loaders exist, turns
                    // state 3 into 1, so the pop-up then offers pause.
                    if (LoadingInitializeFlag && boardloader != null && headloader != null) {
                        downLoadingStatu = 1;
                        LoadingInitializeFlag = false;
                    }
                    // Both streams are summed against the combined size; for example, board 60 and
                    // head 40 out of 200 give 0.5, shown as 50%.
                    float progressNum = (float) (boardProgress + headProgress) / (float) DownMaxSize;
                    int Progress = (int) (progressNum * 100);
                    MyCourseDetailAct_DownLoading_ProgreesFlag.setText(Progress + "%");
                    break;
                case DELETE_FLAG:
                    // Reuses the single toast by changing its text and duration when it already
                    // exists.
                    if (donwloadToast == null) {
                        donwloadToast = Toast.makeText(that, "删除成功", Toast.LENGTH_SHORT);
                    } else {
                        donwloadToast.setText("删除成功");
                        donwloadToast.setDuration(Toast.LENGTH_SHORT);
                    }
                    donwloadToast.show();
                    MyCourseDetailAct_DownLoading_ProgreesFlag.setText("未下载");
                    break;
                case ERROR_FLAG:
                    // Hides the icon, tells the user the link has expired, and returns to state 0
                    // with a not-downloaded label.
                    MyCourseDetailAct_DownLoading_Flag.setVisibility(View.GONE);
                    if (donwloadToast == null) {
                        donwloadToast = Toast.makeText(that, "下载链接已失效", Toast.LENGTH_SHORT);
                    } else {
                        donwloadToast.setText("下载链接已失效");
                        donwloadToast.setDuration(Toast.LENGTH_SHORT);
                    }
                    donwloadToast.show();
                    downLoadingStatu = 0;
                    MyCourseDetailAct_DownLoading_ProgreesFlag.setText("未下载");
                    break;
                case FAIL_DONW_PROGREES:
                    // A failure also returns to state 0, so the next tap on the offline row offers
                    // a fresh start.
                    MyCourseDetailAct_DownLoading_Flag.setVisibility(View.GONE);

                    if (donwloadToast == null) {
                        donwloadToast = Toast.makeText(that, "下载失败(请检查是否有足够存储空间)", Toast.LENGTH_SHORT);
                    } else {
                        donwloadToast.setText("下载失败(请检查是否有足够存储空间)");
                        donwloadToast.setDuration(Toast.LENGTH_SHORT);
                    }
                    donwloadToast.show();
                    downLoadingStatu = 0;
                    break;
                // Shows the downloading icon; DOWNPAUSE_FLAG swaps in the paused icon the same
                // way.
                case DOWNLOADING_FLAG:
                    MyCourseDetailAct_DownLoading_Flag.setVisibility(View.VISIBLE);
                    // 下载正在加载
                    MyCourseDetailAct_DownLoading_Flag.setImageDrawable(that.getResources().getDrawable(R.drawable.downloading_icon));
                    break;
                case DOWNPAUSE_FLAG:
                    MyCourseDetailAct_DownLoading_Flag.setVisibility(View.VISIBLE);
                    // 下载已暂停
                    MyCourseDetailAct_DownLoading_Flag.setImageDrawable(that.getResources().getDrawable(R.drawable.downpause_icon));
                    break;
                // Each finish message only sets its own flag and forwards to the all-finished
                // check.
                case BOARD_DOWNFINISHED:
                    boardFinish_State = true;
                    handler.sendEmptyMessage(ALL_DOWNFINISHED);
                    break;
                case HEAD_DOWNFINISHED:
                    headFinish_State = true;
                    handler.sendEmptyMessage(ALL_DOWNFINISHED);
                    break;
                case ALL_DOWNFINISHED:
                    // Acts only once both flags are true, so whichever file finishes first causes
                    // no change.
                    if (boardFinish_State && headFinish_State) {
                        if (donwloadToast == null) {
                            donwloadToast = Toast.makeText(that, "下载完成", Toast.LENGTH_SHORT);
                        } else {
                            donwloadToast.setText("下载完成");
                            donwloadToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        donwloadToast.show();
                        MyCourseDetailAct_DownLoading_ProgreesFlag.setText("已下载");
                        MyCourseDetailAct_DownLoading_Flag.setVisibility(View.GONE);
                        // Records uid, both local paths, both remote URLs and an empty local name,
                        // the row that getDonwLoadingDbInfo later matches.
                        SQLiteDatabase db = mDbHelper.getWritableDatabase();
                        db.execSQL("insert into filetoplay(uid,boardlocalpath,headlocalpath,boardpath,headpath," +
                                "localname) values(?,?,?,?,?,?)", new Object[]{BaseData.getInstance(getContext()).uid,
                                localBoardPath, localHeadPath, netLiveBoardPath, netLiveHeadPath, ""});
                        db.close();
                        // Reads the row back with the same query getDonwLoadingDbInfo uses, so the
                        // play paths and state -1 are set exactly as they would be after a resume.
                        SQLiteDatabase db2 = mDbHelper.getReadableDatabase();
                        Cursor cursor = db2.rawQuery("select * from filetoplay where uid like ? and boardpath like ? and headpath like ?", new String[]{BaseData.getInstance(getContext()).uid + "", netLiveBoardPath, netLiveHeadPath});
                        while (cursor.moveToNext()) {
                            toPlayBoardPath = cursor.getString(2);
                            toPlayHeadPath = cursor.getString(3);
                            downLoadingStatu = -1;
                        }
                        cursor.close();
                        db2.close();
                    }
                    break;


            }
        }
    };
    /**
     * The most recently built pop-up; its button handlers dismiss it through this field.
     */
    DownloadDataPop loadDataPop;
    MyFileDownLoader headloader;
    /**
     * Latest sizes reported by each stream, assigned rather than summed and reset to 0 when a
     * download starts.
     */
    int boardProgress;
    int headProgress;

    /**
     * Cancels the shared toast, so a download message does not stay on screen after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (donwloadToast != null) {
            donwloadToast.cancel();
        }

    }
}
