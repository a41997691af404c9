/*
 * Lets the user choose a range (all, part or self), identity roles, family, classes and schools
 * for the one range id passed in the intent, and writes that choice back to GrowthDBImpl's shared
 * arrays and the database when confirmed. onCreate builds a working FilterData and wires the
 * views, then runs initData either right away or after GrowthDBImpl.initData finishes loading.
 * initData copies the stored filter and the per-class and per-school flags into two id sets.
 * Clicks, picker results and cache-change callbacks edit those sets and filterData, then redraw
 * through upState, updateClassText and updateSchoolName. Nothing is stored until onClickRight,
 * which writes the flags back, saves them and queues a database replace on GROWTH_DB_THREAD;
 * leaving by back or the left title button drops the edits.
 */
package garneRio.plugin_growth.filter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.plugin_growth.R;
import garneRio.plugin_growth.data.GrowthRangeEnum;
import garneRio.plugin_growth.db.ClassSelectData;
import garneRio.plugin_growth.db.FilterData;
import garneRio.plugin_growth.db.FilterDataDBImpl;
import garneRio.plugin_growth.db.GrowthDBImpl;
import garneRio.plugin_growth.db.SchoolP;
import garneRio.plugin_growth.db.SchoolR;
import garneRio.plugin_growth.range.GrowthRangeClassActivity;
import garneRio.plugin_growth.range.GrowthRangeSchoolActivity;
import garneRio.plugin_growth.util.FilterDataUtil;

/**
 * 成长范围筛选页面
 * 缓存数据变化的通知会post到主线程处理，以刷新选中项和界面
 */
public class GrowthFilterActivity extends BasePluginTitleActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DBCacheChange.onDBCacheChangeListener {
    /**
     * Intent extra key for the range id; onCreate accepts only FilterData.FILTER_RANGE_LIST_ID and
     * FILTER_RANGE_PUBLISH_ID, and the school picker is sent the same key.
     */
    public static final String RANGE_ID_KEY = "range_id";
    TextView labelAll, labelPart, labelSelf;
    TextView textAll, textPart;
    ImageView allIcon, partIcon, selfIcon;
    CheckBox studentBox, parentBox, teacherBox;
    ImageView familyIcon;
    LinearLayout schoolLayout;// 控制班级和学校布局隐藏显示
    RelativeLayout classBtn, schoolBtn;
    ImageView classIcon, schoolIcon;
    TextView classText, schoolText;
    LinearLayout partlayout;
    ImageView partFlag;
    /**
     * Request codes passed to startPluginActivityForResult and matched in onActivityResult to tell
     * the class picker result from the school picker result.
     */
    private final int REQUESTCODE_CLASS = 3;
    private final int REQUESTCODE_SCHOOL = 2;

    /**
     * Working selections edited on this page; the shared GrowthDBImpl flags change only when
     * onClickRight copies these sets back, so leaving without confirming leaves the stored flags
     * untouched.
     */
    private final Set<Integer> selectedClassIds = new HashSet<>();
    private final Set<Integer> selectedSchoolIds = new HashSet<>();
    /**
     * Built in onCreate from the intent range; initData copies the stored filter into it and
     * onClickRight commits it.
     */
    private FilterData filterData = null;
    /**
     * The single panel animation; openPartLayout and closePartLayout cancel a running one first,
     * so each new animation starts from the scale the previous one reached.
     */
    ValueAnimator mAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_filter);
        // Any value other than the two accepted constants shows a message and finishes without
        // building the UI.
        int range = getIntent().getIntExtra(RANGE_ID_KEY, 0);
        switch (range) {
            case FilterData.FILTER_RANGE_LIST_ID:
            case FilterData.FILTER_RANGE_PUBLISH_ID:
                filterData = new FilterData(range);
                // init must run before initUi, since initUi writes text into views that init looks
                // up.
                init();
                initUi();
                // Registered before data loads so cache changes during loading also reach
                // change(); it is removed again in onDestroy.
                DBCacheChange.addDBCacheChangeListener(this);
                // When the shared filter array is not loaded yet, initData waits behind a loading
                // indicator for GrowthDBImpl.initData's callback; otherwise it runs at once.
                if (GrowthDBImpl.filterArray == null) {
                    showLoad();
                    GrowthDBImpl.initData(that, new Runnable() {
                        @Override
                        public void run() {
                            dismissLoad();
                            initData();
                        }
                    });
                } else {
                    initData();
                }
                break;
            default:
                showMessage("invalid range");
                that.finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(this);
        super.onDestroy();
    }

    /**
     * Only types 2 and 10 are handled, other types do nothing, and modifier and uid are not read.
     * In both cases checkSelectedValid runs before updateLayout, so stale ids are dropped before
     * button visibility and texts are recomputed.
     */
    public void change(int type, int modifier, long uid) {
        switch (type) {
            case 2:
                // new Handler() binds to the Looper of the thread that calls change(), so the
                // refresh runs on that thread's queue. Type 2 refreshes both class and school
                // state, while type 10 refreshes only the school state.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        checkSelectedValid();
                        updateLayout();
                        updateClassText();
                        updateSchoolName();
                    }
                });
                break;
            case 10:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        checkSelectedValid();
                        updateLayout();
                        updateSchoolName();
                    }
                });
                break;
        }
    }


    private void initUi() {
        // Only the title and labels differ between the two ranges: the listing range words the
        // choices as what to view, the publish range as who can see.
        switch (filterData.range_id) {
            case FilterData.FILTER_RANGE_LIST_ID:
                setTitleMiddle("筛选范围");
                labelAll.setText("查看全部");
                textAll.setText("查看您所在班级的全部成员和所有亲友的足迹");
                labelPart.setText("查看部分");
                textPart.setText("选择部分范围查看足迹");
                labelSelf.setText("仅查看自己");
                break;
            case FilterData.FILTER_RANGE_PUBLISH_ID:
                setTitleMiddle("可见范围");
                labelAll.setText("全部可见");
                textAll.setText("您所在班级的全部成员和您的全部亲友可见");
                labelPart.setText("部分可见");
                textPart.setText("选中范围的用户可见");
                labelSelf.setText("仅自己可见");
                break;
        }
    }

    /**
     * Copies the stored FilterData for this range_id if one exists, sets the panel's start state
     * without animation, then fills the two id sets from the shared flags. updateLayout runs
     * before the text updates because updateClassText, updateSchoolName and upState only touch
     * buttons that updateLayout left visible.
     */
    private void initData() {
        int size;
        FilterData filter = null;
        if (GrowthDBImpl.filterArray != null) {
            filter = GrowthDBImpl.filterArray.get(filterData.range_id, null);
        }
        if (filter != null) filterData.copyData(filter);
        // Open means scale 1 with the arrow at -90 degrees; closed means scale 0, zero height and
        // the arrow at 90, matching the two ends of AnimatorListener's rotation formula.
        if (filterData.range == GrowthRangeEnum.RANGE_PART) {
            partlayout.setScaleY(1);
            partFlag.setRotation(-90);
        } else {
            partlayout.setScaleY(0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) partlayout
                    .getLayoutParams();
            lp.height = 0;
            partlayout.setLayoutParams(lp);
            partFlag.setRotation(90);
        }
        updateLayout();
        // range_id 1 reads each class's flag_list and the schoolRArray flags; range_id 2 reads
        // flag_publish and schoolPArray; any other id returns before the selection is checked or
        // drawn. A nonzero flag marks the id as selected, e.g. classes with flag_list 1, 0, 1
        // yield two selected class ids.
        switch (filterData.range_id) {
            case 1:
                if (GrowthDBImpl.classArray != null) {
                    size = GrowthDBImpl.classArray.size();
                    if (size > 0) {
                        ClassSelectData c;
                        for (int i = 0; i < size; i++) {
                            c = GrowthDBImpl.classArray.valueAt(i);
                            if (c.flag_list != 0) selectedClassIds.add(c.class_id);
                        }
                    }
                }
                if (GrowthDBImpl.schoolRArray != null) {
                    size = GrowthDBImpl.schoolRArray.size();
                    if (size > 0) {
                        SchoolR s;
                        for (int i = 0; i < size; i++) {
                            s = GrowthDBImpl.schoolRArray.valueAt(i);
                            if (s.flag != 0) selectedSchoolIds.add(s.school_id);
                        }
                    }
                }
                break;
            case 2:
                if (GrowthDBImpl.classArray != null) {
                    size = GrowthDBImpl.classArray.size();
                    if (size > 0) {
                        ClassSelectData c;
                        for (int i = 0; i < size; i++) {
                            c = GrowthDBImpl.classArray.valueAt(i);
                            if (c.flag_publish != 0)
                                selectedClassIds.add(c.class_id);
                        }
                    }
                }
                if (GrowthDBImpl.schoolPArray != null) {
                    size = GrowthDBImpl.schoolPArray.size();
                    if (size > 0) {
                        SchoolP s;
                        for (int i = 0; i < size; i++) {
                            s = GrowthDBImpl.schoolPArray.valueAt(i);
                            if (s.flag != 0) selectedSchoolIds.add(s.school_id);
                        }
                    }
                }
                break;
            default:
                return;
        }
        // Drops ids that are no longer keys of the shared arrays before anything is drawn.
        checkSelectedValid();
        upState();
        updateClassText();
        updateSchoolName();
    }

    /**
     * 班级或学校发生了变化，移除已不在最新数据中的选中项，递归调用自己
     *
     * @param ids   已选中项
     * @param valid 最新数据项
     */
    private void deleteInvalidId(Set<Integer> ids, Set<Integer> valid) {
        // Each pass removes at most one id and then leaves the loop, because continuing a for-each
        // over a HashSet after removing from it throws ConcurrentModificationException; the
        // recursion restarts on the smaller set. Example: ids {3, 7, 9} with valid {3, 9} removes
        // 7, and the second call finds nothing and stops. Null or empty input does nothing, and
        // the recursion depth equals the number of invalid ids.
        if (!((ids == null || valid == null || ids.size() == 0))) {
            boolean delete = false;
            for (int id : ids) {
                if (!valid.contains(id)) {
                    delete = true;
                    ids.remove(id);
                    break;
                }
            }
            if (delete) deleteInvalidId(ids, valid);
        }
    }

    /**
     * 班级和学校的最新数据初始化后，需要调整选中的项目列表，以处理数据变化时，选中列表是否及时
     */
    private void checkSelectedValid() {
        // Valid ids are the keys of the shared arrays. A null array leaves the selection as it is,
        // while an empty array clears it; the same set is cleared and reused for schools.
        Set<Integer> set = new HashSet<>();
        if (GrowthDBImpl.classArray != null) {
            int size = GrowthDBImpl.classArray.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    set.add(GrowthDBImpl.classArray.keyAt(i));
                }
                deleteInvalidId(selectedClassIds, set);
            } else {
                selectedClassIds.clear();
            }
        }
        set.clear();
        // Schools are checked against schoolRArray for range_id 1 and schoolPArray for range_id 2,
        // the same arrays initData read.
        switch (filterData.range_id) {
            case 1:
                if (GrowthDBImpl.schoolRArray != null) {
                    int size = GrowthDBImpl.schoolRArray.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            set.add(GrowthDBImpl.schoolRArray.keyAt(i));
                        }
                        deleteInvalidId(selectedSchoolIds, set);
                    } else {
                        selectedSchoolIds.clear();
                    }
                }
                break;
            case 2:
                if (GrowthDBImpl.schoolPArray != null) {
                    int size = GrowthDBImpl.schoolPArray.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            set.add(GrowthDBImpl.schoolPArray.keyAt(i));
                        }
                        deleteInvalidId(selectedSchoolIds, set);
                    } else {
                        selectedSchoolIds.clear();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker result replaces the whole set, and a missing or empty list leaves it empty; a
        // cancelled result or null data keeps the current selection.
        switch (requestCode) {
            case REQUESTCODE_CLASS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedClassIds.clear();
                    List<Integer> list = data.getIntegerArrayListExtra("classids");
                    if (list != null && list.size() > 0) selectedClassIds.addAll(list);
                    // checkPartSelected runs before upState so the family icon shows flag_family
                    // even when it has just been forced on.
                    checkPartSelected();
                    updateClassText();
                    upState();
                }
                break;
            case REQUESTCODE_SCHOOL:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedSchoolIds.clear();
                    List<Integer> list = data.getIntegerArrayListExtra("schoolids");
                    if (list != null && list.size() > 0) selectedSchoolIds.addAll(list);
                    checkPartSelected();
                    updateSchoolName();
                    upState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据是否有班级和学校数据决定对应布局的显示或隐藏，并测量部分范围布局的高度
     */
    private void updateLayout() {
        // Class visibility depends only on classArray, school visibility only on the school array
        // for the current range_id; with neither, the whole class and school block is hidden.
        boolean hasClass = false;
        boolean hasSchool = false;
        if (GrowthDBImpl.classArray != null && GrowthDBImpl.classArray.size() > 0) hasClass = true;
        switch (filterData.range_id) {
            case 1:
                if (GrowthDBImpl.schoolRArray != null && GrowthDBImpl.schoolRArray.size() > 0) {
                    hasSchool = true;
                }
                break;
            case 2:
                if (GrowthDBImpl.schoolPArray != null && GrowthDBImpl.schoolPArray.size() > 0) {
                    hasSchool = true;
                }
                break;
        }
        if (hasClass || hasSchool) {
            schoolLayout.setVisibility(View.VISIBLE);
            if (hasClass) {
                classBtn.setVisibility(View.VISIBLE);
            } else {
                classBtn.setVisibility(View.GONE);
            }
            if (hasSchool) {
                schoolBtn.setVisibility(View.VISIBLE);
            } else {
                schoolBtn.setVisibility(View.GONE);
            }
        } else {
            schoolLayout.setVisibility(View.GONE);
        }
        // Measured after the visibility changes so mViewHeight is the panel's full natural height
        // with the current buttons; AnimatorListener scales this height while opening or closing.
        partlayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mViewHeight = partlayout.getMeasuredHeight();
    }

    /**
     * 从选中的学校里面抽取五个做为展示
     */
    private void updateSchoolName() {
        // Nothing is written while the school button is hidden.
        if (schoolBtn.getVisibility() == View.VISIBLE) {
            int size = selectedSchoolIds.size();
            if (size == 0) {
                schoolText.setText("未选择任何学校");
            } else {
                // Names come from GrowthDBImpl.getSchoolName; ids without a name are skipped and
                // do not use up the limit of five. The order follows HashSet iteration, so which
                // five appear is not fixed. Example: ids A, B, C where B has no name give "A，C"
                // once the trailing separator is removed, and if no id has a name the text is
                // empty.
                if (!FilterDataUtil.allSchoolSelected(filterData, selectedSchoolIds)) {
                    StringBuilder sBuilder = new StringBuilder();
                    String schoolname;
                    int max = 5;
                    for (int cid : selectedSchoolIds) {
                        if (max <= 0) break;
                        schoolname = GrowthDBImpl.getSchoolName(cid);
                        if (!TextUtils.isEmpty(schoolname)) {
                            sBuilder.append(schoolname).append('，');
                            --max;
                        }
                    }
                    if (sBuilder.length() > 0) sBuilder.deleteCharAt(sBuilder.length() - 1);
                    schoolText.setText(sBuilder.toString());
                } else {
                    schoolText.setText("全部学校");
                }
            }
        }
    }

    /**
     * 从选中的班级里面抽取五个做为展示
     */
    private void updateClassText() {
        if (classBtn.getVisibility() == View.VISIBLE) {
            int size = selectedClassIds.size();
            if (size == 0) {
                classText.setText("未选择任何班级");
            } else {
                // Works like updateSchoolName, but names come from DBCacheImpl.getClassName and
                // "all selected" is judged by FilterDataUtil.allClassesSelected, which is not
                // given filterData.
                if (!FilterDataUtil.allClassesSelected(selectedClassIds)) {
                    StringBuilder sBuilder = new StringBuilder();
                    String classname;
                    int max = 5;
                    for (int cid : selectedClassIds) {
                        if (max <= 0) break;
                        classname = DBCacheImpl.getClassName(cid);
                        if (!TextUtils.isEmpty(classname)) {
                            sBuilder.append(classname).append('，');
                            --max;
                        }
                    }
                    if (sBuilder.length() > 0) sBuilder.deleteCharAt(sBuilder.length() - 1);
                    classText.setText(sBuilder.toString());
                } else {
                    classText.setText("全部班级");
                }
            }
        }
    }

    /**
     * Redraws every control from filterData and the two sets: the range radio icons and the
     * panel's open or closed state, the identity checkboxes, then the class, school and family
     * icons.
     */
    private void upState() {
        // Only RANGE_PART opens the panel; RANGE_ALL and RANGE_SELT close it, and any other value
        // leaves the range icons and the panel unchanged.
        switch (filterData.range) {
            case GrowthRangeEnum.RANGE_ALL:
                allIcon.setImageResource(R.drawable.stu_radiobox_on);
                partIcon.setImageResource(R.drawable.stu_radiobox_out);
                selfIcon.setImageResource(R.drawable.stu_radiobox_out);
                closePartLayout();
                break;
            case GrowthRangeEnum.RANGE_PART:
                allIcon.setImageResource(R.drawable.stu_radiobox_out);
                partIcon.setImageResource(R.drawable.stu_radiobox_on);
                selfIcon.setImageResource(R.drawable.stu_radiobox_out);
                openPartLayout();
                break;
            case GrowthRangeEnum.RANGE_SELT:
                allIcon.setImageResource(R.drawable.stu_radiobox_out);
                partIcon.setImageResource(R.drawable.stu_radiobox_out);
                selfIcon.setImageResource(R.drawable.stu_radiobox_on);
                closePartLayout();
                break;
        }
        // flag_identity is a bit mask with 4 for teacher, 2 for parent and 1 for student; example:
        // 5 checks teacher and student and clears parent. These setChecked calls also reach
        // onCheckedChanged, where the isPressed check keeps them from toggling the bits again.
        teacherBox.setChecked((filterData.flag_identity & 4) != 0);
        parentBox.setChecked((filterData.flag_identity & 2) != 0);
        studentBox.setChecked((filterData.flag_identity & 1) != 0);
        // Class and school icons are only updated while their buttons are visible; hidden ones
        // keep their last image.
        if (classBtn.getVisibility() == View.VISIBLE) {
            if (selectedClassIds.size() > 0) {
                classIcon.setImageResource(R.drawable.stu_checkbox_on);
            } else {
                classIcon.setImageResource(R.drawable.stu_radiobox_out);
            }
        }
        if (schoolBtn.getVisibility() == View.VISIBLE) {
            if (selectedSchoolIds.size() > 0) {
                schoolIcon.setImageResource(R.drawable.stu_checkbox_on);
            } else {
                schoolIcon.setImageResource(R.drawable.stu_radiobox_out);
            }
        }
        if (filterData.flag_family == 0) {
            familyIcon.setImageResource(R.drawable.stu_radiobox_out);
        } else {
            familyIcon.setImageResource(R.drawable.stu_checkbox_on);
        }
    }

    private void init() {
        // Looks up views and attaches listeners: the three range rows, the class and school check
        // areas and the family row go to onClick, and the identity boxes go to onCheckedChanged.
        labelAll = (TextView) that.findViewById(R.id.label_all);
        labelPart = (TextView) that.findViewById(R.id.label_part);
        labelSelf = (TextView) that.findViewById(R.id.label_self);
        textAll = (TextView) that.findViewById(R.id.text_all);
        textPart = (TextView) that.findViewById(R.id.text_part);
        allIcon = (ImageView) that.findViewById(R.id.growth_range_all_check);
        partIcon = (ImageView) that.findViewById(R.id.growth_range_part_check);
        partFlag = (ImageView) that.findViewById(R.id.growth_range_part_open_flag);
        selfIcon = (ImageView) that.findViewById(R.id.growth_range_self_check);
        that.findViewById(R.id.growth_range_all).setOnClickListener(this);
        that.findViewById(R.id.growth_range_part).setOnClickListener(this);
        that.findViewById(R.id.growth_range_self).setOnClickListener(this);
        that.findViewById(R.id.growth_range_school_check_layout).setOnClickListener(this);
        that.findViewById(R.id.growth_range_class_check_layout).setOnClickListener(this);
        that.findViewById(R.id.growth_range_part_family).setOnClickListener(this);
        teacherBox = (CheckBox) that.findViewById(R.id.filter_check_teacher);
        parentBox = (CheckBox) that.findViewById(R.id.filter_check_parent);
        studentBox = (CheckBox) that.findViewById(R.id.filter_check_student);
        teacherBox.setOnCheckedChangeListener(this);
        parentBox.setOnCheckedChangeListener(this);
        studentBox.setOnCheckedChangeListener(this);
        partlayout = (LinearLayout) that.findViewById(R.id.growth_range_part_layout);
        schoolLayout = (LinearLayout) that.findViewById(R.id.growth_range_part_school_layout);
        classBtn = (RelativeLayout) that.findViewById(R.id.growth_range_class);
        schoolBtn = (RelativeLayout) that.findViewById(R.id.growth_range_school);
        familyIcon = (ImageView) that.findViewById(R.id.growth_range_part_family_check);
        classIcon = (ImageView) that.findViewById(R.id.growth_range_class_check);
        schoolIcon = (ImageView) that.findViewById(R.id.growth_range_school_check);
        classText = (TextView) that.findViewById(R.id.growth_range_class_text);
        schoolText = (TextView) that.findViewById(R.id.growth_range_school_text);
        // The class and school rows open their pickers through UnDoubleClickListener; the current
        // selection is sent only when it is nonempty, and the result comes back to
        // onActivityResult under the matching request code.
        classBtn.setOnClickListener(new UnDoubleClickListener() {
            public void onUnDoubleClick(View v) {
                DLIntent intent = new DLIntent(getPackageName(), GrowthRangeClassActivity.class);
                if (selectedClassIds.size() > 0)
                    intent.putIntegerArrayListExtra("classids", new ArrayList<>(selectedClassIds));
                startPluginActivityForResult(intent, REQUESTCODE_CLASS);
            }
        });
        schoolBtn.setOnClickListener(new UnDoubleClickListener() {
            public void onUnDoubleClick(View v) {
                DLIntent intent = new DLIntent(getPackageName(), GrowthRangeSchoolActivity.class);
                // The school picker also gets the range id, since this page reads a different
                // school array for each range.
                intent.putExtra(RANGE_ID_KEY, filterData.range_id);
                if (selectedSchoolIds.size() > 0)
                    intent.putIntegerArrayListExtra("schoolids", new ArrayList<>(selectedSchoolIds));
                startPluginActivityForResult(intent, REQUESTCODE_SCHOOL);
            }
        });
    }

    public void initTitle() {
        setDefaultBack();
        setTitleRight("完成");
    }

    @Override
    public void onClickLeft() {
        // Finishes without setting a result or touching the shared arrays, so every edit made on
        // this page is dropped.
        that.finish();
    }

    /**
     * Stores filterData in GrowthDBImpl.filterArray (the working object itself when no entry
     * exists, otherwise its fields copied into the existing entry), rewrites every class and
     * school flag from the two sets, saves them, and queues a database replace before finishing
     * with RESULT_OK.
     */
    public void onClickRight() {
        FilterData fd = GrowthDBImpl.filterArray.get(filterData.range_id, null);
        if (fd == null) {
            GrowthDBImpl.filterArray.put(filterData.range_id, filterData);
        } else {
            fd.copyData(filterData);
        }
        int size;
        // Each class and school in the shared arrays gets 1 if its id is in the working set and 0
        // otherwise. range_id 1 writes flag_list and schoolRArray and then calls saveListFlag;
        // range_id 2 writes flag_publish and schoolPArray and then calls savePublishFlag. Any
        // other id returns without a result or finishing, after filterArray has already been
        // updated.
        switch (filterData.range_id) {
            case 1:
                if (GrowthDBImpl.classArray != null) {
                    size = GrowthDBImpl.classArray.size();
                    if (size > 0) {
                        ClassSelectData c;
                        for (int i = 0; i < size; i++) {
                            c = GrowthDBImpl.classArray.valueAt(i);
                            if (selectedClassIds.contains(c.class_id)) {
                                c.flag_list = 1;
                            } else {
                                c.flag_list = 0;
                            }
                        }
                    }
                }
                if (GrowthDBImpl.schoolRArray != null) {
                    size = GrowthDBImpl.schoolRArray.size();
                    if (size > 0) {
                        SchoolR s;
                        for (int i = 0; i < size; i++) {
                            s = GrowthDBImpl.schoolRArray.valueAt(i);
                            if (selectedSchoolIds.contains(s.school_id)) {
                                s.flag = 1;
                            } else {
                                s.flag = 0;
                            }
                        }
                    }
                }
                GrowthDBImpl.saveListFlag(that);
                break;
            case 2:
                if (GrowthDBImpl.classArray != null) {
                    size = GrowthDBImpl.classArray.size();
                    if (size > 0) {
                        ClassSelectData c;
                        for (int i = 0; i < size; i++) {
                            c = GrowthDBImpl.classArray.valueAt(i);
                            if (selectedClassIds.contains(c.class_id)) {
                                c.flag_publish = 1;
                            } else {
                                c.flag_publish = 0;
                            }
                        }
                    }
                }
                if (GrowthDBImpl.schoolPArray != null) {
                    size = GrowthDBImpl.schoolPArray.size();
                    if (size > 0) {
                        SchoolP s;
                        for (int i = 0; i < size; i++) {
                            s = GrowthDBImpl.schoolPArray.valueAt(i);
                            if (selectedSchoolIds.contains(s.school_id)) {
                                s.flag = 1;
                            } else {
                                s.flag = 0;
                            }
                        }
                    }
                }
                GrowthDBImpl.savePublishFlag(that);
                break;
            default:
                return;
        }
        // The background task is given a new FilterData built from filterData rather than the
        // field itself, and the application context rather than the activity, since the task can
        // run after this page has finished.
        final FilterData f = new FilterData(filterData);
        final Context context = getApplicationContext();
        GrowthDBImpl.GROWTH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                new FilterDataDBImpl(context).replace(f);
            }
        });
        that.setResult(Activity.RESULT_OK, null);
        that.finish();
    }

    @Override
    public void onBackPressed() {
        // Back press behaves the same as the left title button.
        onClickLeft();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "all" and "self" rows redraw only when FilterDataUtil.selectRange returns true.
            case R.id.growth_range_all:
                if (FilterDataUtil.selectRange(filterData, GrowthRangeEnum.RANGE_ALL)) upState();
                break;
            case R.id.growth_range_part:
                // On a true result both sets are reset to whatever selectedAllClass and
                // selectedAllSchool fill in before redrawing. On a false result, tapping the row
                // only toggles the panel, which counts as open while its scale is above 0,
                // including a panel caught mid-animation.
                if (FilterDataUtil.selectRange(filterData, GrowthRangeEnum.RANGE_PART)) {
                    selectedClassIds.clear();
                    FilterDataUtil.selectedAllClass(selectedClassIds);
                    selectedSchoolIds.clear();
                    FilterDataUtil.selectedAllSchool(filterData, selectedSchoolIds);
                    upState();
                    updateClassText();
                    updateSchoolName();
                } else {
                    if (partlayout.getScaleY() > 0) {
                        closePartLayout();
                    } else {
                        openPartLayout();
                    }
                }
                break;
            case R.id.growth_range_school_check_layout:
                // The school check area toggles all or nothing: an empty set becomes what
                // selectedAllSchool fills in, and any other set is cleared. checkPartSelected then
                // forces family on if this left no visible selection.
                if (selectedSchoolIds.size() == 0) {
                    FilterDataUtil.selectedAllSchool(filterData, selectedSchoolIds);
                } else {
                    selectedSchoolIds.clear();
                }
                checkPartSelected();
                upState();
                updateSchoolName();
                break;
            case R.id.growth_range_class_check_layout:
                if (selectedClassIds.size() == 0) {
                    FilterDataUtil.selectedAllClass(selectedClassIds);
                } else {
                    selectedClassIds.clear();
                }
                checkPartSelected();
                upState();
                updateClassText();
                break;
            case R.id.growth_range_part_family:
                // The family click is refused, with a message, when family is on and no visible
                // class or school is selected, the same state in which checkPartSelected would
                // force family back to 1.
                if (filterData.flag_family != 0 && !schoolSelected()
                        && !classSelected()) {
                    showMessage("请至少选择一个范围!");
                    break;
                }
                FilterDataUtil.clickFamily(filterData);
                upState();
                break;
            case R.id.growth_range_self:
                if (FilterDataUtil.selectRange(filterData, GrowthRangeEnum.RANGE_SELT)) upState();
                break;
        }
    }

    /**
     * Selections on a hidden button do not count, so a range that shows only classes depends on
     * the class set alone.
     */
    private boolean schoolSelected() {
        return schoolBtn.getVisibility() == View.VISIBLE && selectedSchoolIds.size() > 0;
    }

    private boolean classSelected() {
        return classBtn.getVisibility() == View.VISIBLE && selectedClassIds.size() > 0;
    }

    /**
     * 检查班级和学校列表，如果两者都没有选中，需要强制选中家亲友关系
     */
    private void checkPartSelected() {
        // Example: clearing the last selected class while no schools are shown sets flag_family to
        // 1, so family stays in scope.
        if (!schoolSelected() && !classSelected()) filterData.flag_family = 1;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only for a user touch, so the setChecked calls from upState pass
        // through without changing flag_identity.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.filter_check_teacher:
                    // Each box passes its bit to clickIdentity: teacher 4, parent 2, student 1,
                    // the same mask upState reads.
                    FilterDataUtil.clickIdentity(filterData, 4);
                    checkCheckBoxEnable();
                    break;
                case R.id.filter_check_parent:
                    FilterDataUtil.clickIdentity(filterData, 2);
                    checkCheckBoxEnable();
                    break;
                case R.id.filter_check_student:
                    FilterDataUtil.clickIdentity(filterData, 1);
                    checkCheckBoxEnable();
                    break;
            }
        }
    }

    /**
     * 只剩一个身份被选中时，禁用该身份的复选框，其余情况全部可用
     */
    private void checkCheckBoxEnable() {
        if (filterData != null)
            switch (filterData.flag_identity) {
                case 1:
                    teacherBox.setEnabled(true);
                    parentBox.setEnabled(true);
                    studentBox.setEnabled(false);
                    break;
                case 2:
                    teacherBox.setEnabled(true);
                    parentBox.setEnabled(false);
                    studentBox.setEnabled(true);
                    break;
                case 4:
                    teacherBox.setEnabled(false);
                    parentBox.setEnabled(true);
                    studentBox.setEnabled(true);
                    break;
                default:
                    teacherBox.setEnabled(true);
                    parentBox.setEnabled(true);
                    studentBox.setEnabled(true);
                    break;
            }
    }

    /**
     * One update listener drives the panel: scale and height follow the animated value together,
     * and the arrow rotation 90 - 180 × value goes from 90 degrees at 0 (closed) through 0 at 0.5
     * to -90 at 1 (open).
     */
    private class AnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float dValue = (Float) animation.getAnimatedValue();
            partlayout.setScaleY(dValue);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) partlayout.getLayoutParams();
            // Height uses mViewHeight from the last updateLayout; example: a measured 300 px at
            // value 0.4 gives a height of 120 px.
            lp.height = (int) (mViewHeight * dValue);
            partlayout.setLayoutParams(lp);
            partFlag.setRotation(90 - 180 * dValue);
        }
    }

    /**
     * Time in milliseconds for a full move from 0 to 1 or 1 to 0; partial moves are scaled to the
     * distance left.
     */
    public final int DURATION = 400;
    public int mViewHeight = 0;

    /**
     * Starts from the current scale, so reversing mid-animation continues from where the panel is;
     * the duration is DURATION times the distance left, e.g. from 0.25 it takes 400 × 0.75 = 300
     * ms. A panel already fully open is left alone.
     */
    private void openPartLayout() {
        if (mAnimator != null && mAnimator.isRunning()) mAnimator.cancel();
        float start = partlayout.getScaleY();
        if (start != 1) {
            // A pivot at the top keeps the panel's top edge fixed while it scales.
            partlayout.setPivotY(0);
            mAnimator = ValueAnimator.ofFloat(start, 1);
            mAnimator.setDuration((long) (DURATION * (1 - start)));
            mAnimator.addUpdateListener(new AnimatorListener());
            mAnimator.start();
        }
    }

    /**
     * Mirrors openPartLayout: the duration is DURATION times the current scale, e.g. from 0.25 it
     * takes 100 ms, and a panel already at 0 is left alone.
     */
    private void closePartLayout() {
        if (mAnimator != null && mAnimator.isRunning()) mAnimator.cancel();
        float start = partlayout.getScaleY();
        if (start != 0) {
            partlayout.setPivotY(0);
            mAnimator = ValueAnimator.ofFloat(start, 0);
            mAnimator.setDuration((long) (DURATION * start));
            mAnimator.addUpdateListener(new AnimatorListener());
            mAnimator.start();
        }
    }
}
