/*
 * Shows a contact list in a RecyclerView with sticky first-letter headers, a final footer row with
 * the member count, an optional selection checkbox per row and a popup menu on the phone number
 * for chat, SMS, dialing and net calls. The constructor and search hand the base adapter a
 * PersonData list taken from the current relations, which header methods read through getItem. Row
 * binding reads RelationData straight from mLists or the filtered list, so both lists must keep
 * the same order. Selection lives in ContactsSelectedUtils and is reported to the fragment through
 * onItemChecked. A phone-number click stores selectPerson, which the popup menu handlers read
 * later.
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
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.RelationData;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import com.support.util.FileCacheForImage;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.ContactFriendFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersAdapter;

/**
 * 联系人的适配器
 */

public class ContactAdapter extends BaseAdapter<ContactAdapter.ContactViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Full, unfiltered relation list; search builds filtered copies and never changes this list.
     */
    private ArrayList<RelationData> mLists = new ArrayList<>();
    /**
     * Starts true and is set false for share or forward mode, which hides each row's checkbox
     * area.
     */
    private boolean needCheckBox = true;
    private ContactFriendFragment mBaseFragment;
    /**
     * True while a filtered list is showing; searchKey then holds the trimmed key that
     * onBindViewHolder filters with again.
     */
    private boolean mSearch = false;
    private String searchKey;
    private boolean mParentLabel;

    private Drawable defaultHead;

    /**
     * The fragment is dereferenced at once, so it must not be null, and the context must be an
     * Activity because initPopMenuView casts it.
     */
    public ContactAdapter(Context context, @NonNull ArrayList<RelationData> mLists, ContactFriendFragment baseFragment) {
        this.mBaseFragment = baseFragment;
        this.mMainActivity = mBaseFragment.getParentActivity().getMainActivity();
        // Set before initPopMenuView, which inflates and tests host settings with this context.
        mContext = context;
        if (mBaseFragment.getParentActivity().mShareInfo != null || mBaseFragment.getParentActivity().mForwardData != null)
            needCheckBox = false;//分享、转发模式下不显示选择框
        // The caller's list is kept by reference, not copied.
        this.mLists = mLists;
        // The PersonData list is built in mLists order so base item positions match mLists
        // positions.
        ArrayList<PersonData> personList = new ArrayList<>();
        for (RelationData re : this.mLists) {
            personList.add(re.getPersonData());
        }
        addAll(personList);
        initPopMenuView();
        defaultHead = mMainActivity.getResources().getDrawable(R.mipmap.growth_default_head);
    }

    public void setParentLabel(boolean isParentLabel) {
        mParentLabel = isParentLabel;
    }

    /**
     * A null, empty or whitespace-only key leaves search mode and restores the full list, but only
     * if a search was active; otherwise it does nothing. Any other key filters, stores the key and
     * tells the fragment to refresh with onItemChecked(null).
     */
    public void search(String keyStr) {
        if (TextUtils.isEmpty(keyStr)) {
            if (mSearch) {
                mSearch = false;
                ArrayList<PersonData> personList = new ArrayList<>();
                for (RelationData re : this.mLists) {
                    personList.add(re.getPersonData());
                }
                addAll(personList);
                notifyDataSetChanged();
                if (mBaseFragment != null)
                    mBaseFragment.onItemChecked(null);
            }
            return;
        }
        // Example: "  Li " becomes "Li", while "   " becomes empty and falls into the branch
        // below.
        String key = keyStr.trim();
        if (TextUtils.isEmpty(key)) {
            if (mSearch) {
                mSearch = false;
                ArrayList<PersonData> personList = new ArrayList<>();
                for (RelationData re : this.mLists) {
                    personList.add(re.getPersonData());
                }
                addAll(personList);
                notifyDataSetChanged();
                if (mBaseFragment != null)
                    mBaseFragment.onItemChecked(null);
            }
            return;
        }
        // The flag and key must be set before notifyDataSetChanged, because binding reads them to
        // pick the filtered list.
        mSearch = true;
        searchKey = key;
        ArrayList<PersonData> personList = new ArrayList<>();
        List<RelationData> searchList = getSearchList(key);
        for (RelationData re : searchList) {
            personList.add(re.getPersonData());
        }
        addAll(personList);
        notifyDataSetChanged();
        if (mBaseFragment != null)
            mBaseFragment.onItemChecked(null);
    }

    /**
     * Case-sensitive substring match on the remark first, then on the nickname; else-if adds each
     * relation at most once and keeps mLists order. Example: key "Wei" matches remark "Li Wei"
     * even if the nickname lacks it.
     */
    private List<RelationData> getSearchList(String key) {
        ArrayList<RelationData> templist = new ArrayList<>();
        for (RelationData p : mLists) {
            if (!TextUtils.isEmpty(p.remark) && p.remark.contains(key)) {
                templist.add(p);
            } else if (!TextUtils.isEmpty(p.getPersonData().nick_name) && p.getPersonData().nick_name.contains(key)) {
                templist.add(p);
            }
        }
        return templist;
    }

    public void setNeedCheckBox(boolean checkbox) {
        needCheckBox = checkbox;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 1 is the footer; both layouts use ContactViewHolder, and views absent from a
        // layout stay null in the holder.
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_footer_member_count, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_class_member, parent, false);
        }
        return new ContactViewHolder(view);
    }

    // 最后一项为显示人数的尾部
    @Override
    public int getItemViewType(int position) {
        // The last position is always the count footer, not a contact.
        if (position == getItemCount() - 1) {
            return 1;
        } else
            return 0;


    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The filtered list is rebuilt on every bind, scanning all of mLists. The bound range is
        // limited by the list size, so positions beyond it are not bound.
        if (position != getItemCount() - 1) {
            if (mSearch && !TextUtils.isEmpty(searchKey)) {
                if (position < getSearchList(searchKey).size())
                    holder.setContent(getSearchList(searchKey).get(position));
            } else
            holder.setContent(mLists.get(position));
        } else {
            // Null tells setContent to draw the footer count instead of a contact.
            holder.setContent(null);
        }
    }

    MenuPopupWindowView morePopWindow;

    @Override
    public long getHeaderId(int position) {
        // The footer and null items get id -1, so they form no letter group.
        if (position == getItemCount() - 1 || getItem(position) == null) {
            return -1;
        } else {
            // Rows sharing a first letter share a header id, the char code; example: 'Z' gives 90.
            String letter = String.valueOf(getItem(position).getChar(false));
            return letter.charAt(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header text is left unset for the footer position and for an item whose uid is
        // 111111L.
        if (position != getItemCount() - 1 && getItem(position).uid != 111111L) {
            // The contact_header layout's root must be a TextView for this cast.
            TextView textView = (TextView) holder.itemView;
            String showValue = String.valueOf(getItem(position).getChar(false));

            textView.setText(showValue);
        }
    }

    /**
     * Returns the first index in the full mLists whose letter equals section, or -1 if none; the
     * loop stops before the footer position.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount() - 1; i++) {
            char firstChar = mLists.get(i).getPersonData().getChar(false);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the popup once per adapter. The pos argument picks the rounded background: 0 top, 2
     * middle, 1 bottom. With IP calling open there are four items, chat, SMS, call and net call,
     * with the last at the bottom; otherwise call is the bottom item of three.
     */
    private void initPopMenuView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View conentView = inflater.inflate(R.layout.layout_contact_menu_single, null);
        LinearLayout layout = (LinearLayout) conentView.findViewById(R.id.pop_layout);

        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", layout, inflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", layout, inflater, 2);
        if (HostImpl.getHostInterface(mContext).getIsIpCallOpen(mContext)) {
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, 2);
            addMenuItemView(R.mipmap.callnet, "网络电话", layout, inflater, 1);
        } else
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, 1);

        // This cast is why the context must be an Activity.
        morePopWindow = new MenuPopupWindowView((Activity) mContext, conentView);
    }

    /**
     * The contact whose phone number was last tapped; the menu actions act on this person.
     */
    private PersonData selectPerson;

    /**
     * add one item(ImageView + TextView) to @param parent
     *
     * @param pos      0: top item, 1: bottom item, other: middle item
     * @param iconRes
     * @param menuText
     */
    private void addMenuItemView(final int iconRes, String menuText, LinearLayout parent, LayoutInflater inflater, int pos) {
        // The icon resource also serves as the action key in the click switch below, so each menu
        // item needs a distinct icon.
        View itemView = inflater.inflate(R.layout.item_contact_popmenu, null);
        switch (pos) {
            case 0:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_top);
                break;
            case 1:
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
        // Each item fills the width and is 48dp tall, read from a dimension resource.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (iconRes) {
                    case R.mipmap.menu_call:
                        if (null != selectPerson) {
                            //拨打电话
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + selectPerson.tel);
                            intent.setData(data);
                            if (intent.resolveActivity(mMainActivity.getPackageManager()) != null) { //检查是否有应用能接收当前Intent，不会引发崩溃
                                mMainActivity.startActivity(intent);
                            }
                        }
                        // This case closes the popup even when no person is selected; the SMS and
                        // chat cases close it only when one is.
                        if (morePopWindow.isShowing()) {
                            morePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_sendmessage:
                        if (null != selectPerson) {
                            Uri uri = Uri.parse("smsto:" + selectPerson.tel);
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            // An empty sms_body opens the composer with no text.
                            it.putExtra("sms_body", "");
                            if (it.resolveActivity(mMainActivity.getPackageManager()) != null) {
                                mMainActivity.startActivity(it);
                            }
                            if (morePopWindow.isShowing()) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                    case R.mipmap.menu_faqihuihua: {
                        if (null != selectPerson) {
                            // Opens the chat plugin's ChatActivity for a single chat with the
                            // selected uid, started through the host from the fragment's activity.
                            final ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                            data.uid_target = selectPerson.uid;
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", data);
                            HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                            if (morePopWindow.isShowing()) {
                                morePopWindow.dismiss();
                            }
                        }
                    }
                    break;
                    case R.mipmap.callnet: {
                        //网络电话
                        DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.IpCallActivity");
                        // The net-call screen gets the whole selected PersonData as its
                        // IntentData, not a uid wrapper.
                        intent.putExtra("IntentData", selectPerson);
                        HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                        if (morePopWindow.isShowing()) {
                            morePopWindow.dismiss();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        parent.addView(itemView, param);
    }


    /**
     * Serves both row kinds: footer holders only use mCountView, and contact holders use the other
     * views.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public ImageView mAvatar;
        public TextView mContactNameText;
        public TextView mContactPhoneText;
        private CheckBox mCheckBox;
        private RelativeLayout mSelectLayout, mInfoLayout;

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

        public void setContent(RelationData relationEx) {
            // Footer case: the count leaves out the footer itself; example: 5 contacts make
            // getItemCount() 6, shown as "共5位".
            if (relationEx == null) {
                if (mCountView != null)
                    mCountView.setText("共" + (getItemCount() - 1) + "位");
                return;
            }
            final PersonData entity = relationEx.getPersonData();

            // Only hides the area here; no line in this method sets it visible again.
            if (!needCheckBox)
                mSelectLayout.setVisibility(View.GONE);

            //屏蔽自己的checkbox
            if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                mCheckBox.setButtonDrawable(R.mipmap.invite_unused);
                mInfoLayout.setClickable(false);
            } else {
                mCheckBox.setButtonDrawable(R.drawable.checkbox_invite_contact);
                mInfoLayout.setClickable(true);
            }

            //头像
            BaseData bData = BaseData.getInstance(mContext);
            // The user's own row shows the avatar from BaseData rather than from the contact's
            // PersonData.
            if (bData.uid == entity.uid) {
                FileCacheForImage.DisplayImage(bData.img, mAvatar, new FileCacheForImage.Options(defaultHead));
            } else {
                FileCacheForImage.DisplayImage(entity.img, mAvatar, new FileCacheForImage.Options(defaultHead));
            }
            //昵称
            mContactNameText.setText(relationEx.getShowName());
            // Click priority: own row opens the user center, then forward mode sends the forward,
            // then share mode opens a chat carrying the share info and sets that chat's unread
            // count to 0, and otherwise it opens the user center.
            mInfoLayout.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (BaseData.getInstance(mMainActivity).uid == entity.uid) {//点击自己
                        HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, entity.uid);
                    } else if (mBaseFragment.getParentActivity().mForwardData != null) {//转发
                        mBaseFragment.getParentActivity().sendForwardMessage(entity.uid);
                    } else if (mBaseFragment.getParentActivity().mShareInfo != null) {//分享
                        final ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                        data.uid_target = entity.uid;
                        data.sharInfo = mBaseFragment.getParentActivity().mShareInfo;
                        DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                        intent.putExtra("IntentData", data);
                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, intent);
                        MessageUtil.updateUnreadCount(mMainActivity, entity.uid, 0);
                    } else {
                        HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, entity.uid);
                    }
                }
            });

            // The checkbox shows the shared selection state, and the entity tag lets the click
            // handler read the person bound at click time.
            setChecked(entity);
            mSelectLayout.setTag(entity);
            mSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches do the same thing. For anyone other than the signed-in user
                    // they flip the checkbox, add or remove the person in the shared selection,
                    // set the box again from that selection and tell the fragment.
                    if (ContactsSelectedUtils.forGrowth()) {
                        PersonData entity = (PersonData) v.getTag();
                        //屏蔽自己的checkbox
                        if (entity.uid != BaseData.getInstance(mMainActivity).uid) {
                            mCheckBox.setChecked(!mCheckBox.isChecked());
                            if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                                mCheckBox.setChecked(false);
                            } else {
                                ContactsSelectedUtils.addOrRemoveTarget(entity.uid, entity);
                                setChecked(entity);
                                if (mBaseFragment != null)
                                    mBaseFragment.onItemChecked(entity);
                            }
                        }
                    } else {
                        PersonData entity = (PersonData) v.getTag();
                        //屏蔽自己的checkbox
                        if (entity.uid != BaseData.getInstance(mMainActivity).uid) {
                            mCheckBox.setChecked(!mCheckBox.isChecked());
                            if (entity.uid == BaseData.getInstance(mMainActivity).uid) {
                                mCheckBox.setChecked(false);
                            } else {
                                ContactsSelectedUtils.addOrRemoveTarget(entity.uid, entity);
                                setChecked(entity);
                                if (mBaseFragment != null)
                                    mBaseFragment.onItemChecked(entity);
                            }
                        }
                    }

                }
            });

            //身份标识与颜色
            mRealNameText.setText("");
            // The label is cleared on every bind so a reused row shows no text, background or
            // colour left from an earlier contact.
            mRealNameText.setBackgroundResource(0);
            mRealNameText.setTextColor(mContext.getResources().getColor(android.R.color.black));

            // The number row is shown only for a non-empty tel other than "0".
            if (!TextUtils.isEmpty(entity.tel) && !entity.tel.equals("0")) {// 正常显示电话
                //电话状态与逻辑
                mContactPhoneText.setVisibility(View.VISIBLE);
                String telString = entity.tel;
                // Numbers of 6 or more chars keep the first (len-4)/2 chars, then "****", then the
                // rest after the hidden four. Example: "12345678901" gives 3, so "123****8901";
                // "123456" gives "1****6". Shorter numbers show in full.
                if (entity.tel.length() >= 6) {
                    telString = entity.tel.substring(0, (entity.tel.length() - 4) / 2) + "****" + entity.tel.substring((entity.tel.length() - 4) / 2 + 4);
                }

                // Published numbers, or any number when sSendType is 1, show the masked text.
                // Tapping one opens the popup and selects this contact, except on the user's own
                // row.
                if (entity.tel_published == 1) {
                    mContactPhoneText.setText(telString);
                    mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.uid != BaseData.getInstance(mContext).uid) {
                                morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                selectPerson = entity;
                            }
                        }
                    });

                } else if (ContactsSelectedUtils.sSendType == 1) {//未公开，但发送类型为1时仍显示手机号
                    mContactPhoneText.setText(telString);
                    //拨打电话逻辑
                    mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.uid != BaseData.getInstance(mContext).uid) {
                                morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                selectPerson = entity;
                            }
                        }
                    });

                } else {//未公开，显示未公开
                    // Unpublished numbers show a placeholder and are made not clickable.
                    mContactPhoneText.setText("未公开");
                    mContactPhoneText.setClickable(false);
                }

            } else {
                //无号码时隐藏
                mContactPhoneText.setVisibility(View.GONE);
            }
        }

        private void setChecked(PersonData entity) {
            // Sets the box only from ContactsSelectedUtils, so rows stay in step with the shared
            // selection.
            mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid));
        }
    }
}
