/*
 * Shows and edits a chat group's settings: the name, notice, album, members, join check type, the
 * user's own card, message search, do-not-disturb, clearing records, and quitting or dissolving
 * the group. onCreate reads the intent data first, because initView and every request use
 * intentData. It then loads the server's settings and the locally cached GroupData only when the
 * network is up. The click listener, the do-not-disturb switch and the quit and dissolve requests
 * share the fields filled by those two sources. Each TCP reply is handed back to the UI thread. It
 * is acted on only when it succeeded and carries the same main and sub command that was sent.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivitySearchChatRecordIntentData;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingIntentData;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.group.group.GroupDataDBImpl;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.view.SwitchButton;

/**
 * 班级设定
 */
public class GroupSettingActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {
    private TextView classCardText;
    private SwitchButton messageSwitch;
    private TextView myCardText;
    private TextView classCheckText;
    /**
     * Deserialized in getIntentData; its classID and identityType drive every request, and
     * identityType 0 selects the dissolve path instead of quit.
     */
    private ActivityClassSettingIntentData intentData;
    private String className, classCheckName, noticeContent,nickName;
    /**
     * creator and checkType are 0 until the settings reply arrives; the notice, album and
     * join-type handlers read them as they stand at click time.
     */
    private int creator, checkType;
    private TextView quitClassText, deleteClassText;
    /**
     * Cached group row loaded in initData; it stays null when the activity started without
     * network, and the click handler then refuses every action.
     */
    private GroupData mGroupData;
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads intentData.identityType to choose between the quit
        // and dissolve labels.
        getIntentData();
        setContentView(R.layout.activity_group_chat_setting);
        initView();
        // Without network neither the settings request nor the cached group is loaded, so the
        // switch keeps its layout default and mGroupData stays null.
        if (Utility.isNetworkAvailable(this)){
            initData();
        }else{
            showMessage("网络异常");
        }
    }

    @Override
    public void onResume() {
        // Clears any loading indicator left from a request whose reply never matched, for example
        // after returning from a launched screen.
        dismissLoad();
        super.onResume();
    }

    /**
     * 获取班级id
     */
    protected void getIntentData () {
        intentData = (ActivityClassSettingIntentData) getIntent().getSerializableExtra("IntentData");
    }

    /**
     * 初始化控件
     */
    private void initView () {
        findViewById(R.id.group_chat_setting_card).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.group_chat_setting_notice).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.group_chat_setting_album).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.group_chat_setting_member).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.group_chat_setting_join_type).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.group_chat_setting_my_card).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.group_chat_setting_search_record).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.group_chat_setting_clear_record).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.setting_class_exit).setOnClickListener(mUnDoubleClickListener);

        classCardText = (TextView) findViewById(R.id.setting_class_card_text);
        messageSwitch = (SwitchButton) findViewById(R.id.setting_my_message_switch);
        myCardText = (TextView) findViewById(R.id.setting_my_card_text);
        classCheckText = (TextView) findViewById(R.id.text_setting_join_type);
        quitClassText = (TextView) findViewById(R.id.class_setting_quit_class_text);
        deleteClassText = (TextView) findViewById(R.id.class_setting_delect_class_text);
        // identityType 0 shows only the dissolve label, and any other value shows only the quit
        // label; the exit handler branches on the same test.
        if (intentData.identityType == 0){
            quitClassText.setVisibility(View.GONE);
            deleteClassText.setVisibility(View.VISIBLE);
        }else {
            quitClassText.setVisibility(View.VISIBLE);
            deleteClassText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData () {
        requestClassSettingInfo();
        // Read from the local cache rather than the server, so the switch shows the stored
        // mode_type without waiting for requestClassSettingInfo.
        mGroupData = DBCacheImpl.getGroupUserData(intentData.classID);
        // The switch is set before the listener is attached, so this initial state does not
        // trigger setMsgAvoid and send a request.
        messageSwitch.setChecked(mGroupData.mode_type == 1);

        messageSwitch.setOnCheckedChangeListener(this);
    }

    public void initTitle() {
        setTitleMiddle("群设置");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * 监听器
     *
     * @return 监听信息
     */
   public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // A new anonymous listener is built on each call; every case reads fields that may still
        // hold defaults if the settings reply has not arrived.
        return new UnDoubleClickListenerEx() {
            public void onUnDoubleClick(View v) {
                // Guards every case below, including the member and join-type cases that
                // dereference mGroupData.getBaseClass().
                if (mGroupData==null)
                {
                    showMessage("网络异常，请稍后再试");
                    return;
                }
                switch (v.getId()) {
                    //群名片
                    case R.id.group_chat_setting_card:
                        DLIntent intentClassSetting = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassSettingNoticeActivity");
                        intentClassSetting.putExtra("classId", intentData.classID);
                        intentClassSetting.putExtra("pageIdentify", 2);
                        mHostInterface.startPluginActivity(that, intentClassSetting);
                        break;
                    //群公告
                    case R.id.group_chat_setting_notice:
                        if (!Utility.isNetworkAvailable(that)){
                            showMessage("网络异常");
                            break;
                        }
                        // Compares the server-reported creator with the current uid; the creator
                        // gets the editable notice screen, and everyone else gets the read-only
                        // one. Both receive the same extras.
                        if (creator == BaseData.getInstance(that).uid) {
                            DLIntent intentEditClassNews = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassSettingNewsEditActivity");
                            intentEditClassNews.putExtra("classID", intentData.classID);
                            intentEditClassNews.putExtra("classNews", noticeContent);
                            intentEditClassNews.putExtra("identityType", intentData.identityType);
                            intentEditClassNews.putExtra("pageIdentify", 2);
                            mHostInterface.startPluginActivity(that, intentEditClassNews);
                        } else {
                            DLIntent intentClassNews = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassSettingNewsActivity");
                            intentClassNews.putExtra("classID", intentData.classID);
                            intentClassNews.putExtra("classNews", noticeContent);
                            intentClassNews.putExtra("identityType", intentData.identityType);
                            intentClassNews.putExtra("pageIdentify", 2);
                            mHostInterface.startPluginActivity(that, intentClassNews);
                        }
                        break;
                    //群相册
                    case R.id.group_chat_setting_album:
                        if (!Utility.isNetworkAvailable(that)){
                            showMessage("网络异常");
                            break;
                        }
                        IntentData_album_albumBrowseActivity albumData = new IntentData_album_albumBrowseActivity();
                        albumData.albumType = 1;
                        albumData.pageType = 2;
                        albumData.identity = intentData.identityType;
                        albumData.classId = intentData.classID;
                        // targetUid is the server-reported creator, so it is 0 if the settings
                        // reply has not been received yet.
                        albumData.targetUid = creator;
                        String nameString = "";
                        // Same combination as setClassName: with classCheckName "Grade 3" and
                        // className "Math", the result is "Grade 3(Math)"; if only classCheckName
                        // is set, it is used alone; otherwise className is used.
                        if (!StringFormatUtil.isStringEmpty(classCheckName) && !StringFormatUtil.isStringEmpty(className)) {
                            nameString += (classCheckName + "(" + className + ")");
                        } else if (!StringFormatUtil.isStringEmpty(classCheckName)) {
                            nameString += classCheckName;
                        } else {
                            nameString += className;
                        }
                        albumData.className = nameString;
                        Utility.PAGE = false;
                        DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_albumBrowse");
                        intent.putExtra("IntentData", albumData);
                        mHostInterface.startPluginActivity(that, intent);
                        break;
                    //群成员
                    case R.id.group_chat_setting_member:
                        if (!Utility.isNetworkAvailable(that)){
                            showMessage("网络异常");
                            break;
                        }
                        // Uses the creator from the cached GroupData, not the creator field from
                        // the server reply. Non-creators get the join screen and the creator gets
                        // the management screen.
                        if (mGroupData.getBaseClass().creator != BaseData.getInstance(that).uid) {
                            DLIntent intentJoin = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.classmember.ClassMemberJoinActivity");
                            intentJoin.putExtra("classID", intentData.classID);
                            intentJoin.putExtra("identityType", intentData.identityType);
                            intentJoin.putExtra("groupType",intentData.groupType);
                            mHostInterface.startPluginActivity(that, intentJoin);
                        } else {
                            DLIntent intentManage = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.classmember.ClassMemberCreateActivity");
                            intentManage.putExtra("classID", intentData.classID);
                            intentManage.putExtra("identityType", intentData.identityType);
                            intentManage.putExtra("groupType",intentData.groupType);
                            mHostInterface.startPluginActivity(that, intentManage);
                        }
                        break;
                    //群认证方式
                    case R.id.group_chat_setting_join_type:
                        if (!Utility.isNetworkAvailable(that)){
                            showMessage("网络异常");
                            break;
                        }
                        // Only the cached creator can open the check-type editor; for anyone else
                        // the click does nothing.
                        if (mGroupData.getBaseClass().creator == BaseData.getInstance(that).uid) {
                            DLIntent intentClassCheck = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassSettingCheckActivity");
                            intentClassCheck.putExtra("classID", intentData.classID);
                            intentClassCheck.putExtra("checkType", checkType);
                            mHostInterface.startPluginActivity(that, intentClassCheck);
                        }
                        break;
                    //我的名片
                    case R.id.group_chat_setting_my_card:
                        if (!Utility.isNetworkAvailable(that)){
                            showMessage("网络异常");
                            break;
                        }
                        DLIntent intentNickNameSetting = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassSettingGroupCardActivity");
                        intentNickNameSetting.putExtra("classID", intentData.classID);
                        // The target uid is the current user, since this card is the user's own
                        // name inside the group.
                        intentNickNameSetting.putExtra("uidTarget", BaseData.getInstance(garneRio.plugin_chat.ui.GroupSettingActivity.this).uid);
                        intentNickNameSetting.putExtra("groupName", nickName);
                        intentNickNameSetting.putExtra("pageIdentify", 2);
                        // Started through DLPluginManager directly rather than mHostInterface,
                        // unlike the other cases.
                        DLPluginManager.getInstance(that).startPluginActivity(that, intentNickNameSetting);
                        break;
                    //查找聊天记录
                    case R.id.group_chat_setting_search_record:
                        ActivitySearchChatRecordIntentData recordData = new ActivitySearchChatRecordIntentData();
                        // The group is identified to the search screen by classID as a string,
                        // paired with the GROUP chat type.
                        recordData.uid_target = "" + intentData.classID;
                        recordData.chat_type = ChatTypeUtils.ChatType.GROUP;
                        // The search activity lives in this same plugin, so the current package
                        // name is used.
                        DLIntent intentSearch = new DLIntent(getPackageName(), SearchChatRecordActivity.class);
                        intentSearch.putExtra("IntentData", recordData);
                        mHostInterface.startPluginActivity(that, intentSearch);
                        break;
                    //清空聊天记录
                    case R.id.group_chat_setting_clear_record:
                        showDeleteDialog();
                        break;
                    //退出群组
                    case R.id.setting_class_exit:
                        // Dialog text and action both follow identityType: 0 dissolves the group
                        // and any other value quits it, matching the label chosen in initView.
                        CommonDialog.Build(that).setTitle("提示")
                                .setMessage(intentData.identityType == 0 ? "确定解散该群组吗？" : "确定退出该群组吗？")
                                .setConfirm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (intentData.identityType == 0) {
                                            requestDeleteGroup();
                                        } else {
                                            requestQuitGroup();
                                        }
                                    }
                                }).showconfirm();
                        break;
                }
            }
        };
    }

    /**
     * 群清空记录
     */
    private void showDeleteDialog(){
        // Clears this user's stored group records and the in-memory message list for the group
        // only after confirmation; the success message is shown before the deletion runs.
        CommonDialog.Build(that).setTitle("提示")
                .setMessage("聊天记录清空后不可恢复")
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessage("聊天记录已清空");
                        //清空消息数据库
                        ChatDBImpl chatDB = new ChatDBImpl(that, BaseData.getInstance(that).uid);
                        // Both the group id and the user id are passed as strings, so only this
                        // user's rows for this group are targeted.
                        chatDB.deleteGroupInfo(intentData.classID+"", BaseData.getInstance(GroupSettingActivity.this).uid + "");
                        //清空本地消息
                        ChatUtils.deleteGroupMessageListForUser(intentData.classID + "");
                    }
                }).showconfirm();
    }

    /**
     * 班级消息消息免打扰
     *
     * @param avoid 免打扰设置
     */
    private void setMsgAvoid (boolean avoid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("class_id", intentData.classID);
            // avoid true maps to mode_type 1 and false to 0, the same encoding initData reads when
            // setting the switch.
            jsonObject.put("mode_type", avoid ? 1 : 0);
            HostImpl.getHostInterface(getContext())
                    .startTcp(getActivity(),
                            20,
                            3,
                            jsonObject.toString(),
                            new onTcpListener() {
                                @Override
                                public void onResult(Context context, final TcpResult tcpResult) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Only a successful reply to command 20/3 is handled;
                                            // any other reply is ignored and the switch keeps
                                            // whatever state the user gave it.
                                            if (tcpResult.isSuccessed() && tcpResult.getMaincommond() == 20 && tcpResult.getSubcommond() == 3) {
                                                dismissLoad();
                                                int res = 0;
                                                try {
                                                    // A content string that does not parse as an integer
                                                    // leaves res at 0, which takes the failure branch.
                                                    res = Integer.valueOf(tcpResult.getContent());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (res == 1) {
                                                    if (mGroupData != null) {
                                                        // On success the cached mode_type is flipped rather
                                                        // than set from avoid, so the cache stays correct
                                                        // only while it matches the switch's previous state.
                                                        if (mGroupData.mode_type == 1) {
                                                            mGroupData.mode_type = 0;
                                                            showMessage("消息免打扰已关闭");
                                                        } else {
                                                            mGroupData.mode_type = 1;
                                                            showMessage("消息免打扰已开启");
                                                        }
                                                        // The update runs on the DBThread.SEXEC executor so
                                                        // the database write stays off the UI thread; only
                                                        // the mode_type column is written.
                                                        DBThread.SEXEC.execute(new Runnable() {
                                                            @Override
                                                            public void run () {
                                                                new GroupDataDBImpl(garneRio.plugin_chat.ui.GroupSettingActivity.this, BaseData.getInstance(garneRio.plugin_chat.ui.GroupSettingActivity.this).uid)
                                                                        .update(mGroupData, new String[]{"mode_type"});
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    showMessage("设置失败");
                                                    if (mGroupData != null) {
                                                        // The listener is detached while the switch is reset
                                                        // to the cached state; otherwise setChecked would
                                                        // call onCheckedChanged and send another request.
                                                        messageSwitch.setOnCheckedChangeListener(null);
                                                        messageSwitch.setChecked(mGroupData.mode_type == 1);
                                                        messageSwitch.setOnCheckedChangeListener(GroupSettingActivity.this);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
        // Only the do-not-disturb switch is registered with this listener, so every other id falls
        // to the no-op default.
        switch (buttonView.getId()) {
            case R.id.setting_my_message_switch:
                setMsgAvoid(isChecked);
                break;
            default:
                break;
        }
    }
    @Override
    public void onRestart() {
        // Refetches the settings whenever the activity comes back, so changes made in the launched
        // name, notice, card or check-type screens show up here.
        requestClassSettingInfo();
        super.onRestart();
    }

    /**
     * 班级设置数据请求
     */
    private void requestClassSettingInfo () {
        try {
            JSONObject json = new JSONObject();
            json.put("classid", intentData.classID);
            json.put("uid", BaseData.getInstance(this).uid);
            // The loading indicator is dismissed only by a matching successful reply, or by
            // onResume.
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 8, json.toString(), new onTcpListener() {
                @Override
                public void onResult (Context context, final TcpResult result) {
                    runOnUiThread(new Runnable() {
                        public void run () {
                            if (result.isSuccessed() && result.getMaincommond() == 20 && result.getSubcommond() == 8) {
                                dismissLoad();
                                try {
                                    JSONObject json = new JSONObject(result.getContent());
                                    // getInt throws when creator is missing. The catch then skips
                                    // the remaining fields and the three view updates, leaving the
                                    // previous values shown.
                                    creator = json.getInt("creator");
                                    // optInt returns 0 when validate_type is absent, which
                                    // setCheckType shows as the first check type.
                                    checkType = json.optInt("validate_type");
                                    className = json.optString("name");
                                    // Empty or missing names become "", so later concatenations
                                    // and setText calls get an empty string instead of null.
                                    if (StringFormatUtil.isStringEmpty(className)) {
                                        className = "";
                                    }
                                    // Tested with isNull first because optString on a JSON null
                                    // yields the text "null" rather than an empty string.
                                    if (json.isNull("class_check_name")) {
                                        classCheckName = "";
                                    } else {
                                        classCheckName = json.optString("class_check_name");
                                    }
                                    noticeContent = json.optString("topic");
                                    if (StringFormatUtil.isStringEmpty(noticeContent)) {
                                        noticeContent = "";
                                    }
                                    nickName = json.optString("nickname");
                                    if (StringFormatUtil.isStringEmpty(nickName)) {
                                        nickName = "";
                                    }
                                    // Views are refreshed only after every field has been parsed,
                                    // so they never show a mix of old and new values from one
                                    // reply.
                                    setCheckType();
                                    setClassName();
                                    setNickName();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNickName () {
        myCardText.setText(nickName);
    }

    /**
     * 班级名称
     */
    private void setClassName () {
        // Builds "classCheckName(className)" when both are non-empty, for example "Grade 3(Math)";
        // otherwise it uses whichever one is set, falling back to className (possibly "").
        String nameString = "";
        if (!StringFormatUtil.isStringEmpty(classCheckName) && !StringFormatUtil.isStringEmpty(className)) {
            nameString += (classCheckName + "(" + className + ")");
        } else if (!StringFormatUtil.isStringEmpty(classCheckName)) {
            nameString += classCheckName;
        } else {
            nameString += className;
        }

        classCardText.setText(nameString);
    }

    /**
     * 班级认证方式
     */
    private void setCheckType () {
        // Values 0 to 3 map to their string resources; any other value leaves the text from the
        // previous reply or the layout unchanged.
        switch (checkType) {
            case 0:
                classCheckText.setText(getString(R.string.class_setting_check_noneed));
                break;
            case 1:
                classCheckText.setText(getString(R.string.class_setting_check_open));
                break;
            case 2:
                classCheckText.setText(getString(R.string.class_setting_check_refuse));
                break;
            case 3:
                classCheckText.setText(getString(R.string.group_setting_check_hide));
                break;
            default:
                break;
        }
    }

    /**
     * 解散班级
     */
    private void requestDeleteGroup () {
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", intentData.classID);
            json.put("uid", BaseData.getInstance(this).uid);
            showLoad();
            // Sent as command 22/32 with class_id and uid, and used only when identityType is 0.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 22, 32,json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult result) {
                    runOnUiThread(new Runnable() {
                        public void run () {
                            if (result.isSuccessed() && result.getMaincommond() == 22 && result.getSubcommond() == 32) {
                                dismissLoad();
                                int res = 0;
                                try {
                                    JSONObject json = new JSONObject(result.getContent());
                                    // A reply that is not JSON, or has no res field, leaves res at
                                    // 0 and is reported as a failure.
                                    res = json.optInt("res");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (res != 1) {
                                    showMessage("操作失败");
                                } else {
                                    showMessage("解散群组成功");
                                    // Local cleanup runs only after the server confirms with res
                                    // == 1. It resets the unread count, removes the group from the
                                    // user cache, the group table and DBCache.groupUserArray, then
                                    // deletes the chat records and message list. mGroupData is
                                    // non-null here because the click handler refuses to open the
                                    // dialog without it.
                                    MessageUtil.updateUnreadCount(getActivity(), garneRio.plugin_chat.ui.GroupSettingActivity.this.mGroupData.class_id, 0);
                                    DBCacheImpl.deleteUserGroup(that, mGroupData.class_id);
                                    new GroupDataDBImpl(that, BaseData.getInstance(that).uid).delete(mGroupData);
                                    DBCache.groupUserArray.delete(mGroupData.class_id);
                                    ChatDBImpl chatDB = new ChatDBImpl(that, BaseData.getInstance(that).uid);
                                    chatDB.deleteGroupInfo(String.valueOf(mGroupData.class_id), BaseData.getInstance(that).uid + "");
                                    //清空本地消息
                                    ChatUtils.deleteGroupMessageListForUser(intentData.classID + "");
                                    // The open ChatActivity for this group is closed as well as
                                    // this screen, so the user does not return to a group that no
                                    // longer exists.
                                    ActivityListUtil.finishActivity(that, "garneRio.plugin_chat.ui.ChatActivity");
                                    finish();
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Hides the loading indicator if building the request threw after showLoad had run.
            dismissLoad();
            e.printStackTrace();
        }
    }

    /**
     * 退出群组
     */
    private void requestQuitGroup () {
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", intentData.classID);
            json.put("uid", BaseData.getInstance(this).uid);
            showLoad();
            // Sent as command 22/35 with the same class_id and uid payload as the dissolve
            // request.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 22, 35,json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult result) {
                    runOnUiThread(new Runnable() {
                        public void run () {
                            if (result.isSuccessed() && result.getMaincommond() == 22 && result.getSubcommond() == 35) {
                                dismissLoad();
                                int res = 0;
                                try {
                                    JSONObject json = new JSONObject(result.getContent().toString());
                                    res = Integer.valueOf(json.optInt("res"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Any res other than 1, including 0 from a parse failure, leaves
                                // all local data untouched.
                                if (res != 1) {
                                    showMessage("操作失败");
                                } else {
                                    showMessage("退出群组成功");
                                    // Runs the same local cleanup as a dissolve; only the order of
                                    // the chat-record and group-table deletes differs, and the
                                    // chat records are keyed by intentData.classID.
                                    MessageUtil.updateUnreadCount(getActivity(), mGroupData.class_id, 0);
                                    DBCacheImpl.deleteUserGroup(that, mGroupData.class_id);
                                    //清空本地消息
                                    ChatDBImpl chatDB = new ChatDBImpl(that, BaseData.getInstance(that).uid);
                                    chatDB.deleteGroupInfo(GroupSettingActivity.this.intentData.classID + "", BaseData.getInstance(GroupSettingActivity.this).uid + "");
                                    new GroupDataDBImpl(that, BaseData.getInstance(that).uid).delete(mGroupData);
                                    DBCache.groupUserArray.delete(mGroupData.class_id);
                                    ChatUtils.deleteGroupMessageListForUser(intentData.classID + "");
                                    // Closes the ChatActivity for the group and then this
                                    // activity, as the dissolve path does.
                                    ActivityListUtil.finishActivity(that, "garneRio.plugin_chat.ui.ChatActivity");
                                    finish();
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
