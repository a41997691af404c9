/*
 * Composes one text and sends it to the contacts held in the shared, static ContactsSelectedUtils
 * selection, either as an in-app mass message over the TCP host or by handing the phone numbers to
 * the device's SMS composer. onCreate reads school_id, class_id and preset content from the
 * "IntentData" extra, builds the views, then requests the school or class SMS setting. When the
 * system checkbox is ticked, that setting decides between sending directly, offering a choice
 * dialog or falling back to the composer. onResume reloads mContactList from the shared selection
 * each time the user returns from a picker opened by selectMoreContact. Once the server answers
 * with a positive id, the message is stored in the local chat list and database, the selection is
 * written to a file named by that id and then cleared, and the user is sent back to the home
 * screen.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_chat.view.SendCloudEditText;
import garneRio.plugin_contact.ui.ClassMemberActivity;
import garneRio.plugin_contact.ui.ContactsFriendActivity;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity;
import garneRio.EduYunClient.support.bean.ChatMsgInfo;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.net.commond.Sub_contact_new;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.ContactsSelectedUtils;
import com.support.util.LocalCacheUtil;
import com.support.util.StringFormatUtil;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.util.ActivityListUtil;
import garneRio.EduYunClient.util.TelUtils;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.WebViewActivity;

public class BatchSendingActivity extends BaseTitleActivity {

    private EditText mContentEditText;
    private CheckBox mSystemCheckBox;
    private TextView mShowUpText;
    private TextView mContactCountText;
    private SendCloudEditText mCloudEditText;
    /**
     * Snapshot of the selection's values, refilled in onResume and again just before a send; the
     * quota checks, the saved name string and sendSelfMessage all read it, so it must match the
     * current selection at send time.
     */
    private List<PersonData> mContactList = new ArrayList<PersonData>();
    /**
     * 0 means no school; initData and the send branch test the school id before the class id.
     */
    private int mSchoolId;
    private int mClassId;
    private String mContent;
    /**
     * Goes into the "mes" field of the request; branches set it to 1 just before a system send,
     * and sendMessage resets it to 0 once the request is queued.
     */
    private int mMessageType = 0;//发送消息类型 0 自建  1系统  默认0

    /**
     * Stays null until the setting reply parses; while both results are null, a checked system box
     * makes the send button do nothing.
     */
    private SchoolSmsSettingResult mSchoolSmsSettingResult;
    private ClassSmsSettingResult mClassSmsSettingResult;

    /**
     * Starts this screen with the given extra under "IntentData"; getIntentData casts it to
     * ActivityBatchSendingIntentData, so any other type makes onCreate throw ClassCastException.
     */
    public static void go(Activity from, Serializable serializableExtra) {
        Intent intent = new Intent(from, BatchSendingActivity.class);
        intent.putExtra("IntentData", serializableExtra);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which shows mContent, and before initData, which picks the
        // request from the ids read here.
        getIntentData();

        setContentView(R.layout.activity_batch_sending);

        initView();

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first drops contacts that were unselected in a picker, since the selection map
        // is static and shared with those screens.
        mContactList.clear();
        Collection<PersonData> selectedData = ContactsSelectedUtils.selectedData.values();
        mContactList.addAll(selectedData);
        // The cloud view receives the shared map itself, not the snapshot list.
        mCloudEditText.setContacts(ContactsSelectedUtils.selectedData);
        mCloudEditText.setClassId(mClassId);
        mContactCountText.setText(getString(R.string.tips_you_send_msg_to_count_person, mContactList.size()));
        mShowUpText.setVisibility(View.GONE);
    }

    private void initView() {
        mContentEditText = findViewById(R.id.text_batch_msg_send);
        if (!TextUtils.isEmpty(mContent))
            mContentEditText.setText(mContent);
        mSystemCheckBox = findViewById(R.id.is_system_msg);
        // Send types 3 and 4 have no system-message option; onUnDoubleClick sends them through
        // sendFriendGroupMessage whatever the box says.
        if (ContactsSelectedUtils.sSendType == 4 || ContactsSelectedUtils.sSendType == 3)
            mSystemCheckBox.setVisibility(View.GONE);
        mCloudEditText = findViewById(R.id.contacts_batch_msg_send);
        mContactCountText = findViewById(R.id.tip_send_conut);
        mCloudEditText.setParentActivity(this);
        findViewById(R.id.message_batch_send).setOnClickListener(this);
        mShowUpText = findViewById(R.id.display_up);
        // Reverses showUpOnClick: restores the contact cloud and shows the send layout again.
        mShowUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloudEditText.showBack();
                mShowUpText.setVisibility(View.GONE);
                findViewById(R.id.layout_send).setVisibility(View.VISIBLE);
            }
        });
        // For example type 4 allows 200 characters and every other type 130; the filter stops
        // typing past it, and the same limits are checked again on the trimmed text at send time.
        int maxLength = ContactsSelectedUtils.sSendType == 4 ? 200 : 130;
        TextView display = (TextView) findViewById(R.id.text_size_limit);
        display.setText(getString(R.string.text_limit_with_size, maxLength));
        mContentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Hides the send layout and shows the tap target whose listener in initView brings it back.
     */
    public void showUpOnClick() {
        mShowUpText.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_send).setVisibility(View.GONE);
    }

    public void updateSelectData() {
        // Reads the count straight from the shared selection rather than mContactList, so the
        // label can change before the next onResume refills the list.
        mContactCountText.setText(getString(R.string.tips_you_send_msg_to_count_person, ContactsSelectedUtils.selectSize()));
    }

    /**
     * A school id wins when both ids are set; with neither, no setting is fetched and both results
     * stay null.
     */
    private void initData() {
        if (mSchoolId != 0) {
            getSchoolMsgInfo();
        } else if (mClassId != 0) {
            getClassMsgInfo();
        }
    }

    /**
     * Sends school_id; the listener parses three ints into mSchoolSmsSettingResult, and a failed
     * reply shows the server's content as a message.
     */
    private void getSchoolMsgInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", mSchoolId);
            mHostInterface.startTcp(BatchSendingActivity.this, MainCommand.MDM_CONTACTS, Sub_contact_new.GET_SCHOOL_SMS_SETTING
                    , jsonObject.toString()
                    , new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            if (!tcpResult.isSuccessed()) {
                                showMessage(tcpResult.getContent());
                                return;
                            }
                            //消息结果
                            try {
                                JSONObject jsonObject = new JSONObject(tcpResult.getContent());
                                // The result is assigned before its fields are read, so if a key
                                // is missing the JSONException leaves a non-null object whose
                                // remaining fields are 0.
                                mSchoolSmsSettingResult = new SchoolSmsSettingResult();
                                mSchoolSmsSettingResult.school_id = jsonObject.getInt("school_id");
                                mSchoolSmsSettingResult.group_sms_set = jsonObject.getInt("group_sms_set");
                                mSchoolSmsSettingResult.remain_sms_count = jsonObject.getInt("remain_sms_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getClassMsgInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("class_id", mClassId);
            // Unlike the school request, the class request also sends the current user's uid.
            jsonObject.put("uid", BaseData.getInstance(getApplicationContext()).uid);
            mHostInterface.startTcp(BatchSendingActivity.this, MainCommand.MDM_CONTACTS, Sub_contact_new.GET_CLASS_SMS_SETTING
                    , jsonObject.toString()
                    , new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            if (!tcpResult.isSuccessed()) {
                                showMessage(tcpResult.getContent());
                                return;
                            }
                            //消息结果
                            try {
                                JSONObject jsonObject = new JSONObject(tcpResult.getContent());
                                mClassSmsSettingResult = new ClassSmsSettingResult();
                                mClassSmsSettingResult.class_id = jsonObject.getInt("class_id");
                                mClassSmsSettingResult.is_creater = jsonObject.getInt("is_creater");
                                mClassSmsSettingResult.group_sms_set = jsonObject.getInt("group_sms_set");
                                mClassSmsSettingResult.remain_sms_count = jsonObject.getInt("remain_sms_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getIntentData() {
        // With no extra, both ids stay 0 and mContent stays null, so initData sends no request.
        if (getIntent().getSerializableExtra("IntentData") == null) {
            return;
        }
        ActivityBatchSendingIntentData data = (ActivityBatchSendingIntentData) getIntent().getSerializableExtra("IntentData");
        mSchoolId = data.school_id;
        mClassId = data.class_id;
        mContent = data.content;
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.edit_batch_send_content);
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        // The title's back button and the system back key both go through the exit confirmation,
        // so typed text is never dropped without a confirm.
        showExitPagesDialog();
    }

    /**
     * Opens the picker matching sSendType: 1 and 5 open SchoolContactsDetailActivity on page 0 or
     * 1, 2 and 3 open ClassMemberActivity with isCircle false or true, and 4 opens
     * ContactsFriendActivity; any other value opens nothing. The picker's changes to the shared
     * selection are read back in onResume.
     */
    public void selectMoreContact() {
        Intent intent = null;
        switch (ContactsSelectedUtils.sSendType) {
            case 1:
                intent = new Intent(this, SchoolContactsDetailActivity.class);
                intent.putExtra("IntentData", mSchoolId);
                intent.putExtra("index_page", 0);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, SchoolContactsDetailActivity.class);
                intent.putExtra("IntentData", mSchoolId);
                intent.putExtra("index_page", 1);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, ClassMemberActivity.class);
                intent.putExtra("IntentData", mClassId);
                intent.putExtra("isCircle", false);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, ClassMemberActivity.class);
                intent.putExtra("IntentData", mClassId);
                intent.putExtra("isCircle", true);
                startActivity(intent);
                break;
            case 4:
                startActivity(new Intent(this, ContactsFriendActivity.class));
                break;
        }
    }


    @Override
    public void onUnDoubleClick(View v) {
        // Checks run in order: a pending request, empty text, length, an empty selection, then
        // routing by send type and checkbox.
        switch (v.getId()) {
            case R.id.message_batch_send:
                // Blocks a second send while showLoad is active; each send path calls dismissLoad
                // when its reply arrives.
                if (isloading())
                    return;
                if (TextUtils.isEmpty(mContentEditText.getText().toString().trim())) {
                    showMessage(R.string.tips_please_input_batch_send_content);
                    return;
                }
                // For example 150 characters are rejected with the 130 limit unless the type is 4,
                // where only text over 200 characters is rejected.
                if (mContentEditText.getText().toString().trim().length() > 130) {
                    if (ContactsSelectedUtils.sSendType != 4) {//全部好友
                        showMessage(getString(R.string.tips_content_length_with_count, 130));
                        return;
                    } else if (mContentEditText.getText().toString().trim().length() > 200) {
                        showMessage(getString(R.string.tips_content_length_with_count, 200));
                        return;
                    }
                }
                if (ContactsSelectedUtils.selectSize() == 0) {
                    showMessage(R.string.tips_batch_send_select_person);
                    return;
                }
                // Refreshes the snapshot so the count compared with remain_sms_count and the names
                // saved afterwards match the current selection.
                mContactList.clear();
                Collection<PersonData> selectedData = ContactsSelectedUtils.selectedData.values();
                mContactList.addAll(selectedData);
                if (ContactsSelectedUtils.sSendType != 4 && ContactsSelectedUtils.sSendType != 3) {
                    // An unticked box sends an in-app message with mes 0, skipping the SMS
                    // settings.
                    if (!mSystemCheckBox.isChecked()) {
                        showLoad();
                        sendGroupMessage();
                    } else {
                        if (mSchoolId != 0 && mSchoolSmsSettingResult != null) {
                            // group_sms_set 0 opens the type choice, 2 only shows a message, and 1
                            // checks quota: with remain_sms_count 5 and 8 contacts the composer
                            // dialog appears, with 10 the message goes out with mes 1. Other
                            // values do nothing.
                            switch (mSchoolSmsSettingResult.group_sms_set) {
                            case 0:
                                showMsgTypeDialog();
                                break;
                            case 1:
                                if (mSchoolSmsSettingResult.remain_sms_count < mContactList.size()) {
                                    showMsgCountDialog();
                                } else {
                                    mMessageType = 1;
                                    showLoad();
                                    sendGroupMessage();
                                }
                                break;
                            case 2:
                                showMessage(R.string.user_sms);
                                break;
                            }
                        }
                        // Not an else of the school block, so when both ids are set and both
                        // results loaded, both blocks run.
                        if (mClassId != 0 && mClassSmsSettingResult != null) {
                            switch (mClassSmsSettingResult.group_sms_set) {
                            case 0:
                                showMsgTypeDialog();
                                break;
                            case 1:
                                // When quota is short, a user whose identity in this class is 0
                                // gets the buy dialog and anyone else gets the dialog without a
                                // buy option; setting 2 goes straight to the composer.
                                if (mClassSmsSettingResult.remain_sms_count < mContactList.size()) {
                                    int user_identity = DBCacheImpl.getUser_identity(mClassId, BaseData.getInstance(getApplicationContext()).uid);
                                    if (user_identity == 0) {
                                        //显示购买短信对话框
                                        showMsgCountBuyDialog();
                                    } else {
                                        //显示 您的短信不足，请联系老师购买短信
                                        showMsgCountNoBuyDialog();
                                    }
                                } else {
                                    mMessageType = 1;
                                    showLoad();
                                    sendGroupMessage();
                                }
                                break;
                            case 2:
                                //发送自建短信
                                sendSelfMessage();
                                break;
                            }
                        }
                    }
                } else {
                    showLoad();
                    sendFriendGroupMessage();
                }
                break;
        }
    }

    /**
     * Joins the snapshot's uids with commas, for example uids 11 and 22 give "11,22", and sends
     * them with send_type 1; success is handled the same way as in sendMessage.
     */
    private void sendFriendGroupMessage() {
        String uids = "";
        for (int i = 0; i < mContactList.size(); i++) {
            PersonData person = mContactList.get(i);
            uids += i == 0 ? person.uid : "," + person.uid;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("context", mContentEditText.getText().toString().trim());
            jsonObject.put("uid_send", BaseData.getInstance(getApplicationContext()).uid);//发送者uid
            jsonObject.put("uids", uids);
            jsonObject.put("send_type", 1);
            HostImpl.getHostInterface(getApplicationContext()).startTcp(MainCommand.MDM_CONTACTS, Sub_contact_new.FRIEND_MASS_SEND_MSG, jsonObject.toString(), new onTcpListener() {

                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    if (!tcpResult.isSuccessed()) {
                        showMessage(tcpResult.getContent());
                        return;
                    }
                    //消息结果
                    try {
                        JSONObject jsonObject = new JSONObject(tcpResult.getContent());
                        long msgId = jsonObject.getLong("res");
                        // A positive res is the message id used for the local save and file name;
                        // zero or below shows a generic retry message.
                        if (msgId > 0) {
                            String nick_name = "";
                            for (int i = 0; i < mContactList.size(); i++) {
                                String real_name = mContactList.get(i).real_name;
                                // The real name falls back to the nick name when it is empty or
                                // the literal text "null".
                                if (TextUtils.isEmpty(real_name) || real_name.equals("null"))
                                    real_name = mContactList.get(i).nick_name;
                                // Each entry is "nick(real)&&&<><>uid", and every entry after the
                                // first is prefixed with "<123456789>"; for contacts A(Ann) uid 1
                                // and B(Bo) uid 2 this gives
                                // "A(Ann)&&&<><>1<123456789>B(Bo)&&&<><>2".
                                nick_name += (i == 0 ? mContactList.get(i).nick_name + "(" + real_name + ")"
                                        : "<123456789>" + mContactList.get(i).nick_name + "(" + real_name + ")") + "&&&<><>" + mContactList.get(i).uid;
                            }
                            saveToLocal(nick_name, msgId);
                            // Cleared only after saveToLocal, because saveSelectContactsFile
                            // copies the selection into the saved file.
                            ContactsSelectedUtils.clear();
                            sendSuccessJumpActivity();
                        } else {
                            showMessage(R.string.tips_send_fail_please_repeat);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendGroupMessage() {
        sendMessage();
    }

    /**
     * Splits the shared selection by key into a parent list and a teacher/member list, each with a
     * matching phone list, then sends both in one MASS_SEND_MSG request.
     */
    private void sendMessage() {
        String uids1 = "", uids2 = "";
        String mobileGenearch = "", mobileTeacher = "";
        for (Map.Entry<String, PersonData> entry : ContactsSelectedUtils.selectedData.entrySet()) {
            String key = entry.getKey();
            PersonData personData = entry.getValue();
            // The map key carries a child uid and a class id, which ContactsSelectedUtils
            // extracts; a nonzero child uid marks the entry as a parent reached through that
            // child.
            long child_uid = ContactsSelectedUtils.getChildUid(key);
            int class_id = ContactsSelectedUtils.getClassId(key);
            if (child_uid != 0) {//是孩子
                // Parents are sent by the id looked up from class, parent uid and child uid, not
                // by their own uid.
                int gereach_id = DBCacheImpl.getgereach_id(class_id, personData.uid, child_uid);
                // Ids and phone numbers are appended in the same pass, so position i in one list
                // matches position i in the other.
                uids1 = uids1 + (uids1.length() == 0 ? gereach_id : "," + gereach_id);
                mobileGenearch = mobileGenearch + (mobileGenearch.length() == 0 ? personData.tel : "," + personData.tel);
            } else {
                if (class_id != 0) {//是班级
                    // Class members whose identity is 3 and whose is_student flag is nonzero are
                    // left out of both lists.
                    if (DBCacheImpl.getUser_identity(class_id, personData.uid) == 3 && DBCacheImpl.getIs_student(class_id, personData.uid) != 0) {
                        continue;
                    }
                    uids2 = uids2 + (uids2.length() == 0 ? personData.uid : "," + personData.uid);
                    mobileTeacher = mobileTeacher + (mobileTeacher.length() == 0 ? personData.tel : "," + personData.tel);
                } else {//是老师
                    uids2 = uids2 + (uids2.length() == 0 ? personData.uid : "," + personData.uid);
                    mobileTeacher = mobileTeacher + (mobileTeacher.length() == 0 ? personData.tel : "," + personData.tel);
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("context", mContentEditText.getText().toString().trim());
            jsonObject.put("uid_send", BaseData.getInstance(getApplicationContext()).uid);//发送者uids
            jsonObject.put("school_id", mSchoolId);
            jsonObject.put("uid_teacher", uids2);//老师id
            jsonObject.put("tel_teacher", mobileTeacher);
            jsonObject.put("genearch_ids", uids1);//家长id
            jsonObject.put("tel_genearch", mobileGenearch);
            jsonObject.put("mes", mMessageType);
            // School sends use send_type 0; class sends use 0 when the current user's identity in
            // the class is 0 and 1 otherwise; with neither id the key is omitted.
            if (mSchoolId != 0) {
                jsonObject.put("send_type", 0);
            } else if (mClassId != 0) {
                int user_status = DBCacheImpl.getUser_identity(mClassId, BaseData.getInstance(getApplicationContext()).uid);
                if (user_status == 0) {//自己创建的班群
                    jsonObject.put("send_type", 0);
                } else
                    jsonObject.put("send_type", 1);
            }
            jsonObject.put("class_id_teacher", mClassId);//班级id
            HostImpl.getHostInterface(getApplicationContext()).startTcp(MainCommand.MDM_CONTACTS, Sub_contact_new.MASS_SEND_MSG, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    // The reply is handled on the UI thread because it touches the loading view,
                    // toasts and activity navigation.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoad();
                            if (!tcpResult.isSuccessed()) {
                                showMessage(tcpResult.getContent());
                                return;
                            }
                            //消息结果
                            try {
                                JSONObject jsonObject1 = new JSONObject(tcpResult.getContent());
                                long msgId = jsonObject1.getLong("res");
                                if (msgId > 0) {
                                    String nick_name = "";
                                    for (int i = 0; i < mContactList.size(); i++) {
                                        String real_name = mContactList.get(i).real_name;
                                        if (TextUtils.isEmpty(real_name) || real_name.equals("null"))
                                            real_name = mContactList.get(i).nick_name;
                                        nick_name += (i == 0 ? mContactList.get(i).nick_name + "(" + real_name + ")"
                                                : "<123456789>" + mContactList.get(i).nick_name + "(" + real_name + ")") + "&&&<><>" + mContactList.get(i).uid;
                                    }
                                    saveToLocal(nick_name, msgId);
                                    ContactsSelectedUtils.clear();
                                    sendSuccessJumpActivity();
                                } else {
                                    // When res is not positive the server's res_msg is shown
                                    // instead of a fixed text.
                                    showMessage(jsonObject1.optString("res_msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A failure while building the request shows the retry message.
            showMessage(R.string.tips_send_fail_please_repeat);
        }
        // Runs as soon as the request is queued, not when the reply arrives, so the next send uses
        // mes 0 unless a branch sets 1 again.
        mMessageType = 0;
    }

    /**
     * Builds an outgoing, read entry with status 2 carrying the encoded recipient string, appends
     * it to the in-memory list for group "10000001", inserts it into the current user's chat
     * database and then writes the selection file.
     */
    private void saveToLocal(String sendername, Long msgId) {
        ChatMsgInfo msgInfo = new ChatMsgInfo();
        msgInfo.getterName = BaseData.getInstance(this).uid + "";
        msgInfo.senderName = sendername;
        msgInfo.groupName = "10000001";
        msgInfo.bSelf = true;
        msgInfo.status = 2;
        msgInfo.messageType = 0;
        msgInfo.groupMsgId = msgId;
        msgInfo.content = mContentEditText.getText().toString().trim();
        // The local message id comes from the current time in milliseconds; groupMsgId keeps the
        // server's id.
        msgInfo.messageId = System.currentTimeMillis();
        msgInfo.msg_unread = 0;

        List<ChatMsgInfo> chatMsgInfos;
        // When no list exists yet, a new empty one is registered for the group before the entry is
        // added to it.
        if (ChatUtils.getMessageGroupListForUser(this, "10000001") == null) {
            chatMsgInfos = new ArrayList<>();
            ChatUtils.setMessageListForUser("10000001", chatMsgInfos);
        } else
            chatMsgInfos = ChatUtils.getMessageGroupListForUser(this, "10000001");
        chatMsgInfos.add(msgInfo);

        ChatDBImpl chatDB = new ChatDBImpl(this, BaseData.getInstance(this).uid);
        chatDB.insert(msgInfo);

        saveSelectContactsFile(msgId);
    }

    private void saveSelectContactsFile(long msgId) {
        // The file is named after the server id, for example id 42 gives "<local cache
        // path>/42.dat".
        String filePath = LocalCacheUtil.getLocalPath(getApplicationContext()) + "/" + msgId + ".dat";
        File file = new File(filePath);

        ContactsSelectedFile data = new ContactsSelectedFile();
        // Copies the shared map's entries into the saved object, so the later
        // ContactsSelectedUtils.clear does not empty the written data.
        data.selectedData.putAll(ContactsSelectedUtils.selectedData);
        data.mClassId = mClassId;
        data.mSchoolId = mSchoolId;
        data.mSendType = ContactsSelectedUtils.sSendType;
        // Serialization and write errors are only printed; the caller still continues to the
        // success navigation.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed GET_SCHOOL_SMS_SETTING reply; onUnDoubleClick branches on group_sms_set values 0, 1
     * and 2 and compares remain_sms_count with the contact count.
     */
    private static class SchoolSmsSettingResult {
        /**
         * 学校id
         */
        public int school_id;
        /**
         * 群发短信设置
         */
        public int group_sms_set;
        /**
         * 剩余短信数
         */
        public int remain_sms_count;
    }

    /**
     * Parsed GET_CLASS_SMS_SETTING reply; the send logic branches on group_sms_set and
     * remain_sms_count and takes the user's role from the local DBCacheImpl identity.
     */
    private static class ClassSmsSettingResult {
        /**
         * 班群id
         */
        public int class_id;
        /**
         * 当前用户是否是班群创建者
         */
        public int is_creater;
        /**
         * 群发短信设置
         */
        public int group_sms_set;
        /**
         * 剩余短信数
         */
        public int remain_sms_count;
    }

    /**
     * Confirm opens a bundled mall page in WebViewActivity, passing uid, class id and class name
     * as query parameters; the name falls back to the class id when empty, and nothing opens if
     * the class is missing from DBCache.classUserArray.
     */
    private void showMsgCountBuyDialog() {
        CommonDialog.Build(this)
                .setMessage(getString(R.string.tips_sms_3))
                .setConfirm(getString(R.string.str_to_buy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClassId != 0) {
                            ClassData classData = DBCache.classUserArray.get(mClassId);
                            if (classData != null) {
                                ActivityWebIntentData activityData = new ActivityWebIntentData();
                                activityData.url = "file:///android_asset/mall/producttypedetail.html?product_type=6&uid="
                                        + BaseData.getInstance(getApplicationContext()).uid + "&class_ids=" + classData.class_id
                                        + "&class_names=" + (StringFormatUtil.isStringEmpty(classData.getClassName()) ? "" + classData.class_id : classData.getClassName())
                                        + "&type=0";
                                activityData.title = getString(R.string.sms_server);
                                WebViewActivity.webActivity(BatchSendingActivity.this, activityData);
                            }
                        }
                    }
                }).showconfirm();

    }

    private void showExitPagesDialog() {
        CommonDialog.Build(this)
                .setMessage(getString(R.string.tips_is_editing_sure_back))
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the screen without clearing the shared selection.
                        finish();
                    }
                }).showconfirm();
    }

    /**
     * The confirm handler only reacts when the clicked view is a CheckBox, showing a yes or no
     * text by its state.
     */
    private void showMsgCountNoBuyDialog() {
        CommonDialog.Build(this)
                .setMessage(getString(R.string.tips_sms_1))
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckBox) {
                            if (((CheckBox) v).isChecked()) {
                                showMessage(R.string.str_char_yes);
                            } else {
                                showMessage(R.string.str_char_no);
                            }
                        }
                    }
                }).showconfirm();
    }

    /**
     * Shown when the school quota is short; confirm falls back to the device composer.
     */
    private void showMsgCountDialog() {
        CommonDialog.Build(this)
                .setMessage(getString(R.string.tips_sms_2))
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //自建短信
                        sendSelfMessage();
                    }
                })
                .showconfirm();
    }

    /**
     * Explains the composer path with a do-not-show-again box whose state is stored through
     * saveForbidDisplay; confirm opens the composer.
     */
    private void showUseSelfMsgDialog() {
        CommonDialog.Build(this)
                .setTitle(getString(R.string.str_prompt))
                .setMessage(getString(R.string.tips_sms_4))
                .setCheckBox(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) v;
                            saveForbidDisplay(checkBox.isChecked());
                        }
                    }
                })
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendSelfMessage();
                    }
                }).showCheckBox();
    }

    /**
     * The system option rechecks quota against the snapshot size for whichever result is loaded: a
     * short school quota shows the dialog without a buy option, a short class quota the buy
     * dialog, otherwise it sends with mes 1. The self option opens the composer, first showing the
     * explanation unless it was suppressed.
     */
    private void showMsgTypeDialog() {
        CommonDialog.Build(this)
                .setTitle(getString(R.string.select_sms_content))
                .setSystemMsg(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSchoolSmsSettingResult != null) {
                            if (mSchoolSmsSettingResult.remain_sms_count < mContactList.size()) {
                                showMsgCountNoBuyDialog();
                            } else {
                                mMessageType = 1;
                                showLoad();
                                sendGroupMessage();
                            }
                        }
                        if (mClassSmsSettingResult != null) {
                            if (mClassSmsSettingResult.remain_sms_count < mContactList.size()) {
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
                        //自建短信
                        if (getForbidDisplay() == false) {
                            showUseSelfMsgDialog();
                        } else {
                            sendSelfMessage();
                        }
                    }
                }).showChooseMsgType();
    }

    /**
     * Joins the non-empty phone numbers with commas, for example "111", "" and "222" give
     * "111,222", and passes them with the trimmed text to TelUtils.startSendto. No server request,
     * local save or clearing of the selection happens on this path.
     */
    private void sendSelfMessage() {
        String phoneNum = "";

        for (int i = 0; i < mContactList.size(); i++) {
            if (!TextUtils.isEmpty(mContactList.get(i).tel))
                phoneNum += phoneNum.length() == 0 ? mContactList.get(i).tel : "," + mContactList.get(i).tel;
        }

        TelUtils.startSendto(this, phoneNum, mContentEditText.getText().toString().trim());
    }

    @Override
    public void onBackPressed() {
        showExitPagesDialog();
    }

    /**
     * Stored under the key "isForbid" in the "EduYunClientApp" preferences; apply writes in the
     * background.
     */
    private void saveForbidDisplay(boolean isForbid) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("EduYunClientApp", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isForbid", isForbid);
        editor.apply();
    }

    private boolean getForbidDisplay() {
        SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences("EduYunClientApp", Context.MODE_PRIVATE);
        // Defaults to false, so the explanation keeps appearing until the user ticks its box.
        return mySharedPreferences.getBoolean("isForbid", false);
    }

    private void sendSuccessJumpActivity() {
        // Returns to HomeFragmentActivity in the activity stack and then selects its home page
        // index 3.
        ActivityListUtil.BackActivity(BatchSendingActivity.this, HomeFragmentActivity.class);
        HomeFragmentActivity.setHomePage(this, 3);
    }
}
