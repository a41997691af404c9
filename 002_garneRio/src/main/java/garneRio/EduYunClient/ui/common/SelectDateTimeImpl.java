/*
 * Builds a bottom date/time picker on the fly: each public entry point passes a bit mask choosing
 * which pickers appear, and show creates a fresh view tree with a cancel/confirm bar, a DatePicker
 * and/or a 24-hour TimePicker, all seeded from the given date or the current time. On confirm the
 * picked fields are written back into that same Calendar, seconds and milliseconds are cleared,
 * the window is dismissed and the listener receives the Date.
 */
package garneRio.EduYunClient.ui.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.support.dialog.SelectDateTime;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, a date and time, a time, or a year and month at the bottom of the screen; 确定 hands
 * the chosen moment to the caller.
 */
public class SelectDateTimeImpl extends SelectDateTime {

    /**
     * Bit flags combined by the entry points: date only is 1, date and time 1|2 = 3, time only 2,
     * year-month 1|4 = 5.
     */
    private static final int DATE = 1, TIME = 2, YEAR_MONTH = 4;

    private final Activity mActivity;

    public SelectDateTimeImpl(Activity activity) {
        super(activity);
        mActivity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void SelectData(View parent, Date date, OnComfirm listener) {
        show(parent, date, listener, DATE);
    }

    @Override
    public void SelectDataTime(View parent, Date date, OnComfirm listener) {
        show(parent, date, listener, DATE | TIME);
    }

    @Override
    public void SelectOnlyTime(View parent, Date date, OnComfirm listener) {
        // With no date picker, confirm keeps the day from the given date (or today) and replaces
        // only hour and minute.
        show(parent, date, listener, TIME);
    }

    @Override
    public void SelectYearMonth(View parent, Date date, OnComfirm listener) {
        // Year-month mode shows the date picker but confirm forces the day to 1; hour and minute
        // stay as they were in the given date or the current time, since no time picker is added.
        show(parent, date, listener, DATE | YEAR_MONTH);
    }

    private void show(View parent, Date date, final OnComfirm confirm, final int mode) {
        // Stored on the inherited field, which the confirm handler reads.
        this.listener = confirm;
        hideSoftInput();
        // A null date falls back to now; this Calendar is captured by the confirm handler and
        // becomes the result.
        final Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(mActivity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button("取消");
        TextView ok = button("确定");
        View space = new View(mActivity);
        bar.addView(cancel);
        // Zero-width spacer with weight 1 takes the free width, pushing 取消 to the left edge and 确定
        // to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);

        final DatePicker datePicker = (mode & DATE) != 0 ? new DatePicker(mActivity) : null;
        final TimePicker timePicker = (mode & TIME) != 0 ? new TimePicker(mActivity) : null;
        if (datePicker != null) {
            // DatePicker months are zero-based like Calendar's, so the fields pass through
            // unchanged.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            root.addView(datePicker);
        }
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            root.addView(timePicker);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker != null) {
                    // Example in year-month mode: picking 2023, month index 5, day 17 stores 1
                    // June 2023.
                    int day = (mode & YEAR_MONTH) != 0 ? 1 : datePicker.getDayOfMonth();
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), day);
                }
                if (timePicker != null) {
                    calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                    calendar.set(Calendar.MINUTE, timePicker.getMinute());
                }
                // Cleared so two confirms within the same minute give equal Dates.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                dismiss();
                if (listener != null) {
                    listener.comfirm(calendar.getTime());
                }
            }
        });
        setContentView(root);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private TextView button(String text) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextSize(16);
        // 14 dp converted to pixels, e.g. 28 px at density 2.0; the text size of 16 is in sp.
        int pad = (int) (14 * mActivity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
