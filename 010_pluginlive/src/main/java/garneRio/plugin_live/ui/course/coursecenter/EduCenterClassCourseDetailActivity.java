/*
 * Shows the detail page of one class course. The page reads courseId and class_course_type from
 * the launching intent and sends one TCP request (main command 25, sub command 62) for that
 * course. It sorts the reply's lessons into three lists (not yet live, live now, already lived)
 * and then, on the UI thread, fills the header and shows or hides three sections. The title bar
 * fades from transparent to white as the scroll view moves past the banner. Tapping the header or
 * a lesson opens another plugin activity with the course and lesson ids.
 */
package garneRio.plugin_live.ui.course.coursecenter;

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
import garneRio.plugin_live.ui.course.coursecenter.adapter.EduCenterCourseListAdapter;
import garneRio.plugin_live.ui.course.coursecenter.bean.EduCenterDataBean;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.view.NotifyingScrollView;

public class EduCenterClassCourseDetailActivity extends BasePluginActivity {
    /**
     * Read from the "courseId" extra (0 when absent). It is sent as course_id in the request and
     * copied into every lesson bean built from the reply.
     */
    private int courseId;
    /**
     * Read from the "class_course_type" extra. A header tap opens CourseDetailActivity for 1 and
     * SpecialCoursesActivity for 2; any other value, including the default 0, makes the tap do
     * nothing.
     */
    private int class_course_type;
    int height;
    LinearLayout ivBanner;
    NotifyingScrollView scrollView;
    RelativeLayout layout_title;
    TextView textView;
    RelativeLayout title_left ;
    /**
     * These course-level strings stay at their initial values until a successful reply is parsed,
     * so anything that reads them earlier (for example titleName on a header tap) gets the empty
     * string or null.
     */
    private String teacherImgUrl="";
    private String titleName="";
    private String teacherName="";
    private String courseTime="";
    /**
     * Taken once from the course object and copied into each lesson bean, since the lesson entries
     * themselves are not read for a subject.
     */
    private String subject_name;
    private CircleImageView CourseHomeAct_teacherHead;
    private  TextView CourseHomeAct_DurationTime;
    private  TextView CourseHomeAct_LiveLayout_DurationTime;
    private LinearLayout CourseHomeAct_LiveLayout;
    private LinearLayout MyCourseHome_willLive_Layout;
    private LinearLayout MyCourseHome_recordLive_Layout;
    private TextView CourseHomeAct_LiveLayout_CourseName;
    //返回按钮
    ImageView mIv_back_grey;
    ImageView mIv_back_white;
    TextView view_item;
    private ImageView CourseHomeAct_Top_Arrow;
    private TextView CourseHomeAct_CourseName;
    private LinearLayout CourseHomeAct_TopCourseLayout;
    private TextView CourseHomeAct_LiveLayout_GoLiveTv;
    LinearLayout CourseHomeAct_LiveLayout_GoLiveBtn;
    RelativeLayout CourseHomeAct_teacher_Layout;// 老师信息
    /**
     * Filled only by the reply callback: liveList from "living", willLiveList from "havent_live",
     * recordLiveList from "lived". getData creates them, so it must run before the request is
     * sent.
     */
    ArrayList<EduCenterDataBean> liveList ;
    ArrayList<EduCenterDataBean> willLiveList ;
    ArrayList<EduCenterDataBean> recordLiveList ;
    private NoScrollListView CourseHomeAct_willLiveList;
    private NoScrollListView CourseHomeAct__recordList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_home);
        getData();
        initUI();
        GetMyCourseDetailRequest(courseId);
    }

    /**
     * Binds the views and sets the look for scroll position 0: the teacher block and go-live label
     * are hidden, the header arrow is shown, only the white back icon is visible and the middle
     * title and view_item are hidden.
     */
    private void initUI(){

        scrollView = (NotifyingScrollView) findViewById(R.id.scrollview);
        ivBanner = (LinearLayout) findViewById(R.id.ivBanner);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        textView = (TextView) findViewById(R.id.text_title_middle);
        title_left = (RelativeLayout) findViewById(R.id.title_left);
        CourseHomeAct_teacher_Layout = (RelativeLayout) findViewById(R.id.CourseHomeAct_teacher_Layout);
        title_left.setOnClickListener(unDoubleClickListenerEx);
        CourseHomeAct_Top_Arrow = (ImageView) findViewById(R.id.CourseHomeAct_Top_Arrow);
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
        CourseHomeAct_LiveLayout_GoLiveTv = (TextView) findViewById(R.id.CourseHomeAct_LiveLayout_GoLiveTv);
        CourseHomeAct_TopCourseLayout.setOnClickListener(unDoubleClickListenerEx);
        CourseHomeAct_teacher_Layout.setVisibility(View.GONE);
        CourseHomeAct_LiveLayout_GoLiveTv.setVisibility(View.GONE);
        CourseHomeAct_Top_Arrow.setVisibility(View.VISIBLE);
        mIv_back_white = (ImageView) findViewById(R.id.lv_back_white);
        mIv_back_grey  = (ImageView) findViewById(R.id.iv_back_grey);
        view_item = (TextView) findViewById(R.id.view_item);
        mIv_back_white.setVisibility(View.VISIBLE);
        mIv_back_grey.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        view_item.setVisibility(View.GONE);
        // The white background must be in place before viewSetAlpha, which changes the alpha of
        // this background drawable.
        layout_title.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        viewSetAlpha();

        // Looks up the scroll view again (it was already found above) and attaches the listener
        // that drives the title-bar fade.
        scrollView = (NotifyingScrollView)findViewById(R.id.scrollview);
        scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener(){
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                if(layout_title == null) return;
                if(t>=0) {
                    // The fade ends 100 px before the banner's bottom edge passes under the title
                    // bar. Example: banner 600, title 150 gives height 350; at t = 175, alpha =
                    // 175 / 350 * 255 = 127.5, truncated to 127, so the white back icon gets about
                    // 0.50 opacity. If the banner is no taller than the title plus 100, height is
                    // zero or negative and every positive scroll takes the solid branch.
                    int height = ivBanner.getHeight()
                            - layout_title.getHeight()-100;
                    int alpha = (int) ((Float.valueOf(t)/Float.valueOf(height))*255);
                    // Up to the threshold only the alpha changes, and the white back icon stays
                    // the visible one. The grey icon's alpha is updated but it stays GONE in this
                    // branch.
                    if(t <= height){
                        layout_title.getBackground().setAlpha(alpha);
                        mIv_back_white.setAlpha((255.0F-alpha)/255.0F);
                        mIv_back_grey.setAlpha(alpha/255.0F);
                        textView.setVisibility(View.INVISIBLE);
                        mIv_back_white.setVisibility(View.VISIBLE);
                        mIv_back_grey.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        view_item.setVisibility(View.GONE);
                    }else{
                        // Past the threshold the bar is set to plain white, and the grey back
                        // icon, the middle title and view_item are shown.
                        layout_title.setBackgroundColor(getResources().getColor(R.color.white));
                        textView.setVisibility(View.VISIBLE);
                        mIv_back_white.setVisibility(View.GONE);
                        mIv_back_grey.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        view_item.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        layout_title.setOnClickListener(unDoubleClickListenerEx);
    }
    private void viewSetAlpha(){
        // Same state that the scroll listener computes for t = 0: transparent bar background, full
        // white back icon, grey icon at zero opacity.
        layout_title.getBackground().setAlpha(0);
        mIv_back_white.setAlpha(255);
        mIv_back_grey.setAlpha(0.0F);
    }
    private void getData() {
        Intent intent = getIntent();
        // A missing extra yields 0 for both values, and that 0 is then sent as the course_id.
        courseId = intent.getIntExtra("courseId", 0);
        class_course_type = intent.getIntExtra("class_course_type",0);
        // The lists are created only when null, so calling this again keeps entries already
        // collected.
        if (liveList==null){
            liveList = new ArrayList<>();
        }
        if (willLiveList==null){
            willLiveList = new ArrayList<>();
        }
        if (recordLiveList==null){
            recordLiveList = new ArrayList<>();
        }
    }

    UnDoubleClickListenerEx unDoubleClickListenerEx=new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            // Only the back area and the course header are handled. Both are routed through this
            // listener, which filters repeated quick taps.
            switch (v.getId()){
                case R.id.title_left:
                    finish();
                    break;
                case R.id.CourseHomeAct_TopCourseLayout:
                    if (class_course_type == 1){
                        DLIntent intent2 = new DLIntent(getPackageName(), CourseDetailActivity.class);
                        intent2.putExtra("course_id", courseId);
                        startPluginActivity(intent2);
                    }else if (class_course_type == 2){
                        DLIntent intent2 = new DLIntent(getPackageName(), SpecialCoursesActivity.class);
                        intent2.putExtra("course_id", courseId);
                        // titleName is only set once the reply has been parsed, so a tap before
                        // that passes an empty name.
                        intent2.putExtra("course_name", titleName);
                        startPluginActivity(intent2);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * 获取我的课程明细请求
     */
    private void GetMyCourseDetailRequest(int course_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObject.put("course_id", course_id);

            HostImpl.getHostInterface(getContext()).startTcp(
                    getActivity(),
                    25,
                    62,
                    jsonObject.toString(),
                    new onTcpListener() {// 设置监听器，监听请求结果。
                        // 请求结果将返回至onResult()函数中。
                        @Override
                        public void onResult(Context context, TcpResult result) {
                            Log.v("获取我的课程详情结果", "" + result.getContent());
                            // Prefixing with "" turns a null content into the string "null", so
                            // both a null reply and a literal "null" body take this branch. The
                            // branch shows "数据异常" and closes the page.
                            if(("" + result.getContent()).equals("null")){//所有接口获取数据为空请求都返回的是null
                                that.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("数据异常");
                                    }
                                });
                                finish();
                            }else if (result.getMaincommond() == 25 && result.getSubcommond() == 62) {
                                if (result.isSuccessed()) {
                                    //获取成功
                                    try {
                                        JSONObject obj = new JSONObject(result.getContent());
                                        teacherImgUrl = obj.optString("thumbnial_img");
                                        titleName = obj.optString("name");
                                        teacherName = obj.optString("teacher_name");
                                        String beginTime = obj.optString("begintime");
                                        String endTime = obj.optString("endtime");
                                        // The header's time text is derived from the course-level
                                        // begintime and endtime, not from any single lesson.
                                        courseTime = MyCourseInfoUtils.getClassCourseDurationTime(beginTime, endTime);
                                        subject_name = obj.optString("subject_name");
                                        // getJSONArray throws JSONException when the key is
                                        // missing or is not an array. The catch below then skips
                                        // the remaining arrays and InitMyCourseDetail, so lessons
                                        // already added to the lists are never shown.
                                        JSONArray willLiveArray = obj.getJSONArray("havent_live");
                                        if (willLiveArray!=null&&willLiveArray.length()!=0){
                                            for (int i = 0;i<willLiveArray.length();i++){
                                                JSONObject activityJsonObject = willLiveArray.getJSONObject(i);

                                                EduCenterDataBean willLiveBean = new EduCenterDataBean();

                                                // For each entry, a missing field becomes 0 through
                                                // optInt or "" through optString, so a bean is built
                                                // even from a partial entry.
                                                willLiveBean.setLive_id(activityJsonObject.optInt("live_id"));
                                                willLiveBean.setName(activityJsonObject.optString("name"));
                                                willLiveBean.setBegintime(activityJsonObject.optString("begintime"));
                                                willLiveBean.setEndtime(activityJsonObject.optString("endtime"));
                                                willLiveBean.setGrade_name(activityJsonObject.optString("grade_name"));
                                                willLiveBean.setTime_span(activityJsonObject.optInt("time_span"));
                                                willLiveBean.setLive_status(activityJsonObject.optInt("live_status"));
                                                willLiveBean.setSubject_name(subject_name);
                                                willLiveBean.setCourse_id(courseId);
                                                willLiveBean.setCourse_summary_id(activityJsonObject.optInt("course_summary_id"));
                                                // The lists are appended to and never cleared, so
                                                // every parsed reply adds its entries after any
                                                // already present.
                                                willLiveList.add(willLiveBean);
                                            }
                                        }

                                        // Same field mapping as the not-yet-live entries. These
                                        // beans feed only the single "live now" block.
                                        JSONArray liveArray = obj.getJSONArray("living");
                                        if (liveArray!=null&&liveArray.length()!=0){
                                            for (int i = 0;i<liveArray.length();i++){
                                                JSONObject activityJsonObject = liveArray.getJSONObject(i);
                                                EduCenterDataBean liveBean = new EduCenterDataBean();
                                                liveBean.setLive_id(activityJsonObject.optInt("live_id"));
                                                liveBean.setName(activityJsonObject.optString("name"));
                                                liveBean.setBegintime(activityJsonObject.optString("begintime"));
                                                liveBean.setEndtime(activityJsonObject.optString("endtime"));
                                                liveBean.setGrade_name(activityJsonObject.optString("grade_name"));
                                                liveBean.setTime_span(activityJsonObject.optInt("time_span"));
                                                liveBean.setLive_status(activityJsonObject.optInt("live_status"));
                                                liveBean.setSubject_name(subject_name);
                                                liveBean.setCourse_id(courseId);
                                                liveBean.setCourse_summary_id(activityJsonObject.optInt("course_summary_id"));
                                                liveList.add(liveBean);
                                            }
                                        }
                                        // Already-lived lessons go into recordLiveList, the list
                                        // shown as the recorded section.
                                        JSONArray liveArray_l = obj.getJSONArray("lived");
                                        if (liveArray_l!=null&&liveArray_l.length()!=0){
                                            for (int i = 0;i<liveArray_l.length();i++){
                                                JSONObject activityJsonObject = liveArray_l.getJSONObject(i);
                                                EduCenterDataBean activityBean = new EduCenterDataBean();
                                                activityBean.setLive_id(activityJsonObject.optInt("live_id"));
                                                activityBean.setName(activityJsonObject.optString("name"));
                                                activityBean.setBegintime(activityJsonObject.optString("begintime"));
                                                activityBean.setEndtime(activityJsonObject.optString("endtime"));
                                                activityBean.setGrade_name(activityJsonObject.optString("grade_name"));
                                                activityBean.setTime_span(activityJsonObject.optInt("time_span"));
                                                activityBean.setLive_status(activityJsonObject.optInt("live_status"));
                                                activityBean.setSubject_name(subject_name);
                                                activityBean.setCourse_id(courseId);
                                                activityBean.setCourse_summary_id(activityJsonObject.optInt("course_summary_id"));
                                                recordLiveList.add(activityBean);
                                            }
                                        }

                                        // Posted only after all three arrays have parsed, so
                                        // InitMyCourseDetail always sees complete lists.
                                        that.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                InitMyCourseDetail();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化页面
     */
    private void InitMyCourseDetail() {
        CourseHomeAct_CourseName.setText(titleName);
        CourseHomeAct_DurationTime.setText(courseTime);
        // Only onCompleted changes the view. When the download starts or fails, the teacher head
        // keeps whatever image the layout gave it.
        FileCacheForImage.DownloadImage(teacherImgUrl, CourseHomeAct_teacherHead, new FileCacheForImage.ImageCacheListener() {
            @Override
            public void onStarted(View view, String imgurl) {

            }

            @Override
            public void onFailed(View view, String imgurl) {

            }

            @Override
            public void onCompleted(View view, Bitmap bitmap, String imgurl, String filepath) {
                CourseHomeAct_teacherHead.setImageBitmap(bitmap);
            }
        });

        // Only the first entry of liveList is displayed, even if the reply listed several lessons
        // as living.
        if (liveList.size() == 0){
            CourseHomeAct_LiveLayout.setVisibility(View.GONE);
        }else {
            CourseHomeAct_LiveLayout.setVisibility(View.VISIBLE);
            CourseHomeAct_LiveLayout_CourseName.setText(liveList.get(0).getName());
            String DurationTime = MyCourseInfoUtils.getClassCourseDurationTime(liveList.get(0).getBegintime(),liveList.get(0).getEndtime());
            // The suffix "(请在电脑上授课)" is appended after the computed time range of that first live
            // lesson.
            DurationTime = DurationTime +" (请在电脑上授课)";
            CourseHomeAct_LiveLayout_DurationTime.setText(DurationTime);
            // The go-live button reads liveList.get(0) when tapped, so it opens the same lesson
            // whose name and time are shown above it.
            CourseHomeAct_LiveLayout_GoLiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DLIntent intent = new DLIntent(getPackageName(), EduCenterCourseDetailActivity.class);
                    intent.putExtra("courseId", liveList.get(0).getCourse_id());
                    intent.putExtra("course_summary_id", liveList.get(0).getCourse_summary_id());
                    // is_class_course is always true from this page, for every lesson entry point.
                    intent.putExtra("is_class_course", true);
                    startPluginActivity(intent);
                }
            });
        }
        if (willLiveList.size() == 0){
            MyCourseHome_willLive_Layout.setVisibility(View.GONE);
        }else {
            MyCourseHome_willLive_Layout.setVisibility(View.VISIBLE);
            // The adapter is built on willLiveList itself, so the click position below indexes the
            // same list the rows were drawn from.
            EduCenterCourseListAdapter willLiveAdapter = new EduCenterCourseListAdapter(that, willLiveList, true);
            CourseHomeAct_willLiveList.setAdapter(willLiveAdapter);
            // Opens the lesson detail with the tapped row's course_summary_id and courseId. The
            // courseId is the page's own id, which was copied into each bean.
            CourseHomeAct_willLiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DLIntent intent = new DLIntent(getPackageName(), EduCenterCourseDetailActivity.class);
                    intent.putExtra("course_summary_id", willLiveList.get(position).getCourse_summary_id());
                    intent.putExtra("courseId", willLiveList.get(position).getCourse_id());
                    intent.putExtra("is_class_course", true);
                    startPluginActivity(intent);
                }
            });
        }
        if (recordLiveList.size() == 0){
            MyCourseHome_recordLive_Layout.setVisibility(View.GONE);
        }else {
            MyCourseHome_recordLive_Layout.setVisibility(View.VISIBLE);
            // Same adapter type and flag as the not-yet-live section, here over recordLiveList.
            EduCenterCourseListAdapter recordLiveAdapter = new EduCenterCourseListAdapter(that, recordLiveList,true);
            CourseHomeAct__recordList.setAdapter(recordLiveAdapter);
            // Row positions map directly to recordLiveList indices, just as in the section above.
            CourseHomeAct__recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DLIntent intent = new DLIntent(getPackageName(), EduCenterCourseDetailActivity.class);
                    intent.putExtra("course_summary_id", recordLiveList.get(position).getCourse_summary_id());
                    intent.putExtra("courseId", recordLiveList.get(position).getCourse_id());
                    intent.putExtra("is_class_course", true);
                    startPluginActivity(intent);
                }
            });
        }
    }
}
