/*
 * Lists the teachers of one teacher group with letter headers, a letter side bar, a select-all box
 * and a search filter. The host activity must be passed in through setParentActivity before the
 * view is built, since the adapter takes it. setTeacherData(groupid) replaces the shared
 * mTeacherList with that group's cached teachers, sorted by first letter with '#' last. search
 * forwards a key to the adapter, and check changes come back through onItemChecked, which resyncs
 * the select-all box and notifies the activity.
 */
package garneRio.plugin_contact.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact._interface.OnItemChecked;
import garneRio.plugin_contact.adapter.SchoolTeacherGroupContactAdapter;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolTeacherGroupDetailActivity;
import garneRio.plugin_contact.view.slidebar.DividerDecoration;
import garneRio.plugin_contact.view.slidebar.SideBar;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersDecoration;

public class SchoolTeacherGroupDetailFragment extends Fragment implements OnItemChecked{

    private RecyclerView mMemberRecyclerView;

    private SideBar mSideBar;
    private TextView mUserDialog;
    private SchoolTeacherGroupContactAdapter mAdapter;
    private SchoolTeacherGroupDetailActivity mParentActivity;
    private CheckBox mAllCheck;//全选
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter is built with this same list object, so data loaded before onCreateView still
     * reaches it.
     */
    private ArrayList<PersonData> mTeacherList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootview = inflater.inflate(R.layout.fragment_class_member, container, false);
        mSideBar = (SideBar)rootview.findViewById(R.id.contact_sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new garneRio.plugin_contact.view.slidebar.SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // -1 means no teacher starts with the touched letter, and the list stays put.
                if (position != -1) {
                    mMemberRecyclerView.scrollToPosition(position);
                }
            }
        });
        mUserDialog = (TextView)rootview.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(mUserDialog);

        // The adapter takes mParentActivity, so setParentActivity must already have been called.
        mAdapter = new SchoolTeacherGroupContactAdapter(mParentActivity,mTeacherList, this);

        mMemberRecyclerView = (RecyclerView) rootview.findViewById(R.id.memberRecyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mMemberRecyclerView.setLayoutManager(mLayoutManager);
        mMemberRecyclerView.setHasFixedSize(true);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mMemberRecyclerView.addItemDecoration(headersDecor);
        mMemberRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        mMemberRecyclerView.setAdapter(mAdapter);

        mAllCheck = (CheckBox) rootview.findViewById(R.id.all_check);
        mAllCheck.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Applies the tap to every teacher, then reads the text and the check back from
                // the adapter so the box matches its real state.
                mAdapter.setAllCheckForTeacher(mAllCheck.isChecked());
                mAllCheck.setText(mAdapter.isAllTeacherChecked()?"取消全选":"全选");
                mAllCheck.setChecked(mAdapter.isAllTeacherChecked());
                mParentActivity.updateSelectContacts();
            }
        });
        // Only the check state is set at creation; the text keeps the layout's value until the
        // first tap or item check.
        mAllCheck.setChecked(mAdapter.isAllTeacherChecked());
        return rootview;
    }

    public void setParentActivity(SchoolTeacherGroupDetailActivity activity)
    {
        mParentActivity = activity;
    }

    public void setTeacherData(int groupid)
    {
        mTeacherList.clear();
        // Only this group's teachers are loaded, as the cache returns them for the given group id.
        mTeacherList.addAll(DBCacheImpl.getSchoolGroupTeachers(groupid));
        Collections.sort(mTeacherList, new Comparator<PersonData>() {
            @Override
            public int compare(PersonData o1, PersonData o2) {
                int i = 1;
                // Equal first letters compare as 0 up front; otherwise '#' sorts last: 'C' against
                // '#' gives -1, '#' against 'C' leaves i at 1, and two letters go through
                // String.compareTo, so 'A' against 'C' is negative.
                if(String.valueOf(o1.getChar(true)).equals(String.valueOf(o2.getChar(true))))
                    i = 0;
                else if(String.valueOf(o2.getChar(true)).equals("#"))
                    i = -1;
                else if(!String.valueOf(o1.getChar(true)).equals("#"))
                    i = String.valueOf(o1.getChar(true)).compareTo(String.valueOf(o2.getChar(true)));
                return i;
            }
        });
        // With no adapter yet, the filled list is still used when onCreateView builds one.
        if(mAdapter!=null) {
            mAdapter.addAll(mTeacherList);
        }
    }

    public void search(String key)
    {
        // Has no effect until onCreateView has created the adapter.
        if(mAdapter!=null)
            mAdapter.search(key);
    }


    @Override
    public void onItemChecked(PersonData entity) {
        // Unlike the school-wide list, this does not call notifyDataSetChanged; it only updates
        // the box and the activity's selection.
        mAllCheck.setChecked(mAdapter.isAllTeacherChecked());
        mAllCheck.setText(mAdapter.isAllTeacherChecked()?"取消全选":"全选 ");
        mParentActivity.updateSelectContacts();
    }

    public SchoolTeacherGroupDetailActivity getParentActivity() {
        return mParentActivity;
    }
}
