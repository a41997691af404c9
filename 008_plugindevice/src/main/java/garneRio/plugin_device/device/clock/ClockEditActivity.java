/*
 * Lets the user create, edit or delete one alarm for a device. The hour and minute come from two
 * wheels and the weekdays from check boxes, and the result is sent as JSON through
 * mHostInterface.startTcp. onCreate reads the "device" and "clock" extras, and init then wires the
 * views and positions the wheels. wheelListener keeps clockData.alarm_time as an HHMM integer, and
 * onClickRight gathers the day string before saving. tcpListener handles the reply and ends the
 * activity with RESULT_OK when the response code is 2. The view fields stay null until init runs,
 * so every helper that touches them depends on onCreate having reached init.
 */
package garneRio.plugin_device.device.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.view.wheel.NumericWheelAdapter;
import com.support.view.wheel.OnWheelChangedListener;
import com.support.view.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;

/**
 * Screen for one alarm; it is also the check listener that keeps the weekday and weekend group
 * boxes in step with the seven day boxes.
 */
public class ClockEditActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {

    WheelView hours;
    WheelView mins;
    CheckBox week1;
    CheckBox week2;
    CheckBox week3;
    CheckBox week4;
    CheckBox week5;
    CheckBox week6;
    CheckBox week7;
    CheckBox weekday;
    CheckBox weekend;
    TextView deletebutton;
    /**
     * The alarm being edited; an id of 0 is treated as a new alarm, and alarm_time packs
     * hour*100+minute.
     */
    ClockData clockData;
    DeviceData deviceData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_edit);
        // A device is required; without it the screen closes at once and init is never called.
        deviceData = getIntent().getParcelableExtra("device");
        if(deviceData==null)
        {
            showMessage("设备数据空");
            that.finish();
        }else {
            clockData = getIntent().getParcelableExtra("clock");
            if(clockData==null)
            {
                // No alarm was passed, so a new one is built for this device's imei; init relies
                // on its id being 0 to take the "new alarm" branch.
                clockData = new ClockData();
                clockData.imei = deviceData.imei;
            }
            init();
        }
    }
    /**
     * Builds the day string from the checked boxes in ascending order, e.g. Mon, Wed and Sun
     * checked gives "137". It returns "" when nothing is checked, which onClickRight rejects.
     */
    private String getDay()
    {
        String day = "";
        if(week1.isChecked())
            day = day+"1";
        if(week2.isChecked())
            day = day+"2";
        if(week3.isChecked())
            day = day+"3";
        if(week4.isChecked())
            day = day+"4";
        if(week5.isChecked())
            day = day+"5";
        if(week6.isChecked())
            day = day+"6";
        if(week7.isChecked())
            day = day+"7";
        return day;
    }
    /**
     * Checks each day whose digit appears in clockData.days. setChecked here is not a user press,
     * so onCheckedChanged ignores it, which is why the group boxes are synced explicitly at the
     * end.
     */
    private void initDay()
    {
        if(!TextUtils.isEmpty(clockData.days)) {
            if (clockData.days.contains("1"))
                week1.setChecked(true);
            if (clockData.days.contains("2"))
                week2.setChecked(true);
            if (clockData.days.contains("3"))
                week3.setChecked(true);
            if (clockData.days.contains("4"))
                week4.setChecked(true);
            if (clockData.days.contains("5"))
                week5.setChecked(true);
            if (clockData.days.contains("6"))
                week6.setChecked(true);
            if (clockData.days.contains("7"))
                week7.setChecked(true);
            checkweekday();
            checkweekend();
        }
    }
    @SuppressLint("RtlHardcoded")
    private void init()
    {
        Resources resources = getResources();
        hours = (WheelView) that.findViewById(R.id.clock_hours);
        hours.setShowShadow(false);
        hours.setCenterDrawable(resources.getDrawable(R.drawable.shape_clock_center_drawable));
        mins = (WheelView) that.findViewById(R.id.clock_mins);
        mins.setShowShadow(false);
        mins.setCenterDrawable(resources.getDrawable(R.drawable.shape_clock_center_drawable));
        // Both wheels share one listener, which tells them apart by identity to update the
        // matching part of alarm_time.
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);
        int textColor = resources.getColor(R.color.device_text_color);
        int textCenterCOlor = resources.getColor(R.color.app_common_color);
        int textSize = resources.getDimensionPixelSize(R.dimen.small_textsize);
        int height = resources.getDimensionPixelSize(R.dimen.common_dp_30);
        // Hour labels run 0..23 and minute labels 0..59, both zero-padded. The hours are
        // right-aligned and the minutes left-aligned, so the two columns meet in the middle.
        NumericWheelAdapter adapter = new NumericWheelAdapter(that,0, 23, "%02d");
        adapter.setTextColor(textColor);
        adapter.setTextColorCenter(textCenterCOlor);
        adapter.setTextSize(textSize);
        adapter.setHeight(height);
        adapter.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        hours.setViewAdapter(adapter);
        hours.setCyclic(true);//是否可循环滑动

        NumericWheelAdapter adapter1 = new NumericWheelAdapter(that,0, 59, "%02d");
        adapter1.setTextColor(textColor);
        adapter1.setTextColorCenter(textCenterCOlor);
        adapter1.setTextSize(textSize);
        adapter1.setHeight(height);
        adapter1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        mins.setViewAdapter(adapter1);
        mins.setCyclic(true);//是否可循环滑动

        // The delete button exists only for saved alarms; the branches below hide it or show it
        // and wire it up.
        deletebutton = (TextView) that.findViewById(R.id.edit_delete);

        week1 = (CheckBox) that.findViewById(R.id.check_week_1);
        week2 = (CheckBox) that.findViewById(R.id.check_week_2);
        week3 = (CheckBox) that.findViewById(R.id.check_week_3);
        week4 = (CheckBox) that.findViewById(R.id.check_week_4);
        week5 = (CheckBox) that.findViewById(R.id.check_week_5);
        week6 = (CheckBox) that.findViewById(R.id.check_week_6);
        week7 = (CheckBox) that.findViewById(R.id.check_week_7);
        weekday = (CheckBox) that.findViewById(R.id.check_week_day);
        weekend = (CheckBox) that.findViewById(R.id.check_week_end);

        week1.setOnCheckedChangeListener(this);
        week2.setOnCheckedChangeListener(this);
        week3.setOnCheckedChangeListener(this);
        week4.setOnCheckedChangeListener(this);
        week5.setOnCheckedChangeListener(this);
        week6.setOnCheckedChangeListener(this);
        week7.setOnCheckedChangeListener(this);
        weekday.setOnCheckedChangeListener(this);
        weekend.setOnCheckedChangeListener(this);

        // New alarm: it starts at the current local time. For example 09:05 formats as "0905",
        // which parses to 905; 905/100 gives hour 9 and 905%100 gives minute 5.
        if(clockData.id==0)
        {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
            clockData.alarm_time = Integer.parseInt(simpleDateFormat.format(new Date()));
            hours.setCurrentItem(clockData.alarm_time/100);
            mins.setCurrentItem(clockData.alarm_time%100);
            deletebutton.setVisibility(View.GONE);
        }else
        {
            // Existing alarm: restore its days and split its stored time across the two wheels.
            initDay();
            hours.setCurrentItem(clockData.alarm_time/100);
            mins.setCurrentItem(clockData.alarm_time%100);
            deletebutton.setVisibility(View.VISIBLE);
            deletebutton.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // The id is checked again so that a delete request is only built for a saved
                    // alarm.
                    if(clockData.id!=0)
                        deleteClock();
                }
            });
        }
    }

    @Override
    public void initTitle()
    {
        setTitleMiddle("闹钟");
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight()
    {
        // The time is already current in clockData through wheelListener, so only the days need
        // collecting before saving.
        clockData.days = getDay();
        if(TextUtils.isEmpty(clockData.days))
            showMessage("请选择闹钟有效期");
        else {
            SaveClock();
        }
    }

    /**
     * Sends {"mt_alarm":{"id","imei"},"type":2}. The value 2 is also passed to startTcp, and
     * tcpListener compares the request type against 2 to recognise a delete reply. If JSON
     * building fails, the error is only printed and no loading indicator is shown.
     */
    private void deleteClock()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",clockData.id);
            jsonObject.put("imei",clockData.imei);
            JSONObject object = new JSONObject();
            object.put("mt_alarm",jsonObject);
            object.put("type",2);
            showLoad();
            mHostInterface.startTcp(that, 7, 22, object.toString(),2, tcpListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the full alarm with a fixed ring "CH1". The type is 0 when the id is 0 (create) and 1
     * otherwise (update), and it is passed both in the payload and to startTcp.
     */
    private void SaveClock()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",clockData.id);
            jsonObject.put("imei",clockData.imei);
            jsonObject.put("day",clockData.days);
            jsonObject.put("alarm_time",clockData.alarm_time);
            jsonObject.put("limiter",clockData.limiter);
            jsonObject.put("ring","CH1");
            JSONObject object = new JSONObject();
            object.put("mt_alarm",jsonObject);
            int type = 0;
            if(clockData.id!=0)
                type = 1;
            object.put("type",type);
            showLoad();
            mHostInterface.startTcp(that, 7, 22, object.toString(),type, tcpListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only real presses are handled. The setChecked calls made by the helpers also fire this
        // callback, but they are not pressed, so they cause no chain of updates. For example,
        // pressing the weekday box checks days 1 to 5, and those five callbacks are ignored.
        if(buttonView.isPressed()) {
            switch (buttonView.getId())
            {
                // Days 1 to 5 recompute the weekday box, days 6 and 7 recompute the weekend box,
                // and the two group boxes copy their own state onto their days.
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
     * Applies the weekday box's new state to Monday through Friday.
     */
    private void checkweekday(boolean ischeck)
    {
        week1.setChecked(ischeck);
        week2.setChecked(ischeck);
        week3.setChecked(ischeck);
        week4.setChecked(ischeck);
        week5.setChecked(ischeck);
    }
    private void checkweekend(boolean ischeck)
    {
        week6.setChecked(ischeck);
        week7.setChecked(ischeck);
    }
    /**
     * The weekday box ends checked only if all five weekdays are checked, and unchecked otherwise.
     * The isChecked tests skip setChecked when the state already matches.
     */
    private void checkweekday()
    {
        if(week1.isChecked()&& week2.isChecked()&& week3.isChecked()&& week4.isChecked()&& week5.isChecked())
        {
            if(!weekday.isChecked())
                weekday.setChecked(true);
        }else if(weekday.isChecked())
        {
            weekday.setChecked(false);
        }
    }
    /**
     * Same rule as checkweekday, applied to days 6 and 7 and the weekend box.
     */
    private void checkweekend()
    {
        if(week6.isChecked()&& week7.isChecked())
        {
            if(!weekend.isChecked())
                weekend.setChecked(true);
        }else if(weekend.isChecked())
        {
            weekend.setChecked(false);
        }
    }
    /**
     * 滚轮变化监听器
     */
    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if(hours==wheel) {
                // Hour wheel: keep the minutes and replace the hundreds. For example, 930 with a
                // new hour of 14 gives 30+1400=1430.
                clockData.alarm_time = clockData.alarm_time%100+newValue*100;
            }else if(mins==wheel) {
                // Minute wheel: drop the old minutes and add the new ones. For example, 1430 with
                // a new minute of 5 gives 1430-30+5=1405.
                clockData.alarm_time = clockData.alarm_time-(clockData.alarm_time%100)+newValue;
            }
        }
    };
    onTcpListener tcpListener = new onTcpListener() {
        @Override
        public void onResult(Context mContext, TcpResult result) {
            // The loading indicator is cleared first, so it is gone on every outcome, including
            // failure and bad JSON.
            dismissLoad();
            if(result.isSuccessed())
            {
                try {
                    JSONObject jsonObject = new JSONObject(result.getContent());
                    int res = jsonObject.optInt("res");
                    // The request type is read back from result.getExtend(); 2 means a delete
                    // reply and anything else means a save. In both cases a "res" of 2 counts as
                    // success.
                    int type = (Integer) result.getExtend();
                    if(type==2)
                    {
                        if(res==2)
                        {
                            showMessage("删除成功");
                            Intent intent = new Intent();
                            // The deleted id is returned so the calling screen can tell which
                            // alarm was removed.
                            intent.putExtra("id",clockData.id);
                            that.setResult(RESULT_OK, intent);
                            that.finish();
                        }else
                            showMessage("删除失败");
                    }else {
                        if (res == 2) {
                            showMessage("保存成功");
                            that.setResult(RESULT_OK);
                            that.finish();
                        } else
                            showMessage("保存失败");
                    }
                } catch (JSONException e) {
                    // If the reply cannot be parsed, the error is only printed, no message is
                    // shown and the screen stays open.
                    e.printStackTrace();
                }
            }else
                showMessage(result.getContent());
        }
    };
}
