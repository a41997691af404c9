/*
 * Lets the user create, edit or delete one quiet-time period for a device, chosen by hour range
 * and weekdays. It reads a device and an optional existing period from the launching Intent, then
 * shows the start and end times and seven day checkboxes plus two group boxes for weekdays and
 * weekend. The title's right action checks the input and sends a create or update request over the
 * host's TCP interface, and the delete button sends a delete request. One listener handles both
 * replies, returns a result to the caller and finishes the screen when the server reports success.
 */
package garneRio.plugin_device.device.silence;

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

public class SilenceEditActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Required; the screen finishes at once without it, and its imei is copied into a new period.
     */
    DeviceData deviceData;
    /**
     * The period being edited; an id of 0 marks a new, unsaved period, and its times use the HHmm
     * integer form.
     */
    SilenceData silenceData;
    LinearLayout beginbutton, endbutton;
    TextView beginText, endText, deletebutton;
    /**
     * One time picker, reused for both the start and end fields.
     */
    SelectTime timePop;
    /**
     * week1 to week7 hold the single days; weekday mirrors days 1 to 5 and weekend mirrors days 6
     * and 7.
     */
    CheckBox week1, week2, week3, week4, week5, week6, week7, weekday, weekend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silence_edit);
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        // When no period is passed, a blank one is made for this device, so the rest of the screen
        // can treat silenceData as non-null.
        silenceData = getIntent().getParcelableExtra("silence");
        if (silenceData == null) {
            silenceData = new SilenceData();
            silenceData.imei = deviceData.imei;
        }
        init();
        // The picker is only used from click handlers, so creating it after init() is early
        // enough.
        timePop = new SelectTime(that);
    }

    /**
     * Builds the day string from the checked boxes in ascending order, so Monday, Wednesday and
     * Saturday give "136". Returns an empty string when nothing is checked, which onClickRight
     * rejects.
     */
    private String getDay() {
        String day = "";
        if (week1.isChecked()) day += "1";
        if (week2.isChecked()) day += "2";
        if (week3.isChecked()) day += "3";
        if (week4.isChecked()) day += "4";
        if (week5.isChecked()) day += "5";
        if (week6.isChecked()) day += "6";
        if (week7.isChecked()) day += "7";
        return day;
    }

    /**
     * Uses contains, so the order of digits in the stored string does not matter. The final two
     * calls set the group boxes to match. Their setChecked calls reach onCheckedChanged, but it
     * ignores them because the boxes are not pressed.
     */
    private void initDay() {
        if (TextUtils.isEmpty(silenceData.days)) return;
        if (silenceData.days.contains("1")) week1.setChecked(true);
        if (silenceData.days.contains("2")) week2.setChecked(true);
        if (silenceData.days.contains("3")) week3.setChecked(true);
        if (silenceData.days.contains("4")) week4.setChecked(true);
        if (silenceData.days.contains("5")) week5.setChecked(true);
        if (silenceData.days.contains("6")) week6.setChecked(true);
        if (silenceData.days.contains("7")) week7.setChecked(true);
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

        // A new period starts with both times set to the current clock time, so 14:05 becomes
        // 1405. Because begin equals end, saving is refused until at least one time is changed.
        if (silenceData.id == 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
            silenceData.time_begin = Integer.parseInt(simpleDateFormat.format(new Date()));
            silenceData.time_end = Integer.parseInt(simpleDateFormat.format(new Date()));
            beginText.setText(DataFormat.getTimeString(silenceData.time_begin));
            endText.setText(DataFormat.getTimeString(silenceData.time_end));
            // Deleting is offered only for a period that already exists on the server.
            deletebutton.setVisibility(View.GONE);
        } else {
            beginText.setText(DataFormat.getTimeString(silenceData.time_begin));
            endText.setText(DataFormat.getTimeString(silenceData.time_end));
            initDay();
            deletebutton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("免打扰时段设置");
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        // Requires end to be strictly later than begin as HHmm numbers, so a range across midnight
        // is refused: 2200 to 0700 fails because 700 <= 2200.
        if (silenceData.time_end <= silenceData.time_begin) {
            showMessage("时段区间错误");
            return;
        }
        // The day string is taken from the checkboxes only at save time; toggling boxes alone
        // never changes silenceData.days.
        silenceData.days = getDay();
        if (TextUtils.isEmpty(silenceData.days)) {
            showMessage("请选择有效期");
            return;
        }
        SaveSilence();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.edit_begin_time: {
                        timePop.show(SilenceEditActivity.this, new SelectTime.OnComfirmListener() {
                            @Override
                            public void comfirm(int hour, int min) {
                                // Packs the picked time as hour*100+min, so 7:30 becomes 730. The
                                // picker is opened with 730/100 = 7 and 730%100 = 30.
                                silenceData.time_begin = hour * 100 + min;
                                beginText.setText(DataFormat.getTimeString(silenceData.time_begin));
                            }
                        }, silenceData.time_begin / 100, silenceData.time_begin % 100);
                        break;
                    }
                    case R.id.edit_end_time: {
                        timePop.show(SilenceEditActivity.this, new SelectTime.OnComfirmListener() {
                            @Override
                            public void comfirm(int hour, int min) {
                                silenceData.time_end = hour * 100 + min;
                                endText.setText(DataFormat.getTimeString(silenceData.time_end));
                            }
                        }, silenceData.time_end / 100, silenceData.time_end % 100);
                        break;
                    }
                    case R.id.edit_delete: {///点击删除免打扰
                        // The button is hidden for new periods, and this check also stops a delete
                        // request for id 0.
                        if (silenceData.id != 0)
                            deleteSilence();
                        break;
                    }

                }
            }
        };
    }

    /**
     * Sends the whole period. The request type is 0 for a new period and 1 for an update. The same
     * value is passed as startTcp's extra argument, which tcpListener reads back through getExtend
     * to tell a save reply from a delete reply.
     */
    private void SaveSilence() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", silenceData.id);
            jsonObject.put("imei", silenceData.imei);
            jsonObject.put("day", silenceData.days);
            jsonObject.put("time_begin", silenceData.time_begin);
            jsonObject.put("time_end", silenceData.time_end);
            jsonObject.put("limiter", silenceData.limiter);
            JSONObject object = new JSONObject();
            object.put("mt_silence", jsonObject);
            int type = silenceData.id == 0 ? 0 : 1;
            object.put("type", type);
            // The loading indicator shown here is dismissed first thing in tcpListener. A
            // JSONException skips the request, so no indicator is left showing.
            showLoad();
            mHostInterface.startTcp(that, 7, 26,
                    object.toString(), type, tcpListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only id and imei with type 2. The same 2 is passed as the extra value so the reply is
     * handled as a delete.
     */
    private void deleteSilence() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", silenceData.id);
            jsonObject.put("imei", silenceData.imei);
            JSONObject object = new JSONObject();
            object.put("mt_silence", jsonObject);
            object.put("type", 2);
            showLoad();
            mHostInterface.startTcp(that, 7, 26,
                    object.toString(), 2, tcpListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by save and delete. For both, a res value of 2 in the reply JSON counts as success.
     * Any other res leaves the screen open with a failure message. A failed transport shows the
     * result content as the message.
     */
    onTcpListener tcpListener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            dismissLoad();
            if (result.isSuccessed()) {
                try {
                    JSONObject object = new JSONObject(result.getContent());
                    int res = object.optInt("res");
                    // The cast relies on the extra value passed to startTcp being an int: 0 or 1
                    // for a save, 2 for a delete.
                    int type = (int) result.getExtend();
                    if (type == 2) {
                        if (res == 2) {
                            Intent intent = new Intent();
                            // A delete returns the removed id so the caller can drop that entry. A
                            // save returns RESULT_OK with no data.
                            intent.putExtra("id", silenceData.id);
                            that.setResult(Activity.RESULT_OK, intent);
                            that.finish();/////删除时退出
                            showMessage("删除成功");
                        } else
                            showMessage("删除失败");
                    } else {
                        if (res == 2) {
                            that.setResult(Activity.RESULT_OK);
                            that.finish();
                            showMessage("保存成功");
                        } else {
                            showMessage("保存失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showMessage(result.getContent());
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only presses by the user are handled. The setChecked calls made by the helpers below
        // also fire this method, and this check keeps them from starting a chain of updates.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                // Any change to days 1 to 5 recomputes the weekday box, and any change to days 6
                // or 7 recomputes the weekend box.
                case R.id.check_week_1: {
                    checkweekday();
                    break;
                }
                case R.id.check_week_2: {
                    checkweekday();
                    break;
                }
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
                // Tapping a group box copies its new state to all of its days. For example,
                // unchecking weekday clears week1 to week5.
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
     * Sets days 1 to 5 together; the resulting callbacks are not pressed and are ignored.
     */
    private void checkweekday(boolean ischeck) {
        week1.setChecked(ischeck);
        week2.setChecked(ischeck);
        week3.setChecked(ischeck);
        week4.setChecked(ischeck);
        week5.setChecked(ischeck);
    }

    /**
     * Sets days 6 and 7 together, the same way as checkweekday(boolean).
     */
    private void checkweekend(boolean ischeck) {
        week6.setChecked(ischeck);
        week7.setChecked(ischeck);
    }

    private void checkweekday() {/**判断工作日是否选中**/
        // The weekday box is checked only when all five of days 1 to 5 are checked; one unchecked
        // day clears it. setChecked is called only when the state actually changes.
        if (week1.isChecked() && week2.isChecked() && week3.isChecked() && week4.isChecked() && week5.isChecked()) {
            if (!weekday.isChecked()) weekday.setChecked(true);
        } else {
            if (weekday.isChecked()) weekday.setChecked(false);
        }

    }

    private void checkweekend() {/**判断周末是否选中**/
        // The weekend box is checked only when both day 6 and day 7 are checked.
        if (week6.isChecked() && week7.isChecked()) {
            if (!weekend.isChecked()) weekend.setChecked(true);
        } else {
            if (weekend.isChecked()) weekend.setChecked(false);
        }

    }
}
