/*
 * Searches the signed-in user's own courses by keyword and by three filters (status, subject and
 * type), loading the results page by page. An IME search action, a filter choice, pull-to-refresh,
 * load-more or a return from a detail screen each calls GetMyCourseDataRequest, which sends a TCP
 * request built from seek_Key, live_status, subject_id, coursetype and the page number. The reply
 * is parsed into MyCourseBean items in mCourseList, and initCourseList then rebinds the list,
 * picks an empty-state layout and tells XRefreshView whether more pages remain. pageIndex is
 * shared by every one of these paths, and a reply for any page other than the current one is
 * discarded. Touching the search box resets all filters and hides earlier results.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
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
import garneRio.plugin_live.ui.course.mycourse.adapter.CourseListAdapter;
import garneRio.plugin_live.ui.course.mycourse.bean.MyCourseBean;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.SelectPopWindow;

/**
 * 我的课程搜索界面
 */
public class MyCourseSearchActivity extends BasePluginTitleActivity implements View.OnClickListener {
    private EditText serchEdText;//搜索框
    private RadioButton mType_tv, mSubject_tv, mCourse_rb;//课程筛选相关
    private RadioGroup mPop_ll;
    /**
     * Labels currently chosen in the three filter popups; each is passed to its popup as the
     * preselected entry and put back to its default by RefreshFilter.
     */
    private String defaultCourse = "全部课程";
    private String defaultSubject = "全部科目";
    private String defaultType = "全部类型";
    /**
     * One label list shared by all three filter popups; each popup clears and refills it before it
     * is shown.
     */
    List<String> strings = new ArrayList<>();
    /**
     * Courses from every page loaded so far for the current query: a page-1 reply replaces the
     * contents and later pages append to them.
     */
    private ArrayList<MyCourseBean> mCourseList;
    CourseListAdapter mCourseListAdapter;
    private NoScrollListView CourseList;
    private XRefreshView xRefreshView;
    private LinearLayout Live_MyCourse_SearchAct_NoData_Layout;//没有搜索课程
    private TextView Edu_NoticeSearchAct_BackBtn;
    private ImageView Edu_NoticeSearchAct_cleanBtn;//清空按钮
    /**
     * Keyword from the last IME search; refresh, load-more, filter and detail-return requests all
     * reuse it.
     */
    private String seek_Key;

    //没有课程提醒
    private TextView Live_EduCenter_SearchAct_NoData_Reminder; //没有数据提示控件
    private TextView Live_EduCenter_SearchAct_NoData_Reminder2;//没有数据提示控件
    private ImageView Live_EduCenter_SearchAct_NoData_Reminder_Img;//没有数据提示控件

    private List<SubjectEntity> subjectEntities;
    /**
     * These three codes are sent with every request, and 3 and 0 are the values sent for the
     * all-entries choices.
     */
    private int live_status = 3; //默认3 ：全部课程
    private int subject_id = 0; //默认 0 ：全部科目
    private int coursetype = 0; //默认 0 ：全部类型
    /**
     * Page asked for by the newest request; the reply handler compares it with the page its own
     * request carried.
     */
    private int pageIndex = 1;
    /**
     * True when a filter choice started the current query; initCourseList uses it to pick which
     * empty-state layout to show.
     */
    private boolean filterSearch = false;
    /**
     * Set when a page came back shorter than pageSize, so initCourseList tells XRefreshView that
     * nothing more can be loaded.
     */
    private boolean loadingMoreOverFlag = false;//加载更多结束
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_search);
        // initData runs before initEvent so that mCourseList already exists when the search-box
        // touch handler calls RefreshFilter, which clears it.
        initData();
        initView();
        initEvent();
        // The subject filter later reads its labels from LocalDBUtils.getSubjectEntities(), which
        // these queries fill.
        LocalDBUtils.querySubjects(that);
        LocalDBUtils.queryGrades(that);
    }

    private void initView() {
        // mPop_ll holds the three filter buttons, and each filter popup is shown anchored below
        // it.
        mPop_ll = (RadioGroup) findViewById(R.id.Live_MyCourse_SearchAct_pop_ll);
        mType_tv = (RadioButton) findViewById(R.id.Live_MyCourse_SearchAct_Type_Rb);
        mSubject_tv = (RadioButton) findViewById(R.id.Live_MyCourse_SearchAct_Subject_Rb);
        mCourse_rb = (RadioButton) findViewById(R.id.Live_MyCourse_SearchAct_Course_Rb);
        CourseList = (NoScrollListView) findViewById(R.id.Live_MyCourse_SearchAct_List);

        serchEdText = (EditText) findViewById(R.id.Edu_NoticeSearchAct_Ed);
        xRefreshView = (XRefreshView) findViewById(R.id.Live_MyCourse_SearchAct_XRefreshView);
        Edu_NoticeSearchAct_BackBtn = (TextView) findViewById(R.id.Edu_NoticeSearchAct_BackBtn);
        Edu_NoticeSearchAct_cleanBtn = (ImageView) findViewById(R.id.Edu_NoticeSearchAct_cleanBtn);

        Live_MyCourse_SearchAct_NoData_Layout = (LinearLayout) findViewById(R.id.Live_SearchAct_NoData_Layout);

        Live_EduCenter_SearchAct_NoData_Reminder = (TextView) findViewById(R.id.Live_EduCenter_SearchAct_NoData_Reminder);
        Live_EduCenter_SearchAct_NoData_Reminder2 = (TextView) findViewById(R.id.Live_EduCenter_SearchAct_NoData_Reminder2);
        Live_EduCenter_SearchAct_NoData_Reminder_Img = (ImageView) findViewById(R.id.Live_EduCenter_SearchAct_NoData_Reminder_Img);

        initRefView();

        mCourse_rb.setText(defaultCourse);
        mType_tv.setText(defaultType);
        mSubject_tv.setText(defaultSubject);

        serchEdText.setHint("请输入课程或老师名称");
    }

    private void initRefView() {
        xRefreshView.setPullRefreshEnable(true); // 是否可以下拉刷新
        xRefreshView.setPullLoadEnable(true);//是否可以上拉加载
        // The pinned time and the custom header and footer views come from the host app, so pull
        // states look the same as in the host.
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());//刷新完成后停顿时间
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1 and calls loadCompleted(false,false) to reopen load-more,
                // which an earlier short page may have closed with loadCompleted(true).
                pageIndex = 1;
                xRefreshView.loadCompleted(false,false);
                GetMyCourseDataRequest(pageIndex,seek_Key);
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page; if that request fails, the failure path steps pageIndex
                // back by one so the next pull-up asks for the same page again.
                pageIndex++;
                GetMyCourseDataRequest(pageIndex,seek_Key);
            }
        });
        //默认不显示
        xRefreshView.setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        serchEdText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers the reset, so each tap clears the filters and results
                // once; returning false lets the EditText still handle the touch and take focus.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //刷新筛选条件
                        RefreshFilter();
                        break;
                }
                return false;
            }
        });
        serchEdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the keyboard search action, which consumes it; other
                // actions return false and keep their default handling. The search uses the
                // current pageIndex, which RefreshFilter sets to 1 when the field is touched.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    flag = true;
                    //如果键盘点击的是搜索，那么执行搜索操作。否则返回false
                    seek_Key = v.getText().toString();
                    //进行搜索
                    GetMyCourseDataRequest(pageIndex,seek_Key);
                    //隐藏键盘
                    RetractKeyBoard();
                }
                return flag;
            }
        });
        Edu_NoticeSearchAct_BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Edu_NoticeSearchAct_cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the typed text; seek_Key and the shown results stay as they are
                // until the next search.
                serchEdText.setText("");
            }
        });

        // The three filter buttons share onClick, which tells them apart by view id.
        mCourse_rb.setOnClickListener(this);
        mSubject_tv.setOnClickListener(this);
        mType_tv.setOnClickListener(this);
    }

    /**
     * 隐藏键盘
     */
    private void RetractKeyBoard() {
        // toggleSoftInput flips the keyboard's state, with HIDE_NOT_ALWAYS as the flag; it is
        // called right after a search that was typed on the open keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     *
     * 刷新筛选条件
     */
    private void RefreshFilter() {
        // Puts the screen back to its pre-search state: default labels, status 3, type and subject
        // 0, the filter bar, refresh view, list and empty layout all GONE, page 1, an empty list
        // and filterSearch false.
        defaultCourse = "全部课程";
        defaultSubject = "全部科目";
        defaultType = "全部类型";
        mCourse_rb.setText(defaultCourse);
        mSubject_tv.setText(defaultSubject);
        mType_tv.setText(defaultType);
        live_status = 3;
        coursetype = 0;
        subject_id = 0;
        mPop_ll.setVisibility(View.GONE);
        xRefreshView.setVisibility(View.GONE);
        CourseList.setVisibility(View.GONE);
        Live_MyCourse_SearchAct_NoData_Layout.setVisibility(View.GONE);
        pageIndex = 1;
        mCourseList.clear();
        filterSearch = false;
    }

    @Override
    public void initTitle() {
        // The title bar from the base class is hidden; the search box row is used instead.
        setTitleVisibility(View.GONE);
    }

    private void initData() {
        // Creates each list only when it is null, so a repeated call keeps the existing data.
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }
        if (subjectEntities == null) {
            subjectEntities = new ArrayList<>();
        }
    }

    /**
     * 获取我的课程列表
     */
    private void GetMyCourseDataRequest(int nowPage,String seek_key) {
        // Builds the query from the current filter fields plus the page and keyword passed in;
        // page_size is sent as a string while the other values are numbers.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObject.put("live_status",live_status);
            jsonObject.put("subject_id",subject_id);
            jsonObject.put("coursetype",coursetype);
            jsonObject.put("seek_key",seek_key);
            jsonObject.put("page_index",nowPage);
            jsonObject.put("page_size",""+pageSize);
            // The request goes out with command pair 25/3, and the reply handler only uses a
            // result that carries the same pair.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, 3,
                    jsonObject.toString(), new onTcpListener() {
                        @Override
                        public void onResult(final Context context, final TcpResult tcpResult) {
                            if (tcpResult != null && tcpResult.getMaincommond() == 25
                                    && tcpResult.getSubcommond() == 3) {
                                // Logs the raw reply content before it is parsed.
                                Log.v("获取我的课程列表结果",String.valueOf(tcpResult.getContent()));
                                if (tcpResult.isSuccessed()) {
                                    // A reply for a page that a new search, filter or refresh
                                    // has replaced is dropped.
                                    if (nowPage != pageIndex) {
                                        return;
                                    }
                                    try {
                                        JSONArray resJsonObjectArray = new JSONArray(tcpResult.getContent());
                                        // On page 1 the list is cleared whatever the reply length,
                                        // so an empty first page leaves mCourseList empty and
                                        // initCourseList shows an empty state; later pages only
                                        // append.
                                        if (pageIndex == 1 && resJsonObjectArray.length() != 0) {
                                            mCourseList.clear();
                                        }else if (pageIndex == 1 && resJsonObjectArray.length() == 0) {
                                            mCourseList.clear();
                                        }
                                        // A full page keeps load-more open and a shorter one ends
                                        // it. With pageSize 10, a reply of 10 items sets the flag
                                        // false, while a reply of 7 or 0 items sets it true.
                                        if (resJsonObjectArray.length() != 0 &&
                                                resJsonObjectArray.length() >= pageSize) {
                                            loadingMoreOverFlag = false;
                                        } else {
                                            loadingMoreOverFlag = true;
                                        }
                                        // Missing keys fall back to the opt* defaults (an empty
                                        // string, 0, or NaN for rate), so an item with missing
                                        // fields still becomes a bean.
                                        for (int index = 0; index < resJsonObjectArray.length(); index++) {

                                            MyCourseBean CourseBean = new MyCourseBean();
                                            JSONObject resJsonObject = resJsonObjectArray.getJSONObject(index);
                                            CourseBean.setCourse_name(resJsonObject.optString("course_name"));
                                            CourseBean.setEnd_time(resJsonObject.optString("end_time"));
                                            CourseBean.setGrade_name(resJsonObject.optString("grade_name"));
                                            CourseBean.setStart_time(resJsonObject.optString("start_time"));
                                            CourseBean.setTeacher_img(resJsonObject.optString("teacher_img"));
                                            CourseBean.setTeacher_img_thumbnail(resJsonObject.optString("teacher_img_thumbnail"));
                                            CourseBean.setTeacher_name(resJsonObject.optString("teacher_name"));
                                            CourseBean.setUid(resJsonObject.optLong("uid"));
                                            CourseBean.setRate(resJsonObject.optDouble("rate"));
                                            CourseBean.setLive_id(resJsonObject.optInt("live_id"));
                                            CourseBean.setBought(resJsonObject.optInt("bought"));
                                            CourseBean.setChange_status(resJsonObject.optInt("change_status"));
                                            CourseBean.setGrade_list_id(resJsonObject.optInt("grade_list_id"));
                                            CourseBean.setLive_status(resJsonObject.optInt("live_status"));
                                            CourseBean.setLive_type(resJsonObject.optInt("live_type"));
                                            CourseBean.setMember_count(resJsonObject.optInt("member_count"));
                                            CourseBean.setPhase_list_id(resJsonObject.optInt("phase_list_id"));
                                            CourseBean.setTime_span(resJsonObject.optInt("time_span"));
                                            CourseBean.setUndo_course(resJsonObject.optInt("undo_course"));
                                            CourseBean.setCoursetype(resJsonObject.optInt("coursetype"));
                                            CourseBean.setCourse_id(resJsonObject.optInt("course_id"));
                                            CourseBean.setCourse_summary_id(resJsonObject.optInt("course_summary_id"));
                                            CourseBean.setPrice(resJsonObject.optInt("price"));
                                            CourseBean.setSubjectName(resJsonObject.optString("subject_name"));
                                            mCourseList.add(CourseBean);
                                        }
                                        // initCourseList touches views, so it is posted through
                                        // runOnUiThread.
                                        that.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initCourseList();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        // A parse failure is only printed, so no view is updated
                                        // for that reply.
                                        e.printStackTrace();
                                    }
                                }else{
                                    // On an unsuccessful reply pageIndex is stepped back by one,
                                    // but never below 1. For example, a failed load of page 3 puts
                                    // it back to 2, so the next pull-up asks for page 3 again. The
                                    // list is then hidden and the load-more footer stopped.
                                    xRefreshView.stopRefresh();
                                    that.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage("网络异常");
                                            if (pageIndex > 1) {
                                                pageIndex--;
                                            }
                                            CourseList.setVisibility(View.GONE);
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

    /**
     * 初始化课程列表
     */
    private void initCourseList() {
        // An empty list hides both the list and the refresh view and shows the no-data layout
        // instead.
        if (mCourseList.size() == 0) {
            Live_MyCourse_SearchAct_NoData_Layout.setVisibility(View.VISIBLE);
            CourseList.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.INVISIBLE);
            // After a filter choice the filter bar stays visible and the second reminder is shown,
            // so the user can change filters; after a keyword search with no hits the bar is
            // hidden and the first reminder and its image are shown.
            if (filterSearch){
                mPop_ll.setVisibility(View.VISIBLE);
                Live_EduCenter_SearchAct_NoData_Reminder.setVisibility(View.GONE);
                Live_EduCenter_SearchAct_NoData_Reminder2.setVisibility(View.VISIBLE);
                Live_EduCenter_SearchAct_NoData_Reminder_Img.setVisibility(View.GONE);
            }else {
                Live_EduCenter_SearchAct_NoData_Reminder.setText("没有找到相关的课程哦");
                Live_EduCenter_SearchAct_NoData_Reminder.setVisibility(View.VISIBLE);
                Live_EduCenter_SearchAct_NoData_Reminder2.setVisibility(View.GONE);
                Live_EduCenter_SearchAct_NoData_Reminder_Img.setVisibility(View.VISIBLE);
                mPop_ll.setVisibility(View.GONE);
            }
        } else {
            mPop_ll.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.VISIBLE);
            Live_MyCourse_SearchAct_NoData_Layout.setVisibility(View.GONE);
            CourseList.setVisibility(View.VISIBLE);
            // A new adapter is built over the whole accumulated list on every reply, so the list
            // shows all the pages loaded so far.
            mCourseListAdapter = new CourseListAdapter(that, mCourseList);
            CourseList.setAdapter(mCourseListAdapter);
            CourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Course type 3 (the code the type filter sends for its second entry) opens
                    // CourseDetailsActivity as a non-class course with request code 274. Every
                    // other type opens CourseHomeActivity with the live id and type, using request
                    // code 273.
                    if (mCourseList.get(position).getCoursetype() == 3) {
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), CourseDetailsActivity.class);
                        goDetailIntent.putExtra("courseId", mCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("course_summary_id", mCourseList.get(position).getCourse_summary_id());
                        goDetailIntent.putExtra("is_class_course", false);
                        startPluginActivityForResult(goDetailIntent, 274);
                    } else {
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), CourseHomeActivity.class);
                        goDetailIntent.putExtra("courseId", mCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("liveId", mCourseList.get(position).getLive_id());
                        goDetailIntent.putExtra("class_course_type", mCourseList.get(position).getCoursetype());
                        goDetailIntent.putExtra("course_summary_id", mCourseList.get(position).getCourse_summary_id());
                        startPluginActivityForResult(goDetailIntent, 273);
                    }
                }
            });
        }
        // Both indicators are stopped whichever one started the request. loadCompleted(true) then
        // blocks load-more until a refresh, filter change or detail return calls
        // loadCompleted(false,false).
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        if (loadingMoreOverFlag) {
            xRefreshView.loadCompleted(true);
        } else {
            xRefreshView.loadCompleted(false,false);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Live_MyCourse_SearchAct_Course_Rb:
                // Each filter button rebuilds the shared strings list, marks itself checked, turns
                // its arrow up, greys the other two buttons, and shows a SelectPopWindow below
                // mPop_ll with its current label preselected.
                strings.clear();
                strings.add("全部课程");
                strings.add("正在直播");
                strings.add("即将开课");
                strings.add("已完成");
                mCourse_rb.setChecked(true);
                mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.mipmap.arrow_up), null);
                mCourse_rb.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                SelectPopWindow coursePopWindow = new SelectPopWindow(getActivity(), strings, defaultCourse);
                coursePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mCourse_rb.setText(str);
                        mCourse_rb.setChecked(false);
                        defaultCourse = str;
                        // The labels map to live_status in list order: the first to 3, the second
                        // to 1, the third to 0 and the fourth to 2. The chosen code is what the
                        // next request sends.
                        switch (str){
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
                        // A choice closes the popup and restarts at page 1 with load-more
                        // reopened; filterSearch true makes an empty reply keep the filter bar
                        // visible.
                        coursePopWindow.dismiss();
                        pageIndex = 1;
                        xRefreshView.loadCompleted(false,false);
                        filterSearch = true;
                        GetMyCourseDataRequest(pageIndex,seek_Key);
                    }
                });
                // Runs however the popup closes and puts back the normal text colour and the down
                // arrow.
                coursePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                coursePopWindow.showDownPopupWindow(mPop_ll);
                break;

            case R.id.Live_MyCourse_SearchAct_Subject_Rb:
                strings.clear();
                strings.add("全部科目");
                // After the leading all-subjects entry, the labels are whatever subjects
                // LocalDBUtils holds at the moment of the tap.
                for (SubjectEntity entity : LocalDBUtils.getSubjectEntities()) {
                    strings.add(entity.name);
                }
                mSubject_tv.setChecked(true);
                mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.mipmap.arrow_up), null);
                mSubject_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings, defaultSubject);
                subjectPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mSubject_tv.setText(str);
                        mSubject_tv.setChecked(false);
                        defaultSubject = str;
                        // The chosen name is matched against the loaded subjects. If two subjects
                        // share a name the last one wins, and a name that matches none leaves
                        // subject_id unchanged. The all-subjects string resource then forces the
                        // code to 0.
                        for (SubjectEntity entity : LocalDBUtils.getSubjectEntities()) {
                            if (str.equals(entity.name)) {
                                subject_id = entity.subject_id;
                            }
                        }
                        if (str.equals(getResources().getString(R.string.all_subject))) {
                            subject_id = 0;
                        }
                        subjectPopWindow.dismiss();
                        pageIndex = 1;
                        xRefreshView.loadCompleted(false,false);
                        filterSearch = true;
                        GetMyCourseDataRequest(pageIndex,seek_Key);
                    }
                });
                subjectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                subjectPopWindow.showDownPopupWindow(mPop_ll);
                break;

            case R.id.Live_MyCourse_SearchAct_Type_Rb:
                strings.clear();
                strings.add("全部类型");
                strings.add("一对一");
                strings.add("班课");
                strings.add("专题课");
                mType_tv.setChecked(true);
                mType_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.mipmap.arrow_up), null);
                mType_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                SelectPopWindow typePopWindow = new SelectPopWindow(getActivity(), strings, defaultType);
                typePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mType_tv.setText(str);
                        mType_tv.setChecked(false);
                        defaultType = str;
                        // The labels map to coursetype in list order: the first to 0, the second
                        // to 3, the third to 1 and the fourth to 2.
                        switch (str){
                            case "全部类型":
                                coursetype = 0;
                                break;
                            case "一对一":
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
                        xRefreshView.loadCompleted(false,false);
                        filterSearch = true;
                        GetMyCourseDataRequest(pageIndex,seek_Key);
                    }
                });
                typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mType_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                typePopWindow.showDownPopupWindow(mPop_ll);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This checks the result code, not the request code. When a detail screen finishes with
        // 274, the list reloads from page 1 with the same keyword and filters.
        if (resultCode == 274) {
            pageIndex = 1;
            xRefreshView.loadCompleted(false,false);
            GetMyCourseDataRequest(pageIndex,seek_Key);
        }
    }
}
