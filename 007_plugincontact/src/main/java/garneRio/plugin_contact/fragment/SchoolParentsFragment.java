/*
 * Builds a school's parent picker: one ExpandableView per grade, each holding an
 * ExpandedListItemView for every class, from DBCache's static grade and class tables for
 * school_info. Selection lives in ContactsSelectedUtils, keyed by parent uid, that parent's child
 * in the class and the class id, not in the views. The school-wide and per-grade set and is
 * methods walk the same class member lists, skipping null persons and the logged-in user.
 * updateSelectCheck rederives the select-all box, each grade check and each class row from that
 * store, then calls mParentActivity.updateSelectContacts().
 */
package garneRio.plugin_contact.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_grade;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_school;
import com.support.util.ContactsSelectedUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.intentData.ActivityParentsDetailIntentData;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity;
import garneRio.plugin_contact.ui.SchoolParentsDetailActivity;
import garneRio.plugin_contact.view.ExpandableView;
import garneRio.plugin_contact.view.ExpandedListItemView;

/**
 * 家长Fragment
 */
public class SchoolParentsFragment extends Fragment {
    private LinearLayout mContentLayout;

    private SchoolContactsDetailActivity mParentActivity;
    private RelativeLayout mSchoolAllCheckLayout;   // 全选布局
    private CheckBox mAllCheck;

    /**
     * School whose grades and classes are shown; setData must run before onCreateView, which reads
     * its school_id.
     */
    t_school school_info;

    /**
     * Maps each grade id to its view; filled by addGroupChildrenView and walked by
     * updateSelectCheck. A repeated grade id keeps only the last view in the map, while both views
     * stay in the layout.
     */
    private HashMap<Integer, ExpandableView> mGradeViewMap = new HashMap<Integer, ExpandableView>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_school_parents, container, false);
        mSchoolAllCheckLayout = (RelativeLayout) rootview.findViewById(R.id.parents_all_select);
        mAllCheck = (CheckBox) rootview.findViewById(R.id.all_check);
        mAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the selection follow the click, then updateSelectCheck rederives
                // the box, so checking a school with no selectable parents leaves it unchecked.
                mAllCheck.setText(mAllCheck.isChecked() ? "取消全选" : "全选");
                setAllChecked(mAllCheck.isChecked());
                updateSelectCheck();
            }
        });
        mContentLayout = (LinearLayout) rootview.findViewById(R.id.class_contact_content);
        // Grades are built only when the school has a non-empty grade SparseArray; otherwise the
        // content area stays empty.
        if (DBCache.schoolGradeArray != null && DBCache.schoolGradeArray.get(school_info.school_id) != null && ((SparseArray) DBCache.schoolGradeArray.get(school_info.school_id)).size() > 0) {
            initItemView();
        }
        return rootview;
    }

    public void setData(t_school school_info) {
        this.school_info = school_info;
    }

    private void initItemView() {
        // Reading the SparseArray with valueAt adds grades in ascending key order.
        for (int i = 0; i < ((SparseArray) DBCache.schoolGradeArray.get(school_info.school_id)).size(); i++) {
            addGroupChildrenView((t_grade) ((SparseArray) DBCache.schoolGradeArray.get(school_info.school_id)).valueAt(i));
        }
    }

    public void addGroupChildrenView(t_grade gradeInfo) {
        ExpandableView expandableView = new ExpandableView(getContext());
        expandableView.fillData(gradeInfo, true, this);
        addContentView(expandableView, gradeInfo);
        mContentLayout.addView(expandableView);
        mGradeViewMap.put(gradeInfo.grade_id, expandableView);
    }

    private void addContentView(ExpandableView view, t_grade gradeInfo) {
        // Class ids without a cached t_class are skipped, so a grade may show an empty
        // ExpandableView.
        if (DBCache.schoolGradeClassLists != null) {
            List<Integer> list = (List) DBCache.schoolGradeClassLists.get(gradeInfo.grade_id);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    t_class classInfo = DBCacheImpl.getSchoolClass(list.get(i));
                    if (classInfo != null) {
                        ExpandedListItemView itemView = new ExpandedListItemView(getContext());
                        itemView.setItem(classInfo, false, this);
                        view.addContentView(itemView);
                    }
                }
            }
        }
    }

    /**
     * Opens the class detail screen carrying the class id, class name and school id;
     * mParentActivity supplies both launching contexts.
     */
    public void toParentDetail(t_class classInfo) {
        ActivityParentsDetailIntentData detailIntentData = new ActivityParentsDetailIntentData();
        detailIntentData.class_id = classInfo.class_id;
        detailIntentData.class_name = classInfo.getClassName();
        detailIntentData.school_id = school_info.school_id;
        SchoolParentsDetailActivity.go(mParentActivity.getMainActivity(), mParentActivity, detailIntentData);
    }

    /**
     * Changes the store for the whole grade, then refreshes every check, since the school box
     * depends on all grades.
     */
    public void setGradeChecked(t_grade grade, boolean isCheck) {
        setGradeAllChecked(grade.grade_id, isCheck);
        updateSelectCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSelectCheck();
    }

    public void updateSelectCheck() {
        // isAllChecked runs twice here, each time walking every member of every class.
        mAllCheck.setChecked(isAllChecked());
        mAllCheck.setText(isAllChecked() ? "取消全选" : "全选");
        Collection<ExpandableView> expandableViews = mGradeViewMap.values();
        for (ExpandableView expandableView : expandableViews) {
            // The grade check is rederived from the store before update is called with the grade
            // id, and then each class row rechecks itself.
            expandableView.setCheck(isGradeAllChecked(expandableView.getGradeData().grade_id));
            expandableView.update(expandableView.getGradeData().grade_id);
            for (int i = 0; i < expandableView.mContentLayout.getChildCount(); i++) {
                Object object = expandableView.mContentLayout.getChildAt(i);
                // Only class rows are refreshed; other children of the content layout are ignored.
                if (object instanceof ExpandedListItemView) {
                    ((ExpandedListItemView) object).checkCheckedStatus();
                }
            }
        }
        mParentActivity.updateSelectContacts();
    }

    /**
     * True only if the school has at least one selectable parent and all of them are selected; it
     * stops at the first miss. Example: classes with {self, P1} and {P2}, where P1 and P2 are
     * selected, give count 2 and true; a school whose only member is self gives count 0 and false.
     */
    public boolean isAllChecked() {
        int count = 0;
        if (DBCache.schoolClassArray != null && DBCache.schoolClassArray.get(school_info.school_id) != null && ((SparseArray) DBCache.schoolClassArray.get(school_info.school_id)).size() != 0) {
            for (int j = 0; j < ((SparseArray) DBCache.schoolClassArray.get(school_info.school_id)).size(); j++) {
                int class_id = ((t_class) ((SparseArray) DBCache.schoolClassArray.get(school_info.school_id)).valueAt(j)).class_id;
                List<t_member> parents = new ArrayList<>();
                parents.addAll(DBCacheImpl.getSchoolClassMembers(class_id));
                for (int i = 0; i < parents.size(); i++) {
                    PersonData entity = parents.get(i).getPersonData();
                    if (null == entity) {
                        continue;
                    }

                    // The logged-in user, matched by uid, is neither counted nor selectable.
                    if (BaseData.getInstance(mParentActivity.getMainActivity()).uid == entity.uid) {
                        continue;
                    }
                    count++;
                    long uid = entity.uid;
                    // The store is queried with the parent uid, that parent's child uid in this
                    // class and the class id together.
                    long uid_child = DBCacheImpl.getOneClassParentChild(class_id, entity.uid);
                    if (!ContactsSelectedUtils.contains(uid, uid_child,class_id)) {
                        return false;
                    }
                }
            }
            // 没有可选的家长时不算全选
            return count != 0;
        }
        return false;
    }

    /**
     * Adds or removes every selectable parent of every class in the school. The null tests sit in
     * the loop condition, so a missing school entry makes this do nothing.
     */
    public void setAllChecked(boolean allchecked) {
        for (int j = 0; DBCache.schoolClassArray != null && DBCache.schoolClassArray.get(school_info.school_id) != null && j < ((SparseArray) DBCache.schoolClassArray.get(school_info.school_id)).size(); j++) {
            int class_id = ((t_class) ((SparseArray) DBCache.schoolClassArray.get(school_info.school_id)).valueAt(j)).class_id;
            List<t_member> parents = new ArrayList<>();
            parents.addAll(DBCacheImpl.getSchoolClassMembers(class_id));
            for (int i = 0; i < parents.size(); i++) {
                PersonData entity = parents.get(i).getPersonData();
                if (null == entity) {
                    continue;
                }

                if (BaseData.getInstance(mParentActivity.getMainActivity()).uid == entity.uid) {
                    continue;
                }
                long uid = entity.uid;
                long uid_child = DBCacheImpl.getOneClassParentChild(class_id, entity.uid);
                // Adding also stores the PersonData entity; removal needs only the three keys.
                if (allchecked) {
                    ContactsSelectedUtils.addSelected(uid, uid_child,class_id, entity);
                } else {
                    ContactsSelectedUtils.removeSelected(uid, uid_child, class_id);
                }

            }
        }
    }

    /**
     * Same rule as isAllChecked, limited to the class ids listed for one grade; a missing or empty
     * list gives false.
     */
    public boolean isGradeAllChecked(int gradeid) {
        int count = 0;
        if (DBCache.schoolGradeClassLists != null && DBCache.schoolGradeClassLists.get(gradeid) != null && ((List) DBCache.schoolGradeClassLists.get(gradeid)).size() != 0) {
            for (int j = 0; j < ((List) DBCache.schoolGradeClassLists.get(gradeid)).size(); j++) {
                // Grade lists hold boxed Integer class ids, whereas the school-wide walk reads
                // t_class objects.
                int class_id = (Integer) ((List) DBCache.schoolGradeClassLists.get(gradeid)).get(j);
                List<t_member> parents = new ArrayList<>();
                parents.addAll(DBCacheImpl.getSchoolClassMembers(class_id));
                for (int i = 0; i < parents.size(); i++) {
                    PersonData entity = parents.get(i).getPersonData();
                    if (null == entity) {
                        continue;
                    }
                    if (BaseData.getInstance(mParentActivity.getMainActivity()).uid == entity.uid) {
                        continue;
                    }
                    count++;
                    long uid = entity.uid;
                    long uid_child = DBCacheImpl.getOneClassParentChild(class_id, entity.uid);
                    if (!ContactsSelectedUtils.contains(uid, uid_child,class_id)) {
                        return false;
                    }
                }
            }
            // 没有可选的家长时不算全选
            return count != 0;
        }
        return false;
    }

    /**
     * Grade-scoped counterpart of setAllChecked; a missing class list for gradeid leaves the store
     * unchanged.
     */
    public void setGradeAllChecked(int gradeid, boolean allchecked) {
        for (int j = 0; DBCache.schoolGradeClassLists != null && DBCache.schoolGradeClassLists.get(gradeid) != null && j < ((List) DBCache.schoolGradeClassLists.get(gradeid)).size(); j++) {
            int class_id = (Integer) ((List) DBCache.schoolGradeClassLists.get(gradeid)).get(j);
            List<t_member> parents = new ArrayList<>();
            parents.addAll(DBCacheImpl.getSchoolClassMembers(class_id));
            for (int i = 0; i < parents.size(); i++) {
                PersonData entity = parents.get(i).getPersonData();
                if (null == entity) {
                    continue;
                }
                if (BaseData.getInstance(mParentActivity.getMainActivity()).uid == entity.uid) {
                    continue;
                }
                long uid = entity.uid;
                long uid_child = DBCacheImpl.getOneClassParentChild(class_id, entity.uid);
                if (allchecked) {
                    ContactsSelectedUtils.addSelected(uid, uid_child,class_id, entity);
                } else {
                    ContactsSelectedUtils.removeSelected(uid, uid_child, class_id);
                }

            }
        }
    }

    /**
     * Host used for navigation, the current-user lookup and updateSelectContacts; it must be set
     * before the first check change.
     */
    public void setParentActivity(SchoolContactsDetailActivity activity) {
        this.mParentActivity = activity;
    }
}
