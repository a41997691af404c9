/*
 * Edits up to four emergency numbers for the device in the "device" extra, each tied to a slot 1
 * to 4 through the JSON "sort" field. getExigentTel fetches the entries with codes 7 and 7 and
 * places each one by its sort. onClickRight checks every non-empty field in slot order, and
 * saveExigentTel sends all four slots as "mt_exigent" with codes 7 and 16. The count of filled
 * slots is kept in number from sending until the callback, which returns it as the "number" result
 * extra.
 */
package garneRio.plugin_device.device.tel.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * 紧急号码
 */

public class ExigentTelActivity extends BasePluginTitleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_exigent_tel);
        deviceData = getIntent().getParcelableExtra("device");
        // With no device data the activity finishes before any field is looked up or any request
        // is sent.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            // The four fields must be found before getExigentTel's callback can write into them.
            init();
            getExigentTel();
        }

    }

    /**
     * The fields map to sort values 1, 2, 3 and 4 in this order, both when filling from the
     * response and when building the save request.
     */
    EditText telEdit1, telEdit2, telEdit3, telEdit4;

    private void init() {
        telEdit1 = (EditText) that.findViewById(R.id.exigent_tel_edit1);
        telEdit2 = (EditText) that.findViewById(R.id.exigent_tel_edit2);
        telEdit3 = (EditText) that.findViewById(R.id.exigent_tel_edit3);
        telEdit4 = (EditText) that.findViewById(R.id.exigent_tel_edit4);

    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.exigent_tel));
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        String telNum;
        telNum = telEdit1.getText().toString().trim();
        // Any slot may be left empty. The first non-empty invalid slot stops the save and names
        // that slot, so later slots are not checked. For example, with slot 2 "abc" and slot 4
        // also invalid, only the slot 2 message appears.
        if (!telNum.equals("") && !StringFormatUtil.isValidNumber(telNum)) {
            showMessage("紧急号码1错误！");
            return;
        }

        telNum = telEdit2.getText().toString().trim();
        if (!telNum.equals("") && !StringFormatUtil.isValidNumber(telNum)) {
            showMessage("紧急号码2错误！");
            return;
        }

        telNum = telEdit3.getText().toString().trim();
        if (!telNum.equals("") && !StringFormatUtil.isValidNumber(telNum)) {
            showMessage("紧急号码3错误！");
            return;
        }

        telNum = telEdit4.getText().toString().trim();
        if (!telNum.equals("") && !StringFormatUtil.isValidNumber(telNum)) {
            showMessage("紧急号码4错误！");
            return;
        }

        saveExigentTel();

    }

    DeviceData deviceData;

    private void getExigentTel() {
        try {
            JSONObject body = new JSONObject();
            body.put("imei", deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 7, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            // The response is read as a JSON array of entries, each with an
                            // optional tel and a sort.
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String tel = null;
                                // Checking isNull first keeps a JSON null from becoming text via
                                // optString, so a null tel leaves tel null.
                                if (!jsonObject.isNull("tel")) {
                                    tel = jsonObject.optString("tel");
                                }
                                // optInt yields 0 when sort is missing or not numeric, which
                                // matches no case, so such entries are skipped, as are sorts
                                // outside 1 to 4. Slots the response does not mention keep their
                                // current text.
                                int sort = jsonObject.optInt("sort");
                                switch (sort) {
                                    case 1:
                                        telEdit1.setText(tel);
                                        break;
                                    case 2:
                                        telEdit2.setText(tel);
                                        break;
                                    case 3:
                                        telEdit3.setText(tel);
                                        break;
                                    case 4:
                                        telEdit4.setText(tel);
                                        break;
                                }
                            }

                        } catch (Exception e) {
                            // A parse failure stops the loop, but fields already filled by earlier
                            // elements keep their new text.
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
     * Written by saveExigentTel and read in its callback; it counts the non-empty slots at send
     * time.
     */
    int number = 0;

    private void saveExigentTel() {
        try {
            // Reset on each save so repeated taps do not add up. With slots 1 and 3 filled, the
            // four checks below leave number at 2.
            number = 0;
            JSONObject body = new JSONObject();
            body.put("imei", deviceData.imei);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            String tel = telEdit1.getText().toString().trim();
            if (!tel.equals(""))
                number++;
            // Every slot is sent, empty ones as tel "" with id 0, so the request always carries
            // all four sort positions and an empty field clears that slot.
            jsonObject = new JSONObject();
            jsonObject.put("id", 0);
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("tel", tel);
            jsonObject.put("sort", 1);
            jsonArray.put(jsonObject);

            tel = telEdit2.getText().toString().trim();
            if (!tel.equals(""))
                number++;
            jsonObject = new JSONObject();
            jsonObject.put("id", 0);
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("tel", tel);
            jsonObject.put("sort", 2);
            jsonArray.put(jsonObject);

            tel = telEdit3.getText().toString().trim();
            if (!tel.equals(""))
                number++;
            jsonObject = new JSONObject();
            jsonObject.put("id", 0);
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("tel", tel);
            jsonObject.put("sort", 3);
            jsonArray.put(jsonObject);

            tel = telEdit4.getText().toString().trim();
            if (!tel.equals(""))
                number++;
            jsonObject = new JSONObject();
            jsonObject.put("id", 0);
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("tel", tel);
            jsonObject.put("sort", 4);
            jsonArray.put(jsonObject);
            // The array is built in slot order, so its elements run from sort 1 to sort 4.
            body.put("mt_exigent", jsonArray);
            showLoad();
            mHostInterface.startTcp(that, 7, 16, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // Only a res of 2 counts as saved; the activity then returns RESULT_OK
                            // with number and finishes, while other values show the failure
                            // message and leave the screen open.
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
            // Errors while building the body are printed before showLoad, so no loading indicator
            // stays up.
            e.printStackTrace();
        }
    }

}
