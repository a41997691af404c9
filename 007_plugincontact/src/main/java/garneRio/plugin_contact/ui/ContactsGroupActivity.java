/*
 * Lists the user's groups from the cached group data and sends a tapped group down one of three
 * paths: share a consulting item into that group's chat, forward a chat message there, or open the
 * group chat. onCreate reads the share and forward extras, and onResume rebuilds the list through
 * initData and refreshes the selection count in the title. The right title button either returns
 * the selection held in ContactsSelectedUtils as a result or opens a menu to join or create a
 * group. ContactsSelectedUtils is static state shared with other screens, and its completion flag
 * makes this screen finish on resume.
 */
package garneRio.plugin_contact.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.db.dbdata.group.group.GroupData;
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

/**
 * 联系人-群组列表
 */
public class ContactsGroupActivity extends BasePluginTitleActivity {

    private GroupListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mGroupRecyclerView;
    private RelativeLayout mClassContentLayout;//"群组"列表
    private LinearLayout mNoGroupLayout;//无群组提示
    private LinearLayout mClassSearchLayout;//搜索
    /**
     * Rebuilt from the cache by every initData call; the adapter reads this list directly, so it
     * must be changed only before notifyDataSetChanged.
     */
    private List<GroupData> mGroupDatas = new ArrayList<>();

    /**
     * Built once in initPopMenuView; onClickRight shows it under the right title view when the
     * screen is not returning a selection.
     */
    MenuPopupWindowView mGroupPopWindow;

    /**
     * Starts this activity through the plugin manager with the data under "IntentData"; onCreate
     * keeps it only when it is an ActivityChatIntentDataForForward and ignores any other type.
     */
    public static final void go(Context that, Context pluginContext, EduYunIntentData data){
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), ContactsGroupActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    /**
     * Puts the share info under "share_info_data"; a non-null value hides the search bar and makes
     * a row tap send a share message instead of opening the chat.
     */
    public static final void go(Context that, Context pluginContext, ConsultingShareInfo info){
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), ContactsGroupActivity.class);
        intent.putExtra("share_info_data", info);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    /**
     * Non-null means forward mode: a row tap forwards the message, initTitle sets no right item
     * and onResume removes the right view.
     */
    private ActivityChatIntentDataForForward mForwardData;
    public ConsultingShareInfo mShareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_group_list);
        mShareInfo =  (ConsultingShareInfo)getIntent().getSerializableExtra("share_info_data");
        // The instanceof test alone already rejects null; the cast runs only when the extra has
        // the forward type.
        if(getIntent().getSerializableExtra("IntentData")!=null
                && getIntent().getSerializableExtra("IntentData") instanceof ActivityChatIntentDataForForward){
            mForwardData =  (ActivityChatIntentDataForForward)getIntent().getSerializableExtra("IntentData");
        }
        // Must run before onResume, because initData toggles the layouts and notifies the adapter
        // that initView creates.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads the cache on every resume, so groups joined or created on screens opened from
        // here appear on return.
        initData();
        // In result mode the right title reads "完成(N人)", and only the part from the last "(" is
        // colored; with 3 selected the text is "完成(3人)" and "(3人)" gets the color.
        if(ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(-26368);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }
        // Outside result mode any selection left over from an earlier flow is discarded.
        if(!ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.clear();
        }
        // Once the shared flag reports a finished selection, for example after onClickRight set it
        // on a screen above, this screen closes on resume so the whole chain unwinds.
        if(ContactsSelectedUtils.completeChosed()){
            that.finish();
        }
        ContactsSelectedUtils.sSendType = 2;
        // Forward mode has no add or done action, so the right view is removed after the title
        // work above.
        if(mForwardData!=null){
            removeRight();
        }
        super.onResume();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    /**
     * Forward mode gets only the title and back button; otherwise the right item is the done-count
     * text in result mode or the add icon.
     */
    public void initTitle() {
        setTitleMiddle("群组");
        setDefaultBack();
        if(mForwardData==null) {
            if (ContactsSelectedUtils.forResult()) {
                String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(-26368);
                builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            } else {
                setTitleRightByResource(R.mipmap.add);
            }
        }
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * Growth mode with nothing selected returns the empty selection as an OK result even when
     * forResult is false; setting completeChosed(true) first lets other screens in the chain
     * finish on their next resume.
     */
    public void onClickRight() {
        if(ContactsSelectedUtils.forGrowth()&&ContactsSelectedUtils.selectedData.size()==0){
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result",result);
            that.setResult(RESULT_OK, intent);
            that.finish();
            return;
        }
        // Returns the current selection wrapped in a ContactsSelectedFile under "result"; without
        // result mode the button opens the join/create menu.
        if(ContactsSelectedUtils.forResult()){
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result",result);
            that.setResult(RESULT_OK, intent);
            that.finish();
        }else{
            mGroupPopWindow.showPopupWindow(mBaseLayout.getRightView());
        }

    }

    private void initView(){
        findViewById(R.id.class_contact_search).setOnClickListener(mUnDoubleClickListener);
        mClassContentLayout = (RelativeLayout)findViewById(R.id.class_list_content);
        mNoGroupLayout = (LinearLayout)findViewById(R.id.layout_no_group);

        mGroupRecyclerView = (RecyclerView)findViewById(R.id.classRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mGroupRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Row content changes never resize the RecyclerView itself, so the fixed-size hint lets it
        // skip relayout of its own bounds.
        mGroupRecyclerView.setHasFixedSize(true);
        mAdapter = new GroupListAdapter();
        mGroupRecyclerView.setAdapter(mAdapter);

        mClassSearchLayout = (LinearLayout)findViewById(R.id.class_search_layout);

        // Search is hidden in growth mode and in share mode, leaving only the list for choosing a
        // target.
        if(ContactsSelectedUtils.forGrowth()||mShareInfo != null){
            mClassSearchLayout.setVisibility(View.GONE);
        }else{
            mClassSearchLayout.setVisibility(View.VISIBLE);
        }
        initPopMenuView();
    }

    /**
     * Builds the two-entry menu; positions 0 and 1 choose the top and bottom rounded backgrounds.
     */
    private void initPopMenuView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View groupConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout GroupLayout = (LinearLayout) groupConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.joingroups, "加入群组", GroupLayout, inflater, 0);
        addMenuItemView(R.mipmap.creategroup, "创建群组", GroupLayout, inflater, 1);
        mGroupPopWindow = new MenuPopupWindowView(this, groupConentView);
    }

    /**
     * Any position other than 0 or 1 gets the middle background; every entry is 48dp tall and
     * spans the menu width.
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
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the icon resource, so an entry whose icon is neither of
                // these only dismisses the menu.
                switch (iconRes) {
                    case R.mipmap.joingroups:
                        // Opens the class plugin's join-search screen by class name through the
                        // host, with pageIdentity 2.
                        DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassUserEnterSearchActivity");
                        intent.putExtra("pageIdentity", 2);
                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        break;
                    case R.mipmap.creategroup:
                        Utility.PAGE_TYPE = false;
                        DLIntent groupCreateIntent = new DLIntent(getPackageName(),GroupCreateActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, groupCreateIntent);
                        break;
                }
                // The menu closes after either action so it is not still showing when the user
                // comes back.
                if (mGroupPopWindow.isShowing()) {
                    mGroupPopWindow.dismiss();
                }
            }
        });
        parent.addView(itemView, param);
    }

    /**
     * A null or empty cache shows the no-group hint and leaves the adapter unnotified; otherwise
     * the list is rebuilt in cache order.
     */
    private void initData() {
        if(DBCache.groupUserArray!=null) {
            mGroupDatas.clear();
            if(DBCache.groupUserArray.size()>0){
                mClassContentLayout.setVisibility(View.VISIBLE);
                mNoGroupLayout.setVisibility(View.GONE);
                for(int i=0;i<DBCache.groupUserArray.size();i++){
                    // Entries whose class_id has no stored GroupData are skipped, so the list can
                    // be shorter than the cache.
                    GroupData classData = DBCacheImpl.getGroupUserData(DBCache.groupUserArray.valueAt(i).class_id);
                    if(classData!=null)
                    mGroupDatas.add(classData);
                }
                mAdapter.notifyDataSetChanged();
            }else{
                mClassContentLayout.setVisibility(View.GONE);
                mNoGroupLayout.setVisibility(View.VISIBLE);
            }
        }else{
            mClassContentLayout.setVisibility(View.GONE);
            mNoGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies the listener for the search bar; a tap opens SearchTypeActivity limited to group
     * search.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx(){

            public void onUnDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.class_contact_search:
                        SearchTypeActivity.go(that,ContactsGroupActivity.this,ItemHolder.SEARCH_TYPE_GROUP);
                        break;
                }
            }
        };
    }

    /**
     * Inner class, so a tap reads the activity's share and forward fields at click time; share
     * takes priority over forward, and opening the chat is the fallback.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private GroupAvatar mAvatar;
        private TextView mClassNameText;
        private GroupData mGroupData;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(new UnDoubleClickListener(){
                public void onUnDoubleClick(View v) {
                    if(mShareInfo!=null){
                        sendShareMessage(mGroupData.class_id);
                    }else if(mForwardData!=null){
                        // Forwards to the group id as a string, then returns to the activity
                        // recorded in the forward data, closing the screens opened for choosing
                        // the target.
                        ChatForwardUtil.sendForwardMessage(that,mForwardData,String.valueOf(mGroupData.class_id),true);
                        ActivityListUtil.BackActivity(that,mForwardData.activity);
                    }else{
                        // Opens the chat plugin's ChatActivity by class name with group type 2 and
                        // the user's identity in that group.
                        ActivityChatIntentDataForGroup chatData = new ActivityChatIntentDataForGroup();
                        chatData.classID = mGroupData.class_id;
                        chatData.groupType = 2;
                        chatData.identityType = mGroupData.user_identity;
                        chatData.className = mGroupData.getGroupName();
                        DLIntent groupIntent = new DLIntent("garneRio.plugin_chat","garneRio.plugin_chat.ui.ChatActivity");
                        groupIntent.putExtra("IntentData", chatData);
                        mHostInterface.startPluginActivity(that, groupIntent);
                    }
                }
            });
            mAvatar =(GroupAvatar)v.findViewById(R.id.avatar);
            // The group icon is the default for both the group and its member tiles.
            mAvatar.setGroupDefaultDrawable(getResources().getDrawable(R.mipmap.icon_group),new ColorDrawable(-2236705));
            mAvatar.setUserDefaultDrawable(getResources().getDrawable(R.mipmap.icon_group));
            mClassNameText = (TextView)v.findViewById(R.id.class_name);
        }

        /**
         * Names longer than 12 characters are cut to 12 plus "..." before the member count is
         * appended; a 15-character name with 30 members shows its first 12 characters, "..." and
         * "(30)". lastIndexOf finds the appended "(" even when the name itself contains one, so
         * only the count is colored.
         */
        public void setContent(GroupData groupDataEx) {
            mGroupData = groupDataEx;
            String nameString = (mGroupData.getGroupName().length()>12?mGroupData.getGroupName().substring(0,12)+"...":mGroupData.getGroupName())+"("+mGroupData.getBaseClass().chatroom_user_count+")";
            SpannableStringBuilder builder = new SpannableStringBuilder(nameString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(-26368);
            builder.setSpan(yellowSpan, nameString.lastIndexOf("("), nameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClassNameText.setText(builder);
            if(mGroupData!=null)
            mAvatar.setGroupUrls(mGroupData.getBaseClass().getImgs());
        }
    }

    /**
     * Single view type; each bind reuses a holder and replaces the GroupData it will act on when
     * tapped.
     */
    private class GroupListAdapter extends RecyclerView.Adapter<ViewHolder> {

        public int getItemCount() {
            return mGroupDatas.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.setContent(mGroupDatas.get(i));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_group, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Takes the identity from the cached group, else uses -1, and any -1 becomes 3, so a missing
     * group and a stored -1 both send 3.
     */
    private void sendShareMessage(int classId) {

        ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
        data.classID = classId;
        if(DBCacheImpl.getGroupUserData(data.classID)!=null) {
            data.identityType = DBCacheImpl.getGroupUserData(data.classID).user_identity;
        }else{
            data.identityType = -1;
        }
        if(data.identityType==-1){
            data.identityType = 3;
        }
        data.groupType = 2;
        data.sharInfo = mShareInfo;
        DLIntent intent = new DLIntent("garneRio.plugin_chat","garneRio.plugin_chat.ui.ChatActivity");
        intent.putExtra("IntentData",data);
        HostImpl.getHostInterface(that).startPluginActivity(that,intent);
        // Resets the group's unread count to 0 after starting the chat with the share info
        // attached.
        MessageUtil.updateUnreadCount(that,classId,0);
    }
}
