package garneRio.EduYunClient.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;

/**
 * 测试版水印
 */
public class WaterMarkUtil {

    /**
     * 测试版在界面右下角显示“测试版”字样
     */
    public static void showTestWater(Activity activity) {
        if (!EduYunClientApp.isTest()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView water = new TextView(activity);
        water.setText(R.string.test_water_mark);
        water.setTextColor(Color.argb(0x60, 0xff, 0, 0));
        water.setClickable(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        decor.addView(water, lp);
    }
}
