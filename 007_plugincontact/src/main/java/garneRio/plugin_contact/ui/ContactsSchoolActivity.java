/*
 * Lists the schools cached in DBCache, each row with a member count, and also serves as a step in
 * a contact-picking flow whose state lives in ContactsSelectedUtils. A DBCacheChange listener is
 * registered for the page's lifetime and rebinds the list on change type 11. onResume shows either
 * the list or a join-school prompt, depending on whether any school is cached. In result mode the
 * right title button shows the selected count and returns the selection to the caller. Otherwise
 * that button opens the class plugin's join-school page.
 */
package garneRio.plugin_contact.ui;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.classdata.IntentData.ActivityClassEnterSchoolIntentData;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_school;
import com.support.db.dbdata.schooldata.t_tgroup;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ContactsSelectedUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity;
import garneRio.plugin_contact.R;
import garneRio.plugin_contact.view.ItemHolder;

public class ContactsSchoolActivity extends BasePluginTitleActivity {

    /**
     * Shown while at least one school is cached; mApplySchoolLayout takes its place when none is,
     * and onResume switches between them.
     */
    private RelativeLayout mSchoolContentLayout;
    private LinearLayout mApplySchoolLayout;

    private Button mApplyButton;

    private RecyclerView mSchoolRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    private SchoolListAdapter mAdapter;

    private LinearLayout mSchoolSearchLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_school_list);

        // Paired with the removal in onDestroy, so cache-change callbacks stop reaching this
        // adapter once the page is gone.
        DBCacheChange.addDBCacheChangeListener(this.listener);
        initView();
    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(this.listener);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The count is rebuilt on each resume because pages opened from here can change the
        // selection.
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder distanceBuilder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            distanceBuilder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(distanceBuilder);
        }
        // Outside result mode any leftover selection is dropped, so a later picking session starts
        // empty.
        if (!ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.clear();
        }

        // onClickRight raises this flag when it returns a selection. Any picking page that resumes
        // while the flag is up finishes as well, so a stack of such pages unwinds.
        if (ContactsSelectedUtils.completeChosed()) {
            finish();
        }

        // Checked on every resume so the prompt gives way to the list after a school has been
        // joined elsewhere.
        if (DBCache.schoolArray == null || DBCache.schoolArray.size() == 0) {
            mSchoolContentLayout.setVisibility(View.GONE);
            mApplySchoolLayout.setVisibility(View.VISIBLE);
        } else {
            mSchoolContentLayout.setVisibility(View.VISIBLE);
            mApplySchoolLayout.setVisibility(View.GONE);
        }

        ContactsSelectedUtils.sSendType = 1;
        super.onResume();
    }

    public void initTitle() {
        setTitleMiddle("学校");
        setDefaultBack();

        if (ContactsSelectedUtils.forResult()) {
            // With 3 selected the title reads "完成(3人)"; lastIndexOf("(") is 2, so the colour span
            // covers indexes 2 to 6, the bracketed count.
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder distanceBuilder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            distanceBuilder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(distanceBuilder);
        } else {
            setTitleRightByResource(R.mipmap.add);
        }
    }

    @Override
    public void onClickLeft() {
        this.finish();
    }

    public void onClickRight() {
        // In growth mode an empty selection may be returned, and result mode returns whatever is
        // selected; both branches set the completion flag before finishing. Every other case opens
        // the join-school page.
        if (ContactsSelectedUtils.forGrowth() && ContactsSelectedUtils.selectedData.size() == 0) {
            ContactsSelectedUtils.completeChosed(true);

            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            // The shared selection list is wrapped in a ContactsSelectedFile and sent back under
            // "result" with RESULT_OK.
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            that.setResult(RESULT_OK, intent);
            that.finish();

        } else if (ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.completeChosed(true);

            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            that.setResult(RESULT_OK, intent);
            that.finish();

        } else {
            ActivityClassEnterSchoolIntentData data = new ActivityClassEnterSchoolIntentData();
            DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassEnterSchoolActivity");
            intent.putExtra("IntentData", data);
            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
        }
    }

    private void initView() {
        // The search field acts as a button: a tap opens SearchTypeActivity set to school search
        // instead of taking typed text.
        findViewById(R.id.contact_search_et).setOnClickListener(mUnDoubleClickListener);
        mSchoolContentLayout = (RelativeLayout) findViewById(R.id.school_list_content);
        mApplySchoolLayout = (LinearLayout) findViewById(R.id.action_apply_add_school);
        mApplyButton = (Button) findViewById(R.id.apply_add_school);
        mApplyButton.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                ActivityClassEnterSchoolIntentData data = new ActivityClassEnterSchoolIntentData();
                DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassEnterSchoolActivity");
                intent.putExtra("IntentData", data);
                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
            }
        });

        mSchoolRecyclerView = (RecyclerView) findViewById(R.id.schoolRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mSchoolRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSchoolRecyclerView.setHasFixedSize(true);
        mAdapter = new SchoolListAdapter();
        mSchoolRecyclerView.setAdapter(mAdapter);

        mSchoolSearchLayout = (LinearLayout) findViewById(R.id.school_search_layout);
        // In growth mode the search entry is hidden, so picking goes only through the school list.
        if (ContactsSelectedUtils.forGrowth()) {
            mSchoolSearchLayout.setVisibility(View.GONE);
        } else {
            mSchoolSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                if (v.getId() == R.id.contact_search_et) {
                    SearchTypeActivity.go(that, ContactsSchoolActivity.this, ItemHolder.SEARCH_TYPE_SCHOOL);
                }
            }
        };
    }

    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int type, int extend_i, long extend_l) {
            // Only change type 11 refreshes; the whole adapter is rebound, which also recomputes
            // every row's count.
            if (type == 11) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder {

        private t_school mData;
        private TextView mSchoolNameText;

        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // mData is the school last bound by setContent; its school_id and 1 are passed
                    // to the detail page.
                    SchoolContactsDetailActivity.go(that, mData.school_id, 1);
                }
            });
            mSchoolNameText = (TextView) v.findViewById(R.id.school_name);
        }

        public void setContent(t_school mSchool) {
            mData = mSchool;
            // For a school "Alpha" with 61 members the text is "Alpha(61)"; lastIndexOf is used so
            // that a "(" inside the name doesn't move where the coloured count starts.
            String titleString = mSchool.school_name + "(" + getSchoolCount() + ")";
            SpannableStringBuilder distanceBuilder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            distanceBuilder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSchoolNameText.setText(distanceBuilder);
        }

        /**
         * Adds up the member lists of every class in the school without merging them, then adds
         * the distinct teacher uids of the school's groups and of the school itself. For example,
         * classes of 30 and 28 plus group teachers {5,7} and school teachers {7,9} give 58 + 3 =
         * 61.
         */
        private int getSchoolCount() {
            List<PersonData> data;

            int count = 0;
            if (DBCache.schoolClassArray == null) {
            } else {
                SparseArray<t_class> classArray = DBCache.schoolClassArray.get(mData.school_id);
                // A missing cache map or an unknown school id adds nothing, so partly loaded
                // caches give a lower count instead of failing.
                if (classArray == null || DBCache.schoolClassMembers == null) {
                } else {
                    for (int index = 0; index < classArray.size(); index++) {
                        int classID = classArray.keyAt(index);
                        // Each class's list is counted in full, so a person in two classes counts
                        // twice.
                        List<t_member> memberExList = DBCacheImpl.getSchoolClassMembers(classID);
                        data = new ArrayList<>();
                        for (t_member memberEx : memberExList) {
                            data.add(memberEx.getPersonData());
                        }
                        count += data == null ? 0 : data.size();
                    }
                }
            }

            // Teacher uids go into one set, so a teacher found both in a group and in the school
            // list counts once.
            Set<Long> uids = new HashSet<>();
            if (DBCache.schoolGroupArray == null) {
            } else {
                SparseArray<t_tgroup> groupArray = DBCache.schoolGroupArray.get(mData.school_id);
                if (groupArray == null || DBCache.schoolGroupTeachers == null) {
                } else {
                    for (int index = 0; index < groupArray.size(); index++) {
                        LongSparseArray<t_member> mArray = DBCache.schoolGroupTeachers.get(groupArray.keyAt(index));
                        if (mArray == null) {
                        } else {
                            for (int personIndex = 0; personIndex < mArray.size(); personIndex++) {
                                uids.add(mArray.keyAt(personIndex));
                            }
                        }
                    }
                }
            }

            if (DBCache.schoolTeachers == null) {
            } else {
                // The null default lets a school with no cached teachers skip the loop.
                LongSparseArray<t_member> array = DBCache.schoolTeachers.get(mData.school_id, null);
                if (array == null) {
                } else {
                    for (int i = 0; i < array.size(); i++) {
                        uids.add(array.keyAt(i));
                    }
                }
            }

            count += uids.size();
            return count;
        }

    }

    private class SchoolListAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // A null cache shows an empty list instead of failing.
            return DBCache.schoolArray == null ? 0 : DBCache.schoolArray.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Rows follow SparseArray order, which is ascending by key, so position n is the
            // school with the n-th smallest key.
            viewHolder.setContent(DBCache.schoolArray.valueAt(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RelativeLayout v = (RelativeLayout) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_contact_school, viewGroup, false);

            return new ViewHolder(v);
        }
    }

}
