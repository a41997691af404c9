/*
 * Lists the classes found in the cached class-membership collections and sends a tap on a class to
 * one of three outcomes, chosen by how the screen was launched: sharing pending content into the
 * class chat, forwarding a message there, or opening the class member list. The two static go
 * overloads put either a general payload or share info into the launch intent, and onCreate reads
 * these into mShareInfo and mForwardData, which then drive the title, the search bar and row
 * clicks. Static state in ContactsSelectedUtils also lets the screen act as a step in contact
 * selection, where the title's right side shows a count and returns a result instead of opening
 * the join/create menu. initData rebuilds mClassDatas from DBCache on create and on every resume,
 * and the adapter and ViewHolder draw rows from that list.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;
import com.support.util.ChatForwardUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.EduYunIntentData;
import com.support.util.Utility;
import com.support.util.intent_data.ActivityChatIntentDataForForward;
import com.support.util.intent_data.ConsultingShareInfo;
import com.support.view.GroupAvatar;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.view.MenuPopupWindowView;
import garneRio.plugin_contact.view.ItemHolder;

public class ContactsClassActivity extends BasePluginTitleActivity {

    private LinearLayout mClassSearchLayout;
    private RecyclerView mClassRecyclerView;
    private RelativeLayout mClassContentLayout;
    private LinearLayout mApplyClassLayout;
    private Button mJoinButton;
    private Button mCreateButton;

    private LinearLayoutManager mLinearLayoutManager;
    private ClassListAdapter mAdapter;
    /**
     * Backing list that the adapter reads directly; initData clears and refills it, and rows only
     * match its contents after notifyDataSetChanged runs.
     */
    private List<ClassData> mClassDatas = new ArrayList<>();
    /**
     * Set only from the "share_info_data" extra; when non-null it hides the search bar and makes a
     * row tap send the share into that class.
     */
    public ConsultingShareInfo mShareInfo;
    MenuPopupWindowView mGroupPopWindow;
    /**
     * Set only when the "IntentData" extra is an ActivityChatIntentDataForForward; when non-null,
     * the title has no right view and a row tap forwards the message.
     */
    private ActivityChatIntentDataForForward mForwardData ;

    /**
     * Stores the payload under "IntentData"; onCreate acts on it only if it is an
     * ActivityChatIntentDataForForward, so other payload kinds open the plain class list.
     */
    public static final void go(Context that, Context context, EduYunIntentData intentData) {
        DLIntent intent = new DLIntent(context.getPackageName(), ContactsClassActivity.class);
        intent.putExtra("IntentData", intentData);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    /**
     * Uses the "share_info_data" key, which is the key onCreate reads into mShareInfo.
     */
    public static final void go(Context that, Context context, ConsultingShareInfo intentData) {
        DLIntent intent = new DLIntent(context.getPackageName(), ContactsClassActivity.class);
        intent.putExtra("share_info_data", intentData);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_class_list);
        // The cast of an absent extra yields null, which leaves share mode off.
        mShareInfo = (ConsultingShareInfo) getIntent().getSerializableExtra("share_info_data");
        // Any payload type other than the forward data leaves mForwardData null, so the screen
        // behaves as a normal list.
        if (getIntent().getSerializableExtra("IntentData") != null && getIntent().getSerializableExtra("IntentData") instanceof ActivityChatIntentDataForForward) {
            mForwardData=(ActivityChatIntentDataForForward) getIntent().getSerializableExtra("IntentData");
        }

        // initView must run first because initData toggles mClassContentLayout and
        // mApplyClassLayout and notifies mAdapter, all of which initView creates.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads from DBCache each time the screen comes back, so classes changed by the join or
        // create screens opened from here are shown.
        initData();
        if (ContactsSelectedUtils.forResult()) {
            // With 3 selected contacts the text is "完成(3人)"; the last "(" is at index 2, so the
            // span covers "(3人)" to the end and colours that part orange.
            String titleString = "完成" + "(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(redSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }
        // Outside result mode any selection left from an earlier flow is dropped.
        if (!ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.clear();
        }
        // Once the shared selection is marked complete, this screen closes itself on resume as
        // well.
        if (ContactsSelectedUtils.completeChosed()) {
            that.finish();
        }
        // Set on every resume, so coming back here resets the shared selection type even if
        // another screen changed it.
        ContactsSelectedUtils.sSendType = 2;//记录当前联系人选择的类型
        // In forward mode the right view is removed again on each resume, in addition to initTitle
        // never setting one.
        if (mForwardData!=null) {
            super.removeRight();
        }
        // The base onResume runs only after the data reload and title updates above.
        super.onResume();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public void initTitle() {
        super.setTitleMiddle("班级");
        super.setDefaultBack();
        if (mForwardData==null) {// 转发时不显示右侧view
            if (ContactsSelectedUtils.forResult()) {
                String titleString = "完成" + "(" + ContactsSelectedUtils.selectedData.size() + "人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFF9900);
                builder.setSpan(redSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            } else {
                // In normal mode the add icon is shown; tapping it reaches the popup branch of
                // onClickRight.
                super.setTitleRightByResource(R.mipmap.add);
            }
        }
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // Growth selection with nothing picked is checked before result mode, so it still finishes
        // with RESULT_OK and an empty selection instead of opening the menu.
        if (ContactsSelectedUtils.forGrowth() && ContactsSelectedUtils.selectedData.size() == 0) {//没有选择任何人
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile selectedFile = new ContactsSelectedFile();
            selectedFile.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", selectedFile);
            that.setResult(Activity.RESULT_OK, intent);
            that.finish();
        } else if (ContactsSelectedUtils.forResult()) {//结束选择
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile selectedFile = new ContactsSelectedFile();
            selectedFile.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", selectedFile);
            that.setResult(Activity.RESULT_OK, intent);
            that.finish();
        } else {
            // The popup is anchored under the title's right view; mGroupPopWindow is built in
            // initView, which onCreate runs before any click can arrive.
            mGroupPopWindow.showPopupWindow(mBaseLayout.getRightView());
        }
    }

    private void initView() {
        // getUnDoubleClickListener below handles this id by opening the class search.
        findViewById(R.id.class_contact_search).setOnClickListener(mUnDoubleClickListener);
        mClassContentLayout = (RelativeLayout) findViewById(R.id.class_list_content);
        mApplyClassLayout = (LinearLayout) findViewById(R.id.action_apply_add_class);
        mJoinButton = (Button) findViewById(R.id.join_class);
        // The join button belongs to the empty-state layout and opens the same class plugin search
        // screen, with pageIdentity 1, as the popup's join item.
        mJoinButton.setOnClickListener(new UnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                DLIntent intent = new DLIntent("garneRio.plugin_class","garneRio.plugin_class.ui.ClassUserEnterSearchActivity");
                intent.putExtra("pageIdentity",1);
                HostImpl.getHostInterface(that).startPluginActivity(that,intent);
            }
        });
        mCreateButton = (Button) findViewById(R.id.create_class);
        mCreateButton.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Utility.PAGE_TYPE is reset to false before opening the create screen, the same
                // as in the popup's create item.
                Utility.PAGE_TYPE = false;
                DLIntent intent = new DLIntent("garneRio.plugin_class","garneRio.plugin_class.ui.ClassCreateActivity");
                mHostInterface.startPluginActivity(that,intent);//创建班级
            }
        });
        mClassRecyclerView = (RecyclerView) findViewById(R.id.classRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mClassRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Adding or changing rows does not change the RecyclerView's own size, so the layout can
        // skip re-measuring it.
        mClassRecyclerView.setHasFixedSize(true);
        mAdapter = new ClassListAdapter();
        mClassRecyclerView.setAdapter(mAdapter);
         mClassSearchLayout = (LinearLayout) findViewById(R.id.class_search_layout);
        // The search bar is hidden during growth selection and in share mode, and shown otherwise.
        if (ContactsSelectedUtils.forGrowth() || mShareInfo != null) {
            mClassSearchLayout.setVisibility(View.GONE);
        } else {
            mClassSearchLayout.setVisibility(View.VISIBLE);
        }
        initPopMenuView();
    }

    private void initPopMenuView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; each item is then added with explicit layout params in
        // addMenuItemView.
        View groupConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout GroupLayout = (LinearLayout) groupConentView.findViewById(R.id.pop_layout);
        // Positions 0 and 1 choose the top and bottom item backgrounds; only these two items are
        // added.
        addMenuItemView(R.mipmap.joingroups, "加入班级", GroupLayout, inflater, 0);
        addMenuItemView(R.mipmap.creategroup, "创建班级", GroupLayout, inflater, 1);
        mGroupPopWindow = new MenuPopupWindowView(this, groupConentView);
    }

    /**
     * The icon resource also acts as the action key in the click switch, so an item's icon decides
     * what it opens.
     */
    private void addMenuItemView(final int iconRes, String menuText, LinearLayout parent, LayoutInflater inflater, int position) {
        View itemView = inflater.inflate(R.layout.item_contact_popmenu, null);
        if (0 == position) {
            itemView.setBackgroundResource(R.drawable.contact_popmenu_top);
        } else if (1 == position) {
            itemView.setBackgroundResource(R.drawable.contact_popmenu_bottom);
        } else {
            itemView.setBackgroundResource(R.drawable.contact_popmenu_middle);
        }
        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_menu);
        iconView.setImageResource(iconRes);
        TextView menuTextView = (TextView) itemView.findViewById(R.id.text_menu);
        menuTextView.setText(menuText);
        // The height is fixed at common_dp_48 because the item is inflated without a parent, so
        // its root layout params from the XML are not applied.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (iconRes) {
                    case R.mipmap.creategroup: {//创建班级
                        Utility.PAGE_TYPE = false;
                        DLIntent intent1 = new DLIntent("garneRio.plugin_class","garneRio.plugin_class.ui.ClassCreateActivity");
                        mHostInterface.startPluginActivity(that,intent1);
                        break;
                    }

                    case R.mipmap.joingroups: {//加入班级
                        DLIntent intent1 = new DLIntent("garneRio.plugin_class","garneRio.plugin_class.ui.ClassUserEnterSearchActivity");
                        intent1.putExtra("pageIdentity",1);
                        HostImpl.getHostInterface(that).startPluginActivity(that,intent1);
                        break;
                    }

                };
                // The popup closes after the chosen screen starts, and also after a tap on an icon
                // the switch does not handle.
                if (mGroupPopWindow.isShowing()) {
                    mGroupPopWindow.dismiss();
                }

            }
        });
        parent.addView(itemView, param);
    }

    private void initData() {

        // With both caches null the empty state is shown, and mClassDatas is left as it was.
        if (DBCache.classUserArray == null && DBCache.classStudentArray == null) {
            mClassContentLayout.setVisibility(View.GONE);
            mApplyClassLayout.setVisibility(View.VISIBLE);
        } else {
            mClassDatas.clear();
            // Both collections missing or empty also lead to the join/create empty state.
            if ((DBCache.classUserArray == null || DBCache.classUserArray.size() <= 0) && (DBCache.classStudentArray == null || DBCache.classStudentArray.size() <= 0)) {
                mClassContentLayout.setVisibility(View.GONE);
                mApplyClassLayout.setVisibility(View.VISIBLE);
            } else {
                mClassContentLayout.setVisibility(View.VISIBLE);
                mApplyClassLayout.setVisibility(View.GONE);

                ClassData classData;
                // Classes the user belongs to are added before classes from the student
                // collection; nothing removes duplicates, so a class present in both shows twice.
                if (DBCache.classUserArray != null && DBCache.classUserArray.size() > 0) {
                    for (int i = 0; i < DBCache.classUserArray.size(); i++) {
                        // Each lookup uses the class_id of the i-th stored value, and ids with no
                        // entry are skipped.
                        classData = DBCache.classUserArray.get(DBCache.classUserArray.valueAt(i).class_id);
                        if (classData != null) {
                            mClassDatas.add(classData);
                        }
                    }
                }
                if (DBCache.classStudentArray != null && DBCache.classStudentArray.size() > 0) {
                    for (int i = 0; i < DBCache.classStudentArray.size(); i++) {
                        classData = DBCache.classStudentArray.get(DBCache.classStudentArray.valueAt(i).class_id);
                        if (classData != null) {
                            mClassDatas.add(classData);
                        }
                    }
                }
                // One notification after both loops redraws the whole list.
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    private class ClassListAdapter extends RecyclerView.Adapter<ContactsClassActivity.ViewHolder> {

        @Override
        public int getItemCount() {
            return mClassDatas.size();
        }

        @Override
        public void onBindViewHolder(ContactsClassActivity.ViewHolder viewHolder, int i) {
            // Binding hands the holder the ClassData at that position; the holder keeps it for its
            // click handler.
            viewHolder.setContent(mClassDatas.get(i));
        }

        @Override
        public ContactsClassActivity.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int parent) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_class, viewGroup, false);
            ContactsClassActivity.ViewHolder holder = new ContactsClassActivity.ViewHolder(view);
            return holder;
        }
    }

    /**
     * Holds one row's views plus the ClassData bound last, so the click listener set once in the
     * constructor always acts on the row's current class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mClassNameText;
        private TextView mClassNoticeText;
        private GroupAvatar mAvatar;
        private ImageView mCertificationView;

        private ClassData mClassData;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // Share mode is checked before forward mode; only when both are null does a
                    // tap open the class member list.
                    if (mShareInfo != null) {
                        sendShareMessage(mClassData.class_id);
                    } else if (mForwardData!=null) {
                        ChatForwardUtil.sendForwardMessage(that, mForwardData, mClassData.class_id + "", true);
                        // After forwarding, returns to the activity recorded in the forward data.
                        ActivityListUtil.BackActivity(that,mForwardData.activity);
                    }else{
                        // When the class has no base class, class type 0 is passed.
                        ClassMemberActivity.go(that, ContactsClassActivity.this, mClassData.class_id, false, mClassData.getBaseClass() == null ? 0 : mClassData.getBaseClass().class_type, null);
                    }
                }
            });

            mAvatar = (GroupAvatar) v.findViewById(R.id.avatar);
            // Default drawables shown until the group image URLs are set.
            mAvatar.setGroupDefaultDrawable(getResources().getDrawable(R.mipmap.classiconrounded), new ColorDrawable(0xFFDDDEDF));
            mAvatar.setUserDefaultDrawable(getResources().getDrawable(R.mipmap.growth_default_head));

            mCertificationView = (ImageView) v.findViewById(R.id.certification);
            mClassNameText = (TextView) v.findViewById(R.id.class_name);
            mClassNoticeText = (TextView) v.findViewById(R.id.class_notice);
        }

        public void setContent(ClassData classData) {
            mClassData = classData;
            // For a class named "A" with 25 chat members this gives "A(25)" and colours "(25)";
            // lastIndexOf keeps the span on the count even if the name has its own "(". The count
            // is 0 when there is no base class.
            String nameString = mClassData.getClassName() + "(" + (classData.getBaseClass() == null ? 0 : classData.getBaseClass().chatroom_user_count) + ")";
            // Falls back to "暂无公告" when there is no base class or its news text is empty.
            mClassNoticeText.setText(mClassData.getBaseClass() == null || TextUtils.isEmpty(mClassData.getBaseClass().news) ? "暂无公告" : mClassData.getBaseClass().news);
            SpannableStringBuilder builder = new SpannableStringBuilder(nameString);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(redSpan, nameString.lastIndexOf("("), nameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClassNameText.setText(builder);
            if (classData != null && classData.getBaseClass() != null) {
                mAvatar.setGroupUrls(classData.getBaseClass().getImgs());
            }

            // Membership is looked up as user data first, then as student data.
            ClassData userData = DBCacheImpl.getClassUserData(classData.class_id);
            if (userData == null) {
                userData = DBCacheImpl.getClassStudentData(classData.class_id);
            }
            // vali_status 1 shows the certified icon and -1 the not-certified icon; any other
            // value, or no membership found, hides the icon.
            if (userData != null && classData.vali_status == 1) {
                mCertificationView.setVisibility(View.VISIBLE);
                mCertificationView.setImageResource(R.mipmap.certification);
            } else if (userData != null && classData.vali_status == -1) {
                mCertificationView.setVisibility(View.VISIBLE);
                mCertificationView.setImageResource(R.mipmap.notcertification);
            } else {
                mCertificationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call returns a new listener; only the class search id is handled, so clicks on other
     * ids do nothing.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(final View v) {
                switch (v.getId()) {
                    case R.id.class_contact_search:
                        // Opens the search screen limited to classes.
                        SearchTypeActivity.go(that, ContactsClassActivity.this, ItemHolder.SEARCH_TYPE_CLASS);
                        break;
                }
            }
        };
    }

    /**
     * Builds group chat intent data for the tapped class with the pending share attached, and
     * opens the chat plugin's chat screen with it.
     */
    private void sendShareMessage(int classId) {
        ActivityChatIntentDataForGroup intentData = new ActivityChatIntentDataForGroup();
        intentData.classID = classId;
        // The identity comes from user data if present, else from student data, else -1.
        if (DBCacheImpl.getClassUserData(intentData.classID) != null) {
            intentData.identityType = DBCacheImpl.getClassUserData(intentData.classID).user_identity;
        } else if (DBCacheImpl.getClassStudentData(intentData.classID) != null) {
            intentData.identityType = DBCacheImpl.getClassStudentData(intentData.classID).user_identity;
        } else {
            intentData.identityType = -1;
        }
        // 未知身份按游客处理
        if (intentData.identityType == -1) {
            intentData.identityType = 3;
        }
        // Group type 0 is sent for every share started from this list.
        intentData.groupType = 0;
        intentData.sharInfo = mShareInfo;
        DLIntent intent = new DLIntent("garneRio.plugin_chat","garneRio.plugin_chat.ui.ChatActivity");
        intent.putExtra("IntentData", intentData);
        HostImpl.getHostInterface(that).startPluginActivity(that,intent);
        // After the chat starts, updateUnreadCount is called with 0 for this class id.
        MessageUtil.updateUnreadCount(that, classId, 0);
    }

}
