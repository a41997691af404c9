/*
 * Shows a class's or group's name and address, opens editors for each, and sends a newly picked
 * address to the server over TCP. onCreate reads the intent extras before init builds the views,
 * because init reads classAddr. The address editor lives in another plugin, and its result comes
 * back through onActivityResult. That result is shown at once and then sent with main command 20
 * and sub command 9. On a success reply, this screen and ClassSettingNoticeActivity are refreshed
 * through static setters, ClassSettingActivity is flagged to update, and the class or group list
 * is reloaded according to pageIdentify. A static instance field lets other screens push name or
 * address changes into whichever instance is open.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.group.groupImpl;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.util.intent_data.IntentData_Edu_NbEduAddressEditActivity;

import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassSettingUpdateType;

public class ClassSettingNoticeEditActivity extends BasePluginTitleActivity {

    /**
     * Defaults to 0 when the extra is absent, and is sent as class_id and passed to the name
     * editor.
     */
    private int classID;
    /**
     * When non-empty, shown before className, with className in parentheses.
     */
    private String classCheckName;
    private String className;
    private String classAddr;
    /**
     * When true, tapping the address panel shows a message instead of opening the address editor.
     */
    private boolean is_validated;
    private LinearLayout name, address;
    private TextView classNameText, classAddressText;
    /**
     * Starts false, so the first time the address editor opens it gets an empty address, even if
     * an address from the intent is on screen. Only onActivityResult sets it.
     */
    private boolean hasLocation = false;
    /**
     * Request code that onActivityResult matches to recognise the address editor's result.
     */
    private final int CHANG_CLASS_ADDRESS = 1;
    private int pageIdentify;                          // 识别是从哪个页面跳转过来 1：班级，其他：群组
    /**
     * Lets the static setters reach the open screen. Set in onCreate and cleared in onDestroy.
     */
    private static ClassSettingNoticeEditActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_class_setting_notice_edit);
        instance = this;
        init();
    }

    @Override
    public void onDestroy() {
        // Clears the field only if it still points here, so destroying an older screen does not
        // unregister a newer one.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    protected void getIntentData() {
        classID = getIntent().getIntExtra("classID", 0);
        classCheckName = getIntent().getStringExtra("classCheckName");
        className = getIntent().getStringExtra("className");
        // A missing or empty name becomes "", so the later concatenation never shows the word
        // null.
        if (StringFormatUtil.isStringEmpty(className)) className = "";
        classAddr = getIntent().getStringExtra("classAddr");
        // A missing address becomes the placeholder text, which init shows as a hint and not as
        // text.
        if (StringFormatUtil.isStringEmpty(classAddr)) classAddr = "未设置";
        is_validated = getIntent().getBooleanExtra("is_validated", false);
        pageIdentify = getIntent().getIntExtra("pageIdentify", 0);
    }

    /**
     * Does nothing when no screen is open. Only the shown text changes; classAddr and hasLocation
     * keep their values.
     */
    public static void setUpdateAddress(String classAddr) {
        if (instance == null) return;
        instance.classAddressText.setText(classAddr);
    }

    /**
     * Stores the name and rebuilds the label with the same rule as init. For example, check name
     * "A" with name "B" gives "A(B)", "A" with an empty name gives "A", and an empty check name
     * with "B" gives "B".
     */
    public static void setUpdateName(String className) {
        if (instance == null) return;
        instance.className = className;
        String nameString = "";
        if (!StringFormatUtil.isStringEmpty(instance.classCheckName) && !StringFormatUtil.isStringEmpty(className)) {
            nameString += instance.classCheckName + "(" + className + ")";
        } else if (!StringFormatUtil.isStringEmpty(instance.classCheckName)) {
            nameString += instance.classCheckName;
        } else {
            nameString += className;
        }
        instance.classNameText.setText(nameString);
    }

    private void init() {
        classNameText = (TextView) findViewById(R.id.class_setting_notice_edit_class_name);
        String nameString = "";
        if (!StringFormatUtil.isStringEmpty(classCheckName) && !StringFormatUtil.isStringEmpty(className)) {
            nameString += classCheckName + "(" + className + ")";
        } else if (!StringFormatUtil.isStringEmpty(classCheckName)) {
            nameString += classCheckName;
        } else {
            nameString += className;
        }
        classNameText.setText(nameString);
        classAddressText = (TextView) findViewById(R.id.class_setting_notice_edit_address);
        // The placeholder goes in as a hint, so the TextView's text stays empty.
        if (classAddr.equalsIgnoreCase("未设置"))
            classAddressText.setHint(classAddr);
        else classAddressText.setText(classAddr);
        name = (LinearLayout) findViewById(R.id.class_setting_notice_edit_panel);
        address = (LinearLayout) findViewById(R.id.class_setting_notice_edit_address_panel);
        name.setOnClickListener(mUnDoubleClickListener);
        address.setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        // Only 1 selects the class title; any other value, including the default 0, gets the group
        // title.
        if (pageIdentify == 1) {                            //来自班级选项
            setTitleMiddle(getString(R.string.class_setting_notice_edit));
        } else {                                            //来自群组选项
            setTitleMiddle("群名片");
        }
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.class_setting_notice_edit_panel:                  //群名片
                        DLIntent intent = new DLIntent(getPackageName(), ClassSettingNoticeEditNameActivity.class);
                        intent.putExtra("classID", classID);
                        // Passes "" instead of null to the name editor.
                        intent.putExtra("className", StringFormatUtil.isStringEmpty(className) ? "" : className);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        break;
                    case R.id.class_setting_notice_edit_address_panel:          //群地址
                        // A validated class or group keeps its address, so only unvalidated ones
                        // reach the editor.
                        if (!is_validated) {
                            IntentData_Edu_NbEduAddressEditActivity dataTemp = new IntentData_Edu_NbEduAddressEditActivity();
                            // Prefills the editor only after an address was picked here, so the
                            // placeholder is never sent as an address.
                            dataTemp.address = hasLocation ? classAddressText.getText().toString() : "";
                            // The target activity is named by package and class strings, because
                            // it belongs to another plugin.
                            DLIntent intent1 = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
                            intent1.putExtra("IntentData", dataTemp);
                            // The picked address comes back to onActivityResult under
                            // CHANG_CLASS_ADDRESS.
                            mHostInterface.startPluginActivityForResult(that, intent1, CHANG_CLASS_ADDRESS);
                            break;
                        } else {
                            if(pageIdentify==1){
                                showMessage("已认证班级的地址不可更改");
                            }else{
                                showMessage("已认证群组的地址不可更改");
                            }
                        }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == CHANG_CLASS_ADDRESS) {
            String addr = data.getStringExtra("address");
            // An empty result shows the placeholder as real text in the class_sign_text colour and
            // clears hasLocation.
            if (StringFormatUtil.isStringEmpty(addr)) {
                classAddressText.setText("未设置");
                hasLocation = false;
                classAddressText.setTextColor(getResources().getColor(R.color.class_sign_text));
            } else {
                classAddressText.setText(addr);
                hasLocation = true;
                classAddressText.setTextColor(getResources().getColor(android.R.color.black));
            }
            // Sent even when addr is empty. The screen already shows the new value before the
            // server answers.
            requestClassSettingUpdateClassAddress(addr);
        }
    }

    /**
     * Builds the update JSON from class_id, login_user_id, addr and the ADDRESS type. An exception
     * while building it is printed and no request goes out.
     */
    private void requestClassSettingUpdateClassAddress(String addr) {
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", classID);
            json.put("login_user_id", BaseData.getInstance(this).uid);
            json.put("addr", addr);
            json.put("type", ClassSettingUpdateType.ADDRESS);
            showLoad();
            // The reply for main command 20 and sub command 9 arrives in
            // requestclass_settingupdate_listener.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
                    9, json.toString(), requestclass_settingupdate_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final onTcpListener requestclass_settingupdate_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            // Hides the loading indicator for any reply, before the reply is checked.
            dismissLoad();
            // Only replies for command 20/9 that report success go on. Other replies show no
            // message.
            if (result.getMaincommond() == 20 &&
                    result.getSubcommond() == 9 && result != null) {
                if (result.isSuccessed())
                    operationFun(result);
            }
        }
    };
    /**
     * Receives the class or group list reload and shows only failures.
     */
    onRequestListener listener = new onRequestListener() {
        @Override
        public void onResult(boolean isSuccess, String response) {
            if (!isSuccess) showMessage(response);
        }
    };

    /**
     * Dispatches on the main command; only 20 is handled.
     */
    private void operationFun(TcpResult result) {
        switch (result.getMaincommond()) {
            //班级操作
            case 20:
                operationFunForClass(result);
                break;
            default:
                break;
        }
    }

    //班级操作
    private void operationFunForClass(TcpResult result) {
        switch (result.getSubcommond()) {
            case 9:
                try {
                    // optInt returns 0 when "res" is missing, so a missing field also counts as
                    // failure.
                    if (new JSONObject(result.getContent()).optInt("res") == 0)
                        showMessage("修改失败");
                    else {
                        showMessage("修改成功");
                        // Tells ClassSettingActivity to refresh.
                        ClassSettingActivity.setNeedUpdate(true);
                        ClassSettingNoticeEditActivity.setUpdateAddress(classAddressText.getText().toString());     //更新view
                        ClassSettingNoticeActivity.setUpdateAddress(classAddressText.getText().toString());     //更新view
                        if(pageIdentify==1){        //来自班级选项
                            // A successful change reloads the class list when pageIdentify is 1,
                            // or the group list otherwise.
                            groupImpl.requestClasses(that, listener);           //更新classlist
                        }else{                      //来自群组选项
                            groupImpl.requestGroups(that, listener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
