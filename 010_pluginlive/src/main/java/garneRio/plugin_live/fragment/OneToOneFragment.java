/*
 * Shows a paged, filterable list of one-to-one courses under an auto-scrolling advert banner,
 * inside a host-supplied pull-to-refresh view. `onCreateView` wires the views, starts the advert
 * fetch, loads subject and grade lists into `LocalDBUtils` and requests page 1. The three filter
 * buttons each open a `SelectPopWindow`; a choice updates `grade_id`, `subject_id` or `sort_type`,
 * resets `page_index` to 1 and calls `getCourseList` again. Pull-to-refresh and load-more call the
 * same method, whose TCP reply either replaces or appends to `courseEntities`, the list the
 * adapter also holds. `setActivity` must be called before the view is created, since nearly every
 * step uses `activity`.
 */
package garneRio.plugin_live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.OneToOneAdapter;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.interfaces.CallBackStr;
import garneRio.plugin_live.ui.CourseListActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.AdvertPage.AdvertPageManager;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.plugin_live.view.AdvertPage.HomeBannerAdapter;
import garneRio.plugin_live.view.AdvertPage.NavigationPageChangeListener;
import garneRio.plugin_live.view.SelectPopWindow;

public class OneToOneFragment extends Fragment implements View.OnClickListener {
    /**
     * Banner pager; `initPoint` fills `points` with one dot per advert page.
     */
    private AutoScrollViewPager mBannerPager;
    private LinearLayout points;
    /**
     * Created on the first `initPoint` call and reused afterwards, so its current position carries
     * over when the banner data is reloaded.
     */
    NavigationPageChangeListener pageChangeListener;
    HomeBannerAdapter bannerAdapter;
    private LayoutInflater mInflater;
    private RadioGroup mPop_ll;
    private TextView mTv_no_course;
    private RadioButton mSort_tv;
    private RadioButton mGrade_tv;
    private RadioButton mSubject_rb;
    /**
     * Current filter values sent with every course request; they start at 0, and 0 means "all" for
     * grade and subject.
     */
    private int grade_id;
    private int subject_id;
    private int sort_type;
    private RelativeLayout mRl;
    private NoScrollListView mLv_course;
    private OneToOneAdapter mSAdapter;
    /**
     * The same list instance is given to `mSAdapter`, so it must be changed in place and followed
     * by `notifyDataSetChanged`, never replaced.
     */
    private List<CourseEntity> courseEntities;
    private String mPackage_name;

    /**
     * Option labels shared by all three pop-ups; each button click clears and refills it before
     * building its window.
     */
    List<String> strings = new ArrayList<>();
    /**
     * Label of the last chosen option for each filter, passed to `SelectPopWindow` as its current
     * choice.
     */
    private String defaultSubject = "全部科目";
    private String defaultGrade = "全部学段";
    private String defaultSort = "综合排序";
    private XRefreshView xRefreshView; //刷新view
    private int page_size = 10;//每页条数
    /**
     * Next page to request: set to 1 to start over, and raised by one after each reply that brings
     * courses.
     */
    private int page_index = 1;//页数
    /**
     * Counter of issued course requests; each reply keeps its own number and is ignored unless it
     * still matches.
     */
    private int request_seq = 0;
    private View footer_view;
    /**
     * Tracks whether `footer_view` is attached, so it is added and removed at most once.
     */
    private boolean footer_exist = false; //初始没有脚视图
    private CourseListActivity activity;

    /**
     * `msg.what` value that makes `eduHandler` refresh the banner once advert data has arrived.
     */
    public static final int MSG_FOR_GET_LIVE_ADVERT_PAGE = 18808839;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are set up first so the handler, adapters and the refresh view exist before any
        // request can reply.
        View view = inflater.inflate(R.layout.fragment_one_to_one, container, false);
        mInflater = inflater;
        initData();
        initView(view);
        initHomeBanner(view);
        // Starts loading adverts for the banner; `eduHandler` gets `MSG_FOR_GET_LIVE_ADVERT_PAGE`
        // when they are ready.
        AdvertPageManager.updateData(eduHandler, activity.getMain(), 2, (int) BaseData.getInstance(activity.getMain()).uid);
        // Loads the subject and grade tables that the filter pop-ups later read through
        // `getSubjectEntities` and `getGradeEntities`.
        LocalDBUtils.querySubjects(activity.getMain());
        LocalDBUtils.queryGrades(activity.getMain());
        activity.showLoad();//初始化加载
        // First request uses the default filters (all 0) and `page_index` 1.
        getCourseList(grade_id, subject_id, sort_type);
        return view;
    }

    private void initData() {
        // Requires arguments carrying "package_name", the plugin package used to build the
        // `DLIntent` when a course is tapped.
        mPackage_name = getArguments().getString("package_name");
    }

    private void initView(View view) {
        mPop_ll = view.findViewById(R.id.pop_ll);

        mSort_tv = view.findViewById(R.id.sort_rb);
        mGrade_tv = view.findViewById(R.id.grade_rb);
        mSubject_rb = view.findViewById(R.id.subject_rb);
        mTv_no_course = view.findViewById(R.id.tv_no_course);
        mSubject_rb.setOnClickListener(this);
        mGrade_tv.setOnClickListener(this);
        mSort_tv.setOnClickListener(this);
        // End-of-list footer, attached only once a load-more reply brings no courses.
        footer_view = mInflater.inflate(R.layout.activity_customfooterview, null);
        mLv_course = view.findViewById(R.id.lv_course);
        courseEntities = new ArrayList<>();
        mSAdapter = new OneToOneAdapter(getActivity(), courseEntities);
        // Position `i` indexes straight into `courseEntities`, which works because the list has no
        // header views and the footer is added as non-selectable.
        mLv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DLIntent intent = new DLIntent(mPackage_name, TeacherDetailAcitivty.class);
                intent.putExtra("type", 2);
                CourseEntity courseEntity = courseEntities.get(i);
                intent.putExtra("teacher_id", courseEntity.teacher_id);
                intent.putExtra("teacher_uid", courseEntity.teacher_uid);
                intent.putExtra("course_name", courseEntity.name);
                intent.putExtra("oto_course_id", courseEntity.course_id);
                HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), intent);
            }
        });
        mLv_course.setAdapter(mSAdapter);
        // `initHomeBanner` uses this field from the banner's touch listener, so `initView` must
        // run first.
        xRefreshView = view.findViewById(R.id.live_home_rfview);
        xRefreshView.setNestedScrollView(R.id.live_home_scrollview);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(2000);
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(getActivity()).getRefreshViewHeader());
        xRefreshView.setCustomFooterView(HostImpl.getHostInterface(getActivity()).getRefreshViewFooter());
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 1, so the reply replaces the list instead of
                // adding to it.
                page_index = 1;
                getCourseList(grade_id, subject_id, sort_type);
            }

            @Override
            public void onLoadMore() {
                // Load-more sends the current `page_index`, which the last successful reply
                // already moved past the page it showed.
                getCourseList(grade_id, subject_id, sort_type);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_rb:
                strings.clear();
                strings.add("全部科目");//由于本地数据库没有全部数据需要单独进行添加
                List<SubjectEntity> entities = LocalDBUtils.getSubjectEntities();
                for (SubjectEntity entity : entities) {
                    strings.add(entity.name);
                }
                mSubject_rb.setChecked(true);
                mSubject_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up), null);
                mSubject_rb.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings, defaultSubject);
                subjectPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String value) {
                        mSubject_rb.setText(value);
                        mSubject_rb.setChecked(false);
                        defaultSubject = value;//记录选择的值
                        // Maps the chosen name to its id by scanning the local table; if no name
                        // matches, `subject_id` keeps its earlier value.
                        List<SubjectEntity> entities = LocalDBUtils.getSubjectEntities();
                        for (SubjectEntity entity : entities) {
                            if (value.equals(entity.name)) {
                                subject_id = entity.subject_id;
                            }
                        }
                        // The all-subjects choice has no row in the table, so it is mapped to 0
                        // here.
                        if (value.equals(getResources().getString(R.string.all_subject))) {
                            subject_id = 0;
                        }
                        // A new filter must start from page 1 so the reply clears the old results.
                        page_index = 1;
                        activity.showLoad();
                        getCourseList(grade_id, subject_id, sort_type);
                        subjectPopWindow.dismiss();
                    }
                });
                subjectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mSubject_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                subjectPopWindow.showDownPopupWindow(mPop_ll);
                break;
            case R.id.grade_rb:
                strings.clear();
                // Same pattern as the subject filter, using the grade table and `grade_id`.
                List<GradeEntity> entities1 = LocalDBUtils.getGradeEntities();
                strings.add("全部学段");//由于本地数据库没有全部数据需要单独进行添加
                for (GradeEntity entity : entities1) {
                    strings.add(entity.name);
                }
                mGrade_tv.setChecked(true);
                mGrade_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up), null);
                mGrade_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow gradePopWindow = new SelectPopWindow(getActivity(), strings, defaultGrade);
                gradePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String value) {
                        mGrade_tv.setText(value);
                        mGrade_tv.setChecked(false);
                        defaultGrade = value;//记录选择的值
                        List<GradeEntity> entities2 = LocalDBUtils.getGradeEntities();
                        for (GradeEntity entity : entities2) {
                            if (value.equals(entity.name)) {
                                grade_id = entity.grade_id;
                            }
                        }
                        // The all-grades choice is not in the table, so it resets `grade_id` to 0.
                        if (value.equals(getResources().getString(R.string.all_grade))) {
                            grade_id = 0;
                        }
                        page_index = 1;
                        activity.showLoad();
                        getCourseList(grade_id, subject_id, sort_type);
                        gradePopWindow.dismiss();
                    }
                });
                gradePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mGrade_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                gradePopWindow.showDownPopupWindow(mPop_ll);
                break;
            case R.id.sort_rb:
                strings.clear();
                // Sort options are fixed strings rather than table rows; their order here is the
                // order shown.
                strings.add(getResources().getString(R.string.all_sort));
                strings.add(getResources().getString(R.string.favorable_rate));
                strings.add(getResources().getString(R.string.low_high));
                strings.add(getResources().getString(R.string.high_low));
                mSort_tv.setChecked(true);
                mSort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up), null);
                mSort_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow sortPopWindow = new SelectPopWindow(getActivity(), strings, defaultSort);
                sortPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String value) {
                        mSort_tv.setText(value);
                        mSort_tv.setChecked(false);
                        defaultSort = value;//记录选择的值
                        // Maps the label to the server's sort code: favorable rate is 3,
                        // low-to-high 1, high-to-low 2, and any other label, including the
                        // all-sort default, is 0.
                        if (value.equals(getResources().getString(R.string.favorable_rate))) {
                            sort_type = 3;
                        } else if (value.equals(getResources().getString(R.string.low_high))) {
                            sort_type = 1;
                        } else if (value.equals(getResources().getString(R.string.high_low))) {
                            sort_type = 2;
                        } else {
                            sort_type = 0;
                        }
                        page_index = 1;
                        activity.showLoad();
                        getCourseList(grade_id, subject_id, sort_type);
                        sortPopWindow.dismiss();
                    }
                });
                sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mSort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                    }
                });
                sortPopWindow.showDownPopupWindow(mPop_ll);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner scrolling while the fragment is not visible; `onResume` starts it
        // again.
        if (mBannerPager != null) {
            mBannerPager.stopAutoScroll();
        }
    }

    /**
     * Must be called before the fragment's view is created; `onCreateView`, the pop-up callbacks
     * and every course reply use `activity`.
     */
    public void setActivity(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerPager != null) {
            mBannerPager.startAutoScroll();
        }
    }

    private void initHomeBanner(View view) {
        mBannerPager = view.findViewById(R.id.banner_viewpager);
        // Tells the refresh view to allow horizontal moves while the banner is touched; returning
        // false lets the pager still handle the swipe itself.
        mBannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                xRefreshView.setMoveForHorizontal(true);
                return false;
            }
        });
        // The adapter gets `eduHandler`, the same handler given to `AdvertPageManager`.
        bannerAdapter = new HomeBannerAdapter(getContext(), eduHandler);
        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.setPageMargin(0);
        points = view.findViewById(R.id.banner_points);
    }

    private void initPoint() {
        // Rebuilds every dot from scratch, because the number of advert pages can change between
        // loads.
        points.removeAllViews();
        // With no advert data yet, one dot is still drawn.
        int count = 1;
        if (bannerAdapter.advertPages != null) {
            count = bannerAdapter.advertPages.size();
        }
        ImageView[] imageViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            // Each dot is 15×15 pixels with 10 pixels on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            if (pageChangeListener != null) {
                // The pager position can exceed the page count, so it is reduced modulo `count`;
                // for example position 7 with 3 pages highlights dot 1.
                if (i == (pageChangeListener.getPosition() % count)) {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point_curr);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point);
                }
            } else {
                // With no listener yet (first build), the first dot is the current one.
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point_curr);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point);
                }
            }
            points.addView(imageViews[i]);
        }
        if (pageChangeListener == null) {
            pageChangeListener = new NavigationPageChangeListener(R.drawable.shape_banner_point, R.drawable.shape_banner_point_curr);
        }
        // Hands the listener the new dot views so later page changes recolor the right ones.
        pageChangeListener.setData(count, imageViews);
        // Clearing first keeps the same listener from being registered twice across rebuilds.
        mBannerPager.clearOnPageChangeListeners();
        mBannerPager.addOnPageChangeListener(pageChangeListener);
    }

    public Handler eduHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_FOR_GET_LIVE_ADVERT_PAGE:
                    // Refreshes the pages, rebuilds the dots to match the new page count, then
                    // restarts auto-scroll.
                    bannerAdapter.notifyDataSetChanged();
                    initPoint();
                    mBannerPager.startAutoScroll();
                    break;
            }
        }
    };

    private void getCourseList(int grade_id, int subject_id, int sort_type) {
        try {
            JSONObject obj = new JSONObject();
            // Request body: user id, the three filters, page size 10, current page and an empty
            // search key.
            obj.put("uid", BaseData.getInstance(getActivity()).uid);
            obj.put("grade_id", grade_id);
            obj.put("subject_id", subject_id);
            obj.put("sort_type", sort_type);
            obj.put("page_size", page_size);
            obj.put("page_index", page_index);
            obj.put("seek_key", "");
            // Taking a fresh number here means a filter change made while an older request is
            // still pending overrides it.
            final int seq = ++request_seq;
            // Main command 25 and sub command 34 pick the course-list call; the reply is checked
            // for the same pair below.
            HostImpl.getHostInterface(getActivity()).startTcp(getActivity(), 25, 34, obj.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A reply to an older request is dropped, since a newer request is pending.
                    if (seq != request_seq) return;
                    // Refresh and load-more indicators and the loading dialog are closed before
                    // the null check, so they close even when no result came back.
                    xRefreshView.stopLoadMore();  //不等待自动处理，提前处理释放
                    xRefreshView.stopRefresh();
                    activity.dismissLoad();
                    if (tcpResult == null) return;
                    if (tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 34) {
                        if (tcpResult.isSuccessed()) {
                            if (courseEntities == null) {
                                courseEntities = new ArrayList<>();
                            }
                            List<CourseEntity> list = CourseEntity.parseJson(tcpResult.getContent());
                            // Reset path: page 1 while courses are already shown (a refresh or a
                            // filter change). It re-enables load-more, drops the footer, replaces
                            // the list and moves to page 2, or shows the empty text if nothing
                            // came back.
                            if (page_index == 1 && !ListUtil.isEmpty(courseEntities)) {
                                xRefreshView.setPullLoadEnable(true);
                                if (footer_exist) {
                                    mLv_course.removeFooterView(footer_view);
                                    footer_exist = false;
                                }
                                courseEntities.clear();
                                if (!ListUtil.isEmpty(list)) {
                                    courseEntities.addAll(list);
                                    page_index++;
                                } else {
                                    mTv_no_course.setVisibility(View.VISIBLE);
                                }
                                mSAdapter.notifyDataSetChanged();
                            } else {
                                // The empty text is shown first and hidden again below as soon as
                                // the reply brings courses.
                                if (ListUtil.isEmpty(courseEntities)) {
                                    mTv_no_course.setVisibility(View.VISIBLE);
                                }
                                // Example: the first load returns 10 courses, so `page_index` goes
                                // from 1 to 2; a load-more that returns 4 sets it to 3 and, since
                                // 4 is less than 10, turns load-more off.
                                if (!ListUtil.isEmpty(list)) {
                                    page_index++;
                                    if(list.size()<page_size){
                                        xRefreshView.setPullLoadEnable(false);
                                    }
                                    mTv_no_course.setVisibility(View.GONE);
                                    for (int i = 0; i < list.size(); i++) {
                                        CourseEntity courseEntity = list.get(i);
                                        // Courses already in the list (by `equals`) are skipped,
                                        // so overlapping pages do not produce duplicates.
                                        if (!courseEntities.contains(courseEntity))
                                            courseEntities.add(courseEntity);
                                    }
                                    mSAdapter.notifyDataSetChanged();
                                } else if (!footer_exist && mTv_no_course.getVisibility() == View.GONE) {
                                    // Added as non-selectable, so tapping the footer is not passed
                                    // to the item click listener.
                                    mLv_course.addFooterView(footer_view, null, false);
                                    footer_exist = true;  //有脚视图

                                }
                            }
                        } else {
                            // On failure the reply content is shown as a long toast; an empty
                            // message shows nothing.
                            if (StringFormatUtil.isStringEmpty(tcpResult.getContent()))
                                return;
                            Toast.makeText(activity.getMain(), tcpResult.getContent(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Only the JSON building can throw here; the request is then not sent.
            e.printStackTrace();
        }
    }
}
