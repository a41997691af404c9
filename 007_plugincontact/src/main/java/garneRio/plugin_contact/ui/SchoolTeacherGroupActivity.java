/*
 * Shows the teacher groups of one school inside a plugin activity and lets the user pick contacts
 * and act on them. The school id arrives through go() as the "IntentData" int extra and is handed
 * to a SchoolTeacherGroupFragment in initView(). The current selection lives in the static
 * ContactsSelectedUtils.selectedData map, which is shared with the fragment and the search page,
 * and the right title button reads it. In result mode the right button returns that map to the
 * caller. Otherwise it opens one of two popup menus, for a single person or for several, whose
 * items start chat, SMS, dialing or batch sending.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.Collection;
import java.util.Iterator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.SchoolTeacherGroupFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;

/**
 * 属于一个学校的教师分组
 *初始化：
 * 通过go传入学校id，及展示教师分组，同时搜索栏根据情况决定是否显示
 */
public class SchoolTeacherGroupActivity extends BasePluginTitleActivity {
    /**
     * Manager that holds the fragment listing the teacher groups; it is set in initView().
     */
    private FragmentManager mFragmentManager;
    /**
     * School whose teachers are listed; 0 means no id was passed, and onCreate then closes the
     * page.
     */
    int schoolid;//学校的id
    /**
     * Search bar container, hidden in growth-record mode both at creation and on every resume.
     */
    private LinearLayout mSchoolTeacherLayout;
    MenuPopupWindowView mSinglePopWindow;//联系我弹出框
    MenuPopupWindowView mGroupPopWindow;//群发弹出框

    /**
     * Opens this page through the plugin manager, using the plugin context's package name so the
     * proxy can load this class. The id is stored as an int extra under the key that onCreate
     * reads back.
     */
    public static final void go(Context that, Context pluginContext, int schoolid) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), SchoolTeacherGroupActivity.class);
        intent.putExtra("IntentData",schoolid);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_group);
        // The default of 0 doubles as the missing-id marker, so a real school id of 0 cannot be
        // shown.
        schoolid = getIntent().getIntExtra("IntentData",0);
        if(schoolid == 0){
            showMessage("schoolid null");
            finish();
            // Returning here skips initView and initPopMenuView, so the fragment, search bar and
            // popups are never set up for a rejected id.
            return;
        }
        initView();
        initPopMenuView();
    }

    @Override
    public void onResume() {
        // Refreshes the right button count because the selection may have changed on another page,
        // for example the search page. With 3 selected the label is "完成(3人)"; lastIndexOf("(") is
        // 2, so the span colours "(3人)", index 2 up to the length of 6.
        if(ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(-26368);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }

        // Growth mode is re-checked on each resume so that the search bar visibility always
        // matches the current mode.
        if(ContactsSelectedUtils.forGrowth()){
            mSchoolTeacherLayout.setVisibility(View.GONE);
        }else{
            mSchoolTeacherLayout.setVisibility(View.VISIBLE);
        }

        //可能存在搜索并选择完成后，直接返回此页面的情况也需要直接返回
        if(ContactsSelectedUtils.completeChosed()){
            finish();
        }
        super.onResume();
    }

    /**
     * Builds both popups once, up front. The last argument of addMenuItemView only picks the item
     * background. The chat, SMS and call items get 0, 2 and 1, which gives top, middle and bottom
     * pieces in the order the items are added. The group menu has a single item, so it gets 3 for
     * a standalone background.
     */
    private void initPopMenuView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //单个人的菜单
        View singleConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout SingleLayout = (LinearLayout) singleConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", SingleLayout, inflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", SingleLayout, inflater, 2);
        addMenuItemView(R.mipmap.menu_call, "拨打电话", SingleLayout, inflater, 1);
        mSinglePopWindow = new MenuPopupWindowView(this, singleConentView);
        //多个人的菜单
        View groupConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout GroupLayout = (LinearLayout) groupConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_moremesages, "群发助手", GroupLayout, inflater, 3);
        mGroupPopWindow = new MenuPopupWindowView(this, groupConentView);
    }

    /**
     * Inflates one menu row and adds it to parent at a fixed 48dp height. The click action is
     * chosen by iconRes and not by position or text, so each icon resource must stay unique to its
     * action.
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
            case 3://群发助手，单独一个分组
                itemView.setBackgroundResource(R.drawable.contact_popmenu_single);
                break;
            default:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_middle);
                break;
        }
        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_menu);
        iconView.setImageResource(iconRes);
        TextView menuTextView = (TextView) itemView.findViewById(R.id.text_menu);
        menuTextView.setText(menuText);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time, so every action works on the selection as it stands when
                // the item is tapped.
                Collection<PersonData> _dataset = ContactsSelectedUtils.selectedData.values();
                switch (iconRes) {
                    case R.mipmap.menu_moremesages://群发助手
                        boolean back = false;
                        // Checks whether a batch-sending page is already open in the host by
                        // matching the class name of the plugin inside each proxy activity. If one
                        // is found, the user is returned to it instead of stacking a second copy.
                        for (Activity activity : mHostInterface.getActivities()) {
                            if (activity instanceof DLProxyFragmentActivity) {
                                if (((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.BatchSendingActivity")) {
                                    back = true;
                                    break;
                                }
                            }
                        }
                        if (!back) {
                            ActivityBatchSendingIntentData intentData = new ActivityBatchSendingIntentData();
                            intentData.school_id = schoolid;
                            DLIntent intent_gosendtear = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.BatchSendingActivity");
                            intent_gosendtear.putExtra("IntentData", intentData);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent_gosendtear);
                        } else {
                            ActivityListUtil.BackActivity(that, "garneRio.plugin_chat.ui.BatchSendingActivity");
                        }
                        // Both popups are dismissed because this item lives in the group menu,
                        // while the single menu might also be showing.
                        if (mSinglePopWindow.isShowing()) {
                            mSinglePopWindow.dismiss();
                        }
                        if (mGroupPopWindow.isShowing()) {
                            mGroupPopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_call:

                        // Dialing runs only when exactly one contact is selected. ACTION_DIAL only
                        // fills in the number and does not place the call.
                        if (_dataset.size() == 1) {
                            Iterator<PersonData> it_call = _dataset.iterator();
                            while (it_call.hasNext()) {
                                PersonData _connection = (PersonData) it_call.next();
                                Intent intent_phone = new Intent(Intent.ACTION_DIAL);
                                intent_phone.setData(Uri.parse("tel:" + _connection.tel));
                                // Starts the dialer only if some app can handle the intent, which
                                // avoids an exception on devices without one.
                                if (intent_phone.resolveActivity(that.getPackageManager()) != null) {
                                    that.startActivity(intent_phone);
                                }
                            }
                        }
                        if (mSinglePopWindow.isShowing()) {
                            mSinglePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_faqihuihua:
                        // An empty selection shows the "select at least one contact" dialog. A
                        // chat is started only when exactly one contact is selected, and it
                        // targets that contact's uid.
                        if (ContactsSelectedUtils.selectedData.size() == 0) {
                            CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
                        } else {
                            if (ContactsSelectedUtils.selectedData.size() == 1 && _dataset.size() == 1) {
                                Iterator<PersonData> it = _dataset.iterator();
                                while (it.hasNext()) {
                                    PersonData _connection = (PersonData) it.next();
                                    ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                                    data.uid_target = _connection.uid;
                                    DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                                    intent.putExtra("IntentData", data);
                                    HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                }
                            }
                        }
                        if (mSinglePopWindow.isShowing()) {
                            mSinglePopWindow.dismiss();
                        }
                        if (mGroupPopWindow.isShowing()) {
                            mGroupPopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_sendmessage:

                        // The SMS compose screen opens only for a single selected contact. It is
                        // addressed with an smsto: URI and given an empty body, and it is started
                        // only if some app can handle it.
                        if (_dataset.size() == 1) {
                            Iterator<PersonData> it_sms = _dataset.iterator();
                            while (it_sms.hasNext()) {
                                PersonData _connection = (PersonData) it_sms.next();
                                //发送短信
                                Uri _uri = Uri.parse("smsto:" + _connection.tel);
                                Intent intent_sms = new Intent(Intent.ACTION_SENDTO, _uri);
                                intent_sms.putExtra("sms_body", "");
                                if (intent_sms.resolveActivity(that.getPackageManager()) != null) {
                                    that.startActivity(intent_sms);
                                }
                            }
                        }
                        if (mSinglePopWindow.isShowing()) {
                            mSinglePopWindow.dismiss();
                        }
                        break;
                }
            }
        });
        parent.addView(itemView, param);
    }

    /**
     * Adds the teacher group fragment under its class name as a tag and then passes it the school
     * id. The search field uses the shared non-double-click listener, which routes to
     * getUnDoubleClickListener below.
     */
    private void initView() {
        mSchoolTeacherLayout = (LinearLayout) findViewById(R.id.contact_search_layout);
        if(ContactsSelectedUtils.forGrowth()){//成长档案
            mSchoolTeacherLayout.setVisibility(View.GONE);
        }else{
            mSchoolTeacherLayout.setVisibility(View.VISIBLE);
        }
        //设置点击搜索事件
        findViewById(R.id.contact_search_et).setOnClickListener(mUnDoubleClickListener);
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        SchoolTeacherGroupFragment fragment = new SchoolTeacherGroupFragment();
        fragment.setParentActivity(this);
        transaction.add(R.id.contact_container, fragment, fragment.getClass().getName());
        transaction.show(fragment);
        transaction.commit();
        fragment.setTeacherGroup(schoolid);
    }

    /**
     * Sets the fixed middle title and back action. The right button shows the "完成(N人)" count in
     * result mode, or "联系TA" otherwise.
     */
    public void initTitle() {
        setTitleMiddle("教师分组");
        setDefaultBack();
        if(ContactsSelectedUtils.forResult()){
            String titleString = "完成("+ContactsSelectedUtils.selectedData.size()+"人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(-26368);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }else{
            setTitleRight("联系TA");
        }
    }

    public void onClickLeft() {
        finish();
    }

    /**
     * In result mode a non-empty selection is marked complete and the shared map is returned with
     * RESULT_OK. Any earlier page of this chain that resumes later sees completeChosed() and
     * closes itself, as onResume does here. Otherwise one selected contact opens the single-person
     * menu and several open the group menu, both anchored on the right title view.
     */
    public void onClickRight() {
        if(ContactsSelectedUtils.forResult()){
            if (ContactsSelectedUtils.selectedData.size() == 0) {
                CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
            } else {
                ContactsSelectedUtils.completeChosed(true);
                Intent intent = new Intent();
                ContactsSelectedFile result = new ContactsSelectedFile();
                result.selectedData = ContactsSelectedUtils.selectedData;
                intent.putExtra("result",result);
                that.setResult(Activity.RESULT_OK, intent);
                that.finish();
            }
        }else{
            if(ContactsSelectedUtils.selectedData.size() == 0){
                CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
            }else if(ContactsSelectedUtils.selectedData.size()>0){
                if(ContactsSelectedUtils.selectedData.size() == 1){
                    mSinglePopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                }else{
                    mGroupPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                }
            }
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx(){
            @Override
            public void onUnDoubleClick(View v) {
                if(v.getId() == R.id.contact_search_et){
                    SearchSchoolActivity.go(that,SchoolTeacherGroupActivity.this,schoolid);
                }
            }
        };
    }

    /** 更新选择的联系人 */
    public void updateSelectContacts() {
        // Called when the selection changes. In result mode it always shows the count. In contact
        // mode a selection of 0 or 1 shows "联系TA" and 2 or more shows the count, so a selection of
        // 5 reads "完成(5人)" with "(5人)" coloured.
        if(ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(-26368);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }else {
            if (ContactsSelectedUtils.selectedData.size() == 0) {
                setTitleRight("联系TA");
            }
            if (ContactsSelectedUtils.selectedData.size() > 0) {
                if (ContactsSelectedUtils.selectedData.size() == 1) {
                    setTitleRight("联系TA");
                } else {
                    String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
                    SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(-26368);
                    builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setTitleRight(builder);
                }
            }
        }
    }

    /**
     * Returns that, the activity object the plugin code uses for dialogs and for starting other
     * pages.
     */
    public Activity getMainActivity(){
        return that;
    }
}
