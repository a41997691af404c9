/*
 * Edits a watch device's three phone-number lists on one screen: five family slots, three
 * emergency ("exigent") slots and two care slots, each pairing a number field with an identity
 * label. On creation it takes a DeviceData from the "device" intent extra, closes if that is
 * missing, and otherwise asks the host over TCP for the current lists by imei and fills the slots
 * from the reply. Tapping an identity label opens SelectIdentityActivity with a slot index, and
 * the chosen identity comes back through onActivityResult to the same slot. The title bar's right
 * button runs checkTel and, only if every field passes, save sends all three lists back and closes
 * the screen on a reported success.
 */
package garneRio.plugin_device.device.watch_c;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.id.IdentityTextView;
import garneRio.plugin_device.device.id.SelectIdentityActivity;

/**
 * The ten slots are handled field by field, not through arrays. Adding or removing a slot means
 * changing init, getData, checkTel, save, onActivityResult and the click switch together, and
 * keeping the index constants in step.
 */
public class TelSetCActivity extends BasePluginTitleActivity {
    /**
     * Set once in onCreate. Its imei goes into both TCP requests and into every saved item, and
     * the whole object is forwarded to SelectIdentityActivity.
     */
    DeviceData deviceData;
    /**
     * The three counters show "filled/max" per group, for example "3/5", and are rewritten with
     * the reply's array lengths.
     */
    TextView familyNum;
    TextView exigentNum;
    TextView careNum;
    EditText familyEdit1;
    EditText familyEdit2;
    EditText familyEdit3;
    EditText familyEdit4;
    EditText familyEdit5;
    IdentityTextView familyIden1;
    IdentityTextView familyIden2;
    IdentityTextView familyIden3;
    IdentityTextView familyIden4;
    IdentityTextView familyIden5;
    EditText exigentEdit1;
    EditText exigentEdit2;
    EditText exigentEdit3;
    IdentityTextView exigentIden1;
    IdentityTextView exigentIden2;
    IdentityTextView exigentIden3;
    EditText careEdit1;
    EditText careEdit2;

    IdentityTextView careIden1;
    IdentityTextView careIden2;

    /**
     * Slot indexes run 1 to 10 with no overlap between groups, so one int identifies a slot on the
     * round trip to SelectIdentityActivity and back in onActivityResult.
     */
    private final int FAMILY_INDEX_1 = 1;
    private final int FAMILY_INDEX_2 = 2;
    private final int FAMILY_INDEX_3 = 3;
    private final int FAMILY_INDEX_4 = 4;
    private final int FAMILY_INDEX_5 = 5;

    private final int EXIGENT_INDEX_1 = 6;
    private final int EXIGENT_INDEX_2 = 7;
    private final int EXIGENT_INDEX_3 = 8;

    private final int CARE_INDEX_1 = 9;
    private final int CARE_INDEX_2 = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up every view in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_c);

        // init has to run before getData: the TCP callback writes straight into the looked-up
        // views and would fail on unset fields.
        init();

        // Every request below needs deviceData.imei, so a missing extra ends the screen before any
        // request is sent.
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            getData();
        }
    }

    private void init() {
        // Counters start at zero of the group maximum and keep that value if the fetch fails or
        // returns no lists.
        familyNum = that.findViewById(R.id.family_tel_num);
        familyNum.setText("0/5");
        exigentNum = that.findViewById(R.id.exigent_tel_num);
        exigentNum.setText("0/3");
        careNum = that.findViewById(R.id.care_tel_num);
        careNum.setText("0/2");

        familyEdit1 = that.findViewById(R.id.family_tel_edit1);
        familyEdit2 = that.findViewById(R.id.family_tel_edit2);
        familyEdit3 = that.findViewById(R.id.family_tel_edit3);
        familyEdit4 = that.findViewById(R.id.family_tel_edit4);
        familyEdit5 = that.findViewById(R.id.family_tel_edit5);
        familyIden1 = that.findViewById(R.id.family_tel_identity_1);
        familyIden2 = that.findViewById(R.id.family_tel_identity_2);
        familyIden3 = that.findViewById(R.id.family_tel_identity_3);
        familyIden4 = that.findViewById(R.id.family_tel_identity_4);
        familyIden5 = that.findViewById(R.id.family_tel_identity_5);
        // All ten identity labels share one listener; getUnDoubleClickListener tells them apart by
        // view id.
        familyIden1.setOnClickListener(mUnDoubleClickListener);
        familyIden2.setOnClickListener(mUnDoubleClickListener);
        familyIden3.setOnClickListener(mUnDoubleClickListener);
        familyIden4.setOnClickListener(mUnDoubleClickListener);
        familyIden5.setOnClickListener(mUnDoubleClickListener);

        exigentEdit1 = that.findViewById(R.id.exigent_tel_edit1);
        exigentEdit2 = that.findViewById(R.id.exigent_tel_edit2);
        exigentEdit3 = that.findViewById(R.id.exigent_tel_edit3);
        exigentIden1 = that.findViewById(R.id.exigent_tel_identity_1);
        exigentIden2 = that.findViewById(R.id.exigent_tel_identity_2);
        exigentIden3 = that.findViewById(R.id.exigent_tel_identity_3);
        exigentIden1.setOnClickListener(mUnDoubleClickListener);
        exigentIden2.setOnClickListener(mUnDoubleClickListener);
        exigentIden3.setOnClickListener(mUnDoubleClickListener);

        careEdit1 = that.findViewById(R.id.care_tel_edit1);
        careEdit2 = that.findViewById(R.id.care_tel_edit2);
        careIden1 = that.findViewById(R.id.care_tel_identity_1);
        careIden2 = that.findViewById(R.id.care_tel_identity_2);
        careIden1.setOnClickListener(mUnDoubleClickListener);
        careIden2.setOnClickListener(mUnDoubleClickListener);
    }

    private void getData() {
        try {
            // The fetch request body holds only the device imei.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            // The loading indicator shown here is dismissed first thing in the callback, on both
            // success and failure.
            showLoad();
            // The numbers 7 and 72 are passed through as they stand; save uses the same 7 with 73
            // for the write request.
            mHostInterface.startTcp(that, 7, 72, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            String tel;
                            String remark;

                            // getJSONArray throws when a key is absent, which jumps to the catch
                            // below, so a reply missing a later group still leaves the earlier
                            // groups filled.
                            JSONArray jsonArray = jsonObject.getJSONArray("mt_family");
                            int length = jsonArray.length();
                            familyNum.setText(length + "/5");
                            for (int i = 0; i < length; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                // tel stays null when the key is missing or holds JSON null;
                                // otherwise optString gives its string form. remark follows the
                                // same rule below.
                                tel = null;
                                if (!item.isNull("tel")) {
                                    tel = item.optString("tel");
                                }
                                remark = null;
                                if (!item.isNull("remark")) {
                                    remark = item.optString("remark");
                                }
                                // The array position picks the slot: item 0 goes to slot 1, item 1
                                // to slot 2, and so on. Slots with no matching item keep the text
                                // the layout gave them.
                                if (i == 0) {
                                    familyEdit1.setText(tel);
                                    // An empty or null remark clears the label instead of leaving
                                    // an earlier identity in place.
                                    if (TextUtils.isEmpty(remark)) {
                                        familyIden1.clearIdentity();
                                    } else {
                                        familyIden1.setIdentity(remark);
                                    }
                                } else if (i == 1) {
                                    familyEdit2.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        familyIden2.clearIdentity();
                                    } else {
                                        familyIden2.setIdentity(remark);
                                    }
                                } else if (i == 2) {
                                    familyEdit3.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        familyIden3.clearIdentity();
                                    } else {
                                        familyIden3.setIdentity(remark);
                                    }
                                } else if (i == 3) {
                                    familyEdit4.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        familyIden4.clearIdentity();
                                    } else {
                                        familyIden4.setIdentity(remark);
                                    }
                                } else if (i == 4) {
                                    familyEdit5.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        familyIden5.clearIdentity();
                                    } else {
                                        familyIden5.setIdentity(remark);
                                    }
                                }
                            }
                            // Emergency numbers are read the same way into three slots, with the
                            // counter out of 3.
                            jsonArray = jsonObject.getJSONArray("mt_exigent");
                            length = jsonArray.length();
                            exigentNum.setText(length + "/3");
                            for (int i = 0; i < length; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                tel = null;
                                if (!item.isNull("tel")) {
                                    tel = item.optString("tel");
                                }
                                remark = null;
                                if (!item.isNull("remark")) {
                                    remark = item.optString("remark");
                                }
                                if (i == 0) {
                                    exigentEdit1.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        exigentIden1.clearIdentity();
                                    } else {
                                        exigentIden1.setIdentity(remark);
                                    }
                                } else if (i == 1) {
                                    exigentEdit2.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        exigentIden2.clearIdentity();
                                    } else {
                                        exigentIden2.setIdentity(remark);
                                    }
                                } else if (i == 2) {
                                    exigentEdit3.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        exigentIden3.clearIdentity();
                                    } else {
                                        exigentIden3.setIdentity(remark);
                                    }
                                }
                            }

                            // The care slots are filled from the "mt_stmonitor" array, the same
                            // key save writes them under.
                            jsonArray = jsonObject.getJSONArray("mt_stmonitor");
                            length = jsonArray.length();
                            careNum.setText(length + "/2");
                            for (int i = 0; i < length; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                tel = null;
                                if (!item.isNull("tel")) {
                                    tel = item.optString("tel");
                                }
                                remark = null;
                                if (!item.isNull("remark")) {
                                    remark = item.optString("remark");
                                }
                                if (i == 0) {
                                    careEdit1.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        careIden1.clearIdentity();
                                    } else {
                                        careIden1.setIdentity(remark);
                                    }
                                } else if (i == 1) {
                                    careEdit2.setText(tel);
                                    if (TextUtils.isEmpty(remark)) {
                                        careIden2.clearIdentity();
                                    } else {
                                        careIden2.setIdentity(remark);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A malformed reply is only logged; the user sees no message, and
                            // slots already filled stay filled.
                            e.printStackTrace();
                        }
                    } else {
                        // On a failed request the result content is shown to the user as the error
                        // text.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initTitle() {
        // The middle title reads "phone numbers" and the right button "done"; pressing that button
        // reaches onClickRight.
        setTitleMiddle("电话号码");
        setDefaultBack();
        setTitleRight("完成");
    }

    @Override
    public void onClickRight() {
        // Nothing is sent unless every filled field passes checkTel.
        if (checkTel()) {
            save();
        }
    }

    private boolean checkTel() {
        // Collects the trimmed numbers of the family and emergency groups together, so a number
        // may appear only once across both. For example, if family 2 and emergency 1 hold the same
        // number, the check fails at emergency 1 with its duplicate message.
        Set<String> sameSet = new HashSet<>();
        // Fields are trimmed before checking, and a blank field is skipped, so empty slots are
        // allowed anywhere in a group.
        String tel = familyEdit1.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            // The number format rules are those of StringFormatUtil.isValidNumber.
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("亲情号码1错误！");
                // The check stops at the first bad field and shows one message. Fields are checked
                // in the order family 1 to 5, emergency 1 to 3, then care 1 to 2.
                return false;
            }
            // The first family number needs no duplicate test because the set is still empty at
            // this point.
            sameSet.add(tel);
        }
        tel = familyEdit2.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("亲情号码2错误！");
                return false;
            } else if (sameSet.contains(tel)) {
                showMessage("亲情号码2重复设置");
                return false;
            }
            sameSet.add(tel);
        }
        tel = familyEdit3.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("亲情号码3错误！");
                return false;
            } else if (sameSet.contains(tel)) {
                showMessage("亲情号码3重复设置");
                return false;
            }
            sameSet.add(tel);
        }
        tel = familyEdit4.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("亲情号码4错误！");
                return false;
            } else if (sameSet.contains(tel)) {
                showMessage("亲情号码4重复设置");
                return false;
            }
            sameSet.add(tel);
        }
        tel = familyEdit5.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("亲情号码5错误！");
                return false;
            } else if (sameSet.contains(tel)) {
                showMessage("亲情号码5重复设置");
                return false;
            }
            sameSet.add(tel);
        }

        tel = exigentEdit1.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("紧急号码1错误！");
                return false;
            } else if (sameSet.contains(tel)) {
                showMessage("紧急号码1重复设置");
                return false;
            }
            sameSet.add(tel);
        }
        tel = exigentEdit2.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("紧急号码2错误！");
                return false;
            } else if (sameSet.contains(tel)) {
                showMessage("紧急号码2重复设置");
                return false;
            }
            sameSet.add(tel);
        }
        tel = exigentEdit3.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("紧急号码3错误！");
                return false;
            } else if (sameSet.contains(tel)) {
                showMessage("紧急号码3重复设置");
                return false;
            }
            sameSet.add(tel);
        }

        sameSet.clear();
        // Care numbers only get a format check; they are never compared with each other or with
        // the other groups.
        tel = careEdit1.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("关心号码1错误！");
                return false;
            }
        }
        tel = careEdit2.getText().toString().trim();
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isValidNumber(tel)) {
                showMessage("关心号码2错误！");
                return false;
            }
        }
        // Reached only when every filled field has passed.
        return true;
    }

    /**
     * The remark sent for a slot is whatever text the identity label currently shows.
     */
    private String getIdentityText(TextView iden) {
        return iden.getText().toString();
    }

    private void save() {
        try {
            // sort numbers the kept entries of a group in order, starting at 1 for each group.
            int sort;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            JSONObject itemObject;

            // Blank fields are left out and sort only advances on kept entries. For example, if
            // only family fields 2 and 4 are filled, they are sent with sort 1 and 2, and the next
            // fetch will show them in slots 1 and 2.
            sort = 1;
            JSONArray jsonArray = new JSONArray();
            // The same trim as in checkTel is applied, so the values sent are the ones that were
            // validated.
            String tel = familyEdit1.getText().toString().trim();
            // The label text is read before the emptiness test, but it is only used when the
            // number is kept.
            String remark = getIdentityText(familyIden1);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                // Each item carries id 0 and repeats the device imei alongside the number, its
                // position and its remark.
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
                sort++;
            }
            tel = familyEdit2.getText().toString().trim();
            remark = getIdentityText(familyIden2);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
                sort++;
            }
            tel = familyEdit3.getText().toString().trim();
            remark = getIdentityText(familyIden3);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
                sort++;
            }
            tel = familyEdit4.getText().toString().trim();
            remark = getIdentityText(familyIden4);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
                sort++;
            }
            tel = familyEdit5.getText().toString().trim();
            remark = getIdentityText(familyIden5);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                // The last slot of a group does not advance sort, since nothing after it in the
                // group reads the value.
                jsonArray.put(itemObject);
            }
            // The family array is attached even when empty, so the request always carries all
            // three groups.
            jsonObject.put("mt_family", jsonArray);

            // sort restarts at 1 for the emergency group.
            sort = 1;
            jsonArray = new JSONArray();
            tel = exigentEdit1.getText().toString().trim();
            remark = getIdentityText(exigentIden1);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
                sort++;
            }
            tel = exigentEdit2.getText().toString().trim();
            remark = getIdentityText(exigentIden2);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
                sort++;
            }
            tel = exigentEdit3.getText().toString().trim();
            remark = getIdentityText(exigentIden3);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
            }
            jsonObject.put("mt_exigent", jsonArray);

            // sort restarts at 1 for the care group.
            sort = 1;
            jsonArray = new JSONArray();
            tel = careEdit1.getText().toString().trim();
            remark = getIdentityText(careIden1);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                // Only care items carry a "status" field, always sent as 1.
                itemObject.put("status", 1);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
                sort++;
            }
            tel = careEdit2.getText().toString().trim();
            remark = getIdentityText(careIden2);
            if (!tel.equals("")) {
                itemObject = new JSONObject();
                itemObject.put("id", 0);
                itemObject.put("imei", deviceData.imei);
                itemObject.put("tel", tel);
                itemObject.put("status", 1);
                itemObject.put("sort", sort);
                itemObject.put("remark", remark);
                jsonArray.put(itemObject);
            }
            jsonObject.put("mt_stmonitor", jsonArray);
            // The loading indicator is dismissed first thing in the callback, on both outcomes.
            showLoad();
            // The whole edited state is sent in one request, and the reply is checked for success
            // below.
            mHostInterface.startTcp(that, 7, 73, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // Only "res" equal to 1 counts as saved; optInt returns 0 when the key
                            // is absent, so a reply without it is treated as a failure.
                            if (jsonObject.optInt("res") == 1) {
                                showMessage("保存成功");
                                // The screen closes only after a confirmed save; on failure it
                                // stays open with the user's edits intact.
                                that.finish();
                            } else {
                                showMessage("保存失败");
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON is only logged, with no message, and the
                            // screen stays open.
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            // JSON building errors are logged and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 matches the one selectIdentity starts with, so only identity choices are
        // handled here.
        if (resultCode == RESULT_OK && requestCode == 11) {
            if (data != null) {
                // A missing index defaults to -1, which matches no case, so nothing changes.
                int index = data.getIntExtra("index", -1);
                String name = data.getStringExtra("identity");
                // The returned index selects the slot, using the same constants selectIdentity
                // sent out.
                switch (index) {
                    case FAMILY_INDEX_1:
                        familyIden1.setIdentity(name);
                        break;
                    case FAMILY_INDEX_2:
                        familyIden2.setIdentity(name);
                        break;
                    case FAMILY_INDEX_3:
                        familyIden3.setIdentity(name);
                        break;
                    case FAMILY_INDEX_4:
                        familyIden4.setIdentity(name);
                        break;
                    case FAMILY_INDEX_5:
                        familyIden5.setIdentity(name);
                        break;
                    case EXIGENT_INDEX_1:
                        exigentIden1.setIdentity(name);
                        break;
                    case EXIGENT_INDEX_2:
                        exigentIden2.setIdentity(name);
                        break;
                    case EXIGENT_INDEX_3:
                        exigentIden3.setIdentity(name);
                        break;
                    case CARE_INDEX_1:
                        careIden1.setIdentity(name);
                        break;
                    case CARE_INDEX_2:
                        careIden2.setIdentity(name);
                        break;
                }
            }
        }
    }

    private void selectIdentity(int index) {
        // The picker is started as a plugin activity inside this package through DLIntent and
        // startPluginActivityForResult.
        DLIntent intent = new DLIntent(getPackageName(), SelectIdentityActivity.class);
        // The slot index travels with the request, and onActivityResult reads it back to know
        // which label to update.
        intent.putExtra("device", deviceData);
        intent.putExtra("index", index);
        startPluginActivityForResult(intent, 11);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Each call builds a new listener; init attaches the shared mUnDoubleClickListener to
        // every identity label.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                // Each identity label's view id maps to its slot constant; any other id is
                // ignored.
                switch (v.getId()) {
                    case R.id.family_tel_identity_1:
                        selectIdentity(FAMILY_INDEX_1);
                        break;
                    case R.id.family_tel_identity_2:
                        selectIdentity(FAMILY_INDEX_2);
                        break;
                    case R.id.family_tel_identity_3:
                        selectIdentity(FAMILY_INDEX_3);
                        break;
                    case R.id.family_tel_identity_4:
                        selectIdentity(FAMILY_INDEX_4);
                        break;
                    case R.id.family_tel_identity_5:
                        selectIdentity(FAMILY_INDEX_5);
                        break;
                    case R.id.exigent_tel_identity_1:
                        selectIdentity(EXIGENT_INDEX_1);
                        break;
                    case R.id.exigent_tel_identity_2:
                        selectIdentity(EXIGENT_INDEX_2);
                        break;
                    case R.id.exigent_tel_identity_3:
                        selectIdentity(EXIGENT_INDEX_3);
                        break;
                    case R.id.care_tel_identity_1:
                        selectIdentity(CARE_INDEX_1);
                        break;
                    case R.id.care_tel_identity_2:
                        selectIdentity(CARE_INDEX_2);
                        break;
                }
            }
        };
    }
}
