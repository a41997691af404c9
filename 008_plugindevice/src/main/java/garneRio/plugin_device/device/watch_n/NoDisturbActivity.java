/*
 * Lets the user view and edit a device's do-not-disturb schedule: a master switch, separate
 * morning and afternoon periods, and a set of repeat days. onCreate reads the device from the
 * intent, init wires the views and seeds every time with the current clock, and getData then asks
 * the host over TCP for the saved schedule and overwrites the fields and switches. The eight
 * hour/minute ints and week are the shared state: the time pickers and the week screen write them,
 * updateAm/updatePm render them, and onClickRight validates them before save sends them back and
 * closes the screen on success.
 */
package garneRio.plugin_device.device.watch_n;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.SelectTime;
import garneRio.plugin_device.device.util.WeekUtil;

public class NoDisturbActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * Device whose schedule is edited; its imei keys both the load and save requests, so the
     * screen finishes at once if it is absent.
     */
    DeviceData deviceData;
    Switch enableButton, enableButton_am, enableButton_pm;
    TextView am_begin, am_end, pm_begin, pm_end;
    /**
     * Current period bounds as 24-hour hour and minute; they keep their values while a period's
     * switch is off, so they are still sent by save.
     */
    int am_begin_h, am_end_h, pm_begin_h, pm_end_h,
            am_begin_m, am_end_m, pm_begin_m, pm_end_m;
    TextView week_repeat;
    /**
     * Repeat days as an int that WeekUtil converts to and from the server's code and a display
     * string; 0 is refused when saving an enabled schedule.
     */
    int week;
    /**
     * Created on first use by showTimePop and reused for all four time labels.
     */
    SelectTime mTimePop;

    final String str_begin = "开始时间：";
    final String str_end = "结束时间：";
    /**
     * Display-only formats; the separator here differs from the plain colon in F_save, so label
     * text is never parsed back.
     */
    final String F_begin = "开始时间： %02d：%02d";
    final String F_end = "结束时间： %02d：%02d";
    /**
     * Wire format for times, always with zero seconds; it matches the HH:mm:ss pattern of sp_f, so
     * getData can read back what save wrote.
     */
    final String F_save = "%02d:%02d:00";
    final SimpleDateFormat sp_f = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Shared by init, for the current time, and by getData, to split parsed times into hour and
     * minute.
     */
    final Calendar calendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_disturb);
        // The early return below is required because init would otherwise dereference views and
        // getData the missing device.
        deviceData = getIntent().getParcelableExtra("device");
        if(deviceData == null){
            showMessage("设备数据空");
            that.finish();
            return;
        }
        init();
        getData();
    }

    /**
     * Switches must exist before updateAm/updatePm run, since those read their checked state to
     * decide what the labels show.
     */
    private void init(){
        enableButton = that.findViewById(R.id.enable_switch_button);
        enableButton_am = that.findViewById(R.id.am_enable_switch_button);
        enableButton_pm = that.findViewById(R.id.pm_enable_switch_button);

        enableButton.setOnCheckedChangeListener(this);
        enableButton_am.setOnCheckedChangeListener(this);
        enableButton_pm.setOnCheckedChangeListener(this);

        am_begin = that.findViewById(R.id.am_begin_text);
        am_end = that.findViewById(R.id.am_end_text);
        pm_begin = that.findViewById(R.id.pm_begin_text);
        pm_end = that.findViewById(R.id.pm_end_text);
        week_repeat = that.findViewById(R.id.week_repreat_text);

        am_begin.setOnClickListener(mUnDoubleClickListener);
        am_end.setOnClickListener(mUnDoubleClickListener);
        pm_begin.setOnClickListener(mUnDoubleClickListener);
        pm_end.setOnClickListener(mUnDoubleClickListener);

        // All eight bounds start at the current hour and minute, so a picker opened before the
        // server replies is seeded with now.
        am_begin_h = calendar.get(Calendar.HOUR_OF_DAY);
        am_begin_m = calendar.get(Calendar.MINUTE);
        am_end_h = am_begin_h;
        am_end_m = am_begin_m;
        pm_begin_h = am_begin_h;
        pm_begin_m = am_begin_m;
        pm_end_h = am_begin_h;
        pm_end_m = am_begin_m;

        updatePm();
        updateAm();

        // Tapping anywhere on the week row, not just its text, opens the day selector.
        that.findViewById(R.id.week_repreat_text_layout)
                .setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("免打扰时段设置");
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        if(enableButton.isChecked()){
            if(enableButton_am.isChecked() == false
                && enableButton_pm.isChecked() == false){
                showMessage("请设置一个时段");
                return;
            }
            // Times compare as hour*100+minute, e.g. 8:30 gives 830 and an end of 8:15 gives 815,
            // which is refused; an end equal to the start is refused too.
            if(enableButton_am.isChecked()
                    && am_end_h*100+am_end_m <= am_begin_h*100+am_begin_m){
                showMessage("上午时间段错误");
                return;
            }
            if(enableButton_pm.isChecked()
                    && pm_end_h*100+pm_end_m <= pm_begin_h*100+pm_begin_m){
                showMessage("下午时间段错误");
                return;
            }
            if(week == 0){
                showMessage("请选择重复周期");
                return;
            }
        }
        save();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.am_begin_text:
                        showTimePop(am_b_listener, am_begin_h, am_begin_m);
                        break;
                    case R.id.am_end_text:
                        showTimePop(am_e_listener, am_end_h, am_end_m);
                        break;
                    case R.id.pm_begin_text:
                        showTimePop(pm_b_listener, pm_begin_h, pm_begin_m);
                        break;
                    case R.id.pm_end_text:
                        showTimePop(pm_e_listener, pm_end_h, pm_end_m);
                        break;
                    case R.id.week_repreat_text_layout:
                        // Request code 11 must match the check in onActivityResult, or the chosen
                        // days are ignored.
                        SelectWeekActivity.selectWeek(that, week, 11);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Cancelled results and other request codes leave week unchanged, as does a null data
        // intent.
        if(resultCode == RESULT_OK && reqCode == 11){
            if(data != null){
                week = data.getIntExtra("week", 0);
                week_repeat.setText(WeekUtil.getWeekStr(week));
            }
        }
    }

    private void showTimePop(SelectTime.OnComfirmListener listener, int hour, int min){
        if(mTimePop == null){
            mTimePop = new SelectTime(that);
        }
        mTimePop.show(this, listener, hour, min);
    }

    /**
     * Sends imei and uid; the reply is applied on the listener callback, replacing the clock-based
     * defaults set by init.
     */
    private void getData(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            showLoad();
            mHostInterface.startTcp(that, 7,
                    92,
                    jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if(result.isSuccessed()){
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // A null week clears the selection to 0, which onClickRight later
                            // rejects if the schedule is enabled.
                            if(jsonObject.isNull("week")) {
                                week = 0;
                            }else {
                                week = WeekUtil.parseWeekCode(jsonObject.getString("week"));
                            }
                            week_repeat.setText(WeekUtil.getWeekStr(week));

                            // Each bound falls back to 00:00 when its field is null or does not
                            // parse as HH:mm:ss; for example "22:05:00" yields 22 and 5.
                            if(jsonObject.isNull("amBegin")) {
                                am_begin_h = 0;
                                am_begin_m = 0;
                            }else {
                                try {
                                    calendar.setTime(sp_f.parse(jsonObject.getString("amBegin")));
                                    am_begin_h = calendar.get(Calendar.HOUR_OF_DAY);
                                    am_begin_m = calendar.get(Calendar.MINUTE);
                                }catch (Exception e){
                                    am_begin_h = 0;
                                    am_begin_m = 0;
                                }
                            }

                            if(jsonObject.isNull("amEnd")) {
                                am_end_h = 0;
                                am_end_m = 0;
                            }else {
                                try {
                                    calendar.setTime(sp_f.parse(jsonObject.getString("amEnd")));
                                    am_end_h = calendar.get(Calendar.HOUR_OF_DAY);
                                    am_end_m = calendar.get(Calendar.MINUTE);
                                }catch (Exception e){
                                    am_end_h = 0;
                                    am_end_m = 0;
                                }
                            }

                            if(jsonObject.isNull("pmBegin")) {
                                pm_begin_h = 0;
                                pm_begin_m = 0;
                            }else {
                                try {
                                    calendar.setTime(sp_f.parse(jsonObject.getString("pmBegin")));
                                    pm_begin_h = calendar.get(Calendar.HOUR_OF_DAY);
                                    pm_begin_m = calendar.get(Calendar.MINUTE);
                                }catch (Exception e){
                                    pm_begin_h = 0;
                                    pm_begin_m = 0;
                                }
                            }

                            if(jsonObject.isNull("pmEnd")) {
                                pm_end_h = 0;
                                pm_end_m = 0;
                            }else {
                                try {
                                    calendar.setTime(sp_f.parse(jsonObject.getString("pmEnd")));
                                    pm_end_h = calendar.get(Calendar.HOUR_OF_DAY);
                                    pm_end_m = calendar.get(Calendar.MINUTE);
                                }catch (Exception e){
                                    pm_end_h = 0;
                                    pm_end_m = 0;
                                }
                            }

                            // switch states are set without triggering onCheckedChanged
                            enableButton.setOnCheckedChangeListener(null);
                            // A missing status field reads as 0 through optInt, leaving the switch
                            // off.
                            enableButton.setChecked(jsonObject.optInt("status") != 0);
                            enableButton.setOnCheckedChangeListener(NoDisturbActivity.this);
                            enableButton_am.setOnCheckedChangeListener(null);
                            enableButton_am.setChecked(jsonObject.optInt("am_status") != 0);
                            enableButton_am.setOnCheckedChangeListener(NoDisturbActivity.this);
                            enableButton_pm.setOnCheckedChangeListener(null);
                            enableButton_pm.setChecked(jsonObject.optInt("pm_status") != 0);
                            enableButton_pm.setOnCheckedChangeListener(NoDisturbActivity.this);
                            // Called once after all switches are set, because the switch listeners
                            // were detached and did not refresh the labels.
                            updateAm();
                            updatePm();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                        showMessage(result.getContent());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the full schedule from the current fields, whatever the switch states, and sends it;
     * the screen closes only on a confirmed result.
     */
    private void save(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            // Converts the internal week value back to the server's code, the inverse of
            // parseWeekCode in getData.
            jsonObject.put("week", WeekUtil.getWeekCode(week));
            jsonObject.put("status", (enableButton.isChecked() ? 1 : 0));
            jsonObject.put("am_status", (enableButton_am.isChecked() ? 1 : 0));
            jsonObject.put("pm_status", (enableButton_pm.isChecked() ? 1 : 0));
            // Locale.US keeps the digits ASCII, e.g. 7 and 5 become "07:05:00", whatever the
            // device locale.
            jsonObject.put("amBegin", String.format(Locale.US,
                    F_save, am_begin_h, am_begin_m));
            jsonObject.put("amEnd", String.format(Locale.US,
                    F_save, am_end_h, am_end_m));
            jsonObject.put("pmBegin", String.format(Locale.US,
                    F_save, pm_begin_h, pm_begin_m));
            jsonObject.put("pmEnd", String.format(Locale.US,
                    F_save, pm_end_h, pm_end_m));
            showLoad();
            mHostInterface.startTcp(that, 7,
                    91,
                    jsonObject.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult result) {
                            dismissLoad();
                            if(result.isSuccessed()){
                                try {
                                    JSONObject jsonObject = new JSONObject(result.getContent());
                                    // Only res equal to 1 counts as saved; any other value shows
                                    // the server's reason or a generic failure text and keeps the
                                    // screen open.
                                    if(jsonObject.optInt("res") == 1) {
                                        showMessage("保存成功");
                                        that.finish();
                                    }
                                    else
                                        showMessage(jsonObject.isNull("reason")?"保存失败":jsonObject.getString("reason"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                                showMessage(result.getContent());
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The four picker listeners store the chosen time and refresh one label directly; the switch
     * state is not checked, since updateAm/updatePm disable a label while its period is off.
     */
    SelectTime.OnComfirmListener am_b_listener = new SelectTime.OnComfirmListener() {
        @Override
        public void comfirm(int h, int m) {
            am_begin_h = h;
            am_begin_m = m;
            am_begin.setText(String.format(Locale.getDefault(),
                    F_begin, am_begin_h, am_begin_m));
        }
    };

    SelectTime.OnComfirmListener am_e_listener = new SelectTime.OnComfirmListener() {
        @Override
        public void comfirm(int h, int m) {
            am_end_h = h;
            am_end_m = m;
            am_end.setText(String.format(Locale.getDefault(),
                    F_end, am_end_h, am_end_m));
        }
    };

    SelectTime.OnComfirmListener pm_b_listener = new SelectTime.OnComfirmListener() {
        @Override
        public void comfirm(int h, int m) {
            pm_begin_h = h;
            pm_begin_m = m;
            pm_begin.setText(String.format(Locale.getDefault(),
                    F_begin, pm_begin_h, pm_begin_m));
        }
    };

    SelectTime.OnComfirmListener pm_e_listener = new SelectTime.OnComfirmListener() {
        @Override
        public void comfirm(int h, int m) {
            pm_end_h = h;
            pm_end_m = m;
            pm_end.setText(String.format(Locale.getDefault(),
                    F_end, pm_end_h, pm_end_m));
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.am_enable_switch_button:
                updateAm();
                break;
            case R.id.pm_enable_switch_button:
                updatePm();
                break;
        }
    }

    /**
     * When off, the labels are disabled and show the bare captions, but the stored times remain,
     * so turning the period back on shows them again.
     */
    private void updateAm(){
        boolean b = enableButton_am.isChecked();
        am_begin.setEnabled(b);
        am_end.setEnabled(b);
        if(b){
            am_begin.setText(String.format(Locale.getDefault(), F_begin, am_begin_h, am_begin_m));
            am_end.setText(String.format(Locale.getDefault(), F_end, am_end_h, am_end_m));
        }else {
            am_begin.setText(str_begin);
            am_end.setText(str_end);
        }
    }

    /**
     * Mirrors updateAm for the afternoon period, using the pm fields and switch.
     */
    private void updatePm(){
        boolean b = enableButton_pm.isChecked();
        pm_begin.setEnabled(b);
        pm_end.setEnabled(b);
        if(b){
            pm_begin.setText(String.format(Locale.getDefault(), F_begin, pm_begin_h, pm_begin_m));
            pm_end.setText(String.format(Locale.getDefault(), F_end, pm_end_h, pm_end_m));
        }else {
            pm_begin.setText(str_begin);
            pm_end.setText(str_end);
        }
    }
}
