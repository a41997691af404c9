/*
 * Adds or edits one phone entry for a device. onCreate closes the screen unless a DeviceData extra
 * is present, and when a "tel" entry is passed it fills the identity label, number and short
 * number from it; otherwise the form starts blank. Tapping the identity label opens
 * SelectIdentityActivity with request code 11, and onActivityResult writes the chosen identity
 * back to the label. Tapping finish checks the fields, writes them into the passed entry or a new
 * one, and returns it with the same "index" as a RESULT_OK result.
 */
package garneRio.plugin_device.device.watch_n;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.StringFormatUtil;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.id.IdentityTextView;
import garneRio.plugin_device.device.id.SelectIdentityActivity;

/**
 * 新增、修改电话号码
 *
 */
public class TelSetNAddActivity extends BasePluginTitleActivity {
    EditText number;//电话
    EditText short_tel;//集团短号

    DeviceData deviceData;

    IdentityTextView identity;
    /**
     * Read from the launch intent with default 0, forwarded to the identity picker and returned
     * unchanged in the result.
     */
    int type_index;//传给选择身份页面的index
    /**
     * Null when adding; when editing, the finish handler overwrites this same object's fields and
     * returns it.
     */
    TelSetNActivity.TelEntity telEntity;//修改时传入的电话条目
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_add);
        // init must follow setContentView because it looks up views, and must come before the
        // entry is loaded because loading writes into those views.
        init();

        final Intent intent = getIntent();
        deviceData = intent.getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        // The index and entry are read only after the device check, so a closing screen skips
        // them.
        type_index = intent.getIntExtra("index",0);
        telEntity = intent.getParcelableExtra("tel");
        if (telEntity != null){
            // An empty remark clears the label instead of setting an empty identity.
            if (TextUtils.isEmpty(telEntity.remark))
                identity.clearIdentity();
            else
                identity.setIdentity(telEntity.remark);
            number.setText(telEntity.tel);
            // A stored short number of 0 means none and leaves the field blank; the finish handler
            // saves a blank field as 0, so a blank short number survives an edit round trip.
            if (telEntity.short_number == 0){
                short_tel.setText(null);
            } else {
                short_tel.setText(String.valueOf(telEntity.short_number));
            }
        }
    }

    private void init(){
        identity = (IdentityTextView) that.findViewById(R.id.phone_item_identity);
        identity.setOnClickListener(mUnDoubleClickListener);
        number = (EditText) that.findViewById(R.id.phone_item_number);
        short_tel = (EditText) that.findViewById(R.id.phone_item_short_number);
        that.findViewById(R.id.edit_finish).setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("电话号码设置");
        setDefaultBack();
    }

    //备注
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 matches the request code used in selectIdentity; any other result, or a cancelled
        // pick, leaves the label as it was.
        if(resultCode == RESULT_OK && requestCode == 11){
            if(data != null){
                String name = data.getStringExtra("identity");
                identity.setIdentity(name);
            }
        }
    }

    //选择备注
    private void selectIdentity(){
        DLIntent intent = new DLIntent(getPackageName(),SelectIdentityActivity.class);
        intent.putExtra("device",deviceData);
        intent.putExtra("index",type_index);
        // The current label text is forwarded as "identity" only when it is non-empty.
        String remark = identity.getText().toString();
        if(!TextUtils.isEmpty(remark)){
            intent.putExtra("identity",remark);
        }
        startPluginActivityForResult(intent,11);
    }


    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.phone_item_identity://备注
                        selectIdentity();
                        break;
                    case R.id.edit_finish:
                        final String tel = number.getText().toString().trim();
                        final String short_t = short_tel.getText().toString().trim();
                        // At least one of the two fields must be filled.
                        if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(short_t)){
                            showMessage("电话号码和集团短号必须填一个");
                            return;
                        }
                        // A filled number must pass isMobileNumber; a blank number skips this
                        // check, so tel "" with short "6123" goes on to the next step.
                        if (!TextUtils.isEmpty(tel) && !StringFormatUtil.isMobileNumber(tel)){
                            showMessage("请输入正确的手机号");
                            return;
                        }
                        // Stays 0 when the short-number field is blank.
                        long s_t = 0;
                        if (!TextUtils.isEmpty(short_t)){
                            s_t = Long.parseLong(short_t);
                        }
                        // Without a phone number the short number must be nonzero: tel "" with
                        // short "0" parses to 0 and is rejected, while short "0" with a valid tel
                        // passes and is saved as 0.
                        if (TextUtils.isEmpty(tel) && s_t == 0) {
                            showMessage("请输入正确的集团短号");
                            return;
                        }
                        if (telEntity == null){
                            telEntity = new TelSetNActivity.TelEntity();
                        }
                        // The remark is copied from the label as it is, even when empty.
                        telEntity.remark = identity.getText().toString();
                        telEntity.tel = tel;
                        telEntity.short_number = s_t;
                        final Intent intent = new Intent();
                        intent.putExtra("tel",telEntity);
                        intent.putExtra("index",type_index);
                        that.setResult(Activity.RESULT_OK,intent);
                        that.finish();
                        break;
                }
            }
        };
    }
}
