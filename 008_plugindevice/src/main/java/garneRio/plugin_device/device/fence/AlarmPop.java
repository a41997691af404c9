/*
 * Popup with two check boxes, one for alarms on entering a fence and one for leaving it.
 * show(Activity, int) sets the boxes from a FenceData alarm mode, and the confirm button maps the
 * two boxes back to one mode for the listener. Each button click closes the popup.
 */
package garneRio.plugin_device.device.fence;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.support.util.ResourcesUtil;
import com.support.view.RoundFrameLayout;

import garneRio.plugin_device.R;

public class AlarmPop extends FencePop implements View.OnClickListener {
    alarmListerner listerner;

    public AlarmPop(Activity context, alarmListerner listerner) {
        super(context);
        this.listerner = listerner;
    }

    /**
     * These are assigned in onCreate, so they are null until the popup's content has been created.
     */
    CheckBox enter, leave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_fence_alarm);
        RoundFrameLayout round = (RoundFrameLayout) findViewById(R.id.pop_layout);
        round.setRoundRadius(ResourcesUtil.getInstance(getContext()).get_dimen_dp(5));

        enter = (CheckBox) findViewById(R.id.check_alarm_enter);
        leave = (CheckBox) findViewById(R.id.check_alarm_leave);
        findViewById(R.id.week_confirm).setOnClickListener(this);
        findViewById(R.id.week_cancel).setOnClickListener(this);
    }

    /**
     * init reads the check boxes that onCreate assigns, so it comes after show(a), not before.
     */
    public void show(Activity a, int alarm) {
        show(a);
        init(alarm);
    }

    private void init(int alarm) {
        switch (alarm) {
            case FenceData.ALAEM_MODE_NONE:
                enter.setChecked(false);
                leave.setChecked(false);
                break;
            case FenceData.ALAEM_MODE_ENTER:
                enter.setChecked(true);
                leave.setChecked(false);
                break;
            case FenceData.ALAEM_MODE_LEAVE:
                enter.setChecked(false);
                leave.setChecked(true);
                break;
            case FenceData.ALAEM_MODE_TWO:
                enter.setChecked(true);
                leave.setChecked(true);
                break;
            // An unknown mode checks both boxes, the same as ALAEM_MODE_TWO.
            default:
                enter.setChecked(true);
                leave.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, any click only dismisses the popup.
        if (listerner != null) {
            if (v.getId() == R.id.week_confirm) {
                // Both boxes checked gives TWO, only enter gives ENTER, only leave gives LEAVE,
                // and neither gives NONE. This is the reverse of the mapping in init.
                if (enter.isChecked() && leave.isChecked())
                    listerner.confirm(FenceData.ALAEM_MODE_TWO);
                else if (enter.isChecked() && !leave.isChecked())
                    listerner.confirm(FenceData.ALAEM_MODE_ENTER);
                else if (!enter.isChecked() && leave.isChecked())
                    listerner.confirm(FenceData.ALAEM_MODE_LEAVE);
                else
                    listerner.confirm(FenceData.ALAEM_MODE_NONE);
            }
        }
        // Runs for both confirm and cancel, so cancel closes the popup without any callback.
        dismiss();
    }

    public interface alarmListerner {
        void confirm(int alarm);
    }
}
