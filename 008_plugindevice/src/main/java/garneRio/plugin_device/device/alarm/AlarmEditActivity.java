/*
 * Edits one detach-alarm time window for a device and sends it to the server over TCP. The device
 * comes from the intent and is required; the alarm is optional, and an alarm whose detach_id is
 * empty is treated as new. Start and end times are kept on alarmData as HHMM integers and set
 * through a shared time picker. Seven day checkboxes build the week string, and two group
 * checkboxes are kept in step with them. Saving checks the input, then sends an add or an update;
 * deleting sends a remove, and a server reply of "0" sets RESULT_OK and closes the screen.
 */
package garneRio.plugin_device.device.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.SelectTime;
import garneRio.plugin_device.device.util.DataFormat;

public class AlarmEditActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {
    TextView beginText, endText;
    LinearLayout beginbutton, endbutton;
    /**
     * Holds the state being edited, shared by the pickers, the checkboxes and the three requests;
     * begin_time and end_time are HHMM integers, so 9:05 is stored as 905.
     */
    AlarmData alarmData;
    DeviceData deviceData;
    TextView deletebutton;
    CheckBox week1, week2, week3, week4, week5, week6, week7, weekday, weekend;
    SelectTime timePop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_edit);
        // The device is required because its imei is copied into a new alarm; without it the
        // activity finishes before init runs.
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        alarmData = getIntent().getParcelableExtra("alarm");
        // When no alarm is passed in, a blank one is made for this device, and init and
        // onClickRight then treat it as new through its empty detach_id.
        if (alarmData == null) {
            alarmData = new AlarmData();
            alarmData.imei = deviceData.imei;
        }
        init();
        // The picker is created after init but is used only from click handlers, so it exists
        // before any tap can reach it.
        timePop = new SelectTime(that);
    }

    /**
     * Builds the week string from the individual day boxes in ascending order, one digit per
     * checked day; Monday, Wednesday and Sunday checked gives "137", and none checked gives an
     * empty string.
     */
    private String getDay() {
        String day = "";
        if (week1.isChecked()) {
            day += "1";
        }
        if (week2.isChecked()) {
            day += "2";
        }
        if (week3.isChecked()) {
            day += "3";
        }
        if (week4.isChecked()) {
            day += "4";
        }
        if (week5.isChecked()) {
            day += "5";
        }
        if (week6.isChecked()) {
            day += "6";
        }
        if (week7.isChecked()) {
            day += "7";
        }
        return day;
    }

    /**
     * Does the reverse of getDay by testing each digit with contains, so order in the stored
     * string does not matter. The group boxes are synced explicitly at the end because setChecked
     * here is not a user press and onCheckedChanged ignores it.
     */
    private void initDay() {
        if (TextUtils.isEmpty(alarmData.week)) {
            return;
        }
        if (alarmData.week.contains("1")) {
            week1.setChecked(true);
        }
        if (alarmData.week.contains("2")) {
            week2.setChecked(true);
        }
        if (alarmData.week.contains("3")) {
            week3.setChecked(true);
        }
        if (alarmData.week.contains("4")) {
            week4.setChecked(true);
        }
        if (alarmData.week.contains("5")) {
            week5.setChecked(true);
        }
        if (alarmData.week.contains("6")) {
            week6.setChecked(true);
        }
        if (alarmData.week.contains("7")) {
            week7.setChecked(true);
        }
        checkweekday();
        checkweekend();
    }

    private void init() {
        beginbutton = that.findViewById(R.id.edit_begin_time);
        beginbutton.setOnClickListener(mUnDoubleClickListener);
        endbutton = that.findViewById(R.id.edit_end_time);
        endbutton.setOnClickListener(mUnDoubleClickListener);

        beginText = that.findViewById(R.id.begin_time);
        endText = that.findViewById(R.id.end_time);

        deletebutton = that.findViewById(R.id.edit_delete);
        deletebutton.setOnClickListener(mUnDoubleClickListener);

        week1 = that.findViewById(R.id.check_week_1);
        week2 = that.findViewById(R.id.check_week_2);
        week3 = that.findViewById(R.id.check_week_3);
        week4 = that.findViewById(R.id.check_week_4);
        week5 = that.findViewById(R.id.check_week_5);
        week6 = that.findViewById(R.id.check_week_6);
        week7 = that.findViewById(R.id.check_week_7);

        weekday = that.findViewById(R.id.check_week_day);
        weekend = that.findViewById(R.id.check_week_end);

        week1.setOnCheckedChangeListener(this);
        week2.setOnCheckedChangeListener(this);
        week3.setOnCheckedChangeListener(this);
        week4.setOnCheckedChangeListener(this);
        week5.setOnCheckedChangeListener(this);
        week6.setOnCheckedChangeListener(this);
        week7.setOnCheckedChangeListener(this);

        weekday.setOnCheckedChangeListener(this);
        weekend.setOnCheckedChangeListener(this);

        // For a new alarm both times start at the current clock time in HHmm form, e.g. 14:30
        // gives 1430. Because they are equal, saving without moving the end time fails the
        // end-after-begin check. The delete button is hidden since there is nothing on the server
        // to remove.
        if (TextUtils.isEmpty(alarmData.detach_id)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
            alarmData.begin_time = Integer.parseInt(simpleDateFormat.format(new Date()));
            alarmData.end_time = Integer.parseInt(simpleDateFormat.format(new Date()));
            beginText.setText(DataFormat.getTimeString(alarmData.begin_time));
            endText.setText(DataFormat.getTimeString(alarmData.end_time));
            deletebutton.setVisibility(View.GONE);
        } else {
            beginText.setText(DataFormat.getTimeString(alarmData.begin_time));
            endText.setText(DataFormat.getTimeString(alarmData.end_time));
            initDay();
            deletebutton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("脱落报警");
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        // Times are compared as HHMM numbers, so the end must be strictly later on the same day; a
        // window such as 2200 to 0600 is rejected because 600 <= 2200.
        if (alarmData.end_time <= alarmData.begin_time) {
            showMessage("时段区间错误");
            return;
        }
        // The week string is written into alarmData before it is checked, so an empty selection
        // still overwrites the previous value.
        alarmData.week = getDay();
        if (TextUtils.isEmpty(alarmData.week)) {
            showMessage("请选择有效期");
            return;
        }
        // An empty detach_id means the alarm has no server id yet, so it is added; otherwise the
        // existing one is updated.
        if (TextUtils.isEmpty(alarmData.detach_id)) {
            AddAlarm();
        } else {
            SaveAlarm();
        }
    }


    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                // Each picker is opened with the stored time split back into parts, e.g. 1430 /
                // 100 = 14 and 1430 % 100 = 30, and the confirm callback joins them again as hour
                // * 100 + min.
                switch (v.getId()) {
                    case R.id.edit_begin_time:
                        timePop.show(AlarmEditActivity.this, new SelectTime.OnComfirmListener() {
                            @Override
                            public void comfirm(int hour, int min) {
                                alarmData.begin_time = hour * 100 + min;
                                beginText.setText(DataFormat.getTimeString(alarmData.begin_time));
                            }
                        }, alarmData.begin_time / 100, alarmData.begin_time % 100);
                        break;
                    case R.id.edit_end_time:
                        timePop.show(AlarmEditActivity.this, new SelectTime.OnComfirmListener() {
                            @Override
                            public void comfirm(int hour, int min) {
                                alarmData.end_time = hour * 100 + min;
                                endText.setText(DataFormat.getTimeString(alarmData.end_time));
                            }
                        }, alarmData.end_time / 100, alarmData.end_time % 100);
                        break;
                    case R.id.edit_delete:
                        // A new alarm has no id to delete, so the tap is ignored even though the
                        // button is normally hidden in that case.
                        if (TextUtils.isEmpty(alarmData.detach_id)) {
                            return;
                        }
                        deleteAlarm();
                        break;
                }
            }
        };
    }

    /**
     * Sends a new alarm without detach_id as command 0x07/0x33. A successful transport reply
     * carries an integer status, where 0 means the server accepted it.
     */
    private void AddAlarm() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("imei", alarmData.imei);
            jsonObject.put("is_open", alarmData.is_open);
            jsonObject.put("week", alarmData.week);
            jsonObject.put("begin_time", alarmData.begin_time);
            jsonObject.put("end_time", alarmData.end_time);
            showLoad();
            mHostInterface.startTcp(that, 0x07, 0x33, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context mContext, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        int res = Integer.parseInt(result.getContent());
                        if (res == 0) {
                            showMessage("保存成功");
                            // RESULT_OK tells the launching activity that the alarm list changed
                            // before this screen closes.
                            that.setResult(Activity.RESULT_OK);
                            that.finish();
                        } else {
                            showMessage("保存失败");
                        }
                    } else {
                        // When the request itself fails, the result content is shown to the user
                        // as the error text.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as AddAlarm, but it includes detach_id so the server updates that alarm, and it
     * uses command 0x07/0x35.
     */
    private void SaveAlarm() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("imei", alarmData.imei);
            jsonObject.put("detach_id", alarmData.detach_id);
            jsonObject.put("is_open", alarmData.is_open);
            jsonObject.put("week", alarmData.week);
            jsonObject.put("begin_time", alarmData.begin_time);
            jsonObject.put("end_time", alarmData.end_time);
            showLoad();
            mHostInterface.startTcp(that, 0x07, 0x35, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context mContext, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        int res = Integer.parseInt(result.getContent());
                        if (res == 0) {
                            showMessage("保存成功");
                            that.setResult(Activity.RESULT_OK);
                            that.finish();
                        } else {
                            showMessage("保存失败");
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the alarm with command 0x07/0x36 using only its id and the imei. On success the
     * deleted id is returned under the extra "id" so the caller can identify which entry went
     * away.
     */
    private void deleteAlarm() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("detach_id", alarmData.detach_id);
            jsonObject.put("imei", alarmData.imei);
            showLoad();
            mHostInterface.startTcp(that, 0x07, 0x36, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context mContext, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        int res = Integer.parseInt(result.getContent());
                        if (res == 0) {
                            showMessage("删除成功");
                            Intent intent = new Intent();
                            intent.putExtra("id", alarmData.detach_id);
                            that.setResult(Activity.RESULT_OK, intent);
                            that.finish();
                        } else {
                            showMessage("删除失败");
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only taps the user makes are handled. When a group box calls setChecked on the day
        // boxes, their callbacks fire with isPressed false and are skipped, so one tap does not
        // cascade. Tapping a single day re-derives the matching group box; tapping a group box
        // sets or clears all of its days.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.check_week_1:
                    checkweekday();
                    break;
                case R.id.check_week_2:
                    checkweekday();
                    break;
                case R.id.check_week_3:
                    checkweekday();
                    break;
                case R.id.check_week_4:
                    checkweekday();
                    break;
                case R.id.check_week_5:
                    checkweekday();
                    break;
                case R.id.check_week_6:
                    checkweekend();
                    break;
                case R.id.check_week_7:
                    checkweekend();
                    break;
                case R.id.check_week_day:
                    checkweekday(isChecked);
                    break;
                case R.id.check_week_end:
                    checkweekend(isChecked);
                    break;
            }
        }
    }

    /**
     * Sets Monday through Friday to the group box's new state, e.g. unchecking the weekday box
     * clears all five days.
     */
    private void checkweekday(boolean ischeck) {
        week1.setChecked(ischeck);
        week2.setChecked(ischeck);
        week3.setChecked(ischeck);
        week4.setChecked(ischeck);
        week5.setChecked(ischeck);
    }

    /**
     * Sets Saturday and Sunday together to the weekend box's new state.
     */
    private void checkweekend(boolean ischeck) {
        week6.setChecked(ischeck);
        week7.setChecked(ischeck);
    }

    /**
     * Keeps the weekday box checked exactly when all five weekday boxes are checked. It only calls
     * setChecked when the state differs, so a box that is already correct is left alone.
     */
    private void checkweekday() {
        if (week1.isChecked() && week2.isChecked() && week3.isChecked() && week4.isChecked() && week5.isChecked()) {
            if (!weekday.isChecked()) {
                weekday.setChecked(true);
            }
        } else {
            if (weekday.isChecked()) {
                weekday.setChecked(false);
            }
        }
    }

    /**
     * Same rule for the weekend box: it is checked only while both Saturday and Sunday are
     * checked.
     */
    private void checkweekend() {
        if (week6.isChecked() && week7.isChecked()) {
            if (!weekend.isChecked()) {
                weekend.setChecked(true);
            }
        } else {
            if (weekend.isChecked()) {
                weekend.setChecked(false);
            }
        }
    }

}
