/*
 * Drives the chat settings screen for a family (circle) group chat. The group is identified by the
 * intent data's classID. The screen offers rows to view members, search chat records, clear
 * history, leave the family, and toggle message muting. Every row click goes through one listener
 * that dispatches on view id. Muting and leaving send a JSON request over TCP through the host
 * interface; the reply is handled on the UI thread, which then updates the local DB, caches and
 * open activities. getIntentData must run before initView, because initView reads the mute flag to
 * choose the switch image.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.chat.IntentData.ActivitySearchChatRecordIntentData;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.circle.CircleDataDBImpl;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.EduYunIntentData;
import com.support.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.view.SwitchButton;

public class SettingOfOtherActivity extends BasePluginTitleActivity {

    String mTag;
    private RelativeLayout other_family_members_layout;
    private RelativeLayout other_family_select_chat_content_layout;
    private TextView other_family_membersTv;
    private TextView other_family_setlect_chat_contentTv;
    private TextView other_family_clear_chat_contentTv;
    private TextView other_family_message_disturbTv;
    private RelativeLayout other_family_clearn_chat_content_layout;
    private TextView leave_familyTv;
    SwitchButton meassageBtn;
    private RelativeLayout leave_family_layout;
    /**
     * Cached circle record for classID, looked up in getIntentData. When the cache has none it
     * stays null: the mute flag then starts false and a successful mute change is not written
     * locally.
     */
    private CircleData circleUserData;
    /**
     * Read from the "IntentData" extra. Its classID keys every request, DB call and cache lookup
     * on this screen.
     */
    private ActivityChatIntentDataForGroup intentData;

    /**
     * Starts this screen through the plugin manager, storing data under the "IntentData" key that
     * getIntentData reads back. getIntentData casts it to ActivityChatIntentDataForGroup, so
     * callers must pass that type.
     */
    public static final void go(Context that, Context pluginContext, EduYunIntentData data) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), SettingOfOtherActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView so mMessageAvoid already reflects the cached mode_type when the
        // switch image is chosen.
        getIntentData();
        setContentView(R.layout.activity_family_other_setting);
        initView();
    }

    private void initView() {
        other_family_members_layout = findViewById(R.id.other_family_members_layout);
        other_family_select_chat_content_layout = findViewById(R.id.other_family_select_chat_content_layout);
        other_family_clearn_chat_content_layout=findViewById(R.id.other_family_clearn_chat_content_layout);
        leave_family_layout=findViewById(R.id.leave_family_layout);
        // The mute row is an included layout, so its switch image and title are found inside it
        // rather than on the activity.
        RelativeLayout avoidLayout = findViewById(R.id.message_avoid);
        avoidLayout.setOnClickListener(mUnDoubleClickListener);
        mAvoidSwitchView = avoidLayout.findViewById(R.id.checkbox_img);
        // The open drawable means muted and down means not muted; the rollback in setMsgAvoid uses
        // the same mapping.
        mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
        TextView avoid_familyTv = avoidLayout.findViewById(R.id.preference_title);
        avoid_familyTv.setText(getResources().getString(R.string.chat_setting_avoid));

        other_family_members_layout.setOnClickListener(mUnDoubleClickListener);
        other_family_select_chat_content_layout.setOnClickListener(mUnDoubleClickListener);
        other_family_clearn_chat_content_layout.setOnClickListener(mUnDoubleClickListener);
        leave_family_layout.setOnClickListener(mUnDoubleClickListener);

        other_family_membersTv = findViewById(R.id.other_family_members);
        other_family_setlect_chat_contentTv = findViewById(R.id.other_family_setlect_chat_content);
        other_family_clear_chat_contentTv = findViewById(R.id.family_clear_chat_content);

        leave_familyTv = findViewById(R.id.leave_family);

    }

    @Override
    public void initTitle() {
        setTitleMiddle("聊天设置");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Returns a new listener each call that dispatches on the clicked view's id; an id not
        // listed in the switch does nothing.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.other_family_members_layout:
                        CircleMembersActivity.go(that, SettingOfOtherActivity.this, intentData.classID);
                        break;
                    case R.id.other_family_select_chat_content_layout:
                        ActivitySearchChatRecordIntentData recordIntentData = new ActivitySearchChatRecordIntentData();
                        // Concatenating with an empty string turns the numeric classID into the
                        // string uid_target expects.
                        recordIntentData.uid_target = intentData.classID + "";
                        recordIntentData.chat_type = ChatTypeUtils.ChatType.FAMILY;
                        SearchChatRecordActivity.go(that, SettingOfOtherActivity.this, recordIntentData);
                        break;
                    case R.id.other_family_clearn_chat_content_layout:
                        showClearnDialog();
                        break;
                    case R.id.leave_family_layout:
                        // Network is checked here and again on confirm in popDialg, because the
                        // connection can drop while the dialog is open.
                        if (!Utility.isNetworkAvailable(that)) {
                            showMessage("网络异常");
                        } else {
                            popDialg();
                        }
                        break;
                    case R.id.message_avoid:
                        // The switch flips before the server answers. Example: muted (true) shows
                        // down, the flag becomes false, and setMsgAvoid sends mode_type 0; a
                        // failed reply flips both back.
                        mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.down : R.drawable.open);
                        mMessageAvoid = !mMessageAvoid;
                        setMsgAvoid(mMessageAvoid);
                        break;
                }
            }
        };
    }

    /**
     * Sends uid, class_id and mode_type (1 to mute, 0 to unmute) with startTcp(20, 3, ...). The
     * result is handled inside runOnUiThread because the UI-side rollback and toasts run from that
     * callback.
     */
    private void setMsgAvoid(boolean isAvoid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("class_id", intentData.classID);
            jsonObject.put("mode_type", isAvoid ? 1 : 0);
            HostImpl.getHostInterface(that).startTcp(20, 3, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != tcpResult && tcpResult.isSuccessed()) {
                                // Starts at 0 so that content failing to parse as an integer is
                                // treated like a rejected request.
                                int res = 0;
                                try {
                                    res = Integer.valueOf(tcpResult.getContent());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                if(res == 1){
                                    showMessage("设置成功");
                                    // The cached record's mode_type is flipped between 0 and 1.
                                    // Only that column is then persisted, on the DBThread.SEXEC
                                    // executor, so the DB write stays off the UI thread.
                                    if (null != circleUserData) {
                                        if (circleUserData.mode_type == 1) {
                                            circleUserData.mode_type = 0;
                                        } else {
                                            circleUserData.mode_type = 1;
                                        }
                                        DBThread.SEXEC.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                new CircleDataDBImpl(SettingOfOtherActivity.this, BaseData.getInstance(SettingOfOtherActivity.this).uid).update(circleUserData, new String[]{"mode_type"});
                                            }
                                        });
                                    }
                                }else{
                                    showMessage("设置失败");
                                    // The rollback restores both the flag and the image.
                                    mMessageAvoid = !mMessageAvoid;
                                    mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
                                }
                            } else {
                                // A null or unsuccessful TCP result gets the same rollback as a
                                // reply other than 1.
                                showMessage("设置失败");
                                mMessageAvoid = !mMessageAvoid;
                                mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // If building the JSON throws, no request is sent and the switch keeps its toggled
            // state.
            e.printStackTrace();
        }
    }

    /**
     * Purely local, with no server call. On confirm, the toast shows first, then the group's chat
     * rows for classID and the current uid are deleted, then the group's message-list entry is
     * removed.
     */
    private void showClearnDialog() {
        CommonDialog.Build(that)
                .setMessage("聊天记录清空后不可恢复")
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingOfOtherActivity.this.showMessage("聊天记录已清空");
                        new ChatDBImpl(that, BaseData.getInstance(that).uid).deleteGroupInfo("" + intentData.classID, "" + BaseData.getInstance(SettingOfOtherActivity.this).uid);
                        ChatUtils.deleteGroupMessageListForUser("" + intentData.classID);
                    }
                })
                .showconfirm();
    }

    /**
     * Asks for confirmation before leaving the family, then re-checks the network and calls
     * requestLeaveCircles.
     */
    private void popDialg() {
        CommonDialog.Build(that)
                .setTitle("提示")
                .setMessage("确定退出TA的家吗？")
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utility.isNetworkAvailable(that)) {
                            showMessage("网络异常");
                        } else {
                            requestLeaveCircles();
                        }
                    }
                })
                .showconfirm();
    }

    protected void getIntentData() {
        // Throws if the extra is missing, because classID is read on the next line without a null
        // check.
        intentData = (ActivityChatIntentDataForGroup) getIntent().getSerializableExtra("IntentData");
        circleUserData = DBCacheImpl.getCircleUserData(intentData.classID);
        if (null != circleUserData) {
            mMessageAvoid = (circleUserData.mode_type == 1);
        }
    }

    /**
     * Sends uid and class_id with startTcp(20, 38, ...). A null result reaches showResult as null
     * content, which parses to failure.
     */
    public void requestLeaveCircles() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("class_id", intentData.classID);
            HostImpl.getHostInterface(that).startTcp(20, 38, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResult(tcpResult != null ? tcpResult.getContent() : null);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the reply to a code. Example: "1" leaves the family, "abc" or null gives 0 and shows
     * the failure toast, and "2" matches no case, so nothing is shown and the screen stays open.
     */
    protected void showResult(String content) {
        // a missing or non-numeric reply counts as failure
        int code = 0;
        try {
            code = Integer.parseInt(content);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        switch (code) {
            case 0:
                showMessage("失败！");
                break;
            case 1:
                showMessage("退出成功！");
                // Local cleanup runs in this order: zero the unread count, remove the circle from
                // the DB cache, delete chat rows and the message-list entry, close the chat and
                // class-member screens, drop classID from the in-memory circle array, then close
                // this screen.
                MessageUtil.updateUnreadCount(getActivity(), intentData.classID, 0);
                DBCacheImpl.deleteUserCircle(this, intentData.classID);
                new ChatDBImpl(that, BaseData.getInstance(that).uid).deleteGroupInfo("" + intentData.classID, "" + BaseData.getInstance(SettingOfOtherActivity.this).uid);
                ChatUtils.deleteGroupMessageListForUser("" + intentData.classID);
                // Activities are closed by their fully qualified class-name strings, so renaming
                // either class means updating these strings.
                ActivityListUtil.finishActivity(that, "garneRio.plugin_chat.ui.ChatActivity");
                ActivityListUtil.finishActivity(that, "garneRio.plugin_contact.ui.ClassMemberActivity");
                DBCache.circleUserArray.delete(intentData.classID);
                finish();
                break;
        }
    }

    /**
     * The image and mMessageAvoid must change together: a true flag always shows the open
     * drawable, and every toggle or rollback updates both.
     */
    private ImageView mAvoidSwitchView;
    private boolean mMessageAvoid;
}
