/*
 * Lets the user write one text and send it to the contacts held in the static
 * ContactsSelectedUtils.selectedData map, either as an in-app batch message over TCP or through
 * the phone's own SMS app. On create it reads the school id, class id and draft text from the
 * intent, then fetches the SMS settings of the school or, failing that, of the class. onResume
 * re-reads the shared selection, which the contact-picker screens opened by selectMoreContact
 * edit. The send button validates the text and the selection, then picks request 22-18, request
 * 22-9, an SMS quota dialog or the SMS app from sSendType, the system-SMS checkbox and the fetched
 * settings. A result with res > 0 stores the message locally, writes the selection to a file keyed
 * by res, goes back to the home activity, opens the batch-chat screen and clears the shared
 * selection.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.ActivityListUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.EduYunIntentData;
import com.support.util.LocalCacheUtil;
import com.support.util.StringFormatUtil;
import com.support.util.intent_data.ActivityBatchChatIntentData;
import com.support.util.intent_data.ActivityBatchSendingIntentData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.view.SendCloudEditText;

/**
 * 编辑并发送群发消息
 */
public class BatchSendingActivity extends BasePluginTitleActivity {

    /**
     * Snapshot of the values of ContactsSelectedUtils.selectedData, rebuilt in onResume and again
     * just before each send; the count check, the SMS number list and the chat-partner string all
     * read this list, not the map.
     */
    private List<PersonData> mContactList = new ArrayList<>();
    private EditText mContentEditText;
    private SendCloudEditText mCloudEditText;
    private CheckBox mSystemCheckBox;
    private TextView mContactCountText;
    /**
     * The school id and class id both come from the intent and default to 0; 0 means "not this
     * kind of send", and a nonzero mSchoolId takes priority over mClassId wherever both are
     * tested.
     */
    private int mSchoolId;
    private int mClassId;

    // 返回学校短信设置结果
    private SchoolSmsSettingResult mSchoolSmsSettingResult;
    // 班级短信设置结果
    private ClassSmsSettingResult mClassSmsSettingResult;
    // 短信类型 0-直接发送 1-系统短信
    private int mMessageType = 0;
    /**
     * Draft text from the intent; initView copies it into the edit box only when it is non-empty.
     */
    private String mContent;
    private TextView mShowUpText;

    /**
     * Starts this activity through the plugin manager and puts data under "IntentData";
     * getIntentData casts it to ActivityBatchSendingIntentData, so a caller must pass that subtype
     * or the cast fails.
     */
    public static final void go(Context that, Context mContext, EduYunIntentData data) {
        DLIntent intent = new DLIntent(mContext.getPackageName(), BatchSendingActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads mContent, and before initData, which needs
        // mSchoolId and mClassId to choose which SMS settings to fetch.
        getIntentData();
        setContentView(R.layout.activity_batch_sending);
        initView();
        initData();
    }

    /**
     * Runs on first show and again after each return from a contact picker, so the count text and
     * the cloud box always reflect the current shared selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        mContactList.clear();
        Collection<PersonData> connection = ContactsSelectedUtils.selectedData.values();
        mContactList.addAll(connection);
        // The cloud box gets the map itself rather than mContactList, so edits made there change
        // the same shared selection that the send step later reads.
        mCloudEditText.setContacts(ContactsSelectedUtils.selectedData, true);
        mCloudEditText.setClassId(mClassId);
        mContactCountText.setText("您将发送消息给" + mContactList.size() + "位联系人");
        mShowUpText.setVisibility(View.GONE);
    }

    /**
     * Binds the views and applies the send-type rules: type 3 or 4 hides the system-SMS checkbox,
     * and only type 4 allows 200 characters instead of 130.
     */
    private void initView() {
        mContentEditText = ((EditText) findViewById(R.id.text_batch_msg_send));
        if (!TextUtils.isEmpty(mContent)) {
            mContentEditText.setText(mContent);
        }
        mSystemCheckBox = (CheckBox) findViewById(R.id.is_system_msg);//系统短信
        if (ContactsSelectedUtils.sSendType == 4 || ContactsSelectedUtils.sSendType == 3) {//好友或家庭群发时，不显示系统短信选择框
            mSystemCheckBox.setVisibility(View.GONE);
        }
        mCloudEditText = ((SendCloudEditText) findViewById(R.id.contacts_batch_msg_send));
        mContactCountText = (TextView) findViewById(R.id.tip_send_conut);
        mCloudEditText.setParentActivity(this);
        findViewById(R.id.message_batch_send).setOnClickListener(mUnDoubleClickListener);
        mShowUpText = (TextView) findViewById(R.id.display_up);
        //显示云编辑框
        mShowUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloudEditText.showBack();
                mShowUpText.setVisibility(View.GONE);
            }
        });
        TextView tv_size_limit = (TextView) findViewById(R.id.text_size_limit);
        // Example: sSendType 4 shows "200字以内" and caps input at 200; any other type, including 0
        // or 5, shows and caps at 130.
        tv_size_limit.setText(ContactsSelectedUtils.sSendType == 4 ? "200字以内" : "130字以内");
        //限制输入字数，好友群发200字，其余130字
        mContentEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(ContactsSelectedUtils.sSendType == 4 ? 200 : 130)});
    }

    /**
     * 云编辑框显示按钮方法
     */
    public void showUpOnClick() {
        // Brings back the text that reopens the cloud box; its own click handler hides it again
        // after calling showBack.
        mShowUpText.setVisibility(View.VISIBLE);
    }

    /**
     * Counts the shared map directly, so the label can change before mContactList is rebuilt in
     * onResume or at send time.
     */
    public void updateSelectData() {
        mContactCountText.setText("您将发送消息给" + ContactsSelectedUtils.selectedData.size() + "位联系人");
    }

    /**
     * Fetches at most one kind of settings: school when mSchoolId is nonzero, else class when
     * mClassId is nonzero, else none. So at most one of the two result fields is ever set, and
     * with both ids 0 a checked system-SMS send finds no settings and does nothing.
     */
    private void initData() {
        if (mSchoolId != 0) {
            getSchoolMsgInfo();
        } else if (mClassId != 0) {
            getClassMsgInfo();
        }
    }

    //获取学校短信信息 22-17
    private void getSchoolMsgInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", mSchoolId);
            HostImpl.getHostInterface(getApplicationContext()).startTcp(22, 17, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A result that is successful but carries another command pair skips every
                    // branch and is ignored; only a null result, a failure, or success with 22/17
                    // is handled.
                    if (tcpResult == null || !tcpResult.isSuccessed() || (tcpResult.getMaincommond() == 22 && tcpResult.getSubcommond() == 17)) {
                        if (tcpResult == null) {
                            showMessage("当前网络不稳定，请稍后重试");
                        } else if (!tcpResult.isSuccessed()) {
                            showMessage(tcpResult.getContent());
                        } else {
                            if (tcpResult.isSuccessed()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(tcpResult.getContent());
                                    // The result object is created before the fields are read, so
                                    // if a later key is missing getInt throws and the object stays
                                    // non-null with the remaining fields at 0.
                                    mSchoolSmsSettingResult = new SchoolSmsSettingResult();
                                    mSchoolSmsSettingResult.school_id = jsonObject.getInt("school_id");
                                    mSchoolSmsSettingResult.group_sms_set = jsonObject.getInt("group_sms_set");
                                    mSchoolSmsSettingResult.remain_sms_count = jsonObject.getInt("remain_sms_count");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    //获取班级短信信息 22-16
    private void getClassMsgInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("class_id", mClassId);
            // Unlike the school query, the class query also sends the current user's uid.
            jsonObject.put("uid", BaseData.getInstance(getApplicationContext()).uid);
            HostImpl.getHostInterface(getApplicationContext()).startTcp(22, 16, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // Same filtering as the school query, but for 22/16; a success with another
                    // command pair is ignored.
                    if (tcpResult == null || !tcpResult.isSuccessed() || (tcpResult.getMaincommond() == 22 && tcpResult.getSubcommond() == 16)) {
                        if (tcpResult == null) {
                            showMessage("当前网络不稳定，请稍后重试");
                        } else if (!tcpResult.isSuccessed()) {
                            showMessage(tcpResult.getContent());
                        } else {
                            if (tcpResult.isSuccessed()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(tcpResult.getContent());
                                    // Stored for the send handler; group_sms_set and
                                    // remain_sms_count decide which dialog or send path runs when
                                    // the system-SMS box is checked.
                                    mClassSmsSettingResult = new ClassSmsSettingResult();
                                    mClassSmsSettingResult.class_id = jsonObject.getInt("class_id");
                                    mClassSmsSettingResult.is_creater = jsonObject.getInt("is_creater");
                                    mClassSmsSettingResult.group_sms_set = jsonObject.getInt("group_sms_set");
                                    mClassSmsSettingResult.remain_sms_count = jsonObject.getInt("remain_sms_count");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    //获取从其他界面传过来的Intent数据
    protected void getIntentData() {
        // Without the extra, the ids stay 0 and mContent stays null, so no settings are fetched
        // and the edit box starts empty.
        if (getIntent().getSerializableExtra("IntentData") != null) {
            ActivityBatchSendingIntentData intentData = (ActivityBatchSendingIntentData) getIntent().getSerializableExtra("IntentData");
            mSchoolId = intentData.school_id;
            mClassId = intentData.class_id;
            mContent = intentData.content;
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("编辑群发内容");
        setDefaultBack();
    }

    /**
     * The title's back action and the device back key both go through the same confirm dialog; the
     * activity finishes only on confirm.
     */
    @Override
    public void onClickLeft() {
        showExitPagesDialog();
    }

    /**
     * Opens the contact picker plugin screen that matches the current send type so the user can
     * widen the selection; any other sSendType value opens nothing.
     */
    public void selectMoreContact() {
        switch (ContactsSelectedUtils.sSendType) {
            // Types 1 and 5 open the same school contacts screen with the school id, differing
            // only in index_page, 0 or 1.
            case 1://学校群发
                DLIntent schoolintent = new DLIntent(
                        "garneRio.plugin_contact",
                        "garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity");
                schoolintent.putExtra("IntentData", mSchoolId);
                schoolintent.putExtra("index_page", 0);
                HostImpl.getHostInterface(that).startPluginActivity(that, schoolintent);
                break;
            case 2://班级群发
                DLIntent intentclass = new DLIntent("garneRio.plugin_contact",
                        "garneRio.plugin_contact.ui.ClassMemberActivity");
                intentclass.putExtra("IntentData", mClassId);
                intentclass.putExtra("isCircle", false);
                HostImpl.getHostInterface(that).startPluginActivity(that, intentclass);
                break;
            // Types 2 and 3 open the same class member screen with the class id, differing only in
            // isCircle, false or true.
            case 3://家庭群发
                DLIntent intentclass1 = new DLIntent("garneRio.plugin_contact",
                        "garneRio.plugin_contact.ui.ClassMemberActivity");
                intentclass1.putExtra("IntentData", mClassId);
                intentclass1.putExtra("isCircle", true);
                HostImpl.getHostInterface(that).startPluginActivity(that, intentclass1);
                break;
            case 4://群发朋友需要跳转到好友界面
                DLIntent intentfriend = new DLIntent(
                        "garneRio.plugin_contact",
                        "garneRio.plugin_contact.ui.ContactsFriendActivity");
                HostImpl.getHostInterface(that).startPluginActivity(that, intentfriend);
                break;
            case 5://家校群发
                DLIntent schoolcontactintent = new DLIntent(
                        "garneRio.plugin_contact",
                        "garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity");
                schoolcontactintent.putExtra("IntentData", mSchoolId);
                schoolcontactintent.putExtra("index_page", 1);
                HostImpl.getHostInterface(that).startPluginActivity(that, schoolcontactintent);
                break;
        }
    }

    /**
     * Builds a new listener on each call; it handles only the send button's id, and the isloading
     * check blocks a second send while a request's loading view is still up.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        UnDoubleClickListenerEx listener = new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.message_batch_send:
                        if (!isloading()) {
                            if (TextUtils.isEmpty(mContentEditText.getText().toString().trim())) {
                                showMessage("请输入群发内容");
                                break;
                            }
                            //内容超过130字时，仅好友群发允许最多200字
                            if (mContentEditText.getText().toString().trim().length() > 130) {
                                if (ContactsSelectedUtils.sSendType != 4) {
                                    showMessage("内容字数不能超过130字");
                                    break;
                                } else {
                                    if (mContentEditText.getText().toString().trim().length() > 200) {
                                        showMessage("内容字数不能超过200字");
                                        break;
                                    }
                                }
                            }
                            // Tests the shared map rather than mContactList, which may still hold
                            // an earlier snapshot until the next line rebuilds it.
                            if (ContactsSelectedUtils.selectedData.size() == 0) {
                                showMessage("请选择好友后再发送");
                                break;
                            }
                            // Re-snapshots the selection so the SMS count checks, sendSelfMessage
                            // and the chat-partner string in the result handlers all see exactly
                            // what is being sent.
                            mContactList.clear();
                            Collection<PersonData> connection = ContactsSelectedUtils.selectedData.values();
                            mContactList.addAll(connection);

                            // Friend and family sends always go through request 22-18, whatever
                            // the checkbox says; for these types the checkbox is hidden anyway.
                            if (ContactsSelectedUtils.sSendType == 4 || ContactsSelectedUtils.sSendType == 3) {//群发朋友或家庭
                                showLoad();
                                sendFriendGroupMessage();
                                break;
                            }
                            // Unchecked means an in-app message only; sendMessage forces
                            // mMessageType to 0 for this case.
                            if (!mSystemCheckBox.isChecked()) {//直接发，不发送短信
                                showLoad();
                                sendGroupMessage();
                            } else {//发送系统短信
                                //判断是否为学校群发，而不是班级群发
                                if (mSchoolId != 0 && mSchoolSmsSettingResult != null) {
                                    // group_sms_set 0 lets the user choose between system SMS and
                                    // own SMS, 1 means system SMS, and 2 only shows a toast for a
                                    // school. Any other value does nothing.
                                    switch (mSchoolSmsSettingResult.group_sms_set) {
                                        case 0:
                                            showMsgTypeDialog();
                                            break;
                                        case 1:
                                            // Example: remain_sms_count 10 with 12 selected
                                            // contacts shows the own-SMS dialog, while 12 or more
                                            // sends with mMessageType 1.
                                            if (mSchoolSmsSettingResult.remain_sms_count < mContactList.size()) {//短信不够发
                                                showMsgCountDialog();
                                            } else {
                                                mMessageType = 1;
                                                showLoad();
                                                sendGroupMessage();
                                            }
                                            break;
                                        case 2:
                                            showMessage("自有短信");
                                            break;
                                    }
                                }
                                // Given initData, this block and the school block never both run,
                                // because only one of the two settings objects can be non-null.
                                if (mClassId != 0 && mClassSmsSettingResult != null) {
                                    switch (mClassSmsSettingResult.group_sms_set) {
                                        case 0:
                                            showMsgTypeDialog();
                                            break;
                                        case 1:
                                            if (mClassSmsSettingResult.remain_sms_count < mContactList.size()) {//短信不够发
                                                // When there are too few SMS, a user whose class
                                                // identity is 0 is offered the buy dialog, and every
                                                // other identity is offered own SMS instead.
                                                if (DBCacheImpl.getUser_identity(mClassId, BaseData.getInstance(getApplicationContext()).uid) == 0) {
                                                    showMsgCountBuyDialog();
                                                } else {
                                                    showMsgCountNoBuyDialog();
                                                }
                                            } else {
                                                mMessageType = 1;
                                                showLoad();
                                                sendGroupMessage();
                                            }
                                            break;
                                        case 2:
                                            // For a class set to 2, the send goes straight to the
                                            // phone's SMS app, with no in-app request.
                                            sendSelfMessage();
                                            break;
                                    }
                                }

                            }
                        }
                        break;
                }
            }
        };
        return listener;
    }

    //群发朋友发送消息,22-18
    private void sendFriendGroupMessage() {
        // Joins the selected uids with commas. Example: uids 5, 7 and 9 give "5,7,9"; an empty
        // list gives "".
        String friendIds = "";
        for (int i = 0; i < mContactList.size(); i++) {
            final PersonData personData = mContactList.get(i);
            friendIds += i == 0 ? personData.uid : "," + personData.uid;
        }
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("context", mContentEditText.getText().toString());
            jsonObject2.put("uid_send", BaseData.getInstance(getApplicationContext()).uid);
            jsonObject2.put("uids", friendIds);
            // send_type 1 is fixed for this request; sendMessage chooses its own send_type
            // separately.
            jsonObject2.put("send_type", 1);

            HostImpl.getHostInterface(getApplicationContext()).startTcp(22, 18, jsonObject2.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // The loading view is dismissed before any check, so it also clears on network
                    // failure.
                    dismissLoad();
                    if (tcpResult == null || !tcpResult.isSuccessed() || (tcpResult.getMaincommond() == 22 && tcpResult.getSubcommond() == 18)) {

                        if (tcpResult == null) {
                            showMessage("当前网络不稳定，请稍后重试");
                        } else if (!tcpResult.isSuccessed()) {
                            showMessage(tcpResult.getContent());
                        } else {
                            try {
                                JSONObject json = new JSONObject(tcpResult.getContent());
                                // getLong throws when "res" is missing, and the catch only logs
                                // it, so the user then sees no message at all.
                                long res = json.getLong("res");
                                if (res > 0) {
                                    //构造群发的聊天对象：昵称(真实名字)&&&<><>uid<123456789>昵称(真实名字)&&&<><>uid...
                                    String groupInfos = "";
                                    String realName;
                                    for (int i = 0; i < mContactList.size(); i++) {
                                        realName = mContactList.get(i).real_name;
                                        // Falls back to the nickname when the real name is empty
                                        // or the literal text "null". Example: nick "bo", uid 7
                                        // and real name "null" give "bo(bo)&&&<><>7".
                                        if (TextUtils.isEmpty(realName) || realName.equals("null")) {
                                            realName = mContactList.get(i).nick_name;
                                        }
                                        groupInfos += i == 0 ? mContactList.get(i).nick_name + "(" + realName + ")" : "<123456789>" + mContactList.get(i).nick_name + "(" + realName + ")";
                                        groupInfos = groupInfos + "&&&<><>" + mContactList.get(i).uid;
                                    }
                                    // Must run before ContactsSelectedUtils.clear below, because
                                    // saveSelectContactsFile copies the shared selection into the
                                    // file.
                                    saveToLocal(groupInfos, res);
                                    //回到首页
                                    ActivityListUtil.BackActivity(that, "garneRio.EduYunClient.ui.home.HomeFragmentActivity");
                                    HostImpl.getHostInterface(that).setHomePage(that, 1);

                                    ActivityBatchChatIntentData data = new ActivityBatchChatIntentData();
                                    data.getterIds = groupInfos;
                                    BatchSendingChatActivity.go(that, BatchSendingActivity.this, data);

                                    // Clearing last keeps the selection intact for saveToLocal;
                                    // after this, a later visit to this screen starts with no
                                    // contacts.
                                    ContactsSelectedUtils.clear();
                                } else {
                                    showMessage("发送失败，请重试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    //接口 22-9 群发消息
    private void sendGroupMessage() {
        sendMessage();
    }

    //发送群发消息的方法
    private void sendMessage() {
        // Builds request 22-9 from the shared map rather than mContactList, because the map key
        // tells parents, class members and school members apart.
        String content = mContentEditText.getText().toString();
        String teacherIds = "";
        String teacherTels = "";
        String genearchIds = "";
        String parTels = "";
        Iterator<Map.Entry<String, PersonData>> iter = ContactsSelectedUtils.selectedData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, PersonData> entry = iter.next();
            String key = entry.getKey();
            PersonData personData = entry.getValue();
            // A nonzero child uid in the key marks a parent entry; its id comes from the local
            // cache by class, parent uid and child uid.
            final long uid_child = ContactsSelectedUtils.getChildUid(key);
            int classId = ContactsSelectedUtils.getClassId(key);
            // Parent entries fill genearchIds and parTels, and all other entries fill teacherIds
            // and teacherTels, each list joined by commas in map iteration order.
            if (uid_child != 0) {//表示选择的是家长
                int genearch_id = DBCacheImpl.getgereach_id(classId, personData.uid, uid_child);
                genearchIds += genearchIds.length() == 0 ? genearch_id : "," + genearch_id;
                parTels += parTels.length() == 0 ? personData.tel : "," + personData.tel;
            } else if (classId != 0) {//表示群发的是班级
                // A class member is skipped only when its identity is 3 and is_student is 0; any
                // other pair is added.
                if (!(DBCacheImpl.getUser_identity(classId, personData.uid) == 3 && DBCacheImpl.getIs_student(classId, personData.uid) == 0)) {//身份为3且不是学生的成员不添加
                    teacherIds += teacherIds.length() == 0 ? personData.uid : "," + personData.uid;
                    teacherTels += teacherTels.length() == 0 ? personData.tel : "," + personData.tel;
                }
            } else {//群发的是学校
                teacherIds += teacherIds.length() == 0 ? personData.uid : "," + personData.uid;
                teacherTels += teacherTels.length() == 0 ? personData.tel : "," + personData.tel;
            }
        }
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("context", content);
            jsonObject2.put("uid_send", BaseData.getInstance(getApplicationContext()).uid);
            jsonObject2.put("school_id", mSchoolId);
            jsonObject2.put("uid_teacher", teacherIds);
            jsonObject2.put("tel_teacher", teacherTels);
            jsonObject2.put("genearch_ids", genearchIds);
            jsonObject2.put("tel_genearch", parTels);
            // With the box unchecked, the type is reset to 0 even if a dialog path set it to 1
            // earlier.
            if (!mSystemCheckBox.isChecked()) {
                mMessageType = 0;//直接发送，不发短信
            }
            jsonObject2.put("mes", mMessageType);
            //判断是学校群发还是班级群发
            if (mSchoolId != 0) {
                // send_type is 0 for a school send; for a class send it is 0 when the sender's
                // identity is 0 and 1 otherwise; with both ids 0 the key is not sent.
                jsonObject2.put("send_type", 0);
            } else if (mClassId != 0) {
                //班级身份为0时传0，否则传1
                if (DBCacheImpl.getUser_identity(mClassId, BaseData.getInstance(getApplicationContext()).uid) == 0) {
                    jsonObject2.put("send_type", 0);
                } else {
                    jsonObject2.put("send_type", 1);
                }
            }
            // class_id_teacher is always sent, and for a school send it holds mClassId, which may
            // be 0.
            jsonObject2.put("class_id_teacher", mClassId);
            HostImpl.getHostInterface(getApplicationContext()).startTcp(22, 9, jsonObject2.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // The result is handled inside runOnUiThread, so view and dialog work in the
                    // handler runs on the UI thread.
                    BatchSendingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoad();

                            if (tcpResult == null) {
                                showMessage("当前网络不稳定，请稍后重试");
                            } else if (!tcpResult.isSuccessed()) {
                                showMessage(tcpResult.getContent());
                            } else {
                                // Only a success that carries 22/9 is parsed; a success with
                                // another command pair only dismisses the loading view.
                                if (tcpResult.isSuccessed() && tcpResult.getMaincommond() == 22 && tcpResult.getSubcommond() == 9) {
                                    if (tcpResult.getMaincommond() == 22 && tcpResult.getSubcommond() == 9) {
                                        if (tcpResult.isSuccessed()) {
                                            try {
                                                JSONObject json = new JSONObject(tcpResult.getContent());
                                                long res = json.getLong("res");

                                                if (res > 0) {
                                                    //构造群发的聊天对象：昵称(真实名字)&&&<><>uid<123456789>昵称(真实名字)&&&<><>uid...
                                                    String groupInfos = "";
                                                    String realName;
                                                    for (int i = 0; i < mContactList.size(); i++) {
                                                        realName = mContactList.get(i).real_name;
                                                        if (TextUtils.isEmpty(realName) || realName.equals("null")) {
                                                            realName = mContactList.get(i).nick_name;
                                                        }
                                                        groupInfos += i == 0 ? mContactList.get(i).nick_name + "(" + realName + ")" : "<123456789>" + mContactList.get(i).nick_name + "(" + realName + ")";
                                                        groupInfos = groupInfos + "&&&<><>" + mContactList.get(i).uid;
                                                    }
                                                    // Same completion order as the friend send: save
                                                    // locally and write the contacts file, go home, open
                                                    // the batch chat, then clear the selection.
                                                    saveToLocal(groupInfos, res);
                                                    //回到首页
                                                    ActivityListUtil.BackActivity(that, "garneRio.EduYunClient.ui.home.HomeFragmentActivity");
                                                    HostImpl.getHostInterface(that).setHomePage(that, 1);

                                                    ActivityBatchChatIntentData data = new ActivityBatchChatIntentData();
                                                    data.getterIds = groupInfos;
                                                    BatchSendingChatActivity.go(that, BatchSendingActivity.this, data);
                                                    ContactsSelectedUtils.clear();
                                                } else {
                                                    showMessage("发送失败，请重试");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            showMessage("发送失败，请重试");
        }
        // Runs right after startTcp returns, not when the reply arrives; the request already holds
        // the value, and every path that needs 1 sets it again just before calling.
        mMessageType = 0;
    }

    //保存群发消息到本地聊天记录
    private void saveToLocal(String groupInfos, Long groupMsgId) {
        // Stores the sent text as the user's own message with status 2 in the group key
        // "10000001", both in the in-memory list from ChatUtils and in the chat database.
        ChatMessageInfo info = new ChatMessageInfo();
        info.getterName = BaseData.getInstance(that).uid + "";
        info.senderName = groupInfos;
        info.groupName = "10000001";
        info.bSelf = true;
        info.status = 2;
        info.messageType = 0;
        info.groupMsgId = groupMsgId;
        info.content = mContentEditText.getText().toString();
        // The send time in milliseconds serves as the local message id; groupMsgId carries the
        // server's res value.
        info.messageId = System.currentTimeMillis();
        List<ChatMessageInfo> list;
        // When no list exists yet for the key, an empty one is registered first, so the add below
        // always lands in the list ChatUtils holds for that key.
        if (ChatUtils.getMessageGroupListForUser(that, "10000001") == null) {
            list = new ArrayList<ChatMessageInfo>();
            ChatUtils.setMessageListForUser("10000001", list);
        } else {
            list = ChatUtils.getMessageGroupListForUser(that, "10000001");
        }
        list.add(info);
        // The database row is written in addition to the in-memory list; then the selection file
        // is saved under the same res id.
        new ChatDBImpl(that, BaseData.getInstance(that).uid).insert(info);
        saveSelectContactsFile(groupMsgId);
    }

    //保存所选联系人的本地文件
    private void saveSelectContactsFile(long groupMsgId) {
        // A file in the app's folder named by the id (res 42 gives "<app folder>/42.dat"), where
        // BatchSendingChatDetailActivity reads it for 再次发送.
        String path = LocalCacheUtil.getLocalPath(getApplicationContext()) + "/" + groupMsgId + ".dat";
        // An existing file with the same id is overwritten.
        File file = new File(path);
        ContactsSelectedFile contactsLocal = new ContactsSelectedFile();
        // The shared map is copied into a new ContactsSelectedFile, together with the ids and the
        // send type, so ContactsSelectedUtils.clear afterwards leaves the written data alone;
        // everything in it must be Serializable for writeObject.
        contactsLocal.selectedData.putAll(ContactsSelectedUtils.selectedData);
        contactsLocal.mClassId = mClassId;
        contactsLocal.mSchoolId = mSchoolId;
        contactsLocal.mSendType = ContactsSelectedUtils.sSendType;
        // Any write failure is only logged, so the send flow continues without the file.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream objIn = new ObjectOutputStream(fos);
            objIn.writeObject(contactsLocal);
            objIn.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //系统短信不足以发送时，提示用户购买
    private void showMsgCountBuyDialog() {
        // The buy page opens only for a class send whose ClassData is in DBCache.classUserArray;
        // otherwise confirming does nothing.
        CommonDialog.Build(that)
                .setTitle("提示")//标题
                .setMessage("当前系统短信数量不足，是否购买？")//提示内容
                .setConfirm("去购买", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClassId != 0){
                            ClassData classData = DBCache.classUserArray.get(mClassId);
                            if (classData != null){
                                ActivityContactSchoolIntentData intentdata = new ActivityContactSchoolIntentData();
                                // Builds a local asset page URL with the uid and class id; an
                                // empty class name is replaced by the class id. Example: class 42
                                // with no name gives "class_names=42".
                                intentdata.url = "file:///android_asset/mall/producttypedetail.html?product_type=6&uid=" + BaseData.getInstance(getApplicationContext()).uid  + "&class_ids=" + classData.class_id + "&class_names=" +
                                        (StringFormatUtil.isStringEmpty(classData.getClassName()) ? classData.class_id + "" : classData.getClassName()) + "&type=0";
                                intentdata.title = "短信服务";
                                DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                intent.putExtra("IntentData", intentdata);
                                mHostInterface.startPluginActivity(that, intent);
                            }
                        }
                    }
                }).showconfirm();
    }

    //退出当前界面
    private void showExitPagesDialog() {
        // Confirm finishes the activity and leaves ContactsSelectedUtils.selectedData as it is.
        CommonDialog.Build(that)
                .setTitle("提示")//标题
                .setMessage("当前正在编辑页面，确定退出吗？")//提示内容
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).showconfirm();
    }

    //短信不足以发送，且不是群主时的提示
    private void showMsgCountNoBuyDialog() {
        // Confirm opens the SMS app with the own numbers; the toast after it shows only when the
        // clicked view is a CheckBox.
        CommonDialog.Build(that)
                .setTitle("提示")//标题
                .setMessage("当前系统短信数量不足，仅群主可购买，是否使用自有短信？")//提示内容
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSelfMessage();
                        if (view instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) view;
                            if (checkBox.isChecked()) {
                                showMessage("是");
                            } else {
                                showMessage("否");
                            }
                        }
                    }
                }).showconfirm();
    }

    //系统短信不足以发送时，询问是否使用自有短信
    private void showMsgCountDialog() {
        // Reached from a school send with too few system SMS; confirm opens the SMS app.
        CommonDialog.Build(that)
                .setTitle("提示")//标题
                .setMessage("系统短信数量不足是否使用自有短信？")//提示内容
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSelfMessage();
                    }
                }).showconfirm();
    }

    //提示发送短信对话框
    private void showUseSelfMsgDialog() {
        // Ticking the box stores "isForbid"; once it is true, showMsgTypeDialog skips this dialog
        // and goes straight to the SMS app.
        CommonDialog
                .Build(that)
                .setTitle("提示") //标题
                .setMessage("是否使用自有短信？")
                .setCheckBox(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) v;
                            // The box state is saved on each click, so unticking it turns the
                            // prompt back on.
                            saveForbidDisplay(checkBox.isChecked());
                        }
                    }
                })
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSelfMessage(); //在此进行发送
                    }
                }).showCheckBox();
    }

    //自定义的选择短信类型dialog
    private void showMsgTypeDialog() {
        // Lets the user pick system SMS or own SMS when group_sms_set is 0.
        CommonDialog.Build(that)
                .setTitle("选择短信内容")//标题
                .setSystemMsg(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//使用系统短信，增加判断一次短信数量
                        // Checks the SMS count again against the contact count; a school shortfall
                        // leads to the own-SMS dialog and a class shortfall to the buy dialog.
                        // Only one settings object can be non-null, so at most one send starts.
                        if (mSchoolSmsSettingResult != null) {
                            if (mSchoolSmsSettingResult.remain_sms_count < mContactList.size()) {//短信不够发
                                showMsgCountNoBuyDialog();
                            } else {
                                mMessageType = 1;
                                showLoad();
                                sendGroupMessage();
                            }
                        }
                        if (mClassSmsSettingResult != null) {
                            if (mClassSmsSettingResult.remain_sms_count < mContactList.size()) {//短信不够发
                                showMsgCountBuyDialog();
                            } else {
                                mMessageType = 1;
                                showLoad();
                                sendGroupMessage();
                            }
                        }
                    }
                })
                .setSelfMsg(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false is the default when nothing is saved, so the prompt shows until
                        // the user ticks its box.
                        if (!getForbidDisplay()) {//不记住的
                            showUseSelfMsgDialog();
                        } else {
                            sendSelfMessage();
                        }
                    }
                })
                .showChooseMsgType();
    }

    //选择自有短信，发送短信
    private void sendSelfMessage() {
        // Joins the non-empty phone numbers with commas. Example: tels "111", "" and "222" give
        // "smsto:111,222".
        String numString = "";
        for (int i = 0; i < mContactList.size(); i++) {
            if (!TextUtils.isEmpty(mContactList.get(i).tel)){
                numString += numString.length() == 0 ? mContactList.get(i).tel : "," + mContactList.get(i).tel ;
            }
        }
        // ACTION_SENDTO with an "smsto:" URI hands the numbers and the "sms_body" text to the
        // device's SMS app; this screen gets no result and sends no TCP request.
        Uri uri = Uri.parse("smsto:" + numString);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", mContentEditText.getText().toString());
        that.startActivity(intent);
    }

    //重写Back事件，显示退出当前页面的对话框
    @Override
    public void onBackPressed() {
        showExitPagesDialog();
    }

    private void saveForbidDisplay(boolean isForbid) {
        // Private preferences file "EduYunClientApp", key "isForbid"; commit writes synchronously
        // and its boolean result is ignored.
        SharedPreferences share = getApplicationContext().getSharedPreferences("EduYunClientApp", MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean("isForbid", isForbid);
        edit.commit();
    }

    private boolean getForbidDisplay() {
        SharedPreferences share = getApplicationContext().getSharedPreferences("EduYunClientApp", MODE_PRIVATE);
        return share.getBoolean("isForbid", false);
    }

    //学校短信设置信息bean
    private class SchoolSmsSettingResult {
        public int school_id;
        public int group_sms_set;
        public int remain_sms_count;
    }

    //班级短信设置信息bean
    private class ClassSmsSettingResult {
        public int class_id;
        public int is_creater;
        public int group_sms_set;
        public int remain_sms_count;
    }
}
