/*
 * Lets the user type a device key, looks it up with DeviceInfo.getDeviceInfo and opens
 * DeviceInfoActivity for a recognised device that is not yet bound. The activity is its own lookup
 * listener, so result gets the answer and closes the loading indicator that searchDevice opened.
 * The title's right image hands over to ScanUtil scanning and closes this screen.
 */
package garneRio.plugin_device.device.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceInfo;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.util.ScanUtil;

public class ManualInputActivity extends BasePluginTitleActivity
        implements DeviceInfo.onDeviceInfoListener{
    EditText edit;
    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_input);
        init();
    }

    private void init() {
        edit = (EditText) findViewById(R.id.input_edit);
        findViewById(R.id.button_device).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                String key = edit.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    showMessage(getString(R.string.device_manual_input_hint));
                } else {
                    searchDevice(key);
                }
            }
        });
    }

    @Override
    public void initTitle() {
        setTitleMiddle("手动输入");
        setDefaultBack();
        ImageView rightImage = new ImageView(that);
        rightImage.setImageResource(R.drawable.scan);
        setTitleRight(rightImage);
    }
    @Override
    public void onClickRight()
    {
        // Scanning replaces manual entry, so this screen finishes right after starting it.
        ScanUtil.scan(that);
        this.finish();
    }

    private void searchDevice(String key) {
        // Repeats the blank check so that no caller can start a lookup or show the loading
        // indicator for an empty key.
        if (!TextUtils.isEmpty(key)) {
            showLoad();
            DeviceInfo.getDeviceInfo(that, key, this);
        }
    }

    @Override
    public void result(DeviceInfo info, String message) {
        // Dismissed first, so every outcome clears the indicator shown by searchDevice.
        dismissLoad();
        // An unknown device leaves the screen open so the user can correct the key.
        if (info == null) {
            showMessage("无法识别的设备");
        } else {
            // Only isbind 0 moves on to the details screen; any other value shows an already-bound
            // message.
            if (info.isbind != 0) {//0:未绑定
                showMessage("该设备已被绑定");
            } else {
                DLIntent dlIntent = new DLIntent(getPackageName(),
                        DeviceInfoActivity.class);
                dlIntent.putExtra("info",info);
                startPluginActivity(dlIntent);
            }
            // Runs for both recognised outcomes, so the screen closes even when the device is
            // already bound.
            finish();
        }
    }
}
