/*
 * Lets a user send a join request with a verification message, either to a class or to a group.
 * The intent supplies intentData and pageIdentify; a pageIdentify of 1 selects the class wording
 * for both the input hint and the success dialog. Tapping confirm sends a group request with
 * command pair 22 and 30 when class_type is 2, and otherwise a class request with command pair 20
 * and 12, which also carries child_ids. Both requests reply through request_join_listener.
 * showResult parses the reply as an integer: a code of 1 finishes the earlier join-flow activities
 * and shows a dialog whose close button finishes this page.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterApplyIntentData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;

import org.json.JSONObject;

import garneRio.plugin_class.R;

/**
 * intentData 是加入班级时的intent数据
 */
public class ClassUserEnterApplyActivity extends BasePluginTitleActivity {
    /**
     * Holds the remaining-character label that MyTextWatcher rewrites after every edit.
     */
    private TextView contentCount;
    private TextView confirm;
    private EditText content;
    private ActivityClassUserEnterApplyIntentData intentData;
    /**
     * A value of 1 selects class wording; a missing extra falls back to 0, which selects group
     * wording.
     */
    private int pageIdentify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_user_enter_apply);
        // Intent data is read before init, since init chooses the hint from pageIdentify.
        getIntentData();
        init();
    }

    public void getIntentData() {
        intentData = (ActivityClassUserEnterApplyIntentData) getIntent().getSerializableExtra("IntentData");
        pageIdentify = getIntent().getIntExtra("pageIdentify", 0);
    }

    private void init() {
        contentCount = (TextView) findViewById(R.id.class_user_enter_apply_content_count);
        confirm = (TextView) findViewById(R.id.class_user_enter_apply_confirm);
        confirm.setOnClickListener(mUnDoubleClickListener);
        content = (EditText) findViewById(R.id.class_user_enter_apply_content);
        if (pageIdentify == 1)
            content.setHint(getString(R.string.class_user_enter_apply_content_hint));
        else
            content.setHint("请输入您的验证信息");
        content.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.class_user_enter_apply_confirm:
                        // Only class_type 2 takes the group path; every other value sends the
                        // class request.
                        if (intentData.class_type == 2) {
                            requestGroupClass();
                        } else
                            requestJoinClass();
                        break;
                }
            }
        };
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are empty.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // The maximum is read from the integer resource on each edit rather than cached.
            int MAX_COUNT = getResources().getInteger(R.integer.class_user_enter_apply_content_max_count);
            // Empty text shows the resource string; otherwise the label shows MAX_COUNT minus the
            // length. For example, a maximum of 100 with 30 characters typed shows 70.
            if (length == 0)
                contentCount.setText(getString(R.string.class_user_enter_apply_coutent_allow_count));
            else
                contentCount.setText("还可以输入" + (MAX_COUNT - length) + "个字");
        }
    }

    /**
     * 提交验证消息（班级的）
     **/
    private void requestJoinClass() {
        try {
            JSONObject jsWriter = new JSONObject();
            jsWriter.put("uid", BaseData.getInstance(this).uid);
            // nick_name is used only when realName is null; an empty realName is still sent as the
            // name.
            jsWriter.put("name", BaseData.getInstance(this).realName != null ? BaseData.getInstance(this).realName : BaseData.getInstance(this).nick_name);
            jsWriter.put("message", content.getText() != null ? content.getText().toString() : null);
            jsWriter.put("class_id", intentData.classID);
            // child_ids is included only in the class request; the group request below omits it.
            jsWriter.put("child_ids", intentData.childIDs);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 12, jsWriter.toString(), request_join_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交验证消息（群的）
     **/
    private void requestGroupClass() {
        try {
            JSONObject jsWriter = new JSONObject();
            jsWriter.put("uid", BaseData.getInstance(this).uid);
            jsWriter.put("name", BaseData.getInstance(this).realName != null ? BaseData.getInstance(this).realName : BaseData.getInstance(this).nick_name);
            jsWriter.put("message", content.getText() != null ? content.getText().toString() : null);
            jsWriter.put("class_id", intentData.classID);
            showLoad();
            // The group request uses command pair 22 and 30 but shares the class request's
            // listener, so both replies are handled by showResult.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 22, 30, jsWriter.toString(), request_join_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final onTcpListener request_join_listener = new onTcpListener() {
        public void onResult(Context context, TcpResult data) {
            dismissLoad();
            if (data == null)
                return;
            if (data.isSuccessed()) {
                // A successful reply's content goes to showResult, while a failed reply's content
                // is shown as a plain message.
                showResult(data.getContent());
            } else
                showMessage(data.getContent());
        }
    };

    /**
     * 材料已提交(1成功)
     **/
    private void createSuccessDialog() {
        String text;
        // pageIdentify 1 selects the class-administrator wording; any other value selects the
        // group-administrator wording.
        if (pageIdentify == 1)
            text = "您的加入请求已发送给班级管理员，请耐心等待对方同意";
        else
            text = "您的加入请求已发送给群组管理员，请耐心等待对方同意";
        CommonDialog.Build(that)
                .setTitle("提交成功")
                .setMessage(text)
                .setClose(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page is finished only from the dialog's close button, so it stays
                        // open until the dialog is dismissed.
                        finish();
                    }
                })
                .showclose();
    }

    /**
     * 提交验证结果
     **/
    private void showResult(String data) {
        // The content must be a bare integer for the result to be read.
        int result = Integer.parseInt(data);
        switch (result) {
            case 0:
                showMessage("申请失败");
                break;
            case 1:
                // Before showing the dialog, ActivityListUtil is asked to finish the four earlier
                // join-flow activities by class.
                ActivityListUtil.finishActivity(that, ClassUserEnterBindChildActivity.class);
                ActivityListUtil.finishActivity(that, ClassUserEnterSearchResultActivity.class);
                ActivityListUtil.finishActivity(that, ClassUserEnterIdentityActivity.class);
                ActivityListUtil.finishActivity(that, ClassUserEnterSearchActivity.class);
                createSuccessDialog();
                break;
            // Codes other than 0 and 1 show nothing and leave the page as it is.
            default:
                break;
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.class_user_enter_apply));
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        // The back button finishes the page directly, without calling super.onClickLeft.
        finish();
    }

}
