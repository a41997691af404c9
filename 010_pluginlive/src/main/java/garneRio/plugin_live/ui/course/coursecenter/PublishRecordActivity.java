/*
 * Shows a teacher's courses in a paged, pull-to-refresh list that is loaded over the host's TCP
 * channel and can be narrowed by subject, course type and sort order. onCreate reads teacher_id
 * from the launching intent, wires the views and asks for page 1. GetEduCenterListDataRequest
 * sends the current filter fields and page number, and its listener parses the JSON array into
 * mCourseList before initCourseList renders it through runOnUiThread. pageIndex, the three filter
 * ints and loadingMoreOverFlag are shared between the refresh callbacks, the filter popups and the
 * response handler, and each filter choice resets pageIndex to 1 so the next response replaces the
 * list. Tapping a row opens either a teacher screen for one-to-one courses or a course detail
 * screen, and the title's right icon opens a search screen for the same teacher.
 */
package garneRio.plugin_live.ui.course.coursecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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
import garneRio.plugin_live.intent.EduCenterGoRecordSearchIntent;
import garneRio.plugin_live.interfaces.CallBackStr;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.course.coursecenter.adapter.EduCenterCourseListAdapter;
import garneRio.plugin_live.ui.course.coursecenter.bean.EduCenterDataBean;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.SelectPopWindow;

/**
 * 发布记录页面
*/
public class PublishRecordActivity extends BasePluginTitleActivity implements View.OnClickListener {

    // 列表
    private NoScrollListView CourseList;
    // 刷新
    private XRefreshView xRefreshView;

    /**
     * Set INVISIBLE in initView and hidden again by every branch of initCourseList, so it never
     * shows on this screen.
     */
    private LinearLayout Live_EduCenter_MainAct_TopLayout;
    /**
     * Shown only when the list is empty and no filter is active.
     */
    private LinearLayout Live_EduCenter_MainAct_NoData_Layout;
    /**
     * Shown only when the list is empty while at least one filter is set, so the filter bar stays
     * usable.
     */
    private RelativeLayout Nodata_Reminder2;


    /**
     * Kept out of view by initView and by initCourseList.
     */
    private RadioGroup mPop_ll;
    /**
     * Holds the three filter buttons and is the anchor each SelectPopWindow opens under. It is
     * hidden only in the empty, no-filter state.
     */
    private RadioGroup mPop_ll2;
    /**
     * By their click handling, filter_rb1 picks the subject, filter_rb2 the course type and
     * filter_rb3 the sort order.
     */
    private RadioButton filter_rb1, filter_rb2, filter_rb3;

    /**
     * Filled by the response handler and read by the adapter and the row click listener. Page 1
     * clears it and later pages append to it.
     */
    private ArrayList<EduCenterDataBean> mCourseList;
    /**
     * Rebuilt on every non-empty render, so it always wraps the current mCourseList.
     */
    EduCenterCourseListAdapter mCourseListAdapter;
    /**
     * Current label of each filter. It is passed to SelectPopWindow as the preselected entry and
     * overwritten when the user picks another one.
     */
    private String defaultType1 = "全部科目";
    private String defaultType2 = "全部类型";
    private String defaultType3 = "综合排序";
    /**
     * One list shared by all three popups; each button clears and refills it before building its
     * popup.
     */
    List<String> strings = new ArrayList<>();
    private List<SubjectEntity> subjectEntities;
    /**
     * Filter values sent with every request, with 0 meaning no filter. initCourseList treats all
     * three at 0 as the unfiltered state.
     */
    private int subject_id = 0;
    private int coursetype = 0;
    private int sort_type = 0;
    /**
     * One-based page of the most recent request. Responses for any other page are ignored.
     */
    private int pageIndex = 1;
    /**
     * Read from the intent, defaulting to 0 when absent. It is sent with each request and passed
     * on to the teacher and search screens.
     */
    private int teacher_id;
    //记载更多时候是否已经没有数据 默认是false
    private boolean loadingMoreOverFlag = false;


    /**
     * Order matters: initData must set teacher_id and create mCourseList before the first request,
     * because both are used when the request is built and when the response arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educenter_main_layout);
        initView();
        initData();
        initEvent();
        GetEduCenterListDataRequest(pageIndex, "");
        // The subject popup later builds its choices from LocalDBUtils.getSubjectEntities().
        LocalDBUtils.querySubjects(that);

        LocalDBUtils.queryGrades(that);
    }

    /**
     * Sets the title text and back button, and puts the search icon on the right of the title.
     */
    public void initTitle() {
        setTitleMiddle("发布记录");
        setDefaultBack();
        setRightView();
    }

    /**
     * Looks up the views, then shows only the filter bar, with each button carrying its default
     * label.
     */
    private void initView() {

        mPop_ll = (RadioGroup) findViewById(R.id.Live_EduCenter_MainAct_pop_ll);
        mPop_ll2 = (RadioGroup) findViewById(R.id.Live_EduCenter_MainAct_pop_ll2);
        filter_rb1 = (RadioButton) findViewById(R.id.Live_EduCenter_MainAct_Course_Rb2);
        filter_rb2 = (RadioButton) findViewById(R.id.Live_EduCenter_MainAct_Subject_Rb2);
        filter_rb3 = (RadioButton) findViewById(R.id.Live_EduCenter_MainAct_Type_Rb2);
        CourseList = (NoScrollListView) findViewById(R.id.Live_EduCenter_MainAct_List);
        xRefreshView = (XRefreshView) findViewById(R.id.Live_EduCenter_MainAct_XRefreshView);
        Live_EduCenter_MainAct_TopLayout = (LinearLayout) findViewById(R.id.Live_EduCenter_MainAct_TopLayout);
        Live_EduCenter_MainAct_NoData_Layout = (LinearLayout) findViewById(R.id.Live_EduCenter_MainAct_NoData_Layout);
        Nodata_Reminder2 = (RelativeLayout) findViewById(R.id.Live_EduCenter_MainAct_Nodata_Reminder2);


        Live_EduCenter_MainAct_TopLayout.setVisibility(View.INVISIBLE);
        mPop_ll.setVisibility(View.INVISIBLE);
        mPop_ll2.setVisibility(View.VISIBLE);
        filter_rb1.setText(defaultType1);
        filter_rb2.setText(defaultType2);
        filter_rb3.setText(defaultType3);

        initRefView();
    }

    /**
     * Routes the three filter buttons and the calendar view to onClick.
     */
    private void initEvent() {
        filter_rb1.setOnClickListener(this);
        filter_rb2.setOnClickListener(this);
        filter_rb3.setOnClickListener(this);
        findViewById(R.id.Live_EduCenter_MainAct_GoCalendar).setOnClickListener(this);
    }

    /**
     * Creates the lists only if they are null, so a repeated call keeps existing contents.
     */
    private void initData() {
        Intent data = getIntent();
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }
        if (subjectEntities == null) {
            subjectEntities = new ArrayList<>();
        }
        teacher_id = data.getIntExtra("teacher_id", 0);
    }


    /**
     * Enables both pull-to-refresh and load-more. The pinned time and the header and footer views
     * come from the host interface.
     */
    private void initRefView() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response handler clear the list before adding the
                // new rows.
                pageIndex = 1;
                GetEduCenterListDataRequest(pageIndex, "");
            }

            @Override
            public void onLoadMore() {
                // pageIndex is advanced before the request. It is stepped back if the request
                // fails, but not if it returns an empty page.
                pageIndex = pageIndex + 1;
                GetEduCenterListDataRequest(pageIndex, "");
            }
        });

    }

    /**
     * 请求listView数据
     */
    private void GetEduCenterListDataRequest(final int nowPage, String seek_key) {
        // Builds the request from the current filter fields plus the given page. Every call in
        // this class passes an empty seek_key, and page_size goes out as the string "10".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacher_id", teacher_id);
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("coursetype", coursetype);
            jsonObject.put("sort_type", sort_type);
            jsonObject.put("seek_key", seek_key);
            jsonObject.put("page_index", nowPage);
            jsonObject.put("page_size", "10");
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, 45, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        // Drops stale replies. For example, if page 3 is still in flight when a
                        // pull-to-refresh sets pageIndex to 1, the page-3 reply has nowPage 3,
                        // which is not 1, so it returns without touching the reset list.
                        if (nowPage != pageIndex) {
                            return;
                        }
                        try {
                            // The content must be a JSON array; anything else throws and lands in
                            // the catch below, which shows the network error.
                            JSONArray resJsonObjectArray = new JSONArray(tcpResult.getContent());
                            // Recomputed on every successful reply, so a later non-empty page
                            // re-enables loading more.
                            if (resJsonObjectArray.length() == 0) {//请求到的数据为0 说明已经没有更多的数据了
                                loadingMoreOverFlag = true;
                            } else {
                                loadingMoreOverFlag = false;
                            }
                            // Page 1 replaces the list, whether or not it came back empty, and any
                            // later page is appended. The check reads the nowPage that was sent.
                            if (nowPage == 1 && resJsonObjectArray.length() != 0) {
                                mCourseList.clear();
                            } else if (nowPage == 1 && resJsonObjectArray.length() == 0) {
                                mCourseList.clear();
                            }
                            // The opt getters fill missing fields with defaults (0, empty string,
                            // or NaN for price) instead of failing the row.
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
                                CourseBean.setPrice(resJsonObject.optDouble("price"));
                                CourseBean.setSalevolume(resJsonObject.optInt("salevolume"));
                                CourseBean.setApplause_rate(resJsonObject.optInt("applause_rate"));
                                CourseBean.setRecommended(resJsonObject.optInt("recommended"));
                                CourseBean.setOver_status(resJsonObject.optInt("over_status"));
                                CourseBean.setCreatetime(resJsonObject.optString("createtime"));
                                CourseBean.setLive_status(resJsonObject.optInt("live_status"));
                                CourseBean.is_score_course = resJsonObject.optInt("is_score_course");
                                // The server's course_type 2 becomes local type 5, and any other
                                // value becomes 4. For example, a row with course_type 2 is stored
                                // as 5 and later opens the teacher screen when tapped.
                                if (resJsonObject.optInt("course_type") == 2) {
                                    CourseBean.setCourse_type(5);//1对1课程类型为5
                                } else {
                                    CourseBean.setCourse_type(4);
                                }
                                CourseBean.setStudent_uid(resJsonObject.optLong("student_uid"));
                                CourseBean.setStudent_name(resJsonObject.optString("student_name"));

                                CourseBean.setImg(resJsonObject.optString("img"));
                                CourseBean.setImg_thumbnail(resJsonObject.optString("img_thumbnail"));
                                mCourseList.add(CourseBean);
                            }
                            // The list is filled inside the listener, and only the rendering is
                            // posted to the UI thread.
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initCourseList();
                                }
                            });
                        } catch (JSONException e) {
                            // Rows added before the failing index stay in mCourseList without a
                            // re-render, until a page-1 reply clears them.
                            e.printStackTrace();
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage("网络异常");
                                    xRefreshView.stopRefresh();
                                    xRefreshView.stopLoadMore();
                                }
                            });
                        }
                    } else {
                        // Failure path: pull-to-refresh is stopped here directly, and the rest is
                        // posted to the UI thread.
                        xRefreshView.stopRefresh();
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Steps back only a failed load-more that is still the current
                                // page. For example, pageIndex 3 fails and becomes 2, so the next
                                // load-more asks for 3 again. If a refresh has already set
                                // pageIndex to 1, it is left alone.
                                if (nowPage > 1 && pageIndex == nowPage) {
                                    pageIndex = nowPage - 1;
                                }
                                showMessage("网络异常");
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
     * 填充listview
     */
    private void initCourseList() {


        // Empty list: the choice of empty view depends on whether any filter is set.
        if (mCourseList.size() == 0) {
            CourseList.setVisibility(View.GONE);

            // With no filter, the filter bar is hidden as well, because changing filters cannot
            // help.
            if (subject_id == 0 && coursetype == 0 && sort_type == 0) {
                //  没数据
                Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.VISIBLE);
                Live_EduCenter_MainAct_TopLayout.setVisibility(View.INVISIBLE);
                mPop_ll.setVisibility(View.INVISIBLE);
                mPop_ll2.setVisibility(View.GONE);
                Nodata_Reminder2.setVisibility(View.GONE);
            } else {
                //   有筛选框
                Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.GONE);
                Live_EduCenter_MainAct_TopLayout.setVisibility(View.GONE);
                mPop_ll.setVisibility(View.GONE);
                mPop_ll2.setVisibility(View.VISIBLE);
                Nodata_Reminder2.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-empty list: shows the list and the filter bar, and hides both empty-state views.
            Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.GONE);
            CourseList.setVisibility(View.VISIBLE);
            Live_EduCenter_MainAct_TopLayout.setVisibility(View.GONE);
            mPop_ll.setVisibility(View.GONE);
            mPop_ll2.setVisibility(View.VISIBLE);
            Nodata_Reminder2.setVisibility(View.GONE);
            // A new adapter is built over the shared list each time, instead of notifying the old
            // one.
            mCourseListAdapter = new EduCenterCourseListAdapter(that, mCourseList, false, 2);
            CourseList.setAdapter(mCourseListAdapter);
            // The listener reads mCourseList by position at tap time, so it sees whatever the last
            // render showed.
            CourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Local type 5 is set only for server course_type 2. These rows go to the
                    // teacher screen with the course id and name, type 2, this teacher_id and the
                    // uid from BaseData.
                    if (mCourseList.get(position).getCourse_type() == 5) {//一对一课程
                        DLIntent goTeacherIntent = new DLIntent(getPackageName(), TeacherDetailAcitivty.class);

                        int type = 2;
                        goTeacherIntent.putExtra("oto_course_id", mCourseList.get(position).getCourse_id());
                        goTeacherIntent.putExtra("course_name", mCourseList.get(position).getName());
                        goTeacherIntent.putExtra("type", type);
                        goTeacherIntent.putExtra("teacher_id", teacher_id);
                        goTeacherIntent.putExtra("teacher_uid", BaseData.getInstance(that).uid);
                        startPluginActivity(goTeacherIntent);
                    } else {
                        // Every other row opens the course detail screen with its course_id and
                        // type 4.
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), CourseDetailActivity.class);
                        goDetailIntent.putExtra("course_id", mCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("type", 4);
                        startPluginActivity(goDetailIntent);
                    }
                }
            });
        }
        // Both indicators are stopped, because either a refresh or a load-more may have led here.
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        // Passes the end-of-data flag to the refresh view: true after an empty reply, otherwise
        // the two-argument form with false.
        if (loadingMoreOverFlag) {
            xRefreshView.loadCompleted(loadingMoreOverFlag);
        } else {
            xRefreshView.loadCompleted(false, false);
        }
    }


    /**
     * Each filter button follows the same pattern. It fills strings with its choices, highlights
     * itself and greys the other two, opens a popup under mPop_ll2, and when a choice is made sets
     * its filter value, resets to page 1 and requests again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Live_EduCenter_MainAct_Course_Rb2:
                strings.clear();
                strings.add("全部科目");
                // This local shadows the field of the same name; the choices come from
                // LocalDBUtils, with the all-subjects label first.
                final List<SubjectEntity> subjectEntities = LocalDBUtils.getSubjectEntities();
                for (SubjectEntity subjectEntity : subjectEntities) {
                    strings.add(subjectEntity.name);
                }
                filter_rb1.setChecked(true);
                Drawable drawable = getResources().getDrawable(R.mipmap.arrow_up);
                filter_rb1.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                filter_rb1.setTextColor(getResources().getColor(R.color.orange_button_normal));
                filter_rb3.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                filter_rb2.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings, defaultType1);
                subjectPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        filter_rb1.setText(str);
                        filter_rb1.setChecked(false);
                        defaultType1 = str;
                        // Matches the picked label to a subject id by name. With duplicate names
                        // the last match wins, and with no match subject_id keeps its previous
                        // value.
                        for (SubjectEntity subjectEntity : LocalDBUtils.getSubjectEntities()) {
                            if (str.equals(subjectEntity.name)) {
                                subject_id = subjectEntity.subject_id;
                            }
                        }
                        // The all-subjects choice is recognised through the R.string.all_subject
                        // text and, being checked after the loop, sets subject_id back to 0.
                        if (str.equals(getResources().getString(R.string.all_subject))) {
                            subject_id = 0;
                        }
                        subjectPopWindow.dismiss();
                        // Resetting to page 1 makes the reply replace the list, so rows from the
                        // old filter are not kept.
                        pageIndex = 1;
                        GetEduCenterListDataRequest(pageIndex, "");
                    }
                });
                // On close, the button goes back to the normal colour and the down arrow, whether
                // or not a choice was made.
                subjectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filter_rb1.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
                        filter_rb1.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                });
                subjectPopWindow.showDownPopupWindow(mPop_ll2);

                break;

            case R.id.Live_EduCenter_MainAct_Subject_Rb2:
                strings.clear();
                strings.add("全部类型");
                strings.add("一对一");
                strings.add("班课");
                strings.add("专题课");
                filter_rb2.setChecked(true);
                Drawable drawable2 = getResources().getDrawable(R.mipmap.arrow_up);
                filter_rb2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
                filter_rb2.setTextColor(getResources().getColor(R.color.orange_button_normal));
                filter_rb1.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                filter_rb3.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow typePopWindow = new SelectPopWindow(getActivity(), strings, defaultType2);
                typePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        filter_rb2.setText(str);
                        filter_rb2.setChecked(false);
                        defaultType2 = str;
                        // Maps labels to coursetype: class course 1, topic course 2, one-to-one 3,
                        // all 0. A label outside these cases leaves coursetype unchanged.
                        switch (str) {
                            case "全部类型":
                                coursetype = 0;
                                break;
                            case "班课":
                                coursetype = 1;
                                break;
                            case "专题课":
                                coursetype = 2;
                                break;
                            case "一对一":
                                coursetype = 3;
                                break;
                        }
                        typePopWindow.dismiss();
                        pageIndex = 1;
                        GetEduCenterListDataRequest(pageIndex, "");

                    }
                });
                typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filter_rb2.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
                        filter_rb2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                });
                typePopWindow.showDownPopupWindow(mPop_ll2);
                break;

            case R.id.Live_EduCenter_MainAct_Type_Rb2:
                strings.clear();
                strings.add("综合排序");
                strings.add("价格从低到高");
                strings.add("价格从高到低");
                strings.add("好评率");
                filter_rb3.setChecked(true);
                Drawable drawable3 = getResources().getDrawable(R.mipmap.arrow_up);
                filter_rb3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable3, null);
                filter_rb3.setTextColor(getResources().getColor(R.color.orange_button_normal));
                filter_rb1.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                filter_rb2.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow sortPopWindow = new SelectPopWindow(getActivity(), strings, defaultType3);
                sortPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        filter_rb3.setText(str);
                        filter_rb3.setChecked(false);
                        defaultType3 = str;
                        // Maps labels to sort_type: overall 0, price low to high 1, price high to
                        // low 2, rating 3.
                        switch (str) {
                            case "综合排序":
                                sort_type = 0;
                                break;
                            case "价格从低到高":
                                sort_type = 1;
                                break;
                            case "价格从高到低":
                                sort_type = 2;
                                break;
                            case "好评率":
                                sort_type = 3;
                                break;
                        }
                        sortPopWindow.dismiss();
                        pageIndex = 1;
                        GetEduCenterListDataRequest(pageIndex, "");
                    }
                });
                sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filter_rb3.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
                        filter_rb3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                });
                sortPopWindow.showDownPopupWindow(mPop_ll2);
                break;
        }


    }

    /**
     * Created once and reused each time the title's right view is set.
     */
    ImageView rightView;

    /**
     * Builds the search icon only on the first call, then places it on the right of the title.
     */
    private void setRightView() {
        if (rightView == null) {
            rightView = new ImageView(that);
            rightView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rightView.setImageResource(R.mipmap.search_icon);
        }
        setTitleRight(rightView);
    }

    /**
     * Opens the search screen with an EduCenterGoRecordSearchIntent under the "IntentData" key,
     * carrying this teacher_id, record_type 2 and hintType 1.
     */
    @Override
    public void onClickRight() {
        DLIntent intent = new DLIntent(getPackageName(), EduCenterSearchActivity.class);
        EduCenterGoRecordSearchIntent infoIntent = new EduCenterGoRecordSearchIntent();
        infoIntent.teacher_id = teacher_id;
        infoIntent.record_type = 2;
        infoIntent.hintType = 1;
        intent.putExtra("IntentData", infoIntent);
        startPluginActivity(intent);
    }



}
