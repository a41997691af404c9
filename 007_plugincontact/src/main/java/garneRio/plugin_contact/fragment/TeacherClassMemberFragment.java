/*
 * Lists a class's members in a sorted RecyclerView with sticky letter headers, a letter side bar
 * and optional checkboxes, and leaves selection to ClassContactAdapter. On every onResume,
 * initData reloads members from DBCacheImpl.getGroupMembers for mClassId, may add a placeholder
 * row that labels parents, sorts the list and hands it to the adapter. The adapter reports checks
 * through onItemChecked, which refreshes the select-all box and notifies ClassMemberActivity.
 * setParentActivity, setClassID and setIsCircle should run before onCreateView, which reads all
 * three to build the adapter.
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

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.PersonData;
import com.support.util.ContactsSelectedUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact._interface.OnItemChecked;
import garneRio.plugin_contact.adapter.ClassContactAdapter;
import garneRio.plugin_contact.ui.ClassMemberActivity;
import garneRio.plugin_contact.view.slidebar.DividerDecoration;
import garneRio.plugin_contact.view.slidebar.SideBar;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersDecoration;

public class TeacherClassMemberFragment extends Fragment implements OnItemChecked {

	private ClassMemberActivity mParentActivity;
	private SideBar mSideBar;
	private ClassContactAdapter mAdapter;
	private ArrayList<MemberData> mMemberEntities = new ArrayList<MemberData>();
	private static int maxCount;
	private RecyclerView mMemberRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private TextView mUserDialog;

	private int mClassId;
	private CheckBox mAllCheck;
	/**
	 * Circle mode drops the placeholder row and the identity 1, 2 and 4 ordering, and always shows
	 * the checkboxes.
	 */
	private boolean isCircle = false;

	public void setClassID(int classID) {
		this.mClassId = classID;
	}

	public void setIsCircle(boolean isCircle) {
		this.isCircle = isCircle;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_class_member,
				container, false);
		mSideBar = (SideBar) rootview.findViewById(R.id.contact_sidebar);
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// Scrolls only when the letter exists and the entry at that index in
				// mMemberEntities has identity 3.
				if (position != -1
						&& mMemberEntities.get(position).user_identity == 3) {
					mMemberRecyclerView.scrollToPosition(position);
				}
			}
		});
		mUserDialog = (TextView) rootview.findViewById(R.id.contact_dialog);
		mSideBar.setTextView(mUserDialog);
		mAdapter = new ClassContactAdapter(mParentActivity, mMemberEntities,
				this, mClassId);
		mAdapter.setIsCircle(isCircle);
		// Checkboxes appear in circle mode, when the user's identity in this class is below 3, or
		// when ContactsSelectedUtils.forResult() is true. The same test decides below whether the
		// select-all row is visible.
		mAdapter.setNeedCheckBox(isCircle
				|| DBCacheImpl.getUser_identity(mClassId,
						BaseData.getInstance(mParentActivity).uid) < 3|| ContactsSelectedUtils.forResult());
		mMemberRecyclerView = (RecyclerView) rootview.findViewById(R.id.memberRecyclerView);
		mLayoutManager = new LinearLayoutManager(mParentActivity);
		mMemberRecyclerView.setLayoutManager(mLayoutManager);
		mMemberRecyclerView.setHasFixedSize(true);
		StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(
				mAdapter);
		mMemberRecyclerView.addItemDecoration(headersDecor);
		mMemberRecyclerView.addItemDecoration(new DividerDecoration(mParentActivity.getMainActivity()));
		mMemberRecyclerView.setAdapter(mAdapter);
		mAllCheck = (CheckBox) rootview.findViewById(R.id.all_check);
		mAllCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box has already toggled, so its state says select or deselect all. Its label
				// and check are then recomputed from the adapter.
				mAdapter.setAllCheck(mAllCheck.isChecked());
				mAllCheck.setText(mAdapter.isAllChecked() ? "取消全选" : "全选");
				mAllCheck.setChecked(mAdapter.isAllChecked());
				mParentActivity.onItemChecked();
			}
		});
		if (isCircle
				|| DBCacheImpl.getUser_identity(mClassId,
						BaseData.getInstance(mParentActivity).uid) < 3||ContactsSelectedUtils.forResult()) {
			rootview.findViewById(R.id.member_all_select).setVisibility(
					View.VISIBLE);
		} else {
			rootview.findViewById(R.id.member_all_select).setVisibility(
					View.GONE);
		}
		return rootview;
	}

	public void setParentActivity(ClassMemberActivity activity) {
		mParentActivity = activity;
	}

	public void search(String key) {
		if (mAdapter != null) {
			mAdapter.search(key);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume so changes in DBCacheImpl show up, then syncs the select-all box
		// with the new list.
		initData();

		mAllCheck.setText(mAdapter.isAllChecked() ? "取消全选" : "全选");
		mAllCheck.setChecked(mAdapter.isAllChecked());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void initData() {
		// Clearing first stops repeated resumes from adding members twice.
		mMemberEntities.clear();
		mMemberEntities.addAll(DBCacheImpl.getGroupMembers(mClassId));
		// The placeholder is added only outside circle mode and only when at least one identity-3
		// member exists. setParentLabel tells the adapter about the extra row.
		if (!isCircle) {

			boolean isParentLabel = false;
			for (int i = 0; i < mMemberEntities.size(); i++) {
				if (mMemberEntities.get(i).user_identity == 3) {
					isParentLabel = true;
					break;
				}
			}
			if (isParentLabel) {
				// 家长标签占位项
				MemberData memberData = new MemberData();
				memberData.uid = 111111l;
				memberData.user_identity = 3;
				mMemberEntities.add(memberData);
				mAdapter.setParentLabel(true);
			}
		}

		// Non-circle order is identity 0, then identities 1, 2 and 4, then the placeholder, then
		// the other members by getChar, with "#" last. Example: lhs identity 3 against rhs
		// identity 1 gives 1, so lhs sorts after rhs. Circle mode keeps only the identity-0 rule
		// and the letter order.
		Collections.sort(mMemberEntities, new Comparator<MemberData>() {

			@Override
			public int compare(MemberData lhs, MemberData rhs) {
				int comp = 1;
				if (!isCircle) {
					if (rhs.user_identity == 0) {// 身份为0的成员排在最前
						comp = lhs.user_identity == 0 ? 0 : 1;
					} else if (lhs.user_identity == 0) {
						comp = -1;
					} else if (rhs.user_identity > 0
							&& (rhs.user_identity < 3 || rhs.user_identity == 4)) {// 身份1、2、4排在其余成员前面
						comp = (lhs.user_identity > 0
								&& (lhs.user_identity < 3 || lhs.user_identity == 4)) ? 0 : 1;
					} else if (lhs.user_identity > 0
							&& (lhs.user_identity < 3 || lhs.user_identity == 4)) {
						comp = -1;
					} else if (rhs.uid == 111111l) {// 家长标签占位项排在其余成员前面
						comp = lhs.uid == 111111l ? 0 : 1;
					} else if (lhs.uid == 111111l) {
						comp = -1;
					} else if (String.valueOf(rhs.getChar()).equals("#")) {// “#”排在最后
						comp = String.valueOf(lhs.getChar()).equals("#") ? 0 : -1;
					} else if (String.valueOf(lhs.getChar()).equals("#")) {
					} else
						comp = String.valueOf(lhs.getChar()).compareTo(
								String.valueOf(rhs.getChar()));
				} else {
					if (rhs.user_identity == 0) {// 身份为0的成员排在最前
						comp = lhs.user_identity == 0 ? 0 : 1;
					} else if (lhs.user_identity == 0) {
						comp = -1;
					} else if (String.valueOf(rhs.getChar()).equals("#")) {// “#”排在最后
						comp = String.valueOf(lhs.getChar()).equals("#") ? 0 : -1;
					} else if (String.valueOf(lhs.getChar()).equals("#")) {
					} else
						comp = String.valueOf(lhs.getChar()).compareTo(
								String.valueOf(rhs.getChar()));
				}
				return comp;
			}
		});
		// Shallow copy of the sorted list. The adapter gets these same MemberData objects.
		ArrayList<MemberData> mPersonDataList = new ArrayList<MemberData>();
		for (MemberData memberEx : mMemberEntities) {
			mPersonDataList.add(memberEx);
		}
		BaseClass baseClass = DBCacheImpl.getBaseClass(mClassId);
		// For class_type 3, only entries with identity 3 or more are kept, the placeholder
		// included. Each one is rebuilt as a new MemberData from seven of its fields.
		if (baseClass.class_type == 3) {
			ArrayList<MemberData> entities = new ArrayList<MemberData>();
			for (int i = 0; i < mMemberEntities.size(); i++) {// 只保留身份不小于3的成员
				if (mMemberEntities.get(i).user_identity >= 3) {
					MemberData data = new MemberData(
							mMemberEntities.get(i).uid,
							mMemberEntities.get(i).class_id,
							mMemberEntities.get(i).version,
							mMemberEntities.get(i).group_card,
							mMemberEntities.get(i).user_identity,
							mMemberEntities.get(i).type,
							mMemberEntities.get(i).is_student);
					entities.add(data);
				}
			}
			mAdapter.addAll(entities);
		} else {
			mAdapter.addAll(mPersonDataList);
		}
	}

	@Override
	public void onItemChecked(PersonData entity) {
		// A null entity only refreshes the select-all box. A real entity also notifies the parent
		// activity.
		mAllCheck.setText(isAllChecked() ? "取消全选" : "全选");
		mAllCheck.setChecked(isAllChecked());
		if (entity != null) {
			mParentActivity.onItemChecked();
		}
	}

	public boolean isAllChecked() {
		return mAdapter.isAllChecked();
	}

	public void refreshList() {
		// Scrolls the member list back to its first row.
		mMemberRecyclerView.smoothScrollToPosition(0);
	}

	public ClassMemberActivity getParentActivity() {
		return mParentActivity;
	}

}
