/*
 * Shows the settings screen for one device passed in the "device" extra, and shows or enables rows
 * depending on the device's type, status and binding. onCreate reads the device and init picks
 * which rows to show for each type. init also starts the first fetches: the hands-free switch
 * state for types 1 and 6, and the ring mode for type 8. update then enables or disables the rows
 * and fills in the bound-child header. Row clicks start sub-screens, confirm dialogs or TCP
 * requests. Results from the bind, phone-number and ring-mode screens come back through
 * onActivityResult, which writes into the same deviceData and model objects and redraws.
 */
package garneRio.plugin_device.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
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
import garneRio.plugin_device.device.alarm.AlarmActivity;
import garneRio.plugin_device.device.bind.DeviceInfoActivity;
import garneRio.plugin_device.device.buddy.BuddyActivity;
import garneRio.plugin_device.device.clock.ClockActivity;
import garneRio.plugin_device.device.data.ModelData_watch_C;
import garneRio.plugin_device.device.fence.FenceActivity;
import garneRio.plugin_device.device.silence.SilenceActivity;
import garneRio.plugin_device.device.tel.card.TelActivity;
import garneRio.plugin_device.device.tel.watch_g.TelSetGActivity;
import garneRio.plugin_device.device.util.NetUtil;
import garneRio.plugin_device.device.watch_c.ModelActivity;
import garneRio.plugin_device.device.watch_c.RemindActivity;
import garneRio.plugin_device.device.watch_c.TelSetCActivity;

public class DeviceSetActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * The device being configured. It is read once from the "device" extra and then changed in
     * place by the bind, phone-number and unbind results, so every later intent built from it
     * carries those changes.
     */
    DeviceData deviceData;
    /**
     * Ring-mode settings for type 8 devices. It stays null until getModel_watch_C or the ring-mode
     * screen returns a value, and setModel does nothing while it is null.
     */
    ModelData_watch_C model;
    /**
     * One row per setting. Only the rows that init looks up for the current type are non-null, and
     * update touches only the rows of that same type, so the two switch statements must keep the
     * same type cases.
     */
    MRelativeLayout
            set_phone,//电话号码
            set_fence,//电子围栏
            set_time,//免打扰时段
            set_clock,//设置闹钟
            set_alarm,//脱落报警
            set_buddy,//小伙伴管理
            set_close,//远程关机
            set_release_bound,//绑定/解除绑定
            set_delete_device,
            set_state,//免提状态
            set_remind,//定时提醒
            set_model,//响铃方式
            set_modify_tel;//修改设备内手机号
    /**
     * Header row that opens the device-info screen. It is looked up for every type.
     */
    RelativeLayout set_device_show;
    /**
     * Hands-free switch. It is only looked up for types 1 and 6, so every use of it checks for
     * null first.
     */
    Switch stateButton;
    ImageView headImage;
    /**
     * The header shows either headImage and nameText (bound) or bindText (unbound). bindLabelText
     * is the label of the bind/unbind row. modelText exists only for type 8.
     */
    TextView nameText, bindText, bindLabelText, modelText;
    /**
     * Request codes for the three screens whose results onActivityResult handles. Each must be
     * distinct so a result is matched to the right branch.
     */
    private final int REQUEST_CODE_BING = 100, REQUEST_CODE_SET_TEL = 200, REQUEST_CODE_SET_MODEL = 300;

    /**
     * Without a device parcel the screen shows an error and closes at once. init runs only when a
     * device is present, so the rest of the class can assume deviceData is non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set);
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else
            init();
    }

    /**
     * Wires the three rows shared by all types, then sets up the type-specific rows, then calls
     * update. Rows that are not used are set to GONE rather than left null, so that update can
     * safely touch them for the same type.
     */
    private void init() {
        set_release_bound = (MRelativeLayout) that.findViewById(R.id.set_release_bound);
        set_device_show = (RelativeLayout) that.findViewById(R.id.set_device_show);
        set_delete_device = (MRelativeLayout) that.findViewById(R.id.set_delete_device);
        set_release_bound.setOnClickListener(mUnDoubleClickListener);
        set_device_show.setOnClickListener(mUnDoubleClickListener);
        set_delete_device.setOnClickListener(mUnDoubleClickListener);
        bindLabelText = (TextView) that.findViewById(R.id.set_release_bound_);
        headImage = (ImageView) that.findViewById(R.id.image_head);
        nameText = (TextView) that.findViewById(R.id.text_name);
        bindText = (TextView) that.findViewById(R.id.text_bind);
        // Types 1 and 6 share one layout. Types 3 and 8 are both titled as a watch but get
        // different rows: type 3 adds fall-off alarm, buddy and remote shutdown, while type 8 adds
        // reminder and ring mode. Types 4 and 5 keep only the fence row. Any other type shows an
        // error.
        switch (deviceData.type) {
            case 1://学生证
            case 6://护卫卡
                setTitleMiddle("学生证设置");
                set_phone = (MRelativeLayout) that.findViewById(R.id.set_phone);
                InitItem(set_phone, R.drawable.device_call, R.drawable.device_callgray, "电话号码");
                set_fence = (MRelativeLayout) that.findViewById(R.id.set_fence);
                InitItem(set_fence, R.drawable.device_map, R.drawable.device_mapgray, "电子围栏");

                set_time = (MRelativeLayout) that.findViewById(R.id.set_time);
                InitItem(set_time, R.drawable.device_nodisturb, R.drawable.device_nodisturbgray, "免打扰时段");

                set_clock = (MRelativeLayout) that.findViewById(R.id.set_clock);
                InitItem(set_clock, R.drawable.device_alarmclock, R.drawable.device_alarmclockgray, "闹钟");
                set_alarm = (MRelativeLayout) that.findViewById(R.id.set_alarm);
                set_alarm.setVisibility(View.GONE);

                set_buddy = (MRelativeLayout) that.findViewById(R.id.set_buddy);
                set_buddy.setVisibility(View.GONE);
                set_remind = (MRelativeLayout) that.findViewById(R.id.set_remind);
                set_remind.setVisibility(View.GONE);
                set_model = (MRelativeLayout) that.findViewById(R.id.set_model);
                set_model.setVisibility(View.GONE);

                set_modify_tel = (MRelativeLayout) that.findViewById(R.id.set_modify_tel);
                InitItem(set_modify_tel, R.drawable.device_modifyremark, R.drawable.device_modifyremarkgray, "修改设备内手机号");

                set_close = (MRelativeLayout) that.findViewById(R.id.set_close);
                set_close.setVisibility(View.GONE);
                set_state = (MRelativeLayout) that.findViewById(R.id.set_state);
                // The listener is attached before getPhoneCount runs. getPhoneCount later sets the
                // checked state with this listener detached, so loading the state does not send it
                // straight back as a change.
                stateButton = (Switch) that.findViewById(R.id.phone_state_switch_button);
                stateButton.setOnCheckedChangeListener(this);
                // Fetches the current hands-free state asynchronously. Until it answers, the
                // switch keeps its layout default.
                getPhoneCount();
                break;
            case 3://手表
                setTitleMiddle("手表设置");
                set_phone = (MRelativeLayout) that.findViewById(R.id.set_phone);
                InitItem(set_phone, R.drawable.device_call, R.drawable.device_callgray, "电话号码");
                set_fence = (MRelativeLayout) that.findViewById(R.id.set_fence);
                InitItem(set_fence, R.drawable.device_map, R.drawable.device_mapgray, "电子围栏");

                set_time = (MRelativeLayout) that.findViewById(R.id.set_time);
                InitItem(set_time, R.drawable.device_nodisturb, R.drawable.device_nodisturbgray, "免打扰时段");

                set_clock = (MRelativeLayout) that.findViewById(R.id.set_clock);
                InitItem(set_clock, R.drawable.device_alarmclock, R.drawable.device_alarmclockgray, "闹钟");

                set_alarm = (MRelativeLayout) that.findViewById(R.id.set_alarm);
                InitItem(set_alarm, R.drawable.device_falloffalarm, R.drawable.device_falloffalarmgray, "脱落报警");

                set_buddy = (MRelativeLayout) that.findViewById(R.id.set_buddy);
                InitItem(set_buddy, R.drawable.device_shake, R.drawable.device_shakegray, "摇一摇小伙伴");


                set_remind = (MRelativeLayout) that.findViewById(R.id.set_remind);
                set_remind.setVisibility(View.GONE);
                set_model = (MRelativeLayout) that.findViewById(R.id.set_model);
                set_model.setVisibility(View.GONE);

                set_modify_tel = (MRelativeLayout) that.findViewById(R.id.set_modify_tel);
                InitItem(set_modify_tel, R.drawable.device_modifyremark, R.drawable.device_modifyremarkgray, "修改设备内手机号");
                set_close = (MRelativeLayout) that.findViewById(R.id.set_close);
                InitItem(set_close, R.drawable.device_remoteshutdown, R.drawable.device_remoteshutdowngray, "远程关机");
                set_state = (MRelativeLayout) that.findViewById(R.id.set_state);
                set_state.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                setTitleMiddle("云伴设置");
                set_phone = (MRelativeLayout) that.findViewById(R.id.set_phone);
                set_phone.setVisibility(View.GONE);

                set_fence = (MRelativeLayout) that.findViewById(R.id.set_fence);
                InitItem(set_fence, R.drawable.device_map, R.drawable.device_mapgray, "电子围栏");

                set_time = (MRelativeLayout) that.findViewById(R.id.set_time);
                set_time.setVisibility(View.GONE);

                set_clock = (MRelativeLayout) that.findViewById(R.id.set_clock);
                set_clock.setVisibility(View.GONE);

                set_alarm = (MRelativeLayout) that.findViewById(R.id.set_alarm);
                set_alarm.setVisibility(View.GONE);
                set_buddy = (MRelativeLayout) that.findViewById(R.id.set_buddy);
                set_buddy.setVisibility(View.GONE);
                set_remind = (MRelativeLayout) that.findViewById(R.id.set_remind);
                set_remind.setVisibility(View.GONE);
                set_model = (MRelativeLayout) that.findViewById(R.id.set_model);
                set_model.setVisibility(View.GONE);
                set_modify_tel = (MRelativeLayout) that.findViewById(R.id.set_modify_tel);
                set_modify_tel.setVisibility(View.GONE);
                set_close = (MRelativeLayout) that.findViewById(R.id.set_close);
                set_close.setVisibility(View.GONE);
                set_state = (MRelativeLayout) that.findViewById(R.id.set_state);
                set_state.setVisibility(View.GONE);
                break;
            case 8:
                setTitleMiddle("手表设置");
                set_phone = (MRelativeLayout) that.findViewById(R.id.set_phone);
                InitItem(set_phone, R.drawable.device_call, R.drawable.device_callgray, "电话号码");

                set_fence = (MRelativeLayout) that.findViewById(R.id.set_fence);
                InitItem(set_fence, R.drawable.device_map, R.drawable.device_mapgray, "电子围栏");

                set_time = (MRelativeLayout) that.findViewById(R.id.set_time);
                set_time.setVisibility(View.GONE);

                set_clock = (MRelativeLayout) that.findViewById(R.id.set_clock);
                set_clock.setVisibility(View.GONE);

                set_alarm = (MRelativeLayout) that.findViewById(R.id.set_alarm);
                set_alarm.setVisibility(View.GONE);
                set_buddy = (MRelativeLayout) that.findViewById(R.id.set_buddy);
                set_buddy.setVisibility(View.GONE);
                set_remind = (MRelativeLayout) that.findViewById(R.id.set_remind);
                InitItem(set_remind, R.drawable.device_remind, R.drawable.device_remindgray, "定时提醒");

                set_model = (MRelativeLayout) that.findViewById(R.id.set_model);
                InitItem(set_model, R.drawable.device_alarmclock, R.drawable.device_alarmclockgray, "手表响铃方式");

                set_modify_tel = (MRelativeLayout) that.findViewById(R.id.set_modify_tel);
                InitItem(set_modify_tel, R.drawable.device_modifyremark, R.drawable.device_modifyremarkgray, "修改设备内手机号");

                set_close = (MRelativeLayout) that.findViewById(R.id.set_close);
                set_close.setVisibility(View.GONE);
                set_state = (MRelativeLayout) that.findViewById(R.id.set_state);
                set_state.setVisibility(View.GONE);
                // The extra text lives inside the ring-mode row and is made visible only here, so
                // for other types modelText stays null and setModel does nothing.
                modelText = (TextView) set_model.findViewById(R.id.set_item_extend_text);
                modelText.setVisibility(View.VISIBLE);
                // Loads the current ring mode. setModel fills in the row text when it arrives.
                getModel_watch_c();
                break;
            default:
                showMessage("错误：未知设备");
                // The screen closes, but execution still falls through to update below. For such a
                // type update only changes the shared rows, because its switch has no default
                // case.
                that.finish();
                break;
        }
        // Runs after all row lookups for the type, because update reads those rows.
        update();
    }

    /**
     * Turns a setting row into a clickable item. Its text gets a left icon that switches between
     * the colour and grey images as the row is enabled or disabled.
     */
    private void InitItem(MRelativeLayout view, int enableid, int disableid, CharSequence str) {
        view.setOnClickListener(mUnDoubleClickListener);
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the enabled and disabled
        // sets are checked first. The empty set at the end matches any state and falls back to the
        // colour icon.
        drawable.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(enableid));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, getResources().getDrawable(disableid));
        drawable.addState(new int[]{}, getResources().getDrawable(enableid));
        TextView textView = (TextView) view.findViewById(R.id.set_item_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setText(str);
    }

    /**
     * Recomputes which rows are usable and redraws the binding header. It is called after init,
     * after a child is bound and after an unbind succeeds.
     */
    private void update() {
        // A status of 4 disables both the bind/unbind row and the delete row, whatever the device
        // type.
        if (deviceData.status == 4) {
            set_release_bound.setEnabled(false);
            set_delete_device.setEnabled(false);
        } else {
            set_release_bound.setEnabled(true);
            set_delete_device.setEnabled(true);
        }
        switch (deviceData.type) {
            case 1://学生证
            case 6://护卫卡
                // Every type uses the same gate: settings rows are enabled only when the status is
                // not 4, a child is bound (bind_child_uid is not 0) and main_user is not 0. For
                // example, a type 3 device with status 1, child 42 and main_user 1 gets all eight
                // of its rows enabled.
                if (deviceData.status == 4 || deviceData.bind_child_uid == 0 || deviceData.main_user == 0) {
                    set_phone.setEnabled(false);
                    set_fence.setEnabled(false);
                    set_time.setEnabled(false);
                    set_clock.setEnabled(false);
                    set_state.setEnabled(false);
                    set_modify_tel.setEnabled(false);
                } else {
                    set_phone.setEnabled(true);
                    set_fence.setEnabled(true);
                    set_time.setEnabled(true);
                    set_clock.setEnabled(true);
                    set_state.setEnabled(true);
                    set_modify_tel.setEnabled(true);
                }
                break;
            case 3://手表
                if (deviceData.status == 4 || deviceData.bind_child_uid == 0 || deviceData.main_user == 0) {
                    set_phone.setEnabled(false);
                    set_fence.setEnabled(false);
                    set_time.setEnabled(false);
                    set_clock.setEnabled(false);
                    set_alarm.setEnabled(false);
                    set_buddy.setEnabled(false);
                    set_close.setEnabled(false);
                    set_modify_tel.setEnabled(false);
                } else {
                    set_phone.setEnabled(true);
                    set_fence.setEnabled(true);
                    set_time.setEnabled(true);
                    set_clock.setEnabled(true);
                    set_alarm.setEnabled(true);
                    set_buddy.setEnabled(true);
                    set_close.setEnabled(true);
                    set_modify_tel.setEnabled(true);
                }
                break;
            case 4:
            case 5:
                if (deviceData.status == 4 || deviceData.bind_child_uid == 0 || deviceData.main_user == 0) {
                    set_fence.setEnabled(false);
                } else {
                    set_fence.setEnabled(true);
                }
                break;
            case 8:
                if (deviceData.status == 4 || deviceData.bind_child_uid == 0 || deviceData.main_user == 0) {
                    set_phone.setEnabled(false);
                    set_fence.setEnabled(false);
                    set_remind.setEnabled(false);
                    set_model.setEnabled(false);
                    set_modify_tel.setEnabled(false);
                } else {
                    set_phone.setEnabled(true);
                    set_fence.setEnabled(true);
                    set_remind.setEnabled(true);
                    set_model.setEnabled(true);
                    set_modify_tel.setEnabled(true);
                }
                break;
        }
        // bind_child_uid of 0 means no child is bound. The header then shows only the "未绑定" text,
        // and the bind row offers binding instead of unbinding.
        if (deviceData.bind_child_uid == 0) {
            //未绑定
            bindLabelText.setText("未绑定");
            headImage.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            bindText.setVisibility(View.VISIBLE);
        } else {
            bindLabelText.setText("解除绑定");
            headImage.setVisibility(View.VISIBLE);
            // Loads the child's thumbnail into the header, using the default head options from
            // FileCacheForImage.
            FileCacheForImage.DisplayImage(deviceData.img_thumbnail, headImage, FileCacheForImage.Options.getDefaultHeadOptions(that));
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(deviceData.bind_child_name);
            bindText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the title bar with the default back action. The middle title is set later by init,
     * according to the device type.
     */
    public void initTitle() {
        setDefaultBack();
    }

    /**
     * Builds the click handler and dispatches on the clicked view's id. Most rows start a
     * sub-screen that receives the current deviceData. For a row whose device type is not handled,
     * it shows an "unsupported" message instead of opening anything.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.set_phone:
                        // Each device type has its own phone-number screen. A shared "device" key
                        // passes the device in all three cases.
                        switch (deviceData.type) {
                            case 1://学生证
                            case 6://护卫卡
                                DLIntent intent = new DLIntent(getPackageName(), TelActivity.class);
                                intent.putExtra("device", deviceData);
                                startPluginActivity(intent);
                                break;
                            case 3://手表
                                DLIntent intent2 = new DLIntent(getPackageName(), TelSetGActivity.class);
                                intent2.putExtra("device", deviceData);
                                startPluginActivity(intent2);
                                break;
                            case 8://手表
                                DLIntent intent3 = new DLIntent(getPackageName(), TelSetCActivity.class);
                                intent3.putExtra("device", deviceData);
                                startPluginActivity(intent3);
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    // The fence screen opens for any type without checking the type; the row's
                    // visibility and enabled state are the only gate.
                    case R.id.set_fence: {
                        DLIntent intent = new DLIntent(getPackageName(), FenceActivity.class);
                        intent.putExtra("device", deviceData);
                        startPluginActivity(intent);
                        break;
                    }
                    case R.id.set_time:
                        switch (deviceData.type) {
                            case 1://学生证
                            case 6://护卫卡
                            case 3://手表
                                DLIntent intent = new DLIntent(getPackageName(), SilenceActivity.class);
                                intent.putExtra("device", deviceData);
                                startPluginActivity(intent);
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    case R.id.set_clock:
                        switch (deviceData.type) {
                            case 1://学生证
                            case 6://护卫卡
                            case 3://手表
                                DLIntent intent2 = new DLIntent(getPackageName(), ClockActivity.class);
                                intent2.putExtra("device", deviceData);
                                startPluginActivity(intent2);
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    case R.id.set_alarm:
                        switch (deviceData.type) {
                            case 3://手表
                                DLIntent intent3 = new DLIntent(getPackageName(), AlarmActivity.class);
                                intent3.putExtra("device", deviceData);
                                startPluginActivity(intent3);
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    case R.id.set_buddy:
                        switch (deviceData.type) {
                            case 3://手表
                                DLIntent intent4 = new DLIntent(getPackageName(), BuddyActivity.class);
                                intent4.putExtra("device", deviceData);
                                startPluginActivity(intent4);
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    case R.id.set_remind:
                        switch (deviceData.type) {
                            case 8://手表
                                DLIntent intent5 = new DLIntent(getPackageName(), RemindActivity.class);
                                intent5.putExtra("device", deviceData);
                                startPluginActivity(intent5);
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    case R.id.set_model:
                        switch (deviceData.type) {
                            case 8://手表
                                DLIntent intent6 = new DLIntent(getPackageName(), ModelActivity.class);
                                intent6.putExtra("device", deviceData);
                                // The ring-mode screen gets the current model only if one has been
                                // loaded. Otherwise it receives just the device.
                                if (model != null)
                                    intent6.putExtra("model", model);
                                // Started for a result so the chosen mode comes back under
                                // REQUEST_CODE_SET_MODEL and can update the row text.
                                startPluginActivityForResult(intent6, REQUEST_CODE_SET_MODEL);
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    case R.id.set_close:
                        switch (deviceData.type) {
                            case 3://手表
                                // Remote shutdown only goes out after the user confirms.
                                // closeDevice runs from the dialog's confirm button.
                                CommonDialog.Build(that).setTitle("远程关机").setMessage("确定要远程关闭手表吗？").setConfirm(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        closeDevice();
                                    }
                                }).showconfirm();
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    case R.id.set_modify_tel:
                        switch (deviceData.type) {
                            case 1://学生证
                            case 6://护卫卡
                            case 3://手表
                            case 8://手表
                                // All four phone-capable types share one screen for changing the
                                // number stored in the device. Its result returns the new number
                                // under the "tel" key.
                                DLIntent intent3 = new DLIntent(getPackageName(), DeviceTelSetActivity.class);
                                intent3.putExtra("device", deviceData);
                                startPluginActivityForResult(intent3, REQUEST_CODE_SET_TEL);
                                break;
                            default:
                                showMessage("该设备不支持该功能");
                                break;
                        }
                        break;
                    case R.id.set_release_bound:
                        // One row handles both directions. With no bound child it opens the child
                        // picker for a result; otherwise it asks for confirmation and then
                        // unbinds.
                        if (deviceData.bind_child_uid == 0) {
                            //绑定
                            DLIntent intent1 = new DLIntent(getPackageName(), ChildrenActivity.class);
                            intent1.putExtra("device", deviceData);
                            // Passes "tab" as true to the child picker together with the device.
                            intent1.putExtra("tab", true);
                            startPluginActivityForResult(intent1, REQUEST_CODE_BING);
                        } else {
                            //解绑
                            CommonDialog.Build(that).setTitle("解除绑定").setMessage("确定要解除设备绑定吗？").setConfirm(new View.OnClickListener() {
                                public void onClick(View v) {
                                    UnbindDevice();
                                }
                            }).showconfirm();
                        }
                        break;
                    case R.id.set_device_show:
                        //设备信息
                        showLoad();
                        DeviceInfo.getDeviceInfo(that, deviceData.imei, new DeviceInfo.onDeviceInfoListener() {
                            @Override
                            public void result(DeviceInfo deviceInfo, String reason) {
                                dismissLoad();
                                // A null DeviceInfo counts as failure, and the reason string is
                                // not shown. Otherwise the info screen opens with "show" set to
                                // true.
                                if (deviceInfo == null)
                                    showMessage("加载失败");
                                else {
                                    DLIntent intent4 = new DLIntent(getPackageName(), DeviceInfoActivity.class);
                                    intent4.putExtra("info", deviceInfo);
                                    intent4.putExtra("show", true);
                                    startPluginActivity(intent4);
                                }
                            }
                        });
                        break;
                    case R.id.set_delete_device:
                        // Deletion also needs confirmation. DeleteDevice closes this screen when
                        // it succeeds.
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

    /**
     * Handles only RESULT_OK results. A cancelled or failed sub-screen, or a null data intent,
     * leaves deviceData and model unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BING://绑定
                    if (data != null) {
                        // The picker returns the chosen child under the "love" key. Its uid, name
                        // and both image fields are copied into deviceData, and update then
                        // enables the rows and shows the header.
                        ChildBean bean = data.getParcelableExtra("love");
                        if (bean != null) {
                            deviceData.bind_child_uid = bean.uid_child;
                            deviceData.bind_child_name = bean.real_name;
                            deviceData.img = bean.img;
                            deviceData.img_thumbnail = bean.img_thumbnail;
                            update();
                        }
                    }
                    break;
                case REQUEST_CODE_SET_TEL:
                    if (data != null) {
                        String tel = data.getStringExtra("tel");
                        // The new number is stored only in deviceData, which later intents carry.
                        // It is not shown on this screen, so update is not called.
                        if (tel != null)
                            deviceData.tel = tel;
                    }
                    break;
                case REQUEST_CODE_SET_MODEL:
                    if (data != null) {
                        ModelData_watch_C md = data.getParcelableExtra("model");
                        if (md != null) {
                            // If a model was loaded before, only its mode field is replaced and
                            // the other fields are kept. If none was loaded, the returned object
                            // is used as it is.
                            if (model == null)
                                model = md;
                            else
                                model.model = md.model;
                            setModel();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Each user toggle of the switch sends the new state to the device. Code that sets the switch
     * itself detaches this listener first, so only user changes reach here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateHandsfree(isChecked);
    }

    /**
     * 远程关闭
     **/
    private void closeDevice() {
        // Sends the device's IMEI as JSON over the host's TCP channel with the codes 7 and 59. The
        // loading indicator stays up until the callback runs.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 59, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    if (tcpResult.isSuccessed()) {
                        // A successful transport carries a number as its content, and only 0 is
                        // reported as a successful shutdown. On a transport failure, the content
                        // is shown as the message.
                        int res = Integer.parseInt(tcpResult.getContent());
                        if (res == 0)
                            showMessage("远程关机成功");
                        else
                            showMessage("远程关机失败");
                    } else
                        showMessage(tcpResult.getContent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the device's current hands-free state with the TCP codes 7 and 49 and shows it on the
     * switch. No loading indicator is shown for this request.
     */
    private void getPhoneCount() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            mHostInterface.startTcp(that, 7, 49, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context mContext, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(tcpResult.getContent());
                            // The switch is null for every type except 1 and 6. The listener is
                            // removed around setChecked so that loading the state does not fire
                            // updateHandsfree and send the same value back.
                            if (stateButton != null) {
                                stateButton.setOnCheckedChangeListener(null);
                                // A "status" of 0 (or a missing one, since optInt defaults to 0)
                                // leaves the switch off, and any other value turns it on. For
                                // example, status 1 turns it on.
                                stateButton.setChecked(!(json.optInt("status") == 0));
                                stateButton.setOnCheckedChangeListener(DeviceSetActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        showMessage(tcpResult.getContent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the type 8 ring mode by IMEI. A null model in the callback is ignored, so the row
     * text stays empty.
     */
    private void getModel_watch_c() {
        ModelData_watch_C.getModel(that, deviceData.imei, new ModelData_watch_C.ModelListener() {
            @Override
            public void result(ModelData_watch_C model, String result) {
                if (model != null) {
                    // Written through the outer instance because the callback parameter has the
                    // same name as the field.
                    DeviceSetActivity.this.model = model;
                    setModel();
                }
            }
        });
    }

    /**
     * Maps the numeric mode to row text. It does nothing if the row text view or the model is
     * missing, so it is safe to call both after the first fetch and after the ring-mode screen
     * returns.
     */
    private void setModel() {
        if (modelText != null && model != null) {
            switch (model.model) {
                case ModelData_watch_C.MODEL_NONE:
                    modelText.setText("不提示");
                    break;
                case ModelData_watch_C.MODEL_BELL:
                    modelText.setText("响铃");
                    break;
                case ModelData_watch_C.MODEL_VIBRA:
                    modelText.setText("振动");
                    break;
                default:
                    // Any value other than the three named constants is shown as ring plus
                    // vibrate.
                    modelText.setText("响铃+振动");
                    break;
            }
        }
    }

    /**
     * Sends the IMEI and the new on/off value with the TCP codes 7 and 19. The requested value is
     * also passed as an extra argument, and the callback reads it back from getExtend to undo the
     * toggle.
     */
    private void updateHandsfree(final boolean open) {//提交免提开关状态，失败时恢复开关
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("hf", open);
            showLoad();
            mHostInterface.startTcp(that, 7, 19, jsonObject.toString(), open, new onTcpListener() {
                @Override
                public void onResult(Context mContext, TcpResult tcpResult) {
                    dismissLoad();
                    if (tcpResult.isSuccessed()) {
                        // Only a content value of 2 counts as success. Any other number shows a
                        // failure message and sets the switch to the opposite of the requested
                        // value, with the listener detached so no new request is sent.
                        if (Integer.parseInt(tcpResult.getContent()) == 2) {
                            showMessage("免提设置成功");
                        } else {
                            showMessage("免提设置失败");
                            if (stateButton != null) {
                                stateButton.setOnCheckedChangeListener(null);
                                stateButton.setChecked(!((Boolean) tcpResult.getExtend()));
                                stateButton.setOnCheckedChangeListener(DeviceSetActivity.this);
                            }
                        }
                    } else {
                        if (stateButton != null) {
                            stateButton.setOnCheckedChangeListener(null);
                            // On a transport failure the switch is also set back to the opposite
                            // of the requested value, again with the listener detached. The
                            // returned content is then shown as the message.
                            stateButton.setChecked(((Boolean) tcpResult.getExtend()) ? false : true);
                            stateButton.setOnCheckedChangeListener(DeviceSetActivity.this);
                        }
                        showMessage(tcpResult.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除设备
     **/
    private void DeleteDevice() {
        // On success the screen closes without dismissing the loading indicator. On failure the
        // indicator is dismissed and the server's reason is shown.
        showLoad();
        NetUtil.requestDelDevice(that, deviceData, new onRequestListener() {
            @Override
            public void onResult(boolean success, String reason) {
                if (success) {
                    that.finish();
                } else {
                    dismissLoad();
                    showMessage(reason);
                }
            }
        });
    }

    /**
     * 解绑
     **/
    private void UnbindDevice() {
        // Unbinds on the server through NetUtil. The local state changes only when the request
        // succeeds.
        showLoad();
        NetUtil.requestUnbindDevice(that, deviceData, new onRequestListener() {
            @Override
            public void onResult(boolean success, String reason) {
                dismissLoad();
                if (success) {
                    showMessage("解除绑定成功");
                    // Clearing bind_child_uid makes update disable the settings rows, relabel the
                    // row for binding and show the unbound header. The child name and images stay
                    // in deviceData but are hidden.
                    deviceData.bind_child_uid = 0;
                    update();
                } else {
                    showMessage(reason);
                }
            }
        });
    }
}
