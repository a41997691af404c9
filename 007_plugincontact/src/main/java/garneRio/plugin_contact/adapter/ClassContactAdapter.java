/*
 * Binds a class or circle member list to a RecyclerView. The list has a trailing member-count
 * footer, an optional separator row, sticky letter headers, per-row selection checkboxes and a
 * phone-action popup menu. The constructor keeps the full member list in mLists and hands it to
 * the base adapter's addAll. search swaps between that list and a filtered copy built by
 * getSearchList, and each swap calls the fragment's onItemChecked with null. Selection state lives
 * in ContactsSelectedUtils, which both the checkbox click handler and setChecked read. Tapping a
 * visible phone number stores the member in selectPerson and opens the popup, whose items then act
 * on that person.
 */
package garneRio.plugin_contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.person.ChildClassData;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.PersonData;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import com.support.util.FileCacheForImage;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.TeacherClassMemberFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersAdapter;

/**
 * 功能描述： 通讯录中使用
 */
public class ClassContactAdapter extends ClassBaseAdapter<ClassContactAdapter.ContactViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate headers and the popup; initPopMenuView casts it to Activity, so the
     * constructor must be given an Activity context.
     */
    private Context mContext;
    /**
     * Built once in the constructor and shared by every row's phone click.
     */
    MenuPopupWindowView morePopWindow;
    /**
     * Set when a row's phone number is tapped and read by the popup menu items. The last tapped
     * member wins, and it stays null until some number has been tapped.
     */
    private PersonData selectPerson;
    /**
     * Holds the same list object the constructor received, not a copy. Changes the caller makes
     * through that list therefore show up in later searches and when a search is cleared.
     */
    private ArrayList<MemberData> mLists = new ArrayList<>();//原始数据
    private boolean needCheckBox = true;//是否需要选择功能
    private TeacherClassMemberFragment mBaseFragment;
    private boolean mIsCircle;//是否是圈子
    /**
     * Read by the footer in setContent to decide whether the label row is subtracted from the
     * count.
     */
    private boolean mSearch = false;//是否是搜索结果集
    /**
     * Read only when the label row is created, to look up the class type that picks its caption.
     */
    private int class_id;
    private Drawable defaultHead;
    /**
     * Makes the footer subtract one extra row, but only together with !mIsCircle and !mSearch.
     */
    private boolean mParentLabel;//是否需要家长标签分割家长和老师

    /**
     * The fragment must be non-null, since the main activity is reached through it.
     */
    public ClassContactAdapter(Context context, @NonNull ArrayList<MemberData> lists, TeacherClassMemberFragment baseFragment, int class_id) {
        super();
        mBaseFragment = baseFragment;
        // mMainActivity is needed for resources, BaseData lookups and starting activities, and it
        // is derived from mBaseFragment, so that field must be assigned first.
        mMainActivity = mBaseFragment.getParentActivity().getMainActivity();
        mContext = context;
        mLists = lists;
        // The received list is both kept as the unfiltered source and shown at once, so the
        // adapter starts unfiltered.
        addAll(lists);
        this.class_id = class_id;
        // initPopMenuView inflates with mContext, so it has to run after mContext is assigned.
        initPopMenuView();
        defaultHead = mMainActivity.getResources().getDrawable(R.mipmap.growth_default_head);
    }

    /**
     * 是否是圈子(圈子需要显示创建者和普通成员)
     *
     * @param b
     */
    public void setIsCircle(boolean b) {
        // Changes view types, header ids, badges and the footer count. Nothing is refreshed here,
        // so only rows bound afterwards reflect it.
        mIsCircle = b;
    }

    /**加一个label将家长和老师分隔开
     * @param b
     */
    public void setParentLabel(boolean b) {
        // Only affects the footer count in setContent; nothing is refreshed here.
        mParentLabel = b;
    }

    /**
     * An empty or whitespace-only key restores the full list only while a search is active, so
     * repeated clears do nothing. Any other key is trimmed and always refilters. Every actual
     * change resets the fragment through onItemChecked(null). Example: " a " becomes "a" and lists
     * the members whose fields contain "a".
     */
    public void search(String key) {
        if (TextUtils.isEmpty(key)) {
            if (mSearch) {
                mSearch = false;
                addAll(mLists);
                notifyDataSetChanged();
                if (mBaseFragment != null) {
                    mBaseFragment.onItemChecked(null);
                }
            }
        } else {
            // Trimming after the first emptiness check sends a key made only of spaces into the
            // same restore path as an empty key.
            key = key.trim();
            if (TextUtils.isEmpty(key)) {
                if (mSearch) {
                    mSearch = false;
                    addAll(mLists);
                    notifyDataSetChanged();
                    if (mBaseFragment != null) {
                        mBaseFragment.onItemChecked(null);
                    }
                }
            } else {
                mSearch = true;
                // Filtering always starts from mLists, never from the current results, so the
                // outcome depends only on the new key.
                addAll(getSearchList(key));
                notifyDataSetChanged();
                if (mBaseFragment != null) {
                    mBaseFragment.onItemChecked(null);
                }
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test on group_card, then real_name, then nick_name.
     * The first hit adds the member and continue skips the remaining checks, so each member is
     * added at most once. Results keep the order of mLists.
     */
    private List<MemberData> getSearchList(String key) {
        List<MemberData> templist = new ArrayList<>();
        for (MemberData mEx : mLists) {
            // Only members with is_student 0 and user_identity 3 are also matched through their
            // children. Every other member is matched on its own fields alone.
            if ((mEx.is_student == 0) && (mEx.user_identity == 3)) {
                //家长
                if (!(TextUtils.isEmpty(mEx.group_card))) {
                    if (mEx.group_card.contains(key)) {
                        templist.add(mEx);
                        continue;
                    }
                }
                // Members without person data skip the name checks instead of being dereferenced,
                // but can still match by group_card or, on this branch, by a child.
                if (!(mEx.getPersonData() == null)) {
                    if (!(TextUtils.isEmpty(mEx.getPersonData().real_name))) {
                        if (mEx.getPersonData().real_name.contains(key)) {
                            templist.add(mEx);
                            continue;
                        }
                    }
                    if (!(mEx.getPersonData() == null)) {
                        if (!(TextUtils.isEmpty(mEx.getPersonData().nick_name))) {
                            if (mEx.getPersonData().nick_name.contains(key)) {
                                templist.add(mEx);
                                continue;
                            }
                        }
                    }
                }
                //搜索家长的孩子姓名
                List<ChildClassData> childs = DBCacheImpl.getClassParentChildren(mEx.class_id, mEx.uid);
                if (!(childs == null || childs.isEmpty())) {
                    for (ChildClassData child : childs) {
                        if (!(TextUtils.isEmpty(child.class_remark))) {
                            if (child.class_remark.contains(key)) {
                                templist.add(mEx);
                                // break leaves the child loop after the first matching child, so
                                // the member is added once; the outer loop over mLists then
                                // carries on.
                                break;
                            }
                        }
                        if (!(TextUtils.isEmpty(child.real_name))) {
                            if (child.real_name.contains(key)) {
                                templist.add(mEx);
                                break;
                            }
                        }
                    }
                }
            } else {//非家长
                if (!(TextUtils.isEmpty(mEx.group_card))) {
                    if (mEx.group_card.contains(key)) {
                        templist.add(mEx);
                        continue;
                    }
                }
                if (!(mEx.getPersonData() == null)) {
                    if (!(TextUtils.isEmpty(mEx.getPersonData().real_name))) {
                        if (mEx.getPersonData().real_name.contains(key)) {
                            templist.add(mEx);
                            continue;
                        }
                    }
                }
                if (!(mEx.getPersonData() == null)) {
                    if (!(TextUtils.isEmpty(mEx.getPersonData().nick_name))) {
                        if (mEx.getPersonData().nick_name.contains(key)) {
                            // This is the last check for non-parents, so no continue is needed
                            // after the add.
                            templist.add(mEx);
                        }
                    }
                }
            }
        }
        return templist;
    }

    /**
     * 是否需要checkbox
     *
     * @param needCheckBox
     */
    public void setNeedCheckBox(boolean needCheckBox) {
        // setContent only hides the select layout when this is false; it has no branch that sets
        // the layout visible.
        this.needCheckBox = needCheckBox;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 1 is the footer, type 2 the label row, and anything else a member row.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_member_count, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_laber_parent, parent, false);
            TextView class_type = (TextView) view.findViewById(R.id.class_type);
            TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
            // The label caption comes from the cached class: a non-zero class_type shows 学生 and
            // hides tv_item, zero shows 家长 with tv_item visible. getBaseClass must return non-null
            // for class_id here.
            BaseClass baseClass = DBCacheImpl.getBaseClass(class_id);
            if (baseClass.class_type != 0) {
                class_type.setText("学生");
                tv_item.setVisibility(View.GONE);
            } else {
                class_type.setText("家长");
                tv_item.setVisibility(View.VISIBLE);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_member, parent, false);
        }
        // All three layouts share ContactViewHolder. findViewById returns null for ids a layout
        // lacks, so which holder fields are set depends on the inflated layout.
        return new ContactViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so getItem is never called for the last position here.
        if (position == getItemCount() - 1) {
            return 1;//最后一个是footerView
        } else if (!mIsCircle && getItem(position).uid == 111111) {
            return 2;//非圈子，家长老师分割label
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The footer is bound with null, which setContent treats as the count row.
        if (position != getItemCount() - 1) {
            holder.setContent(getItem(position));
        } else {
            holder.setContent(null);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Returns the member's first letter as a long, for example 'L' gives 76. The footer, null
        // items and uid 111111 rows get -1. So do rows outside circle mode whose user_identity is
        // not 3, so in class mode only those members carry letter headers.
        return (position != getItemCount() - 1 && getItem(position) != null && getItem(position).uid != 111111) && ((mIsCircle || getItem(position).user_identity == 3)) ? String.valueOf(getItem(position).getChar()).charAt(0) : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // onBindHeaderViewHolder casts itemView to TextView, so the header layout's root must be
        // one. The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_header, parent, false);
        return new RecyclerView.ViewHolder(view){};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer header, and outside circle mode the uid 111111 header, are left with whatever
        // text they already had. Other positions show getChar() of the member.
        if ((position != getItemCount() - 1) && (mIsCircle || (getItem(position).uid != 111111))) {
            TextView textView = (TextView) holder.itemView;
            String showValue = String.valueOf(getItem(position).getChar());
            textView.setText(showValue);
        }
    }

    /**
     * The returned index is into the displayed rows. The loop
     * stops before getItemCount()-1 to leave out the footer and skips the separator row. Returns
     * -1 when no member starts with the section letter.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount() - 1; i++) {
            char firstChar = getItem(i).getChar();
            if (firstChar == section && getItem(i).uid != 111111) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each holder looks its views up once when created. Its fields are reused on every rebind, so
     * every branch of setContent must reset what earlier binds may have changed.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public ImageView mAvatar;
        public TextView mContactNameText;
        public TextView mContactPhoneText;
        private CheckBox mCheckBox;
        private RelativeLayout mSelectLayout;
        private RelativeLayout mInfoLayout;
        private TextView mRealNameText;
        private TextView mCountView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            mCountView = (TextView) itemView.findViewById(R.id.member_count);
            mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            mContactNameText = (TextView) itemView.findViewById(R.id.teacher_name);
            mContactPhoneText = (TextView) itemView.findViewById(R.id.teacher_tel);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.contact_checkbox);
            mRealNameText = (TextView) itemView.findViewById(R.id.teacher_realname);
            mSelectLayout = (RelativeLayout) itemView.findViewById(R.id.contact_checkbox_layout);
            mInfoLayout = (RelativeLayout) itemView.findViewById(R.id.info_layout);
        }

        /**
         * A null entity binds the footer count. A member binds avatar, name, badge, phone line and
         * checkbox. Outside circle mode a uid 111111 row is left untouched.
         */
        public void setContent(final MemberData entity) {
            if (entity == null){
                if (mCountView != null) {
                    // Example: 12 items with the label on and no search show 共10位, excluding
                    // footer and label row. During a search, 12 items show 共11位.
                    if ((!mIsCircle && mParentLabel && !mSearch)) {
                        mCountView.setText("共" + (getItemCount() - 2) + "位");
                    } else {
                        mCountView.setText("共" + (getItemCount() - 1) + "位");
                    }
                }
            } else if (mIsCircle || (entity.uid != 111111)) {
                if (!needCheckBox) {//不需要选择功能
                    mSelectLayout.setVisibility(View.GONE);
                }
                // The signed-in user's own row gets a separate checkbox drawable and a
                // non-clickable info area.
                if ((entity.uid == BaseData.getInstance(mMainActivity).uid)) {
                    mCheckBox.setButtonDrawable(R.mipmap.invite_unused);
                    mInfoLayout.setClickable(false);
                } else {
                    mCheckBox.setButtonDrawable(R.drawable.checkbox_invite_contact);
                    mInfoLayout.setClickable(true);
                }
                // The user's own avatar comes from BaseData. Every other member needs non-null
                // person data here.
                BaseData bData = BaseData.getInstance(mContext);
                if (bData.uid == entity.uid) {
                    FileCacheForImage.DisplayImage(bData.img, mAvatar, new FileCacheForImage.Options(defaultHead));
                } else {
                    FileCacheForImage.DisplayImage(entity.getPersonData().img, mAvatar, new FileCacheForImage.Options(defaultHead));
                }
                mContactNameText.setText(entity.getShowName());
                // Taps are routed through onUnDoubleClick, which opens the member's user center
                // through the host interface.
                mInfoLayout.setOnClickListener(new UnDoubleClickListener() {

                    @Override
                    public void onUnDoubleClick(View v) {
                        HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, entity.uid);
                    }
                });
                // setOnClickListener makes a view clickable again, so the self check must be
                // reapplied after it or the user's own row would become tappable.
                mInfoLayout.setClickable(entity.uid != BaseData.getInstance(mMainActivity).uid);
                // 设置checkbox
                setChecked(entity);
                // The tag carries the bound member into the click handler, which reads it back
                // from the clicked view.
                mSelectLayout.setTag(entity);
                mSelectLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Growth mode keys the selection by uid only. The other mode keys it by
                        // uid, a child uid and the class id.
                        if (ContactsSelectedUtils.forGrowth()) {
                            // 成长圈操作
                            MemberData entity = (MemberData) v.getTag();
                            // 自己不能被选
                            if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                                return;
                            }
                            // 被选
                            mCheckBox.setChecked(!mCheckBox.isChecked());

                            if ((entity.uid == BaseData.getInstance(mMainActivity).uid)) {
                                mCheckBox.setChecked(false);
                                return;
                            }

                            if (entity.user_identity == 3) {
                                ContactsSelectedUtils.addOrRemoveTarget(entity.uid, entity.getPersonData());
                                mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid));
                            } else {
                                ContactsSelectedUtils.addOrRemoveTarget(entity.uid, entity.getPersonData());
                                mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid));
                            }
                            if (mBaseFragment != null) {
                                mBaseFragment.onItemChecked(entity.getPersonData());
                            }
                        } else {
                            // 班级圈操作
                            MemberData entity = (MemberData) v.getTag();
                            // 自己不能被选
                            if (entity.uid == BaseData.getInstance(mMainActivity).uid){
                                return;
                            }

                            // 被选
                            mCheckBox.setChecked(!mCheckBox.isChecked());

                            if ((entity.uid == BaseData.getInstance(mMainActivity).uid)) {
                                mCheckBox.setChecked(false);
                                return;
                            }

                            // 家长按其孩子选择
                            if (entity.user_identity == 3) {
                                // A parent is selected together with one child uid from
                                // DBCacheImpl, and the contains lookup must use that same
                                // uid_child. Non-parents use 0 in that slot.
                                long uid_child = DBCacheImpl.getOneClassParentChild(entity.class_id, entity.uid);
                                ContactsSelectedUtils.addOrRemoveTarget(entity.uid, uid_child, entity.class_id, entity.getPersonData());
                                mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid, uid_child, entity.class_id));
                            } else {
                                ContactsSelectedUtils.addOrRemoveTarget(entity.uid, 0, entity.class_id, entity.getPersonData());
                                mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid, 0, entity.class_id));
                            }
                            if (mBaseFragment != null) {
                                // Each toggle reports the member's person data, whereas search
                                // changes report null.
                                mBaseFragment.onItemChecked(entity.getPersonData());
                            }
                        }
                    }
                });

                // In circle mode only user_identity 0 gets the creator badge. In class mode 0, 1
                // and 2 get colored role badges and 3 shows the children's names.
                if (mIsCircle) {//圈子
                    if ((entity.user_identity == 0)) {
                        mRealNameText.setText("创建人");
                        mRealNameText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                        mRealNameText.setBackgroundResource(R.drawable.shape_class_member_manager_yellow);
                    } else {
                        // Rows are recycled, so branches without a badge clear the text,
                        // background, padding and color a previous badge may have left on this
                        // view.
                        mRealNameText.setText("");
                        mRealNameText.setBackgroundResource(0);
                        mRealNameText.setPadding(0, 0, 0, 0);
                        mRealNameText.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    }
                } else {//班级圈
                    if (entity.user_identity == 0) {
                        mRealNameText.setText("创建人");
                        mRealNameText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                        mRealNameText.setBackgroundResource(R.drawable.shape_class_member_manager_yellow);
                    } else if (entity.user_identity == 1) {
                        mRealNameText.setText("一级管理员");
                        mRealNameText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                        mRealNameText.setBackgroundResource(R.drawable.shape_class_member_manager_green);
                    } else if (entity.user_identity == 2) {
                        mRealNameText.setText("二级管理员");
                        mRealNameText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                        mRealNameText.setBackgroundResource(R.drawable.shape_class_member_manager_blue);
                    } else if (entity.user_identity == 3) {
                        // Names come from DBCacheImpl by class and parent uid. An empty result
                        // shows no text rather than a bare prefix.
                        String studentName = DBCacheImpl.getClassParentChildrenNames(entity.class_id, entity.uid);
                        if (!TextUtils.isEmpty(studentName)) {
                            mRealNameText.setText("学生：" + studentName);
                        } else {
                            mRealNameText.setText("");
                        }
                        mRealNameText.setBackgroundResource(0);
                        mRealNameText.setPadding(0, 0, 0, 0);
                        mRealNameText.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    } else {
                        mRealNameText.setText("");
                        mRealNameText.setBackgroundResource(0);
                        mRealNameText.setPadding(0, 0, 0, 0);
                        mRealNameText.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    }
                }

                // A tel that is empty or exactly "0" hides the phone line.
                if (!TextUtils.isEmpty(entity.getPersonData().tel) && !entity.getPersonData().tel.equals("0")) {
                    mContactPhoneText.setVisibility(View.VISIBLE);
                    String telString = entity.getPersonData().tel;
                    // From six characters up, four characters starting at (length-4)/2 are
                    // replaced with ****. Example: "12345678901" has length 11, giving index 3, so
                    // the result is "123" + "****" + "8901". Shorter numbers are shown unmasked.
                    if (entity.getPersonData().tel.length() >= 6) {
                        telString = entity.getPersonData().tel.substring(0, (entity.getPersonData().tel.length() - 4) / 2) + "****" + entity.getPersonData().tel.substring((entity.getPersonData().tel.length() - 4) / 2 + 4);
                    }

                    // A published number is shown masked. Tapping it, for anyone but the signed-in
                    // user, opens the popup and records the member for the menu items.
                    if (entity.getPersonData().tel_published == 1) { //对外公开
                        mContactPhoneText.setText(telString);
                        mContactPhoneText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if ((entity.uid != BaseData.getInstance(mContext).uid)) {//号码不是自己的
                                    morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                    selectPerson = entity.getPersonData();
                                }
                            }
                        });
                    } else {
                        // An unpublished number behaves like a published one only when sSendType
                        // is 1. Otherwise a placeholder is shown and the line is made
                        // non-clickable.
                        if (ContactsSelectedUtils.sSendType == 1) {
                            mContactPhoneText.setText(telString);
                            mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ((entity.uid != BaseData.getInstance(mContext).uid)) {//号码不是自己的
                                        morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                        selectPerson = entity.getPersonData();
                                    }
                                }
                            });
                        } else {
                            mContactPhoneText.setText("未公开");
                            mContactPhoneText.setClickable(false);
                        }
                    }
                } else {
                    mContactPhoneText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Uses the same keys as the click handler, so a rebound row shows the state the handler
         * stored. That is uid alone in growth mode, otherwise uid, the parent's child uid or 0,
         * and class id.
         */
        private void setChecked(MemberData entity) {
            if (ContactsSelectedUtils.forGrowth()) {
                mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid));
                return;
            }
            if (entity instanceof MemberData) {
                // 家长按其孩子选择
                if (entity.user_identity == 3) {
                    long uid_child = DBCacheImpl.getOneClassParentChild(entity.class_id, entity.uid);
                    mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid, uid_child, entity.class_id));
                } else {
                    mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid, 0, entity.class_id));
                }
            } else {
                mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid, 0, entity.class_id));
            }
        }
    }

    /**
     * Builds the popup once with chat, SMS and dial items, plus a network-call item when the host
     * reports it enabled. The position argument only chooses the background, so the first item is
     * TOP and the last BOTTOM in both layouts.
     */
    private void initPopMenuView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View conentView = inflater.inflate(R.layout.layout_contact_menu_single, null);
        LinearLayout layout = (LinearLayout) conentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", layout, inflater, TOP);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", layout, inflater, MIDDLE);
        if (HostImpl.getHostInterface(mContext).getIsIpCallOpen(mContext)) {//是否开启网络电话
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, MIDDLE);
            addMenuItemView(R.mipmap.callnet, "网络电话", layout, inflater, BOTTOM);
        } else {
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, BOTTOM);
        }
        morePopWindow = new MenuPopupWindowView((Activity) mContext, conentView);
    }

    /**
     * These select a menu item's background drawable; MIDDLE is handled by the switch's default
     * branch.
     */
    private static final int TOP = 0;
    private static final int BOTTOM = 1;
    private static final int MIDDLE = 2;

    /**
     * 添加menu选项
     *
     * @param iconRes  图标资源ID
     * @param menuText 指定菜单项显示文字
     * @param parent   目标控件
     * @param inflater LayoutInflater实例
     * @param position 位置，每个menu的背景图是不同的
     */
    private void addMenuItemView(final int iconRes, final String menuText, LinearLayout parent, LayoutInflater inflater, int position) {
        // Inflated without a parent; its width and 48dp height come from the LayoutParams passed
        // to addView at the end.
        View itemView = inflater.inflate(R.layout.item_contact_popmenu, null);
        switch (position) {
            case TOP:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_top);
                break;
            case BOTTOM:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_bottom);
                break;
            default:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_middle);
                break;
        }
        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_menu);
        iconView.setImageResource(iconRes);
        TextView menuTextView = (TextView) itemView.findViewById(R.id.text_menu);
        menuTextView.setText(menuText);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        // 菜单项点击事件
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is identified by its icon resource, so each icon passed in must be
                // distinct and match one of these cases. An unmatched icon does nothing.
                switch (iconRes) {
                    case R.mipmap.menu_faqihuihua:
                        if (selectPerson != null) {
                            ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                            data.uid_target = selectPerson.uid;
                            // Opens the chat plugin's activity through the host, passing the
                            // target uid in an ActivityChatIntentDataForSingle extra.
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", data);
                            HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                            if ((morePopWindow.isShowing())) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                    case R.mipmap.menu_sendmessage:
                        if (selectPerson != null) {
                            Uri uri = Uri.parse("smsto:" + selectPerson.tel);
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra("sms_body", "");
                            // resolveActivity returns null when no app can handle the intent, and
                            // startActivity is then skipped, which avoids
                            // ActivityNotFoundException.
                            if (it.resolveActivity(mMainActivity.getPackageManager()) != null) {
                                mMainActivity.startActivity(it);
                            }
                            if ((morePopWindow.isShowing())) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                    case R.mipmap.menu_call:
                        if (selectPerson != null) {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            Intent intent1 = new Intent(Intent.ACTION_DIAL);
                            intent1.setData(Uri.parse("tel:" + selectPerson.tel));
                            if (intent1.resolveActivity(mMainActivity.getPackageManager()) != null) {
                                mMainActivity.startActivity(intent1);
                            }
                        }
                        // Unlike the chat and SMS cases, this dismiss runs even when selectPerson
                        // is null.
                        if ((morePopWindow.isShowing())) {
                            morePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.callnet:
                        DLIntent intent3 = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.IpCallActivity");
                        // Passes the whole PersonData as the extra, whereas chat passes only the
                        // uid.
                        intent3.putExtra("IntentData", selectPerson);
                        HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent3);
                        if ((morePopWindow.isShowing())) {
                            morePopWindow.dismiss();
                        }
                        break;
                }
            }
        });
        // Items are appended in call order, so the order of addMenuItemView calls in
        // initPopMenuView is the on-screen order.
        parent.addView(itemView, param);
    }
}
