/*
 * Chat settings screen for a family circle, opened with an ActivityChatIntentDataForGroup whose
 * classID identifies the circle. Before initView draws the rows, getIntentData reads that data and
 * the cached circle record, whose mode_type sets the starting state of the do-not-disturb switch.
 * A tap on the switch flips it at once, and setMsgAvoid confirms the change over TCP. On failure
 * the switch is reverted; on success the record's mode_type is written to the local database. The
 * other rows open the invite screen, the member list or the record search for this circle, or ask
 * before clearing its stored chat history.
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
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.chat.IntentData.ActivitySearchChatRecordIntentData;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.circle.CircleDataDBImpl;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.EduYunIntentData;

import org.json.JSONObject;

import garneRio.plugin_chat.R;

public class SettingOfHostActivity extends BasePluginTitleActivity {


    /**
     * Arrives as the "IntentData" extra. Its classID is used in every server request, database
     * call and screen launch made here.
     */
    private ActivityChatIntentDataForGroup intentData;

    RelativeLayout family_addMemberslayout;
    RelativeLayout family_Memberslayout;
    RelativeLayout family_select_chatContentlayout;
    RelativeLayout family_clear_chat_contentlayout;
    RelativeLayout family_message_not_disturblayout;

    TextView family_addMembersTv;
    TextView family_MembersTv;
    TextView family_select_chatContentTv;
    TextView family_clear_chat_contentTv;
    TextView family_message_not_disturbTv;

    String mTag;
    /**
     * True when do-not-disturb is on. A mode_type of 1 in the circle record maps to true.
     */
    private boolean mMessageAvoid;
    private ImageView mAvoidSwitchView;
    /**
     * Cached circle record for this class. It may be null, in which case the switch starts off and
     * a successful change skips the database write.
     */
    private CircleData circleUserData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView so that mMessageAvoid is set when the switch icon is first drawn.
        getIntentData();
        setContentView(R.layout.activity_family_seting);

        initView();
    }


    public static final void go(Context that, Context target, EduYunIntentData SEYID) {
        DLIntent intent = new DLIntent(target.getPackageName(), SettingOfHostActivity.class);
        intent.putExtra("IntentData", SEYID);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    protected void getIntentData() {
        // The cast requires the caller to have passed an ActivityChatIntentDataForGroup to go.
        intentData = (ActivityChatIntentDataForGroup) getIntent().getSerializableExtra("IntentData");
        circleUserData = DBCacheImpl.getCircleUserData(intentData.classID);
        if (circleUserData != null) {
            mMessageAvoid = circleUserData.mode_type == 1;
        }
    }

    private void initView() {

        family_addMemberslayout = (RelativeLayout) findViewById(R.id.family_add_members_layout);
        family_Memberslayout = (RelativeLayout) findViewById(R.id.family_members_layout);
        family_select_chatContentlayout = (RelativeLayout) findViewById(R.id.family_select_chat_content_layout);
        family_clear_chat_contentlayout = (RelativeLayout) findViewById(R.id.family_clearn_chat_content_layout);
        RelativeLayout avoidLayout = (RelativeLayout) findViewById(R.id.message_avoid);
        // The avoid row and the four family rows share one click listener, which dispatches on the
        // view id.
        avoidLayout.setOnClickListener(mUnDoubleClickListener);

        mAvoidSwitchView = (ImageView) avoidLayout.findViewById(R.id.checkbox_img);
        // The open drawable marks do-not-disturb on; the down drawable marks it off.
        mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
        TextView title = (TextView) avoidLayout.findViewById(R.id.preference_title);
        title.setText(getResources().getString(R.string.chat_setting_avoid));

        family_addMemberslayout.setOnClickListener(mUnDoubleClickListener);
        family_Memberslayout.setOnClickListener(mUnDoubleClickListener);
        family_select_chatContentlayout.setOnClickListener(mUnDoubleClickListener);
        family_clear_chat_contentlayout.setOnClickListener(mUnDoubleClickListener);

        family_addMembersTv = (TextView) findViewById(R.id.family_add_family_members);
        family_MembersTv = (TextView) findViewById(R.id.family_members);
        family_select_chatContentTv = (TextView) findViewById(R.id.family_setlect_chat_content);
        family_clear_chat_contentTv = (TextView) findViewById(R.id.family_clear_chat_content);
    }

    @Override
    public void initTitle() {
        this.setTitleMiddle("聊天设置");
        this.setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        this.finish();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.message_avoid:
                        // The icon and the flag flip before the server answers, and setMsgAvoid
                        // puts them back if the request fails. For example, with the switch off, a
                        // tap shows open, sets the flag to true and requests mode_type 1.
                        mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.down : R.drawable.open);
                        mMessageAvoid = !mMessageAvoid;
                        setMsgAvoid(mMessageAvoid);
                        break;
                    case R.id.family_add_members_layout:
                        // The invite screen belongs to another plugin, so it is addressed by
                        // package and class name strings rather than by a class reference.
                        DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.InviteActivity");
                        mHostInterface.startPluginActivity(that, intent);
                        break;
                    case R.id.family_members_layout:
                        CircleMembersActivity.go(that, SettingOfHostActivity.this, intentData.classID);
                        break;
                    case R.id.family_select_chat_content_layout:
                        ActivitySearchChatRecordIntentData recordIntentData = new ActivitySearchChatRecordIntentData();
                        // The numeric classID becomes the string target id that the search screen
                        // expects, and the FAMILY type makes that screen load the group history.
                        recordIntentData.uid_target = intentData.classID + "";
                        recordIntentData.chat_type = ChatTypeUtils.ChatType.FAMILY;
                        SearchChatRecordActivity.go(that, SettingOfHostActivity.this, recordIntentData);
                        break;
                    case R.id.family_clearn_chat_content_layout:
                        showClearnDialog();
                        break;
                }
            }
        };
    }

    /**
     * isAvoid is the requested new state. Each failure path sets mMessageAvoid to !isAvoid, which
     * is the state before the tap.
     */
    private void setMsgAvoid(final boolean isAvoid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("class_id", intentData.classID);
            // mode_type is 1 for do-not-disturb and 0 for normal, the same encoding the cached
            // circle record uses.
            jsonObject.put("mode_type", isAvoid ? 1 : 0);
            // Send the do-not-disturb setting to the server; on failure the switch is reverted
            HostImpl.getHostInterface(that).startTcp(20, 3, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is handled on the UI thread because it updates the switch
                            // icon and shows messages. A null or unsuccessful tcpResult restores
                            // the switch to the state before the tap.
                            if (tcpResult != null && tcpResult.isSuccessed()) {
                                // If the reply content does not parse as an integer, res stays 0
                                // and the reply is handled as a failure.
                                int res = 0;
                                try {
                                    res = Integer.valueOf(tcpResult.getContent());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (res == 1) {
                                    showMessage("设置成功");
                                    if (circleUserData != null) {
                                        // Flips the cached mode_type, the value getIntentData used
                                        // to set the switch's starting state.
                                        if (circleUserData.mode_type == 1) {
                                            circleUserData.mode_type = 0;
                                        } else {
                                            circleUserData.mode_type = 1;
                                        }
                                        // The database write runs on the DBThread executor, off
                                        // the UI thread, and updates only the mode_type column.
                                        DBThread.SEXEC.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                new CircleDataDBImpl(that, BaseData.getInstance(that).uid).update(circleUserData, new String[]{"mode_type"});
                                            }
                                        });
                                    }
                                } else {
                                    showMessage("设置失败");
                                    // The flag and icon are restored to the state before the tap.
                                    mMessageAvoid = !isAvoid;
                                    mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
                                }
                            } else {
                                showMessage("设置失败");
                                mMessageAvoid = !isAvoid;
                                mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showClearnDialog() {

        // Nothing is deleted until the dialog's confirm button is pressed.
        CommonDialog.Build(that).setMessage("聊天记录清空后不可恢复").setConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage("聊天记录已清空");
                // Deletes this circle's conversation entry for the current user from the chat
                // database, then the cached group message list for the same id. The "cleared"
                // message is shown before either call runs.
                new ChatDBImpl(getApplicationContext(), BaseData.getInstance(that).uid).deleteGroupInfo(intentData.classID + "", BaseData.getInstance(SettingOfHostActivity.this).uid + "");
                ChatUtils.deleteGroupMessageListForUser(intentData.classID + "");
            }
        }).showconfirm();
    }

}
