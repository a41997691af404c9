/*
 * A pop-up that offers four fixed radii, 50, 100, 200 and 500, as check boxes plus a cancel
 * button. show(activity, init) shows the pop-up first and only then calls init, because the check
 * boxes are looked up in onCreate. init ticks the box that matches the current radius, and any
 * other value leaves all four unticked. A tap on a radius reports it to the listener, if one was
 * given, and every tap, cancel included, dismisses the pop-up.
 */
package garneRio.plugin_device.device.fence;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.support.util.ResourcesUtil;
import com.support.view.RoundFrameLayout;

import garneRio.plugin_device.R;

class FenceRadiuPop extends FencePop implements View.OnClickListener {

    private CheckBox button_50;
    private CheckBox button_100;
    private CheckBox button_200;
    private CheckBox button_500;
    private radiuListerner listerner;
    FenceRadiuPop(Activity context,radiuListerner listerner) {
        super(context);
        this.listerner = listerner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_fence_radiu);
        RoundFrameLayout round = findViewById(R.id.pop_layout);
        round.setRoundRadius(ResourcesUtil.getInstance(getContext()).get_dimen_dp(5));
        button_50 = findViewById(R.id.button_50);
        button_100 = findViewById(R.id.button_100);
        button_200 = findViewById(R.id.button_200);
        button_500 = findViewById(R.id.button_500);
        button_50.setOnClickListener(this);
        button_100.setOnClickListener(this);
        button_200.setOnClickListener(this);
        button_500.setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    public void show(Activity activity,int init) {
        show(activity);
        init(init);
    }

    private void init(int radiu) {
        // All four boxes are cleared first, since the same pop-up may be shown again with a
        // different radius, and only one box ends up ticked.
        button_50.setChecked(false);
        button_100.setChecked(false);
        button_200.setChecked(false);
        button_500.setChecked(false);
        if (radiu==50){
            button_50.setChecked(true);
        }else if (radiu==100){
            button_100.setChecked(true);
        }else if (radiu==200){
            button_200.setChecked(true);
        }else if (radiu==500){
            button_500.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // With a null listener a tap still dismisses. The switch has no case for the cancel
        // button, so cancel reports nothing.
        if (listerner!=null)
            switch (v.getId()){
                case R.id.button_50:
                    listerner.radiu(50);
                    break;
                case R.id.button_100:
                    listerner.radiu(100);
                    break;
                case R.id.button_200:
                    listerner.radiu(200);
                    break;
                case R.id.button_500:
                    listerner.radiu(500);
                    break;
            }
        dismiss();
    }

    /**
     * Receives 50, 100, 200 or 500. It is never called for cancel.
     */
    interface radiuListerner{
        void radiu(int r);
    }
}
