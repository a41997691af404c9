/*
 * Shows the members of one family circle, found by id in DBCache.circleUserArray. A DBCacheChange
 * listener, registered in onCreate and removed in onDestroy, keeps the list current. Rows come
 * from DBCacheImpl.getGroupMembers, converted to PersonData; tapping one opens a one-to-one chat
 * in the chat plugin. The right title button either returns the shared ContactsSelectedUtils
 * selection, which must hold at least one contact, or opens a popup menu with group chat, chat
 * settings and invite entries.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.utils.ImageCacheUtil2;
import garneRio.plugin_contact.view.MenuPopupWindowView;

/**
 * Activity 群成员列表
 */
public class ContactsFamilyMemberActivity extends BasePluginTitleActivity {

    private ArrayList<PersonData> mFamilyMemberList = new ArrayList<>();
    private FamilyMemberAdapter mAdapter;
    private RecyclerView mFamilyRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    MenuPopupWindowView mMorePopWindow;
    private CircleData mClassData;

    /**
     * The circle id is stored as an int under "IntentData"; onCreate reads it with a default of 0.
     */
    public static final void go(Context context, Context pluginContext, int classid) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), ContactsFamilyMemberActivity.class);
        intent.putExtra("IntentData", classid);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_family_member);

        // Without the extra the id is 0, which is looked up like any other id. An unknown id
        // yields null, and the screen then shows a message and finishes.
        int mClassId = getIntent().getIntExtra("IntentData", 0);
        mClassData = DBCache.circleUserArray.get(mClassId);
        if (mClassData == null) {
            showMessage("circle null");
            finish();
        } else {
            // The listener is registered only when the circle exists, so initData is never called
            // by the listener without mClassData.
            DBCacheChange.addDBCacheChangeListener(listener);
            setTitleMiddle(mClassData.getClassName());
            initView();
            initData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super drops the listener's reference to this finished activity, so
        // later cache changes no longer rebuild its list.
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    /**
     * The right action is the orange selection-count label in selection mode, or the top_bar icon
     * otherwise.
     */
    public void initTitle() {
        setTitleMiddle("家人");
        setDefaultBack();
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        } else
            setTitleRightByResource(R.mipmap.top_bar);
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * Unlike the family list, selection mode here refuses an empty selection and shows a dialog
     * instead. Otherwise the popup is anchored to the right title view; it exists only because
     * initView ran when the circle was found.
     */
    public void onClickRight() {
        if (ContactsSelectedUtils.forResult()) {
            if (ContactsSelectedUtils.selectedData.size() == 0)
                CommonDialog.Build(this).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
            else {
                ContactsSelectedUtils.completeChosed(true);
                Intent intent = new Intent();
                ContactsSelectedFile result = new ContactsSelectedFile();
                result.selectedData = ContactsSelectedUtils.selectedData;
                intent.putExtra("result", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else
            mMorePopWindow.showPopupWindow(super.mBaseLayout.getRightView());
    }

    private void initView() {
        mFamilyRecyclerView = (RecyclerView) findViewById(R.id.memberRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(that);
        mFamilyRecyclerView.setLayoutManager(mLinearLayoutManager);
        mFamilyRecyclerView.setHasFixedSize(true);
        mAdapter = new FamilyMemberAdapter();
        mFamilyRecyclerView.setAdapter(mAdapter);
        initPopMenuView();
    }

    /**
     * Rebuilds the list from the members of the circle id captured in onCreate, one PersonData per
     * member, in the returned order. It runs once on create and again on each type-6 cache change.
     */
    private void initData() {
        mFamilyMemberList.clear();
        List<MemberData> memberExList = DBCacheImpl.getGroupMembers(mClassData.class_id);
        for (MemberData memberEx : memberExList) {
            mFamilyMemberList.add(memberEx.getPersonData());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The last argument chooses the background: 0 gives the top shape, 1 the bottom shape, and any
     * other value the middle shape. The adding order therefore also has to be the visual order:
     * session at the top, settings in the middle, invite at the bottom.
     */
    private void initPopMenuView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout layout = (LinearLayout) conentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_classsession, "家人会话", layout, inflater, 0);
        addMenuItemView(R.mipmap.menu_classset, "聊天设置", layout, inflater, 2);
        addMenuItemView(R.mipmap.menu_add, "邀请家人", layout, inflater, 1);
        mMorePopWindow = new MenuPopupWindowView(this, conentView);
    }

    /**
     * The click handler switches on iconRes, so each item needs a distinct icon matching one of
     * the three handled cases. An item with any other icon does nothing when tapped and leaves the
     * popup open.
     */
    private void addMenuItemView(final int iconRes, String menuText, LinearLayout parent, LayoutInflater inflater, int position) {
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
        // Each item fills the width and has the fixed height common_dp_48.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (iconRes) {
                    case R.mipmap.menu_add:
                        DLIntent validateIntent = new DLIntent(
                                getPackageName(), InviteActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, validateIntent);
                        mMorePopWindow.dismiss();
                        break;
                    case R.mipmap.menu_classsession:
                        // Opens the chat plugin's ChatActivity as a group chat for this circle,
                        // with groupType 1.
                        ActivityChatIntentDataForGroup chatData = new ActivityChatIntentDataForGroup();
                        chatData.classID = mClassData.class_id;
                        chatData.className = mClassData.getClassName();
                        chatData.identityType = mClassData.user_identity;
                        chatData.groupType = 1;
                        DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                        intent.putExtra("IntentData", chatData);
                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        mMorePopWindow.dismiss();

                        break;
                    case R.mipmap.menu_classset:
                        if (mClassData != null) {
                            ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
                            data.className = mClassData.getClassName();
                            data.classID = mClassData.class_id;
                            data.identityType = mClassData.user_identity;
                            // If the circle's creator is the current uid, SettingOfHostActivity
                            // opens; otherwise SettingOfOtherActivity opens. Both receive the same
                            // data.
                            if (mClassData.getBaseClass().creator == BaseData.getInstance(ContactsFamilyMemberActivity.this).uid) {
                                DLIntent hostIntent = new DLIntent(
                                        "garneRio.plugin_chat", "garneRio.plugin_chat.ui.SettingOfHostActivity");
                                hostIntent.putExtra("IntentData", data);
                                HostImpl.getHostInterface(that).startPluginActivity(that, hostIntent);
                            } else {
                                DLIntent otherIntent = new DLIntent(
                                        "garneRio.plugin_chat", "garneRio.plugin_chat.ui.SettingOfOtherActivity");
                                otherIntent.putExtra("IntentData", data);
                                HostImpl.getHostInterface(that).startPluginActivity(that, otherIntent);
                            }
                        }
                        mMorePopWindow.dismiss();
                        break;
                }
            }
        });
        parent.addView(itemView, param);
    }

    // Reloads the member list when the family data changes
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {

        // Only change type 6 reloads the list; other types, and the extend_i and extend_l values,
        // are ignored.
        public void change(int type, int extend_i, long extend_l) {
            if (type == 6) {
                initData();
            }
        }
    };

    private class FamilyMemberAdapter extends RecyclerView.Adapter<ViewHolder> {

        public int getItemCount() {
            return mFamilyMemberList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.setContent(mFamilyMemberList.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_family_member, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    /**
     * mContactEntity is set by setContent on each bind and read at tap time, so a recycled holder
     * opens a chat with the member it currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mMemberNameText;
        private ImageView mAvatar;
        private PersonData mContactEntity;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(new UnDoubleClickListener() {
                public void onUnDoubleClick(View view) {
                    ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                    // Only the target uid is set for the one-to-one chat.
                    data.uid_target = mContactEntity.uid;
                    DLIntent hostIntent = new DLIntent(
                            "garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                    hostIntent.putExtra("IntentData", data);
                    HostImpl.getHostInterface(that).startPluginActivity(that, hostIntent);
                }
            });
            mAvatar = (ImageView) v.findViewById(R.id.avatar);
            mMemberNameText = (TextView) v.findViewById(R.id.member_name);
        }

        public void setContent(PersonData contactEntity) {
            mContactEntity = contactEntity;
            mMemberNameText.setText(contactEntity.getShowName());
            // The same default head resource is passed for both Options arguments.
            ImageCacheUtil2.DisplayImage(contactEntity.img, mAvatar, new ImageCacheUtil2.Options(R.mipmap.growth_default_head, R.mipmap.growth_default_head));
        }
    }
}
