/*
 * Shows the family circles cached in DBCache.circleUserArray as a list and lets the user forward a
 * chat message to one of them or open its member list. The list is rebuilt from the cache on every
 * onResume, which also refreshes the selection-count label in the title. When started with
 * ActivityChatIntentDataForForward, row taps forward that message and the right title action is
 * removed. Otherwise the right button either returns the shared ContactsSelectedUtils selection to
 * the caller or shows a bottom panel for inviting members. Selection state lives in static members
 * of ContactsSelectedUtils, so it is shared with the other contact screens.
 */
package garneRio.plugin_contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.ActivityListUtil;
import com.support.util.ChatForwardUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.EduYunIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForForward;

import java.util.ArrayList;
import java.util.Objects;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.view.ContactFamilyOperatorPanel;

/**
 * Activity 群列表
 */

public class ContactsFamilyActivity extends BasePluginTitleActivity {
    private ArrayList<CircleData> mFamilyList = new ArrayList<>();
    private FamilyListAdapter mAdapter;
    private RecyclerView mFamilyRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout mInviteFamilyLayout;
    private Button mInviteButton;//邀请成员
    private Button mUnderstandButton;//了解智能设备
    private ContactFamilyOperatorPanel operPanel;
    private ActivityChatIntentDataForForward mForwardData;

    /**
     * Starts this activity inside the plugin named by pluginContext's package, putting data under
     * "IntentData", the key onCreate reads. onCreate keeps it only when it is an
     * ActivityChatIntentDataForForward, so any other EduYunIntentData passed here leaves the
     * screen in normal mode.
     */
    public static final void go(Context that, Context pluginContext, EduYunIntentData data){
        DLIntent intent =new DLIntent(pluginContext.getPackageName(), ContactsFamilyActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_family_list);
        // Any other or absent extra leaves mForwardData null, which selects normal mode in
        // initTitle, onResume and the row click handler.
        if (getIntent().getSerializableExtra("IntentData") != null && getIntent().getSerializableExtra("IntentData") instanceof ActivityChatIntentDataForForward) {
            mForwardData = (ActivityChatIntentDataForForward) getIntent().getSerializableExtra("IntentData");
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The list is reloaded before the title is handled, so changes made on screens opened from
        // here, such as an invitation, show up on return.
        initData();
        if (ContactsSelectedUtils.forResult()) {
            // With 3 selected contacts the text is "完成(3人)", and the span from the last "(" to the
            // end colours "(3人)" orange (0xFFFF9900).
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }
        // Outside selection mode any leftover selection is cleared, so it cannot leak into a later
        // pick.
        if (!ContactsSelectedUtils.forResult())
            ContactsSelectedUtils.clear();
        // When a screen further along the chain has completed the selection
        // (completeChosed(true)), this screen closes itself on return.
        if (ContactsSelectedUtils.completeChosed()) finish();
        // The shared send type is reset to 3 each time this screen comes to the front, so readers
        // of ContactsSelectedUtils see this screen's value.
        ContactsSelectedUtils.sSendType = 3;
        // In forward mode the right action is removed after each resume, whatever the block above
        // set.
        if (mForwardData != null) {
            removeRight();
        }
        super.onResume();
    }

    /**
     * In forward mode no right action is set. Otherwise the right action is the orange
     * selection-count label in selection mode, or the add icon.
     */
    public void initTitle() {
        setTitleMiddle("家人");
        setDefaultBack();
        if (mForwardData == null) {
            if (ContactsSelectedUtils.forResult()) {

                String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
                builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            } else
                setTitleRightByResource(R.mipmap.add);
        }
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * A growth-mode pick with nothing selected returns an empty result at once. Selection mode
     * returns the current selection. Any other case, including growth mode with a non-empty
     * selection outside selection mode, shows the operator panel.
     */
    public void onClickRight() {
        if (ContactsSelectedUtils.forGrowth() && ContactsSelectedUtils.selectedData.size() == 0) {
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            // The result wraps the shared selectedData list under "result". completeChosed(true)
            // makes the earlier screens in the chain finish in their onResume.
            that.setResult(RESULT_OK, intent);
            that.finish();
        } else if (ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            that.setResult(RESULT_OK, intent);
            that.finish();
        } else {
            // The panel is built on the first tap and reused afterwards.
            if (operPanel == null)
                CreateOperatorPanel();
            operPanel.showAtLocation((View) findViewById(R.id.layout_family_list_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The listener handles only the enter-family item: it opens InviteActivity in this plugin and
     * dismisses the panel. Taps on any other item do nothing.
     */
    private void CreateOperatorPanel() {
        View.OnClickListener myclicklister = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.family_list_operator_enter_family:
                        DLIntent schoolIntent = new DLIntent(
                                getPackageName(), InviteActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, schoolIntent);
                        operPanel.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
        operPanel = new ContactFamilyOperatorPanel(that, myclicklister);
    }

    /**
     * Must run before initData, because initData changes the visibility of mFamilyRecyclerView and
     * mInviteFamilyLayout. onCreate calls it before the first onResume.
     */
    private void initView() {
        mInviteFamilyLayout = (LinearLayout) findViewById(R.id.action_apply_add_family);
        mInviteButton = (Button) findViewById(R.id.invite_family);
        mInviteButton.setOnClickListener(new UnDoubleClickListener() {
            public void onUnDoubleClick(View v) {
                DLIntent schoolIntent = new DLIntent(
                        getPackageName(), InviteActivity.class);
                DLPluginManager.getInstance(that).startPluginActivity(that, schoolIntent);
            }
        });
        mUnderstandButton = (Button) findViewById(R.id.understand_smart_wear);
        mUnderstandButton.setOnClickListener(new UnDoubleClickListener() {
            public void onUnDoubleClick(View v) {
                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                // Opens a local asset page in the webview plugin's ContactSchoolActivity with a
                // single right-side action. The URL of that action carries the current user's uid.
                data.url = "file:///android_asset/customer/introduction.html";
                data.title = "智能穿戴";
                data.rights = new ArrayList<>();
                ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();//商品展示
                rightOper.rightTitle = "商城";
                rightOper.nextTitle = "商城";
                rightOper.rightUrl = "/mall/productlist.html?uid=" + BaseData.getInstance(that).uid + "&defaultsel=1&type=0";
                rightOper.rightOperType = 1;
                data.rights.add(rightOper);
                DLIntent schoolIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                schoolIntent.putExtra("IntentData", data);
                mHostInterface.startPluginActivity(that, schoolIntent);
            }
        });
        mFamilyRecyclerView = (RecyclerView) findViewById(R.id.familyRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mFamilyRecyclerView.setLayoutManager(mLinearLayoutManager);
        mFamilyRecyclerView.setHasFixedSize(true);
        mAdapter = new FamilyListAdapter();
        mFamilyRecyclerView.setAdapter(mAdapter);
    }

    /**
     * When the cache is null or empty, the list is hidden and the invite layout is shown instead.
     * Otherwise mFamilyList is rebuilt in cache order, skipping any key for which
     * getCircleUserData returns null.
     */
    private void initData() {
        if (DBCache.circleUserArray != null) {
            mFamilyList.clear();
            if (DBCache.circleUserArray.size() > 0) {
                mFamilyRecyclerView.setVisibility(View.VISIBLE);
                mInviteFamilyLayout.setVisibility(View.GONE);
                for (int i = 0; i < DBCache.circleUserArray.size(); i++) {
                    // Each key of circleUserArray is looked up through DBCacheImpl; the stored
                    // values are not read directly.
                    CircleData classData = DBCacheImpl.getCircleUserData(DBCache.circleUserArray.keyAt(i));
                    if (classData != null)
                        mFamilyList.add(classData);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                mFamilyRecyclerView.setVisibility(View.GONE);
                mInviteFamilyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mFamilyRecyclerView.setVisibility(View.GONE);
            mInviteFamilyLayout.setVisibility(View.VISIBLE);
        }
    }

    private class FamilyListAdapter extends RecyclerView.Adapter<ViewHolder> {

        public int getItemCount() {
            return mFamilyList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.setContent(mFamilyList.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_family, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    /**
     * mClassData is set by setContent on each bind. The click listener reads it at tap time, so a
     * recycled holder always acts on the row it currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mFamilyNameText;
        private CircleData mClassData;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(new UnDoubleClickListener() {
                public void onUnDoubleClick(View view) {
                    if (mForwardData != null) {
                        // Sends the forwarded message to this circle, passing its class_id as a
                        // string, then returns to the activity recorded in mForwardData.activity.
                        ChatForwardUtil.sendForwardMessage(that, mForwardData, String.valueOf(mClassData.class_id), true);
                        ActivityListUtil.BackActivity(that, mForwardData.activity);
                    } else {
                        ClassMemberActivity.go(that, ContactsFamilyActivity.this, mClassData.class_id, true, 0, null);
                    }
                }
            });
            mFamilyNameText = (TextView) v.findViewById(R.id.family_name);
        }

        public void setContent(CircleData classData) {
            mClassData = classData;
            // A circle named "Home" with 4 chat users gives "Home(4)", and "(4)" is coloured
            // orange. Using lastIndexOf means a "(" inside the name does not move the span.
            String titleString = classData.getClassName() + "(" + classData.getBaseClass().chatroom_user_count + ")";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mFamilyNameText.setText(builder);
        }
    }
}
