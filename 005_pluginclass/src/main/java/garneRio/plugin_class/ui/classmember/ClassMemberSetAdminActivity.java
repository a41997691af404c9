/*
 * Lets the user change a class member's admin level between first-level, second-level and none,
 * send that change over TCP and, on success, store it in the local cache. The intent supplies the
 * class, the target uid and the current level in postType, default 4. checkType starts equal to
 * postType and changes only through the two panels, which act as mutually exclusive checkboxes.
 * Confirming sends a request only when checkType differs from postType. The reply is routed by
 * main and sub command to operationFunForClass.
 */
package garneRio.plugin_class.ui.classmember;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONObject;

import garneRio.plugin_class.R;

public class ClassMemberSetAdminActivity extends BasePluginTitleActivity implements View.OnClickListener {

    private int postType;
    private int classID;
    private long targetUid;
    private int checkType;
    private CheckBox one;
    private CheckBox two;
    RelativeLayout setOne;
    RelativeLayout setTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_member_admin_set);
        getIntentData();
        init();
    }

    public void getIntentData() {
        classID = getIntent().getIntExtra("classID", 0);
        // 4 means no admin level; setCheck clears both boxes for it.
        postType = getIntent().getIntExtra("postType", 4);
        targetUid = getIntent().getLongExtra("uidTarget", 0);
        checkType = postType;
    }

    private void init() {
        one = (CheckBox) findViewById(R.id.class_member_setadmin_type_one);
        two = (CheckBox) findViewById(R.id.class_member_setadmin_type_two);
        setOne = (RelativeLayout) findViewById(R.id.class_member_setadmin_type_one_panel);
        setTwo = (RelativeLayout) findViewById(R.id.class_member_setadmin_type_two_panel);
        setOne.setOnClickListener(this);
        setTwo.setOnClickListener(this);
        setCheck();
    }

    private void setCheck() {
        // Example: postType 2 checks only the second box; 4 or any value other than 1 and 2 clears
        // both.
        switch (checkType) {
            case 1:
                one.setChecked(true);
                break;
            case 2:
                two.setChecked(true);
                break;
            case 4:
            default:
                one.setChecked(false);
                two.setChecked(false);
                break;
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("选择管理员权限");
        setDefaultBack();
        setTitleRight("确定");
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        // An unchanged choice closes the screen without a request.
        if(checkType != postType)
            requestSetAdmin();
        else
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.class_member_setadmin_type_one_panel:
                // Tapping the checked panel clears it and sets level 4. Tapping the unchecked one
                // checks it and clears the other. Example: from level 2, tapping panel one gives
                // checkType 1 with box two cleared.
                if (one.isChecked()) {
                    one.setChecked(false);
                    checkType = 4;
                }else {
                    two.setChecked(false);
                    one.setChecked(true);
                    checkType = 1;
                }
                break;
            case R.id.class_member_setadmin_type_two_panel:
                if (two.isChecked()) {
                    two.setChecked(false);
                    checkType = 4;
                }else {
                    one.setChecked(false);
                    two.setChecked(true);
                    checkType = 2;
                }
                break;
        }
    }


    private void requestSetAdmin(){
        try {
            JSONObject json = new JSONObject();
            json.put("uid", targetUid);
            json.put("uid_from", BaseData.getInstance(this).uid);
            json.put("class_id", classID);
            // A checkType of 0 is sent as 4; the same mapping is applied when the cache is
            // updated.
            json.put("user_identity", checkType == 0 ? 4 : checkType);
            showLoad();
            // Uses main command 20 and sub command 4, the pair operationFun and
            // operationFunForClass route back. The loading view shown above is dismissed in the
            // listener.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 4, json.toString(), request_SetAdmin_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置管理员 线程返回
     */
    final onTcpListener request_SetAdmin_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            dismissLoad();
            // A null or unsuccessful result only hides the loading view; the screen stays open
            // with the choice unchanged.
            if (result != null) {
                if (result.isSuccessed())
                    operationFun(result);
            }
        }
    };

    private void operationFun(TcpResult result) {
        switch (result.getMaincommond()) {
            case 20:// 班级插件主命令
                operationFunForClass(result);
                break;
        }
    }

    private void operationFunForClass(TcpResult result) {
        switch (result.getSubcommond()) {
            case 4:// 设置管理员
                try {
                    int res=0;
                    try {
                        // Content that is not an integer leaves res at 0, which counts as failure.
                        res = Integer.valueOf(result.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();;
                    }
                    if (res == 1) {
                        showMessage("修改成功");
                        int identity = checkType == 0 ? 4 : checkType;
                        // The local cache gets the same identity that was sent, so other screens
                        // read the new level without reloading.
                        DBCacheImpl.setUser_identity(getApplicationContext(),classID,targetUid,identity);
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
}
