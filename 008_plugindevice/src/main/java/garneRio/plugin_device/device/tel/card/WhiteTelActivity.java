/*
 * Edits the watch's white list of up to ten phone numbers, one EditText per slot. onCreate takes
 * the DeviceData from the "device" extra and fills the slots in list order from
 * WhiteTelData.getWhiteTel. The right title button validates every non-empty slot and then calls
 * saveWhiteTel. saveWhiteTel sends only the filled slots over startTcp and counts them in number.
 * When the reply's "res" is 2, the count is returned as the "number" extra with RESULT_OK, which
 * the caller shows as "count/10", and the screen closes.
 */
package garneRio.plugin_device.device.tel.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.data.WhiteTelData;

/**
 * 白名单电话设置
 */
public class WhiteTelActivity extends BasePluginTitleActivity {
    DeviceData deviceData;
    /**
     * Ten fixed slots matching the ten-entry capacity; slot order sets both the order of the sent
     * array and the index used in error messages.
     */
    EditText telEdit1, telEdit2, telEdit3, telEdit4, telEdit5, telEdit6, telEdit7, telEdit8, telEdit9, telEdit10;
    /**
     * Count of non-empty slots in the most recent save. It is reset at the start of saveWhiteTel
     * and read later in that save's callback to build the result.
     */
    int number = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_white_tel);
        deviceData = getIntent().getParcelableExtra("device");
        // Without a device there is no imei to load or save, so the screen closes before any view
        // is looked up.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        init();
        // Runs after init because its callback writes into the slot fields that init assigns.
        getWhiteTel();
    }

    private void init() {
        telEdit1 = (EditText) that.findViewById(R.id.white_tel_edit1);
        telEdit2 = (EditText) that.findViewById(R.id.white_tel_edit2);
        telEdit3 = (EditText) that.findViewById(R.id.white_tel_edit3);
        telEdit4 = (EditText) that.findViewById(R.id.white_tel_edit4);
        telEdit5 = (EditText) that.findViewById(R.id.white_tel_edit5);
        telEdit6 = (EditText) that.findViewById(R.id.white_tel_edit6);
        telEdit7 = (EditText) that.findViewById(R.id.white_tel_edit7);
        telEdit8 = (EditText) that.findViewById(R.id.white_tel_edit8);
        telEdit9 = (EditText) that.findViewById(R.id.white_tel_edit9);
        telEdit10 = (EditText) that.findViewById(R.id.white_tel_edit10);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.white_tel));
        setDefaultBack();
        // Tapping this title action calls onClickRight, the only path to saveWhiteTel.
        setTitleRight("保存");
    }

    /**
     * Checks slots 1 to 10 in order and stops at the first one that fails, naming its index, and
     * sends nothing. For example, if isValidNumber rejects slot 4, the message names white list 4
     * and slots 5 to 10 are not checked. An empty slot is allowed and means "no number".
     */
    @Override
    public void onClickRight() {
        String tel = telEdit1.getText().toString().trim();
        // The empty check comes first, so isValidNumber never sees a blank slot.
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单1手机号码错误！");
            return;
        }
        tel = telEdit2.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单2手机号码错误！");
            return;
        }
        tel = telEdit3.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单3手机号码错误！");
            return;
        }
        tel = telEdit4.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单4手机号码错误！");
            return;
        }
        tel = telEdit5.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单5手机号码错误！");
            return;
        }
        tel = telEdit6.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单6手机号码错误！");
            return;
        }
        tel = telEdit7.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单7手机号码错误！");
            return;
        }
        tel = telEdit8.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单8手机号码错误！");
            return;
        }
        tel = telEdit9.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单9手机号码错误！");
            return;
        }
        tel = telEdit10.getText().toString().trim();
        if (!tel.equals("") && !StringFormatUtil.isValidNumber(tel)) {
            showMessage("白名单10手机号码错误！");
            return;
        }
        // Reached only when every non-empty slot passed validation.
        saveWhiteTel();
    }

    /**
     * Shows a loading indicator until the listener fires. A null list means failure, and the
     * accompanying string is shown as a message.
     */
    private void getWhiteTel() {
        showLoad();
        WhiteTelData.getWhiteTel(that, deviceData, new WhiteTelData.WhiteTelListener() {
            @Override
            public void result(List<WhiteTelData> list, String result) {
                dismissLoad();
                if (list == null) {
                    showMessage(result);
                } else {
                    // Index i fills slot i+1. Entries past the tenth have no case and are ignored,
                    // and slots beyond the list's size keep the values set by the layout.
                    for (int i = 0; i < list.size(); i++) {
                        switch (i) {
                            case 0:
                                telEdit1.setText(list.get(i).tel);
                                break;
                            case 1:
                                telEdit2.setText(list.get(i).tel);
                                break;
                            case 2:
                                telEdit3.setText(list.get(i).tel);
                                break;
                            case 3:
                                telEdit4.setText(list.get(i).tel);
                                break;
                            case 4:
                                telEdit5.setText(list.get(i).tel);
                                break;
                            case 5:
                                telEdit6.setText(list.get(i).tel);
                                break;
                            case 6:
                                telEdit7.setText(list.get(i).tel);
                                break;
                            case 7:
                                telEdit8.setText(list.get(i).tel);
                                break;
                            case 8:
                                telEdit9.setText(list.get(i).tel);
                                break;
                            case 9:
                                telEdit10.setText(list.get(i).tel);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the request as the imei plus an "mt_white" array holding one object per non-empty
     * slot, then sends it with codes 7 and 15. Blank slots are skipped rather than sent, so the
     * array is compacted. For example, with slots 1 and 3 filled and slot 2 blank, the array has
     * two items and number becomes 2.
     */
    private void saveWhiteTel() {
        try {
            // The reset is needed because number is a field: a second save after a failed one
            // would otherwise add to the earlier count.
            number = 0;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            JSONArray jsonArray = new JSONArray();
            JSONObject itemObject;
            String tel;
            tel = telEdit1.getText().toString().trim();
            // The same trimmed text passed validation in onClickRight; an empty slot adds no item
            // and does not raise number.
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                // Every item carries id 0, the device imei, the number and empty phoneid and
                // phonename strings; only "tel" differs between items.
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit2.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit3.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit4.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit5.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit6.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit7.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit8.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit9.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }
            tel = telEdit10.getText().toString().trim();
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("phoneid", "");
                itemObject.put("phonename", "");
                jsonArray.put(itemObject);
                number++;
            }

            // Sent even when the array is empty, which happens when all ten slots are blank;
            // number is then 0.
            jsonObject.put("mt_white", jsonArray);
            showLoad();
            // The JSONException from the put calls above can only reach the outer catch, which
            // prints it without sending the request or showing the loading indicator.
            mHostInterface.startTcp(that, 7, 15, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // Only a "res" of 2 counts as saved. Any other value shows a failure
                            // message and keeps the screen open. A reply that is not JSON or lacks
                            // "res" throws, and it is caught below with no message shown.
                            if (jsonObject.getInt("res") == 2) {
                                showMessage("保存成功");
                                Intent intent = new Intent();
                                // Read when the reply arrives, so it holds the count from the save
                                // that sent this request; TelActivity turns it into the "n/10"
                                // label.
                                intent.putExtra("number", number);
                                that.setResult(Activity.RESULT_OK, intent);
                                that.finish();
                            } else {
                                showMessage("保存失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // On a transport failure the reply content is shown as the message, and
                        // the screen stays open so the user can try again.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
