/*
 * Phone-settings hub for a watch. It requests the family list and the whitelist separately and
 * shows each count against limits of 10 and 6, plus their sum against 16. Both lists are kept in
 * public static fields that CareTelWatchActivity reuses, and onDestroy sets them back to null. The
 * whitelist screen is opened for a result that updates the counts; the family screen is opened
 * without one.
 */
package garneRio.plugin_device.device.tel.watch_g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.data.CareData_watch_G;
import garneRio.plugin_device.device.data.WhiteTelData;

public class TelSetGActivity extends BasePluginTitleActivity {
    DeviceData deviceData;
    /**
     * Set in onDestroy so that network callbacks arriving afterwards leave the static lists and
     * the views alone.
     */
    private boolean destroyed;

    RelativeLayout whiteButton;
    RelativeLayout careButton;
    TextView allNumber;
    TextView whiteNumber;
    TextView careNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_watch);
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            init();
            getPhoneCount();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (whiteLists != null) {
            whiteLists.clear();
            whiteLists = null;
        }
        if (careTelDatas != null) {
            careTelDatas.clear();
            careTelDatas = null;
        }
        super.onDestroy();
    }

    /**
     * Shared across activities; null means not loaded or discarded, and the count helpers then
     * return 0.
     */
    public static List<WhiteTelData> whiteLists = null;
    public static List<CareData_watch_G> careTelDatas = null;

    /**
     * Setting the list to null makes the next CareTelWatchActivity start a fresh fetch and not
     * reuse stale data.
     */
    public static void clearcarelist() {
        if (careTelDatas != null) {
            careTelDatas.clear();
            careTelDatas = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 11 && data != null) {
            // "number" defaults to 0. For example, a whitelist of 4 with 5 family numbers shows
            // "4/6" and "(9/16)". The cached whitelist is then dropped because it no longer
            // matches.
            int num = data.getIntExtra("number", 0);
            whiteNumber.setText(num + "/6");
            allNumber.setText("(" + (getcareNum() + num) + "/16)");
            if (whiteLists != null) {
                whiteLists.clear();
                whiteLists = null;
            }
        }
    }

    private int getwhiteNum() {
        return whiteLists == null ? 0 : whiteLists.size();
    }

    private int getcareNum() {
        return careTelDatas == null ? 0 : careTelDatas.size();
    }

    @Override
    public void initTitle() {
        setTitleMiddle("电话设置");
        setDefaultBack();
    }

    private void init() {
        whiteButton = (RelativeLayout) that.findViewById(R.id.phone_set_white_button);
        whiteButton.setOnClickListener(mUnDoubleClickListener);
        careButton = (RelativeLayout) that.findViewById(R.id.phone_set_care_button);
        careButton.setOnClickListener(mUnDoubleClickListener);

        allNumber = (TextView) that.findViewById(R.id.phone_set_all_number);
        whiteNumber = (TextView) that.findViewById(R.id.phone_set_white_number);
        careNumber = (TextView) that.findViewById(R.id.phone_set_care_number);
        allNumber.setText("(0/16)");
        whiteNumber.setText("0/6");
        careNumber.setText("0/10");
    }

    /**
     * The two requests finish in either order. Each callback adds its own size to the other list's
     * cached size, so the last to arrive shows the full total: family 3 first gives "(3/16)", then
     * whitelist 2 gives "(5/16)".
     */
    private void getPhoneCount() {
        CareData_watch_G.getCareTel(that, deviceData, new CareData_watch_G.CareTelListener() {
            @Override
            public void result(List<CareData_watch_G> lists, String error) {
                // A null list means the request failed, so the counts set by init or earlier
                // results stay.
                if (lists != null && !destroyed) {
                    if (careTelDatas == null) {
                        careTelDatas = new ArrayList<>();
                    } else {
                        careTelDatas.clear();
                    }
                    careTelDatas.addAll(lists);
                    careNumber.setText(lists.size() + "/10");
                    allNumber.setText("(" + (lists.size() + getwhiteNum()) + "/16)");
                }
            }
        });
        WhiteTelData.getWhiteTel(that, deviceData, new WhiteTelData.WhiteTelListener() {
            @Override
            public void result(List<WhiteTelData> lists, String error) {
                if (lists != null && !destroyed) {
                    if (whiteLists == null) {
                        whiteLists = new ArrayList<>();
                    } else {
                        whiteLists.clear();
                    }
                    whiteLists.addAll(lists);
                    whiteNumber.setText(lists.size() + "/6");
                    allNumber.setText("(" + (lists.size() + getcareNum()) + "/16)");
                }
            }
        });
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.phone_set_white_button:
                        DLIntent intent = new DLIntent(getPackageName(), WhiteTelWatchActivity.class);
                        intent.putExtra("device", deviceData);
                        // Code 11 is what onActivityResult checks before reading "number".
                        startPluginActivityForResult(intent, 11);
                        break;
                    case R.id.phone_set_care_button:
                        intent = new DLIntent(getPackageName(), CareTelWatchActivity.class);
                        intent.putExtra("device", deviceData);
                        // Started without a result, so the family count here is not refreshed on
                        // return.
                        startPluginActivity(intent);
                        break;
                }
            }
        };
    }
}
