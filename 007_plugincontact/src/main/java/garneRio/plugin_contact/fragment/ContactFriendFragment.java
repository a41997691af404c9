/*
 * Shows the cached friend list as a checkable RecyclerView sorted by index letter, with sticky
 * section headers, a side letter bar for jumping and a select-all CheckBox. onResume reloads
 * friends from DBCacheImpl, sorts them and hands their PersonData to ContactAdapter, which
 * receives this fragment as its OnItemChecked listener. Item checks and the select-all click both
 * resync the box from the adapter and then call mParentActivity.onItemChecked(). search and
 * refreshList only forward to the adapter and the list.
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
import com.support.db.dbdata.person.RelationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact._interface.OnItemChecked;
import garneRio.plugin_contact.adapter.ContactAdapter;
import garneRio.plugin_contact.ui.ContactsFriendActivity;
import garneRio.plugin_contact.view.slidebar.DividerDecoration;
import garneRio.plugin_contact.view.slidebar.SideBar;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersDecoration;

/**
 * 联系人Fragment
 */
public class ContactFriendFragment extends Fragment implements OnItemChecked {

    private CheckBox mAllCheck;
    /**
     * 联系人列表
     */
    private ArrayList<RelationData> mMemberEntities = new ArrayList<RelationData>();
    private ContactAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mMemberRecyclerView;

    /**
     * Host activity set through setParentActivity; it must be set before onCreateView, which reads
     * it for the adapter, layout manager, divider and share/forward checks.
     */
    private ContactsFriendActivity mParentActivity;
    /**
     * 滑动字母索引条
     */
    private SideBar mSideBar;
    private TextView mUserDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_class_member, container, false);
        /* 侧边栏 */
        mSideBar = (SideBar) rootview.findViewById(R.id.contact_sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 is taken as no matching section, so the list stays where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mMemberRecyclerView.scrollToPosition(position);
                }
            }
        });
        mUserDialog = (TextView) rootview.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(mUserDialog);

        // Rows are supplied by onResume through addAll, which runs after the view is created.
        mAdapter = new ContactAdapter(mParentActivity, mMemberEntities, this);
        mMemberRecyclerView = (RecyclerView) rootview.findViewById(R.id.memberRecyclerView);

        mLayoutManager = new LinearLayoutManager(mParentActivity);
        mMemberRecyclerView.setLayoutManager(mLayoutManager);
        mMemberRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mMemberRecyclerView.addItemDecoration(headersDecor);
        mMemberRecyclerView.addItemDecoration(new DividerDecoration(mParentActivity.getMainActivity()));
        mMemberRecyclerView.setAdapter(mAdapter);
        // In share or forward mode the select-all row is hidden, so only single items can be
        // picked.
        if (mParentActivity.mShareInfo != null||mParentActivity.mForwardData!=null){
            rootview.findViewById(R.id.member_all_select).setVisibility(View.GONE);
        }


        mAllCheck = (CheckBox) rootview.findViewById(R.id.all_check);
        mAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后获取当前checkbox的状态值，根据状态值对所有子项目进行状态值切换
                mAdapter.setAllCheck(mAllCheck.isChecked());
                // The label and box are read back from the adapter after setAllCheck rather than
                // taken from the click, so they show the state the adapter actually holds.
                mAllCheck.setText(isAllChecked() ? "取消全选" : "全选");
                mAllCheck.setChecked(mAdapter.isAllChecked());
                mParentActivity.onItemChecked();
            }
        });
        return rootview;
    }

    public void setParentActivity(ContactsFriendActivity activity) {
        this.mParentActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so each resume rebuilds the list instead of appending duplicates.
        mMemberEntities.clear();
        mMemberEntities.addAll(DBCacheImpl.getFriendList());
        // Orders by the getChar(false) index character, with '#' entries last and equal to each
        // other; for 'B', '#', 'A' the result is 'A', 'B', '#'. The sort is stable, so friends
        // with the same letter keep their cache order.
        Collections.sort(mMemberEntities, new Comparator<RelationData>() {
            @Override
            public int compare(RelationData lhs, RelationData rhs) {
                if (String.valueOf(lhs.getPersonData().getChar(false)).equals("#") && String.valueOf(rhs.getPersonData().getChar(false)).equals("#")) return 0;
                return String.valueOf(rhs.getPersonData().getChar(false)).equals("#") ? -1 :
                        (String.valueOf(lhs.getPersonData().getChar(false)).equals("#") ? 1 :
                                String.valueOf(lhs.getPersonData().getChar(false)).compareTo(String.valueOf(rhs.getPersonData().getChar(false))));
            }
        });
        // The adapter works on PersonData, so each relation is unwrapped in the sorted order.
        ArrayList<PersonData> personList = new ArrayList<>();
        for (RelationData relationEx : mMemberEntities) {
            personList.add(relationEx.getPersonData());
        }
        mAdapter.addAll(personList);
        // Resyncs the select-all label and box with the adapter after the reload.
        mAllCheck.setText(mAdapter.isAllChecked() ? "取消全选" : "全选");
        mAllCheck.setChecked(mAdapter.isAllChecked());
    }

    /**
     * Only scrolls to the top; the data is not reloaded.
     */
    public void refreshList() {
        mMemberRecyclerView.smoothScrollToPosition(0);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemChecked(PersonData entity) {
        // Runs after each single-item change; the select-all state is recomputed from the adapter,
        // then the host activity is notified.
        mAllCheck.setText(isAllChecked() ? "取消全选" : "全选");
        mAllCheck.setChecked(isAllChecked());
        mParentActivity.onItemChecked();
    }

    public boolean isAllChecked() {
        return mAdapter.isAllChecked();
    }

    public void search(String searchKey) {
        mAdapter.search(searchKey);
    }

    public ContactsFriendActivity getParentActivity() {
        return mParentActivity;
    }
}
