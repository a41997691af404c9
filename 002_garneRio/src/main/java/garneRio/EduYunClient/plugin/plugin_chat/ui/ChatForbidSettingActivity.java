/*
 * Lets a user see and toggle the mute ("gag") setting of one class chat. onCreate loads the chat's
 * current state through NetworkRequest.scanChatroomQrcode, shows it on the switch, and enables the
 * switch layout only when user_identity is 2 or less. Flipping the switch sends a TCP command (GAG
 * or RELIEVE_GAG) with the uid and class id. A positive "res" flips mForbid, stores it through
 * DBCacheImpl and inserts a local system notice; any other reply puts the switch back to mForbid.
 * setSwitch detaches the listener while it sets the switch, so code-driven changes never send a
 * request.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import com.support.util.NetworkRequest;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_ClassChat;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import android.app.Activity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 群禁言
 */
public class ChatForbidSettingActivity extends BaseTitleActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Class id read from the "IntentData" extra, or 0 if it is missing; it is sent with each gag
     * request and used as the group name of the notice message.
     */
    private int mClassId;
    private Switch mForbidSwitch;

    private View layout;

    /**
     * 0 means the gag is off and nonzero means on; it is copied from the server only when the
     * user's identity is 2 or less, and it is the state the switch is restored to when a request
     * fails.
     */
    private int mForbid;//当前是否禁言

    /**
     * Passes class_id under the "IntentData" key, which onCreate reads back with getIntExtra.
     */
    public static void chatForbid(Activity activity, int class_id)
    {
        Intent intent=new Intent(activity, ChatForbidSettingActivity.class);
        intent.putExtra("IntentData",class_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_class_forbid_setting);
        mClassId= getIntent().getIntExtra("IntentData", 0);
        layout = findViewById(R.id.class_setting_forbid_switch_layout);
        // Stays disabled until the server reply shows the user's identity is 2 or less.
        layout.setEnabled(false);
        mForbidSwitch = (Switch) findViewById(R.id.class_setting_forbid_switch);
        showLoad();
        // The callback always dismisses the loading view first; a network failure or a null bean
        // shows the message and closes the screen.
        NetworkRequest.scanChatroomQrcode(this, mClassId, true, new NetworkRequest.onScanChatroomQrcodeListener() {
            @Override
            public void result(NetworkRequest.ScanChatroomQrcodeBean bean, String message, boolean isNetSuccess) {
                dismissLoad();
                if (isNetSuccess) {
                    if (bean != null) {
                        // Goes through setSwitch, so showing the loaded state does not fire
                        // onCheckedChanged and send a gag request.
                        setSwitch(bean.baseClass.is_gag != 0);
                        // Example: identity 1 or 2 enables the layout and copies is_gag into
                        // mForbid; identity 3 leaves it disabled and mForbid keeps its default of
                        // 0.
                        if (bean.user_identity <= 2) {
                            layout.setEnabled(true);//只有管理员才能修改
                            mForbid = bean.baseClass.is_gag;//0，1是禁言开启
                        } else {
                            layout.setEnabled(false);
                        }
                    }else{
                        showMessage(message);
                        finish();
                    }
                } else {
                    showMessage(message);
                    finish();
                }
            }
        });
    }

    private void setSwitch(boolean close)
    {
        // Without removing the listener, setChecked would call onCheckedChanged and so
        // setChatForbid, sending a request both on load and on each rollback.
        mForbidSwitch.setOnCheckedChangeListener(null);
        mForbidSwitch.setChecked(close);
        mForbidSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_the_group_forbid_talk);
    }
   /**
    * isOpen picks the sub-command: true sends GAG, false sends RELIEVE_GAG; the body carries only
    * uid and class_id.
    */
   private void setChatForbid(boolean isOpen)
   {
       try {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("uid", BaseData.getInstance(this).uid);
           jsonObject.put("class_id", mClassId);
           showLoad();
           mHostInterface.startTcp(this, MainCommand.MDM_CLASSCHAT_MSG, isOpen ? Sub_ClassChat.GAG : Sub_ClassChat.RELIEVE_GAG, jsonObject.toString(), new onTcpListener() {
               @Override
               public void onResult(Context context, TcpResult result) {
                   dismissLoad();
                   if (result.isSuccessed()) {
                       try {
                           JSONObject data = new JSONObject(result.getContent());
                           int res = data.optInt("res", 0);
                           // On success mForbid is toggled rather than set from isOpen. Example:
                           // mForbid 0, the user turns the switch on, res 1, so mForbid becomes 1,
                           // the state 1 is stored and the "opened" notice is added.
                           if ((res > 0)) {
                               if(mForbid ==0){
                                   mForbid = 1;
                               }else{
                                   mForbid = 0;
                               }
                               DBCacheImpl.setClassGagState(ChatForbidSettingActivity.this,mClassId,mForbid);
                               addCenterNoticeMessage(mForbid != 0);
                           } else {
                               // The server refused, so the switch returns to the last confirmed
                               // state and the server's "reason" text is shown.
                               setSwitch(mForbid!=0);
                               showMessage(data.optString("reason"));
                           }
                       } catch (JSONException e) {
                           // An unparsable reply is only logged; the switch keeps the user's new
                           // position and mForbid is unchanged.
                           e.printStackTrace();
                       }
                   } else {
                       showMessage(result.getContent());
                       setSwitch(mForbid!=0);
                   }
               }
           });
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

    /**
     * Builds a local system message (isSystem 1, status 2, messageType 0) from the current user to
     * this class group, with the opened or closed text and the current time in milliseconds as its
     * id.
     */
    private void addCenterNoticeMessage(boolean isOpen) {
        int resId=isOpen? R.string.tips_you_open_forbid : R.string.tips_you_close_forbid;
        ChatMessageInfo message = new ChatMessageInfo();
        message.getterName = String.valueOf(BaseData.getInstance(this).uid);
        message.groupName = String.valueOf(mClassId);
        message.bSelf = true;
        message.status = 2;
        message.messageType = 0;
        message.content=getString(resId);
        message.messageId =System.currentTimeMillis();
        message.isSystem = 1;

        List<ChatMessageInfo> messageList = new ArrayList<ChatMessageInfo>();
        if (ChatUtils.getMessageGroupListForUser(this, message.groupName) == null) {
            ChatUtils.getMessageGroupListForUser(this, message.groupName);
        } else {
            messageList = ChatUtils.getMessageGroupListForUser(this, message.groupName);
        }
        messageList.add(message);
        // The message is stored in the chat database opened for the current user's uid.
        ChatDBImpl chatDbImpl = new ChatDBImpl(this, BaseData.getInstance(this).uid);
        chatDbImpl.insert(message);
    }

    /**
     * Reached only from user taps, since setSwitch detaches this listener for code-driven changes;
     * b is the new checked state.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        setChatForbid(b);
    }
}
