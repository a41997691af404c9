/*
 * Shows one school's contacts as two tabs, teachers first and parents second, inside a plugin
 * activity started through DLIntent with the school id. onCreate loads the school from the
 * database cache and finishes if none is found. Otherwise it registers a cache-change listener,
 * builds the tabs, fragments and three popup menus, and shows the teacher tab. The selected
 * contacts and the selection mode live in ContactsSelectedUtils, which the tabs, title bar and
 * menus all read. The right title button either returns that selection as the activity result or
 * opens a menu that starts a chat, SMS, dial or batch-sending screen.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_school;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.SchoolParentsFragment;
import garneRio.plugin_contact.fragment.SchoolTeacherFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;

public class SchoolContactsDetailActivity extends BasePluginTitleActivity {
    private LinearLayout mSchoolSearchLayout;
    /**
     * Parallel to mCheckedTvIds: index i is tab i, and the same index picks the fragment in
     * fragments.
     */
    private CheckedTextView[] mCheckedTvs;
    private int[] mCheckedTvIds;
    /**
     * Order must match the tab ids: index 0 is the teacher fragment, index 1 the parents fragment.
     */
    private List<Fragment> fragments=new ArrayList<Fragment>();
    private FragmentManager mFragmentManager;
    /**
     * Last tab shown; switchTab compares it with the requested tab to decide whether to clear the
     * selection. It starts at 0, so the first switchTab(0) from onCreate clears nothing.
     */
    private int currentFragmentIndex=0;
    /**
     * Created eagerly, but initFragments may replace both fields with instances the
     * FragmentManager restored.
     */
    private SchoolParentsFragment mSchoolParentsFragment=new SchoolParentsFragment();
    private SchoolTeacherFragment mSchoolTeacherFragment=new SchoolTeacherFragment();
    MenuPopupWindowView mSinglePhonePublishPopWindow;//单个有发布权限的电话菜单
    MenuPopupWindowView mSinglePhonePopWindow;//单个没有发布权限的电话菜单
    MenuPopupWindowView mGroupPopWindow;//群发助手菜单
    /**
     * Set once in onCreate; the rest of the class dereferences it without a null check, which
     * holds because onCreate finishes early when it is null.
     */
    private t_school mSchoolInfo;

    /**
     * The school id travels as the int extra "IntentData", which onCreate reads back with the same
     * key.
     */
    public static final void go(Context that, Context pluginContext,int schoolid){
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), SchoolContactsDetailActivity.class);
        intent.putExtra("IntentData",schoolid);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher);
        // A missing extra reads as 0.
        int schoolid=getIntent().getIntExtra("IntentData",0);
        mSchoolInfo= DBCacheImpl.get_school(schoolid);
        if(mSchoolInfo==null){
            showMessage("school null");
            finish();
            // Returning here keeps initView and switchTab from running against a null school.
            return;
        }
        setTitleMiddle(mSchoolInfo.school_name);
        // Paired with the removal in onDestroy, so the listener does not outlive the activity.
        DBCacheChange.addDBCacheChangeListener(listener);
        initView();
        // Shows the teacher tab. Because currentFragmentIndex is already 0, the selection is left
        // untouched.
        switchTab(0);
    }


    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    private void initView() {
        mSchoolSearchLayout=(LinearLayout) findViewById(R.id.contact_search_layout);
        // In growth mode the search bar is hidden.
        if(ContactsSelectedUtils.forGrowth()){
            mSchoolSearchLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.contact_search_et).setOnClickListener(mUnDoubleClickListener);
        // The order of these ids fixes the tab indexes used by switchTab.
        mCheckedTvIds=new int[]{
                R.id.school_contact_teacher,
                R.id.school_contact_parents
        };
        mCheckedTvs=new CheckedTextView[mCheckedTvIds.length];
        for(int i=0;i<mCheckedTvIds.length;i++){
            mCheckedTvs[i]=(CheckedTextView) findViewById(mCheckedTvIds[i]);
            // The handler finds the tab by comparing the clicked view with each entry. It does not
            // rely on the loop variable, which an anonymous class could not capture as a non-final
            // int.
            mCheckedTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0;i<mCheckedTvs.length;i++){
                        if(mCheckedTvs[i]==v){
                            switchTab(i);
                            break;
                        }
                    }
                }
            });
        }
        // Must run before the setData calls below, because it may swap the fragment fields for
        // restored instances, and the data has to reach the instances actually shown.
        initFragments();
        if(mSchoolParentsFragment!=null){
            mSchoolParentsFragment.setData(mSchoolInfo);
        }
        if (mSchoolTeacherFragment != null) {
            mSchoolTeacherFragment.setTeacherData(mSchoolInfo);
        }
        setTitleMiddle(mSchoolInfo.school_name);
        initPopMenuView();
    }
    /**
     * Both fragments are added, or reused when restored, and hidden in one transaction, tagged by class name. Switching tabs
     * then only hides and shows them, so each keeps its list state.
     */
    private void initFragments() {
        // Lookup uses the class-name tags given in the add call below. If those tags changed,
        // restored fragments would not be found and duplicates would be added.
        mFragmentManager=getSupportFragmentManager();
        Fragment restored=mFragmentManager.findFragmentByTag(SchoolTeacherFragment.class.getName());
        if(restored instanceof SchoolTeacherFragment){
            mSchoolTeacherFragment=(SchoolTeacherFragment) restored;
        }
        restored=mFragmentManager.findFragmentByTag(SchoolParentsFragment.class.getName());
        if(restored instanceof SchoolParentsFragment){
            mSchoolParentsFragment=(SchoolParentsFragment) restored;
        }
        // Called after the restore step, so the parent reference goes to whichever instance ends
        // up in use.
        mSchoolParentsFragment.setParentActivity(this);
        mSchoolTeacherFragment.setParentActivity(this);
        fragments.add(mSchoolTeacherFragment);
        fragments.add(mSchoolParentsFragment);

        FragmentTransaction transaction=mFragmentManager.beginTransaction();
        for(int index=0;index<fragments.size();index++){
            Fragment fragment=fragments.get(index);
            // Restored fragments are already attached and are only hidden, not added twice.
            if(!fragment.isAdded()){
                transaction.add(R.id.contact_container, fragment,fragment.getClass().getName());
            }
            transaction.hide(fragment);
        }
        // commit only schedules the transaction. The later one from switchTab runs after it, so
        // everything is hidden first and then one tab is shown.
        transaction.commit();
    }

    /**
     * Null until the first switchTab, when there is nothing to hide because initFragments hid
     * both.
     */
    private Fragment currentFragment;
    /**
     * tabPos must be 0 or 1. Any other value throws from fragments.get, for example an index_page
     * extra of 2 passed through onResume.
     */
    private void switchTab(int tabPos) {
        FragmentTransaction transaction=mFragmentManager.beginTransaction();
        if(currentFragment!=null){
            transaction.hide(currentFragment);
        }
        currentFragment=fragments.get(tabPos);
        transaction.show(currentFragment);
        transaction.commit();
        //更改上层tab的状态
        for(int i=0;i<mCheckedTvs.length;i++){
            if(i==tabPos){
                mCheckedTvs[i].setChecked(true);
            }else{
                mCheckedTvs[i].setChecked(false);
            }
        }
        // On a real tab change, the selection is cleared unless in result mode, where picks from
        // both tabs are kept, and the new tab's check marks are refreshed. sSendType is set on
        // every call, even when the tab does not change.
        switch (tabPos){
            case 0:
                if(currentFragmentIndex!=tabPos){
                    if(!ContactsSelectedUtils.forResult()){
                        ContactsSelectedUtils.clear();
                    }
                    mSchoolTeacherFragment.onItemChecked(null);
                    // Keeps the right title in step with the possibly cleared selection.
                    updateSelectContacts();
                }
                ContactsSelectedUtils.sSendType=1;
                break;
            case 1:
                if(currentFragmentIndex!=tabPos){
                    if(!ContactsSelectedUtils.forResult()){
                        ContactsSelectedUtils.clear();
                    }
                    mSchoolParentsFragment.updateSelectCheck();
                }
                ContactsSelectedUtils.sSendType=5;
                break;
            default:
                break;
        }
        // Recorded last, so the comparisons above see the previous tab.
        currentFragmentIndex=tabPos;

    }
    /**
     * Only action 11 is handled. It pushes the same cached mSchoolInfo object back into the
     * teacher fragment, and no other cache change reaches this screen.
     */
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {

        public void change(int action, int extend_i, long extend_l) {
            switch (action) {
                case 11:
                    if (mSchoolTeacherFragment != null) {
                        mSchoolTeacherFragment.setTeacherData(mSchoolInfo);
                    }
                    break;
            }
        }
    };
    //初始化PopWindow
    private void initPopMenuView() {
        // Builds three menus once. The last argument of addMenuItemView only selects the item
        // background: 0 gives the top shape, 1 the bottom, 3 a single rounded item, and anything
        // else the middle. So the first menu reads chat (top), SMS (middle), call (bottom).
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //单个人弹出一个菜单
        View singleConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout SingleLayout = (LinearLayout) singleConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", SingleLayout, inflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", SingleLayout, inflater, 2);
        addMenuItemView(R.mipmap.menu_call, "拨打电话", SingleLayout, inflater, 1);
        mSinglePhonePublishPopWindow = new MenuPopupWindowView(this, singleConentView);

        //单个没有发布权限的电话
        View singlePhoneContentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout singlePhoneLayout = (LinearLayout) singlePhoneContentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", singlePhoneLayout, inflater, 3);
        mSinglePhonePopWindow = new MenuPopupWindowView(this, singlePhoneContentView);

        //群发助手
        View groupConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout GroupLayout = (LinearLayout) groupConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_moremesages, "群发助手", GroupLayout, inflater, 3);
        mGroupPopWindow = new MenuPopupWindowView(this, groupConentView);

    }

    /**
     * Click behaviour is chosen by iconRes, not by text or position. Two items that share an icon
     * act the same, which is why both single menus' chat items run the same branch.
     */
    private void addMenuItemView(int iconRes, String menuText, LinearLayout parent, LayoutInflater inflater, int position) {
        // Final copy so the anonymous listener below can read the icon id.
        final int iconRes2 = iconRes;
        View itemView = inflater.inflate(R.layout.item_contact_popmenu, null);
        switch (position) {
            case 0:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_top);
                break;
            case 1:

                itemView.setBackgroundResource(R.drawable.contact_popmenu_bottom);
                break;

            case 3:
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
        // Every item gets full width and a fixed height from the common_dp_48 dimension.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read when the item is clicked, not when the menu was built, so
                // it reflects the current picks.
                Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
                switch (iconRes2) {
                    case R.mipmap.menu_faqihuihua:
                        // Empty selection gives a prompt. Exactly one contact opens a chat. Two or
                        // more only dismiss the menus.
                        if (ContactsSelectedUtils.selectedData.size() == 0) {
                            CommonDialog.Build(SchoolContactsDetailActivity.this).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
                        } else {
                            if (ContactsSelectedUtils.selectedData.size() == 1) {
                                for (Iterator<PersonData> iterator = contactConnection.iterator(); iterator.hasNext(); ) {
                                    PersonData contactEntity = iterator.next();
                                    ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                                    data.uid_target = contactEntity.uid;
                                    // The chat screen is addressed by package and class name
                                    // strings and started through the host interface.
                                    DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                                    intent.putExtra("IntentData", data);
                                    HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                }
                            }
                        }
                        // Dismisses whichever of the three menus is open. Checking each one is
                        // needed because the chat item lives in two different menus.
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
                    case R.mipmap.menu_sendmessage:
                        // Runs only for exactly one contact, and the loop body then runs once. It
                        // opens an SMS composer to that number with an empty body.
                        if (contactConnection.size() == 1) {
                            for (Iterator<PersonData> iterator = contactConnection.iterator(); iterator.hasNext(); ) {
                                PersonData contactEntity = iterator.next();
                                Uri uri = Uri.parse("smsto:" + contactEntity.tel);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                intent.putExtra("sms_body", "");
                                // If no installed app handles the intent, nothing is launched,
                                // which avoids an ActivityNotFoundException.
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
                    case R.mipmap.menu_call:
                        if (contactConnection.size() == 1) {
                            for (Iterator<PersonData> iterator = contactConnection.iterator(); iterator.hasNext(); ) {
                                PersonData contactEntity = iterator.next();
                                // ACTION_DIAL only fills in the dialer with the number; the user
                                // still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + contactEntity.tel));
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
                        // Looks through the host's activities for a plugin proxy already hosting
                        // BatchSendingActivity. If one is found, it returns to that screen instead
                        // of starting a second copy on the stack.
                        boolean back = false;
                        for (Activity activity : mHostInterface.getActivities()) {
                            if (activity instanceof DLProxyFragmentActivity) {
                                //插件
                                if (((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals
                                        ("garneRio.plugin_chat.ui.BatchSendingActivity")) {
                                    back = true;
                                    break;
                                }
                            }
                        }
                        if (!back) {
                            ActivityBatchSendingIntentData intentData = new ActivityBatchSendingIntentData();
                            // The batch screen is scoped to this school through its id.
                            intentData.school_id = mSchoolInfo.school_id;
                            DLIntent batchIntent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.BatchSendingActivity");
                            batchIntent.putExtra("IntentData", intentData);
                            mHostInterface.startPluginActivity(that, batchIntent);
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
        parent.addView(itemView, param);
    }

    /**
     * In result mode the right title becomes a count. With 3 picks the text is "完成(3人)",
     * lastIndexOf("(") is 2, and the colour span covers indexes 2 to 6, the "(3人)" part. Otherwise
     * it reads "联系TA".
     */
    public void initTitle() {
        setTitleMiddle("学校");
        setMidEnabled(true);
        setDefaultBack();
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            // Opaque ARGB colour for the count part of the title.
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffff9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        } else {
            setTitleRight("联系TA");
        }
    }
    @Override
    public void onClickMiddle(){
        super.onClickMiddle();
        // Besides the base handling, a middle-title click reloads only the teacher list.
        mSchoolTeacherFragment.refreshList();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * In growth mode with nothing selected, or in any result mode, it marks the selection complete
     * and returns the selection map in a ContactsSelectedFile as RESULT_OK. Otherwise it picks a
     * menu from the count: one contact with tel_published 1 gets chat, SMS and call; one without
     * gets chat only; several get the group menu; none gets a prompt.
     */
    public void onClickRight() {
        if (ContactsSelectedUtils.forGrowth() && ContactsSelectedUtils.selectedData.size() == 0) {
            // The completion flag is what onResume checks to close this screen when it comes back
            // into view.
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            that.setResult(Activity.RESULT_OK, intent);
            that.finish();
        }else if (ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            that.setResult(Activity.RESULT_OK, intent);
            that.finish();
        } else {
            //在判断对应的人数来显示popView
            if (ContactsSelectedUtils.selectedData.size() > 0) {
                if (ContactsSelectedUtils.selectedData.size() == 1) {
                    Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
                    // Size is 1 here, so this loop body runs exactly once.
                    for (Iterator<PersonData> iterator = contactConnection.iterator(); iterator.hasNext(); ) {
                        PersonData contactEntity = iterator.next();
                        if (contactEntity.tel_published == 1) {
                            mSinglePhonePublishPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                        } else {
                            mSinglePhonePopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                        }
                    }
                } else {
                    mGroupPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                }
            }
            if(ContactsSelectedUtils.selectedData.size() == 0){
                CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-zero index_page is written into currentFragmentIndex before switchTab. switchTab
        // then sees no tab change and keeps the current selection instead of clearing it. This
        // runs on every resume while the extra is present.
        if(this.getIntent().getIntExtra("index_page",0)!=0){
            currentFragmentIndex = this.getIntent().getIntExtra("index_page",0);
            switchTab(this.getIntent().getIntExtra("index_page",0));
        }
        // Refreshes the count after returning from other screens, such as search, that may have
        // changed the selection.
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffff9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }
        // Once a selection has been completed, this screen closes the next time it comes to the
        // foreground.
        if (ContactsSelectedUtils.completeChosed()){
            finish();
        }
    }

    /**
     * Outside result mode, 0 or 1 selected contacts show "联系TA", and 2 or more show the coloured
     * "完成(n人)" count, for example "完成(2人)".
     */
    public void updateSelectContacts() {
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffff9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        } else {
            if (ContactsSelectedUtils.selectedData.size() == 0) {

                setTitleRight("联系TA");
            }
            if (ContactsSelectedUtils.selectedData.size() > 0) {
                if (ContactsSelectedUtils.selectedData.size() == 1) {
                    setTitleRight("联系TA");
                } else {
                    String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
                    SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffff9900);
                    builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setTitleRight(builder);
                }
            }
        }
    }

    /**
     * Returns a new listener on each call. A click on the search field opens SearchSchoolActivity
     * scoped to this school's id.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.contact_search_et:
                        SearchSchoolActivity.go(that, SchoolContactsDetailActivity.this,mSchoolInfo.school_id);
                        break;
                }
            }
        };
    }

    /**
     * Gives callers the activity context held in that, rather than this proxy-side object.
     */
    public Activity getMainActivity() {
        return that;
    }
}
