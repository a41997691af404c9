/*
 * Shows the agent's name and phone number passed in the launching intent, and puts the placeholder
 * "暂无" in either field when its extra is missing or empty.
 */
package garneRio.plugin_class.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.support.layout.BasePluginTitleActivity;

import garneRio.plugin_class.R;

/**
 * 代理商信息界面
 */
public class ClassAgencyActivity extends BasePluginTitleActivity{

    String agent_name;//代理商名字
    String agent_tel;//代理商电话
    TextView tv_agency_name;
    TextView tv_agency_phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the extras must come before initUI, because initUI chooses between the stored
        // strings and the placeholder.
        getIntentData();
        setContentView(R.layout.activity_class_setting_agency);
        initUI();
    }

    private void getIntentData(){
        agent_name = getIntent().getStringExtra("agent_name");
        agent_tel = getIntent().getStringExtra("agent_tel");
    }

    private void initUI(){

        tv_agency_name = (TextView) findViewById(R.id.tv_agency_name);
        tv_agency_phone = (TextView) findViewById(R.id.tv_agency_phone);

        // TextUtils.isEmpty is true for both null and "", so an intent sent without "agent_name"
        // gets the placeholder too.
        if (!TextUtils.isEmpty(agent_name)){
            tv_agency_name.setText(agent_name);
        }else {
            tv_agency_name.setText("暂无");
        }
        if (!TextUtils.isEmpty(agent_tel)){
            tv_agency_phone.setText(agent_tel);
        }else {
            tv_agency_phone.setText("暂无");
        }

    }

    @Override
    public void initTitle() {
        setTitleMiddle("代理商信息");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
