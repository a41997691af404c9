/*
 * Shows the user's friend list inside a plugin, hosted in a ContactFriendFragment, and turns the
 * right title button into the action for the current selection, which is kept in the static
 * ContactsSelectedUtils.selectedData map. Depending on how it was launched, it works as a picker
 * that returns the selection with RESULT_OK, a forward or share target, or a normal contacts
 * screen with chat, SMS, call and batch-send pop-up menus. onCreate reads the launch extras before
 * initView builds the fragment, search box and menus, and onResume and onItemChecked then refresh
 * the title button from the shared selection.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ActivityListUtil;
import com.support.util.ChatForwardUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.EduYunIntentData;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForForward;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;
import com.support.util.intent_data.ConsultingShareInfo;

import java.util.Collection;
import java.util.Iterator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.ContactFriendFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;

public class ContactsFriendActivity extends BasePluginTitleActivity{
    private FragmentManager mFragmentManager;
    ContactFriendFragment mFriendFragment;
    private RelativeLayout mFriendContentLayout;
    private LinearLayout mInviteFriendLayout, mSearchLayout;
    private Button mAddFriendButton;
    private EditText searchEditText;
    /**
     * Set only when the "IntentData" extra is an ActivityChatIntentDataForForward; non-null means
     * the screen is choosing a forward target, which hides the search bar and the right title
     * button.
     */
    public ActivityChatIntentDataForForward mForwardData;
    /**
     * Taken from the "share_info_data" extra; non-null puts the screen in share mode, with the
     * same hidden search bar and right button as forwarding.
     */
    public ConsultingShareInfo mShareInfo;

    /**
     * Starts this activity through the plugin manager rather than startActivity, because the
     * DLIntent names the plugin package and class; onCreate reads the data back from the
     * "IntentData" key.
     */
    public static final void go(Context that, Context pluginContext, EduYunIntentData data) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), ContactsFriendActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    /**
     * Share-mode entry point; onCreate reads the info from the "share_info_data" key, which is
     * separate from the forward key, so the two modes are told apart by which extra is present.
     */
    public static final void go(Context that, Context pluginContext, ConsultingShareInfo info) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), ContactsFriendActivity.class);
        intent.putExtra("share_info_data", info);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_friend_list);
        // A null result here simply means the screen was not opened in share mode.
        mShareInfo = (ConsultingShareInfo) getIntent().getSerializableExtra("share_info_data");
        // Other EduYunIntentData subtypes under the same key are ignored, which leaves
        // mForwardData null and the screen in its normal mode.
        if (getIntent().getSerializableExtra("IntentData") != null &&
                getIntent().getSerializableExtra("IntentData") instanceof ActivityChatIntentDataForForward) {
            mForwardData = (ActivityChatIntentDataForForward) getIntent().getSerializableExtra("IntentData");
        }
        // Forward and share modes pick a target by tapping a list item, so the right title action
        // is removed before initView runs.
        if (mShareInfo != null || mForwardData != null) {
            removeRight();
        }
        initView();

    }

    /**
     * Builds the title bar; the right button is set only when not forwarding, as a "完成(N人)" (done,
     * N people) counter in picker mode or an add-members icon otherwise.
     */
    public void initTitle() {
        setTitleMiddle("我的好友");
        setMidEnabled(true);//title的标题是否有监听事件，也就是可否被点击
        setDefaultBack();
        if (mForwardData == null) {
            if (ContactsSelectedUtils.forResult()) {
                // Example: with 3 selected the text is "完成(3人)", lastIndexOf("(") is 2 and length
                // is 6, so the span colours "(3人)" and leaves "完成" in the default colour.
                String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0XFFFF9900);
                builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            } else {
                setTitleRightByResource(R.mipmap.addmembers);
            }
        }
    }

    @Override
    public void onClickMiddle() {
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * The branches are checked in order: growth mode with nothing selected, then picker mode, then
     * an existing selection of one or more, and finally an empty selection, which opens the
     * add-contact screen.
     */
    public void onClickRight() {

        // In growth mode an empty selection is still returned as a valid result; with a non-empty
        // selection this branch is skipped, and the result is returned only if forResult() also
        // holds.
        if (ContactsSelectedUtils.forGrowth() && ContactsSelectedUtils.selectedData.size() == 0) {
            // Setting the completed flag lets other open screens in the selection flow close
            // themselves in onResume, where completeChosed() is checked.
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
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
        } else if (ContactsSelectedUtils.selectedData.size() > 0) {
            // A single selected contact gets the per-person menu; the loop body runs once because
            // the map holds exactly one value.
            if (ContactsSelectedUtils.selectedData.size() == 1) {
                Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
                Iterator it = contactConnection.iterator();
                while (it.hasNext()) {
                    PersonData contactEntity = (PersonData) it.next();
                    // A tel_published value of 1 picks the menu that also offers SMS and phone
                    // call; any other value gets the chat-only menu.
                    if (contactEntity.tel_published == 1) {
                        mSinglePhonePublishPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                    } else {
                        mSinglePhonePopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                    }
                }
            } else {
                // Two or more selected contacts get the menu holding only the batch-sending entry.
                mGroupPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
            }
        } else {
            DLIntent addIntent = new DLIntent(getPackageName(), AddContactActivity.class);
            DLPluginManager.getInstance(that).startPluginActivity(that, addIntent);
        }

    }

    /**
     * Must run after setContentView, because the fragment container and every view it looks up
     * come from that layout.
     */
    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mFriendFragment = new ContactFriendFragment();
        // Gives the fragment a reference to this activity before the transaction commits.
        mFriendFragment.setParentActivity(this);
        // The fragment's class name is used as its tag in the container.
        transaction.add(R.id.contact_container, mFriendFragment, mFriendFragment.getClass().getName());
        transaction.show(mFriendFragment);
        transaction.commit();
        mFriendContentLayout = (RelativeLayout) findViewById(R.id.friend_list_content);
        mSearchLayout = (LinearLayout) findViewById(R.id.friend_search_layout);
        // The search bar is hidden in growth, share and forward modes; onResume repeats this check
        // with the same condition each time the screen returns.
        if (ContactsSelectedUtils.forGrowth() || mShareInfo != null || mForwardData != null) {
            mSearchLayout.setVisibility(View.GONE);
        } else {
            mSearchLayout.setVisibility(View.VISIBLE);
        }
        mInviteFriendLayout = (LinearLayout) findViewById(R.id.action_add_friend);

        mAddFriendButton = (Button) findViewById(R.id.add_friend);
        searchEditText = findViewById(R.id.contact_search_et);
        searchEditText.addTextChangedListener(new MyTextWatcher());
        // Opens the add-contact screen in this plugin through UnDoubleClickListener rather than a
        // plain click listener.
        mAddFriendButton.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                DLIntent addIntent = new DLIntent(getPackageName(), AddContactActivity.class);
                DLPluginManager.getInstance(that).startPluginActivity(that, addIntent);
            }
        });

        initPopMenuView();


    }

    /**
     * The three pop-up menus are built once in initPopMenuView and shown from onClickRight,
     * anchored to the right title view.
     */
    MenuPopupWindowView mSinglePhonePublishPopWindow;
    MenuPopupWindowView mSinglePhonePopWindow;
    MenuPopupWindowView mGroupPopWindow;

    /**
     * Each menu inflates its own copy of the menu layout, because an inflated view can sit in only
     * one pop-up window.
     */
    private void initPopMenuView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View singleConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout SingleLayout = singleConentView.findViewById(R.id.pop_layout);
        // Items stack in the order they are added, so the gravity values 0, 2 and 1 give the top,
        // middle and bottom backgrounds for chat, SMS and call.
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", SingleLayout, inflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", SingleLayout, inflater, 2);
        addMenuItemView(R.mipmap.menu_call, "拨打电话", SingleLayout, inflater, 1);
        mSinglePhonePublishPopWindow = new MenuPopupWindowView(this, singleConentView);

        View singlePhoneContentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout singlePhoneLayout = (LinearLayout) singlePhoneContentView.findViewById(R.id.pop_layout);
        // A one-item menu uses gravity 3, the single rounded background, for the chat entry when
        // the phone is not published.
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", singlePhoneLayout, inflater, 3);
        mSinglePhonePopWindow = new MenuPopupWindowView(this, singlePhoneContentView);
        View groupConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout GroupLayout = (LinearLayout) groupConentView.findViewById(R.id.pop_layout);
        // The group menu's only entry is batch sending, which also uses the single background.
        addMenuItemView(R.mipmap.menu_moremesages, "群发助手", GroupLayout, inflater, 3);
        mGroupPopWindow = new MenuPopupWindowView(this, groupConentView);
    }

    /**
     * @param tvName TextView显示名称
     * @param parent popupwindow -> LinearLayout
     */
    private void addMenuItemView(int iconRes, String tvName, LinearLayout parent, LayoutInflater inflater, int gravity) {

        // Inflates one menu row, styles it by its position, and adds it to the pop-up's
        // LinearLayout; the icon resource also decides which action a tap runs.
        View itemView = inflater.inflate(R.layout.item_contact_popmenu, null);
        // Gravity picks the row background by position: 0 is top, 1 bottom, 2 middle, 3 single,
        // and any other value falls back to middle.
        switch (gravity) {
            case 0:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_top);
                break;
            case 1:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_bottom);
                break;
            case 2:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_middle);
                break;
            case 3:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_single);
                break;
            default:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_middle);
                break;
        }
        /*设置图片资源以及名称*/
        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_menu);
        iconView.setImageResource(iconRes);
        TextView menuTextView = itemView.findViewById(R.id.text_menu);
        menuTextView.setText(tvName);

        // Each row fills the menu's width, with a fixed height read from the common_dp_48
        // dimension.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
                // Items are told apart by their icon resource, so two items with the same icon
                // always run the same branch.
                switch (iconRes) {

                    case R.mipmap.menu_faqihuihua:
                        // With no contact selected, a dialog with the title "提示" (notice) asks the
                        // user to pick at least one contact; with two or more, nothing is opened
                        // and only the menus are dismissed.
                        if (ContactsSelectedUtils.selectedData.size() == 0) {
                            CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
                        } else if (ContactsSelectedUtils.selectedData.size() == 1) {
                            // Opens the chat plugin's ChatActivity for the single selected
                            // contact, passing their uid as the target.
                            if (contactConnection.size() == 1) {
                                Iterator it = contactConnection.iterator();
                                while (it.hasNext()) {
                                    PersonData contactEntity = (PersonData) it.next();
                                    ActivityChatIntentDataForSingle chatIntentData = new ActivityChatIntentDataForSingle();
                                    chatIntentData.uid_target = contactEntity.uid;
                                    DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                                    intent.putExtra("IntentData", chatIntentData);
                                    HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                }
                            }
                        }
                        // Every menu that is still showing is dismissed after the action,
                        // whichever window this row belongs to.
                        if (mSinglePhonePublishPopWindow.isShowing()) {
                            mSinglePhonePublishPopWindow.dismiss();
                        }
                        if (mSinglePhonePopWindow.isShowing()) {
                            mSinglePhonePopWindow.dismiss();
                        }
                        if (mGroupPopWindow.isShowing()) {
                            mGroupPopWindow.dismiss();
                        }
                        break;
                    // Fills the dialer with the contact's number via ACTION_DIAL, so the user
                    // still has to place the call.
                    case R.mipmap.menu_call:
                        if (contactConnection.size() == 1) {
                            Iterator it = contactConnection.iterator();
                            while (it.hasNext()) {
                                PersonData contactEntity = (PersonData) it.next();
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + contactEntity.tel));
                                // resolveActivity returns null when no app handles the intent; the
                                // start is then skipped, which avoids an
                                // ActivityNotFoundException.
                                if (intent.resolveActivity(that.getPackageManager()) != null) {
                                    that.startActivity(intent);
                                }
                            }
                        }
                        if (mSinglePhonePublishPopWindow.isShowing()) {
                            mSinglePhonePublishPopWindow.dismiss();
                        }
                        if (mSinglePhonePopWindow.isShowing()) {
                            mSinglePhonePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_sendmessage:
                        if (contactConnection.size() == 1) {
                            Iterator it = contactConnection.iterator();
                            while (it.hasNext()) {
                                PersonData contactEntity = (PersonData) it.next();
                                // The smsto: URI with ACTION_SENDTO opens a messaging app
                                // addressed to the contact's number.
                                Uri uri = Uri.parse("smsto:" + contactEntity.tel);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                intent.putExtra("sms_body", "");
                                if (intent.resolveActivity(that.getPackageManager()) != null) {
                                    that.startActivity(intent);
                                }
                            }

                        }
                        if (mSinglePhonePublishPopWindow.isShowing()) {
                            mSinglePhonePublishPopWindow.dismiss();
                        }
                        if (mSinglePhonePopWindow.isShowing()) {
                            mSinglePhonePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_moremesages:

                        // Looks through the activities mHostInterface reports for a proxy whose
                        // loaded plugin class is the chat plugin's BatchSendingActivity.
                        boolean back = false;
                        // return to an already open batch sending screen instead of opening a new one
                        for (Activity activity : mHostInterface.getActivities()) {
                            if (activity instanceof DLProxyFragmentActivity) {
                                if (((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.BatchSendingActivity")) {
                                    back = true;
                                    break;
                                }
                            }
                        }
                        // With no such screen open, a new one is started with fresh
                        // ActivityBatchSendingIntentData; otherwise ActivityListUtil goes back to
                        // the one already open.
                        if (!back) {
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.BatchSendingActivity");
                            intent.putExtra("IntentData", new ActivityBatchSendingIntentData());
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } else {
                            ActivityListUtil.BackActivity(that, "garneRio.plugin_chat.ui.BatchSendingActivity");
                        }


                        if (mSinglePhonePublishPopWindow.isShowing()) {
                            mSinglePhonePublishPopWindow.dismiss();
                        }
                        if (mSinglePhonePopWindow.isShowing()) {
                            mSinglePhonePopWindow.dismiss();
                        }
                        if (mGroupPopWindow.isShowing()) {
                            mGroupPopWindow.dismiss();
                        }

                        break;
                }
            }
        });
        // The row is appended at the end of the pop-up, so call order fixes the visual order.
        parent.addView(itemView, param);

    }


    /**
     * Refreshes the right button, search bar visibility and list-or-invite view from shared state
     * that other screens may have changed, then closes this screen if the selection flow has
     * already finished.
     */
    @Override
    public void onResume() {
        // Picker mode always shows the done counter; otherwise one selection shows "联系TA" (contact
        // them), several show the counter, and none shows the add-members icon.
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0XFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        } else if (ContactsSelectedUtils.selectedData.size() > 0) {
            if (ContactsSelectedUtils.selectedData.size() == 1) {
                setTitleRight("联系TA");
            } else {
                String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0XFFFF9900);
                builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            }
        } else {
            setTitleRightByResource(R.mipmap.addmembers);
        }
        // Shown and hidden under the same condition as in initView, so a mode change made while
        // the screen was away is picked up.
        if (ContactsSelectedUtils.forGrowth() || mShareInfo != null || mForwardData != null) {
            mSearchLayout.setVisibility(View.GONE);
        } else {
            mSearchLayout.setVisibility(View.VISIBLE);
        }
        // When another screen has completed the selection, this one finishes as it comes back into
        // view.
        if (ContactsSelectedUtils.completeChosed()) {
            finish();
        }

        // A null or empty cached friend list shows the invite-friends layout in place of the list.
        if (DBCacheImpl.getFriendList() != null && DBCacheImpl.getFriendList().size() > 0) {
            mFriendContentLayout.setVisibility(View.VISIBLE);
            mInviteFriendLayout.setVisibility(View.GONE);
        } else {
            mFriendContentLayout.setVisibility(View.GONE);
            mInviteFriendLayout.setVisibility(View.VISIBLE);
        }
        // Writes a shared static send type each time the screen resumes, before the superclass
        // onResume runs.
        ContactsSelectedUtils.sSendType = 4;
        super.onResume();
    }

    /**
     * Forwards each edit of the search box to the fragment's search.
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so clearing the box sends an empty string to the fragment's
            // search.
            mFriendFragment.search(s.toString());
        }
    }

    /**
     * Redraws the right button after the selection changes, using the same rules as onResume.
     */
    public void onItemChecked() {
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0XFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        } else if (ContactsSelectedUtils.selectedData.size() > 0) {
            if (ContactsSelectedUtils.selectedData.size() == 1) {
                setTitleRight("联系TA");
            } else {
                String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0XFFFF9900);
                builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            }
        } else {
            setTitleRightByResource(R.mipmap.addmembers);
        }
        if (ContactsSelectedUtils.forGrowth()) {
        }
    }

    /**
     * Forwards the message described by mForwardData to the chosen target id, passed as a string,
     * then returns to the activity recorded in the forward data; this needs the screen to be in
     * forward mode.
     */
    public void sendForwardMessage(long targetId) {
        ChatForwardUtil.sendForwardMessage(getApplicationContext(), mForwardData, String.valueOf(targetId), false);
        ActivityListUtil.BackActivity(that, mForwardData.activity);
    }

    /**
     * Returns the activity instance that the plugin methods here use as their context.
     */
    public Activity getMainActivity() {
        return that;
    }
}
