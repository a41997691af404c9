/*
 * Backs a RecyclerView list of group members: each person row shows an avatar, a name, a masked
 * phone number and a selection checkbox, and the last position is a footer that shows the member
 * count. Rows are grouped under sticky letter headers taken from each person's getChar(true)
 * value, and getPositionForSection lets a side index jump to a letter. search filters the full
 * list kept in mLists by name and then tells the fragment through onItemChecked(null). Checkbox
 * taps update the shared ContactsSelectedUtils selection. Taps on a phone number record
 * selectPerson and open one popup menu whose items start a chat, an SMS, a dial or a network call
 * for that person.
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
import com.support.db.dbdata.person.PersonData;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import com.support.util.FileCacheForImage;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.SchoolTeacherGroupDetailFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersAdapter;

public class SchoolTeacherGroupContactAdapter
        extends BaseAdapter<SchoolTeacherGroupContactAdapter.ContactViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Full, unfiltered member list. The constructor stores the caller's list itself, and search
     * filters from it and restores it.
     */
    private ArrayList<PersonData> mLists = new ArrayList<>();
    private SchoolTeacherGroupDetailFragment mBaseFragment;
    /**
     * When false, rows hide their selection area. setContent reads this on each bind.
     */
    private boolean needCheckBox = true;

    public void setNeedCheckBox(boolean need) {
        needCheckBox = need;
    }

    /**
     * The context is cast to Activity when the popup menu is built, so it must be an Activity.
     * mContext is set before initPopMenuView because that method inflates and reads resources
     * through it.
     */
    public SchoolTeacherGroupContactAdapter(Context context, @NonNull ArrayList<PersonData> data,
                                            SchoolTeacherGroupDetailFragment baseFragment) {
        mBaseFragment = baseFragment;
        mMainActivity = mBaseFragment.getParentActivity().getMainActivity();
        mContext = context;
        this.mLists = data;
        addAll(data);
        initPopMenuView();
        defaultHead = mMainActivity.getResources().getDrawable(R.mipmap.growth_default_head);
    }

    private Drawable defaultHead;
    private boolean mParentLabel;

    public void setParentLabel(boolean parentLabel) {
        mParentLabel = parentLabel;
    }

    private Context mContext;
    /**
     * True while a filtered list is shown. It lets an empty key restore the full list once instead
     * of on every call.
     */
    private boolean mSearch = false;

    /**
     * An empty or whitespace-only key restores mLists only while a search is active. Any other key
     * is trimmed and replaces the shown rows with the matches. Each change is followed by
     * notifyDataSetChanged and onItemChecked(null). For example, the key " Li " becomes "Li" and
     * keeps people whose real name or nick name contains it.
     */
    public void search(String key) {
        if (TextUtils.isEmpty(key)) {
            if (mSearch) {
                mSearch = false;
                addAll(mLists);
                notifyDataSetChanged();//全部数据
                if (mBaseFragment != null) {
                    mBaseFragment.onItemChecked(null);
                }
            }
        } else {
            key = key.trim();
            if (TextUtils.isEmpty(key)) {
                if (mSearch) {
                    mSearch = false;
                    addAll(mLists);
                    notifyDataSetChanged();//全部数据
                    if (mBaseFragment != null) {
                        mBaseFragment.onItemChecked(null);
                    }
                }
            } else {
                mSearch = true;
                addAll(getSearchList(key));
                notifyDataSetChanged();//搜索数据
                if (mBaseFragment != null) {
                    mBaseFragment.onItemChecked(null);
                }
            }
        }
    }

    /**
     * Case-sensitive substring match on the real name first and the nick name second. The else-if
     * adds a person at most once even when both names match, and the result keeps the order of
     * mLists.
     */
    private List<PersonData> getSearchList(String key) {
        List<PersonData> templist = new ArrayList<PersonData>();
        for (PersonData p : mLists) {
            if (!TextUtils.isEmpty(p.getRealName()) && p.getRealName().contains(key)) {
                templist.add(p);
            } else if (!TextUtils.isEmpty(p.nick_name) && p.nick_name.contains(key)) {
                templist.add(p);
            }
        }
        return templist;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 1 is the footer, as returned by getItemViewType for the last position.
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_footer_member_count, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_teacher, parent, false);
        }
        return new ContactViewHolder(view);
    }
    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With a count of 6, positions 0 to 4 are people and
        // position 5 gets type 1.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The footer binds with null, which setContent takes as the signal to show the member
        // count.
        if (position != getItemCount() - 1) {
            holder.setContent(getItem(position));
        }else{
            holder.setContent(null);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows share a sticky header when their getChar(true) value starts with the same
        // character. That char is widened to a long id, so 'A' gives 65. The footer and null items
        // return -1.
        return (position != getItemCount() - 1 && getItem(position) != null) ? String.valueOf(getItem(position).getChar(true)).charAt(0) : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the footer and any row whose uid is 111111, leaving their header text unset here.
        if (position != getItemCount() - 1 && getItem(position).uid != 111111) {
            TextView textView = (TextView) holder.itemView;
            String showValue = String.valueOf(getItem(position).getChar(true));
            textView.setText(showValue);
        }
    }

    /**
     * Linear scan over the person rows, excluding the footer. It returns the first index whose
     * letter equals section, or -1 when no row has it.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount() - 1; i++) {
            if (getItem(i).getChar(true) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One holder class serves both layouts. findViewById leaves a field null when its id is
     * missing from the inflated layout, which is why setContent checks mCountView.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView mRealNameText;
        private TextView mCountView;
        public ImageView mAvatar;
        public TextView mContactNameText;
        public TextView mContactPhoneText;
        private CheckBox mCheckBox;
        private RelativeLayout mSelectLayout;
        private RelativeLayout mInfoLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
            mCountView = (TextView) itemView.findViewById(R.id.member_count);
            mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            mContactNameText = (TextView) itemView.findViewById(R.id.teacher_name);
            mContactPhoneText = (TextView) itemView.findViewById(R.id.teacher_tel);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.contact_checkbox);
            mSelectLayout = (RelativeLayout) itemView.findViewById(R.id.contact_checkbox_layout);
            mInfoLayout = (RelativeLayout) itemView.findViewById(R.id.info_layout);
        }

        public void setContent(final PersonData entity) {
            if (entity == null) {
                if (mCountView != null) {
                    // The count excludes the footer itself, so 12 positions show 11 people.
                    mCountView.setText("共" + (getItemCount() - 1) + "位");
                }
            } else {
                if (!needCheckBox) {
                    mSelectLayout.setVisibility(View.GONE);
                }
                BaseData baseData = BaseData.getInstance(mMainActivity);
                // The signed-in user's own row can't be selected or opened: it gets a different
                // checkbox drawable and a non-clickable info area.
                if (entity.uid == baseData.uid) {
                    mCheckBox.setButtonDrawable(R.mipmap.invite_unused);
                    mInfoLayout.setClickable(false);
                } else {
                    mCheckBox.setButtonDrawable(R.drawable.checkbox_invite_contact);
                    mInfoLayout.setClickable(true);
                }
                BaseData bData = BaseData.getInstance(mContext);
                // For the signed-in user the avatar comes from BaseData's img rather than from the
                // row's entity, with defaultHead as the placeholder.
                if (bData.uid == entity.uid) {
                    FileCacheForImage.DisplayImage(bData.img, mAvatar, new FileCacheForImage.Options(defaultHead));
                } else {
                    FileCacheForImage.DisplayImage(entity.img, mAvatar, new FileCacheForImage.Options(defaultHead));
                }
                mContactNameText.setText(entity.getRealName());
                // Holders are recycled across people, so listeners are replaced on each bind. The
                // entity captured here is the one currently bound.
                mInfoLayout.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, entity.uid);
                    }
                });
                // setOnClickListener makes a view clickable again, so clickability is set again
                // after it. Without this line, the own row would open the user center.
                mInfoLayout.setClickable(entity.uid != baseData.uid);
                setChecked(entity);
                // The tag carries the bound person to the click handler, so a recycled holder acts
                // on its current row.
                mSelectLayout.setTag(entity);
                mSelectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the user's own row do nothing. For anyone else the box is
                        // flipped at once, then addOrRemoveTarget toggles the shared selection.
                        // The box is then reset from contains, so the view matches the selection
                        // store, and the fragment is told which person changed.
                        if (ContactsSelectedUtils.forGrowth()) {
                            PersonData entity1 = (PersonData) v.getTag();
                            if (entity1.uid != BaseData.getInstance(mMainActivity).uid) {
                                mCheckBox.setChecked(!mCheckBox.isChecked());
                                if (entity1.uid == BaseData.getInstance(mMainActivity).uid) {
                                    mCheckBox.setChecked(false);
                                } else {
                                    ContactsSelectedUtils.addOrRemoveTarget(entity1.uid, entity1);
                                    mCheckBox.setChecked(ContactsSelectedUtils.contains(entity1.uid));
                                    if (mBaseFragment != null) {
                                        mBaseFragment.onItemChecked(entity1);
                                    }
                                }
                            }
                        } else {
                            PersonData entity1 = (PersonData) v.getTag();
                            if (entity1.uid != BaseData.getInstance(mMainActivity).uid) {
                                mCheckBox.setChecked(!mCheckBox.isChecked());
                                if (entity1.uid == BaseData.getInstance(mMainActivity).uid) {
                                    mCheckBox.setChecked(false);
                                } else {
                                    ContactsSelectedUtils.addOrRemoveTarget(entity1.uid, entity1);
                                    mCheckBox.setChecked(ContactsSelectedUtils.contains(entity1.uid));
                                    if (mBaseFragment != null) {
                                        mBaseFragment.onItemChecked(entity1);
                                    }
                                }
                            }
                        }
                    }
                });
                // The phone line is hidden when the number is empty or "0".
                if (!TextUtils.isEmpty(entity.tel) && !entity.tel.equals("0")) {
                    mContactPhoneText.setVisibility(View.VISIBLE);
                    String telString = entity.tel;
                    // Numbers of 6 or more characters keep their start and end and replace four
                    // middle characters with stars. For "13812345678", length 11, (11-4)/2 = 3,
                    // giving "138" + "****" + "5678". Shorter numbers are shown unmasked.
                    if (entity.tel.length() >= 6) {
                        telString = entity.tel.substring(0, (entity.tel.length() - 4) / 2) + "****" +
                                entity.tel.substring((entity.tel.length() - 4) / 2 + 4);
                    }
                    // The masked number is shown and opens the menu when it is published, or when
                    // ContactsSelectedUtils.sSendType is 1. The menu items then work with the full
                    // number through selectPerson.
                    if (entity.tel_published == 1) {//手机号是否公开
                        mContactPhoneText.setText(telString);
                        mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(entity.uid!= BaseData.getInstance(mContext).uid){
                                    morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                    // Menu items act on selectPerson. It is written right after
                                    // the popup is shown, before any menu item can be tapped.
                                    selectPerson = entity;
                                }
                            }
                        });
                    } else if (ContactsSelectedUtils.sSendType == 1) {
                        mContactPhoneText.setText(telString);
                        mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(entity.uid!= BaseData.getInstance(mContext).uid) {
                                    morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                    selectPerson = entity;
                                }
                            }
                        });
                    } else {
                        // Otherwise a not-public label replaces the number, and the text is made
                        // non-clickable.
                        mContactPhoneText.setText("未公开");
                        mContactPhoneText.setClickable(false);
                    }
                } else {
                    mContactPhoneText.setVisibility(View.GONE);
                }
            }
        }

        private void setChecked(PersonData entity) {
            // Reads the shared selection, so a recycled holder shows the right state for its new
            // person.
            mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid));
        }
    }

    /**
     * The person whose phone number was last tapped. All rows and the single popup menu share it.
     */
    private PersonData selectPerson;
    MenuPopupWindowView morePopWindow;

    /**
     * Builds one popup menu for the whole adapter. The last argument to addMenuItemView picks the
     * background: 0 top, 1 bottom, anything else middle. With network calls enabled, the order is
     * chat (top), SMS and call (middle), then network call (bottom); otherwise call becomes the
     * bottom item.
     */
    private void initPopMenuView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View conentView = inflater.inflate(R.layout.layout_contact_menu_single, null);
        LinearLayout layout = (LinearLayout) conentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", layout, inflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", layout, inflater, 2);
        boolean ip = HostImpl.getHostInterface(mContext).getIsIpCallOpen(mContext);
        if (ip) {
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, 2);
            addMenuItemView(R.mipmap.callnet, "网络电话", layout, inflater, 1);
        } else {
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, 1);
        }
        // The cast requires mContext to be an Activity. Any other context throws
        // ClassCastException here, during construction.
        morePopWindow = new MenuPopupWindowView((Activity) mContext, conentView);
    }

    /**
     * Adds one full-width item, common_dp_48 high, to parent. Its click action is chosen by
     * iconRes, not by text or position, so each icon must be unique among the items.
     */
    private void addMenuItemView(int iconRes, final String menuText, LinearLayout parent, LayoutInflater inflater, final int position) {
        View itemView = inflater.inflate(R.layout.item_contact_popmenu, null);
        switch (position) {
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
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), mContext.getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat and network call open activities in the chat plugin through the host. SMS
                // and dial use system intents and start only when resolveActivity finds a handler;
                // otherwise the menu just closes.
                switch (iconRes) {
                    case R.mipmap.menu_faqihuihua://发起会话
                        if (selectPerson != null) {
                            ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                            data.uid_target = selectPerson.uid;
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", data);
                            HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                            if (morePopWindow.isShowing()) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                    case R.mipmap.menu_sendmessage://发送短信
                        if (selectPerson != null) {
                            // The smsto URI carries the full unmasked number, and the empty
                            // sms_body leaves the message blank.
                            Uri uri = Uri.parse("smsto:" + selectPerson.tel);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra("sms_body", "");
                            if (intent.resolveActivity(mMainActivity.getPackageManager()) != null) {
                                mMainActivity.startActivity(intent);
                            }
                            if (morePopWindow.isShowing()) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                    case R.mipmap.menu_call://拨打电话
                        if (selectPerson != null) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + selectPerson.tel));
                            if (intent.resolveActivity(mMainActivity.getPackageManager()) != null) {
                                mMainActivity.startActivity(intent);
                            }
                        }
                        if (morePopWindow.isShowing()) {
                            morePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.callnet://网络电话
                        // Passes the whole selected person to the network call screen as
                        // IntentData.
                        DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.IpCallActivity");
                        intent.putExtra("IntentData", selectPerson);
                        HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                        if (morePopWindow.isShowing()) {
                            morePopWindow.dismiss();
                        }
                        break;
                }

            }
        });
        parent.addView(itemView, param);
    }
}
