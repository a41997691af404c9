/*
 * Shows one school chosen from a search: its name, address, "No." plus ID, and a partly masked
 * first contact. From there the user continues into the join flow. getIntentData reads the
 * serialized data and computes the masked tel before init fills the views. Confirm opens
 * ClassEnterSchoolSelectClassActivity when classID is 0, and otherwise opens
 * ClassEnterSchoolApplyActivity with the class ID as text. The static needShut flag, set through
 * setNeedShut, makes the next onResume finish this screen.
 */
package garneRio.plugin_class.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSchoolEnterSearchResultIntentData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;

import garneRio.plugin_class.R;

public class ClassEnterSchoolSearchResultActivity extends
        BasePluginTitleActivity {
    // 搜索结果信息
    private ActivityClassSchoolEnterSearchResultIntentData intentData;
    /**
     * Static, so it is shared by every instance and keeps its value after this activity is gone;
     * setNeedShut is the only way to set it from outside.
     */
    private static boolean needShut = false;

    // 学校名
    private TextView schoolname;
    // 地址
    private TextView addr;

    // 学校ID
    private TextView id;
    // 联系人
    private TextView contact;
    // 确定
    private TextView confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_school_search_result);
        getIntentData();
        init();
    }

    protected void getIntentData() {
        intentData = (ActivityClassSchoolEnterSearchResultIntentData) getIntent()
                .getSerializableExtra("IntentData");
        // The length test is made on the trimmed text, which is also what the masking below uses.
        if (intentData.schoolOwnerBeans != null && intentData.schoolOwnerBeans.size() != 0
                && !TextUtils.isEmpty(intentData.schoolOwnerBeans.get(0).toString()) && intentData.schoolOwnerBeans.get(0).trim().toString().length() > 6){
            // With n as the trimmed length and k = (n-2)/2, the first k characters are kept,
            // "****" replaces the next four, and the rest follows. For example, "abcdefghijk"
            // (n=11, k=4) becomes "abcd****ijk". Because n > 6, k+4 never passes n; at n=7, k+4 is
            // 6.
            tel = intentData.schoolOwnerBeans.get(0).trim().toString().substring(0, (intentData.schoolOwnerBeans.get(0).trim().toString().length() - 2) / 2) + "****" + intentData.schoolOwnerBeans.get(0).trim().toString().substring((intentData.schoolOwnerBeans.get(0).trim().toString().length() - 2) / 2 +4);
        }
    }

    /**
     * Stays null when the list is empty or when its trimmed first entry is 6 characters or fewer.
     */
    String tel;
    private void init() {
        addr = (TextView) findViewById(R.id.class_school_search_result_addr);
        schoolname = (TextView) findViewById(R.id.class_school_search_result_schoolname);
        id = (TextView) findViewById(R.id.class_school_search_result_id);
        contact = (TextView) findViewById(R.id.class_school_search_result_contact);
        confirm = (TextView) findViewById(R.id.class_school_search_result_comfirm);
        confirm.setOnClickListener(mUnDoubleClickListener);
        addr.setText(intentData.schoolAddr);
        // The list checks are repeated here because tel is computed only in getIntentData.
        if (intentData.schoolOwnerBeans != null && intentData.schoolOwnerBeans.size() != 0) {
            contact.setText(tel);
        }else {
            contact.setText("");
        }
        schoolname.setText(intentData.schoolName);
        // For example, school ID 1024 is shown as "No.1024".
        id.setText("No." + intentData.schoolID);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needShut) {
            // The flag is cleared before finishing, so one request closes only one resumed screen.
            needShut = false;
            finish();
        }
    }

    public static void setNeedShut(boolean bShut) {
        needShut = bShut;
    }

    /****************************************** 界面事件 ******************************************************/
    public com.support.layout.UnDoubleClickListenerEx getUnDoubleClickListener() {
        UnDoubleClickListenerEx listenerEx = new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.class_school_search_result_comfirm:
                        // 学校申请
                        if (intentData.classID == 0) {
                            DLIntent intent = new DLIntent(getPackageName(),
                                    ClassEnterSchoolSelectClassActivity.class);
                            intent.putExtra("schoolID", intentData.schoolID);
                            DLPluginManager.getInstance(that).startPluginActivity(
                                    that, intent);
                        } else {
                            DLIntent intent = new DLIntent(getPackageName(),
                                    ClassEnterSchoolApplyActivity.class);
                            // Appending "" turns the int into text, matching the
                            // getStringExtra("classIds") read in ClassEnterSchoolApplyActivity.
                            intent.putExtra("classIds", intentData.classID + "");
                            intent.putExtra("schoolID", intentData.schoolID);
                            DLPluginManager.getInstance(that).startPluginActivity(
                                    that, intent);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        return listenerEx;
    }


    /********************************************************* Bar 头定义 ***************************************************************/
    public void initTitle() {
        setTitleMiddle(getString(R.string.class_enter_school_search_result));
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

}
