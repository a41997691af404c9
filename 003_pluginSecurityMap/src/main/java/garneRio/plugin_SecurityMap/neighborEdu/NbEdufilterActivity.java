/*
 * Edits the search filter for a list of nearby education results and shows that list around a map
 * centre point passed in by the caller. On start it copies the shared NbEdufilterData singleton
 * into a private TempFilterData draft, and every tab, distance, popup and search action changes
 * only that draft and the visible labels. Search runs NbEduListData.getEduList with the draft and
 * fills the ListView, but the singleton is left unchanged. Only the right title button writes the
 * draft and the chosen labels back into the singleton; the back button finishes without doing so.
 * Option lists come from NbEdufilterSelectionData each time the activity resumes and feed
 * SelectPopNbEdufilter popups.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garneRio.plugin_SecurityMap.R;

/**
 * Screen for editing the filter and browsing results. filter_type 0 is the teacher tab, 1 the
 * government tab and 2 the all tab, as set by the tab click handlers.
 */
public class NbEdufilterActivity extends BasePluginTitleActivity {

    /**
     * One popup instance, reused for every selection list; each call passes its own title, options
     * and confirm callback.
     */
    SelectPopNbEdufilter selectPop;

    /**
     * Read from the "showlist" intent extra. When true the search panel starts expanded, the title
     * changes and no request is made on create.
     */
    boolean showList = false;//是否显示筛选栏
    /**
     * Shared singleton holding the committed filter. It is read in initFilter and written only by
     * savefilterData.
     */
    private NbEdufilterData filter_data;
    /**
     * Working copy of the filter. User edits land here so that leaving with the back button drops
     * them.
     */
    private TempFilterData mTempFilterData;

    private LinearLayout filterPanel;
    private TextView filter_control;
    private EditText searchText;

    private TextView filter_all;
    private View line_all;
    private TextView filter_teacher;
    private View line_teacher;
    private TextView filter_gov;
    private View line_gov;

    private TextView rank;
    private TextView grade;
    private TextView subject;
    private TextView cert;
    private TextView method;
    private TextView size;

    private RelativeLayout rank_panel;
    private RelativeLayout grade_panel;
    private RelativeLayout subject_panel;
    private RelativeLayout cert_panel;
    private RelativeLayout method_panel;
    private RelativeLayout size_panel;

    private TextView dis_500m_text;
    private TextView dis_1km_text;
    private TextView dis_2km_text;
    private TextView dis_5km_text;
    private TextView dis_10km_text;

    private ListView mListView;
    private NbEduListAdapter mAdapter;
    private LinearLayout noList;

    /**
     * Raw option data from the last successful requestFilterEnum. T_List holds the
     * rank/grade/subject tree and C_List the category headers of the extra filters. I_List holds
     * the extra filter items. All three stay null until the first successful response, and several
     * click handlers test for null to trigger a fetch.
     */
    List<NbEdufilterSelectionData.TypeEnum> T_List;
    List<NbEdufilterSelectionData.Category> C_List;
    List<NbEdufilterSelectionData.Item> I_List;

    /**
     * Created lazily on the first requestFilterEnum and reused for later requests.
     */
    NbEdufilterSelectionData filterSelection;

    /**
     * Display names shown in the popups, derived from T_List and I_List. Each list is cleared and
     * refilled in place rather than reallocated.
     */
    List<String> enum_rank;
    List<String> enum_grade;
    List<String> enum_subject;
    List<String> enum_cert;
    List<String> enum_age;
    List<String> enum_sex;
    List<String> enum_mode;
    List<String> enum_size;
    List<String> enum_per;

    /**
     * Map position from the "center" intent extra, sent with every list request and handed to the
     * adapter with the results.
     */
    public LatLng centerPoint;

    /**
     * Created in initData. requestDataWithFilter needs it, so a search must not run before
     * initData.
     */
    private NbEduListData mData;//列表的数据源

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters here. showList must be read before initView, which uses it to choose the
        // panel state. initView must run before initFilter, which writes into the views.
        // initFilter must run before initData, whose request reads the draft and filter_data.
        getIntentdata();

        setContentView(R.layout.activity_neighboredu_filter);

        initView();

        initFilter();

        initData();

    }

    /**
     * Builds the draft from the committed filter field by field, then makes the tabs, distance
     * row, search box and labels show that state. The draft is later changed field by field, so
     * committing it again in savefilterData is what publishes the edits.
     */
    private void initFilter() {
        filter_data = NbEdufilterData.getInstance();
        mTempFilterData = new TempFilterData();
        mTempFilterData.context = filter_data.context;
        mTempFilterData.radius = filter_data.radius;
        mTempFilterData.filter_type = filter_data.filter_type;
        mTempFilterData.types = filter_data.types;

        mTempFilterData.validation_info = filter_data.validation_info;
        mTempFilterData.year = filter_data.year;
        mTempFilterData.gender = filter_data.gender;
        mTempFilterData.teacher_count = filter_data.teacher_count;
        mTempFilterData.teaching_mode = filter_data.teaching_mode;

        mTempFilterData.rank = filter_data.rank;
        mTempFilterData.grade = filter_data.grade;
        mTempFilterData.subject = filter_data.subject;

        // Overrides the default teacher highlight set in initView with the committed tab.
        setColor(filter_data.filter_type);

        // Only the five preset radii have a button. Any other value leaves every distance option
        // in the grey, unselected state. Example: a radius of 3000 highlights nothing.
        if (filter_data.radius == 500) {
            setDisTextColor(0);
        } else if (filter_data.radius == 1000) {
            setDisTextColor(1);
        } else if (filter_data.radius == 2000) {
            setDisTextColor(2);
        } else if (filter_data.radius == 5000) {
            setDisTextColor(3);
        } else if (filter_data.radius == 10000) {
            setDisTextColor(4);
        }

        searchText.setText(filter_data.context);

        // The all tab (type 2) has no extra filters, so the panel holding cert, method and size
        // stays hidden.
        if (filter_data.filter_type == 2) {
            filterPanel.setVisibility(View.GONE);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
        }

        // Passing false restores the extra labels from the saved map instead of resetting the
        // draft's extra values.
        setFilterSelection();
        setExtraFilterSelection(false);
    }

    /**
     * Turns the draft's hierarchy ids into the types string and takes the search text. It must run
     * before a search or a commit, because neither reads the views directly.
     */
    private void setfilterData() {
        // types 只取已选中的最细一级：学科 > 年级 > 学段
        String types = "";


        // Only one id is sent, the most specific non-zero one. Example: rank 3, grade 12, subject
        // 0 gives "12". If all three are 0 the result stays an empty string.
        if (mTempFilterData.subject != 0) {
            types += mTempFilterData.subject;
        } else if (mTempFilterData.grade != 0) {
            types += mTempFilterData.grade;
        } else if (mTempFilterData.rank != 0) {
            types += mTempFilterData.rank;
        }

        mTempFilterData.types = types;

        // The text is trimmed, so a box holding only spaces sends an empty context.
        mTempFilterData.context = searchText.getText().toString().trim();
    }

    /**
     * Commits the draft to the singleton and records the label text of each selector, so a later
     * visit can restore the labels.
     */
    private void savefilterData() {
        filter_data.types = mTempFilterData.types;

        filter_data.context = mTempFilterData.context;


        filter_data.filter_type = mTempFilterData.filter_type;
        filter_data.radius = mTempFilterData.radius;

        filter_data.validation_info = mTempFilterData.validation_info;
        filter_data.year = mTempFilterData.year;
        filter_data.gender = mTempFilterData.gender;
        filter_data.teacher_count = mTempFilterData.teacher_count;
        filter_data.teaching_mode = mTempFilterData.teaching_mode;

        filter_data.rank = mTempFilterData.rank;
        filter_data.grade = mTempFilterData.grade;
        filter_data.subject = mTempFilterData.subject;

        // The map is cleared on every commit, so it never keeps entries from an earlier commit.
        if(filter_data.seletedMap==null){
            filter_data.seletedMap = new HashMap<>();
        }else{
            filter_data.seletedMap.clear();
        }

        filter_data.seletedMap.put(1,rank.getText().toString());
        filter_data.seletedMap.put(2,grade.getText().toString());
        filter_data.seletedMap.put(3,subject.getText().toString());
        // Keys 1–3 hold the rank, grade and subject labels. Keys 4–6 hold the cert, method and
        // size labels and are written only for the teacher and government tabs. filter_type has
        // already been copied from the draft above, so this checks the newly chosen tab.
        if(filter_data.filter_type!=2){
            filter_data.seletedMap.put(4,cert.getText().toString());
            filter_data.seletedMap.put(5,method.getText().toString());
            filter_data.seletedMap.put(6,size.getText().toString());
        }

    }

    /**
     * Draft of the filter, with the same fields as NbEdufilterData minus paging. rank, grade and
     * subject are ids from T_List, with 0 meaning none chosen. The five extra values are
     * enum_value numbers from I_List.
     */
    private class TempFilterData{
        String context;

        int filter_type;
        int radius;

        int validation_info;
        int year;
        int gender;
        int teacher_count;
        int teaching_mode;

        int rank;
        int grade;
        int subject;
        String types;
    }

    /**
     * Both extras are optional. A missing "showlist" means false, and a missing "center" leaves
     * centerPoint null.
     */
    private void getIntentdata() {
        Intent intent = getIntent();
        centerPoint = intent.getParcelableExtra("center");
        showList = intent.getBooleanExtra("showlist", false);
    }

    /**
     * In browse mode (showList false) results load at once. In filter mode the user must press
     * search.
     */
    private void initData() {
        mData = new NbEduListData();
        if (!showList) {
            showLoad();
            requestDataWithFilter();
        }

    }

    /**
     * Sorts every I_List item into a per-kind name list by its type, keeping server order. Types
     * 1–6 go to cert, age, sex, mode, size and per, and any other type is dropped. The lists are
     * cleared first, so each successful fetch replaces their contents instead of adding to them.
     */
    private void setExtraEnumData() {
        if (enum_cert == null) {
            enum_cert = new ArrayList<>();
        } else {
            enum_cert.clear();
        }

        if (enum_age == null) {
            enum_age = new ArrayList<>();
        } else {
            enum_age.clear();
        }

        if (enum_sex == null) {
            enum_sex = new ArrayList<>();
        } else {
            enum_sex.clear();
        }

        if (enum_mode == null) {
            enum_mode = new ArrayList<>();
        } else {
            enum_mode.clear();
        }

        if (enum_size == null) {
            enum_size = new ArrayList<>();
        } else {
            enum_size.clear();
        }

        if (enum_per == null) {
            enum_per = new ArrayList<>();
        } else {
            enum_per.clear();
        }

        // With no option data yet, the six lists are left empty rather than null, so the popups
        // always get a list.
        if (I_List != null) {
            int ilistsize = I_List.size();
            for (int i = 0; i < ilistsize; i++) {
                switch (I_List.get(i).type) {
                    case 1:
                        enum_cert.add(I_List.get(i).name);
                        break;

                    case 2:
                        enum_age.add(I_List.get(i).name);
                        break;

                    case 3:
                        enum_sex.add(I_List.get(i).name);
                        break;

                    case 4:
                        enum_mode.add(I_List.get(i).name);
                        break;

                    case 5:
                        enum_size.add(I_List.get(i).name);
                        break;

                    case 6:
                        enum_per.add(I_List.get(i).name);
                        break;
                }
            }
        }
    }

    /**
     * Restores the three hierarchy labels from keys 1–3 of the saved map. When the map or a key is
     * missing it shows the placeholder word for that level instead.
     */
    private void setFilterSelection() {
        if(filter_data!=null && filter_data.seletedMap!=null){

            if(filter_data.seletedMap.containsKey(1)){
                rank.setText(filter_data.seletedMap.get(1));
            }else{
                rank.setText("学段");
            }
            if(filter_data.seletedMap.containsKey(2)){
                grade.setText(filter_data.seletedMap.get(2));
            }else{
                grade.setText("年级");
            }
            if(filter_data.seletedMap.containsKey(3)){
                subject.setText(filter_data.seletedMap.get(3));
            }else{
                subject.setText("学科");
            }
        }else{
            rank.setText("学段");
            grade.setText("年级");
            subject.setText("学科");
        }
    }

    /**
     * Sets up the three extra selectors, whose meaning depends on the tab. With changetype true (a
     * tab was tapped), the draft's five extra values go back to their defaults: year 0, gender 2,
     * teacher_count 0, teaching_mode 2, validation_info 0. The labels then show the category
     * headers for the new tab. With false (on start), the labels are restored from the saved map.
     */
    private void setExtraFilterSelection(boolean changetype) {
        if (changetype) {
            mTempFilterData.year = 0;
            mTempFilterData.gender = 2;
            mTempFilterData.teacher_count = 0;
            mTempFilterData.teaching_mode = 2;
            mTempFilterData.validation_info = 0;

            // If option data has not arrived, the defaults are still applied but the labels keep
            // their old text. requestFilterEnum does not refresh these labels later.
            if (C_List == null) return;
            // Government tab: the cert, method and size slots show category types 1, 4 and 5.
            // Teacher tab: they show types 6, 2 and 3. These match the popup cases
            // showSelectionPop uses for each panel.
            if (mTempFilterData.filter_type == 1) {
                for (NbEdufilterSelectionData.Category c_item : C_List) {
                    if (c_item.type == 1) {
                        cert.setText(c_item.name);
                    }
                    if (c_item.type == 4) {
                        method.setText(c_item.name);
                    }
                    if (c_item.type == 5) {
                        size.setText(c_item.name);
                    }
                }
            } else if (mTempFilterData.filter_type == 0) {
                for (NbEdufilterSelectionData.Category c_item : C_List) {
                    if (c_item.type == 6) {
                        cert.setText(c_item.name);
                    }
                    if (c_item.type == 2) {
                        method.setText(c_item.name);
                    }
                    if (c_item.type == 3) {
                        size.setText(c_item.name);
                    }
                }
            }
        } else {
            // Nothing is restored for the all tab or before any commit. Keys 4–6 exist only when
            // the last commit was for a teacher or government tab.
            if (filter_data.filter_type == 2 || filter_data.seletedMap == null) return;
            cert.setText(filter_data.seletedMap.get(4));

            method.setText(filter_data.seletedMap.get(5));

            size.setText(filter_data.seletedMap.get(6));
        }
    }

    /**
     * Binds the views and registers one shared debounced click listener for every clickable area.
     * The search panel starts expanded only in showList mode.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.nbedu_list);
        noList = (LinearLayout) findViewById(R.id.nbedu_list_no_res);
        noList.setVisibility(View.GONE);
        // `that` and mHostInterface are used here as inherited from BasePluginTitleActivity; the
        // adapter later gets its rows through setList.
        mAdapter = new NbEduListAdapter(that, mHostInterface);
        mListView.setAdapter(mAdapter);

        filterPanel = (LinearLayout) findViewById(R.id.nbedu_list_filter_more);
        filterPanel.setVisibility(View.GONE);

        control = (LinearLayout) findViewById(R.id.nbedu_list_filter_panel);
        filter_control = (TextView) findViewById(R.id.nbedu_list_filter_control_text);

        searchText = (EditText) findViewById(R.id.nbedu_list_filter_search_content);

        findViewById(R.id.nbedu_list_filter_control).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.nbedu_list_filter_search).setOnClickListener(mUnDoubleClickListener);

        // Panel visibility and the toggle label must stay in sync. The control click handler and
        // the result callback both flip them together.
        if (showList) {
            control.setVisibility(View.VISIBLE);
            filter_control.setText("点击收起搜索");
        } else {
            control.setVisibility(View.GONE);
            filter_control.setText("点击展开搜索");
        }

        filter_all = (TextView) findViewById(R.id.nbedu_list_filter_all);
        line_all = findViewById(R.id.nbedu_list_filter_all_line);
        filter_teacher = (TextView) findViewById(R.id.nbedu_list_filter_teacher);
        line_teacher = findViewById(R.id.nbedu_list_filter_teacher_line);
        filter_gov = (TextView) findViewById(R.id.nbedu_list_filter_gov);
        line_gov = findViewById(R.id.nbedu_list_filter_gov_line);

        filter_gov.setOnClickListener(mUnDoubleClickListener);
        filter_all.setOnClickListener(mUnDoubleClickListener);
        filter_teacher.setOnClickListener(mUnDoubleClickListener);

        rank = (TextView) findViewById(R.id.nbedu_list_filter_rank);
        grade = (TextView) findViewById(R.id.nbedu_list_filter_grade);
        subject = (TextView) findViewById(R.id.nbedu_list_filter_subject);

        cert = (TextView) findViewById(R.id.nbedu_list_filter_cert);
        method = (TextView) findViewById(R.id.nbedu_list_filter_method);
        size = (TextView) findViewById(R.id.nbedu_list_filter_size);

        rank_panel = (RelativeLayout) findViewById(R.id.nbedu_list_filter_rank_panel);
        grade_panel = (RelativeLayout) findViewById(R.id.nbedu_list_filter_grade_panel);
        subject_panel = (RelativeLayout) findViewById(R.id.nbedu_list_filter_subject_panel);

        cert_panel = (RelativeLayout) findViewById(R.id.nbedu_list_filter_cert_panel);
        method_panel = (RelativeLayout) findViewById(R.id.nbedu_list_filter_method_panel);
        size_panel = (RelativeLayout) findViewById(R.id.nbedu_list_filter_size_panel);

        rank_panel.setOnClickListener(mUnDoubleClickListener);
        subject_panel.setOnClickListener(mUnDoubleClickListener);
        grade_panel.setOnClickListener(mUnDoubleClickListener);
        cert_panel.setOnClickListener(mUnDoubleClickListener);
        method_panel.setOnClickListener(mUnDoubleClickListener);
        size_panel.setOnClickListener(mUnDoubleClickListener);

        dis_500m_text = (TextView) findViewById(R.id.nbedu_list_filter_dis_500m_text);
        dis_1km_text = (TextView) findViewById(R.id.nbedu_list_filter_dis_1km_text);
        dis_2km_text = (TextView) findViewById(R.id.nbedu_list_filter_dis_2km_text);
        dis_5km_text = (TextView) findViewById(R.id.nbedu_list_filter_dis_5km_text);
        dis_10km_text = (TextView) findViewById(R.id.nbedu_list_filter_dis_10km_text);

        findViewById(R.id.nbedu_list_filter_dis_500m).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.nbedu_list_filter_dis_1km).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.nbedu_list_filter_dis_2km).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.nbedu_list_filter_dis_5km).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.nbedu_list_filter_dis_10km).setOnClickListener(mUnDoubleClickListener);

        // Temporary highlight before initFilter applies the saved tab.
        setColor(0);

        selectPop = new SelectPopNbEdufilter(that);

        ResourcesUtil res = ResourcesUtil.getInstance(that);
        selectPop.setAnimeStyle(res.getStyle("mypopwindow_anim_style"));

    }

    /**
     * Resets all three tabs to grey with no underline, then highlights the one given: 0 teacher, 1
     * government, 2 all. Any other value leaves them all unselected.
     */
    private void setColor(int target) {
        filter_all.setTextColor(getResources().getColor(R.color.gray));
        line_all.setVisibility(View.GONE);
        filter_teacher.setTextColor(getResources().getColor(R.color.gray));
        line_teacher.setVisibility(View.GONE);
        filter_gov.setTextColor(getResources().getColor(R.color.gray));
        line_gov.setVisibility(View.GONE);
        switch (target) {
            case 0:
                filter_teacher.setTextColor(getResources().getColor(R.color.orange_light_normal));
                line_teacher.setVisibility(View.VISIBLE);
                break;

            case 1:
                filter_gov.setTextColor(getResources().getColor(R.color.orange_light_normal));
                line_gov.setVisibility(View.VISIBLE);
                break;

            case 2:
                filter_all.setTextColor(getResources().getColor(R.color.orange_light_normal));
                line_all.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same reset-then-highlight pattern for the distance row. Indices 0–4 map to 500 m, 1 km, 2
     * km, 5 km and 10 km, and each option's text colour and icon both change.
     */
    private void setDisTextColor(int target) {
        dis_500m_text.setTextColor(getResources().getColor(R.color.hint_text));
        dis_1km_text.setTextColor(getResources().getColor(R.color.hint_text));
        dis_2km_text.setTextColor(getResources().getColor(R.color.hint_text));
        dis_5km_text.setTextColor(getResources().getColor(R.color.hint_text));
        dis_10km_text.setTextColor(getResources().getColor(R.color.hint_text));
        dis_500m_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationgree), null, null, null);
        dis_1km_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationgree), null, null, null);
        dis_2km_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationgree), null, null, null);
        dis_5km_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationgree), null, null, null);
        dis_10km_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationgree), null, null, null);
        switch (target) {
            case 0:
                dis_500m_text.setTextColor(getResources().getColor(R.color.orange_light_normal));
                dis_500m_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationyellow), null, null, null);
                break;

            case 1:
                dis_1km_text.setTextColor(getResources().getColor(R.color.orange_light_normal));
                dis_1km_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationyellow), null, null, null);
                break;

            case 2:
                dis_2km_text.setTextColor(getResources().getColor(R.color.orange_light_normal));
                dis_2km_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationyellow), null, null, null);
                break;

            case 3:
                dis_5km_text.setTextColor(getResources().getColor(R.color.orange_light_normal));
                dis_5km_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationyellow), null, null, null);
                break;

            case 4:
                dis_10km_text.setTextColor(getResources().getColor(R.color.orange_light_normal));
                dis_10km_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.locationyellow), null, null, null);
                break;

        }
    }

    /**
     * Rebuilds all three hierarchy lists. Ranks are the type 1 entries of T_List, while grades and
     * subjects are filtered by the draft's current parent ids.
     */
    private void setEnumData() {

        if (enum_rank == null) {
            enum_rank = new ArrayList<>();
        } else {
            enum_rank.clear();
        }
        if (T_List != null) {
            for (NbEdufilterSelectionData.TypeEnum type : T_List) {
                if (type.type == 1) {
                    enum_rank.add(type.name);
                }
            }
        }

        setEnum_grade();

        setEnum_subject();
    }

    /**
     * Grades are type 2 entries whose par_id equals the selected rank id. Example: rank id 3 lists
     * only grades with par_id 3. With rank 0 only entries whose par_id is 0 appear.
     */
    private void setEnum_grade() {
        if (enum_grade == null) {
            enum_grade = new ArrayList<>();
        } else {
            enum_grade.clear();
        }

        if (T_List != null) {
            for (NbEdufilterSelectionData.TypeEnum type : T_List) {
                if (type.type == 2 && type.par_id == mTempFilterData.rank) {
                    enum_grade.add(type.name);
                }
            }
        }

    }

    /**
     * Subjects are type 3 entries whose par_id equals the selected grade id, so this must be
     * rebuilt whenever the grade changes.
     */
    private void setEnum_subject() {
        if (enum_subject == null) {
            enum_subject = new ArrayList<>();
        } else {
            enum_subject.clear();
        }

        if (T_List != null) {
            for (NbEdufilterSelectionData.TypeEnum type : T_List) {
                if (type.type == 3 && type.par_id == mTempFilterData.grade) {
                    enum_subject.add(type.name);
                }
            }
        }
    }

    /**
     * The same screen is titled differently for filter mode and browse mode. The right button
     * shows a map icon and commits the filter.
     */
    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleRightByResource(R.drawable.map_icon);
        if (showList) {
            setTitleMiddle("筛选");
        } else {
            setTitleMiddle("附近教育");
        }
    }

    /**
     * Refetches the option data on every resume, not only the first. Each success replaces the
     * lists and rebuilds the popup names.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestFilterEnum();
    }

    /**
     * Leaves without calling savefilterData, so any draft edits are dropped. The result is still
     * RESULT_OK with an empty intent.
     */
    public void onClickLeft() {
        Intent intent = new Intent();
        that.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Commits the draft and returns RESULT_OK. The caller learns of the change only through the
     * updated singleton, since the intent carries no extras.
     */
    public void onClickRight() {


        Intent intent = new Intent();

        // setfilterData must run first so the committed types and context match the current
        // selections and search box.
        setfilterData();
        savefilterData();

        that.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Search panel container, assigned in initView and toggled by the control click and the result
     * callback.
     */
    LinearLayout control;


    /**
     * Single debounced handler for every clickable view, dispatched by view id. Every action
     * except search changes only the draft and the views.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.nbedu_list_filter_control:
                        // Shows or hides the search panel and swaps the prompt between its expand
                        // and collapse wording.
                        if (control.getVisibility() == View.VISIBLE) {
                            control.setVisibility(View.GONE);
                            filter_control.setText("点击展开搜索");
                        } else {
                            control.setVisibility(View.VISIBLE);
                            filter_control.setText("点击收起搜索");
                        }

                        break;

                    // The all tab hides the extra panel. Unlike the other tabs it leaves the
                    // draft's extra values as they are; requestDataWithFilter still sends them.
                    case R.id.nbedu_list_filter_all:
                        filterPanel.setVisibility(View.GONE);
                        mTempFilterData.filter_type = 2;
                        setColor(2);
                        break;

                    // If option data is missing the panel stays hidden and a fetch starts; its
                    // success callback shows the panel. Either way the extra values are reset for
                    // the teacher tab.
                    case R.id.nbedu_list_filter_teacher:
                        if (C_List != null) {
                            filterPanel.setVisibility(View.VISIBLE);
                        } else {
                            requestFilterEnum();
                        }
                        mTempFilterData.filter_type = 0;
                        setExtraFilterSelection(true);
                        setColor(0);
                        break;

                    case R.id.nbedu_list_filter_gov:
                        if (C_List != null) {
                            filterPanel.setVisibility(View.VISIBLE);
                        } else {
                            requestFilterEnum();
                        }
                        mTempFilterData.filter_type = 1;
                        setExtraFilterSelection(true);
                        setColor(1);
                        break;

                    // Each hierarchy level opens only when T_List is loaded and its parent level
                    // has a non-zero id. Otherwise it starts a fetch or asks the user to pick the
                    // parent first.
                    case R.id.nbedu_list_filter_rank_panel:
                        if (T_List == null) {
                            requestFilterEnum();
                        } else {
                            showSelectionPop(0);
                        }
                        break;

                    case R.id.nbedu_list_filter_grade_panel:
                        if (T_List == null) {
                            requestFilterEnum();
                        } else if (mTempFilterData.rank != 0) {
                            showSelectionPop(1);
                        } else {
                            showMessage("请选择学段");
                        }
                        break;

                    case R.id.nbedu_list_filter_subject_panel:
                        if (T_List == null) {
                            requestFilterEnum();
                        } else if (mTempFilterData.grade != 0) {
                            showSelectionPop(2);
                        } else {
                            showMessage("请选择年级");
                        }

                        break;

                    // The three extra panels open different option lists per tab: cert opens 6 or
                    // 3, method 7 or 4, size 8 or 5. On the all tab they do nothing.
                    case R.id.nbedu_list_filter_cert_panel:
                        if (mTempFilterData.filter_type == 0) {
                            showSelectionPop(6);
                        } else if (mTempFilterData.filter_type == 1) {
                            showSelectionPop(3);
                        }

                        break;

                    case R.id.nbedu_list_filter_method_panel:
                        if (mTempFilterData.filter_type == 0) {
                            showSelectionPop(7);
                        } else if (mTempFilterData.filter_type == 1) {
                            showSelectionPop(4);
                        }

                        break;

                    case R.id.nbedu_list_filter_size_panel:
                        if (mTempFilterData.filter_type == 0) {
                            showSelectionPop(8);
                        } else if (mTempFilterData.filter_type == 1) {
                            showSelectionPop(5);
                        }

                        break;

                    // Only the draft radius changes here; the list is not reloaded until search is
                    // pressed.
                    case R.id.nbedu_list_filter_dis_500m:
                        mTempFilterData.radius = 500;
                        setDisTextColor(0);
                        break;

                    case R.id.nbedu_list_filter_dis_1km:
                        mTempFilterData.radius = 1000;
                        setDisTextColor(1);
                        break;

                    case R.id.nbedu_list_filter_dis_2km:
                        mTempFilterData.radius = 2000;
                        setDisTextColor(2);
                        break;

                    case R.id.nbedu_list_filter_dis_5km:
                        mTempFilterData.radius = 5000;
                        setDisTextColor(3);
                        break;

                    case R.id.nbedu_list_filter_dis_10km:
                        mTempFilterData.radius = 10000;
                        setDisTextColor(4);
                        break;

                    // Search uses the draft without committing it. Closing with the back button
                    // afterwards still leaves the singleton unchanged.
                    case R.id.nbedu_list_filter_search:

                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }

                        // Refreshes types and context from the current selections before
                        // requesting.
                        setfilterData();
                        requestDataWithFilter();

                        break;
                }
            }
        };
    }

    /**
     * Opens the popup for one selector. Cases 0–2 are the rank, grade and subject levels. Cases
     * 3–5 are the government extras and 6–8 the teacher extras. Each confirm callback sets the
     * label to the chosen name and maps that name back to an id or enum value in the draft.
     */
    private void showSelectionPop(int type) {
        switch (type) {
            case 0://学段筛选
                // The current label text is passed as the preselected entry, so a placeholder
                // label means nothing is preselected.
                selectPop.selectorPopOption("学段", enum_rank, rank.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                    public void onComfirm(int position, String curr) {
                        rank.setText(curr);
                        mTempFilterData.rank = 0;
                        mTempFilterData.grade = 0;
                        mTempFilterData.subject = 0;
                        // A new rank clears grade and subject in both the draft and the labels,
                        // then rebuilds their lists. The rank id is found by name across every
                        // T_List entry of any level. When names repeat, the last match wins, and
                        // with no match rank stays 0.
                        for(NbEdufilterSelectionData.TypeEnum _enum:T_List){
                            if(_enum.name.equals(curr)){
                                mTempFilterData.rank = _enum.id;
                            }
                        }
                        grade.setText("年级");
                        subject.setText("学科");
                        setEnum_grade();
                        setEnum_subject();
                    }
                });
                break;

            case 1://年级筛选
                selectPop.selectorPopOption("年级", enum_grade, grade.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                    public void onComfirm(int position, String curr) {
                        grade.setText(curr);
                        mTempFilterData.grade = 0;
                        mTempFilterData.subject = 0;
                        // Grade lookup is limited to children of the current rank, so the same
                        // name under another rank is not picked. Subject is reset because its
                        // parent changed.
                        for(NbEdufilterSelectionData.TypeEnum _enum:T_List){
                            if(_enum.par_id == mTempFilterData.rank && _enum.name.equals(curr)){
                                mTempFilterData.grade = _enum.id;
                            }
                        }
                        subject.setText("学科");
                        setEnum_subject();
                    }
                });
                break;

            case 2://学科筛选
                selectPop.selectorPopOption("学科", enum_subject, subject.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                    public void onComfirm(int position, String curr) {
                        subject.setText(curr);
                        mTempFilterData.subject = 0;
                        for(NbEdufilterSelectionData.TypeEnum _enum:T_List){
                            if(_enum.par_id == mTempFilterData.grade && _enum.name.equals(curr)){
                                mTempFilterData.subject = _enum.id;
                            }
                        }
                    }
                });
                break;

            case 3://政府教育机构/资质认证筛选
                // Without category data no popup opens. The title is the name of the last category
                // of the wanted type, or empty if there is none.
                if (C_List != null) {
                    String title = "";
                    for (NbEdufilterSelectionData.Category c_item : C_List) {
                        if (c_item.type == 1) {
                            title = c_item.name;
                        }
                    }
                    selectPop.selectorPopOption(title, enum_cert, cert.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                        public void onComfirm(int position, String curr) {
                            cert.setText(curr);
                            // The chosen name is matched against every I_List item of any type,
                            // and the last match sets validation_info. If nothing matches, the
                            // previous value is kept. Cases 4–8 below use the same lookup for
                            // their own draft field.
                            for (NbEdufilterSelectionData.Item _enum:I_List){
                                if (_enum.name.equals(curr)){
                                    mTempFilterData.validation_info = _enum.enum_value;
                                }
                            }
                        }
                    });
                }
                break;

            case 4://政府教育机构/授课方式筛选
                if (C_List != null) {
                    String title = "";
                    for (NbEdufilterSelectionData.Category c_item : C_List) {
                        if (c_item.type == 4) {
                            title = c_item.name;
                        }
                    }
                    selectPop.selectorPopOption(title, enum_mode, method.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                        public void onComfirm(int position, String curr) {
                            method.setText(curr);
                            for (NbEdufilterSelectionData.Item _enum : I_List) {
                                if (_enum.name.equals(curr)) {
                                    mTempFilterData.teaching_mode = _enum.enum_value;
                                }
                            }
                        }
                    });
                }

                break;

            case 5://政府教育机构/规模筛选
                if (C_List != null) {
                    String title = "";
                    for (NbEdufilterSelectionData.Category c_item : C_List) {
                        if (c_item.type == 5) {
                            title = c_item.name;
                        }
                    }
                    selectPop.selectorPopOption(title, enum_size, size.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                        public void onComfirm(int position, String curr) {
                            size.setText(curr);
                            for (NbEdufilterSelectionData.Item _enum : I_List) {
                                if (_enum.name.equals(curr)) {
                                    mTempFilterData.teacher_count = _enum.enum_value;
                                }
                            }
                        }
                    });
                }
                break;

            // Teacher cert uses the per list (item type 6) but writes the same validation_info
            // field as the government cert in case 3.
            case 6://教师资质认证筛选
                if (C_List != null) {
                    String title = "";
                    for (NbEdufilterSelectionData.Category c_item : C_List) {
                        if (c_item.type == 6) {
                            title = c_item.name;
                        }
                    }
                    selectPop.selectorPopOption(title, enum_per, cert.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                        public void onComfirm(int position, String curr) {
                            cert.setText(curr);
                            for (NbEdufilterSelectionData.Item _enum : I_List) {
                                if (_enum.name.equals(curr)) {
                                    mTempFilterData.validation_info = _enum.enum_value;
                                }
                            }
                        }
                    });
                }
                break;

            case 7://教师教龄筛选
                if (C_List != null) {
                    String title = "";
                    for (NbEdufilterSelectionData.Category c_item : C_List) {
                        if (c_item.type == 2) {
                            title = c_item.name;
                        }
                    }
                    selectPop.selectorPopOption(title, enum_age, method.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                        public void onComfirm(int position, String curr) {
                            method.setText(curr);
                            for (NbEdufilterSelectionData.Item _enum : I_List) {
                                if (_enum.name.equals(curr)) {
                                    mTempFilterData.year = _enum.enum_value;
                                }
                            }
                        }
                    });
                }
                break;

            case 8://教师性别筛选
                if (C_List != null) {
                    String title = "";
                    for (NbEdufilterSelectionData.Category c_item : C_List) {
                        if (c_item.type == 3) {
                            title = c_item.name;
                        }
                    }
                    selectPop.selectorPopOption(title, enum_sex, size.getText().toString(), new SelectPopNbEdufilter.OnSelectionComfirmListener() {
                        public void onComfirm(int position, String curr) {
                            size.setText(curr);
                            for (NbEdufilterSelectionData.Item _enum : I_List) {
                                if (_enum.name.equals(curr)) {
                                    mTempFilterData.gender = _enum.enum_value;
                                }
                            }
                        }
                    });
                }
                break;

        }
    }


    /**
     * Fetches the option data asynchronously. The result arrives later in the callback, so callers
     * that trigger it must be tapped again to open a popup.
     */
    private void requestFilterEnum() {
        if (filterSelection == null) {
            filterSelection = new NbEdufilterSelectionData();
        }

        filterSelection.requestGetfilterSelectionData(getContext(), new NbEdufilterSelectionData.OnfilterDataResultListener() {
            @Override
            public void onResult(boolean succeed, String reason) {
                // All three lists are replaced from the same response before rebuilding the names,
                // so the popups never mix old and new data.
                if (succeed) {
                    T_List = filterSelection.getT_List();
                    C_List = filterSelection.getC_List();
                    I_List = filterSelection.getI_List();
                    setEnumData();
                    setExtraEnumData();
                    // The extra panel appears only for the teacher or government tab. This is how
                    // a tab tapped before data arrived gets its panel.
                    if(mTempFilterData.filter_type != 2) {
                        filterPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    showMessage(reason);
                }
            }
        });
    }

    /**
     * Loads the result list using the draft's filter values, with page_size and last_id taken from
     * the committed singleton. The loading indicator is closed when the callback fires, whatever
     * the outcome.
     */
    private void requestDataWithFilter() {
        showLoad();

        mData.getEduList(getContext(), centerPoint, mTempFilterData.radius, filter_data.page_size, filter_data.last_id, mTempFilterData.filter_type,
                mTempFilterData.types, mTempFilterData.context,
                mTempFilterData.validation_info, mTempFilterData.year, mTempFilterData.gender, mTempFilterData.teaching_mode, mTempFilterData.teacher_count,
                new NbEduListData.onEduListResultListener() {
                    @Override
                    public void onResult(List<NbEduListData.EduInfo> eduList, String reason) {
                        dismissLoad();
                        // A non-null list, even an empty one, counts as success: the search panel
                        // collapses and the empty-state view is shown only when there are no rows.
                        // A null list means failure and only the reason is shown, so the old rows
                        // stay visible.
                        if (eduList != null) {
                            control.setVisibility(View.GONE);
                            filter_control.setText("点击展开搜索");

                            if (eduList.size() == 0) {
                                noList.setVisibility(View.VISIBLE);
                            } else {
                                noList.setVisibility(View.GONE);
                            }

                            mAdapter.setList(eduList, centerPoint);

                        } else {
                            showMessage(reason);
                        }

                    }
                });

    }

}
