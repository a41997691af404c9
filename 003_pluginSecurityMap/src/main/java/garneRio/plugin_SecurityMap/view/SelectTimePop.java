/*
 * A modal date or date-and-time picker built from numeric wheels for year, month, day, hour and
 * minute. SelectData hides the hour and minute wheels and SelectDataTime shows them; both load a
 * starting date into calendar, call init to position the wheels, and show the popup centred over
 * the activity's title bar. While the user scrolls, wheelListener copies the wheels into calendar
 * and rebuilds the day wheel so it matches the chosen month's length. Tapping confirm hands
 * calendar's time to the registered OnComfirm callback, and either button closes the popup.
 */
package garneRio.plugin_SecurityMap.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.support.layout.BasePluginTitleActivity;
import com.support.view.wheel.NumericWheelAdapter;
import com.support.view.wheel.OnWheelChangedListener;
import com.support.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garneRio.plugin_SecurityMap.R;

public class SelectTimePop extends PopupWindow implements View.OnClickListener {

    /**
     * Holds the current selection: set from the caller's date, rewritten by wheelListener on every
     * wheel change, and read in onClick when the user confirms.
     */
    private Calendar calendar = Calendar.getInstance(Locale.getDefault());

    /**
     * Static, so every instance shares it; it is used only as scratch space to work out how many
     * days a month has, and never holds the selection.
     */
    static Calendar calendarUtil = Calendar.getInstance(Locale.getDefault());

    /**
     * The year wheel's item 0 is this year, but init and wheelListener convert with a literal
     * 1900, so changing this bound means changing those offsets too; for example, 2024 sits at
     * item 124.
     */
    private final int MIN_YEAR = 1900;
    private final int MAX_YEAR = 2100;

    private WheelView years = null;
    private WheelView months = null;
    private WheelView days = null;
    private WheelView hours = null;
    private WheelView mins = null;

    Context context;
    int textColor;//设置字体颜色
    int textCenterColor;//设置选择项的字体颜色
    int textSize;//设置字体大小
    int height;//item的高度

    public SelectTimePop(Context context) {
        super(context);
        this.context = context;

        textColor = context.getResources().getColor(R.color.common_text_black_color);//设置字体颜色
        textCenterColor = context.getResources().getColor(R.color.app_common_color);//设置选择项的字体颜色
        textSize = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_22);//设置字体大小
        height = context.getResources().getDimensionPixelSize(R.dimen.common_dp_40);//item的高度

        View view = View.inflate(context, R.layout.view_select_time_pop, null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
        this.setContentView(view);
        // Focusable so the popup, rather than the window behind it, receives touch and key input
        // while it is shown.
        this.setFocusable(true);

        years = (WheelView) view.findViewById(R.id.timepop_datechose_years);
        months = (WheelView) view.findViewById(R.id.timepop_datechose_months);
        days = (WheelView) view.findViewById(R.id.timepop_datechose_days);
        hours = (WheelView) view.findViewById(R.id.timepop_datechose_hours);
        mins = (WheelView) view.findViewById(R.id.timepop_datechose_mins);

        NumericWheelAdapter adapter = new NumericWheelAdapter(context, MIN_YEAR, MAX_YEAR);
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        years.setViewAdapter(adapter);
        // Cyclic, so scrolling past 2100 wraps back to 1900.
        years.setCyclic(true);
        years.setCenterDrawable(context.getResources().getDrawable(R.drawable.wheel_val));

        // Wheel items 0 to 11 show months 1 to 12, which lines up with Calendar.MONTH being
        // zero-based, so item indices are used as month values with no offset.
        adapter = new NumericWheelAdapter(context, 1, 12, "%02d月");
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        months.setViewAdapter(adapter);
        months.setCyclic(true);
        months.setCenterDrawable(context.getResources().getDrawable(R.drawable.wheel_val));

        // A placeholder of 30 days; init replaces it with the real month length before the popup
        // is shown.
        adapter = new NumericWheelAdapter(context, 1, 30, "%02d日");
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        days.setViewAdapter(adapter);
        days.setCyclic(true);
        days.setCenterDrawable(context.getResources().getDrawable(R.drawable.wheel_val));

        adapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        hours.setViewAdapter(adapter);
        hours.setCyclic(true);
        hours.setCenterDrawable(context.getResources().getDrawable(R.drawable.wheel_val));

        adapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        mins.setViewAdapter(adapter);
        mins.setCyclic(true);
        mins.setCenterDrawable(context.getResources().getDrawable(R.drawable.wheel_val));

        view.findViewById(R.id.timepop_cancel_button).setOnClickListener(this);
        view.findViewById(R.id.timepop_comfirm_button).setOnClickListener(this);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(BasePluginTitleActivity context) {
        // peekDecorView returns null when the window's decor has not been created yet, and the
        // token is null when the view is not attached, so the keyboard is only hidden when both
        // exist.
        View v = context.getWindow().peekDecorView();
        if (null != v && null != v.getWindowToken()) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Date-only mode; a null date starts the wheels at the current moment.
     */
    public void SelectData(BasePluginTitleActivity context, Date date, OnComfirm listener) {
        this.listener = listener;
        if (date == null)
            calendar.setTime(new Date());
        else
            calendar.setTime(date);
        hours.setVisibility(View.GONE);
        mins.setVisibility(View.GONE);
        init(false);
        if (!isShowing()) {
            hideSoftInput(context);
            showAtLocation(context.getTitleBar(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Date-and-time mode; hour and minute wheels are made visible and seeded from the date.
     */
    public void SelectDataTime(BasePluginTitleActivity context, Date date, OnComfirm listener) {
        this.listener = listener;
        if (date == null)
            calendar.setTime(new Date());
        else
            calendar.setTime(date);
        hours.setVisibility(View.VISIBLE);
        mins.setVisibility(View.VISIBLE);
        init(true);
        if (!isShowing()) {
            hideSoftInput(context);
            showAtLocation(context.getTitleBar(), Gravity.CENTER, 0, 0);
        }
    }

    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            // Wheel indices become calendar fields: year index plus 1900, month index as is, day
            // index plus 1.
            int year = years.getCurrentItem() + 1900;
            int mon = months.getCurrentItem();
            int day = days.getCurrentItem() + 1;

            if (wheel == years || wheel == months) {
                // Only a year or month change can alter the month length; for example, moving to
                // February 2023 sets calendarUtil to 2023-02-01, getActualMaximum returns 28, and
                // the day wheel is rebuilt as 1 to 28.
                calendarUtil.set(year, mon, 1);
                int monday = calendarUtil.getActualMaximum(Calendar.DAY_OF_MONTH);
                NumericWheelAdapter adapter = new NumericWheelAdapter(SelectTimePop.this.context, 1, monday, "%02d日");
                adapter.setTextColor(textColor);
                adapter.setTextSize(textSize);
                adapter.setTextColorCenter(textCenterColor);
                adapter.setHeight(height);
                days.setViewAdapter(adapter);
                // If the old day no longer exists, such as day 31 when switching to February 2023,
                // the day wheel is clamped to index 27 so the stored day becomes 28.
                if (day > monday) {
                    days.setCurrentItem(monday - 1);
                    day = days.getCurrentItem() + 1;
                }
            }
            // Hour and minute always come from their wheels' current items, including in date-only
            // mode where those wheels are hidden.
            calendar.set(year, mon, day, hours.getCurrentItem(), mins.getCurrentItem());
        }
    };

    /**
     * hashour selects whether the hour and minute wheels are seeded from calendar and listened to.
     */
    private void init(boolean hashour) {

        // 防止初始化调用changelinstener
        years.removeChangingListener(wheelListener);
        months.removeChangingListener(wheelListener);
        days.removeChangingListener(wheelListener);
        hours.removeChangingListener(wheelListener);
        mins.removeChangingListener(wheelListener);

        // The day wheel is rebuilt from calendar's own month length before the day item is set, so
        // a date such as 2024-02-29 finds its item: the maximum is 29 and the day index is 28.
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日");
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        days.setViewAdapter(adapter);
        years.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
        months.setCurrentItem(calendar.get(Calendar.MONTH));
        days.setCurrentItem(calendar.get(Calendar.DATE) - 1);
        if (hashour) {
            hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
            mins.setCurrentItem(calendar.get(Calendar.MINUTE));
            years.addChangingListener(wheelListener);
            months.addChangingListener(wheelListener);
            days.addChangingListener(wheelListener);
            hours.addChangingListener(wheelListener);
            mins.addChangingListener(wheelListener);
        } else {
            // In date-only mode the hour and minute wheels get no listener, so only year, month
            // and day changes update calendar.
            years.addChangingListener(wheelListener);
            months.addChangingListener(wheelListener);
            days.addChangingListener(wheelListener);
        }

    }

    public interface OnComfirm {
        void comfirm(Date date);
    }

    OnComfirm listener;

    @Override
    public void onClick(View v) {
        // The callback runs only for the confirm button and only when a listener was registered;
        // cancel falls through to dismiss without reporting a date.
        if (null != listener && v.getId() == R.id.timepop_comfirm_button) {
            listener.comfirm(calendar.getTime());
        }
        dismiss();
    }

}
