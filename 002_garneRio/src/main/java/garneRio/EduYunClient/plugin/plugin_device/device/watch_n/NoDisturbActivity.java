/*
 * Screen for editing a device's do-not-disturb schedule: a master switch, morning and afternoon
 * switches each with a begin and end time, and a set of repeat days. onCreate takes the DeviceData
 * passed under "device" and binds the views. getData then asks the server for the current settings
 * over TCP and copies them into the hour, minute and week fields and the switches. Time labels
 * open a SelectTime popup whose listener writes back one pair of fields, and the repeat row opens
 * SelectWeekActivity, whose result returns through onActivityResult. The save button validates the
 * fields, and save sends them all back, closing the screen on success.
 */
package garneRio.EduYunClient.plugin.plugin_device.device.watch_n;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_device.device.SelectTime;
import garneRio.EduYunClient.plugin.plugin_device.device.util.WeekUtil;
import com.support.bean.DeviceData;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 勿扰模式
 */
public class NoDisturbActivity extends BaseTitleActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Hours in 0 to 23 and minutes in 0 to 59 for the two periods. These fields are what gets
     * sent. The switches only decide what the labels show and what is validated.
     */
    int am_begin_h,am_begin_m,am_end_h,am_end_m,pm_begin_h,pm_begin_m,pm_end_h,pm_end_m;
    /**
     * Repeat days as a WeekUtil bitmask; 0 means none selected.
     */
    int week;

    Switch enableButton,enableButton_am,enableButton_pm;

    /**
     * Parses the server's "HH:mm:ss" time strings, the same shape save writes with F_save.
     */
    final SimpleDateFormat sp_f = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    DeviceData deviceData;

    TextView am_begin,am_end,pm_begin,pm_end;
    TextView week_repeat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_disturb);

        // Without the device there is no imei to send, so the screen closes before any view is
        // bound.
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("data null");
            finish();
            return;
        }
        // init must run first because getData's callback writes into the views it binds.
        init();

        getData();

    }

    private void init() {
        enableButton = findViewById(R.id.enable_switch_button);
        enableButton_am = findViewById(R.id.am_enable_switch_button);
        enableButton_pm = findViewById(R.id.pm_enable_switch_button);
        enableButton.setOnCheckedChangeListener(this);
        enableButton_am.setOnCheckedChangeListener(this);
        enableButton_pm.setOnCheckedChangeListener(this);
        am_begin = findViewById(R.id.am_begin_text);
        am_end = findViewById(R.id.am_end_text);
        pm_begin = findViewById(R.id.pm_begin_text);
        pm_end = findViewById(R.id.pm_end_text);
        week_repeat = findViewById(R.id.week_repreat_text);

        am_begin.setOnClickListener(mUnDoubleClickListener);
        am_end.setOnClickListener(mUnDoubleClickListener);
        pm_begin.setOnClickListener(mUnDoubleClickListener);
        pm_end.setOnClickListener(mUnDoubleClickListener);

        // All eight times start at the time held by calendar, which is the moment the activity
        // object was created. The server reply overwrites them.
        am_begin_h = calendar.get(Calendar.HOUR_OF_DAY);
        am_begin_m = calendar.get(Calendar.MINUTE);
        am_end_h = am_begin_h;
        am_end_m = am_begin_m;
        pm_begin_h = am_begin_h;
        pm_begin_m = am_begin_m;
        pm_end_h = am_begin_h;
        pm_end_m = am_begin_m;
        // Labels are drawn according to the switches' current state before any data arrives.
        updatePm();
        updateAm();

        findViewById(R.id.week_repreat_text_layout).setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_not_disturb_time_setting);
        setDefaultBack();
        setTitleRight(R.string.str_save);
    }

    @Override
    public void onClickRight() {
        // Checks run only while the master switch is on. With it off, the values are sent as they
        // stand.
        if (enableButton.isChecked()) {
            if (!enableButton_am.isChecked() && !enableButton_pm.isChecked()) {
                showMessage(R.string.tips_please_set_one_time);
                return;
            }
            // Times are compared as h*100+m, so 8:30 is 830 and 12:00 is 1200. End must be
            // strictly later than begin, so equal times are rejected too.
            if (enableButton_am.isChecked() && (am_end_h * 100 + am_end_m) <= (am_begin_h * 100 + am_begin_m)) {
                showMessage(R.string.tips_am_time_error);
                return;
            }
            if (enableButton_pm.isChecked() && (pm_end_h * 100 + pm_end_m) <= (pm_begin_h * 100 + pm_begin_m)) {
                showMessage(R.string.tips_pm_time_error);
                return;
            }
            // An enabled schedule needs at least one repeat day.
            if (week == 0) {
                showMessage(R.string.tips_select_repeat_cycle);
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
                // Each time label opens the picker seeded with its current value and with the
                // listener that stores the pick into the matching pair of fields.
                switch (v.getId()) {
                    case R.id.am_begin_text:
                        showTimePop(am_b_listener,am_begin_h,am_begin_m);
                        break;
                    case R.id.am_end_text:
                        showTimePop(am_e_listener,am_end_h,am_end_m);
                        break;
                    case R.id.pm_begin_text:
                        showTimePop(pm_b_listener,pm_begin_h,pm_begin_m);
                        break;
                    case R.id.pm_end_text:
                        showTimePop(pm_e_listener,pm_end_h,pm_end_m);
                        break;
                    case R.id.week_repreat_text_layout:
                        // Request code 11 must match the case handled in onActivityResult.
                        SelectWeekActivity.selectWeek(NoDisturbActivity.this,week,11);
                        break;
                }
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other result leaves week unchanged. A missing "week" extra sets it to 0.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    if (data != null) {
                        week = data.getIntExtra("week", 0);
                        week_repeat.setText(WeekUtil.parseWeekString(this, week));
                    }
                    break;
            }

        }
    }

    /**
     * Created on first use in showTimePop and reused for every later pick.
     */
    SelectTime mTimePop;
    /**
     * Each listener stores the picked hour and minute and redraws its label at once. For example,
     * 7 and 5 show as " 07：05" with a full-width colon, the same pattern updateAm and updatePm
     * use.
     */
    SelectTime.OnComfirmListener am_b_listener = new SelectTime.OnComfirmListener() {
        @Override
        public void comfirm(int h, int m) {
            am_begin_h = h;
            am_begin_m = m;
            am_begin.setText(getString(R.string.str_begin_time_c,String.format(Locale.getDefault()," %02d：%02d",am_begin_h,am_begin_m)));
        }
    };
    SelectTime.OnComfirmListener am_e_listener = new SelectTime.OnComfirmListener() {
        @Override
        public void comfirm(int h, int m) {
            am_end_h = h;
            am_end_m = m;
            am_end.setText(getString(R.string.str_end_time_c,String.format(Locale.getDefault()," %02d：%02d",am_end_h,am_end_m)));
        }
    };
    SelectTime.OnComfirmListener pm_b_listener = new SelectTime.OnComfirmListener() {
        @Override
        public void comfirm(int h, int m) {
            pm_begin_h = h;
            pm_begin_m = m;
            pm_begin.setText(getString(R.string.str_begin_time_c,String.format(Locale.getDefault()," %02d：%02d",pm_begin_h,pm_begin_m)));
        }
    };
    SelectTime.OnComfirmListener pm_e_listener = new SelectTime.OnComfirmListener() {
        @Override
        public void comfirm(int h, int m) {
            pm_end_h = h;
            pm_end_m = m;
            pm_end.setText(getString(R.string.str_end_time_c,String.format(Locale.getDefault()," %02d：%02d",pm_end_h,pm_end_m)));
        }
    };

    private void showTimePop(SelectTime.OnComfirmListener comfirmListener, int h, int m) {
        if (mTimePop == null) {
            mTimePop = new SelectTime(this);
        }
        mTimePop.show(this,comfirmListener,h,m);
    }

    /**
     * The request carries imei and uid. The loading indicator shown here is dismissed first in the
     * callback, whatever the result.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei",deviceData.imei);
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            showLoad();
            mHostInterface.startTcp(this, MainCommand.MDM_CONFIG_MSG, Sub_Config.GET_NO_DISTURB, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // A null or missing week becomes 0. Otherwise the digit string is
                            // decoded, so "17" gives WEEK_1 | WEEK_0.
                            if (jsonObject.isNull("week")) {
                                week = 0;
                            } else {
                                week = WeekUtil.parseWeekCode(jsonObject.getString("week"));
                            }
                            week_repeat.setText(WeekUtil.parseWeekString(NoDisturbActivity.this, week));
                            if (jsonObject.isNull("amBegin")) {
                                am_begin_h = 0;
                                am_begin_m = 0;
                            } else {
                                // The shared calendar is reused to split the parsed time into hour
                                // and minute. A null or unparsable value falls back to 00:00, and
                                // the same rule holds for the three other times below.
                                try {
                                    calendar.setTime(sp_f.parse(jsonObject.getString("amBegin")));
                                    am_begin_h = calendar.get(Calendar.HOUR_OF_DAY);
                                    am_begin_m = calendar.get(Calendar.MINUTE);
                                } catch (Exception e) {
                                    am_begin_h = 0;
                                    am_begin_m = 0;
                                }
                            }
                            if (jsonObject.isNull("amEnd")) {
                                am_end_h = 0;
                                am_end_m = 0;
                            } else {
                                try {
                                    calendar.setTime(sp_f.parse(jsonObject.getString("amEnd")));
                                    am_end_h = calendar.get(Calendar.HOUR_OF_DAY);
                                    am_end_m = calendar.get(Calendar.MINUTE);
                                } catch (Exception e) {
                                    am_end_h = 0;
                                    am_end_m = 0;
                                }
                            }
                            if (jsonObject.isNull("pmBegin")) {
                                pm_begin_h = 0;
                                pm_begin_m = 0;
                            } else {
                                try {
                                    calendar.setTime(sp_f.parse(jsonObject.getString("pmBegin")));
                                    pm_begin_h = calendar.get(Calendar.HOUR_OF_DAY);
                                    pm_begin_m = calendar.get(Calendar.MINUTE);
                                } catch (Exception e) {
                                    pm_begin_h = 0;
                                    pm_begin_m = 0;
                                }
                            }
                            if (jsonObject.isNull("pmEnd")) {
                                pm_end_h = 0;
                                pm_end_m = 0;
                            } else {
                                try {
                                    calendar.setTime(sp_f.parse(jsonObject.getString("pmEnd")));
                                    pm_end_h = calendar.get(Calendar.HOUR_OF_DAY);
                                    pm_end_m = calendar.get(Calendar.MINUTE);
                                } catch (Exception e) {
                                    pm_end_h = 0;
                                    pm_end_m = 0;
                                }
                            }
                            // The listener is detached while the state is set, so onCheckedChanged
                            // does not redraw mid-update. A missing status reads as 0 and leaves
                            // the switch off.
                            enableButton.setOnCheckedChangeListener(null);
                            enableButton.setChecked(jsonObject.optInt("status") != 0);
                            enableButton.setOnCheckedChangeListener(NoDisturbActivity.this);

                            enableButton_am.setOnCheckedChangeListener(null);
                            enableButton_am.setChecked(jsonObject.optInt("am_status") != 0);
                            enableButton_am.setOnCheckedChangeListener(NoDisturbActivity.this);

                            enableButton_pm.setOnCheckedChangeListener(null);
                            enableButton_pm.setChecked(jsonObject.optInt("pm_status") != 0);
                            enableButton_pm.setOnCheckedChangeListener(NoDisturbActivity.this);

                            // One explicit redraw after all switches and times are set.
                            updateAm();
                            updatePm();
                        } catch (Exception e) {
                            // A malformed reply is only logged, leaving the earlier values on
                            // screen.
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the result content is shown as the message.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei",deviceData.imei);
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            // The mask goes out as digits, so WEEK_1 | WEEK_0 is sent as "17".
            jsonObject.put("week",WeekUtil.getWeekCode(week));
            jsonObject.put("status",enableButton.isChecked() ? 1 : 0);
            jsonObject.put("am_status",enableButton_am.isChecked() ? 1 : 0);
            jsonObject.put("pm_status",enableButton_pm.isChecked() ? 1 : 0);
            // Locale.US keeps ASCII digits, so the server gets "07:05:00" for 7 and 5, the form
            // sp_f parses on the way back. The seconds are fixed at 00.
            jsonObject.put("amBegin",String.format(Locale.US,F_save,am_begin_h,am_begin_m));
            jsonObject.put("amEnd",String.format(Locale.US,F_save,am_end_h,am_end_m));
            jsonObject.put("pmBegin",String.format(Locale.US,F_save,pm_begin_h,pm_begin_m));
            jsonObject.put("pmEnd",String.format(Locale.US,F_save,pm_end_h,pm_end_m));

            showLoad();
            mHostInterface.startTcp(this, MainCommand.MDM_CONFIG_MSG, Sub_Config.SET_NO_DISTURB, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // Only res == 1 counts as saved. Otherwise the server's reason is
                            // shown, or a default failure text when it is null or missing, and the
                            // screen stays open.
                            if (jsonObject.optInt("res") == 1) {
                                toastSaveSuccess();
                                finish();
                            } else {
                                String reason = jsonObject.isNull("reason") ?
                                        getString(R.string.str_save_fail) : jsonObject.getString("reason");
                                showMessage(reason);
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The master switch has no case here, so toggling it changes no labels. It only affects
        // validation and the saved status.
        switch (buttonView.getId()) {
            case R.id.am_enable_switch_button:
                updateAm();
                break;
            case R.id.pm_enable_switch_button:
                updatePm();
                break;
        }
    }

    /**
     * Disabling turns both labels off so they take no clicks, and shows placeholder text. The
     * stored times are kept and reappear when the switch is turned back on.
     */
    private void updateAm() {
        boolean enable = enableButton_am.isChecked();
        am_begin.setEnabled(enable);
        am_end.setEnabled(enable);
        if (enable) {
            am_begin.setText(getString(R.string.str_begin_time_c,String.format(Locale.getDefault()," %02d：%02d",am_begin_h,am_begin_m)));
            am_end.setText(getString(R.string.str_end_time_c,String.format(Locale.getDefault()," %02d：%02d",am_end_h,am_end_m)));
        } else {
            am_begin.setText(R.string.str_begin_time_m);
            am_end.setText(R.string.str_end_time_m);
        }
    }

    /**
     * Same as updateAm, for the afternoon pair.
     */
    private void updatePm() {
        boolean enable = enableButton_pm.isChecked();
        pm_begin.setEnabled(enable);
        pm_end.setEnabled(enable);
        if (enable) {
            pm_begin.setText(getString(R.string.str_begin_time_c,String.format(Locale.getDefault()," %02d：%02d",pm_begin_h,pm_begin_m)));
            pm_end.setText(getString(R.string.str_end_time_c,String.format(Locale.getDefault()," %02d：%02d",pm_end_h,pm_end_m)));
        } else {
            pm_begin.setText(R.string.str_begin_time_m);
            pm_end.setText(R.string.str_end_time_m);
        }
    }

    /**
     * Server time format: hour and minute, with seconds fixed at 00.
     */
    static final String F_save = "%02d:%02d:00";
    static final String F_TIME = " %02d：%02d";
    /**
     * Shared scratch calendar. Its creation time seeds init, and getData overwrites it while
     * parsing each time in the reply.
     */
    final Calendar calendar = Calendar.getInstance();
}
