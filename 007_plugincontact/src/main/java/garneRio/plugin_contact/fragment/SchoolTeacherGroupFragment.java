/*
 * Shows a school's teacher groups as a list, each row with a checkbox, above a select-all box, and
 * records choices in the shared ContactsSelectedUtils selection. Group rows come from
 * DBCache.schoolGroupArray keyed by schoolid, and each group's teachers come from
 * DBCache.schoolGroupTeachers keyed by teacher_group_id. No check state is stored: every box is
 * recomputed from the selection, so after any change the code relabels the select-all box, rebinds
 * the list and calls the parent's updateSelectContacts. The current user, matched against the
 * BaseData uid, is never added or removed, and is ignored when judging whether everything is
 * checked. setParentActivity must run before onCreateView, since the layout manager and every
 * check read the activity.
 */
package garneRio.plugin_contact.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_tgroup;
import com.support.dialog.CommonDialog;
import com.support.util.ContactsSelectedUtils;

import garneRio.plugin_contact.R;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolTeacherGroupActivity;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolTeacherGroupDetailActivity;

public class SchoolTeacherGroupFragment extends Fragment {

    private TeacherGroupAdapter mAdapter;
    private CheckBox mAllCheck;
    private RecyclerView mGroupRecyelerView;
    private LinearLayoutManager mLayoutManager;
    private SchoolTeacherGroupActivity mParentActivity;

    /**
     * Builds the group list and the select-all box. Both read mParentActivity, so the parent
     * activity has to be set first.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_school_teacher_group, container, false);
        mGroupRecyelerView = (RecyclerView) rootview.findViewById(R.id.teacherGroupRecyclerView);
        mLayoutManager = new LinearLayoutManager(mParentActivity);
        mGroupRecyelerView.setLayoutManager(mLayoutManager);
        mGroupRecyelerView.setHasFixedSize(true);
        mAdapter = new TeacherGroupAdapter();
        mGroupRecyelerView.setAdapter(mAdapter);

        mAllCheck = (CheckBox) rootview.findViewById(R.id.all_check);
        mAllCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box has already toggled by the time the click arrives, so its new state
                // picks select-all or deselect-all. The label and check are then recomputed from
                // the real selection. If there is no teacher other than the current user, the box
                // falls back to unchecked even after a tap.
                setAllCheck(mAllCheck.isChecked());
                mAllCheck.setText(isAllChecked() ? "取消全选" : "全选");
                mAllCheck.setChecked(isAllChecked());
                mAdapter.notifyDataSetChanged();
                mParentActivity.updateSelectContacts();
            }
        });
        // Gives the box its initial state; onResume recomputes it again later.
        mAllCheck.setChecked(isAllChecked());
        return rootview;
    }

    /**
     * Key into DBCache.schoolGroupArray. It stays 0 until setTeacherGroup is called.
     */
    int schoolid;

    public void setTeacherGroup(int schoolid) {
        this.schoolid = schoolid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shared refresh after any selection change. The label reads "deselect all" once everything is
     * chosen and "select all" otherwise, and the rows are rebound so their counts and boxes
     * follow.
     */
    private void updateCheckedStatus(){
        mAllCheck.setText(isAllChecked() ? "取消全选" : "全选");
        mAllCheck.setChecked(isAllChecked());
        mAdapter.notifyDataSetChanged();
        mParentActivity.updateSelectContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCheckedStatus();
    }

    /**
     * Walks every group of the school and returns false at the first teacher who is not the
     * current user and not selected. Example: groups {A, B} and {B, me} with A and B selected give
     * count 3 and return true. If B is deselected, the method returns false as soon as it reaches
     * B.
     */
    public boolean isAllChecked() {
        boolean isAllChecked = true;
        int count = 0;
        if (DBCache.schoolGroupArray != null && DBCache.schoolGroupArray.get(schoolid) != null) {
            for (int i = 0; i < DBCache.schoolGroupArray.get(schoolid).size(); i++) {
                t_tgroup group = DBCache.schoolGroupArray.get(schoolid).valueAt(i);
                for (int j = 0; DBCache.schoolGroupTeachers != null && DBCache.schoolGroupTeachers.get(group.teacher_group_id) != null && j < DBCache.schoolGroupTeachers
                        .get(group.teacher_group_id).size(); j++) {
                    PersonData entity = DBCache.schoolGroupTeachers.get(group.teacher_group_id).valueAt(j).getPersonData();
                    if (entity.uid != BaseData.getInstance(mParentActivity.getMainActivity()).uid) {
                        count++;
                        if (ContactsSelectedUtils.contains(entity.uid)) {
                            continue;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        // Nothing selectable was found, for example a school with no groups or groups holding only
        // the current user. Reporting false keeps the box unchecked.
        if (count == 0) {
            return false;
        }
        return isAllChecked;
    }

    /**
     * Adds or removes every teacher of every group except the current user. A teacher who sits in
     * several groups is visited once per group, but the selection is keyed by uid.
     */
    public void setAllCheck(boolean isAllChecked) {
        for (int i = 0; DBCache.schoolGroupArray != null && DBCache.schoolGroupArray.get(schoolid) != null && i < DBCache.schoolGroupArray.get(schoolid).size(); i++) {
            t_tgroup group = DBCache.schoolGroupArray.get(schoolid).valueAt(i);
            for (int j = 0; DBCache.schoolGroupTeachers != null && DBCache.schoolGroupTeachers.get(group.teacher_group_id) != null && j < DBCache.schoolGroupTeachers.get
                    (group.teacher_group_id).size(); j++) {
                PersonData entity = DBCache.schoolGroupTeachers.get(group.teacher_group_id).valueAt(j).getPersonData();
                if (entity.uid != BaseData.getInstance(mParentActivity.getMainActivity()).uid) {
                    if (isAllChecked) {
                        ContactsSelectedUtils.addSelected(entity.uid, entity);
                    } else {
                        ContactsSelectedUtils.removeSelected(entity.uid);
                    }
                }
            }
        }
    }

    /**
     * Same rule as isAllChecked, limited to one group. The count rises only for selected teachers
     * other than the current user, so a group that holds only that user reports false.
     */
    public boolean isGroupAllChecked(int groupId) {
        boolean isAllChecked = true;
        int count = 0;
        if (DBCache.schoolGroupTeachers != null && DBCache.schoolGroupTeachers.get(groupId) != null) {
            for (int j = 0; j < DBCache.schoolGroupTeachers.get(groupId).size(); j++) {
                PersonData entity = DBCache.schoolGroupTeachers.get(groupId).valueAt(j).getPersonData();
                if (entity.uid != BaseData.getInstance(mParentActivity.getMainActivity()).uid) {
                    if (ContactsSelectedUtils.contains(entity.uid)) {
                        count++;
                        continue;
                    } else {
                        return false;
                    }
                }
            }
        }
        if (count == 0) {
            return false;
        }
        return isAllChecked;
    }

    /**
     * Equals the size of the group's teacher collection, or 0 when the group has none. The current
     * user is included in this total.
     */
    public int getGroupCount(int groupId) {
        int count = 0;
        if (DBCache.schoolGroupTeachers != null && DBCache.schoolGroupTeachers.get(groupId) != null) {
            for (int j = 0; j < DBCache.schoolGroupTeachers.get(groupId).size(); j++) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the group's teachers whose uid is in the selection, without skipping the current
     * user. Example: a group of 5 with 2 selected makes the row read "name(2/5)".
     */
    private int getGroupSelectedCount(int groupId) {
        int count = 0;
        if (DBCache.schoolGroupTeachers != null && DBCache.schoolGroupTeachers.get(groupId) != null) {
            for (int j = 0; j < DBCache.schoolGroupTeachers.get(groupId).size(); j++) {
                PersonData entity = DBCache.schoolGroupTeachers.get(groupId).valueAt(j).getPersonData();
                if (ContactsSelectedUtils.contains(entity.uid)) {
                    count++;
                } else {
                    continue;
                }
            }
        }
        return count;
    }

    /**
     * Per-group counterpart of setAllCheck: the current user is left out, and the method does
     * nothing if the group has no teacher collection.
     */
    public void setGroupAllCheck(int groupId, boolean isAllChecked) {
        for (int j = 0; DBCache.schoolGroupTeachers != null && DBCache.schoolGroupTeachers.get(groupId) != null && j < DBCache.schoolGroupTeachers.get(groupId).size();
             j++) {
            PersonData entity = DBCache.schoolGroupTeachers.get(groupId).valueAt(j).getPersonData();
            if (entity.uid != BaseData.getInstance(mParentActivity.getMainActivity()).uid) {
                if (isAllChecked) {
                    ContactsSelectedUtils.addSelected(entity.uid, entity);
                } else {
                    ContactsSelectedUtils.removeSelected(entity.uid);
                }
            }
        }
    }

    /**
     * One row per teacher group. mGroupInfo keeps the bound group so that a row click knows which
     * group to open.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        t_tgroup mGroupInfo;
        private TextView mGroupText;
        private TextView mGroupSelectedCountText;
        private TextView mGroupCount;
        private CheckBox mCheckBox;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

            mGroupText = (TextView) v.findViewById(R.id.group_name);
            mGroupSelectedCountText = (TextView) v.findViewById(R.id.group_selected_count);
            mGroupCount = (TextView) v.findViewById(R.id.group_count);
            mCheckBox = (CheckBox) v.findViewById(R.id.group_checkbox);
        }

        /**
         * The three text views together form "name(selected/total)". A click listener is used
         * rather than a checked-change listener, so the setChecked call at the end of binding
         * never changes the selection.
         */
        public void setContent(final t_tgroup groupInfo) {
            this.mGroupInfo = groupInfo;
            mGroupText.setText(groupInfo.name + "(");
            mGroupSelectedCountText.setText("" + getGroupSelectedCount(groupInfo.teacher_group_id));
            mGroupCount.setText("/" + getGroupCount(groupInfo.teacher_group_id) + ")");
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is already toggled, so its state decides whether the whole group is
                    // added or removed. updateCheckedStatus then refreshes the select-all box, the
                    // rows and the parent activity.
                    setGroupAllCheck(groupInfo.teacher_group_id, mCheckBox.isChecked());
                    updateCheckedStatus();
                }
            });
            mCheckBox.setChecked(isGroupAllChecked(groupInfo.teacher_group_id));
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

        @Override
        public void onClick(View v) {
            // Opens the group's detail screen only when the group has a teacher collection,
            // passing the parent's type and meeting bean along. Otherwise it shows a dialog saying
            // the group has no teachers.
            if (DBCache.schoolGroupTeachers != null && DBCache.schoolGroupTeachers.get(mGroupInfo.teacher_group_id) != null) {
                SchoolTeacherGroupDetailActivity.go(mParentActivity, mGroupInfo.school_id, mGroupInfo.teacher_group_id, mParentActivity.getType(), mParentActivity.getMeettingIntentBean());
            }else{
                CommonDialog.Build(mParentActivity.getMainActivity()).setTitle("提示").setMessage("当前教师分组下没有教师").showclose();
            }
        }
    }

    /**
     * Reads DBCache on every call instead of holding its own list. The item count is 0 when the
     * school has no group entry.
     */
    private class TeacherGroupAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            int size = 0;
            if (DBCache.schoolGroupArray != null && DBCache.schoolGroupArray.get(schoolid, null) != null) {
                size += DBCache.schoolGroupArray.get(schoolid).size();
            }
            return size;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Binding runs only when getItemCount found the school's groups, so the lookup here
            // returns a value.
            viewHolder.setContent(DBCache.schoolGroupArray.get(schoolid).valueAt(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_school_teacher_group, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
    }

    /**
     * Must be called before the fragment's view is created.
     */
    public void setParentActivity(SchoolTeacherGroupActivity activity) {
        mParentActivity = activity;
    }
}
