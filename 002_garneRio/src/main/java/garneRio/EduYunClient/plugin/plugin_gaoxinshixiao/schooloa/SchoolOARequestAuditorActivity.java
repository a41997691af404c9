/*
 * Builds a list of checkboxes for each audit group in the detail passed as "IntentData", then on
 * submit collects the checked uids for every group. Without a "bean" extra, it gives the groups
 * and the "form_id" extra to SchoolOARequestUtils and calls finishRequest. With a bean, it fills
 * the bean's audits, sends the decision through OAPassEntity, and on success closes the detail
 * screen as well. groupBoxes is built in the same order as mDetail.groups and each group's list,
 * and submit relies on this to map boxes back to uids.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.support.db.dbdata.live.teacher.OnResultListener;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.bean.SDEnum;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAApplyDetailResult;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAAuditGroup;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAAuditSend;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OADetaIntentBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAPassEntity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.SchoolOARequestUtils;
import garneRio.EduYunClient.push.PushInfoEntity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.ActivityListUtil;
import garneRio.EduYunClient.util.MyCollectionUtils;

/**
 * 指派审批人：每组至少选一人。发起申请时（form_id）提交申请；审批同意时（bean）提交审批并指派下一步
 */
public class SchoolOARequestAuditorActivity extends BaseTitleActivity {
    private OAApplyDetailResult mDetail;
    private OADetaIntentBean mBean;
    /**
     * Outer index matches mDetail.groups and inner index matches each group's list; onClickRight
     * pairs them by position.
     */
    private final List<List<CheckBox>> groupBoxes = new ArrayList<>();
    private SchoolOARequestUtils requestUtils;

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_select_auditor);
        setDefaultBack();
        setTitleRight(R.string.str_submit_to);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetail = (OAApplyDetailResult) getIntent().getSerializableExtra("IntentData");
        mBean = (OADetaIntentBean) getIntent().getSerializableExtra("bean");
        setContentView(R.layout.activity_school_oa_select);
        LinearLayout listLayout = findViewById(R.id.oa_select_list);
        // Requires the "IntentData" extra; each group adds a name label followed by one checkbox
        // per member, in server order.
        for (final OAAuditGroup group : mDetail.groups) {
            TextView name = new TextView(this);
            name.setText(group.group_name);
            listLayout.addView(name);
            final List<CheckBox> boxes = new ArrayList<>();
            for (SDEnum member : group.list) {
                CheckBox box = new CheckBox(this);
                box.setText(member.name);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Single-choice group (muti_chose 0): checking one box unchecks the
                        // others. Those calls re-enter this listener with isChecked false, so they
                        // do not cascade.
                        if (isChecked && group.muti_chose == 0) {
                            for (CheckBox other : boxes) {
                                if (other != button) other.setChecked(false);
                            }
                        }
                    }
                });
                boxes.add(box);
                listLayout.addView(box);
            }
            groupBoxes.add(boxes);
        }
    }

    @Override
    public void onClickRight() {
        ArrayList<OAAuditSend> sends = new ArrayList<>();
        // For each group, checked boxes map to uids through the member at the same position in
        // group.list.
        for (int g = 0; g < mDetail.groups.size(); g++) {
            List<Long> uids = new ArrayList<>();
            for (int i = 0; i < groupBoxes.get(g).size(); i++) {
                if (groupBoxes.get(g).get(i).isChecked()) uids.add(mDetail.groups.get(g).list.get(i).id);
            }
            // Every group needs at least one auditor. The first empty group stops the whole submit
            // with a tip, and nothing is sent.
            if (uids.isEmpty()) {
                showMessage(R.string.tips_select_auditor);
                return;
            }
            // The group's uids are joined into one string for the request.
            sends.add(new OAAuditSend(mDetail.groups.get(g).group_id, MyCollectionUtils.getStringParam1(uids)));
        }
        // No bean means a new application is being submitted; form_id is 0 when the extra is
        // absent.
        if (mBean == null) {
            requestUtils = new SchoolOARequestUtils(this, mDetail, getIntent().getIntExtra("form_id", 0), sends);
            requestUtils.finishRequest();
            return;
        }
        // Replaces any audits the bean already carried with this selection.
        mBean.audits.clear();
        mBean.audits.addAll(sends);
        PushInfoEntity push = (PushInfoEntity) getIntent().getSerializableExtra("intent_data_push");
        // A push extra decides the identity the audit is made under; otherwise the logged-in
        // identity from BaseData is used.
        IdentityBean identity = push == null ? BaseData.getInstance(this).getIdentity() : new IdentityBean(push);
        showLoad();
        OAPassEntity.setSchoolOADateily(this, identity, mBean, new OnResultListener<OAPassEntity>() {
            @Override
            public void onResult(OAPassEntity result, String message) {
                dismissLoad();
                // A null result means failure, and message then carries the reason to show.
                if (result == null) {
                    showMessage(message);
                    return;
                }
                showMessage(result.reason);
                // On success the detail activity is closed too, then this one.
                ActivityListUtil.finishActivity(SchoolOARequestAuditorActivity.this, SchoolOADatailyActivity.class);
                finish();
            }
        });
    }
}
