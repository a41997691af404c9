/*
 * Shows a filterable, paged list of courses with an advert banner above it, inside a refresh view
 * that supports pull-to-refresh and load-more. Three radio buttons open popups whose picks set
 * grade_id, subject_id and sort_type. Every pick, refresh and load-more goes through
 * getCourseList, which sends those filters with page_size and page_index over the host's TCP call
 * and merges the reply into courseEntities, the list the adapter draws. page_index and request_seq
 * are shared by all of these paths. setActivity must be called before the view is created, because
 * the activity supplies the loading dialog and the context from getMain used throughout.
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
import garneRio.plugin_live.adapter.ClassCourseAdapter;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.interfaces.CallBackStr;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.CourseListActivity;
import garneRio.plugin_live.ui.SpecialCoursesActivity;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.AdvertPage.AdvertPageManager;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.plugin_live.view.AdvertPage.HomeBannerAdapter;
import garneRio.plugin_live.view.AdvertPage.NavigationPageChangeListener;
import garneRio.plugin_live.view.SelectPopWindow;

public class ClassCourseFragment extends Fragment implements View.OnClickListener{
    private LayoutInflater mInflater;
    private NoScrollListView mLv_course;
    private ClassCourseAdapter mSAdapter;
    private RadioButton mGrade_tv;
    /**
     * Option list shared by all three popups; each button press clears and refills it before
     * building its popup.
     */
    List<String> strings = new ArrayList<>();
    private RadioButton mSort_tv;
    private TextView mTv_no_course;//暂无课程
    private RadioButton mSubject_rb;
    private List<CourseEntity> courseEntities;
    private View footer_view;
    /**
     * Current popup selections; each is passed to the next popup of its kind and replaced by the
     * text the user picked.
     */
    private String defaultSubject = "全部科目";
    private String defaultGrade = "全部学段";
    private String defaultSort = "综合排序";
    private String mPackage_name;
    private int page_size = 10;//每页条数
    /**
     * Reset to 1 by refresh and by each filter change, and advanced only when a reply brings
     * courses, so load-more asks for the next page not yet shown.
     */
    private int page_index = 1;//当前页数
    /**
     * Raised by every course request; a reply is applied only if the number it captured still
     * equals this value.
     */
    private int request_seq = 0;
    private RelativeLayout mRl;
    /**
     * Tracks whether footer_view is attached to the list, so it is added at most once and removed
     * only when present.
     */
    private boolean footer_exist = false;
    private CourseListActivity activity;
    private RadioGroup mPop_ll;

    /**
     * 刷新用
     */
    private XRefreshView xRefreshView;
    public final static int MSG_FOR_GET_LIVE_ADVERT_PAGE = 18808839;
    private AutoScrollViewPager mBannerPager;
    HomeBannerAdapter bannerAdapter;
    private LinearLayout points;
    NavigationPageChangeListener pageChangeListener;
    /**
     * Overrides dispatchMessage, so posted callbacks and handleMessage are bypassed; only the
     * advert message id is acted on, by redrawing the banner, rebuilding its dots and restarting
     * auto-scroll.
     */
    public Handler eduHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case MSG_FOR_GET_LIVE_ADVERT_PAGE:///拿到广告数据，接下来填充数据
                    bannerAdapter.notifyDataSetChanged();
                    initPoint();
                    mBannerPager.startAutoScroll();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_course,container,false);
        mInflater = inflater;
        // initData runs first so mPackage_name is set before any list item can be clicked;
        // initView sets xRefreshView, which the banner's touch listener reads.
        initData();
        initView(view);
        initHomeBanner(view);
        AdvertPageManager.updateData(eduHandler,activity.getMain(),1, (int) BaseData.getInstance(activity.getMain()).uid);
        // Subject and grade queries run here, before any popup can be opened; the popups later
        // read LocalDBUtils.getSubjectEntities and getGradeEntities.
        LocalDBUtils.querySubjects(activity.getMain());
        LocalDBUtils.queryGrades(activity.getMain());
        activity.showLoad();
        // The first load uses the initial filters, all 0, and page_index 1; the showLoad above is
        // matched by dismissLoad in the reply handler.
        getCourseList(grade_id,subject_id,sort_type);
        return view;
    }

    private void initData() {
        // getArguments must carry a bundle; its package_name string becomes the plugin package of
        // every DLIntent started from the list.
        Bundle bundle = getArguments();
        mPackage_name = bundle.getString("package_name");
    }
    private void initView(View view) {
        mPop_ll = (RadioGroup) view.findViewById(R.id.pop_ll);
        mSort_tv = (RadioButton) view.findViewById(R.id.sort_rb);
        mGrade_tv = (RadioButton) view.findViewById(R.id.grade_rb);
        mSubject_rb = (RadioButton) view.findViewById(R.id.subject_rb);
        mTv_no_course = (TextView) view.findViewById(R.id.tv_no_course);//暂无课程
        footer_view = mInflater.inflate(R.layout.activity_customfooterview,null);
        mSubject_rb.setOnClickListener(this);
        mGrade_tv.setOnClickListener(this);
        mSort_tv.setOnClickListener(this);
        mLv_course = (NoScrollListView) view.findViewById(R.id.lv_course);
        courseEntities = new ArrayList<>();
        // getCourseList changes courseEntities in place and then calls notifyDataSetChanged on
        // this adapter.
        mSAdapter = new ClassCourseAdapter(getActivity(),courseEntities);
        mLv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the list size belong to the footer view added when paging
                // runs out, so they are ignored.
                if(position >= courseEntities.size()){
                    return;
                }
                CourseEntity entity = courseEntities.get(position);
                // coursemode 2 opens the special-course screen with id and name, 1 opens course
                // detail with the id only, and any other mode does nothing.
                if(entity.coursemode == 2){//专辑
                    DLIntent intent = new DLIntent(mPackage_name, SpecialCoursesActivity.class);
                    intent.putExtra("course_id",entity.course_id);
                    intent.putExtra("course_name",entity.name);
                    HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), intent);
                }else if(entity.coursemode == 1){
                    DLIntent intent  = new DLIntent(mPackage_name, CourseDetailActivity.class);
                    intent.putExtra("course_id",entity.course_id);
                    HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), intent);
                }

            }
        });
        mLv_course.setAdapter(mSAdapter);

            //刷新用
        xRefreshView = (XRefreshView) view.findViewById(R.id.live_home_rfview);
        // Header and footer views come from the host interface; pull-to-refresh and load-more both
        // start enabled, and getCourseList later switches load-more on or off.
        xRefreshView.setNestedScrollView(R.id.live_home_scrollview);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(2000);
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(getActivity()).getRefreshViewHeader());
        xRefreshView.setCustomFooterView(HostImpl.getHostInterface(getActivity()).getRefreshViewFooter());
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 with the current filters, so the reply replaces the
                // list.
                page_index = 1;
                getCourseList(grade_id,subject_id,sort_type);
            }

            @Override
            public void onLoadMore() {
                // Load-more reuses page_index as advanced by the last reply that brought courses,
                // e.g. after pages 1 and 2 have arrived it asks for page 3.
                getCourseList(grade_id,subject_id,sort_type);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }
    /**
     * Filter values sent with every request; 0 is their initial value and is what the
     * all-subjects, all-grades and default sort choices map to.
     */
    private int grade_id;
    private int subject_id;
    private int sort_type;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_rb://科目
                // The popup lists the all-subjects entry followed by the subject names in the
                // order LocalDBUtils returns them.
                strings.clear();
                strings.add("全部科目");
                List<SubjectEntity> list_subject = LocalDBUtils.getSubjectEntities();
                for(SubjectEntity entity : list_subject){
                    strings.add(entity.name);
                }
                // While its popup is open the button shows an up arrow and the highlight colour,
                // and the other two buttons get the normal colour; onDismiss restores the arrow
                // and colour.
                mSubject_rb.setChecked(true);
                mSubject_rb.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.mipmap.arrow_up),null);
                mSubject_rb.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings, defaultSubject);
                subjectPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mSubject_rb.setText(str);
                        mSubject_rb.setChecked(false);
                        defaultSubject = str;
                        // The picked name is looked up among the subjects; if several share it,
                        // the last match wins. The all-subjects string then forces 0.
                        List<SubjectEntity> list_subject = LocalDBUtils.getSubjectEntities();
                        for(SubjectEntity entity : list_subject){
                            if(str.equals(entity.name)){
                                subject_id = entity.subject_id;
                            }
                        }
                        if(str.equals(getResources().getString(R.string.all_subject))){
                            subject_id = 0;
                        }
                        // Any new filter restarts paging at 1, so the reply replaces the list
                        // instead of appending to it.
                        page_index = 1;
                        activity.showLoad();
                        getCourseList(grade_id,subject_id,sort_type);
                        subjectPopWindow.dismiss();
                    }
                });
                subjectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mSubject_rb.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.mipmap.arrow_down),null);
                    }
                });
                subjectPopWindow.showDownPopupWindow(mPop_ll);
                break;
            case R.id.grade_rb://学段
                strings.clear();
                // Built the same way as the subject popup, from the grade entities.
                strings.add("全部学段");
                List<GradeEntity> list_grade = LocalDBUtils.getGradeEntities();
                for(GradeEntity entity : list_grade){
                    strings.add(entity.name);
                }
                mGrade_tv.setChecked(true);
                mGrade_tv.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.mipmap.arrow_up),null);
                mGrade_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow gradePopWindow = new SelectPopWindow(getActivity(),strings,defaultGrade);
                gradePopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mGrade_tv.setText(str);
                        mGrade_tv.setChecked(false);
                        defaultGrade = str;
                        List<GradeEntity> list_grade = LocalDBUtils.getGradeEntities();
                        // Same lookup as for subjects: the last matching name sets grade_id, and
                        // the all-grades string resets it to 0.
                        for(GradeEntity entity : list_grade){
                            if(str.equals(entity.name)){
                                grade_id =entity.grade_id;
                            }
                        }
                        if(str.equals(getResources().getString(R.string.all_grade))){
                            grade_id = 0;
                        }
                        page_index = 1;
                        activity.showLoad();
                        getCourseList(grade_id,subject_id,sort_type);
                        gradePopWindow.dismiss();
                    }
                });
                gradePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mGrade_tv.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.mipmap.arrow_down),null);
                    }
                });
                gradePopWindow.showDownPopupWindow(mPop_ll);
                break;
            case R.id.sort_rb://综合排序
                strings.clear();
                // Sort options come from string resources in a fixed order; the callback maps them
                // back by comparing against the same resources.
                strings.add(getResources().getString(R.string.all_sort));
                strings.add(getResources().getString(R.string.favorable_rate));
                strings.add(getResources().getString(R.string.low_high));
                strings.add(getResources().getString(R.string.high_low));
                mSort_tv.setChecked(true);
                mSort_tv.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.mipmap.arrow_up),null);
                mSort_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                final SelectPopWindow sortPopWindow = new SelectPopWindow(getActivity(),strings,defaultSort);
                sortPopWindow.setCallBackStr(new CallBackStr() {
                    @Override
                    public void callBack(String str) {
                        mSort_tv.setText(str);
                        mSort_tv.setChecked(false);
                        defaultSort = str;
                        // Mapping: favorable_rate gives 3, low_high 1, high_low 2, and anything
                        // else, including all_sort, gives 0.
                        if(str.equals(getResources().getString(R.string.favorable_rate))){
                            sort_type = 3;
                        }else  if(str.equals(getResources().getString(R.string.low_high))){
                            sort_type = 1;
                        }else if(str.equals(getResources().getString(R.string.high_low))){
                            sort_type = 2;
                        }else{
                            sort_type = 0;
                        }
                        page_index = 1;
                        activity.showLoad();
                        getCourseList(grade_id,subject_id,sort_type);
                        sortPopWindow.dismiss();
                    }
                });
                sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mSort_tv.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.mipmap.arrow_down),null);
                    }
                });
                sortPopWindow.showDownPopupWindow(mPop_ll);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while paused and restarts in onResume; the null checks cover calls
        // made before the banner is built.
        if(mBannerPager != null){
            mBannerPager.stopAutoScroll();
        }

    }

    public void setActivity(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerPager != null){
            mBannerPager.startAutoScroll();
        }
    }

    private void initHomeBanner(View view) {
        mBannerPager = (AutoScrollViewPager) view.findViewById(R.id.banner_viewpager);
        // Each touch on the banner calls setMoveForHorizontal(true) on the refresh view; returning
        // false leaves the touch to the pager.
        mBannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                xRefreshView.setMoveForHorizontal(true);
                return false;
            }
        });
        // The banner adapter is given eduHandler as well as the context.
        bannerAdapter = new HomeBannerAdapter(getContext(),eduHandler);
        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.setPageMargin(0);
        points = (LinearLayout) view.findViewById(R.id.banner_points);
    }

    /**
     * Rebuilds one 15 by 15 pixel dot per advert, with 10 pixel side margins; with no advert list
     * it still draws one dot.
     */
    private void initPoint() {
        points.removeAllViews();
        int length = 1;
        if(bannerAdapter.advertPages != null){
            length = bannerAdapter.advertPages.size();
        }
        ImageView[] imageViews  = new ImageView[length];
        ImageView imageView;
        for (int i = 0; i < imageViews.length; i++) {
            imageView = new ImageView(activity.getMain());
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(15,
                    15);
            layoutParams2.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams2);
            imageViews[i] = imageView;
            // Once a page listener exists, the lit dot follows its position modulo the dot count,
            // e.g. position 7 with 3 adverts lights dot 1; before that, dot 0 is lit.
            if (pageChangeListener!= null){
                if(i == pageChangeListener.getPosition() % length){
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point_curr);//点点亮
                }else {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point);
                }
            }else {
                if (i == 0) {
                    // 默认选中第一张图片
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point_curr);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point);
                }
            }
            points.addView(imageViews[i]);
        }
        // The listener is created once and given the new dots each time; clearing the listeners
        // first keeps it from being registered twice after repeated advert loads.
        if(pageChangeListener == null){
            pageChangeListener = new NavigationPageChangeListener(R.drawable.shape_banner_point,R.drawable.shape_banner_point_curr);
        }
        pageChangeListener.setData(length, imageViews);
        mBannerPager.clearOnPageChangeListeners();
        mBannerPager.addOnPageChangeListener(pageChangeListener);
    }
    private void getCourseList(int grade_id,int subject_id, int sort_type){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(getActivity()).uid);
            jsonObject.put("grade_id",grade_id);
            jsonObject.put("subject_id",subject_id);
            jsonObject.put("sort_type",sort_type);
            jsonObject.put("page_size",page_size);
            jsonObject.put("page_index",page_index);
            jsonObject.put("seek_key","");

        // Capturing the incremented counter lets the callback tell whether a newer request was
        // sent after this one.
        final int seq = ++request_seq;
        // The reply is used only if it carries the same two command numbers, 25 and 28, that are
        // sent here.
        HostImpl.getHostInterface(getActivity()).startTcp(getActivity(), 25, 28, jsonObject.toString(), new onTcpListener() {
            @Override
            public void onResult(Context appContext, TcpResult result) {
                // A reply to an older request is dropped, since a newer request is pending.
                if (seq != request_seq) {
                    return;
                }
                // The refresh and loading indicators are stopped before any other check, so every
                // current reply, including a failed or unmatched one, ends the spinner.
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
                activity.dismissLoad();
                if (result != null && result.getMaincommond() == 25 && result.getSubcommond() == 28) {
                    if (result.isSuccessed()) {
                        if (courseEntities == null) {
                            courseEntities = new ArrayList<>();
                        }
                        List<CourseEntity> pageCourses = CourseEntity.parseJson(result.getContent());
                        // A first-page reply replaces rows already shown: load-more is re-enabled,
                        // the end footer is removed and the list is cleared before the new page is
                        // added; an empty page shows the no-course text instead.
                        if (page_index == 1&&!ListUtil.isEmpty(courseEntities)) {
                            xRefreshView.setPullLoadEnable(true);
                            if(footer_exist){
                                mLv_course.removeFooterView(footer_view);
                                footer_exist = false;
                            }
                            courseEntities.clear();
                            if(!ListUtil.isEmpty(pageCourses)) {
                                courseEntities.addAll(pageCourses);
                                page_index++;
                            }else{
                                mTv_no_course.setVisibility(View.VISIBLE);
                            }
                            mSAdapter.notifyDataSetChanged();
                        }  else {
                            // Reached for later pages and for a first page while the list is still
                            // empty; the no-course text is shown first and hidden again below if
                            // the page has courses.
                            if(ListUtil.isEmpty(courseEntities) ) {
                                mTv_no_course.setVisibility(View.VISIBLE);
                            }
                            if(!ListUtil.isEmpty(pageCourses)) {
                               page_index ++;
                                // A page shorter than page_size means there is nothing more to
                                // load, e.g. 7 courses with page_size 10 switches load-more off;
                                // page_index is still advanced.
                                if(pageCourses.size()<page_size){
                                    xRefreshView.setPullLoadEnable(false);
                                }
                                mTv_no_course.setVisibility(View.GONE);
                                for(int i = 0;i<pageCourses.size();i++){
                                    CourseEntity courseEntity = pageCourses.get(i);
                                    // contains relies on CourseEntity equality, so rows already
                                    // shown are not added again when pages overlap.
                                    if(!courseEntities.contains(courseEntity)){
                                        courseEntities.add(courseEntity);
                                    }
                                }
                                mSAdapter.notifyDataSetChanged();
                            }else {
                                // An empty later page adds the end footer once, and only while the
                                // no-course text is hidden, that is, when rows are already shown.
                                if( !footer_exist&&mTv_no_course.getVisibility() == View.GONE){
                                    mLv_course.addFooterView(footer_view);
                                    footer_exist = true;
                                }
                            }
                        }
                    }else {
                        // A failed reply shows its content as a long toast when that content is
                        // non-empty; the list is left unchanged.
                        if(!StringFormatUtil.isStringEmpty(result.getContent())){
                            Toast.makeText(activity.getMain(), result.getContent(), Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });
        }catch (JSONException e){
            // A JSONException is only printed, and no request is sent in that case.
            e.printStackTrace();
        }
    }
}
