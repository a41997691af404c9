/*
 * Edits one reminder for a device and saves it over TCP. onCreate reads the device and an optional
 * schedule from the intent, and init fills the views. The switch, the pickers and the text watcher
 * each write straight into the shared scheduleData. The finish button checks the content, then
 * finishSchedule sends scheduleData as JSON with an add or modify subcommand. On retcode 1,
 * successedBack returns the updated scheduleData to the caller. Repeat mode picks which picker
 * opens: a weekday mask through SelectWeekActivity (request code 11) or a single date through the
 * host's date popup.
 */
package garneRio.plugin_device.device.watch_n;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.support.bean.DeviceData;
import com.support.dialog.SelectDateTime;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.SelectTime;

/**
 * 修改提醒内容，提醒的时间等
 */
public class ScheduleEditActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener, SelectTime.OnComfirmListener, SelectDateTime.OnComfirm {
    TextView weekText, timeText, repeatlabel;
    EditText contentEdit;
    Switch switchButton;
    DeviceData deviceData;
    /**
     * Shared working copy of the reminder: every edit goes here, and this same object is returned
     * on success, so the screen keeps no separate form state.
     */
    ScheduleActivity.ScheduleData scheduleData;
    /**
     * Reused scratch calendar. The time picker loads it from time_HH_mm before showing, and
     * comfirm(int,int) changes only hour and minute, so the rest of the stored millis (date,
     * seconds) carries over.
     */
    final Calendar calendar = Calendar.getInstance();
    final SimpleDateFormat HH_mm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    SelectTime timePop;
    SelectDateTime selectTimePop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit);
        Intent intent = getIntent();
        deviceData = intent.getParcelableExtra("device");
        // Nothing can be saved without the device, so the screen closes before init touches any
        // view.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        scheduleData = intent.getParcelableExtra("schedule");
        // A fresh ScheduleData has no scheduleid, which makes finishSchedule send the add
        // subcommand rather than modify.
        if (scheduleData == null) {
            scheduleData = new ScheduleActivity.ScheduleData();
        }
        init();
    }

    private void init() {
        switchButton = (Switch) that.findViewById(R.id.edit_repeat_switch_button);
        repeatlabel = (TextView) that.findViewById(R.id.edit_repeat_label);
        // Any nonzero repeat counts as repeating, and the label switches between the weekly
        // caption and the date caption to match.
        switchButton.setChecked(scheduleData.repeat != 0);
        repeatlabel.setText(scheduleData.repeat != 0 ? "周期" : "日期");
        switchButton.setOnCheckedChangeListener(this);
        that.findViewById(R.id.edit_repeat_type_layout).setOnClickListener(mUnDoubleClickListener);

        weekText = (TextView) that.findViewById(R.id.edit_repeat_text);
        weekText.setText(scheduleData.getWeekStr());
        that.findViewById(R.id.edit_time_layout).setOnClickListener(mUnDoubleClickListener);
        timeText = (TextView) that.findViewById(R.id.edit_time_text);
        timeText.setText(HH_mm.format(new Date(scheduleData.time_HH_mm)));

        contentEdit = (EditText) that.findViewById(R.id.edit_content);
        // The text is set before the watcher is attached, so loaded content is not re-trimmed.
        // From the first edit on, content holds the trimmed text, so whitespace-only input fails
        // the finish check as empty.
        contentEdit.setText(scheduleData.content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                scheduleData.content = s.toString().trim();
            }
        });

        that.findViewById(R.id.edit_finish).setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("定时提醒");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        that.finish();
    }

    @Override
    public void onBackPressed() {
        onClickLeft();
    }

    /**
     * Hands the edited scheduleData, including any newly assigned scheduleid, back under the same
     * "schedule" key onCreate reads. The plain back path finishes without setResult, so the caller
     * gets no RESULT_OK then.
     */
    private void successedBack() {
        Intent intent = new Intent();
        intent.putExtra("schedule", scheduleData);
        that.setResult(Activity.RESULT_OK, intent);
        that.finish();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.edit_finish:
                        if (TextUtils.isEmpty(scheduleData.content)) {
                            showMessage("请输入提醒内容");
                        } else {
                            finishSchedule();
                        }
                        break;
                    case R.id.edit_repeat_type_layout:
                        // In repeat mode the week picker's answer arrives through onActivityResult
                        // with request code 11. Otherwise the date popup, created once and reused,
                        // calls comfirm(Date) on this activity.
                        if (scheduleData.repeat != 0) {
                            SelectWeekActivity.selectWeek(that, scheduleData.week, 11);
                        } else {
                            if (selectTimePop == null)
                                selectTimePop = mHostInterface.getSelectDateTime(that);
                            selectTimePop.SelectData(getTitleBar(), new Date(scheduleData.time_yyyy_MM_dd), ScheduleEditActivity.this);
                        }
                        break;
                    case R.id.edit_time_layout:
                        if (timePop == null) timePop = new SelectTime(that);
                        // Load the stored time so the picker opens at the current hour and minute,
                        // and so comfirm keeps the other fields of that timestamp.
                        calendar.setTimeInMillis(scheduleData.time_HH_mm);
                        timePop.show(
                                ScheduleEditActivity.this,
                                ScheduleEditActivity.this,
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE));
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    if (data != null) {
                        // A missing extra yields 0, an empty mask.
                        scheduleData.week = data.getIntExtra(SelectWeekActivity.WEEK_EXTRA, 0);  //更新周选择内容,等待保存
                        weekText.setText(scheduleData.getWeekStr());
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling sets repeat to exactly 1 or 0. The week mask and the date are both left
        // untouched, so switching back and forth loses neither, and getWeekStr is asked again for
        // the new mode.
        scheduleData.repeat = isChecked ? 1 : 0;
        weekText.setText(scheduleData.getWeekStr());
        repeatlabel.setText(scheduleData.repeat != 0 ? "周期" : "日期");
    }

    private void finishSchedule() {
        // If building the JSON throws, the catch at the end only logs it, and since showLoad comes
        // after, no request goes out and no loading is shown.
        try {
            JSONObject jsonObject = scheduleData.getJsonObject(that, deviceData);
            showLoad();
            // 无 scheduleid 时新增(87)，否则修改(89)
            mHostInterface.startTcp(that, 7, TextUtils.isEmpty(scheduleData.scheduleid) ? 87 : 89, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Replies are told apart by subcommand, and each branch dismisses the loading
                    // first, so it closes whether or not the reply parses.
                    switch (result.getSubcommond()) {
                        case 87:
                            dismissLoad();
                            if (result.isSuccessed()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result.getContent());
                                    if (jsonObject.optInt("retcode") == 1) {
                                        showMessage("保存成功");
                                        // Only the add reply carries the new id. Storing it before
                                        // successedBack lets the caller, and any later edit of
                                        // this schedule, use modify.
                                        scheduleData.scheduleid = jsonObject.optString("scheduleid");
                                        successedBack();
                                    } else {
                                        // retmsg is shown when present and non-null, otherwise the
                                        // default failure text; a parse error is only logged and
                                        // the screen stays open.
                                        String msg = jsonObject.isNull("retmsg") ? "保存失败" : jsonObject.getString("retmsg");
                                        showMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showMessage(result.getContent());
                            }
                            break;
                        case 89:
                            dismissLoad();
                            if (result.isSuccessed()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result.getContent());
                                    if (jsonObject.optInt("retcode") == 1) {
                                        showMessage("保存成功");
                                        successedBack();
                                    } else {
                                        String msg = jsonObject.isNull("retmsg") ? "保存失败" : jsonObject.getString("retmsg");
                                        showMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On a failed result the result content itself is shown as the
                                // message.
                                showMessage(result.getContent());
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void comfirm(Date date) {
        // Only the date field changes; the time of day stays in time_HH_mm.
        scheduleData.time_yyyy_MM_dd = date.getTime();
        weekText.setText(scheduleData.getWeekStr());
    }

    @Override
    public void comfirm(int hour, int min) {
        // Example: with 08:30:12 stored on some day, picking 9 and 15 yields that same day at
        // 09:15:12, which the label shows as "09:15".
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        scheduleData.time_HH_mm = calendar.getTimeInMillis();
        timeText.setText(HH_mm.format(new Date(scheduleData.time_HH_mm)));
    }
}
