/*
 * Shows a teacher's course detail screen and manages an offline download of the course recording.
 * Every time the screen resumes, it sends a TCP request built from the launch extras. It parses
 * the reply into fields, then builds the UI on the main thread through initUI. The offline-viewing
 * row drives a small state machine held in downLoadingStatu. Two background threads download the
 * whiteboard and camera recordings and post progress to the handler, which merges them into one
 * percentage; once both finish, it records the local paths in the filetoplay table. A stored row
 * for the same uid and remote URLs marks the recording as downloaded, and from then on the popup
 * offers play or delete.
 */
package garneRio.plugin_live.ui.course.coursecenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.LinearLayout;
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
import garneRio.plugin_live.ui.course.mycourse.LookCourseCommentActivity;
import garneRio.plugin_live.ui.course.mycourse.PurchaseDetailsActivity;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import com.support.util.FrameSharePreferenceUtil;
import garneRio.plugin_live.utils.VideoUtils;
import garneRio.plugin_live.view.pop.DownloadDataPop;

/**
 * 教育中心课程详情页面
 */
public class EduCenterCourseDetailActivity extends BasePluginTitleActivity {
	/**
	 * Read from the "courseId" extra (0 if absent). It is sent in the detail request and passed on
	 * to the purchase, comment and teacher screens.
	 */
	private int course_id;
	private String courseName;
	private String courseInfo;
	private int teacher_id;
	private Button EduCenter_CourseDetailAct_GoLiveBtn;
	private RelativeLayout EduCenter_CourseDetailAct_BuyInfo;
	private RelativeLayout EduCenter_CourseDetailAct_OfflineViewing;
	private RelativeLayout EduCenter_CourseDetailAct_HomeWorkrReport;
	private RelativeLayout EduCenter_CourseDetailAct_CustomerService;
	private RelativeLayout EduCenter_CourseDetailAct_Comment;// 课程评价
	private RelativeLayout EduCenter_CourseDetailAct_ContactStudent;// 联系学生
	private LinearLayout EduCenter_CourseDetailAct_TopBtn;// 老师入口（老师主页）
	private RelativeLayout EduCenter_CourseDetailAct_TeacherLayout;// 教师信息整体布局

	private ScrollView MyEduCenterCourseDetailAct_All_Layout;// 整体布局
	private RelativeLayout EduCenter_CourseDetailAct_PriceImg;// 价格
	private TextView EduCenter_CourseDetailAct_CourseName;// 课程名称
	private TextView EduCenter_CourseDetailAct_CourseInfo;// 课程时间
	private TextView EduCenter_CourseDetailAct_TeacherName;// 老师姓名
	private TextView EduCenter_CourseDetailAct_Price;// 课程价格
	private TextView EduCenter_CourseDetailAct_CourseGradeInfo;// 年级科目
	private TextView EduCenter_CourseDetailAct_CommentTv;// 课程评价（好评率）
	private TextView UndoFlag;// 未布置
	private ImageView ArrowRight;// 箭头
	private TextView EduCenterDetailAct_DownLoading_ProgreesFlag;
	private int live_id;
	private ImageView EduCenter_CourseDetailAct_TeacherImg;// 老师头像
	private RelativeLayout EduCenter_CourseDetailAct_Question;// 常见问题
	/**
	 * initUI only acts on 0, 1 and 2. Any other value leaves the three rows and the go-live button
	 * as inflated.
	 */
	private int live_status;// 回放状态 0 失败 1 创建 2 成功
	private int time_span;// 课节
	private int price;// 价格
	private String beginTime;// 上课时间
	private String endTime;// 下课时间
	private String grade_name;// 年级名称
	private int applause_rate;// 好评率
	private String homeclasstest;
	private int coursetype;// 课程类型
	private String subject_name;
	private int salevolume;// 购买量
	private long student_uid;// 学生uid
	private String studentImgUrl;
	private String studentName;
	private int change_status;

	private TextView howtoTeach_Tv;// 如何授课
	/**
	 * A value of 0 also makes a click on the homework row show a prompt instead of opening the
	 * class test page.
	 */
	private int undo_course;// 作业情况：0 不显示结合作业 1 未布置 2 已布置
	private String how_to_learn_url;
	private int course_summary_id;
	/**
	 * Mapped to course_type 1 when true and 2 when false, the same way in the request and in the
	 * purchase and comment intents. It is false when the extra is missing.
	 */
	private boolean isClassCourse;// 是否是班级课
	/**
	 * When this is non-empty, both the replay button and the offline-viewing row only show this
	 * text and start nothing.
	 */
	private String record_msg;// 教师回放状态错误提示语
	private String how_to_teach;// 如何授课链接
	private String howToTeach_Title;// 如何授课标题
	private String classTest_Title;// 课堂测试标题
	/**
	 * Relative to the external storage root. The camera recording is written under it, and
	 * boardFilePath is used the same way for the whiteboard recording.
	 */
	private static final String headFilePath = "/CenturyGuardLiveClass/HeadVideo";// 本地头像缓存
	private static final String boardFilePath = "/CenturyGuardLiveClass/BoardVideo";// 本地白板缓存

	/**
	 * Built as the course name plus a fixed suffix, so two courses with the same name map to the
	 * same local file name.
	 */
	private String boardFileName;// 网络白板名字
	private String headFileName;// 网络头像名字
	/**
	 * Filled on the download thread from getFileSize. Summed with headDownMaxSize, it is the
	 * denominator of the combined percentage.
	 */
	private int boardDownMaxSize = 0;// 白板文件大小
	private int headDownMaxSize = 0;// 头像文件大小

	/**
	 * Both loaders stay null until the user confirms the first download. The pause and resume
	 * handlers use them only from states 1 and 2, which are reached only after both exist.
	 */
	MyFileDownLoader boardloader;
	MyFileDownLoader headloader;
	/**
	 * Taken from the reply. Together with the uid, it is also the lookup key for a finished
	 * download in the filetoplay table.
	 */
	String netLiveBoardPath = "";// 网络白板地址
	String netLiveHeadPath = "";// 网络头像地址
	/**
	 * Transitions: 0 to 3 when a download is confirmed; 3 to 1 on the first progress message once
	 * both loaders exist; 1 to 2 on pause and back on start; -1 when a stored row is found or both
	 * files finish; back to 0 on delete, failure or link error.
	 */
	private int downLoadingStatu = 0;// 判断下载状态 0 未下载 1 下载中 2 暂停 3
										// 下载初始化 -1 已下载
	private String toPlayBoardPath = "";// 要播放的本地白板路径
	/**
	 * Together with toPlayBoardPath, filled from the third and fourth columns of a matching
	 * filetoplay row. Used for playing and for deleting.
	 */
	private String toPlayHeadPath = "";// 要播放的本地头像路径
	/**
	 * The "size" field of the reply. It is only handed to DownloadDataPop for display in the
	 * popup.
	 */
	private int mediaSize = 0;// 文件大小

	/**
	 * Created in getDonwLoadingDbInfo. initUI runs that before any row can be clicked, so the
	 * insert and delete below always find a helper.
	 */
	private PlayDBHelper mDbHelper;

	DownloadDataPop loadDataPop;
	/**
	 * Set when the user opens the initial download popup. The first combined progress message
	 * after both loaders exist uses it to move the state from 3 to 1, then clears it.
	 */
	private boolean LoadingInitializeFlag = false;
	/**
	 * Used as msg.what values for the handler below. FAIL_DONW_PROGREES is -1, so it cannot clash
	 * with the hexadecimal codes.
	 */
	private static final int BOARD_DONW_PROGREES = 0x111;// 白板网络地址下载进度Flag
	private int boardProgress;
	int headProgress;
	private static final int Head_DONW_PROGREES = 0x112;// 头像网络地址下载进度Flag
	private static final int TOTAL_DONW_PROGREES = 0x113;// 总体下载进度Flag
	private static final int FAIL_DONW_PROGREES = -1;
	/**
	 * Passed as media_type to PlayVideoActivity when replaying the recorded course.
	 */
	private static final String mediaType_record = "videoondemand";
	private static final int DELETE_FLAG = 0x114;
	private static final int ERROR_FLAG = 0x115;// 文件错误Flag
	private static final int DOWNLOADING_FLAG = 0x116;// 文件下载中Flag
	private static final int DOWNPAUSE_FLAG = 0x117;// 文件暂停Flag

	private static final int BOARD_DOWNFINISHED = 0x118;// 白板下载完成Flag
	private static final int HEAD_DOWNFINISHED = 0x119;// 头像下载完成Flag
	private static final int ALL_DOWNFINISHED = 0x120;// 白板+头像下载完成Flag

	/**
	 * One listener serves every clickable row and dispatches on the view id. Its base class is
	 * meant to filter out rapid repeat clicks.
	 */
	UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {

		@Override
		public void onUnDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.EduCenter_CourseDetailAct_BuyInfo:
				// 购买详情
				DLIntent goPurchaseDetailIntent = new DLIntent(getPackageName(), PurchaseDetailsActivity.class);
				// 1 for a class course and 2 for one-to-one, matching the course_type sent in the
				// detail request.
				int course_type_flag;
				if (isClassCourse) {
					course_type_flag = 1;
				} else {
					course_type_flag = 2;
				}
				goPurchaseDetailIntent.putExtra("course_type", course_type_flag);
				goPurchaseDetailIntent.putExtra("course_id", course_id);
				startPluginActivity(goPurchaseDetailIntent);
				break;
			case R.id.EduCenter_CourseDetailAct_ContactStudent:
				// 联系学生
				mHostInterface.goUserCenterActivity(that, student_uid);
				break;
			case R.id.EduCenter_CourseDetailAct_Question:
				// 常见问题
				ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
				// The URL comes from the reply. The title is set in initUI, so it stays null only
				// if this runs before a reply has arrived.
				data.url = how_to_teach;
				data.title = howToTeach_Title;

				DLIntent intent = new DLIntent("garneRio.plugin_webview",
						"garneRio.plugin_webview.ContactSchoolActivity");
				intent.putExtra("IntentData", data);
				HostImpl.getHostInterface(that).startPluginActivity(that, intent);
				break;
			case R.id.EduCenter_CourseDetailAct_Comment:
				// 评价
				DLIntent intent2 = new DLIntent(getPackageName(), LookCourseCommentActivity.class);
				CourseCommentIntentData goCommentIntentData = new CourseCommentIntentData();
				goCommentIntentData.course_id = course_id;
				// course_id is already set above for both kinds. The one-to-one branch
				// additionally fills to1_course_id with the same main-table id.
				if (isClassCourse) {
					// 班级课
					goCommentIntentData.course_type = 1;
					goCommentIntentData.course_summary_id = course_summary_id;// 附表id
					goCommentIntentData.course_id = course_id;// 主表id
				} else {
					// 一对一
					goCommentIntentData.course_type = 2;
					goCommentIntentData.course_summary_id = course_summary_id;
					goCommentIntentData.to1_course_id = course_id;// 主表id
				}
				// The teacher id comes from shared preferences under "teacher", not from the
				// teacher_id field of the detail reply.
				goCommentIntentData.teacher_id = FrameSharePreferenceUtil.getIntTosp(that, "teacher", "teacher_id");
				intent2.putExtra("IntentData", goCommentIntentData);
				startPluginActivity(intent2);
				break;
			case R.id.EduCenter_CourseDetailAct_OfflineViewing:
				// 离线观看
				if (!TextUtils.isEmpty(record_msg)) {
					that.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showMessage(record_msg);
						}
					});
					return;
				}
				// The popup type follows downLoadingStatu. Each branch assigns loadDataPop, which
				// is shown after the if-chain.
				if (downLoadingStatu == 0) {
					// 初始化（下载）
					LoadingInitializeFlag = true;
					loadDataPop = new DownloadDataPop(that, downLoadingStatu, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							System.out.println(Environment.getExternalStorageState() + "------mounted");

							// The download starts only when external storage is mounted. Otherwise
							// a toast is shown and the state stays 0.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == true) {

								// The state moves to 3 before the threads start, so a click during
								// start-up shows the "starting" popup rather than a second
								// download prompt.
								downLoadingStatu = 3;
								// The completion flags and progress counters are reset, so an
								// earlier run cannot trigger ALL_DOWNFINISHED or skew the
								// percentage.
								boardFinish_State = false;
								headFinish_State = false;
								boardProgress = 0;
								headProgress = 0;
								final File boardDonwFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + boardFilePath);
								final File headDonwFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + headFilePath);
								// 开启白板地址下载
								new Thread(new Runnable() {

									@Override
									public void run() {
										boardloader = new MyFileDownLoader(that, netLiveBoardPath, boardDonwFile, boardFileName, 20, handler, true);
										// getFileSize runs on this worker thread. localBoardPath
										// is assigned before downloading so the completion handler
										// can insert it.
										boardDownMaxSize = boardloader.getFileSize();
										localBoardPath = boardDonwFile + File.separator + boardFileName;
										try {
											boardloader.download(new DownloadProgressListener() {

												@Override
												public void onDownloadSize(int size) {
													// Progress is posted as a message because this
													// callback runs off the UI thread. The "size" key is
													// what BOARD_DONW_PROGREES reads.
													Message msg = new Message();
													msg.what = BOARD_DONW_PROGREES;
													msg.getData().putInt("size", size);
													handler.sendMessage(msg);
												}
											});
										} catch (Exception e) {
											// Any exception from this thread posts a failure,
											// which resets the state to 0 and hides the icon.
											handler.obtainMessage(FAIL_DONW_PROGREES).sendToTarget();
										}
									}
								}).start();
								// 开启头像下载
								new Thread(new Runnable() {

									@Override
									public void run() {
										headloader = new MyFileDownLoader(that, netLiveHeadPath, headDonwFile, headFileName, 20, handler, false);
										headDownMaxSize = headloader.getFileSize();
										localHeadPath = headDonwFile + File.separator + headFileName;
										try {
											headloader.download(new DownloadProgressListener() {

												@Override
												public void onDownloadSize(int size) {
													Message msg = new Message();
													msg.what = Head_DONW_PROGREES;
													// It uses the key "size2", so the handler can tell
													// the camera progress apart from the whiteboard's
													// "size".
													msg.getData().putInt("size2", size);
													handler.sendMessage(msg);
												}
											});
										} catch (Exception e) {
											handler.obtainMessage(FAIL_DONW_PROGREES).sendToTarget();
										}
									}
								}).start();
								// Shows the downloading icon at once, before any progress message
								// arrives.
								handler.sendEmptyMessage(DOWNLOADING_FLAG);
							} else {
								that.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(that, "SDCard不存在或者写保护", Toast.LENGTH_SHORT).show();
									}
								});
							}
							// The popup is dismissed whether or not storage was available.
							loadDataPop.dismiss();
						}
					}, mediaSize);

				} else if (downLoadingStatu == 1) {
					// 暂停
					loadDataPop = new DownloadDataPop(that, downLoadingStatu, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Both loaders are paused together, and the state becomes 2 so the
							// next click offers a resume.
							boardloader.onPause();
							headloader.onPause();
							downLoadingStatu = 2;
							loadDataPop.dismiss();
							handler.sendEmptyMessage(DOWNPAUSE_FLAG);
						}
					}, mediaSize);

				} else if (downLoadingStatu == 2) {
					// 开始（暂停状态下）
					loadDataPop = new DownloadDataPop(that, downLoadingStatu, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Resumes both loaders, returns to state 1 and switches the icon back
							// to downloading.
							boardloader.onStart();
							headloader.onStart();
							downLoadingStatu = 1;
							loadDataPop.dismiss();
							handler.sendEmptyMessage(DOWNLOADING_FLAG);
						}
					}, mediaSize);

				} else if (downLoadingStatu == -1) {
					// 立即播放
					View.OnClickListener PlayBtn = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Plays the two local files whose paths were read from the filetoplay
							// row.
							DLIntent goPlayIntent = new DLIntent(getPackageName(), OutLinePlayActivity.class);
							goPlayIntent.putExtra("outline_broad", toPlayBoardPath);
							goPlayIntent.putExtra("outline_head", toPlayHeadPath);
							goPlayIntent.putExtra("live_id", live_id);
							startPluginActivity(goPlayIntent);
							loadDataPop.dismiss();
						}
					};
					// 删除视频
					View.OnClickListener DeleteBtn = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 弹对话框
							CommonDialog.Build(that).setMessage("确认删除该视频?").setConfirm("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Each recording file is deleted only if it is an existing
									// regular file, so a missing file does not block clearing the
									// database row.
									File file = new File(toPlayBoardPath);
									if (file.isFile()) {
										file.delete();
									}
									file.exists();

									File file2 = new File(toPlayHeadPath);
									if (file2.isFile()) {
										file2.delete();
									}
									file2.exists();

									// 清除数据库该数据
									SQLiteDatabase db = mDbHelper.getWritableDatabase();
									db.delete("filetoplay", "uid=? and boardlocalpath = ? and headlocalpath = ?", new String[] { BaseData.getInstance(getContext()).uid + "", toPlayBoardPath,
											toPlayHeadPath });
									db.close();
									downLoadingStatu = 0;
									loadDataPop.dismiss();
									handler.sendEmptyMessage(DELETE_FLAG);
								}
							}).showconfirm();

						}
					};
					loadDataPop = new DownloadDataPop(that, downLoadingStatu, PlayBtn, DeleteBtn);
				} else if (downLoadingStatu == 3) {
					// State 3 means start-up is still in progress. The popup gets no action and
					// the label shows a starting message.
					loadDataPop = new DownloadDataPop(that, downLoadingStatu, null, mediaSize);
					EduCenterDetailAct_DownLoading_ProgreesFlag.setText("正在开始下载...");
				}

				// Shown for every branch above. Each state value checked above assigns loadDataPop
				// before this line.
				loadDataPop.show(EduCenterCourseDetailActivity.this);
				break;
			case R.id.EduCenter_CourseDetailAct_HomeWorkrReport:
				// 结合作业：0 不显示结合作业，否则打开课堂测试页面
				if (undo_course == 0) {
					that.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showMessage("请结合“教学互动管理”系统");
						}
					});
					return;

				} else {
					// 课堂测试
					ActivityContactSchoolIntentData testData = new ActivityContactSchoolIntentData();
					// homeclasstest is treated as a path inside the app's asset folder and opened
					// in the web view plugin.
					testData.url = "file:///android_asset/" + homeclasstest;
					testData.title = classTest_Title;

					DLIntent testIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
					testIntent.putExtra("IntentData", testData);
					HostImpl.getHostInterface(that).startPluginActivity(that, testIntent);
				}
				break;
			case R.id.EduCenter_CourseDetailAct_CustomerService:
				// 客服电话
				DLIntent CustomerServiceIntent = new DLIntent(Intent.ACTION_DIAL);
				Uri dataPhone = Uri.parse("tel:4001234567");
				CustomerServiceIntent.setData(dataPhone);
				that.startActivity(CustomerServiceIntent);
				break;
			case R.id.EduCenter_CourseDetailAct_TopBtn:
				// 老师入口
				if (!isClassCourse) {
					DLIntent goTeacherIntent = new DLIntent(getPackageName(), TeacherDetailAcitivty.class);
					int type = 2;
					goTeacherIntent.putExtra("oto_course_id", course_id);
					goTeacherIntent.putExtra("course_name", courseName);
					goTeacherIntent.putExtra("type", type);
					goTeacherIntent.putExtra("teacher_id", teacher_id);
					// teacher_uid is the logged-in user's uid from BaseData.
					goTeacherIntent.putExtra("teacher_uid", BaseData.getInstance(that).uid);

					startPluginActivity(goTeacherIntent);
				}

				break;

			}
		}
	};
	private ImageView EduCenter_CourseDetailAct_DownLoading_Flag;// 下载状态

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are bound here, but the request and initUI run from onResume. onResume comes after
		// onCreate, so the fields are set before use.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educenter_course_detail);
		getData();
		initView();
	}

	/**
	 * Called at the end of initUI, so the rows respond to clicks only after a detail reply has
	 * been applied.
	 */
	private void initEvent() {
		EduCenter_CourseDetailAct_BuyInfo.setOnClickListener(unDoubleClickListenerEx);
		EduCenter_CourseDetailAct_Question.setOnClickListener(unDoubleClickListenerEx);
		EduCenter_CourseDetailAct_OfflineViewing.setOnClickListener(unDoubleClickListenerEx);
		EduCenter_CourseDetailAct_HomeWorkrReport.setOnClickListener(unDoubleClickListenerEx);
		EduCenter_CourseDetailAct_CustomerService.setOnClickListener(unDoubleClickListenerEx);
		EduCenter_CourseDetailAct_Comment.setOnClickListener(unDoubleClickListenerEx);
		EduCenter_CourseDetailAct_ContactStudent.setOnClickListener(unDoubleClickListenerEx);
		EduCenter_CourseDetailAct_TopBtn.setOnClickListener(unDoubleClickListenerEx);
	}

	/**
	 * Only binds views. Visibility and texts are decided later in initUI from the reply.
	 */
	private void initView() {
		EduCenter_CourseDetailAct_CourseName = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_CourseName);
		EduCenter_CourseDetailAct_CourseInfo = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_CourseInfo);
		EduCenter_CourseDetailAct_TeacherName = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_TeacherName);
		EduCenter_CourseDetailAct_TeacherImg = (ImageView) findViewById(R.id.EduCenter_CourseDetailAct_TeacherImg);
		EduCenter_CourseDetailAct_GoLiveBtn = (Button) findViewById(R.id.EduCenter_CourseDetailAct_GoLiveBtn);
		EduCenter_CourseDetailAct_ContactStudent = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_ContactStudent);// 联系学生
		EduCenter_CourseDetailAct_BuyInfo = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_BuyInfo);// 购买记录
		EduCenter_CourseDetailAct_Question = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_Question);
		EduCenter_CourseDetailAct_OfflineViewing = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_OfflineViewing);
		EduCenter_CourseDetailAct_Comment = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_Comment);
		EduCenter_CourseDetailAct_HomeWorkrReport = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_HomeWorkrReport);// 结合作业报告
		EduCenter_CourseDetailAct_CustomerService = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_CustomerService);// 电话客服
		EduCenter_CourseDetailAct_TeacherLayout = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_TeacherLayout);// 教师信息整体布局

		EduCenter_CourseDetailAct_PriceImg = (RelativeLayout) findViewById(R.id.EduCenter_CourseDetailAct_PriceImg);// 价格
		EduCenter_CourseDetailAct_Price = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_Price2);// 课程价格
		EduCenter_CourseDetailAct_CourseGradeInfo = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_CourseGradeInfo);// 年级科目购买量

		EduCenter_CourseDetailAct_CommentTv = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_CommentTv);// 好评率
		EduCenterDetailAct_DownLoading_ProgreesFlag = (TextView) findViewById(R.id.EduCenterDetailAct_DownLoading_ProgreesFlag);// 网络下载情况

		EduCenter_CourseDetailAct_TopBtn = (LinearLayout) findViewById(R.id.EduCenter_CourseDetailAct_TopBtn);// 主页入口
		howtoTeach_Tv = (TextView) findViewById(R.id.howtoTeach_Tv);// 如何授课

		UndoFlag = (TextView) findViewById(R.id.EduCenter_CourseDetailAct_HomeWorkr_UndoFlag);// 结合作业状态(未布置或者已布置)

		ArrowRight = (ImageView) findViewById(R.id.EduCenter_CourseDetailAct_ArrowRight);// 箭头
		MyEduCenterCourseDetailAct_All_Layout = (ScrollView) findViewById(R.id.MyEduCenterCourseDetailAct_All_Layout);

		EduCenter_CourseDetailAct_DownLoading_Flag = (ImageView) findViewById(R.id.EduCenter_CourseDetailAct_DownLoading_Flag);// 下载的标识

	}

	/**
	 * Missing extras fall back to 0 and false, which then go into the request unchanged.
	 */
	private void getData() {
		Intent data = this.getIntent();
		this.course_id = data.getIntExtra("courseId", 0);
		this.isClassCourse = data.getBooleanExtra("is_class_course", false);
		this.course_summary_id = data.getIntExtra("course_summary_id", 0);

	}

	@Override
	public void initTitle() {
		setTitleMiddle("授课详情");
		setDefaultBack();
	}

	@SuppressWarnings("resource")
	private void getDonwLoadingDbInfo() {
		mDbHelper = new PlayDBHelper(that);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from filetoplay where uid like ? and boardpath like ? and headpath like ?", new String[] { BaseData.getInstance(getContext()).uid + "", netLiveBoardPath, netLiveHeadPath });
		while (cursor.moveToNext()) {
			toPlayBoardPath = cursor.getString(2);
			toPlayHeadPath = cursor.getString(3);
			downLoadingStatu = -1;
		}
		cursor.close();
		db.close();
	}

	/**
	 * Runs on the UI thread after each successful reply. It reads the database first so the
	 * download label below reflects a stored download.
	 */
	private void initUI() {
		getDonwLoadingDbInfo();
		EduCenter_CourseDetailAct_PriceImg.setVisibility(View.GONE);// 价格隐藏

		EduCenter_CourseDetailAct_TeacherImg.setVisibility(View.GONE);
		EduCenter_CourseDetailAct_TeacherName.setVisibility(View.GONE);
		EduCenter_CourseDetailAct_CourseName.setText(courseName);
		// The displayed time text is built from the begin and end times in the reply.
		courseInfo = MyCourseInfoUtils.getCourseDetailInfoText(beginTime, endTime);
		EduCenter_CourseDetailAct_CourseInfo.setText(courseInfo);

		EduCenter_CourseDetailAct_TeacherLayout.setVisibility(View.GONE);
		if (isClassCourse) {
			// 班级课
			EduCenter_CourseDetailAct_ContactStudent.setVisibility(View.GONE);
			ArrowRight.setVisibility(View.INVISIBLE);
		} else {
			EduCenter_CourseDetailAct_ContactStudent.setVisibility(View.VISIBLE);
		}
		// 课程的状态(回放状态): 0 失败 1 创建 2 成功
		if (live_status == 0) {
			// 失败（离线观看，课程评价，结合作业隐藏）
			EduCenter_CourseDetailAct_OfflineViewing.setVisibility(View.GONE);
			EduCenter_CourseDetailAct_Comment.setVisibility(View.GONE);
			EduCenter_CourseDetailAct_HomeWorkrReport.setVisibility(View.GONE);
		} else if (live_status == 1) {
			// 创建
			EduCenter_CourseDetailAct_OfflineViewing.setVisibility(View.GONE);
			EduCenter_CourseDetailAct_Comment.setVisibility(View.GONE);
			EduCenter_CourseDetailAct_HomeWorkrReport.setVisibility(View.GONE);
		} else if (live_status == 2) {
			// 成功
			EduCenter_CourseDetailAct_Question.setVisibility(View.GONE);
			// From API 21 the drawable is taken from the Context. Older versions use the
			// deprecated Resources call.
			if (Build.VERSION.SDK_INT >= 21) {
				EduCenter_CourseDetailAct_GoLiveBtn.setBackground(that.getDrawable(R.drawable.selector_orange_white_button));
			} else {
				EduCenter_CourseDetailAct_GoLiveBtn.setBackgroundDrawable(that.getResources().getDrawable(R.drawable.selector_orange_white_button));
			}
			EduCenter_CourseDetailAct_GoLiveBtn.setText("查看回放");
			EduCenter_CourseDetailAct_GoLiveBtn.setTextColor(getResources().getColor(R.color.app_common_color));
			// An empty error message means replay is possible. Otherwise the button only repeats
			// the message.
			if (TextUtils.isEmpty(record_msg)) {
				EduCenter_CourseDetailAct_GoLiveBtn.setOnClickListener(new View.OnClickListener() {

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
				EduCenter_CourseDetailAct_GoLiveBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showMessage(record_msg);
					}
				});

			}
		}
		// 课程类型
		if (coursetype == 3) {
			EduCenter_CourseDetailAct_Price.setText("￥" + price + "/课时");
			EduCenter_CourseDetailAct_CourseGradeInfo.setText(grade_name);
			howToTeach_Title = "如何授课";
		} else {
			EduCenter_CourseDetailAct_Price.setText("￥" + price);
			EduCenter_CourseDetailAct_CourseGradeInfo.setText(grade_name + subject_name + " " + salevolume + "人购买");
			howToTeach_Title = "如何授课";
		}
		howtoTeach_Tv.setText(howToTeach_Title);
		// The rate text and the comment listener are set only when the rate is not -1; for
		// example, 95 gives "好评率95%". A missing field reads as 0.
		if (applause_rate != -1) {
			// 好评率不为-1的时候
			EduCenter_CourseDetailAct_CommentTv.setText("好评率" + applause_rate + "%");
			EduCenter_CourseDetailAct_Comment.setOnClickListener(unDoubleClickListenerEx);
		}
		// 作业情况：0 不显示，1 未布置，其他为已布置
		if (undo_course == 0) {
			UndoFlag.setText("");
		} else if (undo_course == 1) {
			// 没有布置的时候显示为“未布置”
			UndoFlag.setText("未布置");
		} else {
			UndoFlag.setText("已布置");
		}
		// 刷新下载标识
		if (downLoadingStatu == -1) {
			EduCenterDetailAct_DownLoading_ProgreesFlag.setText("已下载");
			EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.GONE);
		}
		initEvent();
	}

	/**
	 * 获取教育中心自主课详情请求
	 */
	private void getEduCenterClassDetailRequest() {
		// The body carries the course id, the type flag (1 or 2) and the summary id read in
		// getData.
		JSONObject jsonObject = new JSONObject();
		try {
			int course_type_flag;
			if (isClassCourse) {
				course_type_flag = 1;
			} else {
				course_type_flag = 2;
			}
			jsonObject.put("course_id", course_id);
			jsonObject.put("course_type", course_type_flag);// 班级课 1，一对一 2
			jsonObject.put("course_summary_id", course_summary_id);// 班级课程和1v1的时候都传对应的id
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply listener ignores any result whose command pair differs from the one sent.
		HostImpl.getHostInterface(that).startTcp(that, 25, 60, jsonObject.toString(), new onTcpListener() {

			@Override
			public void onResult(Context context, TcpResult tcpResult) {
				if (tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 60) {
					if (tcpResult.isSuccessed()) {
						// Concatenating with "" turns a null content into "null", so both null and
						// a literal "null" count as bad data.
						if ((tcpResult.getContent() + "").equals("null")) {
							that.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showMessage("数据异常");

								}
							});
							// The screen closes after showing the message, so a bad reply never
							// reaches initUI.
							finish();
						} else {
							Log.v("授课中心课程详情：", tcpResult.getContent() + "");

							try {
								// The opt getters return 0 or "" for missing keys, so a partial
								// reply still builds the UI with default values.
								JSONObject resJsonObject = new JSONObject(tcpResult.getContent());
								live_id = resJsonObject.optInt("live_id");
								live_status = resJsonObject.optInt("live_status");
								time_span = resJsonObject.optInt("time_span");
								price = resJsonObject.optInt("price");
								courseName = resJsonObject.optString("name");
								beginTime = resJsonObject.optString("begintime");
								endTime = resJsonObject.optString("endtime");
								grade_name = resJsonObject.optString("grade_name");
								applause_rate = resJsonObject.optInt("applause_rate");
								homeclasstest = resJsonObject.optString("homeclasstest");
								student_uid = resJsonObject.optLong("student_uid");
								how_to_learn_url = resJsonObject.optString("homeclasstest");
								mediaSize = resJsonObject.optInt("size");
								// Local file names come from the course name, so they match the
								// names used by the download threads.
								boardFileName = courseName + "白板.mp4";
								headFileName = courseName + "头像.mp4";
								netLiveBoardPath = resJsonObject.optString("record_url_board");
								netLiveHeadPath = resJsonObject.optString("record_url_camera");
								record_msg = resJsonObject.optString("record_msg");
								coursetype = resJsonObject.optInt("coursetype");
								subject_name = resJsonObject.optString("subject_name");
								salevolume = resJsonObject.optInt("salevolume");
								how_to_teach = resJsonObject.optString("how_to_teach");
								teacher_id = resJsonObject.optInt("teacher_id");
								undo_course = resJsonObject.optInt("undo_course");
								classTest_Title = resJsonObject.optString("title");

								// initUI touches views, so it is posted to the UI thread from this
								// callback.
								that.runOnUiThread(new Runnable() {

									@Override
									public void run() {

										initUI();
									}
								});

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// On failure the whole scroll view is hidden, leaving only the title bar.
						showMessage("网络异常");
						MyEduCenterCourseDetailAct_All_Layout.setVisibility(View.GONE);
					}

				}

			}
		});

	}

	/**
	 * Both flags must be true before ALL_DOWNFINISHED records the download. Each is set by its own
	 * finish message.
	 */
	boolean boardFinish_State = false;
	boolean headFinish_State = false;

	/**
	 * Created while the activity is being constructed, so it is bound to the main looper and its
	 * cases may update views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case BOARD_DONW_PROGREES:
				// 白板下载进度
				boardProgress = msg.getData().getInt("size");
				// Each progress update triggers a single recomputation of the combined percentage.
				handler.sendEmptyMessage(TOTAL_DONW_PROGREES);
				break;

			case Head_DONW_PROGREES:
				// 头像下载进度
				headProgress = msg.getData().getInt("size2");
				handler.sendEmptyMessage(TOTAL_DONW_PROGREES);
				break;

			case TOTAL_DONW_PROGREES:
				// 刷新下载进度
				if (LoadingInitializeFlag == true && boardloader != null && headloader != null) {
					// 初始化开始
					downLoadingStatu = 1;
					LoadingInitializeFlag = false;
				}
				// Progress is computed over both files together; for example, board 30 of 100 and
				// head 20 of 100 gives 50/200 = 0.25, shown as 25%. Values above 99 are not shown,
				// so "已下载" is written only on completion.
				int DownMaxSize = headDownMaxSize + boardDownMaxSize;
				float progressNum = (float) (boardProgress + headProgress) / DownMaxSize;
				int Progress = (int) (progressNum * 100);
				if (Progress <= 99) {
					EduCenterDetailAct_DownLoading_ProgreesFlag.setText(Progress + "%");
				}
				break;

			case FAIL_DONW_PROGREES:
				// 下载失败
				Toast.makeText(that, "下载失败(请检查是否有足够存储空间)", Toast.LENGTH_SHORT).show();
				// A failure from either thread resets the state to 0 and hides the status icon.
				EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.GONE);

				downLoadingStatu = 0;
				break;

			case ERROR_FLAG:
				// 文件错误
				Toast.makeText(that, "下载链接已失效", Toast.LENGTH_SHORT).show();
				// A dead link resets the state and the label so the user can try again later.
				if (headloader != null) {
					headloader.onDestroy();
				}
				downLoadingStatu = 0;
				EduCenterDetailAct_DownLoading_ProgreesFlag.setText("未下载");
				EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.GONE);
				break;
			// This code is never sent by this class itself. The handler is also handed to both
			// MyFileDownLoader instances.
			case BOARD_DOWNFINISHED:

				boardFinish_State = true;
				handler.sendEmptyMessage(ALL_DOWNFINISHED);
				break;
			case HEAD_DOWNFINISHED:
				headFinish_State = true;
				handler.sendEmptyMessage(ALL_DOWNFINISHED);
				break;
			case ALL_DOWNFINISHED:
				// 判断白板+头像下载状态

				if (boardFinish_State && headFinish_State) {
					// A single Toast is reused so that repeated completions replace its text
					// instead of stacking toasts.
					if (donwloadToast == null) {
						donwloadToast = Toast.makeText(that, "下载完成", Toast.LENGTH_SHORT);
					} else {
						donwloadToast.setText("下载完成");
						donwloadToast.setDuration(Toast.LENGTH_SHORT);
					}
					donwloadToast.show();

					EduCenterDetailAct_DownLoading_ProgreesFlag.setText("已下载");
					EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.GONE);

					// 添加至数据库
					SQLiteDatabase db = mDbHelper.getWritableDatabase();
					db.execSQL("insert into filetoplay(uid,boardlocalpath,headlocalpath,boardpath,headpath,localname) values(?,?,?,?,?,?)",
							new Object[] { Long.valueOf(BaseData.getInstance(getContext()).uid), localBoardPath, localHeadPath, netLiveBoardPath, netLiveHeadPath, "" });
					db.close();

					// 获取本地播放路径
					@SuppressWarnings("resource")
					SQLiteDatabase db2 = mDbHelper.getReadableDatabase();
					Cursor cursor = db2.rawQuery("select * from filetoplay where uid like ? and boardpath like ? and headpath like ?", new String[] { BaseData.getInstance(getContext()).uid + "", netLiveBoardPath, netLiveHeadPath });
					while (cursor.moveToNext()) {
						toPlayBoardPath = cursor.getString(2);
						toPlayHeadPath = cursor.getString(3);
						downLoadingStatu = -1;
					}
					cursor.close();
					db2.close();

				}
				break;
			case DELETE_FLAG:
				Toast.makeText(that, "删除成功", Toast.LENGTH_SHORT).show();
				// After a delete the label returns to "未下载", matching state 0.
				EduCenterDetailAct_DownLoading_ProgreesFlag.setText("未下载");
				break;

			case DOWNLOADING_FLAG:
				// The icon is shown for both downloading and paused, with a different drawable for
				// each.
				EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.VISIBLE);
				EduCenter_CourseDetailAct_DownLoading_Flag.setImageDrawable(that.getResources().getDrawable(R.drawable.downloading_icon));
				break;
			case DOWNPAUSE_FLAG:
				EduCenter_CourseDetailAct_DownLoading_Flag.setVisibility(View.VISIBLE);
				EduCenter_CourseDetailAct_DownLoading_Flag.setImageDrawable(that.getResources().getDrawable(R.drawable.downpause_icon));
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Both local paths are written on the download threads before downloading starts, and read
	 * when the completion row is inserted.
	 */
	private String localBoardPath;
	private String localHeadPath;

	Toast donwloadToast = null;

	/**
	 * The detail is fetched again on every resume, so returning from another screen re-runs initUI
	 * with fresh data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getEduCenterClassDetailRequest();
	}

	@Override
	public void onDestroy() {
		if (boardloader != null) {
			boardloader.onDestroy();
		}
		if (headloader != null) {
			headloader.onDestroy();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
