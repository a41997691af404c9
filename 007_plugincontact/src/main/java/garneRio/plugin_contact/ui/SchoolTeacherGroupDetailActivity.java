/*
 * Shows the teacher list of one school group inside a plugin activity and lets the user act on the
 * contacts picked there. go starts it with a school id and group id, which onCreate reads back
 * before it registers a cache-change listener, adds the list fragment, wires the search box to it,
 * sets the title from the cached group name and builds two popup menus. The selection lives in the
 * static ContactsSelectedUtils state shared with other screens. The right title button either
 * returns that selection as a result, or opens a one-contact menu (chat, SMS, call) or a
 * many-contact menu (batch sending). The listener added in onCreate is removed in onDestroy.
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
import android.util.SparseArray;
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
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_tgroup;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.ActivityListUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.Collection;
import java.util.Iterator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.SchoolTeacherGroupDetailFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;

/**
 * 描述：群详情
 */
public class SchoolTeacherGroupDetailActivity extends BasePluginTitleActivity{

    /**
     * The group id travels under the key "IntentData" and the school id under "schoolid"; onCreate
     * reads both back with those same keys.
     */
    public static final void go(Context that, Context pluginContext, int schoolid, int groupid) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), SchoolTeacherGroupDetailActivity.class);
        intent.putExtra("schoolid", schoolid);
        intent.putExtra("IntentData", groupid);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_group_detail);
        school_id = getIntent().getIntExtra("schoolid", 0);
        group_id = getIntent().getIntExtra("IntentData", 0);
        // getIntExtra falls back to 0 when the extra is absent, so a group id of 0 is treated as
        // missing: the screen shows a message and closes before any listener, view or menu is set
        // up.
        if (group_id == 0) {
            showMessage("group_id null");
            finish();
        } else {
            // The listener is registered before initView creates the fragment, which is why the
            // listener checks the fragment for null.
            DBCacheChange.addDBCacheChangeListener(listener);
            initView();
            initData();
            initPopMenuView();
        }
    }
    @Override
    public void onResume() {
        // onClickRight sets this completion flag when a result is returned, so on coming back to
        // this screen after the pick is finished it closes as well instead of staying on screen.
        if (ContactsSelectedUtils.completeChosed()) {
            //用户在选择联系人之后选择了完成
            finish();
        }
        super.onResume();
    }
    /**
     * Both ids come from the launching intent; group_id is also reused by the cache listener to
     * reload the fragment.
     */
    int school_id;
    int group_id;
    /**
     * The single menu is shown when exactly one contact is selected and the group menu when two or
     * more are, as chosen in onClickRight.
     */
    MenuPopupWindowView mSinglePopWindow;
    MenuPopupWindowView mGroupPopWindow;
    /**
     * Both menus inflate the same container layout. The position argument only picks the item
     * background, not its order: the single menu adds chat (0, top), SMS (2, middle) and call (1,
     * bottom), and the group menu's only item uses 3 for a single rounded background.
     */
    private void initPopMenuView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View singleConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout SingleLayout = (LinearLayout) singleConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", SingleLayout, inflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", SingleLayout, inflater, 2);
        addMenuItemView(R.mipmap.menu_call, "拨打电话", SingleLayout, inflater, 1);
        mSinglePopWindow = new MenuPopupWindowView(this, singleConentView);

        //选择联系人中选择两个以及多个都为群发助手
        View groupConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout GroupLayout = (LinearLayout) groupConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_moremesages, "群发助手", GroupLayout, inflater, 3);
        mGroupPopWindow = new MenuPopupWindowView(this, groupConentView);
    }

    /**
     * The click handler dispatches on iconRes rather than on the text or position, so each item's
     * action is bound to its icon resource; an icon that matches no case makes the item do
     * nothing.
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
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
                switch (iconRes) {
                    case R.mipmap.menu_call:
                        // Dialing happens only when exactly one contact is selected; with none or
                        // several the menu simply closes. The resolveActivity check keeps
                        // startActivity from throwing when no app can handle the dial intent.
                        if (contactConnection.size() == 1) {
                            for (PersonData contactEntity : contactConnection) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + contactEntity.tel));
                                if (intent.resolveActivity(that.getPackageManager()) != null) {
                                    that.startActivity(intent);
                                }
                            }
                        }
                        if (mSinglePopWindow.isShowing()) {
                            mSinglePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_faqihuihua:
                        // No selection shows a prompt, and one selection opens the chat plugin's
                        // ChatActivity aimed at that contact's uid. Two or more only close the
                        // menus.
                        if (ContactsSelectedUtils.selectedData.size() == 0) {
                            CommonDialog.Build(SchoolTeacherGroupDetailActivity.this).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
                        } else if (ContactsSelectedUtils.selectedData.size() == 1) {
                            if (contactConnection.size() == 1) {
                                for (PersonData contactEntity : contactConnection) {
                                    ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                                    data.uid_target = contactEntity.uid;
                                    DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                                    intent.putExtra("IntentData",data);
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

                        // Like calling, SMS runs only for exactly one selected contact and starts
                        // with an empty message body.
                        if (contactConnection.size() == 1) {
                            for (PersonData contactEntity : contactConnection) {
                                // 创建SENDTO类型的Action,传入的data为smsto协议，使得页面跳转时可以定向到联系人页面。
                                Uri uri = Uri.parse("smsto:" + contactEntity.tel);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                                // 设置短信初始发送内容
                                intent.putExtra("sms_body", "");
                                if (intent.resolveActivity(that.getPackageManager()) != null) {
                                    that.startActivity(intent);
                                }
                            }
                        }
                        if (mSinglePopWindow.isShowing()) {
                            mSinglePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_moremesages://群发助手
                        //查找当前活动栈中是否存在群发助手页面
                        boolean back = false;
                        // Scans the host's activity list for a proxy currently hosting the
                        // batch-sending screen, so that an existing one is returned to instead of
                        // a second copy being launched.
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
                            // Only the school id is passed; the contacts themselves reach the
                            // batch screen through the shared selection state, not through this
                            // intent.
                            intentData.school_id = school_id;
                            DLIntent batchIntent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.BatchSendingActivity");
                            batchIntent.putExtra("IntentData", intentData);
                            HostImpl.getHostInterface(that).startPluginActivity(that, batchIntent);
                        } else {
                            ActivityListUtil.BackActivity(that, "garneRio.plugin_chat.ui.BatchSendingActivity");
                        }
                        if (mSinglePopWindow.isShowing()) {
                            mSinglePopWindow.dismiss();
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

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    /**
     * Only change type 11 is handled; it reloads the fragment's teachers for this group, and every
     * other type is ignored.
     */
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int type, int extend_i, long extend_l) {
            switch (type) {
                case 11:
                    if (fragment != null) {
                        fragment.setTeacherData(group_id);
                    }
                    break;
            }
        }
    };

    private FragmentManager mFragmentManager;
    SchoolTeacherGroupDetailFragment fragment;
    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The fragment gets this activity as its parent and is tagged with its class name. Its
        // data is set right after commit, which does not wait for the transaction to run.
        fragment = new SchoolTeacherGroupDetailFragment();
        fragment.setParentActivity(this);
        transaction.add(R.id.contact_container, fragment, fragment.getClass().getName());
        transaction.show(fragment);
        transaction.commit();
        fragment.setTeacherData(group_id);
        ((EditText)findViewById(R.id.contact_search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the fragment's search with the whole current text, including
                // an empty string once the box is cleared.
                fragment.search(s.toString());
            }
        });
    }

    private void initData() {
        // Looks up the group name through the school's SparseArray and then by group id; both
        // entries must already be in DBCache, or get returns null and reading name throws.
        setTitleMiddle(((t_tgroup) ((SparseArray) DBCache.schoolGroupArray.get(school_id)).get(group_id)).name);
    }

    /**
     * In result mode the right button reads "完成(N人)", with the part from the last "(" to the end
     * tinted with the opaque ARGB color 0xFFFF9900. For 3 selected the text is "完成(3人)", six
     * characters long, so the span covers indices 2 to 6, that is "(3人)".
     */
    public void initTitle() {
        setDefaultBack();
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        } else {
            setTitleRight("联系TA");
        }
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * In result mode the selection is returned once it holds at least one contact; otherwise the
     * button opens a popup anchored under the right title view. It picks the single menu for one
     * contact and the group menu for two or more.
     */
    public void onClickRight() {
        if (ContactsSelectedUtils.forResult()) {
            if (ContactsSelectedUtils.selectedData.size() == 0) {
                CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
            } else {
                // The flag is set before finishing so that other picking screens which check it in
                // onResume, as this class does, close themselves too.
                ContactsSelectedUtils.completeChosed(true);
                Intent intent = new Intent();
                ContactsSelectedFile result = new ContactsSelectedFile();
                // The result carries the shared selection object itself under the key "result"
                // with RESULT_OK.
                result.selectedData = ContactsSelectedUtils.selectedData;
                intent.putExtra("result", result);
                that.setResult(RESULT_OK, intent);
                that.finish();
            }
        } else {
            if (ContactsSelectedUtils.selectedData.size() == 0) {
                CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
            } else if (ContactsSelectedUtils.selectedData.size() > 0) {
                if (ContactsSelectedUtils.selectedData.size() == 1) {//弹出发起会话，发送短信，拨打电话三个选项
                    mSinglePopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                } else {//群发助手
                    mGroupPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
                }
            }
        }
    }

    /**
     * Outside result mode, zero or one selected contact shows "联系TA" and two or more show the
     * tinted "完成(N人)" label, even though tapping it then opens the group menu rather than
     * returning a result.
     */
    public void updateSelectContacts() {
        if (ContactsSelectedUtils.forResult()) {
            String titleString = "完成(" + ContactsSelectedUtils.selectedData.size() + "人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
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
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
                    builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setTitleRight(builder);
                }
            }
        }
    }

    /**
     * Returns the inherited that reference, which this class also uses to start activities, build
     * dialogs and set the result.
     */
    public Activity getMainActivity() {
        return that;
    }
}
