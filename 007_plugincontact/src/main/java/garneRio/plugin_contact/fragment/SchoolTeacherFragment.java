/*
 * Shows a school's teachers in a list with sticky letter headers, a letter side bar for jumping, a
 * select-all box and a button to the teacher groups. The host activity is handed in through
 * setParentActivity before the view is built, because the adapter and the click handlers use it.
 * setTeacherData fills the shared mTeacherEntities list with the school's teachers plus the
 * members of every cached group for that school, with no uid added twice, sorted by first letter.
 * Check changes in the adapter come back through onItemChecked, which resyncs the select-all box
 * and tells the activity to update its selected contacts.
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
import android.widget.TextView;

import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_school;
import com.support.db.dbdata.schooldata.t_tgroup;
import com.support.dialog.CommonDialog;
import com.support.layout.UnDoubleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact._interface.OnItemChecked;
import garneRio.plugin_contact.adapter.SchoolTeacherContactAdapter;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolTeacherGroupActivity;
import garneRio.plugin_contact.view.slidebar.DividerDecoration;
import garneRio.plugin_contact.view.slidebar.SideBar;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersDecoration;

public class SchoolTeacherFragment extends Fragment implements OnItemChecked{

    private static int maxCount;

    private RecyclerView mTeacherRecyclerView;

    /**
     * 快速导航
     */
    private SideBar mSideBar;
    /**显示字母的*/
    private TextView mUserDialog;
    private SchoolTeacherContactAdapter mAdapter;
    private SchoolContactsDetailActivity mParentActivity;
    private CheckBox mAllCheck;//全选
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter's constructor receives this same list object, so data loaded by setTeacherData
     * before onCreateView is already there when the adapter is built.
     */
    private ArrayList<PersonData> mTeacherEntities = new ArrayList<>();
    /**
     * Set by setTeacherData; the group button reads its school_id to look up the cached groups.
     */
    private t_school mSchoolInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootview = inflater.inflate(R.layout.fragment_school_teacher, container, false);
        mSideBar = (SideBar)rootview.findViewById(R.id.contact_sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new garneRio.plugin_contact.view.slidebar.SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no entry starts with the touched letter,
                // and the list then stays where it is.
                if (position != -1) {
                    mTeacherRecyclerView.scrollToPosition(position);
                }
            }
        });
        mUserDialog = (TextView)rootview.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(mUserDialog);

        // mParentActivity is passed in here, so setParentActivity has to run before the view is
        // created.
        mAdapter = new SchoolTeacherContactAdapter(mParentActivity,mTeacherEntities, this);

        mTeacherRecyclerView = (RecyclerView) rootview.findViewById(R.id.teacherRecyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mTeacherRecyclerView.setLayoutManager(mLayoutManager);
        mTeacherRecyclerView.setHasFixedSize(true);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mTeacherRecyclerView.addItemDecoration(headersDecor);
        mTeacherRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        mTeacherRecyclerView.setAdapter(mAdapter);

        rootview.findViewById(R.id.teacher_group).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Groups are looked up under the school id; with no map, no entry, or an empty
                // entry, a notice dialog opens instead of the group screen.
                if(DBCache.schoolGroupArray==null||DBCache.schoolGroupArray.get(mSchoolInfo.school_id)==null||DBCache.schoolGroupArray.get(mSchoolInfo.school_id).size()==0)
                    CommonDialog.Build(mParentActivity.getMainActivity()).setTitle("提示").setMessage("当前没有教师分组").showclose();
                else
                SchoolTeacherGroupActivity.go(mParentActivity, mSchoolInfo.school_id, mParentActivity.getType(), mParentActivity.getMeettingIntentBean());
            }
        });

        mAllCheck = (CheckBox) rootview.findViewById(R.id.all_check);
        mAllCheck.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tapped state is applied to every teacher, then the text and the check are
                // read back from the adapter, so the box shows what the adapter actually holds
                // rather than just the tap.
                mAdapter.setAllCheckForTeacher(mAllCheck.isChecked());
                mAllCheck.setText(mAdapter.isAllTeacherChecked()?"取消全选":"全选");
                mAllCheck.setChecked(mAdapter.isAllTeacherChecked());
                mParentActivity.updateSelectContacts();
            }
        });
        // The starting state comes from the adapter, so a list that is already fully checked when
        // the view is built shows as all selected.
        mAllCheck.setChecked(isAllTeacherOutGroupChecked());
        mAllCheck.setText(mAllCheck.isChecked()?"取消全选":"全选");
        return rootview;
    }

    public void setParentActivity(SchoolContactsDetailActivity activity)
    {
        mParentActivity = activity;
    }

    public void setTeacherData(t_school school_info)
    {
        mSchoolInfo = school_info;
        mTeacherEntities.clear();
        // School teachers go in first; group members are then appended only when their uid is not
        // present yet.
        mTeacherEntities.addAll(DBCacheImpl.getSchoolTeachers(school_info.school_id));
        // The null checks sit in the loop condition, so a missing group map or a missing entry for
        // this school ends the loop without adding anything.
        for(int index=0;DBCache.schoolGroupArray!=null&&DBCache.schoolGroupArray.get(school_info.school_id)!=null&&index<DBCache.schoolGroupArray.get(school_info.school_id).size();index++)
        {
            t_tgroup group = DBCache.schoolGroupArray.get(school_info.school_id).valueAt(index);
            for(int personIndex = 0;DBCache.schoolGroupTeachers!=null&&DBCache.schoolGroupTeachers.get(group.teacher_group_id)!=null&&personIndex<DBCache.schoolGroupTeachers.get(group.teacher_group_id).size();personIndex++)
            {
                // Each group member yields its person through getPersonData, and null persons are
                // skipped.
                PersonData entity = DBCache.schoolGroupTeachers.get(group.teacher_group_id).valueAt(personIndex).getPersonData();
                if (entity!=null) {
                    boolean isContains = false;
                    // A linear uid scan over the growing list, so a teacher who is in two groups,
                    // or in both the school list and a group, is added only once.
                    for(int entityIndex = 0;entityIndex<mTeacherEntities.size();entityIndex++)
                    {
                        if(mTeacherEntities.get(entityIndex).uid==entity.uid)
                        {
                            isContains = true;
                            break;
                        }
                    }
                    if(!isContains)
                        mTeacherEntities.add(entity);
                }
            }
        }
        // Orders by the first letter from getChar(true) alone, with '#' entries last: for 'B'
        // against '#', o2 is '#' so -1 puts B first; for '#' against 'B', i stays 1.
        // Collections.sort is stable, so teachers with the same letter keep the order they were
        // added in.
        Collections.sort(mTeacherEntities, new Comparator<PersonData>() {
            @Override
            public int compare(PersonData o1, PersonData o2) {
                int i = 1;
                if(String.valueOf(o2.getChar(true)).equals("#"))
                    i = String.valueOf(o1.getChar(true)).equals("#") ? 0 : -1;
                else if(!String.valueOf(o1.getChar(true)).equals("#"))
                    i = String.valueOf(o1.getChar(true)).compareTo(String.valueOf(o2.getChar(true)));
                return i;
            }
        });
        // Before onCreateView there is no adapter yet; the list is still picked up later through
        // the constructor.
        if(mAdapter!=null) {
            mAdapter.addAll(mTeacherEntities);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public boolean isAllTeacherOutGroupChecked()
    {
        return mAdapter.isAllTeacherChecked();
    }

    public void refreshList() {
        // Scrolls back to the top with animation; the data is not reloaded.
        mTeacherRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemChecked(PersonData entity) {
        mAllCheck.setChecked(isAllTeacherOutGroupChecked());
        mAllCheck.setText(mAllCheck.isChecked()?"取消全选":"全选");
        // Redraws all rows after a check change, then has the activity update its selected
        // contacts.
        mAdapter.notifyDataSetChanged();
        mParentActivity.updateSelectContacts();
    }


    public SchoolContactsDetailActivity getParentActivity() {
        return mParentActivity;
    }
}
