/*
 * Shows one class course for the signed-in user. onCreate reads the course id and type from the
 * launching intent and binds the views. Each onResume sends a TCP request with main command 25 and
 * sub command 44, carrying the uid and course id. The reply callback fills the header fields and
 * sorts lessons into three lists: upcoming, live now and replay. InitMyCourseDetail then shows or
 * hides each section and binds click handlers that open a lesson page with the course id and that
 * lesson's course_summary_id, while a scroll listener fades the title bar from transparent to
 * white as the banner scrolls away.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.view.CircleImageView;
import com.support.view.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.SpecialCoursesActivity;
import garneRio.plugin_live.ui.course.mycourse.adapter.CourseListAdapter;
import garneRio.plugin_live.ui.course.mycourse.bean.MyCourseBean;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.view.NotifyingScrollView;

/**
 * 班课首页
 */
public class CourseHomeActivity extends BasePluginActivity
	{

		/**
		 * Bound once in initUI; the reply callback and InitMyCourseDetail write to them, which
		 * works because onCreate runs initUI before the first onResume sends a request.
		 */
		private TextView CourseHomeAct_CourseName, CourseHomeAct_DurationTime, CourseHomeAct_LiveLayout_CourseName, CourseHomeAct_LiveLayout_DurationTime;
		private LinearLayout CourseHomeAct_LiveLayout, MyCourseHome_willLive_Layout, MyCourseHome_recordLive_Layout;
		private NoScrollListView CourseHomeAct_willLiveList, CourseHomeAct__recordList;
		LinearLayout CourseHomeAct_LiveLayout_GoLiveBtn;
		private CircleImageView CourseHomeAct_teacherHead;
		private TextView CourseHomeAct_teacherName;
		/**
		 * courseId and class_course_type come from the launching intent; class_course_type decides
		 * which detail page the top course block opens.
		 */
		private int courseId, class_course_type, course_summary_id;
		/**
		 * These start as empty strings, so the header and SpecialCoursesActivity get an empty
		 * string rather than null until the first reply sets them.
		 */
		private String teacherImgUrl = "", titleName = "", teacherName = "", courseTime = "";
		/**
		 * teacher_name is the value the header shows; subject_name is copied into every lesson
		 * bean built from the latest reply.
		 */
		private String teacher_name, subject_name;
		/**
		 * Filled by the reply callback: willLiveList from "havent_live", liveList from "living",
		 * recordLiveList from "lived"; the adapters are built over these same list objects.
		 */
		ArrayList<MyCourseBean> liveList, willLiveList, recordLiveList;
		/**
		 * The two back arrows share the title slot: the white one shows over the banner and the
		 * grey one once the bar has turned white.
		 */
		ImageView mIv_back_white,mIv_back_grey;
		TextView textView,view_item;
		RelativeLayout layout_title,title_left;
		NotifyingScrollView scrollView;
		/**
		 * Its height, minus the title bar height and 100 px, sets how far the user must scroll
		 * before the fade is complete.
		 */
		LinearLayout ivBanner;

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_course_home);
				// getData must run before onResume, because it creates the three lists that
				// the response fills. onCreate always runs first, so the lists are never null there.
				getData();
				initUI();

			}

		@Override
		public void onResume()
			{
				super.onResume();
				// The response empties the lists before refilling them, so returning to the
				// screen does not add a second copy of every lesson.
				GetMyCourseDetailRequest(courseId);

			}

		private void initUI()
			{
				CourseHomeAct_CourseName = (TextView) findViewById(R.id.CourseHomeAct_CourseName);
				CourseHomeAct_DurationTime = (TextView) findViewById(R.id.CourseHomeAct_DurationTime);
				CourseHomeAct_LiveLayout_CourseName = (TextView) findViewById(R.id.CourseHomeAct_LiveLayout_CourseName);
				CourseHomeAct_LiveLayout_DurationTime = (TextView) findViewById(R.id.CourseHomeAct_LiveLayout_DurationTime);
				CourseHomeAct_willLiveList = (NoScrollListView) findViewById(R.id.CourseHomeAct_willLiveList);
				CourseHomeAct__recordList = (NoScrollListView) findViewById(R.id.CourseHomeAct__recordList);
				CourseHomeAct_teacherHead = (CircleImageView) findViewById(R.id.CourseHomeAct_teacherHead);
				CourseHomeAct_LiveLayout = (LinearLayout) findViewById(R.id.CourseHomeAct_LiveLayout);
				MyCourseHome_willLive_Layout = (LinearLayout) findViewById(R.id.MyCourseHome_willLive_Layout);
				MyCourseHome_recordLive_Layout = (LinearLayout) findViewById(R.id.MyCourseHome_recordLive_Layout);
				CourseHomeAct_LiveLayout_GoLiveBtn = (LinearLayout) findViewById(R.id.CourseHomeAct_LiveLayout_GoLiveBtn);
				CourseHomeAct_TopCourseLayout = (LinearLayout) findViewById(R.id.CourseHomeAct_TopCourseLayout);

				textView = (TextView) findViewById(R.id.text_title_middle);
				title_left = (RelativeLayout) findViewById(R.id.title_left);
				mIv_back_white = (ImageView) findViewById(R.id.lv_back_white);
				mIv_back_grey = (ImageView) findViewById(R.id.iv_back_grey);
				CourseHomeAct_teacherName = (TextView) findViewById(R.id.CourseHomeAct_teacherName);
				ivBanner = (LinearLayout) findViewById(R.id.ivBanner);
				layout_title = (RelativeLayout) findViewById(R.id.layout_title);
				view_item = (TextView) findViewById(R.id.view_item);
				// The starting state matches a scroll offset of zero: white arrow shown, title
				// text and view_item hidden.
				mIv_back_white.setVisibility(View.VISIBLE);
				mIv_back_grey.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				view_item.setVisibility(View.GONE);
				// A ColorDrawable background is set so that getBackground().setAlpha can fade it;
				// viewSetAlpha then makes it fully transparent.
				layout_title.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
				viewSetAlpha();

				scrollView = (NotifyingScrollView) findViewById(R.id.scrollview);
				scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener()
					{
						@Override
						public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt)
							{

								if (layout_title != null)
									{
										// An overscroll can report a negative offset; returning
										// early keeps the bar in its last state instead of
										// computing a negative alpha.
										if (t < 0)
											{
												return;
											}

										//渐变距离值

										int lHeight = ivBanner.getHeight() - layout_title.getHeight() - 100;
										//滑动比例
										int progress = (int) ((Float.valueOf(t) / (Float.valueOf(lHeight))) * 255);

										// Example: with a 500 px banner and a 100 px title bar,
										// lHeight is 300; at t = 150, progress is (150/300)*255 =
										// 127, so the bar is about half opaque and the white arrow
										// gets alpha 128/255; at t = 300, progress reaches 255 and
										// the bar is opaque.
										if (t <= lHeight)
											{
												layout_title.getBackground().setAlpha(progress);
												mIv_back_white.setAlpha((255.0F - progress) / 255.0F);
												mIv_back_grey.setAlpha(progress / 255.0F);
												textView.setVisibility(View.INVISIBLE);
												mIv_back_white.setVisibility(View.VISIBLE);
												mIv_back_grey.setVisibility(View.GONE);
												textView.setVisibility(View.GONE);
												view_item.setVisibility(View.GONE);

											}
										else
											{
												//因为重复滑动还会回到之前的progress
												//所以滑过渐变值时需要设置背景默认颜色，避免遮挡
												layout_title.setBackgroundColor(getResources().getColor(R.color.white));
												// Past the fade distance the bar is solid white, and
												// the grey arrow, title text and view_item are shown
												// in place of the white arrow.
												textView.setVisibility(View.VISIBLE);
												mIv_back_white.setVisibility(View.GONE);
												mIv_back_grey.setVisibility(View.VISIBLE);
												textView.setVisibility(View.VISIBLE);

												view_item.setVisibility(View.VISIBLE);
											}
									}
							}
					});

				// The title bar gets the same listener but has no case in the switch, so a tap on
				// it takes no action beyond being handled by the bar itself.
				title_left.setOnClickListener(unDoubleClickListenerEx);
				layout_title.setOnClickListener(unDoubleClickListenerEx);
				CourseHomeAct_TopCourseLayout.setOnClickListener(unDoubleClickListenerEx);
			}
		/**
		 * Resets the title bar to its top-of-screen look. The int overload of ImageView.setAlpha
		 * takes 0 to 255, so 255 is fully opaque, while the float overload used for the grey arrow
		 * takes 0 to 1.
		 */
		private void viewSetAlpha()
			{
				layout_title.getBackground().setAlpha(0);
				mIv_back_white.setAlpha(255);
				mIv_back_grey.setAlpha(0.0F);

			}

	/**
	 * Bound in initUI along with the other views; a tap on it opens the course detail page chosen
	 * by class_course_type.
	 */
	private LinearLayout CourseHomeAct_TopCourseLayout;

		/**
		 * Initialized as a field, so it already exists when onCreate runs initUI and attaches it
		 * to the views.
		 */
		UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx()
			{
				@Override
				public void onUnDoubleClick(View view)
					{
						switch (view.getId())
							{
								case R.id.title_left:
									finish();
									break;
								case R.id.CourseHomeAct_TopCourseLayout://课程详情
									// Type 1 opens CourseDetailActivity with type 5; type 2 opens
									// SpecialCoursesActivity with the course name from the last
									// reply; any other value, including the default 0, does
									// nothing.
									if (class_course_type == 1)
										{//单次直播课程
											DLIntent goDetailIntent = new DLIntent(getPackageName(),CourseDetailActivity.class);
											goDetailIntent.putExtra("course_id", courseId);
											goDetailIntent.putExtra("type",5);
											startPluginActivity(goDetailIntent);
										}
									else if (class_course_type == 2)
										{//班课
											DLIntent goSpecialIntent = new DLIntent(getPackageName(),SpecialCoursesActivity.class);
											goSpecialIntent.putExtra("course_id", courseId);
											goSpecialIntent.putExtra("course_name", titleName);
											startPluginActivity(goSpecialIntent);
										}
									break;
							}
					}
			};

		/**
		 * A missing courseId becomes 0 and is still sent in the request. class_course_type falls
		 * back to its current value, which is 0 on first creation. The lists are created only when
		 * null, so a repeated call keeps the existing list objects that the adapters use.
		 */
		private void getData()
			{
				Intent data = getIntent();
				courseId = data.getIntExtra("courseId", 0);
				class_course_type = data.getIntExtra("class_course_type", class_course_type);
				course_summary_id = data.getIntExtra("course_summary_id", 0);
				if (liveList == null)
					{
						liveList = new ArrayList<MyCourseBean>();
					}
				if (willLiveList == null)
					{
						willLiveList = new ArrayList<MyCourseBean>();
					}
				if (recordLiveList == null)
					{
						recordLiveList = new ArrayList<MyCourseBean>();
					}
			}

		/**
		 * Sends {uid, course_id} over the host's TCP channel; the listener parses the reply and
		 * redraws the screen. The outer catch covers only the building of the request JSON.
		 */
		private void GetMyCourseDetailRequest(int course_id)
			{

				JSONObject jsonObject = new JSONObject();
				try
					{
						jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
						jsonObject.put("course_id", course_id);
						HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, 44, jsonObject.toString(), new onTcpListener()
							{
								@Override
								public void onResult(Context context, TcpResult tcpResult)
									{
										// On failure all four sections are hidden and a network
										// error message is posted, while the lists keep the
										// lessons from the previous reply.
										if (tcpResult.isSuccessed())
											{
												Log.v("获取我的班课课程详情结果", tcpResult.getContent());

												// A reply for any other command pair is dropped
												// without touching the views.
												if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 44 && tcpResult.isSuccessed())
													{

														try
															{
																JSONObject resJsonObject = new JSONObject(tcpResult.getContent());

																// optString and optInt return an empty string or 0
																// for missing keys, so a sparse reply still redraws,
																// just with blank fields.
																teacherImgUrl = resJsonObject.optString("thumbnial_img");
																titleName = resJsonObject.optString("name");
																teacherName = resJsonObject.optString("teacher_name");
																String beginTime = resJsonObject.optString("begintime");
																String endTime = resJsonObject.optString("endtime");
																courseTime = MyCourseInfoUtils.getClassCourseDurationTime(beginTime, endTime);
																subject_name = resJsonObject.optString("subject_name");
																teacher_name = resJsonObject.optString("teacher_name");
																// This course_id from the reply, not the courseId
																// intent extra, is stored in every lesson bean.
																int mCourseId = resJsonObject.optInt("course_id");
																// The lists are emptied only once a new response
																// arrives, so bound views keep their data until then.
																liveList.clear();
																willLiveList.clear();
																recordLiveList.clear();
																MyCourseBean courseBean;
																JSONObject object;
																//待直播
																JSONArray havent_live = resJsonObject.getJSONArray("havent_live");
																// getJSONArray throws JSONException when the key is
																// missing or not an array; the catch below then
																// skips InitMyCourseDetail, even though the lists
																// were already cleared above.
																if (havent_live != null && havent_live.length() != 0)
																	{
																		// All three loops build each MyCourseBean from the
																		// same keys; they differ only in the list they add
																		// to.
																		for (int i = 0; i < havent_live.length(); i++)
																			{
																				object = havent_live.getJSONObject(i);
																				courseBean = new MyCourseBean();
																				courseBean.setLive_id(object.optInt("live_id"));
																				courseBean.setCourse_name(object.optString("name"));
																				courseBean.setStart_time(object.optString("begintime"));
																				courseBean.setEnd_time(object.optString("endtime"));
																				courseBean.setGrade_name(object.optString("grade_name"));
																				courseBean.setTime_span(object.optInt("time_span"));
																				courseBean.setLive_status(object.optInt("live_status"));
																				courseBean.setCourse_id(mCourseId);
																				courseBean.setCourse_summary_id(object.optInt("course_summary_id"));
																				courseBean.setSubjectName(subject_name);
																				willLiveList.add(courseBean);
																			}

																	}

																//直播中
																JSONArray liveArray = resJsonObject.getJSONArray("living");
																// Every live lesson is stored, but
																// InitMyCourseDetail shows only the first one.
																if (liveArray != null && liveArray.length() != 0)
																	{
																		for (int i = 0; i < liveArray.length(); i++)
																			{
																				object = liveArray.getJSONObject(i);
																				courseBean = new MyCourseBean();
																				courseBean.setLive_id(object.optInt("live_id"));
																				courseBean.setCourse_name(object.optString("name"));
																				courseBean.setStart_time(object.optString("begintime"));
																				courseBean.setEnd_time(object.optString("endtime"));
																				courseBean.setGrade_name(object.optString("grade_name"));
																				courseBean.setTime_span(object.optInt("time_span"));
																				courseBean.setLive_status(object.optInt("live_status"));
																				courseBean.setCourse_id(mCourseId);
																				courseBean.setCourse_summary_id(object.optInt("course_summary_id"));
																				courseBean.setSubjectName(subject_name);
																				liveList.add(courseBean);
																			}

																	}

																//回看
																JSONArray recordLiveArray = resJsonObject.getJSONArray("lived");
																if (recordLiveArray != null && recordLiveArray.length() != 0)
																	{
																		for (int i = 0; i < recordLiveArray.length(); i++)
																			{
																				object = recordLiveArray.getJSONObject(i);
																				courseBean = new MyCourseBean();
																				courseBean.setLive_id(object.optInt("live_id"));
																				courseBean.setCourse_name(object.optString("name"));
																				courseBean.setStart_time(object.optString("begintime"));
																				courseBean.setEnd_time(object.optString("endtime"));
																				courseBean.setGrade_name(object.optString("grade_name"));
																				courseBean.setTime_span(object.optInt("time_span"));
																				courseBean.setLive_status(object.optInt("live_status"));
																				courseBean.setCourse_summary_id(object.optInt("course_summary_id"));
																				courseBean.setCourse_id(mCourseId);
																				courseBean.setSubjectName(subject_name);
																				recordLiveList.add(courseBean);
																			}

																	}
																// Runs only after all three lists have been rebuilt,
																// so every section reflects the same reply.
																InitMyCourseDetail();
															}
														catch (JSONException e)
															{
																e.printStackTrace();
															}

													}
											}
										else
											{
												CourseHomeAct_LiveLayout.setVisibility(View.GONE);
												MyCourseHome_willLive_Layout.setVisibility(View.GONE);
												MyCourseHome_recordLive_Layout.setVisibility(View.GONE);
												CourseHomeAct_TopCourseLayout.setVisibility(View.GONE);
												that.runOnUiThread(new Runnable()
													{
														@Override
														public void run()
															{
																showMessage("网络异常");

															}
													});

											}

									}
							});

					}
				catch (JSONException e)
					{
						e.printStackTrace();
					}

			}

		/**
		 * Draws the header and the three sections from the fields and lists filled by the last
		 * reply; each section is shown only when its list is non-empty. It is called only from the
		 * reply callback.
		 */
		private void InitMyCourseDetail()
			{
				CourseHomeAct_CourseName.setText(titleName);
				CourseHomeAct_DurationTime.setText(courseTime);
				CourseHomeAct_teacherName.setText(teacher_name);
				// Loads the teacher picture from its URL; only onCompleted acts, so on a failed
				// load the head keeps whatever image it had before.
				FileCacheForImage.DownloadImage(teacherImgUrl, CourseHomeAct_teacherHead, new FileCacheForImage.ImageCacheListener()
					{
						@Override
						public void onStarted(View view, String photoUrl)
							{

							}

						@Override
						public void onFailed(View view, String photoUrl)
							{

							}

						@Override
						public void onCompleted(View view, Bitmap bitmap, String photoUrl, String path)
							{
								CourseHomeAct_teacherHead.setImageBitmap(bitmap);
							}
					});
				// The live block shows the first live lesson, and its button opens
				// CourseDetailsActivity with is_class_course set to true. The click handler reads
				// liveList.get(0) at click time, so it follows the latest reply.
				if (liveList.size() != 0)
					{
						CourseHomeAct_LiveLayout.setVisibility(View.VISIBLE);
						CourseHomeAct_LiveLayout_CourseName.setText(liveList.get(0).getCourse_name());
						// time_span is an int, so it is turned into a string by concatenation
						// before being formatted.
						String DurationTime = MyCourseInfoUtils.getCourseNoHeadTypeInfoText(liveList.get(0).getStart_time(), liveList.get(0).getEnd_time(), liveList.get(0).getTime_span() + "");
						CourseHomeAct_LiveLayout_DurationTime.setText(DurationTime);
						CourseHomeAct_LiveLayout_GoLiveBtn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
									{
										DLIntent goDetailsIntent = new DLIntent(getPackageName(),CourseDetailsActivity.class);
										goDetailsIntent.putExtra("courseId", courseId);
										goDetailsIntent.putExtra("course_summary_id", liveList.get(0).getCourse_summary_id());
										goDetailsIntent.putExtra("is_class_course", true);
										startPluginActivity(goDetailsIntent);
									}
							});
					}
				else
					{
						CourseHomeAct_LiveLayout.setVisibility(View.GONE);
					}
				//待直播
				if (willLiveList.size() != 0)
					{
						MyCourseHome_willLive_Layout.setVisibility(View.VISIBLE);
						// A new adapter over the same willLiveList is set on every reply, so the
						// list view always draws from the current lessons.
						CourseListAdapter willLiveAdapter = new CourseListAdapter(that, willLiveList, true);
						CourseHomeAct_willLiveList.setAdapter(willLiveAdapter);
						willLiveAdapter.notifyDataSetChanged();
						CourseHomeAct_willLiveList.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id)
									{
										DLIntent goDetailsIntent = new DLIntent(getPackageName(),CourseDetailsActivity.class);
										goDetailsIntent.putExtra("courseId", courseId);
										// position indexes willLiveList directly, which lines up
										// because the adapter was built over this same list.
										goDetailsIntent.putExtra("course_summary_id", willLiveList.get(position).getCourse_summary_id());
										goDetailsIntent.putExtra("is_class_course", true);
										// Only upcoming lessons are opened for a result, with
										// request code 274, so a 274 they return reaches
										// onActivityResult.
										startPluginActivityForResult(goDetailsIntent, 274);
									}
							});
					}
				else
					{
						MyCourseHome_willLive_Layout.setVisibility(View.GONE);
					}
				//回看
				if (recordLiveList.size() != 0)
					{
						MyCourseHome_recordLive_Layout.setVisibility(View.VISIBLE);
						CourseListAdapter recordLiveAdapter = new CourseListAdapter(that, recordLiveList, true);
						CourseHomeAct__recordList.setAdapter(recordLiveAdapter);
						recordLiveAdapter.notifyDataSetChanged();
						CourseHomeAct__recordList.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id)
									{
										DLIntent goDetailsIntent = new DLIntent(getPackageName(),CourseDetailsActivity.class);
										goDetailsIntent.putExtra("courseId", courseId);
										goDetailsIntent.putExtra("course_summary_id", recordLiveList.get(position).getCourse_summary_id());
										goDetailsIntent.putExtra("is_class_course", true);
										// Replay lessons open without asking for a result, so
										// nothing they return closes this screen.
										startPluginActivity(goDetailsIntent);
									}
							});
					}
				else
					{
						MyCourseHome_recordLive_Layout.setVisibility(View.GONE);
					}

			}

		/**
		 * Only resultCode is checked, not requestCode: whenever a child returns 274, this screen
		 * passes 274 on to its own caller and closes. Otherwise it stays open, and onResume
		 * reloads the course.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				super.onActivityResult(requestCode, resultCode, data);
				if (resultCode == 274)
					{
						that.setResult(274);
						finish();
					}
			}

	}
