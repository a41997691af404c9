/*
 * Shows the signed-in user's courses in two lists, one for courses not yet finished and one for
 * finished courses, filtered by status, subject and course type. Each filter button opens a
 * SelectPopWindow; a pick stores a numeric filter code in a field, resets the page counter to 1
 * and calls GetMyCourseDataRequest. That request's callback drops stale pages, fills or clears the
 * two lists and hands rendering to initCourseList on the UI thread. pageIndex and
 * loadingMoreOverFlag are shared between the pull-to-refresh listener, the filters, onResume and
 * the callback, so every new query must set pageIndex before requesting.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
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
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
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
import garneRio.plugin_live.interfaces.CallBackStr;
import garneRio.plugin_live.ui.CourseListActivity;
import garneRio.plugin_live.ui.course.mycourse.adapter.CourseListAdapter;
import garneRio.plugin_live.ui.course.mycourse.bean.MyCourseBean;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.SelectPopWindow;

public class MyCouseMainActivity extends BasePluginTitleActivity implements View.OnClickListener{

    /**
     * Request code for opening a one-to-one course's details; the other course types are opened
     * with the literal code 274 instead.
     */
    public static final int NeedRefresh = 0x111;

    private TextView Live_MyCourse_MainAct_CompleteCourseReminder;
    private LinearLayout Live_MyCourse_MainAct_TopLayout;
    private RadioButton mType_tv,mSubject_tv,mCourse_rb;
    private NoScrollListView CourseList,CompleteCourseList;
    private XRefreshView xRefreshView;
    private RadioGroup mPop_ll;
    private LinearLayout Live_MyCourse_MainAct_NoData_Layout;
    private TextView Live_MyCourse_MainAct_GoBtn;
    private RelativeLayout Live_MyCourse_MainAct_Nodata_Reminder2;

    /**
     * Currently chosen label of each filter, passed to SelectPopWindow as the preselected entry
     * and replaced whenever the user picks an option.
     */
    private String defaultCourse = "全部课程";
    private String defaultSubject = "全部科目";
    private String defaultType = "全部类型" ;
    /**
     * One option list shared by all three popups; each filter click clears and refills it before
     * building its popup.
     */
    List<String> strings = new ArrayList<>();
    private List<SubjectEntity> subjectEntities;
    /**
     * Status filter sent as live_status: 3 means all, 1 live now, 0 not yet started, 2 finished.
     * subject_id 0 and coursetype 0 likewise mean no filter, and initCourseList treats the three
     * defaults together as the unfiltered view.
     */
    private int live_status = 3;
    private int subject_id = 0;
    private int coursetype = 0;

    //课程列表
    private ArrayList<MyCourseBean> mCourseList,mCompleteCourseList;
    CourseListAdapter mCourseListAdapter,mCompleteCourseListAdapter;

    /**
     * Page currently requested or shown, starting at 1; a response is used only while its page
     * still equals this value.
     */
    private int pageIndex = 1;
    /**
     * True once a page comes back empty, so the refresh footer reports that there is nothing more
     * to load.
     */
    private boolean loadingMoreOverFlag =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_main_layout);

        initView();
        initData();
        initEvent();

        // The subject popup later builds its options from LocalDBUtils.getSubjectEntities(), so
        // these queries supply the subject names it can list.
        LocalDBUtils.querySubjects(that);
        LocalDBUtils.queryGrades(that);

    }



    /**
     * Search icon for the title bar, created once and reused; initCourseList removes it from the
     * title in the unfiltered empty state.
     */
    ImageView rightView;
    public void initTitle() {
        setTitleMiddle("我的课程");
        setDefaultBack();
        setRightView();
    }

    @Override
    public void onClickRight() {
        DLIntent goSeatchIntent = new DLIntent(getPackageName(), MyCourseSearchActivity.class);
        goSeatchIntent.putExtra("from_my_course",true);
        startPluginActivity(goSeatchIntent);
    }

    /**
     * Creating the image only when it is null lets repeated calls put the same view back into the
     * title bar.
     */
    private void setRightView(){
        if(rightView==null){
            rightView = new ImageView(that);
            rightView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rightView.setImageResource(R.mipmap.search_icon);
        }
        setTitleRight(rightView);
    }

    private void initView() {
        mPop_ll = findViewById(R.id.Live_MyCourse_MainAct_pop_ll);
        mType_tv = findViewById(R.id.Live_MyCourse_MainAct_Type_Rb);
        mSubject_tv = findViewById(R.id.Live_MyCourse_MainAct_Subject_Rb);
        mCourse_rb = findViewById(R.id.Live_MyCourse_MainAct_Course_Rb);
        CourseList = findViewById(R.id.Live_MyCourse_MainAct_List);
        CompleteCourseList = findViewById(R.id.Live_MyCourse_MainAct_CompleteCourseList);
        xRefreshView = findViewById(R.id.Live_MyCourse_MainAct_XRefreshView);
        Live_MyCourse_MainAct_NoData_Layout = findViewById(R.id.Live_MyCourse_MainAct_NoData_Layout);
        Live_MyCourse_MainAct_GoBtn = findViewById(R.id.Live_MyCourse_MainAct_GoBtn);
        Live_MyCourse_MainAct_TopLayout = findViewById(R.id.Live_MyCourse_MainAct_TopLayout);
        Live_MyCourse_MainAct_Nodata_Reminder2 = findViewById(R.id.Live_MyCourse_MainAct_Nodata_Reminder2);
        Live_MyCourse_MainAct_CompleteCourseReminder = findViewById(R.id.Live_MyCourse_MainAct_CompleteCourseReminder);
        initRefView();
    }

    private void initEvent(){
        mCourse_rb.setOnClickListener(this);
        mSubject_tv.setOnClickListener(this);
        mType_tv.setOnClickListener(this);
        findViewById(R.id.Live_MyCourse_MainAct_GoCalendar).setOnClickListener(this);
        findViewById(R.id.Live_MyCourse_MainAct_GoRecordingCourse).setOnClickListener(this);
        Live_MyCourse_MainAct_GoBtn.setOnClickListener(unDoubleClickListenerEx);
    }

    private void initData(){
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }
        if(mCompleteCourseList ==null){
            mCompleteCourseList = new ArrayList<>();
        }
    }

    /**
     * Enables both pull-down refresh and pull-up load-more, using the host's pinned time and
     * header and footer views. Pull-down always restarts from page 1 with the current filters.
     */
    private void initRefView(){
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                GetMyCourseDataRequest(pageIndex,"");
            }

            @Override
            public void onLoadMore() {
                // The page counter advances before the request is sent. The callback works from
                // the requested page and steps the counter back when the request fails.
                pageIndex=pageIndex+1;
                GetMyCourseDataRequest(pageIndex,"");
            }

        });
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Live_MyCourse_MainAct_GoCalendar:
                DLIntent intent = new DLIntent(getPackageName(), CourseCalendarActivity.class);
                startPluginActivity(intent);
                break;
            case R.id.Live_MyCourse_MainAct_GoRecordingCourse:
                DLIntent goIntent = new DLIntent(getPackageName(), RecordCourseActivity.class);
                DLPluginManager.getInstance(that).startPluginActivity(that,goIntent);
                break;
            case R.id.Live_MyCourse_MainAct_Course_Rb:
                strings.clear();
                strings.add("全部课程");
                strings.add("正在直播");
                strings.add("即将开课");
                strings.add("已完成");
                mCourse_rb.setChecked(true);
                mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up), null);
                mCourse_rb.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow coursePopWindow = new SelectPopWindow(getActivity(), strings,defaultCourse);
                coursePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mCourse_rb.setText(str);
                        mCourse_rb.setChecked(false);
                        defaultCourse=str;
                        // Every option string comes from the list built just above, so each one
                        // matches a case here; a string outside that list would leave live_status
                        // unchanged.
                        switch (str) {
                            case "全部课程":
                                live_status = 3;
                                break;
                            case "正在直播":
                                live_status = 1;
                                break;
                            case "即将开课":
                                live_status = 0;
                                break;
                            case "已完成":
                                live_status = 2;
                                break;
                        }
                        coursePopWindow.dismiss();
                        // Selecting a filter discards the paging state, so the new query starts at
                        // page 1 and later responses for older pages are ignored by the callback.
                        pageIndex = 1;
                        GetMyCourseDataRequest(pageIndex, "");
                    }
                });
                coursePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                coursePopWindow.showDownPopupWindow(mPop_ll);
                break;
            case R.id.Live_MyCourse_MainAct_Subject_Rb:
                strings.clear();
                strings.add("全部科目");
                // Subject options are the all-subjects label followed by the names of the locally
                // stored subjects, in the order returned.
                for (SubjectEntity entity: LocalDBUtils.getSubjectEntities()){
                    strings.add(entity.name);
                }
                mSubject_tv.setChecked(true);
                mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up), null);
                mSubject_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings,defaultSubject);
                subjectPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mSubject_tv.setText(str);
                        mSubject_tv.setChecked(false);
                        defaultSubject=str;
                        // Maps the picked name back to its id. If two subjects share a name, the
                        // last one wins. A name that matches no entity and is not the all-subjects
                        // resource text leaves subject_id at its previous value.
                        for (SubjectEntity entity: LocalDBUtils.getSubjectEntities()){
                            if(str.equals(entity.name)){
                                subject_id=entity.subject_id;
                            }
                        }
                        // The all-subjects entry is reset to 0 only when it equals the
                        // R.string.all_subject resource text.
                        if(str.equals(getResources().getString(R.string.all_subject))){
                            subject_id = 0;
                        }
                        subjectPopWindow.dismiss();
                        pageIndex = 1;
                        GetMyCourseDataRequest(pageIndex, "");
                    }
                });
                subjectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                subjectPopWindow.showDownPopupWindow(mPop_ll);
                break;
            case R.id.Live_MyCourse_MainAct_Type_Rb:
                strings.clear();
                strings.add("全部类型");
                strings.add("1对1");
                strings.add("班课");
                strings.add("专题课");
                mType_tv.setChecked(true);
                mType_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up), null);
                mType_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow typePopWindow = new SelectPopWindow(getActivity(), strings,defaultType);
                typePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mType_tv.setText(str);
                        mType_tv.setChecked(false);
                        defaultType=str;
                        // Course type codes: 0 all, 3 one-to-one, 1 class course, 2 topic course.
                        // The same value 3 is what the item click handlers check to choose the
                        // details screen.
                        switch (str) {
                            case "全部类型":
                                coursetype = 0;
                                break;
                            case "1对1":
                                coursetype = 3;
                                break;
                            case "班课":
                                coursetype = 1;
                                break;

                            case "专题课":
                                coursetype = 2;
                                break;
                        }
                        typePopWindow.dismiss();
                        pageIndex = 1;
                        GetMyCourseDataRequest(pageIndex, "");
                    }
                });
                typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mType_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                typePopWindow.showDownPopupWindow(mPop_ll);
                break;
        }
    }

    /**
     * Builds the query from the current filter fields plus the given page and search key, then
     * sends it through the host's TCP call. page_size is sent as the string "10". The callback
     * fills the lists and defers all view updates to initCourseList.
     */
    private void GetMyCourseDataRequest(int nowPage,String seek_key){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObject.put("live_status", live_status);
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("coursetype", coursetype);
            jsonObject.put("seek_key", seek_key);
            jsonObject.put("page_index", nowPage);
            jsonObject.put("page_size", "10");

            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, 3, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        // Drops a response whose page is no longer current. For example, if
                        // load-more has sent page 3 and the user then pulls to refresh, pageIndex
                        // is 1 again, so the late page 3 result is ignored.
                        if (nowPage != pageIndex) {
                            return;
                        }
                        try {
                            JSONArray resJsonObjectArray = new JSONArray(tcpResult.getContent());
                            //判断数据是否已是最后一页
                            if (resJsonObjectArray.length() == 0) {
                                loadingMoreOverFlag = true;
                            } else {
                                loadingMoreOverFlag = false;
                            }
                            // Page 1 replaces the old contents whether or not it is empty, so an
                            // empty first page clears both lists. Later pages are appended to what
                            // is already there.
                            if (nowPage == 1 && resJsonObjectArray.length() != 0) {
                                mCourseList.clear();
                                mCompleteCourseList.clear();
                            } else if (nowPage == 1 && resJsonObjectArray.length() == 0) {
                                mCourseList.clear();
                                mCompleteCourseList.clear();
                            }
                            for (int i=0;i<resJsonObjectArray.length();i++) {
                                MyCourseBean CourseBean = new MyCourseBean(resJsonObjectArray.getJSONObject(i));
                                if(CourseBean.live_status!=2){//进行中,0开课前,1进行中直播
                                    mCourseList.add(CourseBean);
                                }else {//结束live_status==2已完成
                                    mCompleteCourseList.add(CourseBean);
                                }
                            }
                            // The lists are filled here in the callback and only the view update
                            // is posted to the UI thread.
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initCourseList();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Rolls back the counter that onLoadMore advanced, but only while this
                        // request is still the current one. For example, a failed page 3 sets
                        // pageIndex back to 2, so the next load-more asks for page 3 again. A
                        // failed page 1 leaves the counter unchanged.
                        if (nowPage > 1 && pageIndex == nowPage) {
                            pageIndex = nowPage - 1;
                        }
                        xRefreshView.stopRefresh();
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage("网络异常");
                                // On a failed request both lists and the completed-courses heading
                                // are hidden, whatever data was shown before.
                                CourseList.setVisibility(View.GONE);
                                CompleteCourseList.setVisibility(View.GONE);
                                Live_MyCourse_MainAct_CompleteCourseReminder.setVisibility(View.GONE);
                                xRefreshView.stopLoadMore();
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between three screens. If both lists are empty and no filter is set, it shows the
     * full no-data layout with a button to browse courses. If both lists are empty but a filter is
     * set, it shows only the second reminder so the user can change the filter. Otherwise it shows
     * the lists. In all cases it then stops the refresh indicators and updates the footer's
     * end-of-data state.
     */
    private void initCourseList(){
        if(mCourseList.size()==0&&mCompleteCourseList.size()==0){
            CourseList.setVisibility(View.GONE);
            CompleteCourseList.setVisibility(View.GONE);
            Live_MyCourse_MainAct_CompleteCourseReminder.setVisibility(View.GONE);
            if(live_status == 3 && subject_id == 0 && coursetype == 0){
                mPop_ll.setVisibility(View.GONE);
                Live_MyCourse_MainAct_TopLayout.setVisibility(View.GONE);
                Live_MyCourse_MainAct_NoData_Layout.setVisibility(View.VISIBLE);
                // In the unfiltered empty state there is nothing to search, so the search icon is
                // taken out of the title bar; setRightView puts it back.
                setTitleRight((View) null);
            } else{
                Live_MyCourse_MainAct_Nodata_Reminder2.setVisibility(View.VISIBLE);
            }
        }else {
            //准备中，直播中
            if(mCompleteCourseList.size()==0){
                Live_MyCourse_MainAct_CompleteCourseReminder.setVisibility(View.GONE);
            }else {
                Live_MyCourse_MainAct_CompleteCourseReminder.setVisibility(View.VISIBLE);
            }
            Live_MyCourse_MainAct_Nodata_Reminder2.setVisibility(View.GONE);
            Live_MyCourse_MainAct_NoData_Layout.setVisibility(View.GONE);
            CourseList.setVisibility(View.VISIBLE);
            CompleteCourseList.setVisibility(View.VISIBLE);
            if(mCompleteCourseList.size()!=0) {
                Live_MyCourse_MainAct_CompleteCourseReminder.setVisibility(View.VISIBLE);
            }
            // The filter bar and top layout are hidden only in the unfiltered empty state, so they
            // are shown again here when data appears in that same state.
            if(live_status == 3 && subject_id == 0 && coursetype == 0){
                mPop_ll.setVisibility(View.VISIBLE);
                Live_MyCourse_MainAct_TopLayout.setVisibility(View.VISIBLE);
            }

            // New adapters are created on every render, so each reload, including each appended
            // page, rebuilds both lists from the full backing lists.
            mCourseListAdapter = new CourseListAdapter(that,mCourseList);
            CourseList.setAdapter(mCourseListAdapter);
            //点击列表
            CourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // One-to-one courses open the details screen with the course id and summary id
                    // and mark it as not a class course. All other types open the course home
                    // screen, which also gets the live id and the course type.
                    if (mCourseList.get(position).getCoursetype()==3){//进入1对1
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), CourseDetailsActivity.class);
                        goDetailIntent.putExtra("courseId",mCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("course_summary_id",mCourseList.get(position).getCourse_summary_id());
                        goDetailIntent.putExtra("is_class_course",false);
                        startPluginActivityForResult(goDetailIntent, NeedRefresh);
                    }else {
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), CourseHomeActivity.class);
                        goDetailIntent.putExtra("courseId",mCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("liveId",mCourseList.get(position).getLive_id());
                        goDetailIntent.putExtra("class_course_type",mCourseList.get(position).getCoursetype());
                        goDetailIntent.putExtra("course_summary_id",mCourseList.get(position).getCourse_summary_id());
                        startPluginActivityForResult(goDetailIntent, 274);
                    }
                }
            });
            mCompleteCourseListAdapter = new CourseListAdapter(that,mCompleteCourseList);
            CompleteCourseList.setAdapter(mCompleteCourseListAdapter);
            //点击列表
            CompleteCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same routing as the upper list, reading from the finished-course list
                    // instead.
                    if (mCompleteCourseList.get(position).getCoursetype()==3){//进入1对1
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), CourseDetailsActivity.class);
                        goDetailIntent.putExtra("courseId",mCompleteCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("course_summary_id",mCompleteCourseList.get(position).getCourse_summary_id());
                        goDetailIntent.putExtra("is_class_course",false);
                        startPluginActivityForResult(goDetailIntent, NeedRefresh);
                    }else {
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), CourseHomeActivity.class);
                        goDetailIntent.putExtra("courseId",mCompleteCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("liveId",mCompleteCourseList.get(position).getLive_id());
                        goDetailIntent.putExtra("class_course_type",mCompleteCourseList.get(position).getCoursetype());
                        goDetailIntent.putExtra("course_summary_id",mCompleteCourseList.get(position).getCourse_summary_id());
                        startPluginActivityForResult(goDetailIntent, 274);
                    }
                }
            });
        }

        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        // When the last page is reached, the footer is told that loading is complete. Otherwise it
        // is told that more pages remain, so pull-up load-more stays available.
        if (loadingMoreOverFlag) {
            xRefreshView.loadCompleted(loadingMoreOverFlag);
        } else {
            xRefreshView.loadCompleted(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        GetMyCourseDataRequest(pageIndex, "");
    }

    /**
     * Handles the button in the no-data layout, which opens the general course list.
     */
    UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()){
                case R.id.Live_MyCourse_MainAct_GoBtn:
                    DLIntent intent = new DLIntent(getPackageName(), CourseListActivity.class);
                    startPluginActivity(intent);
                    break;
            }
        }
    };

}
