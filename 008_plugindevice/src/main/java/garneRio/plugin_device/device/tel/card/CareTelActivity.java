/*
 * Loads and edits a single care phone number for the device passed in the "device" Intent extra.
 * onCreate fetches the current number with startTcp codes 7 and 8. The right title button checks
 * the field and then saves it with codes 7 and 17, sent as a one-element "mt_stmonitor" array. The
 * field number carries whether a number was sent, so the save callback can return it as the
 * "number" result extra before closing.
 */
package garneRio.plugin_device.device.tel.card;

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

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_device.R;

/**
 * 关心号码
 */

public class CareTelActivity extends BasePluginTitleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_care_tel);
        deviceData = getIntent().getParcelableExtra("device");
        // Without device data the screen closes at once, so init and the fetch run only when
        // deviceData.imei can be read.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {

            // init must come before getCareTel because the fetch callback writes into telEdit.
            init();
            getCareTel();
        }

    }

    EditText telEdit;

    private void init() {
        telEdit = (EditText) that.findViewById(R.id.care_tel_edit);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.care_tel));
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        String telNum;
        telNum = telEdit.getText().toString().trim();
        // An empty field skips the format check and is saved as a cleared number, so only a
        // non-empty value has to pass StringFormatUtil.isValidNumber.
        if (TextUtils.isEmpty(telNum))
            saveCareTel();
        else if (!StringFormatUtil.isValidNumber(telNum)) {
            showMessage("手机号码错误！");
        } else {
            saveCareTel();
        }
    }

    DeviceData deviceData;

    private void getCareTel() {
        try {
            JSONObject body = new JSONObject();
            body.put("imei", deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 8, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            // Every element writes into the same field, so when the array holds
                            // several entries the last one is what stays shown.
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String tel = null;
                                // The isNull check keeps a JSON null tel from reaching optString,
                                // which would turn it into text; tel stays null instead.
                                if (!jsonObject.isNull("tel")) {
                                    tel = jsonObject.optString("tel");
                                }
                                telEdit.setText(tel);
                            }

                        } catch (Exception e) {
                            // A malformed response is only printed, and the field keeps whatever
                            // it held before.
                            e.printStackTrace();
                        }

                    } else {
                        showMessage(result.getContent());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by saveCareTel before the request and read later in its callback, so it reflects the
     * field at send time: 0 when empty, 1 otherwise.
     */
    int number = 0;

    private void saveCareTel() {
        try {
            JSONObject body = new JSONObject();
            body.put("imei", deviceData.imei);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            String tel = telEdit.getText().toString().trim();
            if (tel.equals(""))
                number = 0;
            else number = 1;
            jsonObject = new JSONObject();
            jsonObject.put("id", 0);
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("tel", tel);
            // Status follows the same empty test as number, so clearing the field sends tel ""
            // with status 0.
            jsonObject.put("status", tel.equals("") ? 0 : 1);
            jsonObject.put("sort", 0);
            jsonArray.put(jsonObject);

            body.put("mt_stmonitor", jsonArray);
            showLoad();
            mHostInterface.startTcp(that, 7, 17, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // Only a res of 2 counts as saved; the activity then returns RESULT_OK
                            // with number and finishes, while any other value shows the failure
                            // message and stays open.
                            if (jsonObject.getInt("res") == 2) {
                                showMessage("保存成功");
                                Intent intent = new Intent();
                                intent.putExtra("number", number);
                                that.setResult(RESULT_OK, intent);
                                that.finish();
                            } else
                                showMessage("保存失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });

        } catch (
                Exception e)

        {
            // A JSON error here happens before showLoad, so no loading indicator is left showing.
            e.printStackTrace();
        }
    }

}
