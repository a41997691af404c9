/*
 * Shows a class's parents in a RecyclerView list with one letter header per initial, a footer with
 * the member count, a text search and a checkbox per row for picking contacts. Rows read member
 * data from t_member and PersonData, and the checkbox state lives in ContactsSelectedUtils rather
 * than in the adapter. Every checkbox click and every search change is reported to the owning
 * SchoolParentsDetailFragment through onItemChecked. Tapping a visible phone number stores that
 * member in selectPerson and opens a popup menu. The menu items (chat, SMS, dial, net call) then
 * act on whichever member was stored last.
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
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_member;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import com.support.util.FileCacheForImage;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.SchoolParentsDetailFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersAdapter;

public class SchoolParentsContactAdapter extends
        ParentsBaseAdapter<SchoolParentsContactAdapter.ContactViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * The full, unfiltered member list. search() rebuilds the shown items from this list, so it
     * must stay intact while a filter is active.
     */
    private ArrayList<t_member> mLists = new ArrayList<>();
    private Context mContext;
    private boolean mParentLabel;
    /**
     * When false, each bound row hides its select layout, so the list is read-only.
     */
    private boolean needCheckBox = true;

    /**
     * The steps run in a fixed order: mContext must be set before initPopMenuView(), which
     * inflates the menu and casts the context to Activity. The context passed in must therefore be
     * an Activity.
     */
    public SchoolParentsContactAdapter(Context context, @NonNull ArrayList<t_member> mLists, SchoolParentsDetailFragment baseFragment) {
        mBaseFragment = baseFragment;
        mMainActivity = mBaseFragment.getParentActivity().getMainActivity();
        mContext = context;
        this.mLists = mLists;
        this.addAll(mLists);
        initPopMenuView();
        // Placeholder avatar, used by FileCacheForImage for every row while the image loads or
        // when none is available.
        defaultHead = mMainActivity.getResources().getDrawable(R.mipmap.growth_default_head);
    }

    public void setParentLabel(boolean parentLabel) {
        this.mParentLabel = parentLabel;
    }

    /**
     * True while a non-blank filter is applied. It lets a blank key restore the full list only
     * once, instead of on every keystroke.
     */
    private boolean mSearch = false;

    /**
     * A null, empty or whitespace-only key returns to the full list, but only when a search was
     * active. Any other key is trimmed and used as a filter. Both paths tell the fragment with
     * onItemChecked(null) so it can refresh its selection display.
     */
    public void search(String keyStr) {
        if (TextUtils.isEmpty(keyStr)) {
            if (mSearch) {
                mSearch = false;
                addAll(mLists);
                notifyDataSetChanged();
                if (mBaseFragment != null)
                    mBaseFragment.onItemChecked(null);
            }
        } else {
            // Trimming here means a key such as "  " counts as blank, while "  Li " filters on
            // "Li".
            String key = keyStr.trim();
            if (TextUtils.isEmpty(key)) {
                if (mSearch) {
                    mSearch = false;
                    addAll(mLists);
                    notifyDataSetChanged();
                    if (mBaseFragment != null)
                        mBaseFragment.onItemChecked(null);
                }
            } else {
                mSearch = true;
                addAll(getSearchList(key));
                notifyDataSetChanged();
                if (mBaseFragment != null)
                    mBaseFragment.onItemChecked(null);
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test: first on the show name, then on the nickname.
     * The else-if keeps a member that matches both fields from being added twice. The result is a
     * new list in mLists order.
     */
    private List<t_member> getSearchList(String key) {
        ArrayList<t_member> templist = new ArrayList<>();
        for (t_member p : mLists) {
            if (!TextUtils.isEmpty(p.getShowName()) && p.getShowName().contains(key)) {
                templist.add(p);
            } else if (!TextUtils.isEmpty(p.getPersonData().nick_name) && p.getPersonData().nick_name.contains(key)) {
                templist.add(p);
            }
        }
        return templist;
    }

    public void setNeedCheckBox(boolean needCheckBox) {
        this.needCheckBox = needCheckBox;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        // View type 1 is the footer (see getItemViewType). It gets the member-count layout, and
        // every other position gets the member row layout.
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_footer_member_count, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_member, parent, false);
        }
        return new ContactViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so a list of 5 members has 6 positions and
        // position 5 returns 1.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // The footer is bound with null, which setContent takes as the signal to show the count
        // instead of a member.
        if (position != getItemCount() - 1) {
            holder.setContent(getItem(position));
        } else {
            holder.setContent(null);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose initials match share a header because the id is that letter's char code: 'A'
        // gives 65. The footer, and any null item, keep -1.
        long headerId = -1;
        //最后一项为footer--人数统计
        if (position != getItemCount() - 1 && getItem(position) != null) {
            String letter = String.valueOf(getItem(position).getPersonData().getChar(false));
            headerId = (int) letter.charAt(0);
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header layout's root is used directly as the TextView in onBindHeaderViewHolder, so
        // contact_header must have a TextView as its root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        //最后一项为footer--人数统计
        if (position != getItemCount() - 1 && getItem(position).uid != 111111) {
            ((TextView) holder.itemView).setText(String.valueOf(getItem(position).getPersonData().getChar(false)));
        }
    }

    /**
     * 根据分类获取首字母在list中的位置
     */
    public int getPositionForSection(char section) {
        // The scan stops one short of the end so the footer is never read. It returns the first
        // row whose initial equals section, which is where a side letter bar should jump. If no
        // row has that initial, it returns -1.
        for (int i = 0; i < getItemCount() - 1; i++) {
            if (getItem(i).getPersonData().getChar(false) == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * One holder type serves both the member row and the footer layout. Views that a layout lacks
     * are left null by findViewById, so each branch of setContent only touches views that its
     * layout has.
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
            // This view is found only in the footer layout, which is why setContent checks it for
            // null.
            mCountView = (TextView) itemView.findViewById(R.id.member_count);
            mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            mContactNameText = (TextView) itemView.findViewById(R.id.teacher_name);
            mContactPhoneText = (TextView) itemView.findViewById(R.id.teacher_tel);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.contact_checkbox);
            mSelectLayout = (RelativeLayout) itemView.findViewById(R.id.contact_checkbox_layout);
            mInfoLayout = (RelativeLayout) itemView.findViewById(R.id.info_layout);
            mRealNameText = (TextView) itemView.findViewById(R.id.teacher_realname);
        }

        public void setContent(final t_member entity) {
            if (entity == null) {
                if (mCountView != null) {
                    // The footer position is excluded from the count, so getItemCount() - 1 is the
                    // number of shown members. This number changes while a search filter is
                    // active.
                    mCountView.setText("共" + (getItemCount() - 1) + "位");
                }
            } else {
                if (!needCheckBox) {
                    mSelectLayout.setVisibility(View.GONE);
                }
                // The signed-in user's own row gets a distinct checkbox icon and a non-clickable
                // info area, so users cannot select or open themselves.
                if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                    mCheckBox.setButtonDrawable(R.mipmap.invite_unused);
                    mInfoLayout.setClickable(false);
                } else {
                    mCheckBox.setButtonDrawable(R.drawable.checkbox_invite_contact);
                    mInfoLayout.setClickable(true);
                }

                BaseData bData = BaseData.getInstance(mContext);
                // For the user's own row the avatar comes from BaseData rather than the member
                // record, so it follows the current profile image.
                if (bData.uid == entity.uid) {
                    FileCacheForImage.DisplayImage(bData.img, mAvatar,
                            new FileCacheForImage.Options(defaultHead));
                } else {
                    FileCacheForImage.DisplayImage(entity.getPersonData().img, mAvatar,
                            new FileCacheForImage.Options(defaultHead));
                }
                mContactNameText.setText(entity.getShowName());

                mInfoLayout.setOnClickListener(new UnDoubleClickListener() {

                    @Override
                    public void onUnDoubleClick(View v) {
                        // Opens the host's user center for this member. The UnDoubleClickListener
                        // wrapper is meant to avoid launching it twice.
                        HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, entity.uid);
                    }
                });
                // setOnClickListener makes a view clickable again, so this line re-applies the
                // non-clickable state for the user's own row after the listener is attached.
                mInfoLayout.setClickable(entity.uid != BaseData.getInstance(mMainActivity).uid);
                //设置是否勾选
                setChecked(entity.getPersonData());
                // The member is stored as a tag and read back in the click handler, so the handler
                // always uses the member bound to the holder at click time.
                mSelectLayout.setTag(entity);
                mSelectLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Growth mode keys the selection by parent uid only. In the other mode a
                        // parent is selected per child and per class, so the same parent can have
                        // separate entries for different children.
                        if (ContactsSelectedUtils.forGrowth()) {
                            final PersonData entity = ((t_member) v.getTag()).getPersonData();
                            if (entity.uid != BaseData.getInstance(mMainActivity).uid) {
                                mCheckBox.setChecked(!mCheckBox.isChecked());
                                if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                                    mCheckBox.setChecked(false);
                                } else {
                                    ContactsSelectedUtils.addOrRemoveTarget(entity.uid, entity);
                                    // After the toggle the checkbox is set from what
                                    // ContactsSelectedUtils now holds, so the box shows the stored
                                    // state even if the toggle was refused.
                                    mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid));
                                    if (mBaseFragment != null)
                                        mBaseFragment.onItemChecked(entity);
                                }
                            }
                        } else {
                            final PersonData entity = ((t_member) v.getTag()).getPersonData();
                            if (entity.uid != BaseData.getInstance(mMainActivity).uid) {
                                mCheckBox.setChecked(!mCheckBox.isChecked());
                                if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                                    mCheckBox.setChecked(false);
                                } else {
                                    // The child uid is looked up at click time from the fragment's
                                    // current class. It becomes part of the selection key,
                                    // matching what setChecked uses when rows are bound.
                                    long uid_child = DBCacheImpl
                                            .getOneClassParentChild(mBaseFragment.getClassId(), entity.uid);
                                    ContactsSelectedUtils.addOrRemoveTarget(entity.uid,
                                            uid_child, mBaseFragment.getClassId(), entity);
                                    mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid, uid_child, mBaseFragment.getClassId()));
                                    if (mBaseFragment != null)
                                        mBaseFragment.onItemChecked(entity);
                                }
                            }
                        }
                    }

                });

                // 关于孩子的
                long uid_child = DBCacheImpl.getOneClassParentChild(mBaseFragment.getClassId(), entity.uid);
                // A child uid of 0 means no child was found for this parent in the class, so the
                // student line is left blank.
                if (uid_child != 0) {
                    mRealNameText
                            .setText(
                                    "学生：" +
                                            DBCacheImpl.getClassChildName(mBaseFragment.getClassId(),
                                                    entity.uid, uid_child, false));
                } else {
                    mRealNameText.setText("");
                }
                // Background and text colour are reset on each bind because holders are reused
                // between rows.
                mRealNameText.setBackgroundResource(0);
                mRealNameText.setTextColor(mMainActivity.getResources()
                        .getColor(android.R.color.black));
                // A tel value of "0" is treated like a missing number and hides the phone line.
                if (!TextUtils.isEmpty(entity.getPersonData().tel) && !entity.getPersonData().tel.equals("0")) {
                    mContactPhoneText.setVisibility(View.VISIBLE);
                    String telString = entity.getPersonData().tel;
                    // Numbers of 6 or more characters have four middle characters masked, starting
                    // at (length - 4) / 2. For 11 characters that is index 3, so the first 3 and
                    // the last 4 stay visible. Numbers shorter than 6 characters are shown
                    // unchanged.
                    if (entity.getPersonData().tel.length() >= 6) {
                        telString =
                                entity.getPersonData().tel.substring(0, (entity.getPersonData().tel.length() - 4) / 2)
                                        + "****" +
                                        entity.getPersonData().tel.substring((entity.getPersonData().tel.length() - 4) / 2 + 4);
                    }
                    // A published number (tel_published == 1) opens the contact menu when tapped.
                    // Tapping on the user's own row does nothing.
                    if (entity.getPersonData().tel_published == 1) {
                        mContactPhoneText.setText(telString);
                        mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (entity.uid != BaseData.getInstance(mContext).uid) {
                                    morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                    // This is set after the popup opens but before any menu item
                                    // can be tapped. The menu actions read this field, so they
                                    // always act on the most recently tapped member.
                                    selectPerson = entity.getPersonData();
                                }
                            }
                        });
                    } else {
                        // When sSendType is 1, an unpublished number is still shown masked and is
                        // tappable. Otherwise the row shows a "not public" label and cannot be
                        // tapped.
                        if (ContactsSelectedUtils.sSendType == 1) {
                            mContactPhoneText.setText(telString);
                            mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (entity.uid != BaseData.getInstance(mContext).uid) {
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
         * The checkbox reflects the same selection key the click handler uses: uid only in growth
         * mode, otherwise uid, child uid and class id.
         */
        private void setChecked(PersonData entity) {
            // The checkbox state comes from ContactsSelectedUtils, not from the view, so a
            // recycled row shows the correct selection for its new member.
            if (ContactsSelectedUtils.forGrowth()) {
                mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid));
                return;
            }
            long uid_child = DBCacheImpl
                    .getOneClassParentChild(mBaseFragment.getClassId(), entity.uid);
            mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid, uid_child, mBaseFragment.getClassId()));
        }
    }

    private SchoolParentsDetailFragment mBaseFragment;
    /**
     * Created once in the constructor and shared by all rows. Its item actions read selectPerson.
     */
    MenuPopupWindowView morePopWindow;
    private Drawable defaultHead;

    /**
     * The position argument picks each item's background: 0 is the top item, 1 the bottom item,
     * and any other value a middle item. With IP calling on, the order is chat (top), SMS, dial
     * (both middle), net call (bottom). With it off, dial is the bottom item.
     */
    private void initPopMenuView() {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View conentView = inflater.inflate(
                R.layout.layout_contact_menu_single, null);
        LinearLayout layout = (LinearLayout) conentView
                .findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", layout,
                inflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", layout,
                inflater, 2);
        //根据拨打电话的条件显示网络电话
        if (HostImpl.getHostInterface(mContext).getIsIpCallOpen(mContext)) {
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout,
                    inflater, 2);
            addMenuItemView(R.mipmap.callnet, "网络电话", layout,
                    inflater, 1);
        } else {
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout,
                    inflater, 1);
        }
        morePopWindow = new MenuPopupWindowView(
                (Activity) mContext, conentView);
    }

    /**
     * The member whose phone number was tapped last. It stays null until a number is tapped, and
     * the chat, SMS and dial actions do nothing while it is null.
     */
    private PersonData selectPerson = null;

    /**
     * Each item's click action is chosen by its icon resource id, so one icon can map to only one
     * action. Each item is full width and common_dp_48 tall.
     */
    private void addMenuItemView(final int iconRes, final String menuText,
                                 LinearLayout parent, LayoutInflater inflater, final int position) {
        LinearLayout.LayoutParams param;
        View itemView = inflater.inflate(R.layout.item_contact_popmenu, null);
        switch (position) {
            case 0:
                //最上面一个
                itemView.setBackgroundResource(R.drawable.contact_popmenu_top);
                break;
            case 1:
                //最下面一个
                itemView.setBackgroundResource(R.drawable.contact_popmenu_bottom);
                break;
            default:
                //中间的
                itemView.setBackgroundResource(R.drawable.contact_popmenu_middle);
                break;
        }
        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_menu);
        iconView.setImageResource(iconRes);
        TextView menuTextView = (TextView) itemView.findViewById(R.id.text_menu);
        menuTextView.setText(menuText);
        param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(
                        R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (iconRes) {
                    case R.mipmap.menu_faqihuihua:
                        if (selectPerson != null) {
                            // The chat plugin activity is started through the host with the target
                            // uid packed as "IntentData".
                            ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                            data.uid_target = selectPerson.uid;
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", data);
                            HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                            if (morePopWindow.isShowing())
                                morePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_sendmessage:
                        if (selectPerson != null) {
                            Uri uri = Uri
                                    .parse("smsto:" + selectPerson.tel);
                            // SENDTO with an smsto: URI opens an SMS composer with an empty body.
                            // It is started only if some activity can handle it, so a device
                            // without SMS does not crash.
                            Intent messageIntent = new Intent(
                                    Intent.ACTION_SENDTO, uri);
                            messageIntent.putExtra("sms_body", "");
                            if (messageIntent.resolveActivity(mMainActivity.getPackageManager()) != null)
                                mMainActivity
                                        .startActivity(messageIntent);
                            if (morePopWindow.isShowing())
                                morePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_call:
                        if (selectPerson != null) {
                            // ACTION_DIAL only fills the dialer with the number; it does not place
                            // the call. Unlike the other items, the popup is dismissed here even
                            // when no member is selected.
                            Intent callIntent = new Intent(
                                    Intent.ACTION_DIAL);
                            callIntent
                                    .setData(Uri
                                            .parse("tel:" + selectPerson.tel));
                            if (callIntent.resolveActivity(mMainActivity
                                    .getPackageManager()) != null) {
                                mMainActivity.startActivity(callIntent);
                            }
                        }
                        if (morePopWindow.isShowing())
                            morePopWindow.dismiss();
                        break;
                    case R.mipmap.callnet:
                        // Passes the selected PersonData itself as "IntentData" to the net call
                        // plugin activity.
                        DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.IpCallActivity");
                        intent.putExtra("IntentData", selectPerson);
                        HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                        if (morePopWindow.isShowing())
                            morePopWindow.dismiss();
                        break;
                }
            }
        });
        // Items appear in the popup in the order initPopMenuView adds them, which is why the top,
        // middle and bottom backgrounds are assigned in that same order.
        parent.addView(itemView, param);
    }


}
