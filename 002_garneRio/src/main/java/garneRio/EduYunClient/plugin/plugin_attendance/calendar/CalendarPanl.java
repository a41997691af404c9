/*
 * Shows a month grid in a dialog and steps back or forward one month at a time. It marks the days
 * returned by request 21/66 for the set user and attendance type, and reports a tapped day to the
 * listener as the millis of that day's local midnight. Set the listener, user param and type
 * before show(long), which fixes the month, shows the dialog and starts the first fetch. Each
 * month change clears the marks, draws an unmarked grid at once, and redraws when the reply for
 * that same month arrives.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.ui.base.BaseDialog;

/**
 * 月历：有打卡的日子标为选中（21/66），点某一天交给 onCalendarListener
 */
public class CalendarPanl extends BaseDialog implements View.OnClickListener {
    private onCalendarListener listener;
    private CalendarUserParam userParam;
    private int attendanceType;
    /**
     * Holds the shown month; the arrows change it, drawDays reads it, and a picked day is cloned
     * from it.
     */
    private final Calendar month = Calendar.getInstance();
    private TextView title;
    private LinearLayout days;
    /**
     * Day numbers of the shown month that have records; cleared on every month change.
     */
    private final Set<Integer> marked = new HashSet<>();

    public CalendarPanl(Context context) {
        super(context);
    }

    public void setOnCalendarListener(onCalendarListener listener) {
        this.listener = listener;
    }

    public void setUserParam(CalendarUserParam userParam) {
        this.userParam = userParam;
    }

    public void setAttendanceType(int attendanceType) {
        this.attendanceType = attendanceType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attendance_calendar);
        setCanceledOnTouchOutside(true);
        title = findViewById(R.id.calendar_title);
        days = findViewById(R.id.calendar_days);
        findViewById(R.id.calendar_left).setOnClickListener(this);
        findViewById(R.id.calendar_right).setOnClickListener(this);
    }

    /**
     * 打开 time 所在的月份
     */
    public void show(long time) {
        // Any time in the month works: a time on the 17th opens that month. The dialog is shown
        // before updateMonth because title and days are found in onCreate, which runs on the first
        // show.
        month.setTimeInMillis(time);
        show();
        updateMonth();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calendar_left || v.getId() == R.id.calendar_right) {
            // Calendar.add rolls the year too, so January minus one gives December of the previous
            // year.
            month.add(Calendar.MONTH, v.getId() == R.id.calendar_left ? -1 : 1);
            updateMonth();
        } else if (v.getTag() != null) {
            Calendar day = (Calendar) month.clone();
            // For example, with March shown and tag 15, the result is 15 March at 00:00:00.000
            // local time.
            day.set(Calendar.DAY_OF_MONTH, (Integer) v.getTag());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            // The dialog closes before the listener runs.
            dismiss();
            if (listener != null) listener.onCalendarClick(day.getTimeInMillis());
        }
    }

    private void updateMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for the title and the request.
        final int y = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH) + 1;
        title.setText(getContext().getString(R.string.calendar_month, y, m));
        marked.clear();
        // Drawn at once so the grid shows without marks while the request runs.
        drawDays();
        JSONObject jo = new JSONObject();
        try {
            // Without a user param the request sends uid 0.
            jo.put("uid", userParam == null ? 0 : userParam.uid);
            jo.put("attendance_type", attendanceType);
            // For example, year 2024 and month 3 give "2024-03"; Locale.US keeps the digits ASCII.
            jo.put("month", String.format(java.util.Locale.US, "%04d-%02d", y, m));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(getContext(), 21, 66, jo.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // y and m are the month the request was made for; if the user has moved to another
                // month since, the reply is dropped so old marks never land on the new grid. A
                // failed request leaves the grid unmarked.
                if (!result.isSuccessed() || month.get(Calendar.YEAR) != y || month.get(Calendar.MONTH) + 1 != m) return;
                try {
                    JSONArray array = new JSONObject(result.getContent()).optJSONArray("days");
                    // A value that is not a number reads as 0, and numbers outside the month's
                    // days match no cell.
                    for (int i = 0; array != null && i < array.length(); i++) marked.add(array.optInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The redraw runs even after a parse error and then shows whatever marks were
                // added before it.
                drawDays();
            }
        }).start();
    }

    /**
     * 一行七天，周日在前
     */
    private void drawDays() {
        days.removeAllViews();
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this counts the empty leading cells: a month starting on
        // Wednesday (4) gets 3 blanks.
        int blank = first.get(Calendar.DAY_OF_WEEK) - 1;
        // The real length of the shown month, 28 to 31 days.
        int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        // For example, 3 blanks and 31 days make 34 cells, which fill four rows of seven and a
        // fifth row of six.
        for (int cell = 0; cell < blank + count; cell++) {
            // A new row starts every seventh cell, including cell 0, so row is set before the
            // first addView.
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                days.addView(row);
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits each row evenly among its cells.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (cell >= blank) {
                int day = cell - blank + 1;
                text.setText(String.valueOf(day));
                // onClick reads this tag as the day of the month.
                text.setTag(day);
                // The selected state marks days that have records in the latest reply for this
                // month.
                text.setSelected(marked.contains(day));
                text.setOnClickListener(this);
            }
        }
    }
}
