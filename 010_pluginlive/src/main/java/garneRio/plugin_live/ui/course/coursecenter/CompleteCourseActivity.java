/*
 * Shows a paged list of one teacher's finished live courses, fetched over the host's TCP channel
 * and refreshed by pull-down and pull-up gestures. onCreate builds the views, reads teacher_id
 * from the intent and requests page 1, and each gesture then resets or advances pageIndex and
 * calls the same request method. The reply callback parses rows on its own thread, then on the UI
 * thread merges them into mCourseList and calls initCourseList. initCourseList rebuilds the
 * adapter, swaps in the empty layout when there are no rows and tells the refresh view whether
 * more pages remain. pageIndex, mCourseList and loadingMoreOverFlag are shared by the gesture
 * handlers and the reply callbacks.
 */
package garneRio.plugin_live.ui.course.coursecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.view.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.intent.EduCenterGoRecordSearchIntent;
import garneRio.plugin_live.ui.course.coursecenter.adapter.EduCenterCourseListAdapter;
import garneRio.plugin_live.ui.course.coursecenter.bean.EduCenterDataBean;
import garneRio.plugin_live.utils.LocalDBUtils;

public class CompleteCourseActivity extends BasePluginTitleActivity {
    //============数据==================
    private int pageIndex = 1;
    /**
     * Read once from the launching intent in initData, 0 when the extra is absent, and sent with
     * every list request and with the search screen's intent.
     */
    private int teacher_id;
    /**
     * Set by each parsed reply: true when that page's list was empty. initCourseList uses it to
     * decide whether pull-up loading stays enabled.
     */
    private boolean loadingMoreOverFlag = false;//加载更多完成标志
    /**
     * Built lazily by setRightView, so later calls reuse the same icon view.
     */
    ImageView rightView;

    /**
     * Created in initData before the first request is sent, so reply callbacks can add to it
     * without a null check.
     */
    private ArrayList<EduCenterDataBean> mCourseList;
    EduCenterCourseListAdapter mCourseListAdapter;
    //===========控件===================
    private LinearLayout Live_EduCenter_MainAct_TopLayout, Live_EduCenter_MainAct_NoData_Layout;
    private NoScrollListView CourseList;
    private RadioGroup mPop_ll;
    private XRefreshView xRefreshView;

    //===================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView looks up its views.
        setContentView(R.layout.activity_educenter_main_layout);
        initView();
        initData();
        initEvent();
        // Runs after initData so that the request carries the intent's teacher_id and mCourseList
        // exists when the reply arrives.
        GetEduCenterListDataRequest(pageIndex, "");
        //获取学科和年级信息
        LocalDBUtils.querySubjects(that);
        LocalDBUtils.queryGrades(that);
    }

    /**
     * Sets the title text and the back action, and puts the search icon from setRightView on the
     * right.
     */
    public void initTitle() {
        setTitleMiddle("已上的课");
        setDefaultBack();
        setRightView();
    }

    private void initView() {
        mPop_ll = (RadioGroup) findViewById(R.id.Live_EduCenter_MainAct_pop_ll);
        CourseList = (NoScrollListView) findViewById(R.id.Live_EduCenter_MainAct_List);
        xRefreshView = (XRefreshView) findViewById(R.id.Live_EduCenter_MainAct_XRefreshView);
        Live_EduCenter_MainAct_TopLayout = (LinearLayout) findViewById(R.id.Live_EduCenter_MainAct_TopLayout);
        Live_EduCenter_MainAct_NoData_Layout = (LinearLayout) findViewById(R.id.Live_EduCenter_MainAct_NoData_Layout);

        // The top bar and filter group stay hidden until a reply arrives, and initCourseList then
        // sets them to GONE or INVISIBLE.
        Live_EduCenter_MainAct_TopLayout.setVisibility(View.INVISIBLE);
        mPop_ll.setVisibility(View.INVISIBLE);
        initRefView();//上下拉刷新
    }

    @Override
    public void onClickRight() {
        // The search screen gets the teacher id and a record_type of 1, packed in one
        // EduCenterGoRecordSearchIntent under the key IntentData.
        DLIntent intent = new DLIntent(getPackageName(), EduCenterSearchActivity.class);
        EduCenterGoRecordSearchIntent infoIntent = new EduCenterGoRecordSearchIntent();
        infoIntent.teacher_id = teacher_id;
        infoIntent.record_type = 1;
        intent.putExtra("IntentData", infoIntent);
        startPluginActivity(intent);
    }

    private void initEvent() {
    }

    private void initData() {
        Intent data = getIntent();
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }
        // getIntExtra returns 0 when the launching intent has no teacher_id.
        teacher_id = data.getIntExtra("teacher_id", 0);
    }

    //上下拉刷新
    private void initRefView() {
        // Both gestures are enabled, and pull-up loading is limited later by loadCompleted in
        // initCourseList.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        //设置的含义是收到手势冲突的时间。
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());

        // The header and footer views come from the host interface held by the base class, so the
        // pull animations match the host's.
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                pageIndex = 1;
                // Resetting to 1 before sending also makes any in-flight reply for a later page
                // fail the nowPage check and be dropped.
                GetEduCenterListDataRequest(pageIndex, "");
            }

            @Override
            public void onLoadMore() {
                //加载更多
                pageIndex++;
                // pageIndex is advanced before the reply comes back. For example, 3 becomes 4; if
                // page 4 fails, the error branch sets it back to 3, so the next pull asks for 4
                // again.
                GetEduCenterListDataRequest(pageIndex, "");
            }
        });
    }

    /**
     * Builds the JSON request and sends it to the host with command pair 25/61. nowPage is
     * captured final so each reply can be matched against the current pageIndex, and seek_key is
     * always an empty string here.
     */
    private void GetEduCenterListDataRequest(final int nowPage, String seek_key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacher_id", teacher_id);
            jsonObject.put("live_status", 2);//直播状态，2表示已结束
            jsonObject.put("subject_id", 0);//科目id
            jsonObject.put("coursetype", 0);//课程类型，0表示全部
            jsonObject.put("seek_key", seek_key);//搜索关键词
            jsonObject.put("page_index", nowPage);
            // page_size goes out as the string "10", while page_index is sent as a number.
            jsonObject.put("page_size", "10");//每页最多返回的条数
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, 61, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(final Context context, TcpResult tcpResult) {
                    Log.v("获取已上的课列表结果", String.valueOf(tcpResult == null ? null : tcpResult.getContent()));
                    // The listener ignores a null result and any result for a different command
                    // pair.
                    if (tcpResult == null || tcpResult.getMaincommond() != 25 || tcpResult.getSubcommond() != 61)
                        return;

                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject res = new JSONObject(tcpResult.getContent());
                            // getInt throws when has_published is missing or not a number, which
                            // sends the whole reply to the data-error branch.
                            res.getInt("has_published");
                            // A missing list key also throws and ends in the same data-error
                            // branch.
                            JSONArray resJsonObjectArray = res.getJSONArray("list");

                            // An empty page is taken as the end of the data, even for page 1.
                            if (resJsonObjectArray.length() == 0) {//数据已加载完
                                loadingMoreOverFlag = true;
                            } else {//数据未加载完
                                loadingMoreOverFlag = false;
                            }
                            // A reply whose nowPage no longer matches pageIndex is dropped on the
                            // UI thread. Page 1 replaces the list only when it brings rows, so
                            // a refresh that returns nothing leaves the old rows on screen. Later
                            // pages are always appended.
                            final ArrayList<EduCenterDataBean> pageList = new ArrayList<>();
                            for (int index = 0; index < resJsonObjectArray.length(); index++) {
                                EduCenterDataBean CourseBean = new EduCenterDataBean();
                                JSONObject resJsonObject = resJsonObjectArray.getJSONObject(index);

                                // The opt getters give 0 or an empty string for missing fields, so
                                // a row with absent keys is still added instead of failing the
                                // page.
                                CourseBean.setCourse_id(resJsonObject.optInt("course_id"));
                                CourseBean.setSubject_name(resJsonObject.optString("subject_name"));
                                CourseBean.setGrade_name(resJsonObject.optString("grade_name"));
                                CourseBean.setName(resJsonObject.optString("name"));
                                CourseBean.setBegintime(resJsonObject.optString("begintime"));
                                CourseBean.setEndtime(resJsonObject.optString("endtime"));
                                CourseBean.setLessontime(resJsonObject.optInt("lessontime"));
                                CourseBean.setPrice(resJsonObject.optInt("price"));
                                CourseBean.setSalevolume(resJsonObject.optInt("salevolume"));
                                CourseBean.setApplause_rate(resJsonObject.optInt("applause_rate"));
                                CourseBean.setRecommended(resJsonObject.optInt("recommended"));
                                CourseBean.setOver_status(resJsonObject.optInt("over_status"));
                                CourseBean.setCreatetime(resJsonObject.optString("createtime"));
                                CourseBean.setLive_status(resJsonObject.optInt("live_status"));
                                CourseBean.setCourse_type(resJsonObject.optInt("coursetype"));
                                // student_uid is the only field read as a long.
                                CourseBean.setStudent_uid(resJsonObject.optLong("student_uid"));
                                CourseBean.setStudent_name(resJsonObject.optString("student_name"));
                                CourseBean.setImg(resJsonObject.optString("img"));
                                CourseBean.setImg_thumbnail(resJsonObject.optString("img_thumbnail"));
                                CourseBean.setCourse_summary_id(resJsonObject.optInt("course_summary_id"));
                                pageList.add(CourseBean);
                            }
                            // The rows are parsed on the callback thread; the shared list and the
                            // view are updated on the UI thread.
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // nowPage is the page this request was sent for, and pageIndex
                                    // may have changed since then.
                                    if (nowPage != pageIndex) {
                                        return;
                                    }
                                    if (pageIndex == 1) {
                                        if (pageList.size() != 0) {
                                            mCourseList.clear();
                                        }
                                    }
                                    mCourseList.addAll(pageList);
                                    // Called even when the page brought no rows, so the gesture
                                    // indicators are stopped and the end-of-data flag is applied.
                                    initCourseList();
                                }
                            });

                        } catch (JSONException e) {
                            // On a parse error both indicators are stopped so that a running
                            // gesture does not stay spinning.
                            e.printStackTrace();
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage("数据异常");
                                    xRefreshView.stopRefresh();
                                    xRefreshView.stopLoadMore();
                                }
                            });
                        }//tcpResult.isSuccessed
                    } else {
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The rollback is applied only to a load-more page still current.
                                // Page 1 is never decremented, and a page already superseded by a
                                // refresh is left alone.
                                if (nowPage > 1 && pageIndex == nowPage) {
                                    pageIndex--;
                                }
                                showMessage("网络异常");
                                xRefreshView.stopRefresh();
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

    private void initCourseList() {
        // The empty state is judged on the merged list, so a later page with no rows keeps the
        // earlier rows on screen.
        if (mCourseList.size() == 0) {

            CourseList.setVisibility(View.GONE);
            Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.VISIBLE);

            Live_EduCenter_MainAct_TopLayout.setVisibility(View.INVISIBLE);
            mPop_ll.setVisibility(View.INVISIBLE);
        } else {
            Live_EduCenter_MainAct_NoData_Layout.setVisibility(View.GONE);

            //个人授课不显示顶部
            Live_EduCenter_MainAct_TopLayout.setVisibility(View.GONE);
            mPop_ll.setVisibility(View.GONE);

            CourseList.setVisibility(View.VISIBLE);
            // A new adapter is built over the same mCourseList on every call, so the list redraws
            // all rows after each page.
            mCourseListAdapter = new EduCenterCourseListAdapter(that, mCourseList, false,2);
            CourseList.setAdapter(mCourseListAdapter);

            CourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Course type 3 opens the one-to-one detail screen with the summary id. Every
                    // other type opens the class detail screen and passes its type along.
                    if (mCourseList.get(position).getCourse_type() == 3) {
                        //查看1对1课程详情
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), EduCenterCourseDetailActivity.class);
                        goDetailIntent.putExtra("course_summary_id", mCourseList.get(position).getCourse_summary_id());
                        goDetailIntent.putExtra("courseId", mCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("is_class_course", false);
                        startPluginActivity(goDetailIntent);
                    } else {
                        //查看班级课程详情
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), EduCenterClassCourseDetailActivity.class);
                        goDetailIntent.putExtra("courseId", mCourseList.get(position).getCourse_id());
                        goDetailIntent.putExtra("class_course_type", mCourseList.get(position).getCourse_type());
                        startPluginActivity(goDetailIntent);
                    }
                }
            });
        }

        //上下拉刷新
        xRefreshView.stopRefresh();//刷新完成
        xRefreshView.stopLoadMore();//加载更多完成
        // This code runs for both the empty and the filled list, so every successful reply ends
        // the running gesture and sets whether more pages can load.
        if (loadingMoreOverFlag) {
            xRefreshView.loadCompleted(loadingMoreOverFlag);//加载完毕，不可再上拉加载更多
        } else {
            xRefreshView.loadCompleted(false, false);//数据未加载完，仍可上拉加载更多
        }

    }

    //========================================================================
    private void setRightView() {
        // The icon is created only on the first call, and later calls hand the same view back to
        // setTitleRight.
        if (rightView == null) {
            rightView = new ImageView(that);
            rightView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rightView.setImageResource(R.mipmap.search_icon);
        }
        setTitleRight(rightView);
    }

}
