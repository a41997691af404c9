/*
 * Settings screen for a one-to-one chat with one target user: search its records, switch
 * do-not-disturb, clear the local history, or report the user. getIntentData reads the target uid
 * and takes the cached RelationData for it; a non-zero mode_type means do-not-disturb is on. A tap
 * on the switch flips the icon and the flag at once, then sends TCP command 20/43 with the new
 * mode. A reply of 1 flips the cached mode_type and writes that one column to the relation
 * database on a DBThread executor; any other outcome flips the flag and icon back. Clearing asks
 * for confirmation, then deletes the stored messages for the pair and the target's message-list
 * entry.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivitySearchChatRecordIntentData;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.person.RelationDBImpl;
import com.support.db.dbdata.person.RelationData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.EduYunIntentData;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.intentData.ActivityChatSettingIntentData;

public class ChatSettingActivity extends BasePluginTitleActivity {

    private long mTargetID;
    private RelationData mContactEntity;
    /**
     * UI state of the do-not-disturb switch; it can differ from the cached mode_type until the
     * server answers.
     */
    private boolean mMessageAvoid;
    private ImageView mAvoidSwitchView;

    public static final void go(Context that, Context proxyActivity, EduYunIntentData data) {
        DLIntent intent = new DLIntent(proxyActivity.getPackageName(), ChatSettingActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getIntentData();
        setContentView(R.layout.activity_chat_setting);
        initView();
    }

    public void getIntentData() {
        EduYunIntentData data = (EduYunIntentData)getIntent().getSerializableExtra("IntentData");
        // Only this intent data type sets the target. For any other type mTargetID stays 0 and the
        // switch starts off.
        if(data instanceof ActivityChatSettingIntentData){
            mTargetID = ((ActivityChatSettingIntentData)data).uid_target;
            mContactEntity = DBCacheImpl.getRelationData(mTargetID);
            if(mContactEntity != null){
                // mode_type 1 (or any non-zero value) gives true; 0 gives false.
                mMessageAvoid = mContactEntity.mode_type != 0;
            }
        }
    }

    private void initView(){
        findViewById(R.id.setting_search_layout).setOnClickListener(mUnDoubleClickListener);//搜索
        findViewById(R.id.setting_broom_layout).setOnClickListener(mUnDoubleClickListener);//清空
        findViewById(R.id.setting_report_layout).setOnClickListener(mUnDoubleClickListener);//投诉

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.message_avoid);
        layout.setOnClickListener(mUnDoubleClickListener);//消息免打扰
        mAvoidSwitchView = (ImageView) layout.findViewById(R.id.checkbox_img);
        // The "open" image marks do-not-disturb as on, and "down" marks it as off.
        mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
        TextView name = (TextView) layout.findViewById(R.id.preference_title);
        name.setText(getResources().getString(R.string.chat_setting_avoid));
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.title_chat_setting));
        setDefaultBack();
    }


    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.setting_search_layout:
                        ActivitySearchChatRecordIntentData data = new ActivitySearchChatRecordIntentData();
                        data.uid_target = String.valueOf(mTargetID);
                        data.chat_type = ChatTypeUtils.ChatType.SINGLE;
                        SearchChatRecordActivity.go(that, ChatSettingActivity.this, data);
                        break;
                    case R.id.message_avoid:
                        // The toast and the image use the old value, so turning it on from off
                        // shows "已开启" and the "open" image. The flag is flipped before the request
                        // so the request carries the new state.
                        Toast.makeText(getApplicationContext(),mMessageAvoid ? "消息免打扰已关闭":"消息免打扰已开启",Toast.LENGTH_SHORT).show();
                        mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.down : R.drawable.open);
                        mMessageAvoid = !mMessageAvoid;
                        setAvoidDisturb(mMessageAvoid);
                        break;
                    case R.id.setting_broom_layout://清空记录
                        showDeleteDialog();
                        break;
                    case R.id.setting_report_layout://投诉
                        HostImpl.getHostInterface(that).goReportActivity(that,mTargetID);
                        break;
                }
            }
        };
    }

    /**
     * 设置消息免打扰
     * @param isAvoid
     */
    private void setAvoidDisturb(boolean isAvoid){
        try {
            JSONObject json = new JSONObject();
            json.put("uid_from", BaseData.getInstance(this).uid);
            json.put("uid_to", mTargetID);
            // true is sent as 1 and false as 0, the same numbers the cached mode_type holds.
            json.put("mode_type", isAvoid ? 1 : 0);
            HostImpl.getHostInterface(getApplicationContext())
                    .startTcp(20, 43, json.toString(), new onTcpListener() {
                        public void onResult(Context context, TcpResult tcpResult) {
                            // Anything other than a successful reply to 20/43 goes to the else
                            // branch, which undoes the optimistic toggle.
                            if (tcpResult.isSuccessed()
                                    && tcpResult.getMaincommond() == 20
                                    && tcpResult.getSubcommond() == 43) {
                                if (tcpResult.isSuccessed()) {
                                    int res = 0;
                                    try {
                                        // The reply content must be a plain integer; non-numeric
                                        // content leaves res at 0 and is handled as a failure.
                                        res = Integer.valueOf(tcpResult.getContent());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (res == 1) {
                                        if(mContactEntity != null){
                                            // The cached value is toggled rather than set from
                                            // isAvoid, so a cached 0 becomes 1 and a cached 1
                                            // becomes 0.
                                            if (mContactEntity.mode_type == 1)
                                                mContactEntity.mode_type = 0;
                                            else
                                                mContactEntity.mode_type = 1;
                                            // The database write runs on the DBThread.SEXEC
                                            // executor. Only uid and mode_type are set on the new
                                            // RelationData, and only the "mode_type" column is
                                            // named for the update.
                                            DBThread.SEXEC.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RelationData r = new RelationData();
                                                    r.uid = mContactEntity.uid;
                                                    r.mode_type = mContactEntity.mode_type;
                                                    new RelationDBImpl(ChatSettingActivity.this, BaseData.getInstance(ChatSettingActivity.this).uid)
                                                            .update(r, new String[]{"mode_type"});
                                                }
                                            });
                                        }

                                    } else {
                                        // 失败
                                        showMessage("设置失败");
                                        // Flipping the flag back and redrawing the icon returns
                                        // the switch to the state it had before the tap.
                                        mMessageAvoid = !mMessageAvoid;
                                        mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
                                    }
                                }
                            } else {
                                showMessage("设置失败");
                                mMessageAvoid = !mMessageAvoid;
                                mAvoidSwitchView.setImageResource(mMessageAvoid ? R.drawable.open : R.drawable.down);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDeleteDialog() {
        CommonDialog.Build(that).setMessage("聊天记录清空后不可恢复").setConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored messages between the target and the current user, then
                // removes the target from the message list, so both the history and its list entry
                // go.
                ChatDBImpl dbImpl = new ChatDBImpl(that, BaseData.getInstance(that).uid);
                String target_id = String.valueOf(mTargetID);
                dbImpl.deleteInfo(target_id, String.valueOf(BaseData.getInstance(ChatSettingActivity.this).uid));
                ChatUtils.deleteMessageListForUser(target_id);
                showMessage("聊天记录已清空");
            }
        }).showconfirm();
    }


}
