/*
 * Shows a teacher's courses in two lists, unfinished and finished, loaded page by page over the
 * host's TCP channel and filtered by three drop-down selectors for live status, subject and course
 * type. A pick in a selector, a pull-down refresh or onResume sets pageIndex to 1 and calls
 * GetEduCenterListDataRequest. A pull-up load increments pageIndex first. Each request sends the
 * current teacher_id, live_status, subject_id and coursetype fields. Parsed rows are merged into
 * mCourseList and mCompleteCourseList on the UI thread, and initCourseList then picks which
 * layouts to show from has_published and the list sizes. Tapping a row opens a detail screen
 * chosen by its course type, and the title's right icon and three buttons open the search,
 * calendar, finished-course and publish-record screens.
 */
package garneRio.plugin_live.ui.course.coursecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.intent.EduCenterGoRecordSearchIntent;
import garneRio.plugin_live.intent.TeachingCalendarIntent;
import garneRio.plugin_live.interfaces.CallBackStr;
import garneRio.plugin_live.ui.course.coursecenter.adapter.EduCenterCourseListAdapter;
import garneRio.plugin_live.ui.course.coursecenter.bean.EduCenterDataBean;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.SelectPopWindow;

/**
 * initEvent registers this class as the click listener only for the three filter radio buttons.
 * The calendar, finished-course and publish-record buttons go to unDoubleClickListenerEx instead.
 */
public class EduCenterMainActivity extends BasePluginTitleActivity implements View.OnClickListener {
    /**
     * Comes from the same view id as Live_EduCenter_MainAct_pop_ll, so both fields point to one
     * view. Every filter pop-up is shown anchored to it.
     */
    private RadioGroup mPop_ll; //弹窗列表
    private RadioButton mType_tv,mSubject_tv,mCourse_rb;
    /**
     * These hold the label last picked in each selector. Each is passed to its SelectPopWindow
     * when it opens and replaced in that selector's callback.
     */
    private String defaultCourse = "全部课程" , defaultSubject = "全部科目" , defaultType = "全部类型";
    private XRefreshView xRefreshView; //下拉刷新
    /**
     * One option list shared by the three selectors. Each selector clears it and refills it before
     * building its pop-up.
     */
    List<String> strings = new ArrayList<>();
    /**
     * Read from the "teacher_id" intent extra, which gives 0 when the extra is absent. It is sent
     * with every list request and passed on to the screens this one opens.
     */
    private int teacher_id;//教师id
    /**
     * Codes as set by the course selector: 3 = all, 1 = live now, 0 = starting soon, 2 = finished.
     */
    private int live_status = 3;//课程状态
    /**
     * 0 means all subjects; any other value is a subject_id taken from
     * LocalDBUtils.getSubjectEntities().
     */
    private int subject_id = 0;//科目id
    /**
     * Codes as set by the type selector: 0 = all, 1 = class course, 2 = topic course, 3 =
     * one-to-one.
     */
    private int coursetype = 0;//课程类型
    /**
     * Copied from the latest reply that was accepted. In initCourseList, a value of 1 selects the
     * list layouts and any other value selects the not-published layout.
     */
    private int has_published;//是否发布
    /**
     * One-based number of the page most recently requested. A reply carrying any other page number
     * is discarded.
     */
    private int pageIndex = 1;

    /**
     * Set to true when an accepted reply has an empty list, and to false otherwise. initCourseList
     * passes it on to XRefreshView.loadCompleted.
     */
    private boolean loadingMoreOverFlag = false;

    private NoScrollListView CourseList;        //发布课程列表
    private NoScrollListView CompleteCourseList;    //已完成课程列表
    private RelativeLayout Nodata_Reminder2;
    private TextView CompleteCourseReminder;

    /**
     * Backing data for the list adapters. An accepted page 1 clears both lists; later pages append
     * to them.
     */
    private ArrayList<EduCenterDataBean> mCourseList;        //发布课程列表
    private ArrayList<EduCenterDataBean> mCompleteCourseList;    //已完成课程列表

    /**
     * Both adapters are built again, over the same two list objects, each time initCourseList
     * finds at least one course.
     */
    EduCenterCourseListAdapter mCourseListAdapter;
    EduCenterCourseListAdapter mCompleteCourseListAdapter;

    private LinearLayout Live_EduCenter_MainAct_NoData_Layout;
    private LinearLayout Live_EduCenter_MainAct_TopLayout;
    private RadioGroup Live_EduCenter_MainAct_pop_ll;

    /**
     * Created once by setRightView and reused on later calls. initCourseList can take it off the
     * title by passing null.
     */
    ImageView rightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        setContentView(R.layout.activity_educenter_main_layout);
        initView();
        initData();
        initEvent();
        // The subject selector later reads LocalDBUtils.getSubjectEntities() for its options and
        // to map a picked name to a subject_id.
        LocalDBUtils.querySubjects(that);    //读取并保存属性值
        LocalDBUtils.queryGrades(that);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this call makes the first load. It reloads page 1
        // again whenever the screen comes back from a screen it opened.
        pageIndex = 1;
        GetEduCenterListDataRequest(pageIndex,"");
    }

    /**
     * Sets the middle title, the default back action and the search icon on the right.
     * onClickRight opens the search screen.
     */
    public void initTitle() {
        setTitleMiddle("授课中心");
        setDefaultBack();
        setRightView();
    }

    private void setRightView(){//添加右方跳转监听图片
        // The null check keeps a single ImageView, so repeated calls put the same instance back on
        // the title.
        if(rightView == null) {
            rightView = new ImageView(that);
            rightView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rightView.setImageResource(R.mipmap.search_icon);
        }
        setTitleRight(rightView);
    }

    private void initView() {
        // mPop_ll and Live_EduCenter_MainAct_pop_ll below both come from the same id.
        mPop_ll = (RadioGroup) findViewById(R.id.Live_EduCenter_MainAct_pop_ll);
        mType_tv = (RadioButton) findViewById(R.id.Live_EduCenter_MainAct_Type_Rb);
        mSubject_tv = (RadioButton) findViewById(R.id.Live_EduCenter_MainAct_Subject_Rb);
        mCourse_rb = (RadioButton) findViewById(R.id.Live_EduCenter_MainAct_Course_Rb);
        CourseList = (NoScrollListView) findViewById(R.id.Live_EduCenter_MainAct_List);
        CompleteCourseList = (NoScrollListView) findViewById(R.id.Live_EduCenter_MainAct_CompleteCourse_List);
        CompleteCourseReminder = (TextView) findViewById(R.id.Live_EduCenter_MainAct_CompleteCourseReminder);
        xRefreshView = (XRefreshView) findViewById(R.id.Live_EduCenter_MainAct_XRefreshView);
        Live_EduCenter_MainAct_NoData_Layout = (LinearLayout) findViewById(R.id.Live_EduCenter_MainAct_NoData_Layout);
        Live_EduCenter_MainAct_TopLayout = (LinearLayout) findViewById(R.id.Live_EduCenter_MainAct_TopLayout);
        Live_EduCenter_MainAct_pop_ll = (RadioGroup) findViewById(R.id.Live_EduCenter_MainAct_pop_ll);
        Nodata_Reminder2 = (RelativeLayout) findViewById(R.id.Live_EduCenter_MainAct_Nodata_Reminder2);
        // Must come after the lookup of xRefreshView above, because initRefView configures that
        // view.
        initRefView();
    }

    private void initEvent() {
        mCourse_rb.setOnClickListener(this);
        mSubject_tv.setOnClickListener(this);
        mType_tv.setOnClickListener(this);
        findViewById(R.id.Live_EduCenter_MainAct_GoCalendar).setOnClickListener(unDoubleClickListenerEx);
        findViewById(R.id.Live_EduCenter_MainAct_DownClass).setOnClickListener(unDoubleClickListenerEx);
        findViewById(R.id.Live_EduCenter_MainAct_PublishRecord).setOnClickListener(unDoubleClickListenerEx);
    }

    private void initData() {
        Intent data = getIntent();
        // The lists are created only once. The adapters and the reply handler always work on these
        // same two instances.
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }
        if(mCompleteCourseList == null){
            mCompleteCourseList = new ArrayList<>();
        }
        teacher_id = data.getIntExtra("teacher_id",0);
    }

    /**
     * Enables pull-down refresh and pull-up loading. The pinned time, header view and footer view
     * all come from the host interface.
     */
    private void initRefView(){
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());//设置回弹时间
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {

                // A refresh always asks for page 1 again, and the accepted reply clears both lists
                // before adding its rows.
                pageIndex = 1;
                GetEduCenterListDataRequest(pageIndex,"");

            }

            @Override
            public void onLoadMore() {
                // pageIndex moves forward before the request is sent. If that page fails, the
                // failure handlers step it back so the next pull asks for the same page. Example:
                // pageIndex 2 becomes 3, the reply fails, and since 3 > 1 and 3 == pageIndex it
                // returns to 2.
                pageIndex++;
                GetEduCenterListDataRequest(pageIndex,"");
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Live_EduCenter_MainAct_GoCalendar: //查看教学日历
                DLIntent goCalendarIntent = new DLIntent(getPackageName(),TeachingCalendarActivity.class);
                TeachingCalendarIntent infoIntent = new TeachingCalendarIntent();
                infoIntent.teacher_id = teacher_id;
                goCalendarIntent.putExtra("IntentData",infoIntent);
                startPluginActivity(goCalendarIntent);
                break;
            case R.id.Live_EduCenter_MainAct_Course_Rb:
                // The shared option list is rebuilt each time a selector opens, because the
                // previous selector left its own options in it.
                strings.clear();
                strings.add("全部课程");
                strings.add("正在直播");
                strings.add("即将开课");
                strings.add("已完成");
                // The open selector gets the up arrow and the orange text; the other two selectors
                // go back to the normal text colour.
                mCourse_rb.setChecked(true);
                Drawable drawable = getResources().getDrawable(R.mipmap.arrow_up);
                mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);//水平以右
                mCourse_rb.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                // Built from the current strings, with defaultCourse, the label picked last time,
                // as the selection to show.
                final SelectPopWindow coursePopWindow = new SelectPopWindow(getActivity(), strings, defaultCourse);
                coursePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mCourse_rb.setText(str);
                        mCourse_rb.setChecked(false);
                        defaultCourse = str;
                        // A label not matched below leaves live_status unchanged.
                        switch (str){
                            case "全部课程": live_status = 3;
                                break;
                            case "正在直播": live_status = 1;
                                break;
                            case "即将开课": live_status = 0;
                                break;
                            case "已完成": live_status = 2;
                                break;
                        }
                        // After closing, the list reloads from page 1 with the new filter. The
                        // dismiss listener puts back the down arrow and the normal colour.
                        coursePopWindow.dismiss();
                        pageIndex = 1;
                        GetEduCenterListDataRequest(pageIndex,"");
                    }
                });
                // Runs on every dismiss, including when the pop-up closes without a pick, so the
                // arrow and colour always reset.
                coursePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        Drawable drawable_dwon = getResources().getDrawable(R.mipmap.arrow_down);
                        mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable_dwon,null);//水平以右

                    }
                });
                coursePopWindow.showDownPopupWindow(mPop_ll);
                break;
            case R.id.Live_EduCenter_MainAct_Subject_Rb:
                strings.clear();
                strings.add("全部科目");
                // Subject names come from the local database entities and follow the "全部科目" entry.
                for (SubjectEntity entity : LocalDBUtils.getSubjectEntities()) {
                    strings.add(entity.name);
                }
                // Marks the subject selector as open, using the same arrow and colour steps as the
                // course selector.
                mSubject_tv.setChecked(true);
                Drawable drawable_subject = getResources().getDrawable(R.mipmap.arrow_up);
                mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable_subject,null);//水平以右
                mSubject_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings, defaultSubject);
                subjectPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mSubject_tv.setText(str);
                        mSubject_tv.setChecked(false);
                        defaultSubject = str;
                        // Finds the id by exact name match. If two entities share a name, the last
                        // one wins. If nothing matches, subject_id keeps its previous value.
                        for (SubjectEntity entity : LocalDBUtils.getSubjectEntities()) {
                            if(str.equals(entity.name)){
                                subject_id = entity.subject_id;
                            }
                        }
                        // subject_id is reset to 0 only when the picked label equals the
                        // all_subject string resource.
                        if(str.equals(getResources().getString(R.string.all_subject))){
                            subject_id = 0;
                        }
                        subjectPopWindow.dismiss();
                        pageIndex = 1;
                        GetEduCenterListDataRequest(pageIndex,"");
                    }
                });
                subjectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        Drawable drawable_dwon = getResources().getDrawable(R.mipmap.arrow_down);
                        mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable_dwon,null);//水平以右
                    }
                });
                // Anchored to the same filter bar as the other two pop-ups.
                subjectPopWindow.showDownPopupWindow(mPop_ll);
                break;
            case R.id.Live_EduCenter_MainAct_Type_Rb:
                strings.clear();
                // The options are listed in a different order from their codes: "1对1" appears
                // second but maps to 3, as the switch below shows.
                strings.add("全部类型");
                strings.add("1对1");
                strings.add("班课");
                strings.add("专题课");
                mType_tv.setChecked(true);
                Drawable drawable_type = getResources().getDrawable(R.mipmap.arrow_up);
                mType_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable_type,null);//水平以右
                mType_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow typePopWindow = new SelectPopWindow(getActivity(), strings, defaultType);
                typePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mType_tv.setText(str);
                        mType_tv.setChecked(false);
                        defaultType = str;
                        // Example: picking "班课" sets coursetype to 1, and the reload then sends
                        // coursetype 1.
                        switch (str){
                            case "全部类型": coursetype = 0;
                                break;
                            case "班课": coursetype = 1;
                                break;
                            case "专题课": coursetype = 2;
                                break;
                            case "1对1": coursetype = 3;
                                break;
                        }
                        typePopWindow.dismiss();
                        pageIndex = 1;
                        GetEduCenterListDataRequest(pageIndex,"");
                    }
                });
                typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        Drawable drawable_dwon = getResources().getDrawable(R.mipmap.arrow_down);
                        mType_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable_dwon,null);//水平以右
                    }
                });
                typePopWindow.showDownPopupWindow(mPop_ll);
                break;
            default:
                break;

        }
    }

    //获取教育中心列表
    private void GetEduCenterListDataRequest(final int nowPage,String seek_key){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacher_id",teacher_id);
            // live_status, subject_id and coursetype are sent as they stand at call time, so a
            // filter change made before the reply arrives still affects only later requests.
            jsonObject.put("live_status",live_status);   //全部课程参数值为3;正在直播:1 即将开课:0 已完成:2
            jsonObject.put("subject_id",subject_id);
            jsonObject.put("coursetype",coursetype);    //0为全部类型；1为班课；2为专题课；3为1对1
            jsonObject.put("seek_key",seek_key);
            jsonObject.put("page_index", nowPage);
            // page_size is sent as the string "10", while page_index is sent as an int.
            jsonObject.put("page_size", "10");
            // Main command 25 and sub-command 43. The reply handler checks this same pair before
            // using a result.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25,
                    43,
                    jsonObject.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, final TcpResult tcpResult) {
                            // Logs the reply content, or "null" when no result arrived.
                            Log.v("获取授课中心列表结果",String.valueOf(tcpResult == null ? null : tcpResult.getContent()));
                            // The reply is accepted only for the same main/sub command pair sent
                            // below (25/43). A reply whose nowPage no longer matches pageIndex
                            // is dropped on the UI thread.
                            if(tcpResult != null && tcpResult.getMaincommond() == 25
                                    && tcpResult.getSubcommond() == 43){
                                // An unsuccessful reply goes to the else branch, which shows
                                // "网络异常" and stops both spinners.
                                if(tcpResult.isSuccessed()){
                                    try {
                                        JSONObject res = new JSONObject(tcpResult.getContent());
                                        // getInt and getJSONArray throw if has_published or list
                                        // is missing. The catch stops the spinners, and
                                        // initCourseList is not run for that reply.
                                        final int published = res.getInt("has_published");
                                        final JSONArray resJsonObjectArray = res.getJSONArray("list");
                                        final ArrayList<EduCenterDataBean> newCourseList = new ArrayList<>();
                                        final ArrayList<EduCenterDataBean> newCompleteCourseList = new ArrayList<>();
                                        // Fields missing from a row get the opt* defaults: 0 for
                                        // numbers, "" for strings, and NaN for price, because
                                        // optDouble returns NaN and the cast keeps it as a float
                                        // NaN.
                                        for (int index = 0; index < resJsonObjectArray.length(); index++) {
                                            EduCenterDataBean CourseBean = new EduCenterDataBean();
                                            JSONObject resJsonObject = resJsonObjectArray.getJSONObject(index);
                                            CourseBean.setCourse_id(resJsonObject.optInt("course_id"));
                                            CourseBean.setSubject_name(resJsonObject.optString("subject_name"));
                                            CourseBean.setGrade_name(resJsonObject.optString("grade_name"));
                                            CourseBean.setName(resJsonObject.optString("name"));
                                            CourseBean.setBegintime(resJsonObject.optString("begintime"));
                                            CourseBean.setEndtime(resJsonObject.optString("endtime"));
                                            CourseBean.setLessontime(resJsonObject.optInt("lessontime"));
                                            CourseBean.setPrice((float)resJsonObject.optDouble("price"));
                                            CourseBean.setSalevolume(resJsonObject.optInt("salevolume"));
                                            CourseBean.setApplause_rate(resJsonObject.optInt("applause_rate"));
                                            CourseBean.setRecommended(resJsonObject.optInt("recommended"));
                                            CourseBean.setOver_status(resJsonObject.optInt("over_status"));
                                            CourseBean.setCreatetime(resJsonObject.optString("createtime"));
                                            CourseBean.setLive_status(resJsonObject.optInt("live_status"));
                                            CourseBean.setCourse_type(resJsonObject.optInt("coursetype"));
                                            CourseBean.setStudent_uid(resJsonObject.optLong("student_uid"));
                                            CourseBean.setStudent_name(resJsonObject.optString("student_name"));
                                            CourseBean.setImg(resJsonObject.optString("img"));
                                            CourseBean.setImg_thumbnail(resJsonObject.optString("img_thumbnail"));
                                            CourseBean.setSubject_name(resJsonObject.optString("subject_name"));
                                            CourseBean.setUndo_course(resJsonObject.optInt("undo_course"));
                                            CourseBean.setCourse_summary_id(resJsonObject.optInt("course_summary_id"));
                                            // Only rows with live_status 2 go to the finished
                                            // list. Every other row, including one with no
                                            // live_status (read as 0), goes to the main list.
                                            if(resJsonObject.optInt("live_status") != 2){ //不是已完成  课程列表放入mCourseList
                                                newCourseList.add(CourseBean);
                                            }else{
                                                newCompleteCourseList.add(CourseBean); //是已完成 课程列表放入mCompleteCourseList
                                            }
                                        }
                                        // Rows are parsed on the callback's thread. The lists and
                                        // views are touched only inside runOnUiThread.
                                        that.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Example: the user pulls up to page 3 and then
                                                // refreshes, which sets pageIndex to 1. The late
                                                // page-3 reply has nowPage 3, which is not 1, so it
                                                // returns here without touching the lists.
                                                if (nowPage != pageIndex) {
                                                    return;
                                                }
                                                has_published = published;
                                                // Both branches clear the lists, so an accepted
                                                // page-1 reply always replaces the old rows, even
                                                // when it holds no rows at all.
                                                if (pageIndex == 1 && resJsonObjectArray.length() != 0){
                                                    mCourseList.clear();
                                                    mCompleteCourseList.clear();
                                                } else if (pageIndex == 1 && resJsonObjectArray.length() == 0){
                                                    mCourseList.clear();
                                                    mCompleteCourseList.clear();
                                                }
                                                // The end of the data is found only by an empty
                                                // page, not by a short page. A last page of fewer
                                                // than 10 rows still leaves the flag false until a
                                                // later request comes back empty.
                                                if (resJsonObjectArray.length() == 0){
                                                    loadingMoreOverFlag = true;
                                                } else {
                                                    loadingMoreOverFlag = false;
                                                }
                                                // Rows are appended after the optional clear, so
                                                // later pages add to what is already loaded.
                                                mCourseList.addAll(newCourseList);
                                                mCompleteCourseList.addAll(newCompleteCourseList);
                                                // Runs on the UI thread, after the lists and
                                                // has_published have been updated.
                                                initCourseList();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        that.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // pageIndex is rolled back only when this failed
                                                // reply is still for the current page and that page
                                                // is past the first.
                                                if (nowPage > 1 && nowPage == pageIndex) {
                                                    pageIndex--;
                                                }
                                                xRefreshView.stopRefresh();
                                                xRefreshView.stopLoadMore();
                                            }
                                        });
                                    }
                                }else{
                                    that.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (nowPage > 1 && nowPage == pageIndex) {
                                                pageIndex--;
                                            }
                                            showMessage("网络异常");
                                            xRefreshView.stopRefresh();
                                            xRefreshView.stopLoadMore();
                                        }
                                    });
                                }
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //显示课程列表
    private void initCourseList(){
        if(has_published == 1){ //已经发布过  显示布局
            if(mCourseList.size() == 0 && mCompleteCourseList.size() == 0){ //没有课程
                // No courses with all three filters at their defaults: the filter bar is hidden
                // and the search icon is taken off the title. The no-data layout is set INVISIBLE
                // here, not GONE.
                if (live_status == 3 && subject_id == 0 && coursetype == 0) {//全部课程分类下 显示无数据，没有悬浮
                    Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.INVISIBLE);
                    CourseList.setVisibility(View.GONE);
                    CompleteCourseReminder.setVisibility(View.GONE);
                    CompleteCourseList.setVisibility(View.GONE);
                    Live_EduCenter_MainAct_TopLayout.setVisibility(View.VISIBLE);
                    Live_EduCenter_MainAct_pop_ll.setVisibility(View.INVISIBLE);
                    ImageView nullImg = null;
                    setTitleRight(nullImg);//去除搜索框
                }else {    //其他筛选  有悬浮列表
                    Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.GONE);
                    CourseList.setVisibility(View.GONE);
                    CompleteCourseReminder.setVisibility(View.GONE);
                    CompleteCourseList.setVisibility(View.GONE);
                    Live_EduCenter_MainAct_TopLayout.setVisibility(View.VISIBLE);
                    Live_EduCenter_MainAct_pop_ll.setVisibility(View.VISIBLE);
                    Nodata_Reminder2.setVisibility(View.VISIBLE);
                }
            }else{ //有课程
                // The finished-course header is shown only when at least one finished course is
                // loaded.
                if(mCompleteCourseList.size() == 0){ //已完成无课程
                    CompleteCourseReminder.setVisibility(View.GONE);
                }else {
                    CompleteCourseReminder.setVisibility(View.VISIBLE);
                }
                Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.GONE);
                Live_EduCenter_MainAct_TopLayout.setVisibility(View.VISIBLE);
                Live_EduCenter_MainAct_pop_ll.setVisibility(View.VISIBLE);
                CourseList.setVisibility(View.VISIBLE);
                CompleteCourseList.setVisibility(View.VISIBLE);
                Nodata_Reminder2.setVisibility(View.GONE);
                // A new adapter is built over the same list object on each call, and the tap
                // listener is attached again with it.
                mCourseListAdapter = new EduCenterCourseListAdapter(that, mCourseList,false);
                CourseList.setAdapter(mCourseListAdapter);
                CourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows are read by the tapped position from mCourseList, the list this
                        // adapter shows. Type 3 opens the one-to-one detail with
                        // course_summary_id; every other type opens the class-course detail with
                        // the type passed along.
                        if(mCourseList.get(position).getCourse_type() == 3){ //1对1课程详情
                            DLIntent goDetailIntent = new DLIntent(getPackageName(),EduCenterCourseDetailActivity.class);
                            goDetailIntent.putExtra("course_summary_id",mCourseList.get(position).getCourse_summary_id());
                            goDetailIntent.putExtra("courseId",mCourseList.get(position).getCourse_id());
                            goDetailIntent.putExtra("is_class_course",false); //不是班课是1对1
                            startPluginActivity(goDetailIntent);
                        }else{  //班课、专题课详情
                            DLIntent goDetailIntent = new DLIntent(getPackageName(),EduCenterClassCourseDetailActivity.class);
                            goDetailIntent.putExtra("courseId",mCourseList.get(position).getCourse_id());
                            goDetailIntent.putExtra("class_course_type",mCourseList.get(position).getCourse_type());
                            startPluginActivity(goDetailIntent);
                        }
                    }
                });
                // Works the same way as the main list, but reads rows from mCompleteCourseList.
                mCompleteCourseListAdapter = new EduCenterCourseListAdapter(that, mCompleteCourseList,false);
                CompleteCourseList.setAdapter(mCompleteCourseListAdapter);
                CompleteCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(mCompleteCourseList.get(position).getCourse_type() == 3){  //1对1课程详情
                            DLIntent goDetailIntent = new DLIntent(getPackageName(),EduCenterCourseDetailActivity.class);
                            goDetailIntent.putExtra("course_summary_id",mCompleteCourseList.get(position).getCourse_summary_id());
                            goDetailIntent.putExtra("courseId",mCompleteCourseList.get(position).getCourse_id());
                            goDetailIntent.putExtra("is_class_course",false); //不是班课是1对1
                            startPluginActivity(goDetailIntent);
                        }else{  //班课、专题课详情
                            DLIntent goDetailIntent = new DLIntent(getPackageName(),EduCenterClassCourseDetailActivity.class);
                            goDetailIntent.putExtra("courseId",mCompleteCourseList.get(position).getCourse_id());
                            goDetailIntent.putExtra("class_course_type",mCompleteCourseList.get(position).getCourse_type());
                            startPluginActivity(goDetailIntent);
                        }
                    }
                });
            }
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            // When the last accepted page was empty, loadCompleted(true) is called. Otherwise the
            // two-argument loadCompleted(false, false) is used.
            if (loadingMoreOverFlag) {
                xRefreshView.loadCompleted(loadingMoreOverFlag);
            } else {
                xRefreshView.loadCompleted(false, false);
            }
        }else{  //未发布过
            // Not published: the top layout and the filter bar are hidden and the no-data layout
            // is shown. Only CourseList is set to GONE here.
            Live_EduCenter_MainAct_TopLayout.setVisibility(View.INVISIBLE);
            Live_EduCenter_MainAct_pop_ll.setVisibility(View.INVISIBLE);
            Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.VISIBLE);
            CourseList.setVisibility(View.GONE);
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        }
    }

    @Override
    public void onClickRight(){
        DLIntent intent = new DLIntent(getPackageName(), EduCenterSearchActivity.class);
        EduCenterGoRecordSearchIntent infoIntent = new EduCenterGoRecordSearchIntent();      //保存参数
        infoIntent.teacher_id = teacher_id;
        infoIntent.record_type = 0;
        intent.putExtra("IntentData", infoIntent);
        startPluginActivity(intent);
    }

    /**
     * Handles the three buttons that initEvent registers with this listener. The calendar screen
     * gets a TeachingCalendarIntent under "IntentData"; the finished-course and publish-record
     * screens get teacher_id as a plain int extra.
     */
    UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()){
                case R.id.Live_EduCenter_MainAct_GoCalendar:
                    DLIntent goCalendarIntent = new DLIntent(getPackageName(),TeachingCalendarActivity.class);
                    TeachingCalendarIntent infoIntent = new TeachingCalendarIntent();
                    infoIntent.teacher_id = teacher_id;
                    goCalendarIntent.putExtra("IntentData",infoIntent);
                    startPluginActivity(goCalendarIntent);
                    break;
                case R.id.Live_EduCenter_MainAct_DownClass:
                    DLIntent goCompleteCourseIntent = new DLIntent(getPackageName(),CompleteCourseActivity.class);
                    goCompleteCourseIntent.putExtra("teacher_id",teacher_id);
                    startPluginActivity(goCompleteCourseIntent);
                    break;
                case R.id.Live_EduCenter_MainAct_PublishRecord:
                    DLIntent goPublishRecordCourseIntent = new DLIntent(getPackageName(),PublishRecordActivity.class);
                    goPublishRecordCourseIntent.putExtra("teacher_id",teacher_id);
                    startPluginActivity(goPublishRecordCourseIntent);
                    break;
            }
        }
    };
}
