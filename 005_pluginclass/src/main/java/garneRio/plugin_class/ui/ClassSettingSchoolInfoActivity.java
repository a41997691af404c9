/*
 * Shows the school that a class is bound to and lets a permitted user unbind the class from it.
 * onCreate reads the serializable intent data, binds the views, then immediately requests the
 * school info with command pair 20 and 26. The quit button is visible only when identityType is 0;
 * it asks for confirmation and then sends command pair 20 and 36. Both requests share
 * request_school_listener, which dismisses the loader, shows the server content as a message on
 * failure, and otherwise dispatches on the command pair. Pair 26 fills the text views, and pair 36
 * interprets a numeric result code.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingSchoolInfoActivityIntentData;
import com.support.db.dbdata.group.groupImpl;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_class.R;

public class ClassSettingSchoolInfoActivity extends BasePluginTitleActivity {
    private ActivityClassSettingSchoolInfoActivityIntentData intentData;

    private TextView quit;

    private TextView addr;
    private TextView id;
    private TextView schoolname;
    private TextView owner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_setting_school_info);
        // The intent data must be read before init and requestGetSchoolInfo, since init reads
        // identityType and the request reads schoolID.
        getIntentData();
        init();
        requestGetSchoolInfo();
    }

    protected void getIntentData() {
        intentData = (ActivityClassSettingSchoolInfoActivityIntentData) getIntent().getSerializableExtra("IntentData");
    }

    private void init() {
        quit = findViewById(R.id.class_setting_school_info_quit);
        quit.setOnClickListener(mUnDoubleClickListener);
        // Any identityType other than 0 hides the quit button, so the unbind request can only
        // start from identity type 0.
        if (intentData.identityType != 0) {
            quit.setVisibility(View.GONE);
        }

        addr = findViewById(R.id.class_setting_school_info_addr);
        schoolname = findViewById(R.id.class_setting_school_info_schoolname);
        id = findViewById(R.id.class_setting_school_info_id);
        owner = findViewById(R.id.class_setting_school_owner_info);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("加入的学校");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.class_setting_school_info_quit:
                        // The unbind request is sent only from the dialog's confirm callback,
                        // never directly from the tap.
                        CommonDialog.Build(that)
                                .setTitle("提示")
                                .setMessage("确认解除该班级与学校的绑定关系吗？")
                                .setConfirm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestQuitSchool();
                                    }
                                })
                                .showclose();
                        break;
                }
            }
        };
    }

    /**
     * 退出学校
     **/
    private void requestQuitSchool() {
        try {
            JSONObject jsWriter = new JSONObject();
            jsWriter.put("school_id", intentData.schoolID);
            jsWriter.put("class_id", intentData.classID);
            jsWriter.put("uid", BaseData.getInstance(this).uid);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 36, jsWriter.toString(), request_school_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取学校信息
     **/
    private void requestGetSchoolInfo() {
        try {
            JSONObject jsWriter = new JSONObject();
            jsWriter.put("school_id", intentData.schoolID);
            // The name is sent empty, so the lookup depends on school_id alone.
            jsWriter.put("name", "");
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 26, jsWriter.toString(), request_school_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both requests use this one listener, so it tells their replies apart by checking the main
     * and sub command pair.
     */
    final onTcpListener request_school_listener = new onTcpListener() {
        public void onResult(Context context, TcpResult data) {
            dismissLoad();
            if (data == null) {
                return;
            }
            if (!data.isSuccessed()) {
                // On failure, the server's content text is shown verbatim, and neither branch
                // below runs.
                showMessage(data.getContent());
                return;
            }
            if (data.getMaincommond() == 20 && data.getSubcommond() == 26) {
                try {
                    JSONArray dataJSON = new JSONArray(data.getContent());
                    // Each array element writes to the same four views, so with several entries
                    // the last one wins. An empty array leaves the views unchanged.
                    for (int i = 0; i < dataJSON.length(); i++) {
                        JSONObject json = dataJSON.getJSONObject(i);
                        id.setText("NO." + json.optInt("id"));
                        schoolname.setText(json.optString("name"));
                        addr.setText(json.optString("address"));
                        // The owner's name and phone number come from the first entry of each
                        // school's nested list.
                        JSONObject tmp = json.getJSONArray("list").getJSONObject(0);
                        String tel = tmp.optString("tel");
                        // A phone number that is empty or no longer than 6 characters after
                        // trimming is not shown; only the user name is displayed.
                        if (TextUtils.isEmpty(tel.toString()) || tel.trim().length() <= 6) {
                            owner.setText(tmp.optString("user_name"));
                        } else {
                            // Masks four middle digits of the trimmed number of length n. It keeps
                            // the first (n-4)/2 characters, inserts four asterisks, and keeps
                            // everything after those four hidden characters. For example,
                            // 13812345678 (n=11) keeps "138", hides "1234" and keeps "5678",
                            // giving 138****5678.
                            tel = tel.trim().toString().substring(0, (tel.trim().toString().length() - 4) / 2) + "****" + tel.trim().toString().substring((tel.trim().toString().length() - 4) / 2 + 4);
                            // The name and the masked number are separated by a full-width space.
                            owner.setText(tmp.optString("user_name") + "　" + tel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (data.getMaincommond() == 20 && data.getSubcommond() == 36) {
                // For the unbind command, the whole content is a bare integer result code.
                int result = Integer.valueOf(data.getContent());
                switch (result) {
                    // 0 means the request failed, 1 means success and 2 means no permission. Any
                    // other code shows nothing and leaves the page open.
                    case 0:
                        showMessage("退出学校请求失败");
                        break;
                    case 1:
                        showMessage("退出学校成功");
                        // Success marks the settings page for refresh, re-requests the class list
                        // and then closes this page.
                        ClassSettingActivity.setNeedUpdate(true);
                        groupImpl.requestClasses(ClassSettingSchoolInfoActivity.this, null);
                        finish();
                        break;
                    case 2:
                        showMessage("您没有操作权限");
                        break;
                }
            }
        }
    };
}
