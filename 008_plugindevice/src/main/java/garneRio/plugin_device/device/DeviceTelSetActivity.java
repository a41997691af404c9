/*
 * Edits the phone number stored for one device, which it receives as the "device" extra. On save
 * it validates the input. An unchanged number just closes the page. A new one is sent over the
 * host's TCP call, and on success the new number goes back as the result and the device list is
 * told to reload.
 */
package garneRio.plugin_device.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;

public class DeviceTelSetActivity extends BasePluginTitleActivity {
    DeviceData deviceData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_device_tel_set);
        this.deviceData = getIntent().getParcelableExtra("device");
        // Without a device there is nothing to edit, so the page closes before init(). modifyEdit
        // is then never set.
        if (this.deviceData == null) {
            this.showMessage("设备数据空");
            this.finish();
        } else
            this.init();
    }

    private EditText modifyEdit;

    private void init() {
        this.modifyEdit = (EditText) this.that.findViewById(R.id.modify_edit);
        if (!TextUtils.isEmpty(this.deviceData.tel)) {
            this.modifyEdit.setText(this.deviceData.tel);
            // Puts the cursor after the existing number, capped at 11. For example, a 13-character
            // value places it at 11.
            this.modifyEdit.setSelection(Math.min(this.deviceData.tel.length(), 11));
        }
    }

    private void modifyTel(final String tel) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", this.deviceData.imei);
            jsonObject.put("tel", tel);
            this.showLoad();
            this.mHostInterface.startTcp(this.that, 7, 69, jsonObject.toString(), tel, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    DeviceTelSetActivity.this.dismissLoad();
                    if (tcpResult.isSuccessed()) {
                        // The reply content is read as an integer code: 1 is success, -1 means the
                        // number is already taken, and anything else is a generic failure.
                        int res = Integer.parseInt(tcpResult.getContent());
                        if (res == 1) {
                            showMessage("修改成功");
                            Intent intent = new Intent();
                            // The new number sent back to the caller is read from the result's
                            // extend value, not from the edit field.
                            intent.putExtra("tel", tcpResult.getExtend().toString());  //新手机号
                            DeviceTelSetActivity.this.that.setResult(Activity.RESULT_OK, intent);
                            // Asks any live DeviceListActivity to reload before finishing, so the
                            // list shows the new number.
                            DeviceListActivity.updatedevicelist(DeviceTelSetActivity.this.that);  //更新我的设备列表
                            DeviceTelSetActivity.this.that.finish();  //修改成功后返回上一页
                        } else if (res == -1)
                            showMessage("该手机号已存在，请重新设置");
                        else
                            showMessage("修改失败");
                    } else {
                        showMessage(tcpResult.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        this.setTitleMiddle("修改手机号");
        this.setDefaultBack();
        this.setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        // Checks run in order: empty, not a valid mobile number, unchanged from deviceData.tel.
        // Only a valid, changed number reaches the network call.
        String tel = this.modifyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel))
            showMessage("请输入手机号");
        else if (!StringFormatUtil.isMobileNumber(tel))
            showMessage("请输入正确的手机号");
        else if (tel.equals(this.deviceData.tel)) {
            showMessage("保存成功");
            this.that.finish();
        } else
            this.modifyTel(tel);
    }
}
