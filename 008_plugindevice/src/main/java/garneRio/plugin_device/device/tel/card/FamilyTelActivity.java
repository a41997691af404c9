/*
 * Edits the four family numbers of the device in the "device" extra, numbered as keys 1 to 4 and
 * stored with sort values 1 to 4. getFamilyTel fetches the entries with codes 7 and 5 and puts
 * each tel into the field for its sort. onClickRight rejects the first non-empty invalid key
 * before anything is sent. saveFamilyTel posts all four keys as "mt_family" with codes 7 and 14
 * and, on success, returns the count of filled keys as the "number" result extra.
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
 * 家庭号码
 */

public class FamilyTelActivity extends BasePluginTitleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_family_tel);
        deviceData = getIntent().getParcelableExtra("device");
        // Missing device data closes the screen, so deviceData is non-null in every later method
        // that reads imei.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {

            // init has to run before getFamilyTel because the fetch callback sets text on the four
            // fields.
            init();
            getFamilyTel();
        }

    }

    /**
     * telEdit1 to telEdit4 correspond to keys and sort values 1 to 4 in both the fetch and the
     * save.
     */
    EditText telEdit1, telEdit2, telEdit3, telEdit4;

    private void init() {
        telEdit1 = (EditText) that.findViewById(R.id.family_tel_edit1);
        telEdit2 = (EditText) that.findViewById(R.id.family_tel_edit2);
        telEdit3 = (EditText) that.findViewById(R.id.family_tel_edit3);
        telEdit4 = (EditText) that.findViewById(R.id.family_tel_edit4);

    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.family_tel));
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        String telNum;
        telNum = telEdit1.getText().toString().trim();
        // An empty key is accepted; a non-empty one must pass isValidNumber. The checks run from
        // key 1 to key 4 and return on the first failure, so only one message appears per tap.
        if (!telNum.equals("") && !StringFormatUtil.isValidNumber(telNum)) {
            showMessage("1号键输入正确的手机号码！");
            return;
        }

        telNum = telEdit2.getText().toString().trim();
        if (!telNum.equals("") && !StringFormatUtil.isValidNumber(telNum)) {
            showMessage("2号键输入正确的手机号码！");
            return;
        }

        telNum = telEdit3.getText().toString().trim();
        if (!telNum.equals("") && !StringFormatUtil.isValidNumber(telNum)) {
            showMessage("3号键输入正确的手机号码！");
            return;
        }

        telNum = telEdit4.getText().toString().trim();
        if (!telNum.equals("") && !StringFormatUtil.isValidNumber(telNum)) {
            showMessage("4号键输入正确的手机号码！");
            return;
        }

        saveFamilyTel();

    }


    DeviceData deviceData;

    private void getFamilyTel() {
        try {
            JSONObject body = new JSONObject();
            body.put("imei", deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 5, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            // The response is parsed as a JSON array of entries holding tel and
                            // sort.
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String tel = null;
                                // isNull guards against optString turning a JSON null into text,
                                // so a null tel stays null.
                                if (!jsonObject.isNull("tel")) {
                                    tel = jsonObject.optString("tel");
                                }
                                // getInt throws when sort is missing or not numeric, which jumps
                                // to the catch and skips every remaining entry. A sort outside 1
                                // to 4 is simply ignored.
                                int sort = jsonObject.getInt("sort");
                                if (sort == 1)
                                    telEdit1.setText(tel);
                                else if (sort == 2)
                                    telEdit2.setText(tel);
                                else if (sort == 3)
                                    telEdit3.setText(tel);
                                else if (sort == 4)
                                    telEdit4.setText(tel);

                            }

                        } catch (Exception e) {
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
     * Written by saveFamilyTel and read in its callback, holding how many keys were non-empty when
     * the request was built.
     */
    int number = 0;

    private void saveFamilyTel() {
        try {
            // Reset first so each save counts afresh; for example, keys 1, 2 and 4 filled leave
            // number at 3.
            number = 0;
            JSONObject body = new JSONObject();
            body.put("imei", deviceData.imei);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            String tel = telEdit1.getText().toString().trim();
            if (!tel.equals(""))
                number++;
            // Each key becomes its own entry with id 0 and the device imei, and empty keys are
            // included with tel "", so all four sort positions are always sent.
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

            // The array holds four entries in key order, sort 1 through 4.
            body.put("mt_family", jsonArray);

            showLoad();
            mHostInterface.startTcp(that, 7, 14, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // Only a res of 2 counts as saved; the activity then returns RESULT_OK
                            // with number and finishes, and any other value shows the failure
                            // message.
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
        } catch (Exception e) {
            // A JSON error while building the body is only printed and occurs before showLoad, so
            // no loading indicator is left up.
            e.printStackTrace();
        }
    }
}
