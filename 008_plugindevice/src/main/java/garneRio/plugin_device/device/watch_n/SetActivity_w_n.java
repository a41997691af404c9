/*
 * Builds the settings screen for one watch, passed in as the "device" extra. Each row either opens
 * a plugin activity or runs a confirmed network action. onCreate checks the extra, then init wires
 * the rows, calls update to enable or disable them from deviceData, and calls getParam to load the
 * shutdown switch state and today's step count over TCP. The shared deviceData object is changed
 * in place by the bind, unbind and phone-number results, then drawn again by update. Whenever code
 * sets the switch, its listener is detached first, so only user taps send a request.
 */
package garneRio.plugin_device.device.watch_n;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.ChildBean;
import com.support.bean.DeviceData;
import com.support.bean.DeviceInfo;
import com.support.dialog.CommonDialog;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.view.MRelativeLayout;

import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.child.ChildrenActivity;
import garneRio.plugin_device.device.DeviceTelSetActivity;
import garneRio.plugin_device.device.bind.DeviceInfoActivity;
import garneRio.plugin_device.device.fence.FenceActivity;
import garneRio.plugin_device.device.util.NetUtil;

/**
 * Settings activity for one watch; it also listens to the shutdown switch through
 * onCheckedChanged.
 */
public class SetActivity_w_n extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the child-picking screen; its result is handled in onActivityResult.
     */
    private final int REQUEST_CODE_BING = 100;
    /**
     * Request code for the device phone-number screen; a returned "tel" extra is copied into
     * deviceData.
     */
    private final int REQUEST_CODE_SET_TEL = 200;

    /**
     * Settings rows; update toggles their enabled state, and the StateListDrawable from InitItem
     * swaps each icon to its gray version when a row is disabled.
     */
    MRelativeLayout set_phone, set_remind, set_time, set_fence, set_health, set_wifi;
    MRelativeLayout set_model, set_modify_tel, set_enable_close, set_close;
    MRelativeLayout set_release_bound;
    Switch enableButton;
    TextView bindLabelText, bindText, nameText, healthText;
    ImageView headImage;
    MRelativeLayout set_delete_device;
    RelativeLayout set_device_show;

    /**
     * The device being edited, shared by every handler and changed in place by bind, unbind and
     * phone-number results.
     */
    DeviceData deviceData;


    /**
     * Stays null until getParam succeeds; while null, updateHealthStep leaves the health label
     * unchanged.
     */
    private Integer step_number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_w_n);
        // The screen requires a DeviceData under the key "device"; without it, a message is shown
        // and the activity closes before any view is touched.
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        // Only devices with type 2 are handled here; any other type closes the screen.
        if (deviceData.type != 2) {
            showMessage("type error");
            that.finish();
            return;
        }
        Resources resources = getResources();
        // The colors must be loaded before init, because getParam's callback calls
        // updateHealthStep, which uses them for spans.
        colorgray = resources.getColor(R.color.common_text_grey_color);
        colorOrange=resources.getColor(R.color.app_common_color);
        init();
    }

    int colorgray;
    int colorOrange;

    private void init() {
        set_phone = (MRelativeLayout) that.findViewById(R.id.set_phone);
        InitItem(set_phone, R.drawable.device_call, R.drawable.device_callgray, "电话号码");
        set_remind = (MRelativeLayout) that.findViewById(R.id.set_remind);
        InitItem(set_remind, R.drawable.device_remind_n, R.drawable.device_remind_ngray, "定时提醒");
        set_time = (MRelativeLayout) that.findViewById(R.id.set_time);
        InitItem(set_time, R.drawable.device_nodisturb_n, R.drawable.device_nodisturb_ngray, "免打扰时段");
        set_fence = (MRelativeLayout) that.findViewById(R.id.set_fence);
        InitItem(set_fence, R.drawable.device_map, R.drawable.device_mapgray, "电子围栏");
        set_health = (MRelativeLayout) that.findViewById(R.id.set_health);
        InitItem(set_health, R.drawable.device_health, R.drawable.device_healthgray, "健康计步");
        healthText = (TextView) set_health.findViewById(R.id.set_item_text);
        // The health row shows the step count in its text, so its arrow is hidden.
        set_health.findViewById(R.id.set_item_arrow).setVisibility(View.GONE);
        set_wifi = (MRelativeLayout) that.findViewById(R.id.set_wifi);
        InitItem(set_wifi, R.drawable.device_wifi, R.drawable.device_wifigray, "wifi设置");
        set_model = (MRelativeLayout) that.findViewById(R.id.set_model);
        InitItem(set_model, R.drawable.device_remindtype, R.drawable.device_remindtypegray, "提醒方式");
        set_modify_tel = (MRelativeLayout) that.findViewById(R.id.set_modify_tel);
        InitItem(set_modify_tel, R.drawable.device_modifyremark, R.drawable.device_modifyremarkgray, "修改设备内手机号");
        set_enable_close = (MRelativeLayout) that.findViewById(R.id.set_enable_close);
        // The shutdown row gets no InitItem click handler; only its switch reacts, through
        // onCheckedChanged on this activity.
        enableButton = (Switch) that.findViewById(R.id.phone_enable_close_switch_button);
        enableButton.setOnCheckedChangeListener(this);

        set_close = (MRelativeLayout) that.findViewById(R.id.set_close);
        InitItem(set_close, R.drawable.device_falloffalarm, R.drawable.device_falloffalarmgray, "强制手表关机");
        // The forced-shutdown row opens a confirmation dialog rather than a new screen, so its
        // arrow is hidden.
        set_close.findViewById(R.id.set_item_arrow).setVisibility(View.GONE);

        // This row's label text is switched by update between the bind and unbind wording, so it
        // is not set up through InitItem.
        set_release_bound = (MRelativeLayout) that.findViewById(R.id.set_release_bound);
        set_release_bound.setOnClickListener(mUnDoubleClickListener);

        headImage = (ImageView) that.findViewById(R.id.image_head);
        nameText = (TextView) that.findViewById(R.id.text_name);
        bindLabelText = (TextView) that.findViewById(R.id.set_release_bound_);
        bindText = (TextView) that.findViewById(R.id.text_bind);
        set_device_show = (RelativeLayout) that.findViewById(R.id.set_device_show);
        set_device_show.setOnClickListener(mUnDoubleClickListener);

        set_delete_device = (MRelativeLayout) that.findViewById(R.id.set_delete_device);
        set_delete_device.setOnClickListener(mUnDoubleClickListener);

        // update runs first with step_number still null, so the health label keeps its plain text
        // until getParam's reply arrives.
        update();
        getParam();
    }

    /**
     * Sets up a settings row: a shared click listener, a left icon that follows the row's enabled
     * state, and the label text.
     */
    private void InitItem(MRelativeLayout view, int enableid, int disableid, CharSequence label) {
        view.setOnClickListener(mUnDoubleClickListener);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The enabled and disabled
        // entries are checked before the empty set, which acts as the fallback; if the empty set
        // came first, it would always win.
        drawable.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(enableid));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, getResources().getDrawable(disableid));
        drawable.addState(new int[]{}, getResources().getDrawable(enableid));
        TextView textView = (TextView) view.findViewById(R.id.set_item_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setText(label);
    }

    private void update() {
        // Status 4 disables only the unbind and delete rows; any other status enables them again,
        // so update can be called repeatedly after changes.
        if (deviceData.status == 4) {
            set_release_bound.setEnabled(false);
            set_delete_device.setEnabled(false);
        } else {
            set_release_bound.setEnabled(true);
            set_delete_device.setEnabled(true);
        }
        // The device settings are usable only when status is not 4, a child is bound, and
        // main_user is nonzero. If any one of these fails, every settings row is disabled.
        if (deviceData.status == 4 || deviceData.bind_child_uid == 0||deviceData.main_user==0) {
            set_phone.setEnabled(false);
            set_remind.setEnabled(false);
            set_time.setEnabled(false);
            set_fence.setEnabled(false);
            set_health.setEnabled(false);
            set_wifi.setEnabled(false);
            set_model.setEnabled(false);
            set_modify_tel.setEnabled(false);
            set_enable_close.setEnabled(false);
            set_close.setEnabled(false);
        } else {
            set_phone.setEnabled(true);
            set_remind.setEnabled(true);
            set_time.setEnabled(true);
            set_fence.setEnabled(true);
            set_health.setEnabled(true);
            set_wifi.setEnabled(true);
            set_model.setEnabled(true);
            set_modify_tel.setEnabled(true);
            set_enable_close.setEnabled(true);
            set_close.setEnabled(true);
        }

        // Redraws the step label with colors that match the enabled state just computed.
        updateHealthStep();
        // A bind_child_uid of 0 means no child: the row offers binding, and the head image and
        // name are hidden. Otherwise the child's thumbnail and name are shown.
        if (deviceData.bind_child_uid == 0) {
            bindLabelText.setText("未绑定");
            headImage.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            bindText.setVisibility(View.VISIBLE);
        } else {
            bindLabelText.setText("解除绑定");
            headImage.setVisibility(View.VISIBLE);
            FileCacheForImage.DisplayImage(deviceData.img_thumbnail,
                    headImage, FileCacheForImage.Options.getDefaultHeadOptions(that));
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(deviceData.bind_child_name);
            bindText.setVisibility(View.GONE);
        }
    }

    private void updateHealthStep(){
        // Does nothing until getParam has stored a step count.
        if (step_number!=null){

            if (deviceData.status == 4 || deviceData.bind_child_uid == 0||deviceData.main_user==0) {
                // The prefix has five characters, so index 4 is the opening bracket. With 1234
                // steps the text is 健康计步（1234步）, 11 characters long.
                SpannableStringBuilder stringBuilder=new SpannableStringBuilder("健康计步（");
                stringBuilder.append(String.valueOf(step_number)).append("步）");
                // Disabled case: everything from index 4 to the end is gray, which for 1234 covers
                // （1234步）.
                stringBuilder.setSpan(new ForegroundColorSpan(colorgray),4,stringBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                healthText.setText(stringBuilder);
            }else {
                //中间的画橙色，两端的画灰色
                SpannableStringBuilder stringBuilder=new SpannableStringBuilder("健康计步（");
                stringBuilder.append(String.valueOf(step_number)).append("步）");
                // Enabled case for 1234: gray on [4,5) for the opening bracket, orange on [5,10)
                // for "1234步", and gray on [10,11) for the closing bracket. The end indices follow
                // from the length, so any digit count works.
                stringBuilder.setSpan(new ForegroundColorSpan(colorgray),4,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(colorOrange),5,stringBuilder.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(colorgray),stringBuilder.length()-1,stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                healthText.setText(stringBuilder);
            }
        }
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("手表设置");
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.set_phone:
                        DLIntent intentphone = new DLIntent(getPackageName(), TelSetNActivity.class);
                        intentphone.putExtra("device", deviceData);
                        startPluginActivity(intentphone);
                        break;
                    case R.id.set_remind:
                        DLIntent intentremind = new DLIntent(getPackageName(), ScheduleActivity.class);
                        intentremind.putExtra("device", deviceData);
                        startPluginActivity(intentremind);
                        break;
                    case R.id.set_time:
                        DLIntent intenttime = new DLIntent(getPackageName(), NoDisturbActivity.class);
                        intenttime.putExtra("device", deviceData);
                        startPluginActivity(intenttime);
                        break;
                    case R.id.set_fence:
                        DLIntent intentfence = new DLIntent(getPackageName(), FenceActivity.class);
                        intentfence.putExtra("device", deviceData);
                        startPluginActivity(intentfence);
                        break;
                    case R.id.set_model:
                        DLIntent intentmodel = new DLIntent(getPackageName(), RemindTypeActivity.class);
                        intentmodel.putExtra("device", deviceData);
                        startPluginActivity(intentmodel);
                        break;
                    // The shutdown request is sent only after the user confirms the dialog.
                    case R.id.set_close:
                        CommonDialog.Build(that).setTitle(false).setMessage("确定要强制手表关机吗？").setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDevice();
                            }
                        }).showconfirm();
                        break;
                    case R.id.set_modify_tel:
                        DLIntent intentTel = new DLIntent(getPackageName(), DeviceTelSetActivity.class);
                        intentTel.putExtra("device", deviceData);
                        // Started for a result, so a changed phone number can be written back into
                        // deviceData in onActivityResult.
                        startPluginActivityForResult(intentTel, REQUEST_CODE_SET_TEL);

                        break;
                    case R.id.set_wifi:
                        DLIntent intentwifi = new DLIntent(getPackageName(), WifiActivity.class);
                        intentwifi.putExtra("device", deviceData);
                        startPluginActivity(intentwifi);
                        break;
                    // The same row binds when no child is bound and unbinds otherwise, matching
                    // the label that update set.
                    case R.id.set_release_bound:
                        if (deviceData.bind_child_uid == 0) {
                            DLIntent intentchild = new DLIntent(getPackageName(), ChildrenActivity.class);
                            intentchild.putExtra("device", deviceData);
                            intentchild.putExtra("tab", true);
                            // The "tab" flag is passed to the child list; the chosen child comes
                            // back as the "love" extra under REQUEST_CODE_BING.
                            startPluginActivityForResult(intentchild, REQUEST_CODE_BING);
                        } else {
                            CommonDialog.Build(that).setTitle("解除绑定").setMessage("确定要解除设备绑定吗？").setConfirm(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UnbindDevice();
                                }
                            }).showconfirm();
                        }
                        break;
                    case R.id.set_device_show:
                        // The loading indicator is dismissed in the callback before either
                        // outcome. A null DeviceInfo is treated as a load failure.
                        showLoad();
                        DeviceInfo.getDeviceInfo(that, deviceData.imei, new DeviceInfo.onDeviceInfoListener() {
                            @Override
                            public void result(DeviceInfo deviceInfo, String reason) {
                                dismissLoad();
                                if (deviceInfo == null) {
                                    showMessage("加载失败");
                                } else {
                                    DLIntent intent = new DLIntent(getPackageName(), DeviceInfoActivity.class);
                                    intent.putExtra("info", deviceInfo);
                                    // The "show" flag is passed along with the fetched DeviceInfo.
                                    intent.putExtra("show", true);
                                    startPluginActivity(intent);
                                }
                            }
                        });
                        break;
                    case R.id.set_delete_device:
                        // Deletion runs only after the user confirms the dialog.
                        CommonDialog.Build(that).setTitle("删除设备").setMessage("确定要删除设备吗？").setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeleteDevice();
                            }
                        }).showconfirm();

                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unknown request codes are ignored, and deviceData stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BING:
                    if (data != null) {
                        ChildBean childBean = data.getParcelableExtra("love");
                        if (childBean != null) {
                            // Copies the picked child's id, name and images into the shared
                            // deviceData. update then re-enables the rows, provided status and
                            // main_user also allow it.
                            deviceData.bind_child_uid = childBean.uid_child;
                            deviceData.bind_child_name = childBean.real_name;
                            deviceData.img = childBean.img;
                            deviceData.img_thumbnail = childBean.img_thumbnail;
                            update();
                        }
                    }
                    break;
                // Only deviceData.tel is updated; update is not called, since no view on this
                // screen shows the number.
                case REQUEST_CODE_SET_TEL:
                    if (data != null){
                        String tel=data.getStringExtra("tel");
                        if (tel!=null){
                            deviceData.tel=tel;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 一键关机
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called for user taps only. Every place where code sets the switch removes this listener
        // first, so those changes send no request.
        enableClose(isChecked);
    }

    /**
     * Sends the requested switch state to the server and reverts the switch if the change is
     * refused or the request fails.
     */
    private void enableClose(final boolean status) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request carries the device IMEI, the logged-in user's phone number from
            // BaseData, and status as 1 for on or 0 for off.
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("tel", BaseData.getInstance(that).tel);
            jsonObject.put("status", status ? 1 : 0);
            showLoad();
            // The status value is passed as the extra argument and comes back through
            // result.getExtend(), so the callback knows which state to undo.
            mHostInterface.startTcp(that, 7, 0x55, jsonObject.toString(), status, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            int retcode = jsonObject.optInt("retcode");
                            // A retcode of 1 means success. A missing retcode reads as 0 through
                            // optInt and is treated as failure.
                            if (retcode == 1) {
                                showMessage("设置成功");
                            } else {
                                // The listener is detached while the switch is reset to its old
                                // value; otherwise setChecked would fire onCheckedChanged and send
                                // a second request.
                                enableButton.setOnCheckedChangeListener(null);
                                enableButton.setChecked(!((Boolean) result.getExtend()));
                                enableButton.setOnCheckedChangeListener(SetActivity_w_n.this);
                                String retmsg;
                                // The server's retmsg is used when present, with a generic failure
                                // text as the fallback.
                                if (jsonObject.isNull("retmsg")) {
                                    retmsg = "设置失败";
                                } else {
                                    retmsg = jsonObject.getString("retmsg");
                                }
                                showMessage(retmsg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A transport failure also reverts the switch, and the result content is
                        // shown as the error message.
                        enableButton.setOnCheckedChangeListener(null);
                        enableButton.setChecked(!((Boolean) result.getExtend()));
                        enableButton.setOnCheckedChangeListener(SetActivity_w_n.this);
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the shutdown switch state and today's step count for this IMEI. A failed request
     * leaves the switch unchanged and step_number null.
     */
    private void getParam() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 0x56, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // The switch is set from server data, so the listener is detached to
                            // keep this from sending an enableClose request.
                            enableButton.setOnCheckedChangeListener(null);
                            // optInt gives 0 when "status" is missing, so a missing value shows
                            // the switch as off.
                            enableButton.setChecked(jsonObject.optInt("status") == 1);
                            enableButton.setOnCheckedChangeListener(SetActivity_w_n.this);
                            // A missing "today_step" reads as 0. Setting step_number here is what
                            // lets updateHealthStep draw the count.
                            step_number=jsonObject.optInt("today_step");
                            updateHealthStep();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the forced-shutdown request with the IMEI and the user's phone number. Success and
     * failure are both reported through messages.
     */
    private void closeDevice() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("tel", BaseData.getInstance(that).tel);
            showLoad();
            mHostInterface.startTcp(that, 7, 0x54, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            int retcode = jsonObject.optInt("retcode");
                            if (retcode == 1) {
                                showMessage("关机成功");
                            } else {
                                // The switch is reverted only when the result carries a Boolean
                                // extra. The instanceof check keeps the cast from failing when
                                // there is none.
                                if (result.getExtend() instanceof Boolean) {
                                    enableButton.setOnCheckedChangeListener(null);
                                    enableButton.setChecked(!((Boolean) result.getExtend()));
                                    enableButton.setOnCheckedChangeListener(SetActivity_w_n.this);
                                }
                                String retmsg;
                                // As in enableClose, the server's retmsg is preferred, with a
                                // generic shutdown-failure text as the fallback.
                                if (jsonObject.isNull("retmsg")) {
                                    retmsg = "关机失败";
                                } else {
                                    retmsg = jsonObject.getString("retmsg");
                                }
                                showMessage(retmsg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this device through NetUtil. On success the activity finishes; on failure the
     * loading indicator is dismissed and the reason is shown.
     */
    private void DeleteDevice() {
        showLoad();
        NetUtil.requestDelDevice(that, deviceData, new onRequestListener() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    that.finish();
                } else {
                    dismissLoad();
                    showMessage(result);
                }
            }
        });
    }

    /**
     * Unbinds the child through NetUtil. On success it clears the child locally and redraws the
     * screen.
     */
    private void UnbindDevice() {
        showLoad();
        NetUtil.requestUnbindDevice(that, deviceData, new onRequestListener() {
            @Override
            public void onResult(boolean success, String reason) {
                dismissLoad();
                if (success) {
                    showMessage("解除绑定成功");
                    // Setting bind_child_uid to 0 makes update disable the settings rows, hide the
                    // child's image and name, and show the bind label.
                    deviceData.bind_child_uid = 0;
                    update();
                } else {
                    showMessage(reason);
                }
            }
        });
    }
}
