/*
 * Lists one school class's members from DBCacheImpl as a checkable RecyclerView sorted by index
 * letter, with sticky headers, a side letter bar and a select-all CheckBox. setParentData fills
 * and sorts mMemberEntities and pushes it into SchoolParentsContactAdapter only once the view
 * exists. If it is called earlier, the list is already filled when onCreateView builds the adapter
 * from it. Both the select-all click and per-item checks end in
 * mParentActivity.updateSelectContacts().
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
import com.support.db.dbdata.schooldata.t_member;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact._interface.OnItemChecked;
import garneRio.plugin_contact.adapter.SchoolParentsContactAdapter;
import garneRio.plugin_contact.ui.SchoolParentsDetailActivity;
import garneRio.plugin_contact.view.slidebar.DividerDecoration;
import garneRio.plugin_contact.view.slidebar.SideBar;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersDecoration;

/**
 * 通讯录家长详情Fragment
 */

public class SchoolParentsDetailFragment extends Fragment implements OnItemChecked {

    private CheckBox mAllCheck;
    /**
     * 联系人列表
     */
    private ArrayList<t_member> mMemberEntities = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private static int maxCount;
    private SchoolParentsContactAdapter mAdapter;
    private RecyclerView mMemberRecyclerView;
    /**
     * 滑动字母索引条
     */
    private SideBar mSideBar;
    private TextView mUserDialog;
    /**
     * Set through setParentActivity before onCreateView, because the adapter is constructed with
     * it.
     */
    private SchoolParentsDetailActivity mParentActivity;
    /**
     * Class id from the last setParentData call; 0 until one is made.
     */
    private int mClassId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_class_member, container, false);
        /* 侧边栏 */
        mSideBar = (SideBar) rootview.findViewById(R.id.contact_sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 is taken as no matching section, and the list is not scrolled.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mMemberRecyclerView.scrollToPosition(position);
                }
            }
        });
        mUserDialog = (TextView) rootview.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(mUserDialog);

        mAdapter = new SchoolParentsContactAdapter(mParentActivity, mMemberEntities, this);
        mMemberRecyclerView = (RecyclerView) rootview.findViewById(R.id.memberRecyclerView);

        // The layout manager and divider use getActivity(), not mParentActivity, unlike the
        // adapter.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mMemberRecyclerView.setLayoutManager(mLayoutManager);
        mMemberRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mMemberRecyclerView.addItemDecoration(headersDecor);
        mMemberRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        mMemberRecyclerView.setAdapter(mAdapter);

        mAllCheck = (CheckBox) rootview.findViewById(R.id.all_check);
        mAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后获取当前checkbox的状态值，根据状态值对所有子项目进行状态值切换

                mAllCheck.setText(mAllCheck.isChecked() ? "取消全选" : "全选");
                setAllChecked(mAllCheck.isChecked());
                mParentActivity.updateSelectContacts();
            }
        });
        // Initial sync so the box matches whatever the adapter reports when the view is first
        // built.
        updateAllCheck();
        return rootview;
    }


    private void setAllChecked(boolean allcheck) {
        mAdapter.setAllCheck(allcheck);
    }

    public void setParentActivity(SchoolParentsDetailActivity activity) {
        this.mParentActivity = activity;
    }

    private void updateAllCheck() {
        if (mAdapter.isAllChecked()) {
            mAllCheck.setText("取消全选");
            mAllCheck.setChecked(true);
        } else {
            mAllCheck.setText("全选");
            mAllCheck.setChecked(false);
        }
    }

    /**
     * Replaces the member list with the cached members of classid, sorts it, and forwards it only
     * when the adapter exists.
     */
    public void setParentData(int schoolid, int classid) {
        this.mClassId = classid;
        mMemberEntities.clear();
        mMemberEntities.addAll(DBCacheImpl.getSchoolClassMembers(classid));
        // Same order as the friend list: '#' entries go last and compare equal to each other, and
        // the rest sort by index character. For lhs '#' and rhs 'C' the outer test fails and the
        // inner one gives 1, so '#' sorts after 'C'.
        Collections.sort(mMemberEntities, new Comparator<t_member>() {
            @Override
            public int compare(t_member lhs, t_member rhs) {
                return String.valueOf(rhs.getPersonData().getChar(false)).equals("#") ?
                        (String.valueOf(lhs.getPersonData().getChar(false)).equals("#") ? 0 : -1) :
                        (String.valueOf(lhs.getPersonData().getChar(false)).equals("#") ? 1 :
                                String.valueOf(lhs.getPersonData().getChar(false)).compareTo(String.valueOf(rhs.getPersonData().getChar(false))));
            }
        });
        // The adapter is null until onCreateView; before that, the sorted list simply waits in
        // mMemberEntities.
        if (mAdapter != null) {
            mAdapter.addAll(mMemberEntities);
        }
    }

    public void search( String key) {
        // A search made before the view is created is dropped.
        if (mAdapter != null) {
            mAdapter.search(key);
        }
    }

    @Override
    public void onItemChecked(PersonData entity) {
        // Both the label and the box come from the adapter's state after the item change.
        mAllCheck.setText(mAdapter.isAllChecked() ? "取消全选" : "全选");
        mAllCheck.setChecked(mAdapter.isAllChecked());
        mParentActivity.updateSelectContacts();
    }

    public SchoolParentsDetailActivity getParentActivity() {
        return mParentActivity;
    }

    public int getClassId(){
        return mClassId;
    }
}
