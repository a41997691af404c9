/*
 * A list row that stands for one school class in a contact picker. It shows the trimmed class
 * name, how many members are selected and how many there are, and a checkbox that selects or
 * clears the whole class. Selection state is not kept here: each count and check reads the class
 * members again from DBCacheImpl and looks each one up in the shared ContactsSelectedUtils store,
 * keyed by member uid, that member's child uid and class id. The current user is always skipped.
 * setItem must run before any click, update or count, because it sets mClassInfo and
 * mParentFragment, which those paths dereference.
 */
package garneRio.plugin_contact.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_member;
import com.support.util.ContactsSelectedUtils;
import com.support.view.GroupAvatar;

import java.util.ArrayList;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.SchoolParentsFragment;

public class ExpandedListItemView extends RelativeLayout {
    private TextView mText, mSelectedCount, mCount;
    private CheckBox mCheckbox;
    private RelativeLayout mRoot;
    private GroupAvatar mAvatarView;

    private t_class mClassInfo;
    private SchoolParentsFragment mParentFragment;


    public ExpandedListItemView(Context context) {
        super(context);
        init();
    }

    public ExpandedListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandedListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.expandable_list_item_view, this);
        mRoot = (RelativeLayout) findViewById(R.id.expandable_list_item_view_root);
        mText = (TextView) findViewById(R.id.expandable_list_item_view_text);
        mSelectedCount = (TextView) findViewById(R.id.expandable_list_item_selected_count);
        mCount = (TextView) findViewById(R.id.expandable_list_item_count);
        mAvatarView = (GroupAvatar) findViewById(R.id.expandable_view_image);
        mCheckbox = (CheckBox) findViewById(R.id.expandable_list_item_view_checkbox);
        // When ContactsSelectedUtils.forGrowth() is true the checkbox is hidden, so whole-class
        // selection is only possible through setItemSelect.
        if (ContactsSelectedUtils.forGrowth()) {
            mCheckbox.setVisibility(GONE);
        } else {
            mCheckbox.setVisibility(VISIBLE);
        }
        // The box has already toggled when onClick runs, so its new state is written to every
        // eligible member. The fragment is told afterwards so it can refresh its own selection
        // state from the updated store.
        mCheckbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setAllChecked(mCheckbox.isChecked());
                mParentFragment.updateSelectCheck();
            }
        });
        mRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentFragment.toParentDetail(mClassInfo);
            }
        });
    }

    /**
     * 设置班级名称、人数和是否选中
     */
    public void setItem(t_class classInfo, boolean isAllSelect, SchoolParentsFragment fragment) {
        mClassInfo = classInfo;
        mParentFragment = fragment;
        String className = classInfo.getClassName();
        // Keeps only the text after the first "级"; for example "2019级3班" becomes "3班". Names
        // without that character are shown whole.
        if (className.contains("级")) {
            className = className.substring(className.indexOf("级") + 1, className.length());
        }
        // The three TextViews together read as "name(selected/total)", for example "3班(4/30)".
        mText.setText(className + "(");
        mSelectedCount.setText(getSelectedCount(classInfo.class_id) + "");
        mCount.setText("/" + getCount(classInfo.class_id) + ")");
        mCheckbox.setChecked(isAllChecked());
        // 显示班级logo
        mAvatarView.setGroupDefaultDrawable(getResources().getDrawable(R.mipmap.classiconrounded), new ColorDrawable(0xffdddedf));
        mAvatarView.setGroupUrls(null);
    }

    /**
     * The argument is ignored; the count always comes from the class stored by setItem.
     */
    public void updates(final int class_id) {
        mSelectedCount.setText(getSelectedCount(mClassInfo.class_id) + "");
    }

    /**
     * The argument is ignored. The result is the number of entries returned for the class, so it
     * includes the current user and entries without person data, which getSelectedCount skips. An
     * empty class gives 0.
     */
    public int getCount(final int class_id) {
        int count = 0;
        ArrayList<t_member> mMemberEntities = new ArrayList<t_member>();
        mMemberEntities.addAll(DBCacheImpl.getSchoolClassMembers(mClassInfo.class_id));

        if (mMemberEntities != null && mMemberEntities.size() != 0) {
            count = mMemberEntities.size();
        }
        return count;
    }

    /**
     * A member adds one only when it has person data, is not the current user, and its (uid, child
     * uid, class id) triple is in the selection store. The child uid comes from a separate
     * DBCacheImpl lookup per member.
     */
    public int getSelectedCount(final int class_id) {
        int count = 0;
        ArrayList<t_member> mMemberEntities = new ArrayList<t_member>();
        mMemberEntities.addAll(DBCacheImpl.getSchoolClassMembers(mClassInfo.class_id));

        if (mMemberEntities != null && mMemberEntities.size() != 0) {
            for (int j = 0; j < mMemberEntities.size(); j++) {
                PersonData person = mMemberEntities.get(j).getPersonData();
                if (person != null) {
                    if (BaseData.getInstance(getContext()).uid != person.uid) {
                        long uid = person.uid;
                        long uid_child = DBCacheImpl.getOneClassParentChild(mClassInfo.class_id, person.uid);
                        if (ContactsSelectedUtils.contains(uid, uid_child, mClassInfo.class_id)) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }


    public t_class getClassInfo() {
        return mClassInfo;
    }

    /**
     * 设置班级是否选中。<br>
     *
     * @param isCheck     是否选中班级
     * @param isOnResume  未使用
     */
    public void setItemSelect(boolean isCheck, boolean isOnResume) {
        // The box is set first, then the same state is written to the store for every eligible
        // member, so the view and the store match.
        mCheckbox.setChecked(isCheck);
        setAllChecked(isCheck);
    }

    public boolean isChecked() {
        return mCheckbox.isChecked();
    }


    /**
     * 判断是否全选某个班级，是的话title也选上，并更新选中人数。
     */
    public void checkCheckedStatus() {
        // The box state is derived from the store, not from earlier clicks, so selections made on
        // other screens show up here.
        mCheckbox.setChecked(isAllChecked());
        updates(mClassInfo.class_id);
    }

    /**
     * Returns false at the first eligible member that is not selected. Returns true only when at
     * least one member was checked and none failed. A class whose only member is the current user
     * gives count 0 and so false.
     */
    private boolean isAllChecked() {
        ArrayList<t_member> mMemberEntities = new ArrayList<t_member>();
        mMemberEntities.addAll(DBCacheImpl.getSchoolClassMembers(mClassInfo.class_id));
        int count = 0;
        for (int j = 0; j < mMemberEntities.size(); j++) {
            PersonData person = mMemberEntities.get(j).getPersonData();
            if (person != null && BaseData.getInstance(getContext()).uid != person.uid) { //需增加此判断，否则有10人数据的班级，9个人，加上自己，就是10人=班级人数，这样班级也就显示为全选
                count++;
                long uid = person.uid;
                long uid_child = DBCacheImpl.getOneClassParentChild(mClassInfo.class_id, person.uid);
                if (!ContactsSelectedUtils.contains(uid, uid_child, mClassInfo.class_id)) {
                    return false;
                }
            }
        }
        if (count != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds or removes each member other than the current user, using the same key triple the
     * counts read. Only addSelected is also given the PersonData, so the store can keep the
     * member's details along with the key.
     */
    private void setAllChecked(boolean isAllChecked) {
        ArrayList<t_member> mMemberEntities = new ArrayList<t_member>();
        mMemberEntities.addAll(DBCacheImpl.getSchoolClassMembers(mClassInfo.class_id));
        for (int j = 0; j < mMemberEntities.size(); j++) {
            PersonData person = mMemberEntities.get(j).getPersonData();
            if (person != null && BaseData.getInstance(getContext()).uid != person.uid) {
                long uid = person.uid;
                long uid_child = DBCacheImpl.getOneClassParentChild(mClassInfo.class_id, person.uid);
                if (isAllChecked) {
                    ContactsSelectedUtils.addSelected(uid, uid_child, mClassInfo.class_id, person);
                } else {
                    ContactsSelectedUtils.removeSelected(uid, uid_child, mClassInfo.class_id);
                }
            }
        }
    }

    /**
     * 获取item高度
     */
    public int getItemViewHeight() {
        // This is the height from the layout parameters, not a measured size, so it can be the
        // MATCH_PARENT or WRAP_CONTENT constant if the layout sets one.
        return mRoot.getLayoutParams().height;
    }
}
