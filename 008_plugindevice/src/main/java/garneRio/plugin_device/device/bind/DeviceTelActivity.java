/*
 * Collects a phone number for the device in the "info" extra. Once the number passes validation,
 * it opens ChildrenActivity with the device, the number under "tel" and the "tab" flag set. Empty
 * or invalid input only shows a message and leaves the user on this screen.
 */
package garneRio.plugin_device.device.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceInfo;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.StringFormatUtil;

import garneRio.plugin_device.R;
import garneRio.plugin_device.child.ChildrenActivity;

public class DeviceTelActivity extends BasePluginTitleActivity{
    DeviceInfo info;
    EditText telEdit;
    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_tel);
        info = getIntent().getParcelableExtra("info");
        init();
    }

    private void init() {
        telEdit = (EditText) findViewById(R.id.tel_edit);
        findViewById(R.id.tel_next_button).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Trimmed, so spaces alone count as empty and leading or trailing spaces never
                // reach the next screen.
                String tel = telEdit.getText().toString().trim();
                // The empty check comes first, so isMobileNumber only ever sees non-empty text.
                if (TextUtils.isEmpty(tel)) {
                    showMessage("请输入手机号");
                } else if (!StringFormatUtil.isMobileNumber(tel)) {
                    showMessage("请输入正确的手机号");
                } else {
                    // The extras match what DeviceInfoActivity sends for types 4 and 5, plus the
                    // validated number.
                    DLIntent dlIntent = new DLIntent(getPackageName(),ChildrenActivity.class);
                    dlIntent.putExtra("tab",true);
                    dlIntent.putExtra("info",info);
                    dlIntent.putExtra("tel",tel);
                    startPluginActivity(dlIntent);
                }
            }
        });
    }

    @Override
    public void initTitle() {
        setTitleMiddle("填写设备手机号");
        setDefaultBack();
    }
}
