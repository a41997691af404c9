/*
 * Searches a teacher's courses over a TCP request and shows the results in a paged,
 * pull-to-refresh list, with three drop-down filter buttons above it. onCreate reads the launch
 * intent in initData, which fixes record_type and from it the network sub-command and button
 * labels, then binds views and listeners. Submitting a search or picking a filter stores its value
 * in shared fields and calls GetEduCenterListDataRequest. The reply fills mCourseList, which
 * initCourseList draws. For record_type 2 the buttons become subject, type and sort menus and the
 * request sends sort_type instead of live_status; touching the search box resets every filter
 * through RefreshFilter.
 */
package garneRio.plugin_live.ui.course.coursecenter;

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
import garneRio.plugin_live.interfaces.CallBackStr;
import garneRio.plugin_live.ui.course.coursecenter.adapter.EduCenterCourseListAdapter;
import garneRio.plugin_live.ui.course.coursecenter.bean.EduCenterDataBean;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.SelectPopWindow;

public class EduCenterSearchActivity extends BasePluginTitleActivity {

    private EditText serchEdText;
    private TextView Edu_NoticeSearchAct_BackBtn;
    private XRefreshView xRefreshView;
    private ImageView Edu_NoticeSearchAct_cleanBtn;

    private LinearLayout Live_MyCourse_SearchAct_NoData_Layout;
    private TextView Live_EduCenter_SearchAct_NoData_Reminder,Live_EduCenter_SearchAct_NoData_Reminder2;
    private ImageView Live_EduCenter_SearchAct_NoData_Reminder_Img;

    private RadioButton mType_tv, mSubject_tv, mCourse_rb;
    private RadioGroup mPop_ll;

    /**
     * Labels currently shown on the course, subject and type buttons, also passed to
     * SelectPopWindow as the preselected entry. initData and RefreshFilter swap them to the
     * subject, type and sort defaults when record_type is 2, so each field holds the label of
     * whatever menu its button opens.
     */
    private String defaultCourse = "全部课程",
            defaultSubject = "全部科目",
            defaultType = "全部类型";
    /**
     * Shared item list for whichever menu is opening; each menu case clears and refills it before
     * building its SelectPopWindow, so it holds one menu's items at a time.
     */
    List<String> strings = new ArrayList<>();
    private NoScrollListView CourseList;

    private int teacher_id;
    private int record_type;
    private int hintType;
    /**
     * Sub-command sent with main command 25 and used to match replies: 43, 61 or 45 for
     * record_type 0, 1 or 2. Any other record_type leaves it 0.
     */
    private int net_sub_command;
    /**
     * Read from each reply when record_type is not 2.
     */
    private int has_published;

    /**
     * Filter values sent with every request. live_status 3 is what the first course-status entry
     * maps to, and subject_id and coursetype 0 are the leading "all" entries, so these starting
     * values match the default labels. sort_type is sent only when record_type is 2.
     */
    private int live_status = 3;
    private int subject_id = 0;
    private int coursetype = 0;
    private int sort_type = 0;

    /**
     * Text from the last search-key action. It is null until the user first submits, and every
     * refresh, load-more and filter request reuses it.
     */
    private String seek_Key;

    /**
     * 1-based page last asked for. Refresh sets it to 1 and load-more increments it. A reply whose
     * page differs from it is dropped, so changing it makes replies still in flight be ignored.
     */
    private int pageIndex = 1;

    /**
     * Set by a filter choice in the menus used when record_type is not 2, and cleared by
     * RefreshFilter. On an empty result, initCourseList uses it to keep the filter bar and show
     * the second reminder instead of the text-and-image reminder.
     */
    private boolean filterSearch = false;
    /**
     * True when the last successful reply held no items; initCourseList passes it to loadCompleted
     * so the footer reports that no more pages exist.
     */
    private boolean loadingMoreOverFlag = false;
    private List<SubjectEntity> subjectEntities;
    /**
     * Rows gathered across pages and also the adapter's data. A page-1 reply clears it and later
     * pages append to it.
     */
    private ArrayList<EduCenterDataBean> mCourseList;
    EduCenterCourseListAdapter mCourseListAdapter;


    /**
     * Order matters here. initData must run before initView and initEvent, because both read
     * hintType and record_type and initView writes the labels initData may have swapped. No
     * request is made here; the list stays hidden until the first search or filter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_course_search);
        initData();
        initView();
        initEvent();
        // The subject menus later read LocalDBUtils.getSubjectEntities, which these queries are
        // started to fill.
        LocalDBUtils.querySubjects(that);
        LocalDBUtils.queryGrades(that);
    }

    /**
     * Binds every view and writes the current default labels onto the three buttons. It must
     * follow initData, which has already switched those labels for record_type 2. A hintType of 1
     * replaces the search box hint.
     */
    private void initView() {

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
        if (hintType == 1) {
            serchEdText.setHint("请输入课程名称");
        }

    }

    /**
     * Enables pull-to-refresh and load-more with the header, footer and pinned time supplied by
     * the host. Both actions send the last seek_Key and the current filter fields. The view starts
     * INVISIBLE and becomes visible only when initCourseList has a non-empty list.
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
                // Setting pageIndex before the call makes any late reply for an older page fail
                // the nowPage check in the callback.
                pageIndex = 1;
                GetEduCenterListDataRequest(pageIndex, seek_Key);
            }

            public void onLoadMore() {
                // pageIndex advances before the reply arrives. If the reply fails, the error path
                // steps it back by one, so 3 returns to 2 and the next load-more asks for page 3
                // again.
                pageIndex = pageIndex + 1;
                GetEduCenterListDataRequest(pageIndex, seek_Key);
            }
        });
        xRefreshView.setVisibility(View.INVISIBLE);
    }

    /**
     * Wires the search box, the back and clear buttons and the three filter buttons. record_type
     * is read once here to choose the filter listener, so initData must already have set it.
     */
    private void initEvent() {
        serchEdText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch-down on the search box resets the filters, hides the list and empties
                // mCourseList through RefreshFilter. Returning false lets the EditText still take
                // the touch and its focus.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        RefreshFilter();
                        break;
                }
                return false;
            }
        });
        serchEdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) { //点软键盘搜索键
                    // The submitted text becomes the shared key used by later refresh, load-more
                    // and filter requests. The current pageIndex is sent, which is normally 1
                    // because touching the box to type already ran RefreshFilter.
                    seek_Key = textView.getText().toString();
                    GetEduCenterListDataRequest(pageIndex, seek_Key);
                    RetractKeyBoard();
                    return true;
                }
                return false;
            }
        });
        Edu_NoticeSearchAct_BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Edu_NoticeSearchAct_cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the box. seek_Key and the results on screen keep their values until
                // the next search action.
                serchEdText.setText("");
            }
        });
        // Type-2 screens get the subject, type and sort menus; every other record_type gets the
        // status, subject and type menus.
        if (record_type != 2) {
            mCourse_rb.setOnClickListener(unDoubleClickListenerEx);
            mSubject_tv.setOnClickListener(unDoubleClickListenerEx);
            mType_tv.setOnClickListener(unDoubleClickListenerEx);
        } else {
            mCourse_rb.setOnClickListener(unDoubleClickListenerEx2);
            mSubject_tv.setOnClickListener(unDoubleClickListenerEx2);
            mType_tv.setOnClickListener(unDoubleClickListenerEx2);

        }
    }

    //关闭键盘
    private void RetractKeyBoard() {
        // toggleSoftInput flips the keyboard's state, so it hides the keyboard when it is showing,
        // as it is right after a search-key action.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 刷新筛选条件
     */
    private void RefreshFilter() {
        defaultCourse = "全部课程";
        defaultSubject = "全部科目";
        defaultType = "全部类型";
        // Mirrors the record_type 2 label swap in initData, so the buttons go back to the labels
        // they started with.
        if (record_type == 2) {
            defaultCourse = "全部科目";
            defaultSubject = "全部类型";
            defaultType = "综合排序";
        }
        mCourse_rb.setText(defaultCourse);
        mSubject_tv.setText(defaultSubject);
        mType_tv.setText(defaultType);
        // Each filter value returns to its "all" or first-entry default, matching the labels just
        // written.
        live_status = 3;
        coursetype = 0;
        subject_id = 0;
        sort_type = 0;
        // The filter bar, refresh view and list stay hidden while the user types; initCourseList
        // shows them again after the next successful reply.
        mPop_ll.setVisibility(View.GONE);
        xRefreshView.setVisibility(View.GONE);
        CourseList.setVisibility(View.GONE);
        // With pageIndex at 1 and the rows cleared, the next reply starts a fresh list.
        pageIndex = 1;
        mCourseList.clear();
        filterSearch = false;
    }

    /**
     * Hides the title bar of BasePluginTitleActivity; this screen has its own back view, which
     * calls finish.
     */
    public void initTitle() {
        setTitleVisibility(View.GONE);
    }

    /**
     * Reads the EduCenterGoRecordSearchIntent stored under "IntentData" and derives the
     * sub-command and labels from its record_type. mCourseList is created first, so it exists
     * before any listener or callback uses it.
     */
    private void initData() {
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }

        EduCenterGoRecordSearchIntent data = (EduCenterGoRecordSearchIntent) getIntent().getSerializableExtra("IntentData");
        // With no data, a message is shown and finish is called. teacher_id, record_type and
        // net_sub_command stay at 0.
        if (data == null) {
            showMessage("data null");
            that.finish();
        } else {
            teacher_id = data.teacher_id;
            record_type = data.record_type;
            hintType = data.hintType;
            // Example: record_type 2 selects sub-command 45 and relabels the three buttons with
            // the subject, type and sort defaults.
            if (record_type == 0) {
                net_sub_command = 43;
            } else if (record_type == 1) {
                net_sub_command = 61;
            } else if (record_type == 2) {
                net_sub_command = 45;
                defaultCourse = "全部科目";
                defaultSubject = "全部类型";
                defaultType = "综合排序";
            }

        }

    }

    /**
     * Redraws the screen from mCourseList after each successful reply, then stops the refresh
     * animations. An empty list hides the list and refresh view and shows the no-data layout.
     * filterSearch chooses which reminder appears in it and whether the filter bar stays. A
     * non-empty list gets a new adapter and item listener over the same mCourseList on each call.
     */
    private void initCourseList() {

        if (mCourseList.size() == 0) {
            Live_MyCourse_SearchAct_NoData_Layout.setVisibility(View.VISIBLE);
            CourseList.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.INVISIBLE);
            // After a filter search the bar stays visible so another filter can be picked. A plain
            // search with no results hides the bar and shows the text and image reminder.
            if (filterSearch) {
                mPop_ll.setVisibility(View.VISIBLE);
                Live_EduCenter_SearchAct_NoData_Reminder.setVisibility(View.GONE);
                Live_EduCenter_SearchAct_NoData_Reminder2.setVisibility(View.VISIBLE);
                Live_EduCenter_SearchAct_NoData_Reminder_Img.setVisibility(View.GONE);

            } else {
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
            mCourseListAdapter = new EduCenterCourseListAdapter(that, mCourseList);
            CourseList.setAdapter(mCourseListAdapter);
            CourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Rows with course_type 3 open EduCenterCourseDetailActivity with the summary
                    // id, the course id and is_class_course false. Every other type opens
                    // EduCenterClassCourseDetailActivity with the course id and the type.
                    if (mCourseList.get(i).getCourse_type() == 3) {
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), EduCenterCourseDetailActivity.class);
                        goDetailIntent.putExtra("course_summary_id", mCourseList.get(i).getCourse_summary_id());
                        goDetailIntent.putExtra("courseId", mCourseList.get(i).getCourse_id());
                        goDetailIntent.putExtra("is_class_course", false);
                        startPluginActivity(goDetailIntent);
                    } else {
                        DLIntent goDetailIntent = new DLIntent(getPackageName(), EduCenterClassCourseDetailActivity.class);
                        goDetailIntent.putExtra("courseId", mCourseList.get(i).getCourse_id());
                        goDetailIntent.putExtra("class_course_type", mCourseList.get(i).getCourse_type());
                        startPluginActivity(goDetailIntent);
                    }
                }
            });

        }

        // Both animations are stopped because the reply may answer either a pull refresh or a
        // load-more. An empty last reply passes true to loadCompleted. Otherwise the footer is
        // told more pages may follow.
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        if (loadingMoreOverFlag) {
            xRefreshView.loadCompleted(loadingMoreOverFlag);    // true---没有数据显示
        } else {
            xRefreshView.loadCompleted(false, false);
        }
    }


    /**
     * Result code 274 from a started activity reloads page 1 with the current key and filters. The
     * rows are replaced when that reply arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 274) {
            pageIndex = 1;
            GetEduCenterListDataRequest(pageIndex, seek_Key);
        }
    }

    /**
     * Menus used when record_type is not 2. One switch on the clicked button's id fills strings
     * with that button's items, highlights the button and opens a SelectPopWindow under mPop_ll
     * with the current label preselected. A choice stores the label, maps it to live_status,
     * subject_id or coursetype, resets pageIndex to 1, sets filterSearch and requests again with
     * seek_Key.
     */
    UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.Live_MyCourse_SearchAct_Course_Rb:
                    strings.clear();
                    strings.add("全部课程");
                    strings.add("正在直播");
                    strings.add("即将开课");
                    strings.add("已完成");
                    mCourse_rb.setChecked(true);
                    // Marks this button as open with the up arrow and highlight color and sets the
                    // other two buttons to the normal color. onDismiss below restores the down
                    // arrow and normal color.
                    mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(mCourse_rb.isChecked() ? R.mipmap.arrow_up : R.mipmap.arrow_up), null);
                    mCourse_rb.setTextColor(getResources().getColor(mCourse_rb.isChecked() ? R.color.orange_button_normal : R.color.live_pop_text_color));
                    mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                    mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));

                    final SelectPopWindow coursePopWindow = new SelectPopWindow(getActivity(), strings, defaultCourse);
                    coursePopWindow.setCallBackStr(new CallBackStr() {
                        @Override
                        public void callBack(String obj) {
                            mCourse_rb.setText(obj);
                            mCourse_rb.setChecked(false);
                            defaultCourse = obj;
                            // Label position maps to live_status: the first entry gives 3, the
                            // second 1, the third 0 and the fourth 2. A label outside these cases
                            // leaves live_status unchanged.
                            switch (obj) {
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
                            // Dismissing runs the onDismiss listener, which resets this button's
                            // color and arrow before the new request goes out.
                            coursePopWindow.dismiss();
                            pageIndex = 1;
                            // With filterSearch true, an empty reply keeps the filter bar visible
                            // so another filter can be chosen.
                            filterSearch = true;
                            GetEduCenterListDataRequest(pageIndex, seek_Key);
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
                case R.id.Live_MyCourse_SearchAct_Subject_Rb:
                    strings.clear();
                    strings.add("全部科目");
                    // Lists whatever getSubjectEntities holds when the button is clicked, after
                    // the leading "all" entry.
                    for (SubjectEntity entity : LocalDBUtils.getSubjectEntities()) {
                        strings.add(entity.name);
                    }
                    mSubject_tv.setChecked(true);
                    mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(mSubject_tv.isChecked() ? R.mipmap.arrow_up : R.mipmap.arrow_up), null);
                    mSubject_tv.setTextColor(getResources().getColor(mSubject_tv.isChecked() ? R.color.orange_button_normal : R.color.live_pop_text_color));
                    mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                    mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));

                    final SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings, defaultSubject);
                    subjectPopWindow.setCallBackStr(new CallBackStr() {
                        @Override
                        public void callBack(String obj) {
                            mSubject_tv.setText(obj);
                            mSubject_tv.setChecked(false);
                            defaultSubject = obj;
                            // The chosen name is matched against the subject entities, and with
                            // duplicate names the last match wins. A label equal to
                            // R.string.all_subject sets subject_id to 0 after the loop, overriding
                            // any match. A label that matches neither keeps the previous
                            // subject_id.
                            for (SubjectEntity entity : LocalDBUtils.getSubjectEntities()) {
                                if (obj.equals(entity.name)) {
                                    subject_id = entity.subject_id;
                                }
                            }
                            if (obj.equals(getResources().getString(R.string.all_subject))) {
                                subject_id = 0;
                            }
                            subjectPopWindow.dismiss();
                            pageIndex = 1;
                            filterSearch = true;
                            GetEduCenterListDataRequest(pageIndex, seek_Key);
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
                case R.id.Live_MyCourse_SearchAct_Type_Rb:
                    strings.clear();
                    strings.add("全部类型");
                    strings.add("一对一");
                    strings.add("班课");
                    strings.add("专题课");
                    mType_tv.setChecked(true);
                    mType_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(mType_tv.isChecked() ? R.mipmap.arrow_up : R.mipmap.arrow_up), null);
                    mType_tv.setTextColor(getResources().getColor(mType_tv.isChecked() ? R.color.orange_button_normal : R.color.live_pop_text_color));
                    mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                    mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));

                    final SelectPopWindow typePopWindow = new SelectPopWindow(getActivity(), strings, defaultType);
                    typePopWindow.setCallBackStr(new CallBackStr() {
                        @Override
                        public void callBack(String obj) {
                            mType_tv.setText(obj);
                            mType_tv.setChecked(false);
                            defaultType = obj;
                            // The mapping follows these labels, not list position: entry 0 gives
                            // 0, entry 1 gives 3, entry 2 gives 1 and entry 3 gives 2. The value 3
                            // is also the course_type that sends an item click to
                            // EduCenterCourseDetailActivity.
                            switch (obj) {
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
                            filterSearch = true;
                            GetEduCenterListDataRequest(pageIndex, seek_Key);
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
    };
    /**
     * Menus for record_type 2. These requests send the last searched key and leave filterSearch
     * unchanged.
     */
    UnDoubleClickListenerEx unDoubleClickListenerEx2 = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()) {
                // The Course button opens the subject menu here, preselecting defaultCourse, which
                // holds the subject label on this screen. subject_id is resolved the same way as
                // in the other subject menu.
                case R.id.Live_MyCourse_SearchAct_Course_Rb:
                    strings.clear();
                    strings.add("全部科目");
                    for (SubjectEntity entity : LocalDBUtils.getSubjectEntities()) {
                        strings.add(entity.name);
                    }
                    mCourse_rb.setChecked(true);
                    mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(mCourse_rb.isChecked() ? R.mipmap.arrow_up : R.mipmap.arrow_up), null);
                    mCourse_rb.setTextColor(getResources().getColor(mCourse_rb.isChecked() ? R.color.orange_button_normal : R.color.live_pop_text_color));
                    mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                    mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));

                    final SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings, defaultCourse);
                    subjectPopWindow.setCallBackStr(new CallBackStr() {
                        @Override
                        public void callBack(String obj) {
                            mCourse_rb.setText(obj);
                            mCourse_rb.setChecked(false);
                            defaultCourse = obj;
                            for (SubjectEntity entity : LocalDBUtils.getSubjectEntities()) {
                                if (obj.equals(entity.name)) {
                                    subject_id = entity.subject_id;
                                }
                            }
                            if (obj.equals(getResources().getString(R.string.all_subject))) {
                                subject_id = 0;
                            }
                            subjectPopWindow.dismiss();
                            pageIndex = 1;
                            GetEduCenterListDataRequest(pageIndex, seek_Key);
                        }
                    });
                    subjectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                            mCourse_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                        }
                    });
                    subjectPopWindow.showDownPopupWindow(mPop_ll);
                    break;
                // The Subject button opens the course-type menu, mapped as in the other listener:
                // entry 1 gives 3, entry 2 gives 1 and entry 3 gives 2.
                case R.id.Live_MyCourse_SearchAct_Subject_Rb:
                    strings.clear();
                    strings.add("全部类型");
                    strings.add("一对一");
                    strings.add("班课");
                    strings.add("专题课");
                    mSubject_tv.setChecked(true);
                    mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(mSubject_tv.isChecked() ? R.mipmap.arrow_up : R.mipmap.arrow_up), null);
                    mSubject_tv.setTextColor(getResources().getColor(mSubject_tv.isChecked() ? R.color.orange_button_normal : R.color.live_pop_text_color));
                    mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                    mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));

                    final SelectPopWindow typePopWindow = new SelectPopWindow(getActivity(), strings, defaultSubject);
                    typePopWindow.setCallBackStr(new CallBackStr() {
                        @Override
                        public void callBack(String obj) {
                            mSubject_tv.setText(obj);
                            mSubject_tv.setChecked(false);
                            defaultSubject = obj;
                            switch (obj) {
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
                            GetEduCenterListDataRequest(pageIndex, seek_Key);
                        }
                    });
                    typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                            mSubject_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                        }
                    });
                    typePopWindow.showDownPopupWindow(mPop_ll);

                    break;
                // The Type button opens the sort menu. Each entry's list position equals its
                // sort_type, 0 to 3, which the request sends in place of live_status.
                case R.id.Live_MyCourse_SearchAct_Type_Rb:
                    strings.clear();
                    strings.add("综合排序");
                    strings.add("价格从低到高");
                    strings.add("价格从高到低");
                    strings.add("好评率");
                    mType_tv.setChecked(true);
                    mType_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(mType_tv.isChecked() ? R.mipmap.arrow_up : R.mipmap.arrow_up), null);
                    mType_tv.setTextColor(getResources().getColor(mType_tv.isChecked() ? R.color.orange_button_normal : R.color.live_pop_text_color));
                    mCourse_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                    mSubject_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));

                    final SelectPopWindow sortPopWindow = new SelectPopWindow(getActivity(), strings, defaultType);
                    sortPopWindow.setCallBackStr(new CallBackStr() {
                        @Override
                        public void callBack(String obj) {
                            mType_tv.setText(obj);
                            mType_tv.setChecked(false);
                            defaultType = obj;
                            switch (obj) {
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
                            GetEduCenterListDataRequest(pageIndex, seek_Key);
                        }
                    });
                    sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mType_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                            mType_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down), null);
                        }
                    });
                    sortPopWindow.showDownPopupWindow(mPop_ll);
                    break;
            }
        }
    };


    /**
     * Builds the JSON query from the shared filter fields plus the given page and key, then sends
     * it through the host's startTcp with main command 25 and net_sub_command. nowPage is final so
     * the callback can compare it with pageIndex when the reply arrives. page_size goes out as the
     * string "10", not as a number.
     */
    private void GetEduCenterListDataRequest(final int nowPage, String seek_key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacher_id", teacher_id);
            // record_type 2 sends sort_type and the others send live_status. subject_id and
            // coursetype go out in both cases.
            if (record_type != 2) {
                jsonObject.put("live_status", live_status);
            } else {
                jsonObject.put("sort_type", sort_type);
            }
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("coursetype", coursetype);
            jsonObject.put("seek_key", seek_key);
            jsonObject.put("page_index", nowPage);
            jsonObject.put("page_size", "10");
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, net_sub_command, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        // The raw content is logged before any check, so replies that are later
                        // ignored also appear in the log.
                        Log.v("获取授课中心列表结果", tcpResult.getContent());
                    }
                    // Replies are matched only by the command pair. A null result or another pair
                    // is ignored, and the refresh animations are left running.
                    if (tcpResult == null || tcpResult.getMaincommond() != 25
                            || tcpResult.getSubcommond() != net_sub_command)
                        return;
                    // A reply for a page other than the current one is dropped.
                    if (nowPage != pageIndex)
                        return;
                    if (tcpResult.isSuccessed()) {

                        try {
                            JSONObject res;
                            JSONArray resJsonObjectArray;
                            // When record_type is not 2 the reply is an object holding
                            // has_published and a list array. For type 2 it is the array itself.
                            // getInt and getJSONArray throw when a key is missing, which sends the
                            // reply to the catch below.
                            if (record_type != 2) {
                                res = new JSONObject(tcpResult.getContent());
                                has_published = res.getInt("has_published");
                                resJsonObjectArray = res.getJSONArray("list");
                            } else {
                                resJsonObjectArray = new JSONArray(tcpResult.getContent());
                            }

                            // An empty page marks loading as finished and any non-empty page
                            // clears the mark. Example: page 3 returning 0 items sets the flag,
                            // and the footer then reports no more data.
                            if (resJsonObjectArray.length() == 0) {
                                loadingMoreOverFlag = true;
                            } else {
                                loadingMoreOverFlag = false;
                            }
                            // Both branches clear, so page 1 always replaces the list and later
                            // pages append to it. The test reads nowPage, the page this
                            // request asked for.
                            if (nowPage == 1 && resJsonObjectArray.length() != 0) {
                                mCourseList.clear();
                            } else if (nowPage == 1 && resJsonObjectArray.length() == 0) {
                                mCourseList.clear();
                            }

                            // Item fields are read with opt methods, so a missing field becomes 0
                            // or an empty string instead of failing the page. The reply's
                            // coursetype becomes course_type, which the item click uses to choose
                            // the detail screen.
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
                                CourseBean.setPrice(resJsonObject.optInt("price"));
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

                                mCourseList.add(CourseBean);
                            }
                            // Rows are added inside the callback, and the redraw is posted through
                            // runOnUiThread.
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initCourseList();
                                }
                            });
                        } catch (JSONException e) {
                            // A malformed reply is logged and stops the refresh indicators;
                            // initCourseList is not run for it.
                            e.printStackTrace();
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    xRefreshView.stopRefresh();
                                    xRefreshView.stopLoadMore();
                                }
                            });
                        }

                    } else {
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a load-more page that is still current steps back. For
                                // example, nowPage 2 with pageIndex 2 returns to 1, so the next
                                // load-more asks for page 2 again. A page-1 failure leaves
                                // pageIndex at 1, and the rows already shown stay unchanged.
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
            });

        } catch (JSONException e) {
            // If building the query fails, no request is sent and only the stack trace is printed.
            e.printStackTrace();
        }

    }


}
