/*
 * Creates or edits one reminder's time with five wheels (year, month, day and hour, minute) and
 * saves it over the host's TCP channel. onCreate needs the device from the intent. It takes an
 * existing reminder or makes a new one bound to the device's imei, and a missing date becomes now
 * before init builds the wheels. Each wheel change rebuilds remindData.date from all five wheels
 * through the shared calendar and redraws the time text. Saving rejects times that are not after
 * the present. It sends a create request when id is 0 and an update otherwise, and on success asks
 * RemindActivity to reload and then closes.
 */
package garneRio.plugin_device.device.watch_c;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.view.wheel.NumericWheelAdapter;
import com.support.view.wheel.OnWheelChangedListener;
import com.support.view.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import garneRio.plugin_device.R;

public class RemindEditActivity extends BasePluginTitleActivity {
    DeviceData deviceData;
    /**
     * Scratch calendar shared by initPicker and the wheel listener; each change overwrites its
     * fields, so it holds the last combined wheel values.
     */
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    final SimpleDateFormat sp = new SimpleDateFormat("yyyy年MM月dd日  HH:mm", Locale.getDefault());
    WheelView year, month, day, hour, minute;
    TextView timeView;
    RemindData remindData;
    /**
     * Year Y sits at wheel index Y − YEAR_MIN, and the year wheel offers every year from YEAR_MIN
     * to YEAR_MAX.
     */
    public final int YEAR_MIN = 1900;
    public final int YEAR_MAX = 2100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_edit);
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            // Present when a list row was tapped; absent when adding.
            remindData = getIntent().getParcelableExtra("remind");
            if (remindData == null) {
                remindData = new RemindData();
                remindData.imei = deviceData.imei;
            }
            // Covers a new reminder and a parcelled one stored with time 0, so the wheels and the
            // formatter never see a null date.
            if (remindData.date == null) {
                remindData.date = new Date();
            }
            init();
            showDate();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("定时提醒");
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        // A fresh reminder defaults to its creation instant, which has already passed by the time
        // save is tapped, so a wheel must be moved forward first. A time equal to now is rejected
        // too.
        if (!remindData.date.after(new Date())) {
            showMessage("无效的提醒时间");
            return;
        }

        Save();
    }

    /**
     * Sends the same four fields that RemindActivity.delete sends, in either branch.
     */
    private void Save() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", remindData.id);
            jsonObject.put("remind_time", StringFormatUtil.getDateTimeString(remindData.date));
            jsonObject.put("context", remindData.context);
            jsonObject.put("imei", remindData.imei);
            showLoad();
            // id 0 comes only from a RemindData built in onCreate; a reminder from the list has
            // its server id.
            if (remindData.id == 0) {
                mHostInterface.startTcp(that, 7, 66, jsonObject.toString(), new onTcpListener() {
                    @Override
                    public void onResult(Context context, TcpResult result) {
                        dismissLoad();
                        if (result.isSuccessed()) {
                            // For a create, 1 means saved, -2 means the reminder limit was
                            // reached, -3 means a reminder already exists at that time, and any
                            // other value means failure.
                            int res = Integer.parseInt(result.getContent());
                            if (res == 1) {
                                showMessage("保存成功");
                                // The broadcast makes the open list reload before this screen
                                // closes.
                                RemindActivity.updateremindlist(that);
                                that.finish();
                            } else if (res == -2) {
                                showMessage("超出提醒设置数量上限");
                            } else if (res == -3) {
                                showMessage("该时间已存在一条提醒");
                            } else {
                                showMessage("保存失败");
                            }
                        } else {
                            showMessage(result.getContent());
                        }
                    }
                });
            } else {
                mHostInterface.startTcp(that, 7, 65, jsonObject.toString(), new onTcpListener() {
                    @Override
                    public void onResult(Context context, TcpResult result) {
                        dismissLoad();
                        if (result.isSuccessed()) {
                            // For an update, -2 means a reminder already exists at that time; the
                            // codes differ from the create branch.
                            int res = Integer.parseInt(result.getContent());
                            if (res == 1) {
                                showMessage("保存成功");
                                RemindActivity.updateremindlist(that);
                                that.finish();
                            } else if (res == -2) {
                                showMessage("该时间已存在一条提醒");
                            } else {
                                showMessage("保存失败");
                            }
                        } else {
                            showMessage(result.getContent());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds and styles the five wheels the same way, then fills them. timeView must be found here
     * because onCreate calls showDate right after init.
     */
    private void init() {
        Resources resources = getResources();
        year = (WheelView) that.findViewById(R.id.year);
        year.setCenterDrawable(resources.getDrawable(R.drawable.shape_clock_center_drawable));
        year.setShowShadow(false);
        month = (WheelView) that.findViewById(R.id.month);
        month.setCenterDrawable(resources.getDrawable(R.drawable.shape_clock_center_drawable));
        month.setShowShadow(false);
        day = (WheelView) that.findViewById(R.id.day);
        day.setCenterDrawable(resources.getDrawable(R.drawable.shape_clock_center_drawable));
        day.setShowShadow(false);
        hour = (WheelView) that.findViewById(R.id.hour);
        hour.setCenterDrawable(resources.getDrawable(R.drawable.shape_clock_center_drawable));
        hour.setShowShadow(false);
        minute = (WheelView) that.findViewById(R.id.minute);
        minute.setCenterDrawable(resources.getDrawable(R.drawable.shape_clock_center_drawable));
        minute.setShowShadow(false);
        timeView = (TextView) that.findViewById(R.id.time_text);
        initPicker();
    }

    private void initPicker() {
        calendar.setTime(remindData.date);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(that, YEAR_MIN, YEAR_MAX, "%d年");
        initAdapter(yearAdapter);
        year.setViewAdapter(yearAdapter);
        // Cyclic, so scrolling past the last entry wraps to the first; the month, day, hour and
        // minute wheels below are set up the same way.
        year.setCyclic(true);
        year.setCurrentItem(calendar.get(Calendar.YEAR) - YEAR_MIN);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(that, 1, 12, "%02d月");
        initAdapter(monthAdapter);
        month.setViewAdapter(monthAdapter);
        month.setCyclic(true);
        // Calendar.MONTH is 0-based, which matches the index into the 1–12 adapter: month 0 is
        // index 0 and shows "01月".
        month.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day wheel's length comes from the month of the starting date, for example 30 entries
        // for a 30-day month.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(that, 1, calendar.getActualMaximum(Calendar.DATE), "%02d日");
        initAdapter(dayAdapter);
        day.setViewAdapter(dayAdapter);
        day.setCyclic(true);
        day.setCurrentItem(calendar.get(Calendar.DATE) - 1);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(that, 0, 23, "%02d");
        initAdapter(hourAdapter);
        hour.setViewAdapter(hourAdapter);
        hour.setCyclic(true);
        hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(that, 0, 59, "%02d");
        initAdapter(minuteAdapter);
        minute.setViewAdapter(minuteAdapter);
        minute.setCyclic(true);
        minute.setCurrentItem(calendar.get(Calendar.MINUTE));
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int iyear = year.getCurrentItem() + YEAR_MIN;
                int imon = month.getCurrentItem();
                int iday = day.getCurrentItem() + 1;
                // A year or month change can change the month's length, so the day adapter is
                // rebuilt. Setting day 1 first stops a day past the new month's end from rolling
                // the calendar into the following month before getActualMaximum reads it.
                if (wheel == year || wheel == month) {
                    calendar.set(iyear, imon, 1);
                    int imonday = calendar.getActualMaximum(Calendar.DATE);
                    NumericWheelAdapter adapter = new NumericWheelAdapter(that, 1, imonday, "%02d日");
                    initAdapter(adapter);
                    day.setViewAdapter(adapter);
                    // Example: day 31 is selected and the month moves to a 30-day month; imonday
                    // is 30, 31 > 30, so the wheel goes to index 29 and iday becomes 30.
                    if (iday > imonday) {
                        day.setCurrentItem(imonday - 1);
                        iday = day.getCurrentItem() + 1;
                    }
                }
                // The five-argument set leaves the calendar's seconds and milliseconds unchanged,
                // so they carry over from the starting date.
                calendar.set(iyear, imon, iday, hour.getCurrentItem(), minute.getCurrentItem());
                remindData.date = calendar.getTime();
                showDate();
            }
        };
        year.addChangingListener(wheelListener);
        month.addChangingListener(wheelListener);
        day.addChangingListener(wheelListener);
        hour.addChangingListener(wheelListener);
        minute.addChangingListener(wheelListener);
    }

    /**
     * Gives all five wheel adapters the same colours, text size and row height.
     */
    private void initAdapter(NumericWheelAdapter adapter) {
        adapter.setTextColor(getResources().getColor(R.color.device_text_color));
        adapter.setTextSize(getResources().getDimensionPixelOffset(R.dimen.medium_textsize));
        adapter.setTextColorCenter(getResources().getColor(R.color.app_common_color));
        adapter.setHeight(getResources().getDimensionPixelSize(R.dimen.common_dp_40));
    }

    /**
     * Uses the same pattern as RemindActivity's list rows.
     */
    private void showDate() {
        timeView.setText(sp.format(remindData.date));
    }
}
