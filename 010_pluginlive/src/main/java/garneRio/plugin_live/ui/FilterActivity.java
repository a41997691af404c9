/*
 * Search screen for courses or one-to-one lessons. The user types a key, and the keyboard's search
 * action saves it to a history list in shared preferences, then requests the first page of results
 * over the host's TCP call; the intent extra "type" picks the list (1 courses, 2 one-to-one).
 * Three radio buttons open popup lists for subject, grade and sort order, and each pick stores an
 * id or sort code and reloads from page one. Both request methods share the filter fields,
 * page_index, request_seq, the footer flag and one course list that backs both adapters. Each
 * reply merges into that list and switches which refresh view, empty panel or footer is visible.
 * Touching the search box resets the filters and hides every result view, and each focus change
 * reloads the history panel.
 */
package garneRio.plugin_live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.view.NoScrollListView;
import com.support.view.NonautoCompleteScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.ClassCourseAdapter;
import garneRio.plugin_live.adapter.HistoryAdapter;
import garneRio.plugin_live.adapter.OneToOneAdapter;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.interfaces.CallBackStr;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import com.support.util.FrameSharePreferenceUtil;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.SelectPopWindow;

/**
 * Extends the plugin base activity, so every screen it opens is started through the host
 * interface's startPluginActivity with a DLIntent rather than directly.
 */
public class FilterActivity extends BasePluginActivity {
    private EditText mSearch_et;
    private TextView mTv_cancel;
    private NonautoCompleteScrollView sc_history;
    private NoScrollListView mHistory_lv;
    private HistoryAdapter mAdapter;
    /**
     * In-memory search history shown by mAdapter; initData refills it in place, each search
     * appends to it, and the whole list is written back under SPNAME and PARAMNAME.
     */
    private List<String> historys;
    /**
     * Raw list read from preferences in initData; it may be null or empty when nothing was saved
     * yet.
     */
    private List<String> sList;
    private static final String SPNAME = "history";
    private static final String PARAMNAME = "history_name";
    private TextView mTv_clear_history;
    private ClassCourseAdapter mSAdapter;
    private List<CourseEntity> courseEntities;
    /**
     * Next page to request, starting at 1. A reply with rows advances it by one, and a new search,
     * filter pick or pull-to-refresh sets it back to 1 so that the next reply replaces the list
     * instead of extending it.
     */
    private int page_index = 1;
    /**
     * Counter shared by both request methods; each request takes the next value, and its reply is
     * handled only if no later request of either kind has been made since.
     */
    private int request_seq = 0;
    private int page_size = 10;
    /**
     * Key sent with every request; it is set only when the search action fires, so filter picks
     * and paging reuse the last searched key.
     */
    private String seek_key = "";
    private XRefreshView mXf_filter;
    private RadioGroup mPop_ll;
    /**
     * Subject and grade ids sent to the server, with 0 meaning no restriction; set from the popups
     * and reset by initFilterState.
     */
    private int subject_id;
    private int grade_id;
    private RadioButton mGrade_tv;
    private RadioButton mSort_tv;
    private RadioButton mSubject_rb;
    /**
     * Codes 0 to 3 as mapped in the sort popup callback, 0 being the default order.
     */
    private int sort_type;//排序方式
    /**
     * Labels passed to each SelectPopWindow as its current choice; they become whatever label the
     * user picks, and initFilterState leaves them unchanged.
     */
    private String defaultSubject = "全部科目";
    private String defaultGrade = "全部学段";
    private String defaultSort = "综合排序";
    private ImageView mEdu_noticeSearchAct_cleanBtn;//删除图标
    /**
     * Scratch list of popup labels, cleared and refilled every time one of the three popups opens.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * End-of-list row added to a result list once a later page comes back empty; footer_exist
     * records whether it is attached and is the same flag for both lists.
     */
    private View footer_view;
    private LayoutInflater mInflater;
    private boolean footer_exist = false;
    private ListView mSearch_lv;
    private ListView mSearch_lv_oto;
    /**
     * Read from the intent in onCreate with -1 as the default; a value other than 1 or 2 makes
     * searches and filter picks send no request.
     */
    private int type;//1代表课程,2代表一对一
    private OneToOneAdapter mOTOAdapter;
    private RelativeLayout mRl_no_oto;
    private TextView mTv_no_oto;
    private XRefreshView mXf_filter_oto;
    /**
     * Shown when a filter is active but nothing matched, while the filter bar stays visible so
     * another choice can be made.
     */
    private TextView tv_no_course;
    private RelativeLayout mRl_no;
    private TextView mTv_no;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // The footer is inflated first so it exists before any reply can attach it to either list.
        initfooter();
        type=getIntent().getIntExtra("type",-1);
        // initView must run before initData, because initData uses sc_history and mHistory_lv,
        // which are found there.
        initView();
        initData();
    }


    /**
     * Inflates the footer once with no parent; the reply handlers attach it to and detach it from
     * the lists later.
     */
    private void initfooter() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer_view = mInflater.inflate(R.layout.activity_customfooterview, null);
    }

    /**
     * Reloads history from preferences and shows the history panel only when it has entries;
     * called at start and on every focus change of the search box.
     */
    private void initData() {
        // The stored object is cast unchecked to a list of strings.
        sList = (List) FrameSharePreferenceUtil.getObjectSpParams(this, SPNAME, PARAMNAME);
        if (historys == null)
            historys = new ArrayList<>();
        // Cleared and refilled rather than replaced, so the list object given to HistoryAdapter is
        // the one that changes.
        historys.clear();
        if (!ListUtil.isEmpty(sList))
            historys.addAll(sList);
        if (ListUtil.isEmpty(historys))
            sc_history.setVisibility(View.GONE);
        else
            sc_history.setVisibility(View.VISIBLE);
        // The adapter is created on the first call; later calls only notify it.
        if (mAdapter == null) {
            mAdapter = new HistoryAdapter(FilterActivity.this, historys);
            mHistory_lv.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the views, wires the click, touch, editor, text and focus listeners, and sets up both
     * pull-to-refresh views.
     */
    private void initView() {
        mSearch_et = (EditText) findViewById(R.id.search_et);
        mTv_cancel = (TextView) findViewById(R.id.tv_cancel);
        sc_history = (NonautoCompleteScrollView) findViewById(R.id.sc_history);
        mHistory_lv = (NoScrollListView) findViewById(R.id.history_lv);
        mTv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
        mSearch_lv = (ListView) findViewById(R.id.search_lv);
        mPop_ll = (RadioGroup) findViewById(R.id.pop_ll);
        mSort_tv = (RadioButton) findViewById(R.id.sort_rb);
        mGrade_tv = (RadioButton) findViewById(R.id.grade_rb);
        mSubject_rb = (RadioButton) findViewById(R.id.subject_rb);
        tv_no_course = (TextView) findViewById(R.id.tv_no_course);
        mEdu_noticeSearchAct_cleanBtn = (ImageView) findViewById(R.id.Edu_NoticeSearchAct_cleanBtn);
        mSearch_lv_oto = (ListView) findViewById(R.id.search_lv_oto);
        mRl_no_oto = (RelativeLayout) findViewById(R.id.rl_no_oto);
        mTv_no_oto = (TextView) findViewById(R.id.tv_no_oto);
        mXf_filter_oto = (XRefreshView) findViewById(R.id.xf_filter_oto);
        mSubject_rb.setOnClickListener(mUnDoubleClickListener);
        mGrade_tv.setOnClickListener(mUnDoubleClickListener);
        mSort_tv.setOnClickListener(mUnDoubleClickListener);
        mTv_cancel.setOnClickListener(mUnDoubleClickListener);
        mTv_clear_history.setOnClickListener(mUnDoubleClickListener);
        // One list backs both the course adapter and the one-to-one adapter; each reply handler
        // fills it and notifies the adapter that matches its request.
        courseEntities = new ArrayList<>();
        mSAdapter = new ClassCourseAdapter(getActivity(), courseEntities);
        mSearch_lv.setAdapter(mSAdapter);

        mOTOAdapter=new OneToOneAdapter(getActivity(),courseEntities);
        mSearch_lv_oto.setAdapter(mOTOAdapter);

        mRl_no = (RelativeLayout) findViewById(R.id.rl_no);
        mTv_no = (TextView) findViewById(R.id.tv_no);
        mXf_filter = (XRefreshView) findViewById(R.id.xf_filter);
        mEdu_noticeSearchAct_cleanBtn.setOnClickListener(mUnDoubleClickListener);
        mSearch_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the end footer attached, its position equals the list size, so this check
                // makes a tap on the footer do nothing.
                if (position >= courseEntities.size())
                    return;
                CourseEntity entity = courseEntities.get(position);
                // coursemode 2 opens SpecialCoursesActivity with the id and name, 1 opens
                // CourseDetailActivity with the id only, and any other mode does nothing.
                if(entity.coursemode==2){
                    DLIntent dlIntent=new DLIntent(getPackageName(),SpecialCoursesActivity.class);
                    dlIntent.putExtra("course_id",entity.course_id);
                    dlIntent.putExtra("course_name",entity.name);
                    HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), dlIntent);
                }else if(entity.coursemode==1){
                    /**跳转课程详情*/
                    DLIntent intent = new DLIntent(getPackageName(), CourseDetailActivity.class);
                    intent.putExtra("course_id", entity.course_id);
                    HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), intent);
                }
            }
        });
        mSearch_lv_oto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same footer guard as the course list.
                if (i >= courseEntities.size())
                    return;
                // Each row opens the teacher detail screen with type 2, the teacher's two ids, and
                // the lesson's course id and name.
                DLIntent intent = new DLIntent(getPackageName(),TeacherDetailAcitivty.class);
                intent.putExtra("type", 2);
                CourseEntity courseEntity = courseEntities.get(i);
                intent.putExtra("teacher_id", courseEntity.teacher_id);
                intent.putExtra("teacher_uid", courseEntity.teacher_uid);
                intent.putExtra("course_name",courseEntity.name);
                intent.putExtra("oto_course_id",courseEntity.course_id);
                HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), intent);
            }
        });
        mSearch_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-down event resets the filters; returning false leaves the event
                // unconsumed, so the text box still takes focus and places its cursor.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initFilterState();
                        break;
                }
                return false;
            }


        });
        mSearch_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; other actions return false and
                // get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyboard();
                    // The trimmed text becomes seek_key; an empty box gives an empty key, which is
                    // still added to history and sent.
                    seek_key = v.getText().toString().trim();
                    // History is saved before the request goes out, and the whole list is written
                    // each time.
                    historys.add(seek_key);
                    FrameSharePreferenceUtil.saveObjectToSp(FilterActivity.this, SPNAME, PARAMNAME, historys);
                    // type picks the request; any other type still saves the history but sends
                    // nothing.
                    if (type==1) {
                        showLoad();
                        getCourseList();
                    }else if(type==2){
                        showLoad();
                        getCourseListOTO();
                    }
                    return true;
                }
                return false;
            }
        });
        mSearch_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (s.length() > 0)
                    mEdu_noticeSearchAct_cleanBtn.setVisibility(View.VISIBLE);
                else
                    mEdu_noticeSearchAct_cleanBtn.setVisibility(View.GONE);
            }
        });
        mSearch_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, reloading history from preferences each
                // time.
                initData();
            }
        });
        // Course refresh view tied to search_lv: pulling down resets to page 1, and pulling up
        // asks for page_index as it stands.
        mXf_filter.setNestedScrollView(R.id.search_lv);
        mXf_filter.setPullRefreshEnable(true);
        mXf_filter.setPullLoadEnable(true);
        mXf_filter.setPinnedTime(2000);
        mXf_filter.setCustomHeaderView(HostImpl.getHostInterface(getActivity()).getRefreshViewHeader());
        mXf_filter.setCustomFooterView(HostImpl.getHostInterface(getActivity()).getRefreshViewFooter());
        mXf_filter.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the reply clear the list before merging.
                page_index = 1;
                getCourseList();
            }

            @Override
            public void onLoadMore() {
                getCourseList();
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

        // The one-to-one refresh view is set up the same way, but it drives getCourseListOTO and
        // is tied to search_lv_oto.
        mXf_filter_oto.setNestedScrollView(R.id.search_lv_oto);
        mXf_filter_oto.setPullRefreshEnable(true);
        mXf_filter_oto.setPullLoadEnable(true);
        mXf_filter_oto.setPinnedTime(2000);
        mXf_filter_oto.setCustomHeaderView(HostImpl.getHostInterface(getActivity()).getRefreshViewHeader());
        mXf_filter_oto.setCustomFooterView(HostImpl.getHostInterface(getActivity()).getRefreshViewFooter());
        mXf_filter_oto.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                page_index = 1;
                getCourseListOTO();
            }

            @Override
            public void onLoadMore() {
                getCourseListOTO();
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }

    /**
     * Returns every filter id and the sort code to 0 and page_index to 1, and hides the filter
     * bar, both empty panels, tv_no_course and both refresh views.
     */
    private void initFilterState() {
        grade_id = 0;
        subject_id = 0;
        sort_type = 0;
        page_index = 1;
        // Button texts go back to the same literal labels that the subject and grade popups add
        // first.
        mGrade_tv.setText("全部学段");
        mSubject_rb.setText("全部科目");
        mSort_tv.setText("综合排序");
        mPop_ll.setVisibility(View.GONE);
        tv_no_course.setVisibility(View.GONE);
        mXf_filter.setVisibility(View.GONE);
        mXf_filter_oto.setVisibility(View.GONE);
        mRl_no.setVisibility(View.GONE);
        mRl_no_oto.setVisibility(View.GONE);
    }

    /**
     * Toggles the soft keyboard with HIDE_NOT_ALWAYS; the search action calls it to put the
     * keyboard away.
     */
    private void keyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel://取消
                        finish();
                        break;
                    case R.id.tv_clear_history://清空
                        // Empties the list in memory and in preferences together, then hides the
                        // panel.
                        historys.clear();
                        FrameSharePreferenceUtil.saveObjectToSp(FilterActivity.this, SPNAME, PARAMNAME, historys);
                        sc_history.setVisibility(View.GONE);
                        break;
                    case R.id.subject_rb://科目
                        // The first label stands for no subject; the rest are subject names from
                        // the local database, in the order it returns them.
                        strings.clear();
                        strings.add("全部科目");
                        List<SubjectEntity> subjectEntities = LocalDBUtils.getSubjectEntities();
                        for (SubjectEntity entity : subjectEntities) {
                            strings.add(entity.name);
                        }
                        // While the popup is open, this button is checked, orange and shows the up
                        // arrow, and the other two buttons return to the normal color.
                        mSubject_rb.setChecked(true);
                        final Drawable pull_up = getResources().getDrawable(R.mipmap.arrow_up);
                        final Drawable pull_down = getResources().getDrawable(R.mipmap.arrow_down);
                        mSubject_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, pull_up, null);
                        mSubject_rb.setTextColor(getResources().getColor(R.color.orange_button_normal));
                        mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        final SelectPopWindow subjectPopWindow = new SelectPopWindow(getActivity(), strings, defaultSubject);
                        subjectPopWindow.setCallBackStr(new CallBackStr() {
                            @Override
                            public void callBack(final String str) {
                                mSubject_rb.setText(str);
                                mSubject_rb.setChecked(false);
                                defaultSubject = str;
                                // Maps the label back to an id by name. With duplicate names the
                                // last match wins, and a label that matches no entity leaves
                                // subject_id as it was unless it is the all-subjects string.
                                List<SubjectEntity> subjectEntities = LocalDBUtils.getSubjectEntities();
                                for (SubjectEntity entity : subjectEntities) {
                                    if (str.equals(entity.name))
                                        subject_id = entity.subject_id;
                                }
                                // The all_subject resource string sets the id to 0, meaning no
                                // subject filter.
                                if (str.equals(getResources().getString(R.string.all_subject))) {
                                    subject_id = 0;
                                }
                                // Every pick, even the current one, shows the loader and reloads
                                // from page 1 for the current type.
                                showLoad();
                                page_index = 1;
                                if(type==1)
                                    getCourseList();
                                else if(type==2)
                                    getCourseListOTO();
                                subjectPopWindow.dismiss();
                            }
                        });
                        // However the popup closes, the button regains the normal color and the
                        // down arrow.
                        subjectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                                mSubject_rb.setCompoundDrawablesWithIntrinsicBounds(null, null, pull_down, null);
                            }
                        });
                        // The popup opens below the filter bar.
                        subjectPopWindow.showDownPopupWindow(mPop_ll);
                        break;
                    case R.id.grade_rb://学段
                        // Same flow as the subject popup, with grade names from the local database
                        // and grade_id.
                        strings.clear();
                        strings.add("全部学段");
                        List<GradeEntity> gradeEntities = LocalDBUtils.getGradeEntities();
                        for (GradeEntity entity : gradeEntities) {
                            strings.add(entity.name);
                        }
                        mGrade_tv.setChecked(true);
                        final Drawable pull_up_grade = getResources().getDrawable(R.mipmap.arrow_up);
                        final Drawable pull_down_grade = getResources().getDrawable(R.mipmap.arrow_down);
                        mGrade_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, pull_up_grade, null);
                        mGrade_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                        mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        final SelectPopWindow gradePopWindow = new SelectPopWindow(getActivity(), strings, defaultGrade);
                        gradePopWindow.setCallBackStr(new CallBackStr() {
                            @Override
                            public void callBack(final String str) {
                                mGrade_tv.setText(str);
                                mGrade_tv.setChecked(false);
                                defaultGrade = str;
                                // As with subjects, the last grade whose name matches sets
                                // grade_id.
                                List<GradeEntity> gradeEntities = LocalDBUtils.getGradeEntities();
                                for (GradeEntity entity : gradeEntities) {
                                    if (str.equals(entity.name))
                                        grade_id = entity.grade_id;
                                }
                                // The all_grade resource string sets grade_id to 0, meaning no
                                // grade filter.
                                if (str.equals(getResources().getString(R.string.all_grade))) {
                                    grade_id = 0;
                                }
                                showLoad();
                                page_index = 1;
                                if(type==1)
                                    getCourseList();
                                else if(type==2)
                                    getCourseListOTO();
                                gradePopWindow.dismiss();
                            }
                        });
                        gradePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                                mGrade_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, pull_down_grade, null);
                            }
                        });
                        gradePopWindow.showDownPopupWindow(mPop_ll);
                        break;
                    case R.id.sort_rb://排序
                        // Four fixed labels from resources, the first being the default order.
                        strings.clear();
                        strings.add(getResources().getString(R.string.all_sort));
                        strings.add(getResources().getString(R.string.favorable_rate));
                        strings.add(getResources().getString(R.string.low_high));
                        strings.add(getResources().getString(R.string.high_low));
                        mSort_tv.setChecked(true);
                        final Drawable pull_up_sort = getResources().getDrawable(R.mipmap.arrow_up);
                        final Drawable pull_down_sort = getResources().getDrawable(R.mipmap.arrow_down);
                        mSort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, pull_up_sort, null);
                        mSort_tv.setTextColor(getResources().getColor(R.color.orange_button_normal));
                        mSubject_rb.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        mGrade_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                        final SelectPopWindow sortPopWindow = new SelectPopWindow(getActivity(), strings, defaultSort);
                        sortPopWindow.setCallBackStr(new CallBackStr() {
                            @Override
                            public void callBack(final String str) {
                                mSort_tv.setText(str);
                                mSort_tv.setChecked(false);
                                defaultSort = str;
                                // Labels map to sort codes: favorable_rate gives 3, low_high 1,
                                // high_low 2, and anything else, such as the default label, gives
                                // 0. For example, picking high_low sends sort_type 2.
                                if (str.equals(getResources().getString(R.string.favorable_rate)))
                                    sort_type = 3;
                                else if (str.equals(getResources().getString(R.string.low_high)))
                                    sort_type = 1;
                                else if (str.equals(getResources().getString(R.string.high_low)))
                                    sort_type = 2;
                                else
                                    sort_type = 0;
                                showLoad();
                                page_index = 1;
                                if(type==1)
                                    getCourseList();
                                else if(type==2)
                                    getCourseListOTO();
                                sortPopWindow.dismiss();
                            }
                        });
                        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mSort_tv.setTextColor(getResources().getColor(R.color.live_pop_text_color));
                                mSort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, pull_down_sort, null);
                            }
                        });
                        sortPopWindow.showDownPopupWindow(mPop_ll);
                        break;
                    case R.id.Edu_NoticeSearchAct_cleanBtn:
                        // Clearing the text also hides this icon through the text watcher.
                        mSearch_et.getText().clear();
                        break;
                }
            }
        };
    }

    /**
     * Sends the current filters, key and page_index as a JSON body over the host's TCP call, then
     * merges the reply into courseEntities and shows either the course list or an empty state.
     */
    private void getCourseList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("grade_id", grade_id);
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("sort_type", sort_type);
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_index", page_index);
            jsonObject.put("seek_key", seek_key);
            // The number is taken right before sending, so any later call to either request method
            // makes this reply stale.
            final int seq = ++request_seq;
            HostImpl.getHostInterface(getActivity()).startTcp(getActivity(),
                    25, 28, jsonObject.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context appContext, TcpResult result) {
                            // A reply to an older request is dropped, since a newer request is pending.
                            if (seq != request_seq) return;
                            // For every current reply, even a null or failed one, the refresh and
                            // load-more indicators and the loader are stopped.
                            mXf_filter.stopLoadMore();
                            mXf_filter.stopRefresh();
                            dismissLoad();
                            if (result == null) {
                                return;
                            }
                            // A reply is processed only when it carries the same main and sub
                            // command as the request.
                            if (result.getMaincommond() == 25 && result.getSubcommond() == 28) {
                                if (result.isSuccessed()) {
                                    if (courseEntities == null) {
                                        courseEntities = new ArrayList<>();
                                    }
                                    List<CourseEntity> courseEntityList = CourseEntity.parseJson(result.getContent());
                                    // On page 1 the old rows are dropped and load-more and the
                                    // footer are reset, so a new search does not add to the last
                                    // one. If page 1 comes back empty, this clear leaves the list
                                    // empty and the empty-state branch below runs.
                                    if (page_index == 1 && !ListUtil.isEmpty(courseEntities)) {
                                        mXf_filter.setPullLoadEnable(true);
                                        if (footer_exist) {
                                            mSearch_lv.removeFooterView(footer_view);
                                            footer_exist = false;
                                        }
                                        /**防止重复*/
                                        courseEntities.clear();
                                    }
                                    if (!ListUtil.isEmpty(courseEntityList)) {
                                        // Example with page_size 10: a full page of 10 rows moves
                                        // page_index from 1 to 2 and keeps load-more on, while a
                                        // page of 4 also moves it on but turns load-more off.
                                        page_index = page_index + 1;
                                        if (courseEntityList.size() < page_size)
                                            mXf_filter.setPullLoadEnable(false);
                                        // Rows already in the list, as judged by contains, are
                                        // skipped.
                                        for (int i = 0; i < courseEntityList.size(); i++) {
                                            CourseEntity entity = courseEntityList.get(i);
                                            if (!courseEntities.contains(entity)) {
                                                courseEntities.add(entity);
                                            }
                                        }
                                        mRl_no.setVisibility(View.GONE);
                                        mSearch_lv.setVisibility(View.VISIBLE);
                                        mSAdapter.notifyDataSetChanged();
                                        // On success the filter bar and the course refresh view
                                        // show and the one-to-one view hides.
                                        mPop_ll.setVisibility(View.VISIBLE);
                                        mXf_filter_oto.setVisibility(View.GONE);
                                        mXf_filter.setVisibility(View.VISIBLE);
                                    } else {
                                        // Both lists empty means nothing matched at all.
                                        if (ListUtil.isEmpty(courseEntities) && ListUtil.isEmpty(courseEntityList)) {
                                            // With no filter set, the plain no-result panel shows
                                            // and the filter bar hides; with any filter set, the
                                            // bar stays and tv_no_course shows so the filters can
                                            // be changed.
                                            if (grade_id == 0 && subject_id == 0 && sort_type == 0) {
                                                mSearch_lv.setVisibility(View.GONE);
                                                mRl_no.setVisibility(View.VISIBLE);
                                                mPop_ll.setVisibility(View.GONE);
                                                mTv_no.setText(getResources().getString(R.string.search_no));
                                                mXf_filter_oto.setVisibility(View.GONE);
                                                mXf_filter.setVisibility(View.GONE);
                                                tv_no_course.setVisibility(View.GONE);
                                            } else {
                                                mSearch_lv.setVisibility(View.GONE);
                                                mRl_no.setVisibility(View.GONE);
                                                mPop_ll.setVisibility(View.VISIBLE);
                                                mXf_filter_oto.setVisibility(View.GONE);
                                                mXf_filter.setVisibility(View.GONE);
                                                tv_no_course.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // A later page came back empty while rows exist, so
                                            // the footer marks the end; it is added only once.
                                            if (!footer_exist) {
                                                mSearch_lv.addFooterView(footer_view);
                                                footer_exist = true;
                                            }
                                        }
                                    }
                                } else {
                                    // On failure the reply content is shown as a message when it
                                    // is not empty, and the list and views stay as they were.
                                    if (!StringFormatUtil.isStringEmpty(result.getContent())) {
                                        showMessage(result.getContent());
                                    }
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            // If building the body fails, nothing is sent and request_seq is not advanced.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getCourseList for one-to-one lessons: the body also carries the user's uid from
     * BaseData, the sub command is 34, and results go to mSearch_lv_oto and mXf_filter_oto.
     */
    private void getCourseListOTO() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(getActivity()).uid);
            jsonObject.put("grade_id", grade_id);
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("sort_type", sort_type);
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_index", page_index);
            jsonObject.put("seek_key", seek_key);
            final int seq = ++request_seq;
            HostImpl.getHostInterface(getActivity()).startTcp(getActivity(),
                    25, 34, jsonObject.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context appContext, TcpResult result) {
                            // A reply to an older request is dropped, since a newer request is pending.
                            if (seq != request_seq) return;
                            // The one-to-one indicators and the loader are stopped for each
                            // current reply.
                            mXf_filter_oto.stopLoadMore();
                            mXf_filter_oto.stopRefresh();
                            dismissLoad();
                            if (result == null) {
                                return;
                            }
                            if (result.getMaincommond() == 25 && result.getSubcommond() == 34) {
                                if (result.isSuccessed()) {
                                    if (courseEntities == null) {
                                        courseEntities = new ArrayList<>();
                                    }
                                    List<CourseEntity> courseEntityList = CourseEntity.parseJson(result.getContent());
                                    // Page 1 drops the previous rows, re-enables load-more and
                                    // removes the footer from the one-to-one list; footer_exist is
                                    // the same flag the course list uses.
                                    if (page_index == 1 && !ListUtil.isEmpty(courseEntities)) {
                                        mXf_filter_oto.setPullLoadEnable(true);
                                        if (footer_exist) {
                                            mSearch_lv_oto.removeFooterView(footer_view);
                                            footer_exist = false;
                                        }
                                        /**防止重复*/
                                        courseEntities.clear();
                                    }
                                    if (!ListUtil.isEmpty(courseEntityList)) {
                                        // page_index advances on any non-empty page, and a page
                                        // shorter than page_size turns load-more off.
                                        page_index = page_index + 1;
                                        if (courseEntityList.size() < page_size)
                                            mXf_filter_oto.setPullLoadEnable(false);
                                        for (int i = 0; i < courseEntityList.size(); i++) {
                                            CourseEntity entity = courseEntityList.get(i);
                                            if (!courseEntities.contains(entity)) {
                                                courseEntities.add(entity);
                                            }
                                        }
                                        mRl_no_oto.setVisibility(View.GONE);
                                        mSearch_lv_oto.setVisibility(View.VISIBLE);
                                        mOTOAdapter.notifyDataSetChanged();
                                        // The filter bar and the one-to-one view show, and the
                                        // course view hides.
                                        mPop_ll.setVisibility(View.VISIBLE);
                                        mXf_filter.setVisibility(View.GONE);
                                        mXf_filter_oto.setVisibility(View.VISIBLE);
                                    } else {
                                        if (ListUtil.isEmpty(courseEntities) && ListUtil.isEmpty(courseEntityList)) {
                                            // With no filter set, the one-to-one no-result panel
                                            // shows; with any filter set, the bar stays and the
                                            // tv_no_course text shows.
                                            if (grade_id == 0 && subject_id == 0 && sort_type == 0) {
                                                mSearch_lv_oto.setVisibility(View.GONE);
                                                mRl_no_oto.setVisibility(View.VISIBLE);
                                                mPop_ll.setVisibility(View.GONE);
                                                mTv_no_oto.setText(getResources().getString(R.string.search_no));
                                                mXf_filter.setVisibility(View.GONE);
                                                mXf_filter_oto.setVisibility(View.GONE);
                                                tv_no_course.setVisibility(View.GONE);
                                            } else {
                                                mSearch_lv_oto.setVisibility(View.GONE);
                                                mRl_no_oto.setVisibility(View.GONE);
                                                mPop_ll.setVisibility(View.VISIBLE);
                                                mXf_filter.setVisibility(View.GONE);
                                                mXf_filter_oto.setVisibility(View.GONE);
                                                tv_no_course.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // The end footer is added to the one-to-one list, once
                                            // only, when a later page is empty.
                                            if (!footer_exist) {
                                                mSearch_lv_oto.addFooterView(footer_view);
                                                footer_exist = true;
                                            }
                                        }
                                    }
                                } else {
                                    // Failure content is shown as a message when it is not empty.
                                    if (!StringFormatUtil.isStringEmpty(result.getContent())) {
                                        showMessage(result.getContent());
                                    }
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            // As in getCourseList, no request goes out if building the body fails.
            e.printStackTrace();
        }
    }
}
