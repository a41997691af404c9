/*
 * Shows each audit record as a row: the auditor name plus a status label, and below it the remark
 * and time. Every row uses the same item layout with a bare holder, and views are looked up at
 * bind time.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.AuditDetail;

/**
 * 申请的审批记录：审批人与结果，下面是意见与时间
 */
public class SchoolOAExamineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by AuditDetail.status: 0 waiting, 1 agree, 2 disagree, 3 cancel. A status must stay
     * within 0 to 3 to have a label.
     */
    private static final int[] STATUS = {R.string.str_audit_waiting, R.string.str_audit_agree, R.string.str_audit_disagree, R.string.str_audit_cancel};
    private final Context mContext;
    /**
     * The caller's list itself is held, so rows reflect it whenever the adapter is notified.
     */
    private final List<AuditDetail> mAudits;

    public SchoolOAExamineAdapter(Context context, List<AuditDetail> audits) {
        mContext = context;
        mAudits = audits;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_oa_detail_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuditDetail audit = mAudits.get(position);
        ((TextView) holder.itemView.findViewById(R.id.oa_item_name)).setText(audit.name + " " + mContext.getString(STATUS[audit.status]));
        ((TextView) holder.itemView.findViewById(R.id.oa_item_value)).setText(TextUtils.isEmpty(audit.remark) ? audit.time : audit.remark + " " + audit.time);
    }

    @Override
    public int getItemCount() {
        return mAudits.size();
    }
}
