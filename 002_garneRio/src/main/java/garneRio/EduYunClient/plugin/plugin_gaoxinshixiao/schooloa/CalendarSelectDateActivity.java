/*
 * Lets the user toggle several days on a calendar and hands back the sorted list. onCreate seeds
 * the list from the "IntentData" extra, and each day tap removes that day if it is already picked
 * or adds it otherwise, then re-sorts and refreshes the summary text. The title's right button
 * returns the list under "IntentData" with "calendar_select_mult" set to true.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.OASelectDateUtils;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 在日历上选多个日期（点一次选中，再点取消），IntentData 为已选的日期，完成后原样返回
 */
public class CalendarSelectDateActivity extends BaseTitleActivity implements CalendarView.OnDateChangeListener {
    /**
     * Selected days, kept ascending; each is a midnight Date, so equals() matches the same day
     * when it is tapped again.
     */
    private final ArrayList<Date> dates = new ArrayList<>();
    private TextView selectedText;

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_select_date);
        setDefaultBack();
        setTitleRight(R.string.str_complete);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_select_date);
        ArrayList<Date> old = (ArrayList<Date>) getIntent().getSerializableExtra("IntentData");
        if (old != null) dates.addAll(old);
        selectedText = findViewById(R.id.calendar_selected);
        ((CalendarView) findViewById(R.id.calendar_view)).setOnDateChangeListener(this);
        showSelected();
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, including milliseconds. Without it the Date carries the
        // current time, remove() never matches an earlier pick, and a second tap adds a duplicate
        // instead of deselecting. The month stays zero-based, as CalendarView passes it.
        c.clear();
        c.set(year, month, dayOfMonth);
        Date day = c.getTime();
        // remove() returns true when the day was already picked, so that tap deselects it. Tapping
        // the same day twice leaves the list as it was.
        if (!dates.remove(day)) dates.add(day);
        Collections.sort(dates);
        showSelected();
    }

    private void showSelected() {
        selectedText.setText(OASelectDateUtils.dateToStr(MyDateUtils.format_date(), dates));
    }

    @Override
    public void onClickRight() {
        // The whole list goes back, and it is empty if every day was deselected.
        setResult(Activity.RESULT_OK, new Intent().putExtra("calendar_select_mult", true).putExtra("IntentData", dates));
        finish();
    }
}
