/*
 * A filter screen for course attendance that holds its conditions in one MovingSelectDate, read
 * from the IntentData extra or created fresh. On open it fetches the selectable periods with
 * request 21/17 into times. The date label opens a date picker whose comfirm callback updates
 * mMove.mDate, and the period label opens SelectAttMoveDailyTimeActivity, whose reply is mapped
 * back onto times. Query packs the period, class and teacher lists plus the formatted date into
 * the result Intent and finishes.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.bean.SDEnum;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.MovingSelectDate;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.SelectAttMoveDailyTimeActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.intentdata.SelectAttMoveDailyIntentData;
import com.support.dialog.SelectDateTime;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 课程考勤的筛选：日期与考勤时段（21/17，attendance_type 4）。"IntentData" 带入当前条件，
 * 查询时返回 time_id、class_id、tea_id 与 time（yyyy-MM-dd）。
 */
public class SelectMorvingAttendanceActivity extends BaseTitleActivity implements SelectDateTime.OnComfirm {
    /**
     * Request code that ties the period picker's reply to onActivityResult.
     */
    private static final int REQUEST_TIME = 101;
    private MovingSelectDate mMove;
    private final ArrayList<SDEnum> times = new ArrayList<>();//可选时段
    private SelectDateTime dateTime;
    private TextView dateText;
    private TextView timeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMove = (MovingSelectDate) getIntent().getSerializableExtra("IntentData");
        if (mMove == null)
            mMove = new MovingSelectDate();
        // A passed-in condition without a date falls back to now, so the date label and the query
        // never format a null date.
        if (mMove.mDate == null)
            mMove.mDate = new Date();
        setContentView(R.layout.activity_select_morving_attendance);
        dateText = (TextView) findViewById(R.id.morving_date);
        dateText.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.morving_time);
        timeText.setOnClickListener(this);
        findViewById(R.id.morving_query).setOnClickListener(this);
        dateText.setText(MyDateUtils.formatDate(mMove.mDate));
        updateTimeText();
        getTimes();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.filter_result);
    }

    /**
     * Joins the chosen period names with commas, e.g. names A and B give "A,B"; a null or empty
     * list leaves the label blank.
     */
    private void updateTimeText() {
        StringBuilder builder = new StringBuilder();
        if (mMove.moving_time != null) {
            for (SDEnum en : mMove.moving_time) {
                if (builder.length() > 0)
                    builder.append(',');
                builder.append(en.name);
            }
        }
        timeText.setText(builder);
    }

    private void getTimes() {
        try {
            JSONObject body = new JSONObject();
            body.put("school_id", BaseData.getInstance(this).getIdentity().school_id);
            body.put("attendance_type", 4);
            mHostInterface.startTcp(this, 21, 17, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            // A missing att_list still clears times and leaves it empty, since the
                            // array != null check in the loop skips every add.
                            JSONArray array = new JSONObject(result.getContent()).optJSONArray("att_list");
                            times.clear();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                times.add(new SDEnum(array.optJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.morving_date:
                // The picker is created once and reused on later taps.
                if (dateTime == null)
                    dateTime = mHostInterface.getSelectDateTime(this);
                // The picker opens from the title bar with the current date preselected and
                // reports back through comfirm.
                dateTime.SelectData(getTitleBar(), mMove.mDate, this);
                break;
            case R.id.morving_time:
                SelectAttMoveDailyIntentData data = new SelectAttMoveDailyIntentData();
                data.option_type = 1;
                // Passes every loaded period as an option and the ids of the current choice as
                // preselected, so the picker opens with the present selection checked.
                data.list.addAll(times);
                if (mMove.moving_time != null) {
                    for (SDEnum en : mMove.moving_time)
                        data.listids.add(en.id);
                }
                Intent intent = new Intent(this, SelectAttMoveDailyTimeActivity.class);
                intent.putExtra("IntentData", data);
                startActivityForResult(intent, REQUEST_TIME);
                break;
            case R.id.morving_query:
                Intent result = new Intent();
                result.putParcelableArrayListExtra("time_id", mMove.moving_time);
                result.putParcelableArrayListExtra("class_id", mMove.moving_class);
                result.putParcelableArrayListExtra("tea_id", mMove.moving_teacher);
                result.putExtra("time", MyDateUtils.formatDate(mMove.mDate));
                // RESULT_OK tells the caller to read these extras; the screen then closes.
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }

    @Override
    public void comfirm(Date date) {
        mMove.mDate = date;
        dateText.setText(MyDateUtils.formatDate(date));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TIME && resultCode == RESULT_OK && data != null) {
            // 时段页返回以逗号分隔的 id 与名称
            String ids = data.getStringExtra("selectedIdSet");
            // Replaces the old choice outright, so a reply with no ids clears all periods.
            mMove.moving_time = new ArrayList<>();
            if (!TextUtils.isEmpty(ids)) {
                // Each id is matched against the loaded times by its string form and kept in reply
                // order; e.g. ids "5,3" with times holding 3, 5 and 7 give the periods 5 then 3.
                // Ids not in times are dropped, so if the 21/17 reply has not arrived yet nothing
                // is kept.
                for (String id : ids.split(",")) {
                    for (SDEnum en : times) {
                        if (String.valueOf(en.id).equals(id))
                            mMove.moving_time.add(en);
                    }
                }
            }
            updateTimeText();
        }
    }
}
