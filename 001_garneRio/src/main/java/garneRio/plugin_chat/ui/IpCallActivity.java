/*
 * Places a VoIP call to a person whose PersonData arrives as the Serializable "IntentData" extra.
 * initData, run from onCreate and from onNewIntent, fills in name, number and avatar, then asks
 * the server (TCP main 7, sub 79) with the current uid whether the feature is on; a reply of 1
 * dials through VoIPCallHelper. VoIPCallHelper then reports progress through the
 * OnCallEventNotifyListener callbacks, which update the status text and the call timer. The
 * current call id is kept so that a redial or onDestroy releases the previous call, and the
 * hang-up button closes the activity.
 */
package garneRio.plugin_chat.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.person.PersonData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.ipCall.CallFailReason;
import garneRio.plugin_chat.ipCall.IpAvatarView;
import garneRio.plugin_chat.ipCall.VoIPCallHelper;

public class IpCallActivity extends BasePluginActivity implements VoIPCallHelper.OnCallEventNotifyListener, CompoundButton.OnCheckedChangeListener {
    IpAvatarView headImage;
    TextView nameText;
    TextView numberText;
    TextView msgText;
    /**
     * Null until the first dial; released before each redial and in onDestroy.
     */
    protected String mCallId;// 通话id
    /**
     * Set in onDestroy so a server reply that arrives after the screen has closed does not dial.
     */
    private boolean mDestroyed;
    PersonData persondata;
    Chronometer chronometer;

    /**
     * Starts this plugin activity from the host context, passing the callee as the serialized
     * "IntentData" extra.
     */
    public static final void StartActivity(Context that, Context pluginContext, PersonData data) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), IpCallActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_call);
        // On KitKat and later the status and navigation bars are translucent, and
        // fitsSystemWindows pads the root layout so content stays clear of them.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            findViewById(R.id.ip_call_layout).setFitsSystemWindows(true);
        }
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new extra, so the feature check and the dial run again
        // for the new callee.
        setIntent(intent);
        initData();
    }

    private void initData() {
        persondata = (PersonData) getIntent().getSerializableExtra("IntentData");
        if (persondata == null) {
            showMessage("未传入数据");
            finish();
            return;
        }
        nameText.setText(persondata.getShowName());
        numberText.setText(persondata.tel);
        // An empty image path shows the default head drawable instead of loading.
        if (TextUtils.isEmpty(persondata.img)) headImage.setImageResource(R.drawable.growh_head);
        else
            FileCacheForImage.DisplayImage(persondata.img, headImage, FileCacheForImage.Options.getDefaultHeadOptions(that));
        // The loading indicator is dismissed only by a reply that carries main 7 and sub 79; other
        // replies leave it as it is.
        showLoad();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            HostImpl.getHostInterface(that).startTcp(7, 79, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null && tcpResult.getMaincommond() == 7 && tcpResult.getSubcommond() == 79) {
                        dismissLoad();
                        if (tcpResult.isSuccessed()) {
                            // res stays 0 when the content is not a number, so a reply of "1"
                            // dials while "0" or unparsable text shows the feature-closed message.
                            int res = 0;
                            try {
                                res = Integer.parseInt(tcpResult.getContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (res == 1) makeCall();
                            else msgText.setText("网络电话功能已关闭");
                        } else {
                            // On an unsuccessful reply the server's content is shown as the
                            // message and the screen closes.
                            showMessage(tcpResult.getContent());
                            finish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeCall() {
        if (mDestroyed) return;
        // The previous call is released first so that only the newest call id is tracked.
        if (mCallId != null)
            VoIPCallHelper.releaseCall(mCallId);
        // Registers this activity for call events before dialing, so the earliest callbacks for
        // the new call reach it.
        VoIPCallHelper.setOnCallEventNotifyListener(this);
        // 播出电话
        mCallId = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.DIRECT, persondata.tel);
        msgText.setText(getString(R.string.ec_voip_call_back_connect));
    }

    private void initView() {
        nameText = (TextView) findViewById(R.id.ip_call_name);
        numberText = (TextView) findViewById(R.id.ip_call_number);
        msgText = (TextView) findViewById(R.id.ip_call_msg);
        chronometer = ((Chronometer) findViewById(R.id.ip_call_chronometer));
        headImage = (IpAvatarView) findViewById(R.id.ip_call_photo);
        findViewById(R.id.ip_call_shut).setOnClickListener(mUnDoubleClickListener);
        CheckBox mute = (CheckBox) findViewById(R.id.layout_call_mute);
        mute.setOnCheckedChangeListener(this);
        CheckBox handfree = (CheckBox) findViewById(R.id.layout_call_handfree);
        handfree.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // The flag is set before the call is released so a late feature reply cannot start a new
        // call.
        mDestroyed = true;
        if (mCallId != null)
            VoIPCallHelper.releaseCall(mCallId);
        super.onDestroy();
    }

    /**
     * Returns a click listener that closes the activity for ip_call_shut and ignores other ids.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.ip_call_shut:
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    public void onCallProceeding(String callId) {
        msgText.setText(getString(R.string.ec_voip_call_connect));
    }

    @Override
    public void onCallAlerting(String callId) {
        msgText.setText(getString(R.string.ec_voip_calling_wait));
    }

    @Override
    public void onCallAnswered(String callId) {
        setCalling(true);
    }

    @Override
    public void onMakeCallFailed(String callId, int reason) {
        setCalling(false);
        // CallFailReason maps the numeric reason to a string resource id shown in the status text.
        msgText.setText(getString(CallFailReason.getCallFailReason(reason)));
    }

    @Override
    public void onMakeCallback(ECError error, String callid, String callee) {

    }

    @Override
    public void onCallReleased(String callId) {
        setCalling(false);
        msgText.setText(getString(R.string.ec_voip_calling_finish));
    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {

    }

    /**
     * true resets the timer base to now, so it counts from the moment of answering, and hides the
     * status text; false stops and hides the timer and shows the status text, which the caller
     * then sets.
     */
    public void setCalling(boolean calling) {
        if (calling) {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.setVisibility(View.VISIBLE);
            chronometer.start();
            msgText.setVisibility(View.GONE);
        } else {
            chronometer.stop();
            chronometer.setVisibility(View.GONE);
            msgText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes made while the button is pressed by the user go on; programmatic setChecked
        // calls are ignored.
        if (!buttonView.isPressed())
            return;
        switch (buttonView.getId()) {
            case R.id.layout_call_mute:
                //设置麦克风静音
                VoIPCallHelper.setMute(isChecked);
                break;
            case R.id.ip_call_shut:
                finish();
                break;
            case R.id.layout_call_handfree:
                VoIPCallHelper.setHandFree(isChecked);//设置扬声器
                break;
        }
    }
}
