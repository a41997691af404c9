/*
 * Shows a contact list of people in a RecyclerView with sticky letter headers, a final footer row
 * that reports the member count, and a popup menu for chatting, texting or calling a person. The
 * constructor keeps the full list for searching, passes it to the base adapter for display, and
 * builds the popup once. search narrows or restores the displayed rows, and each change notifies
 * the owning fragment. Each bound row reads and toggles selection through the shared
 * ContactsSelectedUtils state, and tapping a phone number records selectPerson before the popup's
 * menu handlers use it.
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
import garneRio.plugin_contact.fragment.SchoolTeacherFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersAdapter;

public class SchoolTeacherContactAdapter extends BaseAdapter<SchoolTeacherContactAdapter.ContactViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Full, unfiltered source list; search always filters from this list, so the displayed rows
     * can be restored after a search ends.
     */
    private ArrayList<PersonData> mLists = new ArrayList<>();
    private Context mContext;
    /**
     * When false, setContent hides the selection area of every row it binds.
     */
    private boolean needCheckBox = true;
    MenuPopupWindowView morePopWindow;
    /**
     * Person whose phone text was tapped last; the popup menu handlers read it to know whom to
     * chat with, call or text.
     */
    private PersonData selectPerson;
    /**
     * True while the displayed rows are a search result rather than the full list.
     */
    private boolean mSearch = false;
    private SchoolTeacherFragment mBaseFragment;
    /**
     * Placeholder avatar passed to FileCacheForImage for every row, loaded once instead of per
     * bind.
     */
    private Drawable defaultHead;

    public SchoolTeacherContactAdapter(Context context, @NonNull ArrayList<PersonData> beans, SchoolTeacherFragment baseFragment) {
        mBaseFragment = baseFragment;
        // mMainActivity comes from the base adapter, and it is set before initPopMenuView and the
        // defaultHead lookup, which both depend on it.
        mMainActivity = mBaseFragment.getParentActivity().getMainActivity();
        mContext = context;
        mLists = beans;
        addAll(beans);
        // The popup is built once here and shared by all rows. It casts mContext to Activity, so
        // the context passed in must be an Activity.
        initPopMenuView();
        defaultHead =mMainActivity.getResources().getDrawable(R.mipmap.growth_default_head);
    }
    private boolean mParentLabel;

    public void setParentLabel(boolean parentLabel) {
        mParentLabel = parentLabel;
    }

    /**
     * Blank or whitespace-only input restores the full list, but only if a search is active, so
     * repeated clears do no work. Otherwise the rows are replaced by the matches for the trimmed
     * key. Every change clears the fragment's checked item through onItemChecked(null).
     */
    public void search(String keyStr) {
        if (TextUtils.isEmpty(keyStr)) {
            //restore to all
            if (mSearch) {
                mSearch = false;
                addAll(mLists);
                notifyDataSetChanged();
                if (mBaseFragment != null) {
                    mBaseFragment.onItemChecked(null);
                }
            }
        } else {
            String key = keyStr.trim();
            if (TextUtils.isEmpty(key)) {
                //restore to all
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
                addAll(getSearchList(key));
                notifyDataSetChanged();
                if (mBaseFragment != null) {
                    mBaseFragment.onItemChecked(null);
                }
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test on the real name first, then on nick_name.
     * Because of the else-if, a person who matches both is added once. For example, the key "an"
     * matches a real name containing "an" even when nick_name is empty.
     */
    private List<PersonData> getSearchList(String key) {
        List<PersonData> searchList = new ArrayList<>();
        for (PersonData info : mLists) {
            if (!TextUtils.isEmpty(info.getRealName()) && info.getRealName().contains(key)) {
                searchList.add(info);
            } else if (!TextUtils.isEmpty(info.nick_name) && info.nick_name.contains(key)) {
                searchList.add(info);
            }
        }
        return searchList;
    }

    public void setNeedCheckBox(boolean needCheckBox) {
        this.needCheckBox = needCheckBox;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 1 marks the footer, which uses the member-count layout. Every other row uses
        // the teacher layout.
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_footer_member_count, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_teacher, parent, false);
        }
        return new ContactViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so real people occupy positions 0 to
        // getItemCount() - 2.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The footer is bound with null, which makes setContent print the count instead of a
        // person.
        if (position != getItemCount() - 1) {
            holder.setContent(getItem(position));
        } else {
            holder.setContent(null);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose index character is the same get the same id, so consecutive people with one
        // initial share a sticky header. For example, two rows whose getChar(true) is 'B' both get
        // id 66. The footer and null items return -1.
        return position != getItemCount() - 1 && getItem(position) != null ? String.valueOf(getItem(position).getChar(true)).charAt(0) : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position != getItemCount() - 1) {
            // A row whose uid equals 111111 leaves the header view as it is, without setting any
            // text. The footer is skipped as well.
            if (getItem(position).uid != 111111) {
                TextView textView = (TextView) holder.itemView;
                String showValue = String.valueOf(getItem(position).getChar(true));
                textView.setText(showValue);
            }
        }
    }

    /**
     * Returns the first displayed row whose index character equals section, or -1 when none
     * does.
     */
    public int getPositionForSection(char section) {
        // The loop stops before the footer, so only real people are compared.
        for (int i = 0; i < getItemCount() - 1; i++) {
            if (getItem(i).getChar(true) == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 初始化popupWindow
     */
    private void initPopMenuView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The view is inflated without a parent because it becomes the content of
        // MenuPopupWindowView rather than part of the list.
        View conentView = inflater.inflate(R.layout.layout_contact_menu_single, null);
        LinearLayout layout = (LinearLayout) conentView.findViewById(R.id.pop_layout);
        //单聊
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", layout, inflater, 0);
        //发送短信
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", layout, inflater, 2);

        // With IP calling on, four items are added and the network-call item is the bottom one.
        // Otherwise the plain call item closes the menu with the bottom background. The position
        // argument only selects the background.
        if (HostImpl.getHostInterface(mContext).getIsIpCallOpen(mContext)) {
            //拨打电话
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, 2);
            //网络电话
            addMenuItemView(R.mipmap.callnet, "网络电话", layout, inflater, 1);
        } else {
            //拨打电话
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, 1);
        }
        morePopWindow = new MenuPopupWindowView((Activity) mContext, conentView);
    }

    /**
     * position 0 gives the rounded top background, 1 gives the bottom one, and any other value
     * gives the middle one. Each item is 48dp high and fills the width.
     */
    private void addMenuItemView(int iconRes, String menuText, LinearLayout parent, LayoutInflater inflater, int position) {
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

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click action is chosen by the icon resource, so every menu entry must use a
                // distinct icon id from this switch.
                switch (iconRes) {
                    case R.mipmap.menu_faqihuihua:
                        if (selectPerson != null) {
                            ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                            data.uid_target = selectPerson.uid;
                            // The chat screen belongs to another plugin, so it is started through
                            // the host with a DLIntent naming that plugin's package and class. It
                            // carries the target uid in ActivityChatIntentDataForSingle.
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", data);
                            HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                            if (morePopWindow.isShowing()) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                    case R.mipmap.menu_call:
                        if (selectPerson != null) {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call. The resolveActivity check avoids starting an
                            // intent that no installed app can handle.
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
                    case R.mipmap.callnet:
                        // The whole PersonData is passed as the extra for the network-call screen,
                        // rather than just a uid.
                        DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.IpCallActivity");
                        intent.putExtra("IntentData", selectPerson);
                        HostImpl.getHostInterface(mContext).startPluginActivity(mBaseFragment.getActivity(), intent);
                        if (morePopWindow.isShowing()) {
                            morePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_sendmessage:
                        if (selectPerson != null) {
                            // An smsto: URI with an empty sms_body opens a messaging app addressed
                            // to the person, with no text prefilled.
                            Uri smsToUri = Uri.parse("smsto:" + selectPerson.tel);
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            sendIntent.putExtra("sms_body", "");
                            if (sendIntent.resolveActivity(mMainActivity.getPackageManager()) != null) {
                                mMainActivity.startActivity(sendIntent);
                            }
                            if (morePopWindow.isShowing()) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                }
            }
        });
        parent.addView(itemView, param);
    }
    /**
     * One holder type serves both the footer and the person layout. findViewById returns null for
     * any id the inflated layout lacks, which is why setContent checks mCountView before using it.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView mContactPhoneText;
        public TextView mContactNameText;
        public ImageView mAvatar;//头像
        private CheckBox mCheckBox;//选中框
        private RelativeLayout mSelectLayout;
        private RelativeLayout mInfoLayout;
        private TextView mCountView;
        private TextView mRealNameText;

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

        /**
         * 设置数据显示
         *
         * @param entity
         */
        public void setContent(final PersonData entity) {
            // A null entity means the footer. The count excludes the footer row itself, so it
            // reflects the currently displayed list, filtered or not.
            if (entity == null) {
                if (mCountView != null) {
                    mCountView.setText("共" + (getItemCount() - 1) + "位");
                }
            } else {

                if (!needCheckBox) {
                    mSelectLayout.setVisibility(View.GONE);
                }

                // The signed-in user's own row gets a disabled-looking checkbox icon and cannot
                // open the user center.
                if ((entity).uid == BaseData.getInstance(mMainActivity).uid) {
                    mCheckBox.setButtonDrawable(R.mipmap.invite_unused);
                    mInfoLayout.setClickable(false);
                } else {
                    mCheckBox.setButtonDrawable(R.drawable.checkbox_invite_contact);
                    mInfoLayout.setClickable(true);
                }

                BaseData bData = BaseData.getInstance(mContext);
                // For the signed-in user, the avatar comes from the local BaseData image rather
                // than the list entry, so it reflects the user's current picture.
                if (bData.uid == (entity).uid) {
                    FileCacheForImage.DisplayImage(bData.img, mAvatar, new FileCacheForImage.Options(defaultHead));
                } else {
                    FileCacheForImage.DisplayImage(entity.img, mAvatar, new FileCacheForImage.Options(defaultHead));
                }
                mContactNameText.setText(entity.getRealName());
                // UnDoubleClickListener is used so that a fast double tap does not open the user
                // center twice.
                mInfoLayout.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, entity.uid);
                    }
                });
                mInfoLayout.setClickable(entity.uid != BaseData.getInstance(mMainActivity).uid);
                // The checkbox state is read from the shared selection rather than from the view,
                // so a recycled holder shows the right state for its new person.
                setChecked(entity);
                // The person is stored as the tag so the click handler reads the entity of the
                // current binding.
                mSelectLayout.setTag(entity);
                mSelectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches do the same steps. The row toggles, then the checkbox is
                        // reset from ContactsSelectedUtils.contains after addOrRemoveTarget, so
                        // the view always follows the shared selection. Finally the fragment is
                        // told which person changed.
                        if (ContactsSelectedUtils.forGrowth()) {
                            PersonData selectedEntity = (PersonData) v.getTag();
                            if (selectedEntity.uid != BaseData.getInstance(mMainActivity).uid) {
                                mCheckBox.setChecked(!(mCheckBox.isChecked()));
                                if (selectedEntity.uid == BaseData.getInstance(mMainActivity).uid) {
                                    mCheckBox.setChecked(false);
                                } else {
                                    ContactsSelectedUtils.addOrRemoveTarget(selectedEntity.uid, selectedEntity);
                                    mCheckBox.setChecked(ContactsSelectedUtils.contains(selectedEntity.uid));
                                    if (mBaseFragment != null) {
                                        mBaseFragment.onItemChecked(selectedEntity);
                                    }
                                }
                            }
                        } else
                        {
                            PersonData clickedEntity = (PersonData) v.getTag();
                            if (clickedEntity.uid != BaseData.getInstance(mMainActivity).uid) {
                                mCheckBox.setChecked(!(mCheckBox.isChecked()));
                                if (clickedEntity.uid == BaseData.getInstance(mMainActivity).uid) {
                                    mCheckBox.setChecked(false);
                                } else {
                                    ContactsSelectedUtils.addOrRemoveTarget(clickedEntity.uid, clickedEntity);
                                    mCheckBox.setChecked(ContactsSelectedUtils.contains(clickedEntity.uid));
                                    if (mBaseFragment != null) {
                                        mBaseFragment.onItemChecked(clickedEntity);
                                    }
                                }
                            }
                        }
                    }
                });
                // An empty tel or "0" hides the phone line entirely.
                if (!TextUtils.isEmpty(entity.tel) && !entity.tel.equals("0")) {
                    mContactPhoneText.setVisibility(View.VISIBLE);
                    String telString = entity.tel;
                    // Numbers of six or more characters keep their length, and four middle
                    // characters become "****". The prefix length is (n - 4) / 2. For n = 11,
                    // "abcdefghijk" becomes "abc****hijk". For n = 6, "abcdef" becomes "a****f".
                    // Shorter numbers are shown unmasked.
                    if (entity.tel.length() >= 6) {
                        telString = entity.tel.substring(0, (entity.tel.length() - 4) / 2) + "****" + entity.tel.substring((entity.tel.length() - 4) / 2 + 4);
                    }
                    // A published number (tel_published == 1) is shown masked and opens the menu
                    // when tapped, except on the user's own row.
                    if (entity.tel_published == 1) {
                        //电话已经对外公开
                        mContactPhoneText.setText(telString);
                        mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (entity.uid != BaseData.getInstance(mContext).uid) {
                                    morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                    // selectPerson is set in the same tap that shows the popup, so
                                    // it is already set when any menu item is clicked.
                                    selectPerson = entity;
                                }
                            }
                        });
                    } else {
                        //没有对外公开手机号
                        if (ContactsSelectedUtils.sSendType == 1) {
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
         * 设置选中
         *
         * @param entity
         */
        private void setChecked(PersonData entity) {
            // Selection is keyed by uid in ContactsSelectedUtils, so the same person is checked
            // wherever they appear in the list.
            mCheckBox.setChecked(ContactsSelectedUtils.contains(entity.uid));
        }
    }
}
