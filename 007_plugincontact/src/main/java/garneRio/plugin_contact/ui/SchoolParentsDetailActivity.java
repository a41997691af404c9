/*
 * Shows one class's parent contacts in a fragment. The user can search that list and, through
 * popup menus, chat with, text, call or batch-message the contacts they have selected. It is
 * opened through go, which wraps the intent data in a DLIntent. onCreate reads that data, builds
 * the fragment, search box and three popup menus, and registers a cache listener that onDestroy
 * removes. Selection is read from the static ContactsSelectedUtils.selectedData map. The right
 * title button either returns that map as the activity result (forResult mode) or opens a menu
 * chosen by how many contacts are selected.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.ActivityListUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.EduYunIntentData;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.Collection;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.SchoolParentsDetailFragment;
import garneRio.plugin_contact.intentData.ActivityParentsDetailIntentData;
import garneRio.plugin_contact.view.MenuPopupWindowView;

//学校详情
public class SchoolParentsDetailActivity extends BasePluginTitleActivity {
    /**
     * Either the fragment recovered by tag after recreation or a new one; the cache listener and
     * the search box both call into it.
     */
    private SchoolParentsDetailFragment mFragment;
    private FragmentManager mFragmentManager;
    /**
     * These three fields are filled only by getIntentData. mSchoolId and mClassId go to the
     * fragment, and mSchoolId also goes to the batch-sending screen.
     */
    private String mClassName;
    private int mSchoolId;
    private int mClassId;
    private LinearLayout mSchoolParentDetailSearchLayout;

    /**
     * The param is stored under the key "IntentData", which getIntentData reads back and casts to
     * ActivityParentsDetailIntentData. Any other EduYunIntentData subtype therefore fails with a
     * ClassCastException at startup.
     */
    public static final void go(Context source, Context plugin, EduYunIntentData param) {
        DLIntent intent = new DLIntent(plugin.getPackageName(), SchoolParentsDetailActivity.class);
        intent.putExtra("IntentData", param);
        DLPluginManager.getInstance(source).startPluginActivity(source, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads the ids before initView, because initView passes mSchoolId and mClassId to the
        // fragment. If the "IntentData" extra is missing, getIntentData throws a
        // NullPointerException here.
        getIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_group_detail);
        initView();
        initData();
        // Registered after initView so mFragment already exists when a change arrives. onDestroy
        // unregisters it so the registry stops referencing this activity.
        DBCacheChange.addDBCacheChangeListener(listener);
    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Recomputed on every resume so the button shows the current map size. With 3 selected the
        // text is "完成(3人)" (length 6), and the colour span runs from the "(" at index 2 to 6.
        if(ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }
        // completeChosed(true) is set by onClickRight when a selection is confirmed. Once set,
        // this screen finishes as soon as it resumes.
        if(ContactsSelectedUtils.completeChosed()){
            finish();
        }
        super.onResume();
    }

    /**
     * Only change type 11 reloads the list; modifier and uid are ignored. Reloading means passing
     * the same school and class ids to the fragment again.
     */
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int type, int modifier, long uid) {
            if (type == 11) {//修改的内容应该刷新view
                if (mFragment != null) {
                    mFragment.setParentData(mSchoolId, mClassId);
                }
            }
        }
    };

    public int getClassID() {
        return mClassId;
    }

    /**
     * The search bar is hidden in growth mode and shown otherwise, so its visibility depends only
     * on that mode flag.
     */
    private void initView() {
        mSchoolParentDetailSearchLayout = (LinearLayout) findViewById(R.id.contact_search_layout);
        if(ContactsSelectedUtils.forGrowth()){
            mSchoolParentDetailSearchLayout.setVisibility(View.GONE);
        }else{
            mSchoolParentDetailSearchLayout.setVisibility(View.VISIBLE);
        }
        /** Fragment **/
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The tag is the fragment's class name, the same tag used in ft.add below. After
        // recreation the existing fragment is therefore reused instead of a second one being
        // stacked in the container.
        mFragment = (SchoolParentsDetailFragment) mFragmentManager.findFragmentByTag(SchoolParentsDetailFragment.class.getName());
        boolean restored = mFragment != null;
        if (!restored) {
            mFragment = new SchoolParentsDetailFragment();
        }
        // The activity link and the ids are applied to both new and restored fragments, so a
        // restored fragment gets the current intent's ids.
        mFragment.setParentActivity(this);
        mFragment.setParentData(mSchoolId, mClassId);
        // The transaction is committed only for a new fragment; for a restored one it is left
        // unused.
        if (!restored) {
            ft.add(R.id.contact_container, mFragment, mFragment.getClass().getName());
            ft.show(mFragment);
            ft.commit();
        }

        EditText editText = (EditText) findViewById(R.id.contact_search_et);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text on every edit, including an empty string when the
                // box is cleared.
                mFragment.search(s.toString());
            }
        });
        // Menus are built last; the click handlers and onClickRight rely on these popup fields
        // being assigned.
        initPopMenuView();
    }

    private void initData() {
        setTitleMiddle(mClassName);
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopMenuView() {
        // Builds three popups. The published-phone menu has chat, SMS and call; the
        // unpublished-phone menu has chat only; the group menu has batch send only. The last
        // argument chooses the background: 0 top, 1 bottom, 3 single, and anything else middle. So
        // SMS, passed 2, sits in the middle and call, passed 1, sits at the bottom.
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View singleConentView = mLayoutInflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout SingleLayout = (LinearLayout) singleConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", SingleLayout, mLayoutInflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", SingleLayout, mLayoutInflater, 2);
        addMenuItemView(R.mipmap.menu_call, "拨打电话", SingleLayout, mLayoutInflater, 1);
        mSinglePhonePublishPopWindow = new MenuPopupWindowView(this, singleConentView);

        View singlePhoneContentView = mLayoutInflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout singlePhoneLayout = (LinearLayout) singlePhoneContentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", singlePhoneLayout, mLayoutInflater, 3);
        mSinglePhonePopWindow = new MenuPopupWindowView(this, singlePhoneContentView);

        View groupConentView = mLayoutInflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout GroupLayout = (LinearLayout) groupConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_moremesages, "群发助手", GroupLayout, mLayoutInflater, 3);
        mGroupPopWindow = new MenuPopupWindowView(this, groupConentView);
    }

    /**
     * The click action is picked by iconRes, so the icon resource also serves as the action key.
     * Any item given one of these icons triggers that icon's action.
     */
    private void addMenuItemView(final int iconRes, String menuText, LinearLayout parent, LayoutInflater mLayoutInflater, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_contact_popmenu, null);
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
        final ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_menu);
        iconView.setImageResource(iconRes);
        final TextView menuTextView = (TextView) itemView.findViewById(R.id.text_menu);
        menuTextView.setText(menuText);
        // Each item fills the parent's width and has a fixed height taken from the common_dp_48
        // dimension.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read at click time, not when the menu is built, so it reflects
                // changes made while the popup was open.
                Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
                switch (iconRes) {
                    case R.mipmap.menu_faqihuihua:
                        // Chat with 0 selected shows a prompt. With exactly 1, the loop runs once
                        // and opens the chat plugin for that uid. With 2 or more, no chat starts
                        // and the windows are only dismissed.
                        if (ContactsSelectedUtils.selectedData.size() == 0) {
                            CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
                        } else if (ContactsSelectedUtils.selectedData.size() == 1) {
                            for (PersonData contactEntity : contactConnection) {
                                ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                                data.uid_target = contactEntity.uid;
                                DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                                intent.putExtra("IntentData", data);
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                        }
                        // All three popups are checked because the chat item appears in both
                        // single-contact menus.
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
                        // SMS acts only for exactly one contact. It builds an "smsto:" URI from
                        // tel with an empty body. resolveActivity skips the launch when no app can
                        // handle it, which avoids an ActivityNotFoundException.
                        if (contactConnection.size() == 1) {
                            for (PersonData contactEntity : contactConnection) {
                                Uri uri = Uri.parse("smsto:" + contactEntity.tel);
                                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                it.putExtra("sms_body", "");
                                if (it.resolveActivity(that.getPackageManager()) != null) {
                                    that.startActivity(it);
                                }
                            }
                        }
                        // Only the two single-contact windows are closed here; the SMS item is
                        // added only to the published-phone menu.
                        if (mSinglePhonePublishPopWindow.isShowing()) {
                            mSinglePhonePublishPopWindow.dismiss();
                        }
                        if (mSinglePhonePopWindow.isShowing()) {
                            mSinglePhonePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_call:
                        if (contactConnection.size() == 1) {
                            for (PersonData contactEntity : contactConnection) {
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // places no call itself.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri uri = Uri.parse("tel:" + contactEntity.tel);
                                intent.setData(uri);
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
                    case R.mipmap.menu_moremesages://群发助手
                        // Scans the host's activities for a proxy whose loaded plugin class is
                        // BatchSendingActivity. If one exists, ActivityListUtil.BackActivity is
                        // used instead of starting a second instance. Otherwise a new one is
                        // opened with mSchoolId.
                        boolean back = false;
                        for (Activity activity : mHostInterface.getActivities()) {
                            if (activity instanceof DLProxyFragmentActivity) {
                                if (((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.BatchSendingActivity")) {
                                    back = true;
                                    break;
                                }
                            }
                        }
                        if (back == false) {
                            ActivityBatchSendingIntentData intentData = new ActivityBatchSendingIntentData();
                            intentData.school_id = mSchoolId;
                            DLIntent batchIntent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.BatchSendingActivity");
                            batchIntent.putExtra("IntentData", intentData);
                            HostImpl.getHostInterface(that).startPluginActivity(that, batchIntent);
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
     * Assigned in initPopMenuView. onClickRight dereferences them, so it must not run before
     * initView.
     */
    MenuPopupWindowView mSinglePhonePopWindow;
    MenuPopupWindowView mSinglePhonePublishPopWindow;
    MenuPopupWindowView mGroupPopWindow;

    /**
     * The middle title is the class name. The right button shows the completion count in forResult
     * mode and "联系TA" otherwise.
     */
    public void initTitle() {
        setTitleMiddle(mClassName);
        setDefaultBack();
        if(ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }else{
            setTitleRight("联系TA");
        }
    }

    public void getIntentData() {
        // Reads the same "IntentData" key that go writes, and copies the class name and the class
        // and school ids into fields.
        ActivityParentsDetailIntentData data = (ActivityParentsDetailIntentData) that.getIntent().getSerializableExtra("IntentData");
        mClassName = data.class_name;
        mClassId = data.class_id;
        mSchoolId = data.school_id;
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * In forResult mode this marks selection complete, wraps the shared map in a
     * ContactsSelectedFile under "result", and returns RESULT_OK. Otherwise the selection count
     * picks the popup, anchored under the title's right view: 1 gives a single-contact menu, 2 or
     * more the group menu, and 0 a prompt.
     */
    public void onClickRight() {
        if (ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.completeChosed(true);
            Intent data=new Intent();
            ContactsSelectedFile file=new ContactsSelectedFile();
            file.selectedData = ContactsSelectedUtils.selectedData;
            data.putExtra("result", file);
            that.setResult(Activity.RESULT_OK, data);
            that.finish();
        } else {
            if(ContactsSelectedUtils.selectedData.size()>0) {
                if (ContactsSelectedUtils.selectedData.size() == 1) {
                    Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
                    for (PersonData contactEntity : contactConnection) {
                        // tel_published == 1 opens the menu with SMS and call. Any other value
                        // opens the chat-only menu.
                        if (contactEntity.tel_published == 1) {//号码已公开
                            mSinglePhonePublishPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                        } else {//号码未公开
                            mSinglePhonePopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                        }
                    }
                } else {
                    mGroupPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                }
            }
            // Tested separately after the branch above, so an empty selection always ends with the
            // prompt dialog.
            if (ContactsSelectedUtils.selectedData.size() == 0) {
                CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
            }
        }
    }
    /**
     * In forResult mode this always shows the count. Otherwise 0 or 1 selected shows "联系TA", and 2
     * or more shows the count. For example, 12 gives "完成(12人)", with the span covering indices 2
     * to 7.
     */
    public void updateSelectContacts(){
        if(ContactsSelectedUtils.forResult()){
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }else {
            if(ContactsSelectedUtils.selectedData.size()==0){
                setTitleRight("联系TA");
            }
            if (ContactsSelectedUtils.selectedData.size() > 0) {
                if (ContactsSelectedUtils.selectedData.size() == 1) {
                    setTitleRight("联系TA");
                } else {
                    String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
                    SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
                    builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setTitleRight(builder);
                }
            }
        }
    }

    /**
     * Returns that, the activity reference used throughout as the Context for dialogs, intents and
     * results.
     */
    public Activity getMainActivity() {
        return that;
    }
}
