/*
 * Lets the user choose an identity (teacher, student or parent) before joining a class described
 * by the incoming intent data. Teacher and student go to ClassUserEnterApplyActivity when
 * validate_type is 1. When it is 0, they send a direct join (20/12) or invite confirmation
 * (20/18), with isStudent deciding whether child_ids is the user's own uid or "0". Parent forwards
 * the intent data unchanged to ClassUserEnterBindChildActivity for child selection. Replies flow
 * through request_class_listener, operationFun and operationFunForClass to showResult.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterApplyIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterBindChildIntentData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;

import org.json.JSONObject;

import garneRio.plugin_class.R;

public class ClassUserEnterIdentityActivity extends BasePluginTitleActivity {

    private RelativeLayout student;
    private RelativeLayout parent;
    private ActivityClassUserEnterBindChildIntentData intentData;
    /**
     * Set by the teacher and student click cases just before a request is built, and read by both
     * request methods to fill child_ids.
     */
    private boolean isStudent = true;
    private RelativeLayout teacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_user_enter_identity);
        getIntentData();
        init();
    }

    protected void getIntentData() {
        // The bind-child screen's intent data type is reused here, so the parent case can forward
        // it as is.
        intentData = (ActivityClassUserEnterBindChildIntentData) getIntent().getSerializableExtra("IntentData");
    }

    private void init() {
        teacher = (RelativeLayout) findViewById(R.id.class_user_enter_teacher);
        parent = (RelativeLayout) findViewById(R.id.class_user_enter_parent);
        student = (RelativeLayout) findViewById(R.id.class_user_enter_student);
        teacher.setOnClickListener(mUnDoubleClickListener);
        parent.setOnClickListener(mUnDoubleClickListener);
        student.setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("我的身份");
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
                DLIntent intent;
                switch (v.getId()) {
                    // As a teacher, the user enrolls with no child, so childIDs is "0";
                    // pageIdentify 1 is added as the bind-child screen does.
                    case R.id.class_user_enter_teacher:
                        isStudent = false;
                        if (intentData.validate_type == 1) {//需要验证，去申请
                            ActivityClassUserEnterApplyIntentData data = new ActivityClassUserEnterApplyIntentData();
                            data.classID = intentData.classID;
                            data.childIDs = "0";
                            data.class_type = 0;
                            intent = new DLIntent(getPackageName(), ClassUserEnterApplyActivity.class);
                            intent.putExtra("IntentData", data);
                            intent.putExtra("pageIdentify",1);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        } else if (intentData.validate_type == 0) {//不需要验证
                            if (intentData.invite_id != 0) {//有邀请，确认邀请
                                requestComfirmInvite();
                            } else {
                                requestJoinClass();//加入班级
                            }
                        }
                        break;
                    // As a student, the user's own uid is the child id. This case sends no
                    // pageIdentify extra.
                    case R.id.class_user_enter_student://为学生
                        isStudent = true;
                        if (intentData.validate_type == 1) {//需要验证，去申请
                            ActivityClassUserEnterApplyIntentData data = new ActivityClassUserEnterApplyIntentData();
                            data.classID = intentData.classID;
                            data.childIDs = BaseData.getInstance(ClassUserEnterIdentityActivity.this).uid + "";
                            data.class_type = 0;
                            intent = new DLIntent(getPackageName(), ClassUserEnterApplyActivity.class);
                            intent.putExtra("IntentData", data);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        } else if (intentData.validate_type == 0) {//不需要验证
                            if (intentData.invite_id != 0) {//有邀请，确认邀请
                                requestComfirmInvite();
                            } else {
                                requestJoinClass();//加入班级
                            }
                        }
                        break;
                    // The parent case sends nothing from here; selection and requests happen on
                    // the bind-child screen.
                    case R.id.class_user_enter_parent:
                        intent = new DLIntent(getPackageName(), ClassUserEnterBindChildActivity.class);
                        intent.putExtra("IntentData", intentData);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        break;
                }
            }
        };
    }

    /**
     * 不需要验证时，直接加入班级
     */
    private void requestJoinClass() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("name", BaseData.getInstance(this).realName != null ? BaseData.getInstance(this).realName : BaseData.getInstance(this).nick_name);
            json.put("message", "");
            json.put("class_id", intentData.classID);
            // Unlike the bind-child screen, there is no selection check: a student sends their own
            // uid and a teacher sends "0".
            json.put("child_ids", isStudent ? BaseData.getInstance(this).uid : "0");
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 12, json.toString(), request_class_listener);
            showLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不需要验证时，同意邀请并加入班级
     */
    private void requestComfirmInvite() {
        try {
            JSONObject json = new JSONObject();
            json.put("invite_id", intentData.invite_id);
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("uid_from", intentData.uid_from);
            json.put("message", "");
            json.put("class_id", intentData.classID);
            json.put("confirm_type", 1);
            // The same isStudent rule as requestJoinClass picks the child ids for the invite
            // confirmation.
            json.put("child_ids", isStudent ? BaseData.getInstance(this).uid : "0");
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 18, json.toString(), request_class_listener);
            showLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null replies are ignored. A failed reply shows its content as a message, and a successful
     * one is dispatched by command.
     */
    final onTcpListener request_class_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            if (result != null) {
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                } else {
                    operationFun(result);
                }
            }
        }

    };

    /**
     * 处理加入班级的结果，1：成功；其他：失败
     */
    private void showResult(String res) {
        int result = 0;
        try {
            result = Integer.parseInt(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (result) {
            case 0://申请发送失败
                showMessage("申请失败");
                break;
            case 1://发送成功
                ActivityListUtil.finishActivity(that, ClassUserEnterSearchResultActivity.class);
                ActivityListUtil.finishActivity(that, ClassUserEnterSearchActivity.class);
                CommonDialog.Build(that).setTitle("提示").setMessage("加入班级成功").setClose(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).showclose();
                break;
            default:
                showMessage("申请失败");
                break;
        }
    }

    /**
     * Only class commands (20) are expected here, since both requests use main command 20.
     */
    private void operationFun(TcpResult result) {
        switch (result.getMaincommond()) {
            case 20:
                operationFunForClass(result);
                break;
            default:
                break;
        }
    }


    /**
     * Join (12) and invite confirmation (18) replies are handled alike; other subcommands are
     * ignored.
     */
    private void operationFunForClass(TcpResult result) {
        switch (result.getSubcommond()) {
            case 12:
                try {
                    showResult(result.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    showResult(result.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
