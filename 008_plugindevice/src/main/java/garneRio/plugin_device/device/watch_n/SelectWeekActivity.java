/*
 * Lets the user tick weekdays and returns them as a single int bit mask. selectWeek starts this
 * activity as a plugin activity for result, passing the current mask and an optional title.
 * onCreate decodes the mask into seven day boxes, and getWeek encodes them back when finish is
 * pressed. Two aggregate boxes, weekday (days 1–5) and weekend (6–7), are kept in step with the
 * day boxes through onCheckedChanged.
 */
package garneRio.plugin_device.device.watch_n;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;

import garneRio.plugin_device.R;

public class SelectWeekActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {
    CheckBox week1, week2, week3, week4, week5, week6, week7;
    CheckBox weekday, weekend;
    /**
     * Key for the mask in both the launching intent and the result intent; ScheduleEditActivity
     * reads the result under this key.
     */
    public static final String WEEK_EXTRA = "week";

    public static void selectWeek(Activity activity, int week, int requestCode) {
        selectWeek(activity, week, null, requestCode);
    }

    public static void selectWeek(Activity activity, int week, String title, int requestCode) {
        // Started through the dynamic-load plugin manager for this plugin package, so the result
        // reaches the caller's onActivityResult with the given requestCode.
        DLIntent intent = new DLIntent("garneRio.plugin_device", SelectWeekActivity.class);
        intent.putExtra(WEEK_EXTRA, week);
        if (!TextUtils.isEmpty(title)) intent.putExtra("title", title);
        DLPluginManager.getInstance(activity).startPluginActivityForResult(activity, intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_week);
        Intent intent = getIntent();
        int week = intent.getIntExtra(WEEK_EXTRA, 0);
        String title = intent.getStringExtra("title");
        // An empty or absent title falls back to the default caption.
        if (TextUtils.isEmpty(title)) setTitleMiddle("周期选择");
        else setTitleMiddle(title);
        init();
        // init must run first so the boxes exist before initWeek ticks them.
        initWeek(week);
    }

    private void init() {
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
        that.findViewById(R.id.edit_finish).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                int week = getWeek();
                // A zero mask means nothing is ticked, so the screen stays open until at least one
                // day is chosen.
                if (week == 0) {
                    showMessage("请至少选择一个");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(WEEK_EXTRA, week);
                    that.setResult(Activity.RESULT_OK, intent);
                    that.finish();
                }
            }
        });
    }

    @Override
    public void initTitle() {
        setDefaultBack();
    }

    // 位标志：周日 2，周一 4 ... 周六 0x80
    private int getWeek() {
        // Example: week1–5 ticked give 4|8|0x10|0x20|0x40 = 0x7C (124), week6 and week7 give
        // 0x80|2 = 0x82, and bit value 1 is never set.
        int week = 0;
        if (week1.isChecked())
            week = week | 4;
        if (week2.isChecked())
            week = week | 8;
        if (week3.isChecked())
            week = week | 0x10;
        if (week4.isChecked())
            week = week | 0x20;
        if (week5.isChecked())
            week = week | 0x40;
        if (week6.isChecked())
            week = week | 0x80;
        if (week7.isChecked())
            week = week | 2;
        return week;
    }

    private void initWeek(int week) {
        // A zero mask leaves every box unticked, including both aggregates.
        if (week == 0) return;
        // These setChecked calls fire onCheckedChanged, but it ignores them because the boxes are
        // not pressed, so the aggregates are synced once at the end instead.
        if ((week & 4) > 0)
            week1.setChecked(true);
        if ((week & 8) > 0)
            week2.setChecked(true);
        if ((week & 0x10) > 0)
            week3.setChecked(true);
        if ((week & 0x20) > 0)
            week4.setChecked(true);
        if ((week & 0x40) > 0)
            week5.setChecked(true);
        if ((week & 0x80) > 0)
            week6.setChecked(true);
        if ((week & 2) > 0)
            week7.setChecked(true);

        checkweekday();
        checkweekend();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user touches pass. Programmatic setChecked from the helpers below also fires this
        // listener, and without the guard ticking weekday would cascade into per-day events that
        // re-evaluate the aggregate mid-update.
        if (!buttonView.isPressed()) return;
        switch (buttonView.getId()) {
            case R.id.check_week_day:
                // An aggregate box sets all its days; a day box recomputes its aggregate.
                checkweekday(isChecked);
                break;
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
            case R.id.check_week_end:
                checkweekend(isChecked);
                break;
            case R.id.check_week_6:
                checkweekend();
                break;
            case R.id.check_week_7:
                checkweekend();
                break;
        }
    }

    /**
     * Sets each day box to the aggregate's state; these calls fail the pressed guard, so the
     * aggregate is not recalculated.
     */
    private void checkweekday(boolean ischeck) {
        week1.setChecked(ischeck);
        week2.setChecked(ischeck);
        week3.setChecked(ischeck);
        week4.setChecked(ischeck);
        week5.setChecked(ischeck);
    }

    private void checkweekend(boolean ischeck) {
        week6.setChecked(ischeck);
        week7.setChecked(ischeck);
    }

    /**
     * The weekday box is ticked only when all five days are and cleared otherwise; the inner
     * checks skip needless setChecked calls.
     */
    private void checkweekday() {
        if (week1.isChecked() && week2.isChecked() && week3.isChecked() && week4.isChecked() && week5.isChecked()) {
            if (!weekday.isChecked()) weekday.setChecked(true);
        } else {
            if (weekday.isChecked()) weekday.setChecked(false);
        }
    }

    private void checkweekend() {
        if (week6.isChecked() && week7.isChecked()) {
            if (!weekend.isChecked()) weekend.setChecked(true);
        } else {
            if (weekend.isChecked()) weekend.setChecked(false);
        }
    }
}
