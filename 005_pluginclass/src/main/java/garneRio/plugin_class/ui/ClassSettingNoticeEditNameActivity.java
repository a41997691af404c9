/*
 * Lets the user rename a class. It reads the class ID and current name from the intent, prefills a
 * restricted input field with that name, and sends a rename request over the host's TCP channel
 * when the title's right button is tapped. The reply comes back through update_ClassName_listener,
 * which hands it to operationFun and then operationFunForClass; these match main command 20 and
 * sub command 9. On a result of 1, the code flags ClassSettingActivity for refresh, pushes the new
 * name into the static setters of the two notice activities, re-requests the class list and closes
 * the page.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.support.bean.BaseData;
import com.support.db.dbdata.group.groupImpl;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassSettingUpdateType;

public class ClassSettingNoticeEditNameActivity extends BasePluginTitleActivity {
    private int classID;
    private String className;

    private EditText classNameText;
    private ImageView clear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentData must run before init, because init calls className.length() and relies on
        // className having already been normalised to a non-null string.
        getIntentData();
        setContentView(R.layout.activity_class_setting_notice_edit_name);
        init();
    }

    protected void getIntentData() {
        // If the extra is absent, classID falls back to 0 and is sent as is.
        classID = getIntent().getIntExtra("classID", 0);
        className = getIntent().getStringExtra("className");

        // A null or empty extra becomes "", so the setText and setSelection calls in init always
        // receive a non-null string.
        if (StringFormatUtil.isStringEmpty(className))
            className = "";
    }

    private void init() {
        classNameText = (EditText) findViewById(R.id.class_setting_notice_edit_class_name);
        // The input helpers are attached before setText, so they are already in place when the
        // existing name is loaded into the field.
        Utility.limitSum(classNameText, 20);
        Utility.wipe_Emoji(classNameText);
        Utility.wipe_BlankAndReturn(classNameText);
        Utility.cancelNewline(classNameText, that);

        classNameText.setText(className);
        // Places the cursor after the last character. For example, a seven-character name puts the
        // cursor at index 7.
        classNameText.setSelection(className.length());
        clear = (ImageView) findViewById(R.id.class_setting_notice_edit_class_name_clear);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the field; nothing is sent until the right title button is tapped.
                classNameText.setText("");
            }
        });
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.class_setting_notice_edit_class_name_title));
        setDefaultBack();
        setTitleRight("完成");
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        // Network availability is checked first, then non-empty text, so an empty name never
        // reaches requestClassSettingUpdateClassName.
        if (Utility.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(classNameText.getText().toString())) {
                requestClassSettingUpdateClassName();
            } else
                showMessage("名称不能为空!");
        } else
            showMessage("网络异常");
    }

    private void requestClassSettingUpdateClassName() {
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", classID);
            json.put("login_user_id", BaseData.getInstance(this).uid);
            json.put("name", classNameText.getText().toString());
            json.put("type", ClassSettingUpdateType.CLASS_CARD);
            // The loader shown here is closed by dismissLoad in the listener on every reply,
            // including a null one.
            showLoad();
            // The pair 20 and 9 sent here is the same pair that operationFun and
            // operationFunForClass match; replies with other pairs are ignored.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 9, json.toString(), update_ClassName_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void operationFun(TcpResult data) {
        switch (data.getMaincommond()) {
            case 20:
                operationFunForClass(data);
                break;
        }
    }

    private void operationFunForClass(TcpResult data) {
        switch (data.getSubcommond()) {
            case 9:
                try {
                    JSONObject dataObject = new JSONObject(data.getContent());
                    // Only res equal to 1 counts as success. A missing res reads as 0 through
                    // optInt and shows the failure message.
                    if (dataObject.optInt("res") == 1) {
                        showMessage("修改成功");
                        ClassSettingActivity.setNeedUpdate(true);
                        // The name is read from the field when the reply arrives, not when the
                        // request was sent; an empty field maps to "".
                        ClassSettingNoticeEditActivity.setUpdateName(StringFormatUtil.isStringEmpty(classNameText.getText().toString()) ? "" : classNameText.getText().toString());
                        ClassSettingNoticeActivity.setUpdateName(StringFormatUtil.isStringEmpty(classNameText.getText().toString()) ? "" : classNameText.getText().toString());
                        groupImpl.requestClasses(that, null);
                        finish();
                    } else {
                        showMessage("修改失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    final onTcpListener update_ClassName_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult data) {
            dismissLoad();
            if (data == null)
                return;
            // Unsuccessful results are dropped without a message; only the loader is dismissed.
            if (data.isSuccessed()) {
                operationFun(data);
            }
        }
    };
}
