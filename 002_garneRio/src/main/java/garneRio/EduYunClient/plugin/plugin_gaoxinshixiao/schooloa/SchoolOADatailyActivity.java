/*
 * Shows one school OA request in detail and lets the viewer cancel, approve, reject, pass on or
 * edit it. onCreate takes either a push entity or a list bean from the Intent, picks the identity
 * to match, then requests the detail. onRequestObject fills the header, two RecyclerViews and the
 * status icon, and sets TITLE_TYPE from select_type, which decides what the right title button
 * does. The agree and disagree checkboxes are kept mutually exclusive and write operate_type into
 * oaDetaIntentBean. onClickRight validates that bean, then either sends it through updateSchoolOA
 * or forwards it to the auditor-selection screen. A successful update broadcasts a refresh action
 * for the request list and closes this screen.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.adapter.SchoolOAExamineAdapter;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.adapter.SchoolOARequestDetailyAdapter;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.AuditDetail;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAApplyDetailResult;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAApplyListBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OADetaIntentBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAPassEntity;
import com.support.db.dbdata.live.teacher.OnResultListener;
import garneRio.EduYunClient.push.PushInfoEntity;
import com.support.dialog.CommonDialog;
import garneRio.EduYunClient.support.inf.OnRequestObjectListener;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.EduYunClient.util.RecyclerUtil;

public class SchoolOADatailyActivity extends BaseTitleActivity implements CompoundButton.OnCheckedChangeListener,
        OnRequestObjectListener<OAApplyDetailResult> {

    private TextView oa_statu;// 事项类型
    private TextView oa_number;//事项编号
    private TextView oa_person;//申请人姓名
    private TextView oa_time;//申请时间
    private TextView examine_name;//申请人的审批人
    private ImageView img_examine;//申请的审批状态
    private SchoolOAExamineAdapter schoolOAExamineAdapter;//申请的审批人
    private SchoolOARequestDetailyAdapter schoolOARequestDetailyAdapter;//申请类型
    private EditText editText_remark;//申请的审批备注
    private CheckBox checkBox_agree;//申请同意的勾选框
    private CheckBox checkBox_disagree;//申请不同意的勾选框
    private View examine_layout;//申请的审批布局
    /**
     * Shared with the adapters built in initView; RecyclerUtil.updateRecycler replaces their
     * contents when the detail arrives.
     */
    private List<OAForm> form_list = new ArrayList<>();
    private List<AuditDetail> examine_list = new ArrayList<>();
    private OAApplyListBean data;
    /**
     * Stays null until onRequestObject stores the reply; checkbox and right-button handling both
     * read its groups.
     */
    private OAApplyDetailResult oa_bean;
    /**
     * Static, so it is shared by every instance; onClickLeft stops it, releases it and clears it.
     */
    public static MediaPlayer mediaPlayer;
    private PushInfoEntity mPush;
    private IdentityBean mIdentity;

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_item_detail);
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Cleared even when it was already null, so later null checks never see a released player.
        mediaPlayer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPush = (PushInfoEntity) this.getIntent().getSerializableExtra("intent_data_push");
        data = (OAApplyListBean) this.getIntent().getSerializableExtra("IntentData");
        // With neither extra there is nothing to load, so the screen shows a message and returns
        // before any layout is set.
        if (mPush == null && data == null) {
            showMessage("data null");
            return;
        }
        // A push entity, when present, supplies the identity; otherwise the stored current
        // identity is used.
        if (mPush == null) {
            mIdentity = BaseData.getInstance(this).getIdentity();
        } else {
            mIdentity = new IdentityBean(mPush);
        }
        setContentView(R.layout.activity_schooloa_dataily);
        // The request starts before the views are looked up; its answer comes back through
        // onRequestObject, which writes into those views.
        getData();
        initView();
    }

    private void initView() {
        examine_layout = findViewById(R.id.school_oa_examine_layout);
        examine_name = (TextView) findViewById(R.id.txt_auidt_name);
        checkBox_agree = (CheckBox) findViewById(R.id.school_oa_examine_agree);
        checkBox_disagree = (CheckBox) findViewById(R.id.school_oa_examine_disagree);
        editText_remark = (EditText) findViewById(R.id.school_oa_remark);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.school_oa_recycler);
        RecyclerView examineRecyclerView = (RecyclerView) findViewById(R.id.school_oa_examine_recycler);
        img_examine = (ImageView) findViewById(R.id.school_oa_examine);
        oa_statu = (TextView) findViewById(R.id.txt_statu);
        oa_number = (TextView) findViewById(R.id.txt_number);
        oa_person = (TextView) findViewById(R.id.txt_person);
        oa_time = (TextView) findViewById(R.id.txt_time);

        checkBox_disagree.setOnCheckedChangeListener(this);
        checkBox_agree.setOnCheckedChangeListener(this);
        schoolOAExamineAdapter = new SchoolOAExamineAdapter(this, examine_list);
        schoolOARequestDetailyAdapter = new SchoolOARequestDetailyAdapter(this, form_list);
        examineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        examineRecyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(schoolOARequestDetailyAdapter);
        examineRecyclerView.setAdapter(schoolOAExamineAdapter);

    }

    /**
     * The push path sends the whole push entity; the list path sends the identity plus form_id,
     * form_code and type_id from the list bean.
     */
    private void getData() {
        if (data == null) {
            OAApplyDetailResult.getApplyDetial(this, mPush, this);
        } else {
            OAApplyDetailResult.getApplyDetial(this, mIdentity, data.form_id, data.form_code, data.type_id, this);
        }

    }

    /**
     * Values used: 0 cancel the request, 1 approve with a further step, 2 no action, 4 submit
     * directly, 5 edit. It starts from select_type and is changed by the checkboxes.
     */
    private int TITLE_TYPE;//当前界面的类型

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            //申请同意的勾选
            case R.id.school_oa_examine_agree:
                if (isChecked) {
                    //检测是否勾选不同意的身份，如果勾选则去掉
                    if (checkBox_disagree.isChecked()) {
                        // The listener is detached while the other box is unchecked, so that
                        // unchecking does not re-enter this method.
                        checkBox_disagree.setOnCheckedChangeListener(null);
                        checkBox_disagree.setChecked(false);
                        checkBox_disagree.setOnCheckedChangeListener(this);
                    }
                    // Agreeing with no auditor groups submits directly (4); with at least one
                    // group, the next step chooses auditors (1).
                    if (oa_bean.groups.size()==0) {//判断当前的界面类型，决定右上角的文字显示
                        setTitleRight(R.string.str_submit_to);
                        TITLE_TYPE = 4;
                    } else {
                        setTitleRight(getString(R.string.str_next_step));
                        TITLE_TYPE = 1;
                    }
                    oaDetaIntentBean.operate_type = 1;//同意
                } else {
                    // Unchecking clears operate_type only if it still holds this box's value, so a
                    // choice made on the other box is kept.
                    if (oaDetaIntentBean.operate_type == 1) {
                        oaDetaIntentBean.operate_type = 0;
                    }
                }
                break;
            //申请不同意的勾选
            case R.id.school_oa_examine_disagree:
                if (isChecked) {
                    //检测是否勾选同意的身份，如果勾选则去掉
                    if (checkBox_agree.isChecked()) {
                        checkBox_agree.setOnCheckedChangeListener(null);
                        checkBox_agree.setChecked(false);
                        checkBox_agree.setOnCheckedChangeListener(this);
                    }
                    // Disagreeing always submits directly (type 4), whatever the groups are.
                    oaDetaIntentBean.operate_type = 2;
                    setTitleRight(R.string.str_submit_to);
                    TITLE_TYPE = 4;
                } else {
                    if (oaDetaIntentBean.operate_type == 2) {
                        oaDetaIntentBean.operate_type = 0;
                    }
                }
                break;
        }
    }

    /**
     * Carries the chosen action (operate_type 0 none, 1 agree, 2 disagree, 3 cancel), the
     * form_code and the remark, either to the update call or to the auditor screen.
     */
    private OADetaIntentBean oaDetaIntentBean = new OADetaIntentBean();

    @Override
    public void onClickRight() {
        super.onClickRight();
        // While approving with the audit layout shown, one of agree or disagree must be chosen
        // first.
        if (TITLE_TYPE == 1 || TITLE_TYPE == 4) {//如果当前为审核，如果没有勾选同意或者不同意
            if (examine_layout.getVisibility() == View.VISIBLE && oaDetaIntentBean.operate_type == 0) {
                showMessage(R.string.tips_select_audit_type);
                return;
            }
        }
        // A rejection needs a non-empty remark.
        if (oaDetaIntentBean.operate_type == 2 && TextUtils.isEmpty(editText_remark.getText())) {
            showMessage(R.string.tips_disagree_must_remark);
            return;
        }


        // The remark is copied on every click, including an empty one, before any action runs.
        oaDetaIntentBean.remark = String.valueOf(editText_remark.getText());
        switch (TITLE_TYPE) {
            case 0://取消申请
                // The yes label sits in the dialog's cancel slot and runs the cancellation with
                // operate_type 3; no does nothing.
                CommonDialog.Build(this).setMessage(getString(R.string.tips_is_cancel_process)).setCancel(getString(R.string.str_char_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oaDetaIntentBean.operate_type = 3;
                        updateSchoolOA();
                    }
                }).setConfirm(getString(R.string.str_char_no), null).showconfirm();
                break;
            case 1://去选择审批人//同意并且有下一步过程审批人
                //去选择审批人
                if (ListUtil.isEmpty(oa_bean.groups)) {
                    updateSchoolOA();
                } else {
                    if (oa_bean != null) {
                        Intent intent = new Intent(this, SchoolOARequestAuditorActivity.class);
                        intent.putExtra("IntentData", oa_bean).putExtra("bean", oaDetaIntentBean);
                        if (mPush != null) {
                            intent.putExtra("intent_data_push", mPush);
                        }
                        startActivity(intent);
                    }
                }
                break;
            case 4://提交 //过程申请没有审批人直接提交
                // Submits only after the user confirms in the dialog.
                CommonDialog.Build(this).setMessage(getString(R.string.tips_is_submit)).setConfirm(getString(R.string.str_confirm_1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateSchoolOA();
                    }
                }).showconfirm();
                break;
            //修改申请
            case 5:
                String s;
                // The request is identified by the push msgID when the screen was opened from a
                // push, or otherwise by the list bean's form_code; IntentData 2 goes to the
                // request screen with it.
                if (data == null) {
                    s = String.valueOf(mPush.msgID);
                } else {
                    s = data.form_code;
                }
                Intent intent = new Intent(this, SchoolOARequestActivity.class);
                intent.putExtra("IntentData", 2).putExtra("intent_data_anim", s);
                startActivity(intent);
                break;
        }
    }

    /**
     * A non-null result shows its reason, broadcasts update_SchoolOAApplyList_data so the list can
     * reload, and closes this screen; a null result only shows the message.
     */
    private void updateSchoolOA() {
        OAPassEntity.setSchoolOADateily(this, mIdentity, oaDetaIntentBean, new OnResultListener<OAPassEntity>() {
            @Override
            public void onResult(OAPassEntity result, String message) {
                if (result != null) {
                    showMessage(result.reason);
                    Intent intent = new Intent();
                    intent.setAction("update_SchoolOAApplyList_data");
                    sendBroadcast(intent);
                    finish();
                } else {
                    showMessage(message);
                }
            }
        });
    }

    @Override
    public void onRequestObject(OAApplyDetailResult result, String message) {
        dismissLoad();
        if (result == null) {
            showMessage(message);
            return;
        }
        // The icon is made visible first; a status with no case below hides it again.
        img_examine.setVisibility(View.VISIBLE);
        oa_bean = result;
        oa_time.setText(getString(R.string.launch_time_c, result.apply_time));
        oa_number.setText(getString(R.string.item_order_c, result.form_code));
        oa_person.setText(getString(R.string.originator_c, result.apply_name));
        oa_statu.setText(getString(R.string.item_type_c, result.form_name));
        examine_name.setText(result.audit_name);
        // form_code is copied into the bean so the later update refers to this request.
        oaDetaIntentBean.form_code = result.form_code;
        RecyclerUtil.updateRecycler(schoolOARequestDetailyAdapter, form_list, result.form);
        RecyclerUtil.updateRecycler(schoolOAExamineAdapter, examine_list, result.audits);

        switch (result.status) {
            //办理中
            case 0:
                img_examine.setImageResource(R.drawable.examine_on);
                break;
            //已同意
            case 1:
                img_examine.setImageResource(R.drawable.examine_yes);
                break;
            //已拒绝
            case 2:
                img_examine.setImageResource(R.drawable.examine_no);
                break;
            //已取消
            case 3:
                img_examine.setImageResource(R.drawable.examine_off);
                break;
            default:
                img_examine.setVisibility(View.GONE);
                break;
        }

        // A select_type with no case in the switch below leaves the right button and the audit
        // layout as they were.
        TITLE_TYPE = result.select_type;

        switch (result.select_type) {
            case 0:
                examine_layout.setVisibility(View.GONE);
                setTitleRight(getString(R.string.str_cancel));
                break;
            case 1://审批
                // Uses the same rule as the agree checkbox: groups present means next step, none
                // means submit.
                if (result.groups.size() > 0) {
                    setTitleRight(getString(R.string.str_next_step));
                } else {
                    setTitleRight(R.string.str_submit_to);
                }

                examine_layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                examine_layout.setVisibility(View.GONE);
                removeRight();
                break;
            // Shows the cancel-leave label, but clicking it opens the edit screen through
            // TITLE_TYPE 5.
            case 5://修改请假
                setTitleRight(R.string.str_cancel_leave);
                examine_layout.setVisibility(View.GONE);
                break;

        }
    }


}
