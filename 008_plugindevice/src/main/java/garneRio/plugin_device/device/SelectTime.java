/*
 * Shows a full-screen popup with two cyclic number wheels, one for hours 0–23 and one for minutes
 * 0–59, so the user can pick a time of day. The constructor builds and styles both wheels. It
 * attaches one change listener that copies each wheel's new position into the hour and min fields.
 * show() stores the callback, moves both wheels to the given time, hides the soft keyboard and
 * centers the popup over the title bar. Either button closes the popup, and only the confirm
 * button reports the last copied hour and minute to the callback.
 */
package garneRio.plugin_device.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.support.layout.BasePluginTitleActivity;
import com.support.util.ResourcesUtil;
import com.support.view.RoundFrameLayout;
import com.support.view.wheel.NumericWheelAdapter;
import com.support.view.wheel.OnWheelChangedListener;
import com.support.view.wheel.WheelView;

import garneRio.plugin_device.R;

/**
 * 选择时间类
 */
public class SelectTime extends PopupWindow implements View.OnClickListener {
    private WheelView hours = null;
    private WheelView mins = null;
    /**
     * Last selected values. They are written by initTime and by the wheel listener, and read only
     * when confirm is pressed.
     */
    private int hour,min;
    private OnComfirmListener listener;

    public interface OnComfirmListener{
        void comfirm(int hour,int min);
    }

    public SelectTime(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.view_time_pop, null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // ColorDrawable(0) is fully transparent, so the full-screen popup adds no tint of its own
        // over the screen.
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(view);
        setFocusable(true);
        RoundFrameLayout layout = (RoundFrameLayout) view.findViewById(R.id.layout_round);
        layout.setRoundRadius(ResourcesUtil.getInstance(context).get_dimen_dp(5));

        Resources resources = context.getResources();
        int textColor = resources.getColor(R.color.common_text_black_color);
        int textCenterColor = resources.getColor(R.color.app_common_color);
        int textSize = resources.getDimensionPixelOffset(R.dimen.title_textsize);
        int height = resources.getDimensionPixelSize(R.dimen.common_dp_40);

        hours = (WheelView) view.findViewById(R.id.timepop_datechose_hours);
        hours.setCenterDrawable(resources.getDrawable(R.drawable.wheel_val));
        mins = (WheelView) view.findViewById(R.id.timepop_datechose_mins);
        mins.setCenterDrawable(resources.getDrawable(R.drawable.wheel_val));

        // Both ranges start at 0, so a wheel item index equals its value. For example, index 7
        // shows "07时" and means hour 7. The listener and setCurrentItem rely on this.
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 0, 23,"%02d时");
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        hours.setViewAdapter(adapter);
        hours.setCyclic(true);

        adapter = new NumericWheelAdapter(context, 0, 59,"%02d分");
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        mins.setViewAdapter(adapter);
        mins.setCyclic(true);

        // One listener serves both wheels and tells them apart by identity. newValue is an item
        // index, which is also the hour or minute because both ranges start at 0.
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (hours == wheel) {
                    hour = newValue;
                } else if (mins == wheel) {
                    min = newValue;
                }
            }
        };
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);
        view.findViewById(R.id.timepop_cancel_button).setOnClickListener(this);
        view.findViewById(R.id.timepop_comfirm_button).setOnClickListener(this);
    }

    public void show(BasePluginTitleActivity context, OnComfirmListener listener, int hour, int min){
        this.listener = listener;
        initTime(hour,min);
        // If the popup is already visible, only the callback and the wheel positions change, and
        // it is not shown a second time.
        if(!this.isShowing()){
            View v = context.getActivity().getWindow().peekDecorView();
            // The decor view or its window token can be null before the window is attached, so the
            // keyboard is hidden only when both exist.
            if (null != v && null != v.getWindowToken()) {
                InputMethodManager imm = (InputMethodManager) context.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            this.showAtLocation(context.getTitleBar(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The fields are set directly as well as through the wheels, so they hold the passed values
     * whether or not setCurrentItem triggers the change listener.
     */
    private void initTime(int hour,int min){
        this.hour = hour;
        this.min = min;
        hours.setCurrentItem(hour);
        mins.setCurrentItem(min);
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both dismiss the popup. Only confirm, with a callback set, delivers
        // the time.
        if(listener != null && v.getId() == R.id.timepop_comfirm_button){
            listener.comfirm(hour,min);
        }
        this.dismiss();
    }
}
