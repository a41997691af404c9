/*
 * Lists the schools held in DBCache, sorted by name, and shows each one with a member count. The
 * screen also takes part in the contact-selection flow, which is driven by static state in
 * ContactsSelectedUtils. onCreate registers a cache-change listener, which onDestroy removes, and
 * then builds the list. When there is more than one school, sorting runs on a background thread
 * and update is posted back to the main thread. update replaces the backing list and switches
 * between the list and an apply-to-join panel. In selection mode the title's right button returns
 * the selected data as an activity result; otherwise it opens school joining.
 */
package garneRio.EduYunClient.plugin.plugin_contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_class.ui.ClassEnterSchoolActivity;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_school;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.ComparatorUtils;
import garneRio.EduYunClient.util.MyTextUtils;

public class ContactsSchoolActivity extends BaseTitleActivity {
    private View mSchoolContentLayout;
    private SchoolListAdapter mAdapter;
    private View mApplySchoolLayout;
    /**
     * The backing list the adapter reads. Its contents are replaced only in update, which runs on
     * the main thread.
     */
    private final List<t_school> schools = new ArrayList<>();
    private DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int db_operate, int teable_id, long id) {
            // Only operation code 11 triggers a redraw. Rebinding recomputes every row's count
            // from the cache, and all other codes are ignored.
            switch (db_operate) {
                case 11:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_school_list);
        // Paired with the removal in onDestroy, so the static listener list does not keep calling
        // into this activity after it is destroyed.
        DBCacheChange.addDBCacheChangeListener(listener);
        initView();
    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // In selection mode the count on the right of the title is refreshed. Outside it, any
        // leftover selection is cleared. If a deeper screen has marked the selection complete,
        // this screen finishes when it is resumed. sSendType is set to 1 on every resume.
        if (ContactsSelectedUtils.forResult()) {
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        }
        if (!ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.clear();
        }
        if (ContactsSelectedUtils.completeChosed()) {
            finish();
        }
        ContactsSelectedUtils.sSendType = 1;
        super.onResume();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_school);
        setDefaultBack();
        // The right side of the title shows the selected-person count in selection mode and an add
        // icon otherwise. onClickRight uses the same mode test.
        if (ContactsSelectedUtils.forResult()) {
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        } else {
            setTitleRightImage(R.drawable.add_black);
        }
    }

    @Override
    public void onClickRight() {
        // Growth mode with nothing selected, and result mode, both return the current selectedData
        // as an OK result and finish. Growth mode with a selection falls through to the
        // result-mode check, and any other case opens school joining.
        if (ContactsSelectedUtils.forGrowth() && ContactsSelectedUtils.selectSize() == 0) {
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        } else if (ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(new Intent(this, ClassEnterSchoolActivity.class));
        }
    }

    private void initData() {
        final List<t_school> list = new ArrayList<>();
        // Copies the values of the school SparseArray into a local list. A null cache gives an
        // empty list.
        if (DBCache.schoolArray != null) {
            int size = DBCache.schoolArray.size();
            for (int i = 0; i < size; i++) {
                list.add(DBCache.schoolArray.valueAt(i));
            }
        }
        // Only the local copy is sorted off the main thread, so the adapter's list is never
        // touched there. Zero or one school is passed straight to update.
        if (list.size() > 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Collections.sort(list, new Comparator<t_school>() {
                        @Override
                        public int compare(t_school lhs, t_school rhs) {
                            // Schools are ordered by school_name using
                            // ComparatorUtils.compareUserName.
                            return ComparatorUtils.compareUserName(lhs.school_name, rhs.school_name);
                        }
                    });
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            update(list);
                        }
                    });
                }
            }).start();
        } else {
            update(list);
        }
    }

    private void update(List<t_school> list) {
        schools.clear();
        schools.addAll(list);
        // When update runs synchronously from initData, mAdapter is still null, because initView
        // calls initData before the adapter is created. The schools list is still filled, and the
        // adapter created afterwards reads it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // An empty list hides the list content and shows the apply-to-join panel. Any school
            // reverses this.
            if (schools.size() == 0) {
                mSchoolContentLayout.setVisibility(View.GONE);
                mApplySchoolLayout.setVisibility(View.VISIBLE);
            } else {
                mSchoolContentLayout.setVisibility(View.VISIBLE);
                mApplySchoolLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        initData();
        mSchoolContentLayout = findViewById(R.id.school_list_content);
        mApplySchoolLayout = findViewById(R.id.action_apply_add_school);
        Button apply_add_school = (Button) findViewById(R.id.apply_add_school);
        apply_add_school.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                Intent intent = new Intent(ContactsSchoolActivity.this, ClassEnterSchoolActivity.class);
                startActivity(intent);
            }
        });
        RecyclerView mSchoolRecyclerView = (RecyclerView) findViewById(R.id.schoolRecyclerView);
        mSchoolRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mSchoolRecyclerView.setHasFixedSize(true);
        mAdapter = new SchoolListAdapter();
        mSchoolRecyclerView.setAdapter(mAdapter);

        View search_layout = findViewById(R.id.school_search_layout);
        search_layout.setOnClickListener(this);
        // The search entry is hidden while choosing for growth and shown in every other mode.
        if (ContactsSelectedUtils.forGrowth()) {
            search_layout.setVisibility(View.GONE);
        } else {
            search_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the member counts of all the school's classes, which are not de-duplicated across
     * classes, to the number of distinct uids among its group teachers and school teachers.
     * Example: two classes with 30 and 25 members, group teachers {1,2} and school teachers {2,3}
     * give 55 + 3 = 58.
     */
    public int getSchoolMemberCount(int schoolId) {
        int classCount = 0;
        if (DBCache.schoolClassArray != null) {
            SparseArray<t_class> schoolClass = DBCache.schoolClassArray.get(schoolId);//学校班
            if (schoolClass != null) {
                for (int i = 0, size = schoolClass.size(); i < size; i++) {
                    int class_id = schoolClass.keyAt(i);
                    classCount += DBCacheImpl.getSchoolClassMembersCount(class_id);
                }
            }
        }
        Set<Long> schoolMembers = new HashSet<>();
        if (DBCache.schoolGroupArray != null) {
            // Only the keys of this raw SparseArray are used, as the group ids passed to
            // schoolGroupTeachers.
            SparseArray schoolGroup = DBCache.schoolGroupArray.get(schoolId);//学校群
            if (schoolGroup != null) {
                if (DBCache.schoolGroupTeachers != null) {
                    for (int i = 0; i < schoolGroup.size(); i++) {
                        int class_id = schoolGroup.keyAt(i);
                        LongSparseArray<t_member> teachers = DBCache.schoolGroupTeachers.get(class_id);
                        if (teachers != null) {
                            for (int j = 0; j < teachers.size(); j++) {
                                long uid = teachers.keyAt(j);
                                schoolMembers.add(uid);
                            }
                        }
                    }
                }
            }
        }
        if (DBCache.schoolTeachers != null) {
            // The null default makes a school with no teacher entry add nothing.
            LongSparseArray<t_member> teachers = DBCache.schoolTeachers.get(schoolId, null);//学校老师
            if (teachers != null) {
                for (int i = 0; i < teachers.size(); i++) {
                    long uid = teachers.keyAt(i);
                    schoolMembers.add(uid);
                }
            }
        }
        return classCount + schoolMembers.size();
    }

    @Override
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.school_search_layout:
                // Opens SearchTypeActivity with type 3 and no extra data.
                SearchTypeActivity.go(this, 3, null);
                break;
        }
    }

    /**
     * Reads the activity's schools list directly, so update must change it before
     * notifyDataSetChanged is called.
     */
    private class SchoolListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return schools.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setContent(schools.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_contact_school, parent, false);
            return new ViewHolder(itemView);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mSchoolNameText;
        /**
         * Set on each bind. The click listener reads it at click time, so a recycled holder opens
         * the school it currently shows.
         */
        private t_school mData;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Opens the detail screen for the bound school_id with mode 1.
                    SchoolContactsDetailActivity.go(ContactsSchoolActivity.this, mData.school_id, 1);//跳转到学校
                }
            });
            mSchoolNameText = (TextView) itemView.findViewById(R.id.school_name);
        }

        public void setContent(t_school school) {
            mData = school;
            // For example "Alpha(58)". The count is recomputed from the cache on every bind.
            String mContent = mData.school_name + "(" + getSchoolCount() + ")";
            SpannableStringBuilder span = new SpannableStringBuilder(mContent);
            // Colors from the last "(" to the end in opaque 0xFFFF9900. Using lastIndexOf means
            // only the count is colored even when the name itself contains parentheses.
            span.setSpan(new ForegroundColorSpan(0xFFFF9900), mContent.lastIndexOf("("), mContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSchoolNameText.setText(span);
        }

        private int getSchoolCount() {
            return getSchoolMemberCount(mData.school_id);
        }

    }
}
