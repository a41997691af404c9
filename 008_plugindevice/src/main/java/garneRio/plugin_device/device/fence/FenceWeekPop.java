/*
 * Shows a pop-up for picking days of the week and returns the choice as a string of day digits.
 * show ticks the day boxes named in a digit string. The user then toggles single days or the
 * weekday and weekend group boxes, and confirm sends the digits of the checked days to the
 * weekListerner before the pop-up closes. onCheckedChanged keeps the group boxes and the day boxes
 * in step, and acts only on presses so that its own setChecked calls do not set it off again.
 */
package garneRio.plugin_device.device.fence;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.support.util.ResourcesUtil;
import com.support.view.RoundFrameLayout;

import garneRio.plugin_device.R;

class FenceWeekPop extends FencePop implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private weekListerner listerner;
    /**
     * week1 to week7 stand for the digits 1 to 7 in both getDay and init; weekday groups 1 to 5
     * and weekend groups 6 and 7.
     */
    private CheckBox week1, week2, week3, week4, week5, week6, week7;
    private CheckBox weekday;
    private CheckBox weekend;

    FenceWeekPop(Activity context, weekListerner listerner) {
        super(context);
        this.listerner = listerner;
    }

    /**
     * Looks up every box and wires all nine to this one change listener; the box fields stay null
     * until this has run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_fence_week);
        RoundFrameLayout round=(RoundFrameLayout) findViewById(R.id.pop_layout);
        round.setRoundRadius(ResourcesUtil.getInstance(getContext()).get_dimen_dp(5));
        week1 = (CheckBox) findViewById(R.id.check_week_1);
        week2 = (CheckBox) findViewById(R.id.check_week_2);
        week3 = (CheckBox) findViewById(R.id.check_week_3);
        week4 = (CheckBox) findViewById(R.id.check_week_4);
        week5 = (CheckBox) findViewById(R.id.check_week_5);
        week6 = (CheckBox) findViewById(R.id.check_week_6);
        week7 = (CheckBox) findViewById(R.id.check_week_7);
        weekday = (CheckBox) findViewById(R.id.check_week_day);
        weekend = (CheckBox) findViewById(R.id.check_week_end);

        week1.setOnCheckedChangeListener(this);
        week2.setOnCheckedChangeListener(this);
        week3.setOnCheckedChangeListener(this);
        week4.setOnCheckedChangeListener(this);
        week5.setOnCheckedChangeListener(this);
        week6.setOnCheckedChangeListener(this);
        week7.setOnCheckedChangeListener(this);
        weekday.setOnCheckedChangeListener(this);
        weekend.setOnCheckedChangeListener(this);

        findViewById(R.id.week_confirm).setOnClickListener(this);
        findViewById(R.id.week_cancel).setOnClickListener(this);
    }

    /**
     * init reads the boxes that onCreate assigns, so it runs after show and not before.
     */
    public void show(Activity activity, String days) {
        show(activity);
        init(days);
    }

    /**
     * Both buttons dismiss the pop-up; only confirm reports the days, and nothing is reported when
     * no listener was given.
     */
    public void onClick(View v) {
        if (listerner != null)
            switch (v.getId()) {
                case R.id.week_confirm:
                    listerner.day(getDay());
                    break;
            }
        dismiss();
    }

    /**
     * Appends digits in ascending day order, e.g. boxes 1, 3 and 6 checked gives "136"; with
     * nothing checked the result is an empty string, not null.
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
     * Ticks each box whose digit appears anywhere in the string, so order and repeats do not
     * matter: "531" and "1335" both tick 1, 3 and 5. It never unticks, and null or empty input
     * changes nothing. These setChecked calls are not presses, so onCheckedChanged skips them and
     * the two calls below sync the group boxes.
     */
    private void init(String day) {
        if (!TextUtils.isEmpty(day)) {
            if (day.contains("1"))
                week1.setChecked(true);
            if (day.contains("2"))
                week2.setChecked(true);
            if (day.contains("3"))
                week3.setChecked(true);
            if (day.contains("4"))
                week4.setChecked(true);
            if (day.contains("5"))
                week5.setChecked(true);
            if (day.contains("6"))
                week6.setChecked(true);
            if (day.contains("7"))
                week7.setChecked(true);
            checkweekday();
            checkweekend();
        }
    }

    /**
     * isPressed separates a tap from a setChecked call made in code, so the days a group box sets
     * do not come back here. A tapped group box sets its days; a tapped day recomputes its group
     * box.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.check_week_day:
                    checkweekday(isChecked);
                    break;
                case R.id.check_week_1:
                case R.id.check_week_2:
                case R.id.check_week_3:
                case R.id.check_week_4:
                case R.id.check_week_5:
                    checkweekday();
                    break;
                case R.id.check_week_end:
                    checkweekend(isChecked);
                    break;
                case R.id.check_week_6:
                case R.id.check_week_7:
                    checkweekend();
                    break;
            }
        }
    }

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
     * The weekday box ends up checked exactly when days 1 to 5 are all checked, and it changes
     * only when its state differs. E.g. unticking day 3 clears it, and ticking day 3 again with
     * the rest still on sets it again.
     */
    private void checkweekday() {
        if (week1.isChecked() && week2.isChecked() && week3.isChecked() && week4.isChecked() && week5.isChecked()) {
            if (!weekday.isChecked())
                weekday.setChecked(true);
        } else if (weekday.isChecked())
            weekday.setChecked(false);
    }

    private void checkweekend() {
        if (week6.isChecked() && week7.isChecked()) {
            if (!weekend.isChecked())
                weekend.setChecked(true);
        } else if (weekend.isChecked())
            weekend.setChecked(false);
    }

    /**
     * Receives the digit string built by getDay, which may be empty.
     */
    interface weekListerner {
        void day(String days);
    }
}
